// Stand-in for the NetEase IM SDK (an IM service, not rebuilt): how a call ended.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success, Missed, Rejected, Canceled
}

// Stand-in for the NetEase IM SDK (an IM service, not rebuilt): audio or video call.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO, VIDEO
}

/*
 * Integer type codes that tag custom chat attachments; MassageAttachment passes MASSAGE to its
 * superclass.
 */
package com.brinevan.ogawa.yunxin.parser;

public interface CustomAttachmentType {
    /**
     * 阅后即焚
     */
    int SnapChat = 2;

    /**
     * 贴图消息
     */
    int Sticker = 3;

    int RTS = 4;

    /**
     * 按摩程序消息
     */
    int MASSAGE = 20;

    int Guess = 1;
}

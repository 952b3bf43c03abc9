package com.galnotra.label.entity;

/**
 * One message reply, as shown by SquareDetailsContract.View.
 */
public class MessageReplyInfo {
}

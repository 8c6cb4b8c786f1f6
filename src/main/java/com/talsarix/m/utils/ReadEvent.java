/*
 * Posted on EventBus by MessageAdapter with the tapped message's id.
 */
package com.talsarix.m.utils;

public class ReadEvent {
    public int messageId;

    public ReadEvent() {
    }
}

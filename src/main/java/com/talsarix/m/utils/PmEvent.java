/*
 * Event object carrying the id of a single message.
 */
package com.talsarix.m.utils;

public class PmEvent {
    public int messageId;

    public PmEvent() {
    }
}

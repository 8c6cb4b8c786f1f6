/*
 * Event object carrying a name and a selected flag, false by default.
 */
package com.talsarix.m.utils;

public class SelectEvent {
    public boolean selected = false;
    public String name;

    public SelectEvent() {
    }
}

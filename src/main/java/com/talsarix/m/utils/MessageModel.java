package com.talsarix.m.utils;

/**
 * One message from the server, as stored in Database's table pms; read is 0 until opened.
 */
public class MessageModel {
    public int id;
    public int timeLife;
    public int likes;
    public int views;
    public int read;
    public String title;
    public String body;
    public String link;
    public String linkTitle;
    public String imageUrl;
    public String createTime;

    /**
     * Fields start at 0 and null until filled; nothing here checks them.
     */
    public MessageModel() {
    }
}

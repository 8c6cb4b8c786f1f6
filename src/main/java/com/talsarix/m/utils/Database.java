/*
 * Stores message records in one SQLite table named pms inside the database file pars, one row per
 * MessageModel with its eleven fields in column order. Each data method opens the database with
 * getWritableDatabase and closes it before returning. Saves first delete any row with the same id
 * and then insert, so an id keeps at most one row as long as writes go through saveMessage or
 * saveMessageWithRead. Loads read columns by position, which ties their getInt and getString
 * indexes to the CREATE TABLE order.
 */
package com.talsarix.m.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class Database extends SQLiteOpenHelper {

    public Database(Context context) {
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so
        // changing the schema below has no effect on a device that already has the table.
        super(context, "pars", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the cursor indexes used by the loaders: id is 0, read is 4,
        // title is 5 and createTime is 10.
        String query = "CREATE TABLE pms (id int,timeLife int,likes int," +
                "views int,read int,title text,body text,link text,linkTitle text," +
                "imageUrl text,createTime text);";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public MessageModel loadMessage(int messageId) {
        MessageModel messageModel = null;
        SQLiteDatabase db = getWritableDatabase();

        String query = "SELECT * FROM pms WHERE id=" + "'" + messageId + "'";
        Cursor c = db.rawQuery(query, null);

        // With no matching row the method returns null; if several rows shared the id, only the
        // first is read.
        if (c.moveToFirst()) {
            messageModel = new MessageModel();
            messageModel.id = c.getInt(0);
            messageModel.timeLife = c.getInt(1);
            messageModel.likes = c.getInt(2);
            messageModel.views = c.getInt(3);
            messageModel.read = c.getInt(4);
            messageModel.title = c.getString(5);
            messageModel.body = c.getString(6);
            messageModel.link = c.getString(7);
            messageModel.linkTitle = c.getString(8);
            messageModel.imageUrl = c.getString(9);
            messageModel.createTime = c.getString(10);
        }

        c.close();
        db.close();
        return messageModel;
    }

    public void deleteAllMessages() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("pms", null, null);
        db.close();
    }

    // Replaces any stored row with the same id
    public void saveMessage(MessageModel msg) {
        // deleteMessage opens and closes its own connection, so the old row is already gone before
        // the insert below runs.
        deleteMessage(msg);
        SQLiteDatabase db = getWritableDatabase();

        ContentValues v = new ContentValues();
        v.put("id", msg.id);
        v.put("timeLife", msg.timeLife);
        v.put("likes", msg.likes);
        v.put("views", msg.views);
        v.put("read", msg.read);
        v.put("title", msg.title);
        v.put("body", msg.body);
        v.put("link", msg.link);
        v.put("linkTitle", msg.linkTitle);
        v.put("imageUrl", msg.imageUrl);
        v.put("createTime", msg.createTime);

        db.insert("pms", null, v);
        db.close();
    }

    /**
     * Same as saveMessage except that the stored read column takes the given value instead of
     * msg.read; msg itself is not changed.
     */
    public void saveMessageWithRead(MessageModel msg, int read) {
        deleteMessage(msg);
        SQLiteDatabase db = getWritableDatabase();

        ContentValues v = new ContentValues();
        v.put("id", msg.id);
        v.put("timeLife", msg.timeLife);
        v.put("likes", msg.likes);
        v.put("views", msg.views);
        v.put("read", read);
        v.put("title", msg.title);
        v.put("body", msg.body);
        v.put("link", msg.link);
        v.put("linkTitle", msg.linkTitle);
        v.put("imageUrl", msg.imageUrl);
        v.put("createTime", msg.createTime);

        db.insert("pms", null, v);
        db.close();
    }

    public ArrayList<MessageModel> loadAllMessages() {
        ArrayList<MessageModel> models = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        String query = "SELECT * FROM pms";
        Cursor c = db.rawQuery(query, null);

        // Checking moveToFirst before the do-while means an empty table yields an empty list
        // instead of reading from a cursor with no current row.
        if (c.moveToFirst()) {
            do {
                MessageModel msg = new MessageModel();
                msg.id = c.getInt(0);
                msg.timeLife = c.getInt(1);
                msg.likes = c.getInt(2);
                msg.views = c.getInt(3);
                msg.read = c.getInt(4);
                msg.title = c.getString(5);
                msg.body = c.getString(6);
                msg.link = c.getString(7);
                msg.linkTitle = c.getString(8);
                msg.imageUrl = c.getString(9);
                msg.createTime = c.getString(10);

                models.add(msg);

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return models;
    }

    public void deleteMessage(MessageModel msg) {
        SQLiteDatabase db = getWritableDatabase();
        // Every row with this id is removed; when none exists the call changes nothing.
        db.delete("pms", "id=?", new String[]{Integer.toString(msg.id)});
        db.close();
    }

    public int countUnreadMessages() {
        SQLiteDatabase db = getWritableDatabase();
        // Counts the rows whose read column is 0, the same test MessageAdapter uses to highlight a
        // title; an empty table gives 0.
        String query = "SELECT * FROM pms WHERE read=" + 0;
        Cursor c = db.rawQuery(query, null);
        int count = c.getCount();
        c.close();
        db.close();
        return count;
    }
}

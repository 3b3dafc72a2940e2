/*
 * Room database for the app's local data. It has one abstract accessor per DAO (user groups,
 * users, timestamps, chats, items, contacts and chat location data), and Room provides the
 * implementations.
 */
package com.meldalix.android.db;

import androidx.room.RoomDatabase;

import app.data.dao.ChatDao;
import app.data.dao.ChatLocationDataDao;
import app.data.dao.ContactDao;
import app.data.dao.ItemDao;
import app.data.dao.TimeStampsDao;
import app.data.dao.UserDao;
import app.data.dao.UserGroupDao;

public abstract class MeldalixDatabase extends RoomDatabase
{
    public abstract UserGroupDao userGroupDao();

    public abstract UserDao userDao();

    public abstract TimeStampsDao timeStampsDao();

    public abstract ChatDao chatDao();

    public abstract ItemDao itemDao();

    public abstract ContactDao contactDao();

    public abstract ChatLocationDataDao chatLocationDataDao();
}

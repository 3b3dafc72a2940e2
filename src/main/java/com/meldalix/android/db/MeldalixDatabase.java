package com.meldalix.android.db;

import androidx.room.RoomDatabase;

import app.data.dao.ChatDao;
import app.data.dao.ChatLocationDataDao;
import app.data.dao.ContactDao;
import app.data.dao.ItemDao;
import app.data.dao.RecordDao;
import app.data.dao.TimeStampsDao;
import app.data.dao.UserGroupDao;

/**
 * Abstract, so every DAO below is implemented outside this class; code reaches each table's DAO
 * only through these accessors.
 */
public abstract class MeldalixDatabase extends RoomDatabase
{
    public abstract UserGroupDao getChatDao();

    public abstract RecordDao getGroupDao();

    public abstract TimeStampsDao getNotificationDao();

    public abstract ChatDao getContactDao();

    public abstract ItemDao getFileDao();

    public abstract ContactDao getSettingsDao();

    public abstract ChatLocationDataDao getMessageDao();
}

/*
 * Declares how one TimeStamps record is read by a user id string and written.
 */
package app.data.dao;

import app.chat.model.TimeStamps;

public interface TimeStampsDao {
    TimeStamps getTimeStamps(String userId);

    void insertTimeStamps(TimeStamps timeStamps);
}

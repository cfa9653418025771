package com.solvirix.live.data.db.dao;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.solvirix.live.data.db.entity.VideoCallHistory;

/**
 * The match history table: stored by the call screens, read page by page, newest first.
 */
@Dao
public interface VideoCallHistoryDao {

    /**
     * REPLACE means a row whose matchId already exists overwrites the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VideoCallHistory... histories);

    /**
     * This is a paged source ordered by largest matchTime first; Room refreshes its pages when the
     * table changes.
     */
    @Query("SELECT * FROM video_call_history ORDER BY matchTime DESC")
    DataSource.Factory<Integer, VideoCallHistory> getHistoryList();

    @Delete
    void deleteHistory(VideoCallHistory history);
}

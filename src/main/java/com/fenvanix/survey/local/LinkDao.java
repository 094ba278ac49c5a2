package com.fenvanix.survey.local;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.fenvanix.survey.model.CustomizeLink;

import java.util.List;

/**
 * Saved links. Called synchronously from the disk executor.
 */
@Dao
public interface LinkDao {

    @Insert
    void insertCustomizeLink(CustomizeLink customizeLink);

    /**
     * All saved links in the order they were saved.
     */
    @Query("SELECT * FROM customize_link ORDER BY id")
    List<CustomizeLink> getcustomizedLinks();

    @Delete
    void deleteCustomizedLink(CustomizeLink customizeLink);
}

/*
 * Room database holding the CustomizeLink table, reached through getLinkDao. getInstance builds it
 * once with double-checked locking on a volatile field, so concurrent first callers share one
 * instance. With fallbackToDestructiveMigration, a version change that has no migration drops and
 * recreates the tables, and the stored links are lost.
 */
package com.fenvanix.survey;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.fenvanix.survey.local.LinkDao;
import com.fenvanix.survey.model.CustomizeLink;

@Database(entities = {CustomizeLink.class}, version = 1, exportSchema = false)
public abstract class LocalDatabase extends RoomDatabase {

    private static final String DB_NAME = "medx_db_1";
    public static volatile LocalDatabase localDatabase;

    public static LocalDatabase getInstance(Context context){
        if (localDatabase == null){
            synchronized (LocalDatabase.class){
                if (localDatabase == null){
                    localDatabase = Room.databaseBuilder(
                            context, LocalDatabase.class, DB_NAME
                    ).fallbackToDestructiveMigration().build();
                }
            }
        }
        return localDatabase;
    }
    public abstract LinkDao getLinkDao();
}

/*
 * Declares the Room database stored in Resident.db, with nine entity tables at schema version 1
 * and one abstract accessor per DAO that Room implements in its generated subclass. getDatabase
 * builds a single shared instance on the first call and returns it afterwards. destoryInstance
 * closes that instance and clears the reference, so the next getDatabase call builds a new one.
 */
package com.wellatec.sqlite;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.wellatec.sqlite.dao.addVisitorDao;
import com.wellatec.sqlite.dao.fcmSetDao;
import com.wellatec.sqlite.dao.getAuthorizationToken;
import com.wellatec.sqlite.dao.personalImageDao;
import com.wellatec.sqlite.dao.pushMsgAnnDao;
import com.wellatec.sqlite.dao.pushMsgDescDao;
import com.wellatec.sqlite.dao.pushMsgListDao;
import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.dao.pushmsgSetDao;
import com.wellatec.sqlite.entity.addVisitorEntity;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.entity.fcmSetEntity;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.entity.pushMsgAnnounceEntity;
import com.wellatec.sqlite.entity.pushMsgDescEntity;
import com.wellatec.sqlite.entity.pushMsgListEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.entity.pushmsgSetEntity;

/**
 * exportSchema false stops Room from writing a schema file. Raising version needs a migration
 * added to the builder; otherwise Room fails when it opens the older file.
 */
@Database(entities = {addVisitorEntity.class, pushMsgDescEntity.class,
                      pushMsgListEntity.class, pushMsgMemberListEntity.class,
                      authorizationTokenEntity.class, fcmSetEntity.class,
                      pushmsgSetEntity.class, pushMsgAnnounceEntity.class
		              ,personalImageEntity.class
                      }, version = 1, exportSchema = false)
public abstract class resident extends RoomDatabase {
    public abstract addVisitorDao addVisitorDao();
    public abstract pushMsgDescDao pushMsgDescDao();
    public abstract pushMsgListDao pushMsgListDao();
    public abstract pushMsgMemberListDao pushMsgMemberListDao();
    public abstract getAuthorizationToken getAuthorizationToken();
    public abstract fcmSetDao fcmSetDao();
    public abstract pushmsgSetDao pushmsgSetDao();
    public abstract pushMsgAnnDao pushMsgAnnDao();
    public abstract personalImageDao personalImageDao();


    private static final String DBNAME = "Resident.db";
    // Shared across callers; only getDatabase creates it and only destoryInstance clears it.
    private static resident INSTANCE;

    // Returns one lazily built instance for Resident.db. The method is synchronized, so threads
    // calling at the same time share one instance. Room rejects main-thread queries by
    // default because the builder does not allow them.
    public static synchronized resident getDatabase(final Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context, resident.class, DBNAME).build();

        }
        return INSTANCE;
    }

    // DAOs taken from the old instance belong to the closed database and should not be used after
    // this call.
    public static void destoryInstance() {

        if (INSTANCE != null)
            INSTANCE.close();
        INSTANCE = null;
    }

}

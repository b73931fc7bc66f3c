/*
 * Room database definition for the AideMsg and AlertInfo tables. It exposes one process-wide
 * instance through a lazily initialised holder, and keeps a shared thread pool for running work
 * off the caller's thread.
 */
package com.welvetra.recall.android.aide.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.UserManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(entities = {AideMsg.class, AlertInfo.class}, version = 1)
public abstract class AideMsgDatabase extends RoomDatabase {
    // The static block runs once, on first access to this holder, so the database is built lazily
    // and the JVM's class initialisation makes it thread-safe.
    public static class DatabaseHolder{
        private static final AideMsgDatabase instance;
        static {
            Context context = ContextHolder.getContext();
            // The user id becomes part of the file name, giving each user a separate database.
            // Because the instance is static final, it stays bound to the uid read on first use.
            long uid = UserManager.getInstance().getUid();

            instance = Room.databaseBuilder(context,
                            AideMsgDatabase.class, AideDbConfig.DB_NAME + uid)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }

        private DatabaseHolder(){}

        public static AideMsgDatabase getInstance(){
            return instance;
        }
    }

    public static AideMsgDatabase getInstance(){
        return DatabaseHolder.getInstance();
    }

    public abstract AideMsgDao getAideMsgDao();

    public abstract AlertInfoDao getAlertInfoDao();

    //线程池
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    // Submits the task to the shared cached pool, which creates threads as needed.
    public static void execute(Runnable runnable){
        executor.submit(runnable);
    }
}

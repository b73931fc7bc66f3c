package com.welvetra.recall.android.aide.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stored AlertInfo row is read back through the DAO's cursor reads with every field in place. */
@RunWith(RobolectricTestRunner.class)
public class AlertInfoDaoImplTest {

    /** An in-memory database holding only the AlertInfo table, created as AideMsgDatabase_Impl creates it. */
    static class Db extends RoomDatabase {
        @Override
        protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
            return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                    .callback(new SupportSQLiteOpenHelper.Callback(1) {
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            db.execSQL("CREATE TABLE IF NOT EXISTS `AlertInfo` (`num` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reminder_uuid` INTEGER NOT NULL, `type` INTEGER NOT NULL, `content` TEXT)");
                        }

                        @Override
                        public void onOpen(SupportSQLiteDatabase db) {
                            internalInitInvalidationTracker(db);
                        }

                        @Override
                        public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                        }
                    }).build());
        }

        @Override
        protected InvalidationTracker createInvalidationTracker() {
            return new InvalidationTracker(this, "AlertInfo");
        }

        @Override
        public void clearAllTables() {
        }
    }

    @Test
    public void storedRowIsReadBackByReminderUuid() {
        Db db = new Db();
        db.init(new DatabaseConfiguration(RuntimeEnvironment.getApplication(), null, new FrameworkSQLiteOpenHelperFactory(),
                new RoomDatabase.MigrationContainer(), null, true, RoomDatabase.JournalMode.TRUNCATE, Runnable::run, false, null));
        AlertInfoDaoImpl dao = new AlertInfoDaoImpl(db);
        AlertInfo info = new AlertInfo();
        info.reminderUuid = 4200000001L;
        info.type = 3;
        info.content = "{\"name\":\"mum\"}";
        dao.insert(info);

        AlertInfo read = dao.getByReminderUuid(4200000001L);
        assertEquals(1, read.num);
        assertEquals(4200000001L, read.reminderUuid);
        assertEquals(3, read.type);
        assertEquals("{\"name\":\"mum\"}", read.content);
        assertEquals(1, dao.getAll().size());
        assertNull(dao.getByReminderUuid(7L));
        db.close();
    }
}

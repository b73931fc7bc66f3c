/*
 * Keeps a per-user SQLite table of media rows for face upload, holding each item's metadata, media
 * uuid, uploaded flag and process status. getInstance opens or creates a database file, named by
 * the current user id, under the app's external "face" directory, creates the table and caches the
 * store. reset drops the cache, so the next call opens the file for whoever is logged in then.
 * When opening throws, callers get an uncached store with a null database, and every instance
 * method then does nothing or returns null. Rows go in through insertAll, change one column at a
 * time through the update methods keyed by id, and come back from queryAll as UploadRecord
 * objects.
 */
package com.welvetra.recall.android.publish.task.face;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import androidx.annotation.NonNull;

import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.utils.ApplicationHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceUploadStore {
    private static final String TAG = "FaceUploadModel";

    private static final String FILE_PREFIX = "face_upload";

    /**
     * Cached store; read and replaced only inside the synchronized getInstance and reset.
     */
    private static FaceUploadStore instance;

    private static final String TABLE_NAME = "image";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_URI = "uri";
    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_IS_VIDEO = "is_video";
    private static final String COLUMN_WIDTH = "width";
    private static final String COLUMN_HEIGHT = "height";
    private static final String COLUMN_DURATION = "duration";
    private static final String COLUMN_DATE_TAKEN = "date_taken";
    private static final String COLUMN_MEDIA_UUID = "media_uuid";
    private static final String COLUMN_UPLOADED = "uploaded";
    private static final String COLUMN_PROCESS_STATUS = "process_status";

    /**
     * Stays null when opening failed; every instance method checks it before touching the table.
     */
    private SQLiteDatabase database = null;

    private FaceUploadStore() {

    }

    /**
     * The database path depends on the user id at open time, so clearing the cache makes the next
     * getInstance open the file for the current user.
     */
    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Must run only after instance.database is assigned; IF NOT EXISTS lets it run on every open
     * without touching existing rows.
     */
    private static void createTable() {
        instance.database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_ID + " BIGINT PRIMARY KEY NOT NULL," +
                COLUMN_URI + " TEXT," +
                COLUMN_PATH + "  TEXT," +
                COLUMN_IS_VIDEO + " INT," +
                COLUMN_WIDTH + " INT," +
                COLUMN_HEIGHT + " INT," +
                COLUMN_DURATION + " INT," +
                COLUMN_DATE_TAKEN + " BIGINT," +
                COLUMN_MEDIA_UUID + " BIGINT," +
                COLUMN_UPLOADED + " INT," +
                COLUMN_PROCESS_STATUS + " INT"
                + ")");
    }

    public static synchronized FaceUploadStore getInstance() {
        if (instance == null) {
            File dbFile = ApplicationHolder.application.getExternalFilesDir("face");
            try {
                // The directory is created first so that openOrCreateDatabase can create the file
                // inside it.
                if (!dbFile.exists()) {
                    dbFile.mkdirs();
                }
                instance = new FaceUploadStore();
                instance.database = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(dbFile), null);
                // On a null handle the file is deleted and opened once more, so the second attempt
                // starts from an empty database.
                if (instance.database == null) {
                    //do the database fix
                    new File(getDatabasePath(dbFile)).delete();
                    //open database again
                    instance.database = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(dbFile), null);
                    // This path returns null to the caller, unlike the exception paths, which
                    // return an unusable store.
                    if (instance.database == null) {
                        instance = null;
                        return null;
                    }
                }
                // The store is already cached in instance at this point, so the table is created
                // on the cached object.
                createTable();
            } catch (SQLiteDiskIOException e) {
                instance = null;
                //删除不能用的数据库文件
                new File(getDatabasePath(dbFile)).delete();
                e.printStackTrace();
                // Both failure paths return a fresh store whose database is null and cache
                // nothing, so the next getInstance tries again. Its methods check for null and
                // return quietly.
                return new FaceUploadStore();
            } catch (Exception e) {
                instance = null;
                e.printStackTrace();
                return new FaceUploadStore();
            }
        }

        return instance;
    }

    @NonNull
    private static String getDatabasePath(File dbFile) {
        long userId = ComponentManager.getInstance().getUserComponent().getUserId();
        // For user 42 this gives <external files dir>/face/face_upload_42.db.
        return dbFile.toString() + File.separator + FILE_PREFIX + "_" + userId + ".db";
    }

    public void deleteAll() {
        if (database == null) {
            return;
        }
        // Empties the table but keeps the table and the file.
        database.execSQL("DELETE FROM " + TABLE_NAME);
    }

    public void deleteById(String id) {
        if (database == null) {
            return;
        }
        String where = COLUMN_ID + "=?";

        // The id is passed as a bound argument rather than joined into the SQL text.
        database.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + where, new Object[]{id});
    }

    /**
     * Returns null when the store is unusable, the table is empty or the query throws; otherwise
     * one UploadRecord per row in cursor order.
     */
    public List<UploadRecord> queryAll() {

        if (database == null) {
            return null;
        }

        Cursor cursor = null;

        try {
            cursor = database.query(TABLE_NAME, new String[]{
                    COLUMN_ID,
                    COLUMN_URI,
                    COLUMN_PATH,
                    COLUMN_IS_VIDEO,
                    COLUMN_WIDTH,
                    COLUMN_HEIGHT,
                    COLUMN_DURATION,
                    COLUMN_DATE_TAKEN,
                    COLUMN_MEDIA_UUID,
                    COLUMN_UPLOADED,
                    COLUMN_PROCESS_STATUS
            }, null, null, null, null, null);

            // A non-zero count guarantees that moveToFirst lands on a row, which the do-while
            // needs because it reads before it moves.
            if (cursor != null && cursor.getCount() != 0) {
                List<UploadRecord> _list = new ArrayList<>();

                cursor.moveToFirst();

                do {
                    UploadRecord item = new UploadRecord();

                    // Columns are read by index, so the indexes must follow the order of the
                    // projection above.
                    item.id = cursor.getInt(0);
                    item.uri = cursor.getString(1);
                    item.path = cursor.getString(2);
                    // Booleans are stored as 1 or 0, so only 1 reads back as true.
                    item.isVideo = (cursor.getInt(3) == 1);
                    item.width = cursor.getInt(4);
                    item.height = cursor.getInt(5);
                    item.duration = cursor.getInt(6);
                    item.dateTaken = cursor.getLong(7);
                    item.mediaUuid = cursor.getLong(8);
                    item.uploaded = (cursor.getInt(9) == 1);
                    item.processStatus = cursor.getInt(10);

                    _list.add(item);
                } while (cursor.moveToNext());

                return _list;

            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Rows are inserted one statement at a time; the first exception, such as a duplicate id, ends
     * the loop, leaving earlier rows stored and later ones unwritten. A null list raises an
     * exception that is caught here, so nothing is inserted.
     */
    public void insertAll(List<UploadRecord> list) {
        if (database == null) {
            return;
        }

        try {
            for (int i = 0; i < list.size(); i++) {
                UploadRecord item = list.get(i);

                String sql = "INSERT INTO " + TABLE_NAME + " ("
                        + COLUMN_ID + ","
                        + COLUMN_URI + ","
                        + COLUMN_PATH + ","
                        + COLUMN_IS_VIDEO + ","
                        + COLUMN_WIDTH + ","
                        + COLUMN_HEIGHT + ","
                        + COLUMN_DURATION + ","
                        + COLUMN_DATE_TAKEN + ","
                        + COLUMN_MEDIA_UUID + ","
                        + COLUMN_UPLOADED + ","
                        + COLUMN_PROCESS_STATUS
                        + ") "
                        + "values(?,?,?,?,?,?,?,?,?,?,?)";

                // Values must follow the column order of the statement above; booleans become 1 or
                // 0 to match what queryAll reads.
                Object[] objs = new Object[]{
                        item.id,
                        item.uri,
                        item.path,
                        (item.isVideo ? 1 : 0),
                        item.width,
                        item.height,
                        item.duration,
                        item.dateTaken,
                        item.mediaUuid,
                        (item.uploaded ? 1 : 0),
                        item.processStatus
                };

                database.execSQL(sql, objs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateMediaUuid(long id, long mediaUuid) {
        if (database == null) {
            return;
        }

        try {
            // Both numbers are joined into the SQL text; when no row has this id, nothing changes.
            String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_MEDIA_UUID + "=" + mediaUuid + " WHERE " + COLUMN_ID + "=" + id;
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateProcessStatus(long id, int processStatus) {
        if (database == null) {
            return;
        }

        try {
            String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_PROCESS_STATUS + "=" + processStatus + " WHERE " + COLUMN_ID + "=" + id;
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUploaded(long id, boolean uploaded) {
        if (database == null) {
            return;
        }

        try {
            String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_UPLOADED + "=" + (uploaded ? 1 : 0) + " WHERE " + COLUMN_ID + "=" + id;
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors one table row; queryAll fills it through the no-argument constructor.
     */
    public static class UploadRecord {
        public long id;
        public String uri;
        public String path;
        public boolean isVideo;
        public int width;
        public int height;
        public int duration;
        public long dateTaken;
        public long mediaUuid;
        public boolean uploaded;
        public int processStatus;

        public UploadRecord(long id, String uri, String path, boolean isVideo, int width, int height, int duration, long dateTaken, long mediaUuid, boolean uploaded, int processStatus) {
            this.id = id;
            this.uri = uri;
            this.path = path;
            this.isVideo = isVideo;
            this.width = width;
            this.height = height;
            this.duration = duration;
            this.dateTaken = dateTaken;
            this.mediaUuid = mediaUuid;
            this.uploaded = uploaded;
            this.processStatus = processStatus;
        }

        public UploadRecord() {
        }
    }
}

/*
 * Stores one row per image id in the SQLite database clip.db in the app's external "clip" files
 * directory. Each row holds a feature vector, a logit scale, a location flag and a lat/long pair.
 * Float arrays go into BLOBs through toByteArray and come back through toFloatArray, both in
 * ByteBuffer's default big-endian order. getInstance opens the database, creates the table and
 * caches the store. If that fails it returns an uncached store with a null database, whose loadAll
 * returns null and whose saveAll does nothing.
 */
package com.welvetra.recall.android.clip.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.welvetra.recall.android.utils.ApplicationHolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ImageFeatureStore {

    /**
     * Reset to null on every failure in getInstance, so the next call tries to open the database
     * again.
     */
    private static ImageFeatureStore instance;
    private static final String DATABASE_NAME = "clip.db";
    private static final String TABLE_NAME = "image_features";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_FEATURE = "feature";
    private static final String COLUMN_LOGIT_SCALE = "logit_scale";
    private static final String COLUMN_HAS_LOC = "has_loc";
    private static final String COLUMN_LAT_LONG = "lat_long";

    private SQLiteDatabase database;

    private ImageFeatureStore() {
        database = null;
    }

    /**
     * Each 4 bytes become one float, and 1 to 3 trailing bytes are ignored; for example a
     * 2048-byte blob yields 512 floats.
     */
    public static float[] toFloatArray(byte[] byteArray) {
        FloatBuffer floatBuffer = ByteBuffer.wrap(byteArray).asFloatBuffer();
        float[] floatArray = new float[floatBuffer.limit()];
        floatBuffer.get(floatArray);
        return floatArray;
    }

    /**
     * Reads the static instance, so it must run only after instance.database has been assigned. IF
     * NOT EXISTS lets it run on every open without failing on an existing table.
     */
    private static void createTable() {
        final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_ID + " BIGINT PRIMARY KEY NOT NULL," +
                COLUMN_FEATURE + " BLOB," +
                COLUMN_LOGIT_SCALE + "  FLOAT," +
                COLUMN_HAS_LOC + " INT," +
                COLUMN_LAT_LONG + "  BLOB" +
                ")";
        instance.database.execSQL(CREATE_TABLE_SQL);
    }

    public static byte[] toByteArray(float[] floatArray) {
        // 4 bytes per float, for example 512 floats become 2048 bytes; the float view writes
        // straight into the returned backing array.
        ByteBuffer buffer = ByteBuffer.allocate(4 * floatArray.length);
        buffer.asFloatBuffer().put(floatArray);
        return buffer.array();
    }

    public static synchronized ImageFeatureStore getInstance() {
        if (instance == null) {
            // If external storage is unavailable this is null, and the resulting
            // NullPointerException from dir.exists() lands in the generic catch below.
            File dir = ApplicationHolder.application.getExternalFilesDir("clip");
            try {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                instance = new ImageFeatureStore();
                instance.database = SQLiteDatabase.openOrCreateDatabase(dir + File.separator + DATABASE_NAME, null);
                // On a null handle the file is deleted and opened once more; a second null result
                // gives up and returns null rather than a store.
                if (instance.database == null) {
                    final File file = new File(dir + File.separator + DATABASE_NAME);
                    file.delete();
                    instance.database = SQLiteDatabase.openOrCreateDatabase(dir + File.separator + DATABASE_NAME, null);
                    if (instance.database == null) {
                        instance = null;
                        return null;
                    }
                }
                createTable();
            } catch (SQLiteDiskIOException e) {
                instance = null;
                final File file = new File(dir + File.separator + DATABASE_NAME);
                file.delete();
                e.printStackTrace();
                return new ImageFeatureStore();
            } catch (Exception e) {
                // Other failures close any handle already opened before the cached instance is
                // dropped.
                if (instance != null && instance.database != null) {
                    instance.database.close();
                }
                instance = null;
                e.printStackTrace();
                return new ImageFeatureStore();
            }
        }
        return instance;
    }

    public void deleteByIds(Set<Long> ids) {
        // Each id runs as its own statement with no surrounding transaction, and an id with no row
        // deletes nothing.
        for (long id : ids) {
            String deleteSql = "DELETE FROM image_features WHERE id=" + id;
            database.execSQL(deleteSql);
        }
    }

    /**
     * One row in memory. The no-argument constructor is what loadAll uses before it fills the
     * fields.
     */
    public static class ImageFeature {

        public long id;
        public float[] features;
        public float logitScale;
        public boolean hasLoc;
        public float[] latLong;

        public ImageFeature(long id, float[] features, float logitScale, boolean hasLoc, float[] latLong) {
            this.id = id;
            this.features = features;
            this.logitScale = logitScale;
            this.hasLoc = hasLoc;
            this.latLong = latLong;
        }

        public ImageFeature() {
        }
    }

    /**
     * Returns null rather than an empty list when there is no database, when the table is empty,
     * or when any row fails to read. A single bad row therefore discards the whole result.
     */
    public List<ImageFeature> loadAll() {
        if (database == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, new String[]{
                            COLUMN_ID,
                            COLUMN_FEATURE,
                            COLUMN_LOGIT_SCALE,
                            COLUMN_HAS_LOC,
                            COLUMN_LAT_LONG
                    }, null,
                    null, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            List<ImageFeature> features = new ArrayList<>();
            for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
                ImageFeature imageFeature = new ImageFeature();
                imageFeature.id = cursor.getInt(0);
                imageFeature.features = toFloatArray(cursor.getBlob(1));
                imageFeature.logitScale = cursor.getFloat(2);
                // saveAll writes the flag as 1 or 0, so only 1 reads back as true.
                imageFeature.hasLoc = cursor.getInt(3) == 1;
                imageFeature.latLong = toFloatArray(cursor.getBlob(4));
                features.add(imageFeature);
            }
            return features;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A plain INSERT on the primary-key id means a duplicate id throws. The catch then ends the
     * loop, so earlier items stay inserted and later ones are skipped; with three items where the
     * second repeats a stored id, only the first is saved. A null features or latLong array also
     * throws in toByteArray and stops the loop the same way.
     */
    public void saveAll(List<ImageFeature> features) {
        if (database == null) {
            return;
        }
        try {
            for (int i = 0; i < features.size(); i++) {
                ImageFeature imageFeature = features.get(i);
                database.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_ID + "," + COLUMN_FEATURE + "," + COLUMN_LOGIT_SCALE + "," + COLUMN_HAS_LOC + "," + COLUMN_LAT_LONG + ") values(?,?,?,?,?)",
                        new Object[]{imageFeature.id, toByteArray(imageFeature.features), imageFeature.logitScale, imageFeature.hasLoc?1:0, toByteArray(imageFeature.latLong)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

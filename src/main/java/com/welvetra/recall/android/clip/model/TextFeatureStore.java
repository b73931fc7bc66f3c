/*
 * Caches feature vectors keyed by the exact text string in the SQLite database clip_text.db, in
 * the same external "clip" directory that ImageFeatureStore uses. Vectors are stored as big-endian
 * float BLOBs through toByteArray and read back with toFloatArray. getInstance opens the database,
 * creates the table and caches the store. If that fails it returns an uncached store with a null
 * database, whose loadAll returns null and whose saveAll does nothing.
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

public class TextFeatureStore {

    /**
     * Set back to null on any failure in getInstance, so the next call retries opening.
     */
    private static TextFeatureStore instance;
    private static final String DATABASE_NAME = "clip_text.db";
    private static final String TABLE_NAME = "text_features";
    private static final String COLUMN_TEXT = "text";
    private static final String COLUMN_FEATURE = "feature";

    private SQLiteDatabase database;

    private TextFeatureStore() {
        database = null;
    }

    /**
     * 4 bytes per float, for example 2048 bytes give 512 floats; 1 to 3 trailing bytes are
     * dropped.
     */
    public static float[] toFloatArray(byte[] byteArray) {
        FloatBuffer floatBuffer = ByteBuffer.wrap(byteArray).asFloatBuffer();
        float[] floatArray = new float[floatBuffer.limit()];
        floatBuffer.get(floatArray);
        return floatArray;
    }

    /**
     * Uses the static instance, so it must run after instance.database is assigned. IF NOT EXISTS
     * keeps a repeated open from failing.
     */
    private static void createTable() {
        final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_TEXT + " TEXT PRIMARY KEY NOT NULL," +
                COLUMN_FEATURE + " BLOB" +
                ")";
        instance.database.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Allocates 4 bytes per float; the float view writes into the array that is returned.
     */
    public static byte[] toByteArray(float[] floatArray) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * floatArray.length);
        buffer.asFloatBuffer().put(floatArray);
        return buffer.array();
    }

    public static synchronized TextFeatureStore getInstance() {
        if (instance == null) {
            // A null directory from unavailable external storage makes dir.exists() throw, and the
            // generic catch below handles that.
            File dir = ApplicationHolder.application.getExternalFilesDir("clip");
            try {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                instance = new TextFeatureStore();
                instance.database = SQLiteDatabase.openOrCreateDatabase(dir + File.separator + DATABASE_NAME, null);
                // A null handle leads to one delete-and-reopen attempt before giving up and
                // returning null.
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
                return new TextFeatureStore();
            } catch (Exception e) {
                instance = null;
                e.printStackTrace();
                return new TextFeatureStore();
            }
        }
        return instance;
    }

    public void deleteByTexts(Set<String> texts) {
        // The text is bound as a parameter, so quotes or other SQL characters in it are matched
        // literally. Each text is its own statement, and texts with no row delete nothing.
        for (String text : texts) {
            String deleteSql = "DELETE FROM text_features WHERE text=?";
            database.execSQL(deleteSql, new Object[]{text});
        }
    }

    public static class TextFeature {

        public String text;
        public float[] features;

        public TextFeature(String text, float[] features) {
            this.text = text;
            this.features = features;
        }

        public TextFeature() {
        }
    }

    /**
     * Returns null, not an empty list, for no database, an empty table, or any read error.
     */
    public List<TextFeature> loadAll() {
        if (database == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, new String[]{
                            COLUMN_TEXT,
                            COLUMN_FEATURE,
                    }, null,
                    null, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            List<TextFeature> features = new ArrayList<>();
            for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
                TextFeature textFeature = new TextFeature();
                textFeature.text = cursor.getString(0);
                textFeature.features = toFloatArray(cursor.getBlob(1));
                features.add(textFeature);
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
     * Text is the primary key, so inserting a text already stored throws. The catch ends the loop,
     * keeping earlier items and skipping the rest; with items "a", "b", "c" where "b" already
     * exists, only "a" is added.
     */
    public void saveAll(List<TextFeature> features) {
        if (database == null) {
            return;
        }
        try {
            for (int i = 0; i < features.size(); i++) {
                TextFeature textFeature = features.get(i);
                database.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_TEXT + "," + COLUMN_FEATURE + ") values(?,?)",
                        new Object[]{textFeature.text, toByteArray(textFeature.features)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

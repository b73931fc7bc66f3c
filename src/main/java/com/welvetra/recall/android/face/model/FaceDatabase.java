/*
 * Stores face-scan results in an SQLite file under the app's external face directory. The image
 * table holds one row per image with face and video flags, image_face holds one row per detected
 * face keyed by image id, and person_feature holds features with avatars. getInstance opens or
 * recreates the file and creates the tables, and loadAll rebuilds ImageRecord objects by joining
 * face rows to images in memory. saveAll inserts records and person features, and deleteByIds
 * removes image and face rows.
 */
package com.welvetra.recall.android.face.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.arcsoft.face.FaceFeature;
import com.welvetra.recall.android.utils.ApplicationHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FaceDatabase {


    /**
     * ages, features and md5s are parallel lists: index j in each describes the same face, which
     * is how saveAll writes them and loadAll appends them. After loadAll they stay null for an
     * image with no face rows.
     */
    public static class ImageRecord {
        public long imageId;
        public boolean hasFace;
        public boolean isVideo;

        public List<Integer> ages;
        public List<FaceFeature> features;
        public List<String> md5s;

        public ImageRecord(long imageId, boolean hasFace, boolean isVideo, List<Integer> ages, List<FaceFeature> features, List<String> md5s) {
            this.imageId = imageId;
            this.hasFace = hasFace;
            this.isVideo = isVideo;

            this.ages = ages;
            this.features = features;
            this.md5s = md5s;
        }

        public ImageRecord() {
        }
    }

    private static FaceDatabase instance;

    private SQLiteDatabase database = null;

    private static final String DB_NAME = "face.db";

    private static final String TABLE_IMAGE = "image";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_HAS_FACE = "has_face";
    private static final String COLUMN_IS_VIDEO = "is_video";

    private static final String TABLE_IMAGE_FACE = "image_face";
    private static final String COLUMN_AGE = "age";
    private static final String COLUMN_FEATURE = "feature";
    private static final String COLUMN_MD5 = "md5";

    private static final String TABLE_PERSON_FEATURE = "person_feature";
    private static final String COLUMN_AVATAR = "avatar";

    /**
     * Runs on every successful open, and IF NOT EXISTS keeps existing data. The image primary key
     * makes a repeated image insert fail, while image_face has no key and accepts duplicate rows.
     */
    private static void createTables() {
        instance.database.execSQL("CREATE TABLE IF NOT EXISTS " +TABLE_IMAGE+" ("+
                COLUMN_ID+" BIGINT PRIMARY KEY NOT NULL,"+
                COLUMN_HAS_FACE+" INT,"+
                COLUMN_IS_VIDEO+" INT)");

        instance.database.execSQL("CREATE TABLE IF NOT EXISTS " +TABLE_IMAGE_FACE+" ("+
                COLUMN_ID+" BIGINT NOT NULL,"+
                COLUMN_AGE+" INTEGER,"+
                COLUMN_FEATURE+" BLOB,"+
                COLUMN_MD5+" TEXT)");

        instance.database.execSQL("CREATE TABLE IF NOT EXISTS " +TABLE_PERSON_FEATURE+" ("+
                COLUMN_MD5+" TEXT NOT NULL,"+
                COLUMN_FEATURE+" BLOB,"+
                COLUMN_AVATAR+" BLOB)");
    }

    /**
     * Synchronized so only one caller opens the file. If the first open returns null, the file is
     * deleted and opened once more; if that also returns null, this returns null. On an exception
     * the cache is cleared and a FaceDatabase with no database is returned, so loadAll and saveAll
     * do nothing and the next call tries to open again.
     */
    public synchronized static FaceDatabase getInstance() {
        if(instance == null) {
            File defaultSaveDirectory = ApplicationHolder.application.getExternalFilesDir("face");

            try {
                if(!defaultSaveDirectory.exists()) {
                    defaultSaveDirectory.mkdirs();
                }

                instance = new FaceDatabase();
                instance.database = SQLiteDatabase.openOrCreateDatabase(defaultSaveDirectory + File.separator + DB_NAME, null);
                if (instance.database == null) {
                    new File(defaultSaveDirectory + File.separator + DB_NAME).delete();
                    instance.database = SQLiteDatabase.openOrCreateDatabase(defaultSaveDirectory + File.separator + DB_NAME, null);
                    if (instance.database == null) {
                        instance = null;
                        return null;
                    }
                }
                createTables();
            } catch (SQLiteDiskIOException e) {
                instance = null;
                new File(defaultSaveDirectory + File.separator + DB_NAME).delete();
                e.printStackTrace();
                return new FaceDatabase();
            } catch (Exception e) {
                instance = null;
                e.printStackTrace();
                return new FaceDatabase();
            }
        }
        return instance;
    }

    /**
     * For each id, deletes the image row and every face row with that id; person features are left
     * untouched, and an empty set does nothing.
     */
    public void deleteByIds(Set<Long> ids) {
        for(long id : ids) {
            String query = "DELETE FROM "+TABLE_IMAGE+" WHERE "+COLUMN_ID+"="+id;
            database.execSQL(query);

            query = "DELETE FROM "+TABLE_IMAGE_FACE+" WHERE "+COLUMN_ID+"="+id;
            database.execSQL(query);
        }
    }

    /**
     * Reads images into a list and an id map, attaches each image_face row to its image by id,
     * then appends every person feature to the caller's list, which must be non-null. Returns null
     * when there is no database, the image table is empty, or any step throws; the person list is
     * appended to rather than cleared.
     */
    public List<ImageRecord> loadAll(List<FaceIndexManager.PersonFeature> persionFeatureList) {
        if (database == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            Map<Long, ImageRecord> imageRecordMap = new HashMap<>();
            cursor = database.query(TABLE_IMAGE, new String[]{COLUMN_ID, COLUMN_HAS_FACE, COLUMN_IS_VIDEO}, null, null, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }

            List<ImageRecord> recordList = new ArrayList<>();
            boolean hasNext = cursor.moveToFirst();
            while (hasNext) {
                ImageRecord temp = new ImageRecord();
                temp.imageId = cursor.getInt(0);
                // saveAll stores the flags as 1 or 0, and any value other than 1 reads as false.
                temp.hasFace = cursor.getInt(1) == 1;
                temp.isVideo = cursor.getInt(2) == 1;
                recordList.add(temp);
                hasNext = cursor.moveToNext();

                // The map lets the face pass find each row's image in one lookup instead of
                // scanning the list.
                imageRecordMap.put(temp.imageId, temp);
            }

            // Closed here because the variable is reused for the next query; the finally block
            // closes only the last cursor held.
            cursor.close();

            cursor = database.query(TABLE_IMAGE_FACE, new String[]{COLUMN_ID, COLUMN_AGE, COLUMN_FEATURE, COLUMN_MD5}, null, null, null, null, null);
            if (cursor == null) {
                return recordList;
            }

            long imageId;
            hasNext = cursor.moveToFirst();
            while (hasNext) {
                imageId = cursor.getInt(0);
                int age = cursor.getInt(1);

                byte[] featureData = cursor.getBlob(2);
                String md5 = cursor.getString(3);

                // Face rows whose id matches no image row are skipped.
                ImageRecord record = imageRecordMap.get(imageId);
                if(record != null) {
                    if(record.ages == null) {
                        record.ages = new ArrayList<>();
                    }
                    record.ages.add(age);

                    if(record.features == null) {
                        record.features = new ArrayList<>();
                    }
                    record.features.add(new FaceFeature(featureData));

                    if(record.md5s == null) {
                        record.md5s = new ArrayList<>();
                    }
                    record.md5s.add(md5);
                }

                hasNext = cursor.moveToNext();
            }

            cursor.close();

            // Person features are read independently of the image records and keyed only by md5.
            cursor = database.query(TABLE_PERSON_FEATURE, new String[]{COLUMN_MD5, COLUMN_FEATURE, COLUMN_AVATAR}, null, null, null, null, null);
            if (cursor == null) {
                return recordList;
            }

            hasNext = cursor.moveToFirst();
            while (hasNext) {
                String md5 =  cursor.getString(0);
                byte[] featureData = cursor.getBlob(1);
                byte[] avatarData = cursor.getBlob(2);

                persionFeatureList.add(new FaceIndexManager.PersonFeature(md5, new FaceFeature(featureData), avatarData));
                hasNext = cursor.moveToNext();
            }

            return recordList;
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
     * Nothing is deleted first and no transaction wraps the inserts, so an exception stops the
     * loop with the earlier rows already written, then is printed and swallowed.
     */
    public void saveAll(List<ImageRecord> recordList, List<FaceIndexManager.PersonFeature> persionFeatureList) {
        if (database == null) {
            return;
        }

        try {
            for(int i=0;i<recordList.size();i++) {
                ImageRecord record = recordList.get(i);

                Object[] args = {record.imageId, record.hasFace?1:0, record.isVideo?1:0};
                database.execSQL("INSERT INTO "+TABLE_IMAGE+" ("+COLUMN_ID+","+COLUMN_HAS_FACE+","+COLUMN_IS_VIDEO+") values(?,?,?)", args);

                if(record.hasFace) {
                    // Writes one face row per index of features, reading ages and md5s at the same
                    // index, so those lists must be at least as long as features whenever hasFace
                    // is true.
                    for (int j=0;j<record.features.size();j++) {
                        Object[] args2 = {record.imageId, record.ages.get(j), record.features.get(j).getFeatureData(), record.md5s.get(j)};
                        database.execSQL("INSERT INTO "+TABLE_IMAGE_FACE+" ("+COLUMN_ID+","+COLUMN_AGE+","+COLUMN_FEATURE+","+COLUMN_MD5+") values(?,?,?,?)", args2);
                    }
                }
            }

            for(int i=0;i<persionFeatureList.size();i++) {
                FaceIndexManager.PersonFeature personFeature = persionFeatureList.get(i);

                Object[] args = {personFeature.md5, personFeature.feature.getFeatureData(), personFeature.avatar};
                database.execSQL("INSERT INTO "+TABLE_PERSON_FEATURE+" ("+ COLUMN_MD5+","+COLUMN_FEATURE+","+COLUMN_AVATAR+") values(?,?,?)", args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

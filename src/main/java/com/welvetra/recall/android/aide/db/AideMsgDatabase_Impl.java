/*
 * Room implementation of AideMsgDatabase. It tells the open helper how to create, drop, open and
 * validate the AideMsg and AlertInfo tables. It registers both tables with the invalidation
 * tracker. Each DAO is created lazily and cached per database instance. Schema strings here must
 * stay in step with the entity classes, or validation fails when the database opens.
 */
package com.welvetra.recall.android.aide.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AideMsgDatabase_Impl extends AideMsgDatabase {
  // Volatile so the double-checked creation in the getters publishes a fully built DAO to other
  // threads.
  private volatile AideMsgDao _aideMsgDao;

  private volatile AlertInfoDao _alertInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 must equal the version in the @Database annotation. The first hash passed after
    // the delegate is compared with the one stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // AUTOINCREMENT makes SQLite keep handing out new keys instead of reusing deleted ones.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AideMsg` (`num` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `type` TEXT, `msgContent` TEXT)");
        // reminder_uuid and type are NOT NULL because their entity fields are primitives.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AlertInfo` (`num` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reminder_uuid` INTEGER NOT NULL, `type` INTEGER NOT NULL, `content` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 holds the schema identity hash that Room checks on later opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c299e9ca6408dcb01a00f8b7890ca9f0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Called for destructive migration. It drops both tables and then tells each registered
        // callback.
        db.execSQL("DROP TABLE IF EXISTS `AideMsg`");
        db.execSQL("DROP TABLE IF EXISTS `AlertInfo`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the opened database and starts table invalidation tracking before user callbacks
        // run.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes any FTS sync triggers before a migration; neither table here is an FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Builds the expected layout of each table and compares it with the layout read from the
        // file. A mismatch returns false with both layouts in the message.
        final HashMap<String, TableInfo.Column> _columnsAideMsg = new HashMap<String, TableInfo.Column>(4);
        // Arguments are name, SQL type, NOT NULL flag, primary-key position (1 for the key, 0
        // otherwise) and default value.
        _columnsAideMsg.put("num", new TableInfo.Column("num", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAideMsg.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAideMsg.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAideMsg.put("msgContent", new TableInfo.Column("msgContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAideMsg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAideMsg = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAideMsg = new TableInfo("AideMsg", _columnsAideMsg, _foreignKeysAideMsg, _indicesAideMsg);
        final TableInfo _existingAideMsg = TableInfo.read(db, "AideMsg");
        if (! _infoAideMsg.equals(_existingAideMsg)) {
          return new RoomOpenHelper.ValidationResult(false, "AideMsg(com.welvetra.recall.android.aide.db.AideMsg).\n"
                  + " Expected:\n" + _infoAideMsg + "\n"
                  + " Found:\n" + _existingAideMsg);
        }
        final HashMap<String, TableInfo.Column> _columnsAlertInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsAlertInfo.put("num", new TableInfo.Column("num", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertInfo.put("reminder_uuid", new TableInfo.Column("reminder_uuid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertInfo.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlertInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlertInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlertInfo = new TableInfo("AlertInfo", _columnsAlertInfo, _foreignKeysAlertInfo, _indicesAlertInfo);
        final TableInfo _existingAlertInfo = TableInfo.read(db, "AlertInfo");
        if (! _infoAlertInfo.equals(_existingAlertInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "AlertInfo(com.welvetra.recall.android.aide.db.AlertInfo).\n"
                  + " Expected:\n" + _infoAlertInfo + "\n"
                  + " Found:\n" + _existingAlertInfo);
        }
        // Validation succeeds only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c299e9ca6408dcb01a00f8b7890ca9f0", "aa42b82cce237e67d56e9c9ac8d27cb2");
    // The helper opens a file named after the configuration, which AideMsgDatabase sets to the
    // base name plus the user id.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so only the two named tables are tracked for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AideMsg","AlertInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, whatever allowMainThreadQueries says.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both deletes run in one transaction, so either both tables are emptied or neither is.
      _db.execSQL("DELETE FROM `AideMsg`");
      _db.execSQL("DELETE FROM `AlertInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs and then VACUUM shrinks the file.
      // VACUUM runs only outside a transaction, because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation reports needing.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AideMsgDao.class, AideMsgDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AlertInfoDao.class, AlertInfoDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist, so an empty list is returned.
    List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public AideMsgDao getAideMsgDao() {
    // The lock is skipped once the DAO exists. Inside the lock the null check is repeated, so two
    // threads never create separate DAOs.
    if (_aideMsgDao != null) {
      return _aideMsgDao;
    } else {
      synchronized(this) {
        if(_aideMsgDao == null) {
          _aideMsgDao = new AideMsgDao_Impl(this);
        }
        return _aideMsgDao;
      }
    }
  }

  @Override
  public AlertInfoDao getAlertInfoDao() {
    if (_alertInfoDao != null) {
      return _alertInfoDao;
    } else {
      synchronized(this) {
        if(_alertInfoDao == null) {
          _alertInfoDao = new AlertInfoDaoImpl(this);
        }
        return _alertInfoDao;
      }
    }
  }
}

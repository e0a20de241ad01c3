/*
 * Builds the SQLite open helper for schema version 1. It creates the tb_functions and notify
 * tables together with Room's master table, and on each open it checks that both tables still
 * match the expected columns. It also supplies the invalidation tracker, a method that empties
 * both tables, and lazily created DAOs. onOpen must run before the tracker can observe the tables.
 * The identity hash written into room_master_table must equal the first hash passed to
 * RoomOpenHelper, or Room refuses to open the database.
 */
package com.valtelio.launcher.room.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import account.login.FunctionDao;
import account.login.FunctionDaoImpl;
import account.login.NotifyDaoImpl;
import account.login.RecordDao;

/**
 * Written by hand in the form Room's compiler gives (the DAO impls are hand-written too): the
 * schema of tb_functions and notify, their creation and validation, and the DAOs.
 */
public final class AppDatabase_Impl extends AppDatabase {
   /**
    * Volatile so that the double-checked creation below publishes a fully built DAO to other
    * threads.
    */
   private volatile FunctionDao _functionDao;
   private volatile RecordDao _recordDao;

   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
      // The 1 is the schema version; a file at another version goes through Room's migration
      // handling.
      final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
         @Override
         public void createAllTables(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `tb_functions` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `pic_url` TEXT NOT NULL, `type` TEXT NOT NULL, `group` INTEGER NOT NULL, `target` TEXT NOT NULL, `bigPicUrl` TEXT, `used` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // receive_time, not id, is the primary key of notify, so two rows with the same
            // receive_time conflict.
            db.execSQL("CREATE TABLE IF NOT EXISTS `notify` (`id` INTEGER NOT NULL, `sbn_key` TEXT, `title` TEXT, `text` TEXT, `pkg_name` TEXT, `receive_time` INTEGER NOT NULL, `icon` TEXT, `state` INTEGER NOT NULL, PRIMARY KEY(`receive_time`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // The fixed row id 42 keeps a single identity row, which INSERT OR REPLACE overwrites.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a3f1c0de6b7e4d2a9c5b8e1f0d2c4b6a')");
         }

         @Override
         public void dropAllTables(SupportSQLiteDatabase db) {
            // Room calls this when it must rebuild the schema destructively; createAllTables then
            // recreates the tables.
            db.execSQL("DROP TABLE IF EXISTS `tb_functions`");
            db.execSQL("DROP TABLE IF EXISTS `notify`");
         }

         @Override
         public void onCreate(SupportSQLiteDatabase db) {
         }

         @Override
         public void onOpen(SupportSQLiteDatabase db) {
            // Stores the open database and starts the tracker's bookkeeping on it; change
            // notifications depend on this.
            mDatabase = db;
            internalInitInvalidationTracker(db);
         }

         @Override
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            // Capacity 9 matches the nine columns. Each Column gives its name, type, NOT NULL flag
            // and primary-key position, where 0 means not part of the key.
            final HashMap<String, TableInfo.Column> _columnsFunctions = new HashMap<String, TableInfo.Column>(9);
            _columnsFunctions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFunctions.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFunctions.put("icon_url", new TableInfo.Column("icon_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFunctions.put("pic_url", new TableInfo.Column("pic_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFunctions.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFunctions.put("group", new TableInfo.Column("group", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFunctions.put("target", new TableInfo.Column("target", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFunctions.put("bigPicUrl", new TableInfo.Column("bigPicUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFunctions.put("used", new TableInfo.Column("used", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final TableInfo _infoFunctions = new TableInfo("tb_functions", _columnsFunctions, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
            final TableInfo _existingFunctions = TableInfo.read(db, "tb_functions");
            // Any difference in a column's type, nullability or key position fails validation, and
            // the message shows both schemas.
            if (!_infoFunctions.equals(_existingFunctions)) {
               return new RoomOpenHelper.ValidationResult(false, "tb_functions(account.login.ShortcutEntry).\n"
                       + " Expected:\n" + _infoFunctions + "\n"
                       + " Found:\n" + _existingFunctions);
            }
            final HashMap<String, TableInfo.Column> _columnsNotify = new HashMap<String, TableInfo.Column>(8);
            _columnsNotify.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotify.put("sbn_key", new TableInfo.Column("sbn_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotify.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotify.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotify.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // Position 1 marks receive_time as the only key column, matching the CREATE statement.
            _columnsNotify.put("receive_time", new TableInfo.Column("receive_time", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotify.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsNotify.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final TableInfo _infoNotify = new TableInfo("notify", _columnsNotify, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
            final TableInfo _existingNotify = TableInfo.read(db, "notify");
            if (!_infoNotify.equals(_existingNotify)) {
               return new RoomOpenHelper.ValidationResult(false, "notify(account.login.NotifyData).\n"
                       + " Expected:\n" + _infoNotify + "\n"
                       + " Found:\n" + _existingNotify);
            }
            // Reached only when both tables match.
            return new RoomOpenHelper.ValidationResult(true, null);
         }
      }, "a3f1c0de6b7e4d2a9c5b8e1f0d2c4b6a", "5d0c2b8e9a7f4e1c3b6a8d0f2e4c6a8b");
      // The file name comes from the configuration, and the configured factory creates the actual
      // helper.
      final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
      return config.sqliteOpenHelperFactory.create(_sqliteConfig);
   }

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // The empty maps mean no shadow tables and no views, so only the two named tables are
      // tracked.
      return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "tb_functions", "notify");
   }

   @Override
   public void clearAllTables() {
      // Room forbids this on the main thread because it blocks on disk I/O.
      super.assertNotMainThread();
      final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
         super.beginTransaction();
         _db.execSQL("DELETE FROM `tb_functions`");
         _db.execSQL("DELETE FROM `notify`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // Runs after the transaction ends whether or not it succeeded. The checkpoint flushes the
         // write-ahead log, and VACUUM is skipped inside an outer transaction because SQLite
         // cannot vacuum there.
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         if (!_db.inTransaction()) {
            _db.execSQL("VACUUM");
         }
      }
   }

   @Override
   public FunctionDao functionDao() {
      // Fast path without locking; the synchronized block ensures that only one FunctionDaoImpl is
      // made per database instance.
      if (_functionDao != null) {
         return _functionDao;
      } else {
         synchronized (this) {
            if (_functionDao == null) {
               _functionDao = new FunctionDaoImpl(this);
            }
            return _functionDao;
         }
      }
   }

   @Override
   public RecordDao recordDao() {
      if (_recordDao != null) {
         return _recordDao;
      } else {
         synchronized (this) {
            if (_recordDao == null) {
               // The record DAO is served by NotifyDaoImpl, which works on the notify table.
               _recordDao = new NotifyDaoImpl(this);
            }
            return _recordDao;
         }
      }
   }
}

/*
 * Provides Room data access for the notify table. Writes go through adapters and shared statements
 * inside a transaction. Each read acquires a pooled query, maps cursor rows into NotifyData and
 * releases the query and cursor in a finally block. Icons are stored as Base64 text through one
 * BitmapCodec, encoded on insert and update and decoded on full-row reads. Delete and update match
 * rows by receive_time, while reads filter by id or state; age windows are computed in SQL from
 * the caller's now and an hour count, with receive_time in milliseconds.
 */
package account.login;

import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class NotifyDaoImpl implements RecordDao {

   private final RoomDatabase database;
   /**
    * INSERT OR REPLACE: a row that conflicts with an existing one on a key or unique constraint
    * replaces it instead of failing.
    */
   private final EntityInsertionAdapter<NotifyData> insertAdapter;
   /**
    * Matches by receive_time only, so deleting one object removes every row that shares its
    * receive time, whatever its id.
    */
   private final EntityDeletionOrUpdateAdapter<NotifyData> deleteAdapter;
   /**
    * Also matches by receive_time: parameter 9 repeats the object's receive time, so each row with
    * that time is overwritten with all the object's fields, and OR ABORT cancels the statement on
    * a constraint conflict.
    */
   private final EntityDeletionOrUpdateAdapter<NotifyData> updateAdapter;
   private final SharedSQLiteStatement deleteByIdStatement;
   /**
    * Deletes rows strictly older than the window. With now 10,000,000 and hours 2 the limit is
    * 7,200,000 ms, so a row received at 2,000,000 (age 8,000,000) goes, while one at 2,800,000
    * (age exactly 7,200,000) stays.
    */
   private final SharedSQLiteStatement deleteOlderStatement;
   /**
    * One codec serves both the write adapters and the reads, so stored icon text is decoded the
    * same way it was encoded.
    */
   private final BitmapCodec iconCodec = new BitmapCodec();

   public NotifyDaoImpl(RoomDatabase database) {
      this.database = database;
      this.insertAdapter = new EntityInsertionAdapter<NotifyData>(database) {

         @Override
         public String createQuery() {
            return "INSERT OR REPLACE INTO `notify` (`id`,`sbn_key`,`title`,`text`,`pkg_name`,`receive_time`,`icon`,`state`) VALUES (?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, NotifyData value) {
            // Parameter order follows the column list in createQuery. Null strings bind as SQL
            // NULL, and a null from encodeToBase64 stores a NULL icon.
            statement.bindLong(1, value.getId());
            if (value.getSbnKey() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, value.getSbnKey());
            }

            if (value.getTitle() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value.getTitle());
            }

            if (value.getText() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.getText());
            }

            if (value.getPkgName() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value.getPkgName());
            }

            statement.bindLong(6, value.getReceiveTime());
            String encoded = NotifyDaoImpl.this.iconCodec.encodeToBase64(value.getIcon());
            if (encoded == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, encoded);
            }

            statement.bindLong(8, value.getState());
         }
      };
      this.deleteAdapter = new EntityDeletionOrUpdateAdapter<NotifyData>(database) {

         @Override
         public String createQuery() {
            return "DELETE FROM `notify` WHERE `receive_time` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, NotifyData value) {
            statement.bindLong(1, value.getReceiveTime());
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<NotifyData>(database) {

         @Override
         public String createQuery() {
            return "UPDATE OR ABORT `notify` SET `id` = ?,`sbn_key` = ?,`title` = ?,`text` = ?,`pkg_name` = ?,`receive_time` = ?,`icon` = ?,`state` = ? WHERE `receive_time` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, NotifyData value) {
            // Parameters 1 to 8 bind exactly as in the insert; parameter 9 feeds the WHERE clause.
            statement.bindLong(1, value.getId());
            if (value.getSbnKey() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, value.getSbnKey());
            }

            if (value.getTitle() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value.getTitle());
            }

            if (value.getText() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.getText());
            }

            if (value.getPkgName() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value.getPkgName());
            }

            statement.bindLong(6, value.getReceiveTime());
            String encode = NotifyDaoImpl.this.iconCodec.encodeToBase64(value.getIcon());
            if (encode == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, encode);
            }

            statement.bindLong(8, value.getState());
            statement.bindLong(9, value.getReceiveTime());
         }
      };
      this.deleteByIdStatement = new SharedSQLiteStatement(database) {

         @Override
         public String createQuery() {
            return "DELETE FROM notify where id=?";
         }
      };
      this.deleteOlderStatement = new SharedSQLiteStatement(database) {

         @Override
         public String createQuery() {
            return "DELETE FROM notify where (?-receive_time)>(?*60*60*1000)";
         }
      };
   }

   @Override
   public void insertAll(NotifyData... data) {
      // The batch commits only if every insert returns. An exception skips
      // setTransactionSuccessful, so endTransaction rolls back all rows of the call.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         this.insertAdapter.insert(data);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public void deleteAll(NotifyData... data) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         // handleMultiple runs the receive_time delete once per object, and any failure rolls back
         // the whole set.
         this.deleteAdapter.handleMultiple(data);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   /**
    * Deletes every row whose age, now minus receive_time, exceeds hours × 3,600,000 ms; parameters
    * are bound before the transaction opens.
    */
   @Override
   public void updateState(long now, int hours) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.deleteOlderStatement.acquire();
      statement.bindLong(1, now);
      statement.bindLong(2, hours);
      this.database.beginTransaction();
      try {
         statement.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         // Release returns the statement to the shared pool for reuse; doing it in finally means a
         // failed delete does not leave it held.
         this.deleteOlderStatement.release(statement);
      }

   }

   /**
    * The argument filters the id column. With no ORDER BY, row order is left to SQLite, and no
    * match gives an empty list.
    */
   @Override
   public List<NotifyData> findByType(int id) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notify where id=?", 1);
      query.bindLong(1, id);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, query, false, null);
      try {
         // Column lookup throws if the result lacks any of these names, before any row is read.
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int sbnKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sbn_key");
         int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
         int textIndex = CursorUtil.getColumnIndexOrThrow(cursor, "text");
         int pkgNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pkg_name");
         int receiveTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "receive_time");
         int iconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
         int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
         List<NotifyData> list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            int rowId = cursor.getInt(idIndex);
            String sbn = cursor.getString(sbnKeyIndex);
            String title = cursor.getString(titleIndex);
            String text = cursor.getString(textIndex);
            String pkg = cursor.getString(pkgNameIndex);
            long receive = cursor.getLong(receiveTimeIndex);
            String iconStr = cursor.getString(iconIndex);
            // Each row's icon text is decoded back to a Bitmap here, so a large result decodes
            // many images on the calling thread.
            Bitmap bitmap = iconCodec.decodeFromBase64(iconStr);
            int state = cursor.getInt(stateIndex);
            list.add(new NotifyData(rowId, sbn, title, text, pkg, receive, bitmap, state));
         }
         return list;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Returns rows with the given id received within the last hours hours, newest first. The age
    * test is strict: with now 10,000,000 and hours 1, a row at 7,000,000 (age 3,000,000) is
    * returned, but one at 6,400,000 (age exactly 3,600,000) is not, and the purge keeps that row
    * too since it is not older either.
    */
   @Override
   public List<NotifyData> findPageAfter(int id, long now, int hours) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notify where id=? and (?-receive_time)<(?*60*60*1000) ORDER BY receive_time DESC",3);
      query.bindLong(1, id);
      query.bindLong(2, now);
      query.bindLong(3, hours);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, query, false, null);
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int sbnKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sbn_key");
         int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
         int textIndex = CursorUtil.getColumnIndexOrThrow(cursor, "text");
         int pkgNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pkg_name");
         int receiveTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "receive_time");
         int iconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
         int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
         List<NotifyData> list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            int rowId = cursor.getInt(idIndex);
            String sbn = cursor.getString(sbnKeyIndex);
            String title = cursor.getString(titleIndex);
            String text = cursor.getString(textIndex);
            String pkg = cursor.getString(pkgNameIndex);
            long receive = cursor.getLong(receiveTimeIndex);
            String iconStr = cursor.getString(iconIndex);
            Bitmap bitmap = iconCodec.decodeFromBase64(iconStr);
            int state = cursor.getInt(stateIndex);
            list.add(new NotifyData(rowId, sbn, title, text, pkg, receive, bitmap, state));
         }
         return list;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Filters by state rather than id and returns one row per id through GROUP BY, newest first.
    * Only five columns are selected, so text, pkgName and icon are null in every returned object
    * and no Base64 decoding happens.
    */
   @Override
   public List<NotifyData> findPageBefore(int state, long now, int hours) {
      RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT distinct sbn_key,id,title,receive_time,state From notify where state=? and (?-receive_time)<(?*60*60*1000) group by id order by receive_time DESC", 3);
      acquire.bindLong(1, state);
      acquire.bindLong(2, now);
      acquire.bindLong(3, hours);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, acquire, false, null);
      try {
         int sbnKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sbn_key");
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
         int receiveTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "receive_time");
         int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
         List<NotifyData> list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            list.add(new NotifyData(cursor.getInt(idIndex), cursor.getString(sbnKeyIndex), cursor.getString(titleIndex), null,null, cursor.getLong(receiveTimeIndex),null, cursor.getInt(stateIndex)));
         }
         return list;
      } finally {
         cursor.close();
         acquire.release();
      }
   }
}

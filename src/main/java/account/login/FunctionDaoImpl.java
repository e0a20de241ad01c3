/*
 * Implements FunctionDao against a Room database with hand-built SQL over the tb_functions table.
 * Writes go through three helpers built once in the constructor. Each write runs in its own
 * transaction, which is committed only when the statement finishes without throwing. Reads acquire
 * a pooled query, look up column indexes by name and map each row into a ShortcutEntry. They close
 * the cursor and release the query in a finally block. The used flag is stored as 1 or 0, and any
 * non-zero value reads back as true.
 */
package account.login;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class FunctionDaoImpl implements FunctionDao {
   /**
    * Database on which every statement and transaction in this class runs; all three helpers are
    * bound to it.
    */
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<ShortcutEntry> __insertionAdapterOfShortcutEntry;
   private final EntityDeletionOrUpdateAdapter<ShortcutEntry> __deletionAdapterOfShortcutEntry;
   private final SharedSQLiteStatement __preparedStmtOfUpdateUsed;


   public FunctionDaoImpl(final RoomDatabase __db) {
      this.__db = __db;
      // Binds one entry into the nine placeholders of the INSERT. Each bind index must match the
      // column order in createQuery, and null strings are bound as SQL NULL.
      this.__insertionAdapterOfShortcutEntry = new EntityInsertionAdapter<ShortcutEntry>(__db) {

         @Override
         public void bind(SupportSQLiteStatement statement, ShortcutEntry value) {
            statement.bindLong(1, value.getId());
            if (value.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, value.getName());
            }

            if (value.getIconUrl() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value.getIconUrl());
            }

            if (value.getPicUrl() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.getPicUrl());
            }

            if (value.getType() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value.getType());
            }

            statement.bindLong(6, value.getGroup());
            if (value.getTarget() == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, value.getTarget());
            }

            if (value.getBigPicUrl() == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, value.getBigPicUrl());
            }

            // Stored as 1 or 0, the form countUsed filters on with used=1.
            statement.bindLong(9, (long)(value.isUsed() ? 1 : 0));
         }

         @Override
         public String createQuery() {
            // OR REPLACE makes an entry whose id already exists overwrite that row instead of
            // failing.
            return "INSERT OR REPLACE INTO `tb_functions` (`id`,`name`,`icon_url`,`pic_url`,`type`,`group`,`target`,`bigPicUrl`,`used`) VALUES (?,?,?,?,?,?,?,?,?)";
         }
      };
      // Deletes match on id alone, so only getId of each passed entry matters.
      this.__deletionAdapterOfShortcutEntry = new EntityDeletionOrUpdateAdapter<ShortcutEntry>(__db) {

         @Override
         public void bind(SupportSQLiteStatement statement, ShortcutEntry value) {
            statement.bindLong(1, value.getId());
         }

         @Override
         public String createQuery() {
            return "DELETE FROM `tb_functions` WHERE `id` = ?";
         }
      };
      // One compiled UPDATE reused across calls through acquire and release in updateUsed.
      this.__preparedStmtOfUpdateUsed = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            String sql = "UPDATE tb_functions SET used=? where id=?";
            return sql;
         }
      };
   }

   @Override
   public void insertAll(List<ShortcutEntry> users) {
      // Room check run before each database access in this class.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // The whole list goes in one transaction, so a failure on any entry also rolls back the
         // entries before it.
         this.__insertionAdapterOfShortcutEntry.insert(users);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void deleteAll(List<ShortcutEntry> users) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // handleMultiple runs the DELETE once per entry; inside the transaction, either all the
         // rows go or none do.
         this.__deletionAdapterOfShortcutEntry.handleMultiple(users);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void updateUsed(int id, boolean used) {
      this.__db.assertNotSuspendingTransaction();

      // Binds follow the SQL order, used first and then id. For example, updateUsed(7, true) runs
      // SET used=1 where id=7.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateUsed.acquire();
      _stmt.bindLong(1, (long)(used ? 1 : 0));
      _stmt.bindLong(2, id);
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         // Released after the transaction ends, even when the update throws, so the shared
         // statement can be acquired again.
         this.__preparedStmtOfUpdateUsed.release(_stmt);
      }

   }

   @Override
   public List<ShortcutEntry> getAll() {
      // Rows come back sorted by id.
      String _sql = "SELECT * FROM tb_functions ORDER BY id";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<ShortcutEntry> _result;
      try {
         // Indexes are looked up by name, so SELECT * column order does not matter; a missing
         // column throws.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
         int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
         int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
         int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
         int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
         // Sized from the row count so the list does not regrow while filling.
         _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            // Arguments follow the ShortcutEntry constructor's order, with used turned back into a
            // boolean.
            ShortcutEntry _item = new ShortcutEntry(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfIconUrl), _cursor.getString(_cursorIndexOfPicUrl), _cursor.getString(_cursorIndexOfType), _cursor.getInt(_cursorIndexOfGroup), _cursor.getString(_cursorIndexOfTarget), _cursor.getString(_cursorIndexOfBigPicUrl), _cursor.getInt(_cursorIndexOfUsed) != 0);
            _result.add(_item);
         }
      } finally {
         // Closed and released in finally so neither leaks when mapping a row throws.
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public List<ShortcutEntry> findByIds(int[] ids) {
      // Builds the IN clause with one placeholder per id. For ids 4, 9 and 2, the SQL is SELECT *
      // FROM tb_functions WHERE id IN (?,?,?) ORDER BY id. The ids are bound to positions 1 to 3,
      // and the rows return ordered 2, 4, 9 rather than in input order. A repeated id still yields
      // one row.
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT ");
      _stringBuilder.append("*");
      _stringBuilder.append(" FROM tb_functions WHERE id IN (");
      int _inputSize = ids.length;
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(") ORDER BY id");
      String _sql = _stringBuilder.toString();
      int _argCount = 0 + _inputSize;
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      // SQLite bind positions start at 1.
      int _argIndex = 1;

      for (int _item : ids) {
         _statement.bindLong(_argIndex, _item);
         ++_argIndex;
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<ShortcutEntry> _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
         int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
         int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
         int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
         int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
         _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            ShortcutEntry _item = new ShortcutEntry(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfIconUrl), _cursor.getString(_cursorIndexOfPicUrl), _cursor.getString(_cursorIndexOfType), _cursor.getInt(_cursorIndexOfGroup), _cursor.getString(_cursorIndexOfTarget), _cursor.getString(_cursorIndexOfBigPicUrl), _cursor.getInt(_cursorIndexOfUsed) != 0);
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public ShortcutEntry findByTarget(String target) {
      // Only the first matching row is mapped; any other rows with the same target are ignored.
      String _sql = "SELECT * FROM tb_functions WHERE target=?";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      // A null target binds NULL. In SQL, target=NULL is never true, so the method then returns
      // null.
      if (target == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, target);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      ShortcutEntry _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
         int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
         int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
         int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
         int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
         ShortcutEntry _item;
         if (_cursor.moveToFirst()) {
            _item = new ShortcutEntry(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfIconUrl), _cursor.getString(_cursorIndexOfPicUrl), _cursor.getString(_cursorIndexOfType), _cursor.getInt(_cursorIndexOfGroup), _cursor.getString(_cursorIndexOfTarget), _cursor.getString(_cursorIndexOfBigPicUrl), _cursor.getInt(_cursorIndexOfUsed) != 0);
         } else {
            // No matching row gives null, so callers must check the result.
            _item = null;
         }

         _result = _item;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public int countUsed() {
      String _sql = "SELECT COUNT(*) FROM tb_functions WHERE used=1";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      int _result;
      try {
         // COUNT(*) yields one row, so the 0 branch only covers an empty cursor.
         if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
         } else {
            _result = 0;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }
}

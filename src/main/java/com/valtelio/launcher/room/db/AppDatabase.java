package com.valtelio.launcher.room.db;

import androidx.room.RoomDatabase;

import account.login.FunctionDao;
import account.login.RecordDao;

/**
 * The app's Room database (genius.db): the function catalogue (tb_functions) and the stored
 * notifications (notify). Room loads the hand-written AppDatabase_Impl for it.
 */
public abstract class AppDatabase extends RoomDatabase {

    public abstract FunctionDao functionDao();

    public abstract RecordDao recordDao();
}

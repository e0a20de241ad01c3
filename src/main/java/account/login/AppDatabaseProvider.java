/*
 * Lazily builds one Room AppDatabase for the process and returns that same object on every later
 * call to getDatabase. A double-checked lock on the static instance guards the first build. The
 * volatile field lets calls after the build read the database without taking the lock. The
 * database permits queries on the main thread.
 */
package account.login;

import androidx.annotation.Keep;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.valtelio.launcher.room.db.AppDatabase;

@Keep
public final class AppDatabaseProvider {
    
    public static final AppDatabaseProvider instance;
    private static volatile AppDatabase database;


    public static final AppDatabase getDatabase(Context appContext) {
        AppDatabase appDatabase = database;
        if (appDatabase == null) {
            synchronized(instance) {
                // Checked again under the lock, so a thread that waited here takes the database
                // the first one built.
                appDatabase = database;
                if (appDatabase == null) {
                    // Builds from the application context, so a short-lived caller context is not
                    // the one the database keeps.
                    RoomDatabase roomDatabase = Room.databaseBuilder(appContext.getApplicationContext(), AppDatabase.class, "genius.db").allowMainThreadQueries().build();
                    database = (AppDatabase)roomDatabase;
                    appDatabase = (AppDatabase)roomDatabase;
                }
            }
        }

        return appDatabase;
    }

    private AppDatabaseProvider() {
    }


    static {
        AppDatabaseProvider provider = new AppDatabaseProvider();
        instance = provider;
    }
}

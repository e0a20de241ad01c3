package account.login

import android.content.Context

/**
 * The captured notifications, stored in the Room table `notify` through RecordDao. Rows are kept
 * for KEEP_HOURS; a new row is unread (state 1) until markAllRead.
 */
class NotificationRepository private constructor() {

    private fun dao(context: Context): RecordDao = AppDatabaseProvider.getDatabase(context).recordDao()

    /**
     * One map per notification id with unread rows, newest id first; each maps the id to all of
     * that id's rows in the window, newest first.
     */
    fun getNotifications(context: Context): ArrayList<HashMap<Int, List<NotifyData>>> {
        val now = System.currentTimeMillis()
        val dao = dao(context)
        val result = ArrayList<HashMap<Int, List<NotifyData>>>()
        // findPageBefore(state, now, hours): one row per id with that state inside the window
        for (head in dao.findPageBefore(STATE_UNREAD, now, KEEP_HOURS)) {
            result.add(hashMapOf(head.id to dao.findPageAfter(head.id, now, KEEP_HOURS)))
        }
        return result
    }

    /**
     * The rows of one notification id inside the window, newest first.
     */
    fun getNotifications(context: Context, id: Int): List<NotifyData> {
        // findPageAfter(id, now, hours)
        return dao(context).findPageAfter(id, System.currentTimeMillis(), KEEP_HOURS)
    }

    fun queryNotifications(context: Context, id: Int): List<NotifyData> {
        return dao(context).findByType(id)
    }

    /**
     * NotificationHelper fills the item as: title = sbn key, content = title, source = text,
     * url = package name.
     */
    fun insert(context: Context, item: NotificationItem) {
        dao(context).insertAll(NotifyData(item.id, item.title, item.content, item.source, item.url, item.timestamp, item.icon, item.status))
    }

    /**
     * Drops the rows older than the window.
     */
    fun clearAll(context: Context) {
        // updateState(now, hours) runs the DELETE of rows older than `hours`
        dao(context).updateState(System.currentTimeMillis(), KEEP_HOURS)
    }

    fun markAllRead(context: Context) {
        val dao = dao(context)
        val read = ArrayList<NotifyData>()
        for (head in dao.findPageBefore(STATE_UNREAD, System.currentTimeMillis(), KEEP_HOURS)) {
            for (row in dao.findByType(head.id)) {
                read.add(row.copy(row.id, row.sbnKey, row.title, row.text, row.pkgName, row.receiveTime, row.icon, STATE_READ))
            }
        }
        // INSERT OR REPLACE: each read copy replaces its row (keyed by receive_time)
        dao.insertAll(*read.toTypedArray())
    }

    companion object {
        private const val STATE_UNREAD = 1
        private const val STATE_READ = 0
        private const val KEEP_HOURS = 72

        @Volatile
        private var instance: NotificationRepository? = null

        @JvmStatic
        fun getInstance(): NotificationRepository {
            return instance ?: synchronized(this) {
                instance ?: NotificationRepository().also { instance = it }
            }
        }
    }
}

/*
 * Turns a posted StatusBarNotification into a stored NotificationItem and later reopens the app it
 * came from. The class is a process-wide singleton. saveNotification clears the repository and
 * inserts one record, and while building it caches the notification's content PendingIntent in
 * memory under the notification id. openNotification looks up the first stored record for an id,
 * launches its package, and then sends the cached intent if one exists. The intent cache lives
 * only in this instance's memory, so after the process restarts only the package launch takes
 * place.
 */
package com.valtelio.launcher.remind.notify

import account.login.AppContextHolder
import account.login.IntentLauncher
import account.login.NotificationItem
import account.login.NotificationRepository
import account.login.NotifyData
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Build
import android.service.notification.StatusBarNotification
import java.util.regex.Matcher
import java.util.regex.Pattern

class NotificationHelper private constructor() {

    /**
     * The map is created on first put. A later put for the same id replaces the earlier intent.
     */
    private var pendingIntents: HashMap<Int, PendingIntent>? = null

    fun putPendingIntent(id: Int, intent: PendingIntent?) {
        if (pendingIntents == null) {
            pendingIntents = HashMap();
        }
        // A null intent is not stored, and any intent already cached under that id is kept.
        intent?.apply {
            pendingIntents?.put(id, intent)
        }
    }

    fun getPendingIntent(id: Int): PendingIntent? {
        return pendingIntents?.get(id)
    }

    /**
     * On API 23 and later, the large Icon is loaded as a drawable and drawn into a new bitmap.
     * Below that, the legacy bitmap is read from the extras. The result is null when there is no
     * large icon.
     */
    fun getNotificationIcon(sbn: StatusBarNotification): Bitmap? {
        val extras = sbn.notification.extras

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (sbn.notification.getLargeIcon() != null) {
                drawableToBitmap(sbn.notification.getLargeIcon().loadDrawable(AppContextHolder.getContext()))
            } else {
                null
            }
        } else {
            extras.getParcelable(Notification.EXTRA_LARGE_ICON)
        }
    }


    /**
     * The drawable must be non-null and have a positive intrinsic size. Opaque drawables use
     * RGB_565 at 2 bytes per pixel and others use ARGB_8888 at 4, so a 48×48 translucent icon
     * takes 9216 bytes.
     */
    fun drawableToBitmap(drawable: Drawable?): Bitmap {
        val width = drawable?.intrinsicWidth!!
        val height = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(width, height,
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    fun getTitle(sbn:StatusBarNotification):String?{
        // Read as a CharSequence, since a styled title is not a String
        return sbn.notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
    }

    fun getContentText(sbn: StatusBarNotification): String? {
        return sbn.notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
    }

    fun extractDigits(msg: String): String {
        // Every character that is not a digit is removed, so "Code: 12-34" becomes "1234" and a
        // string with no digits becomes "".
        val pat: Pattern = Pattern.compile("[^0-9]")
        val microMatcher: Matcher = pat.matcher(msg)
        return microMatcher.replaceAll("").trim()
    }

    companion object {
        /**
         * Volatile together with the second null check inside synchronized makes sure only one
         * instance is created, and that other threads see it fully built.
         */
        @Volatile
        private var instance: NotificationHelper? = null

        fun getInstance(): NotificationHelper {
            return instance ?: synchronized(this) {
                instance ?: NotificationHelper().also { instance = it }
            }
        }

    }

    fun openNotification(ctx: Context, id: Int) {
        val pIntent = getPendingIntent(id)
        if (pIntent == null) {
            openTarget(ctx, id)
        } else {
            // The target app is launched first, then the stored intent is sent. One that its app
            // has cancelled since is skipped.
            openTarget(ctx, id)
            try {
                pIntent.send()
            } catch (ignored: PendingIntent.CanceledException) {
            }
        }
    }

    /**
     * 跳转到指定的notification
     */
    fun openTarget(ctx: Context, id: Int) {
        val lis = NotificationRepository.getInstance()
                .queryNotifications(ctx, id)
        // Only the first stored record for the id is used (none: nothing to open); its pkgName
        // must be set.
        val data = lis.firstOrNull() ?: return
        IntentLauncher.launchPackage(ctx, data.pkgName!!)
    }

    // 保存通知到本地
    fun saveNotification(notification: StatusBarNotification) {
        NotificationRepository.getInstance()
            .clearAll(AppContextHolder.getApplicationContext())
        NotificationRepository.getInstance()
            .insert(AppContextHolder.getApplicationContext(), buildNotificationRecord(notification))
    }

    /**
     * Besides building the record, this caches the content intent. The record stores the key in
     * title, the package name in url, the content text in source and the title in content, with
     * status set to 1.
     */
    private fun buildNotificationRecord(notification: StatusBarNotification): NotificationItem {
        putPendingIntent(notification.id, notification.getNotification().contentIntent)
        val noti = NotificationItem()
        noti.icon = getNotificationIcon(notification)
        noti.id = notification.id
        noti.title = notification.getKey()
        noti.url = notification.packageName
        noti.timestamp = notification.postTime
        noti.status = 1
        noti.source = getContentText(notification)
        noti.content = getTitle(notification)
        return noti
    }
}

/*
 * Runs as a sticky foreground service that turns system events into analytics events and
 * ElfManager calls. onCreate starts the foreground notification, restarts the notification
 * listener when needed, registers one EventMonitor callback for twenty event types, and starts a
 * 200 ms polling loop. Callbacks send analytics at once and post ElfManager work to a shared
 * main-looper handler. The battery level lives in a companion field that the charging callbacks
 * read. Unlocking the device starts a chain that may fetch weather, then news, and otherwise ends
 * by posting ContextRunnable; onDestroy unregisters the callbacks and clears the handler, which
 * also ends the polling loop.
 */
package com.valtelio.launcher.remind.service

import account.login.AppContextHolder
import account.login.AppPrefs
import account.login.Analytics
import account.login.CalendarEvent
import account.login.ClipboardSettings
import account.login.ElfManager
import account.login.EventMonitor
import account.login.GlobalProp
import account.login.IntentLauncher
import account.login.MonitorEvents
import account.login.NewsItem
import account.login.NewsRepo
import account.login.SignalEvents
import account.login.WeatherCode
import account.login.WeatherInfo
import account.login.WeatherRepo

import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.text.format.DateUtils

import com.valtelio.launcher.remind.notify.NotificationService

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Offers no binding interface; all of its work is driven by EventMonitor callbacks and the handler
 * loop set up in onCreate.
 */
class AppRemindMonitorService : Service() {

    /**
     * Shared by every callback, the polling loop and the fetch listeners, so ElfManager calls run
     * on the main thread whichever thread delivered the event; onDestroy clears it with one call.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Arms the one-shot low-battery reminder: set when the level is seen above the threshold,
     * cleared when the reminder is shown. It starts false, so a service started below the
     * threshold shows no reminder until the level first rises above it.
     */
    private var batteryAlerted = false

    /**
     * Blocks a new weather or news fetch while one is in flight. It is volatile because it is set
     * on a Default-dispatcher coroutine and cleared from fetch listeners, which may run on other
     * threads.
     */
    @Volatile
    private var fetching = false

    override fun onCreate() {
        super.onCreate()
        // Called before any other setup, so the service is in the foreground before receivers and
        // polling start.
        RemindNotification.startForeground(this)
        checkRunningService()
        // The service itself, captured by the callback object, the fetch chain and the polling
        // runnable.
        val context = this
        registerReceivers(context)
        // Polling starts last, after the RECORD and VPN callbacks it reaches through getCallback
        // have been registered.
        schedulePolling(context)
    }

    override fun onBind(intent: Intent): IBinder? {
        // Binding is not supported, so clients can only start the service.
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        EventMonitor.getInstance().unregisterAll(this)
        // Passing null removes every pending runnable on this handler, including the
        // self-reposting polling loop and any queued ElfManager posts.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With START_STICKY the system recreates the service after killing it, which runs onCreate
        // again and repeats the registration and polling setup.
        return START_STICKY
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwards the new configuration so ElfManager can react to changes the service receives.
        ElfManager.getInstance(applicationContext).onConfigurationChanged(newConfig)
    }

    // Restarts the notification listener when it is not running in this process.
    private fun checkRunningService() {
        val target = ComponentName(this, NotificationService::class.java)
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        var alive = false
        // A null list leaves the listener alone instead of toggling it.
        val services = manager.getRunningServices(Int.MAX_VALUE) ?: return

        for (entry in services) {
            // The component and the pid must both match, so a listener running in another process
            // counts as not alive.
            if (entry.service == target && entry.pid == Process.myPid()) {
                alive = true
            }
        }

        if (!alive) {
            toggleNotificationService()
        }
    }

    // Switches the listener component off and on again.
    private fun toggleNotificationService() {
        val comp = ComponentName(this, NotificationService::class.java)
        val pm = packageManager
        // Disable comes first, so the enable that follows is a real state change; DONT_KILL_APP
        // keeps this process alive while the setting flips. In the reverse order the component
        // would end up disabled.
        pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    }

    private fun registerReceivers(context: Context) {
        // Builds one EventMonitor with twenty event types and a single callback object, then
        // registers it; onDestroy undoes this with unregisterAll. Overrides that only call super
        // add nothing of their own.
        EventMonitor.Builder(context)
                .addEvent(MonitorEvents.EventType.WIFI_RECEIVER)
                .addEvent(MonitorEvents.EventType.NETWORK_STATE_CHANGE)
                .addEvent(MonitorEvents.EventType.PACKAGE_RECEIVER)
                .addEvent(MonitorEvents.EventType.SCREEN_STATE_CHANGE)
                .addEvent(MonitorEvents.EventType.BATTERY_RECEIVER)
                .addEvent(MonitorEvents.EventType.ALARM_RECEIVER)
                .addEvent(MonitorEvents.EventType.CALENDAR_RECEIVER)
                .addEvent(MonitorEvents.EventType.PHONE_STATE_CHANGE)
                .addEvent(MonitorEvents.EventType.NOTIFICATION_STATE_CHANGE)
                .addEvent(MonitorEvents.EventType.PHONE_SIGNAL_STATE_CHANGE)
                .addEvent(MonitorEvents.EventType.FLASH_LIGHT_STATE_CHANGE)
                .addEvent(MonitorEvents.EventType.RECORD_STATE_CHANGE)
                .addEvent(MonitorEvents.EventType.CAMERA_STATE_CHANGE)
                .addEvent(MonitorEvents.EventType.NET_RECEIVER_CHANGE)
                .addEvent(MonitorEvents.EventType.HEADSET_STATE_CHANGE)
                .addEvent(MonitorEvents.EventType.BLUETOOTH_STATE_CHANGE)
                .addEvent(MonitorEvents.EventType.NFC_STATE_CHANGE)
                .addEvent(MonitorEvents.EventType.HOTSPOT_STATE_CHANGE)
                .addEvent(MonitorEvents.EventType.AIRPLANE_STATE_CHANGE)
                .addEvent(MonitorEvents.EventType.VPN_STATE_CHANGE)
                .addCallback(object : EventMonitor.EventCallback() {
                    override fun onNetworkLost() {
                        super.onNetworkLost()
                        // Every analytics event uses module app_remind_service with its own name,
                        // type and style strings.
                        Analytics.moduleEvent("app_remind_service").setName("onCloseNetWork").setType("network_close").setStyle("network").send()
                        handler.post {
                            // The same card method serves a lost network, Wi-Fi and mobile data,
                            // told apart by the string argument.
                            ElfManager.getInstance(applicationContext).showNetworkChangeCard("close")
                        }
                    }

                    override fun onAlarmTriggered(triggerAtMillis: Long) {
                        super.onAlarmTriggered(triggerAtMillis)
                        Analytics.moduleEvent("app_remind_service").setName("onAlarmRemind").setType("alarm_remind").setStyle("alarm_remind").send()
                        handler.post {
                            ElfManager.getInstance(applicationContext).postAlarmPanel()
                        }
                    }

                    override fun onBatteryLow() {
                        super.onBatteryLow()
                        // Low and okay battery states only go to analytics; the low-battery card
                        // comes from onBatteryLevelChanged.
                        Analytics.moduleEvent("app_remind_service").setName("onBatteryLow").setType("battery_low").setStyle("battery_low").send()
                    }

                    override fun onScreenOn() {
                        super.onScreenOn()
                        Analytics.moduleEvent("app_remind_service").setName("onScreenOn").setType("screen_on").setStyle("screen_on").send()
                    }

                    override fun onConnectivityChanged(connected: Boolean) {
                        super.onConnectivityChanged(connected)
                    }

                    override fun onClipboardChanged(text: String) {
                        super.onClipboardChanged(text)
                        // The copied text is forwarded only when the clipboard setting is on; the
                        // analytics event is sent either way.
                        if (ClipboardSettings.isEnabled()) {
                            EventMonitor.getInstance().notifyClipboardCopy(context, text)
                        }
                        Analytics.moduleEvent("app_remind_service").setName("onClipBoardChange").setType("clip_board").setStyle("clip_board").send()
                    }

                    override fun onNotificationPosted(sbn: StatusBarNotification) {
                        super.onNotificationPosted(sbn)
                        Analytics.moduleEvent("app_remind_service").setName("addNotification").setType("notification_add").setStyle("notification_add").send()
                        handler.post {
                            ElfManager.getInstance(applicationContext).showNotificationAddCard()
                        }
                    }

                    override fun onScreenOff() {
                        super.onScreenOff()
                        Analytics.moduleEvent("app_remind_service").setName("onScreenOff").setType("screen_off").setStyle("screen_off").send()
                    }

                    override fun onSignalLevelChanged(level: Int) {
                        super.onSignalLevelChanged(level)
                    }

                    override fun onRecordingChanged(recording: Boolean) {
                        super.onRecordingChanged(recording)
                    }

                    override fun onBatteryOkay() {
                        super.onBatteryOkay()
                        Analytics.moduleEvent("app_remind_service").setName("onBatteryOk").setType("battery_ok").setStyle("battery_ok").send()
                    }

                    override fun onCallEnded() {
                        super.onCallEnded()
                        Analytics.moduleEvent("app_remind_service").setName("onCallDisconnect").setType("call_disconnect").setStyle("call_disconnect").send()
                        handler.post {
                            // The three call-state callbacks call the phone card with off, goon or
                            // ringing.
                            ElfManager.getInstance(applicationContext).showPhoneCallCard("off")
                        }
                    }

                    override fun onSignalStrengthChanged(signalStrength: SignalEvents.Strength?, signalLevel: Int) {
                        super.onSignalStrengthChanged(signalStrength, signalLevel)
                        Analytics.moduleEvent("app_remind_service").setName("onSignalStrengthsChanged").setType("signal_change").setStyle("signal_change").send()
                    }

                    override fun onPowerDisconnected() {
                        super.onPowerDisconnected()
                        Analytics.moduleEvent("app_remind_service").setName("onPowerDisconnect").setType("power_disconnect").setStyle("power_disconnect").send()
                        handler.post {
                            // Passes the last level stored by onBatteryLevelChanged, which is 0 if
                            // no level has arrived yet.
                            ElfManager.getInstance(applicationContext).dismissChargingRemind(mBatteryLevel)
                        }
                    }

                    override fun onHeadsetStateChanged(plugged: Boolean) {
                        super.onHeadsetStateChanged(plugged)
                        // Wired headsets and Bluetooth headsets both lead to the same connect and
                        // disconnect cards.
                        handler.post {
                            if (plugged) {
                                ElfManager.getInstance(applicationContext).showHeadsetConnectCard()
                            } else {
                                ElfManager.getInstance(applicationContext).showHeadsetDisconnectCard()
                            }
                        }
                    }

                    override fun onCalendarReminder(event: CalendarEvent) {
                        super.onCalendarReminder(event)
                        Analytics.moduleEvent("app_remind_service").setName("onCalendarRemind").setType("calendar_remind").setStyle("calendar_remind").send()
                        handler.post {
                            ElfManager.getInstance(applicationContext).showScheduleRemind(event)
                        }
                    }

                    override fun onBatteryLevelChanged(level: Int) {
                        super.onBatteryLevelChanged(level)
                        // Stored first, so the power callbacks and the posts below read the new
                        // level.
                        mBatteryLevel = level
                        Analytics.moduleEvent("app_remind_service").setName("onBatteryChange").setType("battery_change").setStyle("battery_change").send()
                        val globalProp = GlobalProp.getInstance(AppContextHolder.get())
                        val threshold = globalProp.batteryThreshold()
                        // Example with threshold 20: level 25 arms the flag and posts an update; a
                        // drop to 20 shows the low-power reminder once and disarms; 19 and 18 then
                        // post nothing until a level above 20 arms it again. A threshold of 0 or
                        // less turns the reminder off and every level is posted as an update.
                        if (threshold <= 0) {
                            handler.post {
                                ElfManager.getInstance(applicationContext).updateChargingLevel(mBatteryLevel)
                            }
                        } else if (mBatteryLevel > threshold) {
                            batteryAlerted = true
                            handler.post {
                                ElfManager.getInstance(applicationContext).updateChargingLevel(mBatteryLevel)
                            }
                        } else if (batteryAlerted) {
                            batteryAlerted = false
                            handler.post {
                                ElfManager.getInstance(applicationContext).showLowPowerRemind(mBatteryLevel)
                            }
                        }
                    }

                    override fun onBluetoothStateChanged(enabled: Boolean) {
                        super.onBluetoothStateChanged(enabled)
                        // Only switching Bluetooth off shows a card; switching it on does nothing
                        // here.
                        if (!enabled) {
                            handler.post {
                                ElfManager.getInstance(applicationContext).showBluetoothCloseCard()
                            }
                        }
                    }

                    override fun onConnectionTypeChanged(wifi: Boolean, mobile: Boolean) {
                        super.onConnectionTypeChanged(wifi, mobile)
                    }

                    override fun onBluetoothHeadsetChanged(active: Boolean) {
                        super.onBluetoothHeadsetChanged(active)
                        handler.post {
                            if (active) {
                                ElfManager.getInstance(applicationContext).showHeadsetConnectCard()
                            } else {
                                ElfManager.getInstance(applicationContext).showHeadsetDisconnectCard()
                            }
                        }
                    }

                    override fun onStateWithMessage(merge: Boolean, message: String) {
                        super.onStateWithMessage(merge, message)
                    }

                    override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                        super.onTorchModeChanged(cameraId, enabled)
                        handler.post {
                            // cameraId is ignored; only the on or off state is passed.
                            ElfManager.getInstance(applicationContext).setFlashLightOnVisible(enabled)
                        }
                        Analytics.moduleEvent("app_remind_service").setName("onTorchModeChanged").setType("torch_change").setStyle("torch_change").send()
                    }

                    override fun onWifiConnected() {
                        super.onWifiConnected()
                        Analytics.moduleEvent("app_remind_service").setName("onOpenWifi").setType("wifi_open").setStyle("wifi").send()
                        handler.post {
                            ElfManager.getInstance(applicationContext).showNetworkChangeCard("wifi")
                        }
                    }

                    override fun onCameraInUseChanged(inUse: Boolean) {
                        super.onCameraInUseChanged(inUse)
                    }

                    override fun onVpnStateChanged(active: Boolean) {
                        super.onVpnStateChanged(active)
                    }

                    override fun onNotificationRemoved(sbn: StatusBarNotification) {
                        super.onNotificationRemoved(sbn)
                        Analytics.moduleEvent("app_remind_service").setName("removeNotification").setType("notification_remove").setStyle("notification_remove").send()
                        handler.post {
                            ElfManager.getInstance(applicationContext).showNotificationRemoveCard()
                        }
                    }

                    override fun onPowerConnected() {
                        super.onPowerConnected()
                        Analytics.moduleEvent("app_remind_service").setName("onPowerConnect").setType("power_connect").setStyle("power_connect").send()
                        handler.post {
                            ElfManager.getInstance(applicationContext).showChargingRemind(mBatteryLevel)
                        }
                    }

                    override fun onWifiStateChanged(active: Boolean) {
                        super.onWifiStateChanged(active)
                    }

                    override fun onMobileConnected() {
                        super.onMobileConnected()
                        Analytics.moduleEvent("app_remind_service").setName("onOpenMobile").setType("mobileData_open").setStyle("mobileData").send()
                        handler.post {
                            ElfManager.getInstance(applicationContext).showNetworkChangeCard("mobile")
                        }
                    }

                    override fun onCallOffhook() {
                        super.onCallOffhook()
                        Analytics.moduleEvent("app_remind_service").setName("onCallActive").setType("call_active").setStyle("call_active").send()
                        handler.post {
                            ElfManager.getInstance(applicationContext).showPhoneCallCard("goon")
                        }
                    }

                    override fun onCallRinging() {
                        super.onCallRinging()
                        Analytics.moduleEvent("app_remind_service").setName("onCallRing").setType("call_ring").setStyle("call_ring").send()
                        handler.post {
                            ElfManager.getInstance(applicationContext).showPhoneCallCard("ringing")
                        }
                    }

                    override fun onPackageAdded() {
                        super.onPackageAdded()
                        Analytics.moduleEvent("app_remind_service").setName("onInstall").setType("app_install").setStyle("install").send()
                        handler.post {
                            // Install and reinstall both call showAppInstallCard with the same
                            // argument.
                            ElfManager.getInstance(applicationContext).showAppInstallCard("*")
                        }
                    }

                    override fun onPackageReplaced() {
                        super.onPackageReplaced()
                        Analytics.moduleEvent("app_remind_service").setName("onReplaceInstall").setType("app_replaceInstall").setStyle("replaceInstall").send()
                        handler.post {
                            ElfManager.getInstance(applicationContext).showAppInstallCard("*")
                        }
                    }

                    override fun onAirplaneModeChanged(enabled: Boolean) {
                        super.onAirplaneModeChanged(enabled)
                    }

                    override fun onPackageRemoved() {
                        super.onPackageRemoved()
                        Analytics.moduleEvent("app_remind_service").setName("onUninstall").setType("app_uninstall").setStyle("uninstall").send()
                        handler.post {
                            ElfManager.getInstance(applicationContext).showAppUninstallCard("*")
                        }
                    }

                    override fun onUserPresent() {
                        super.onUserPresent()
                        Analytics.moduleEvent("app_remind_service").setName("onScreenUnlock").setType("screen_unlock").setStyle("screen_unlock").send()
                        // Each unlock is the only entry point to the weather and news chain.
                        checkWeatherAndNews(context)
                    }

                    override fun onNfcStateChanged(active: Boolean) {
                        super.onNfcStateChanged(active)
                    }

                    override fun onWifiStateCodeChanged(state: Int) {
                        super.onWifiStateCodeChanged(state)
                        // The raw state code becomes part of the type, for example state 3 gives
                        // wifi_3.
                        Analytics.moduleEvent("app_remind_service").setName("wifiState").setType("wifi_" + state).setStyle("wifi").send()
                    }
                })
                .register()
    }

    // Shows the weather once a day inside its time window, otherwise falls back to the news.
    private fun checkWeatherAndNews(context: Context) {
        // Checked before launching, so an unlock during a running fetch does nothing, not even the
        // deferred task.
        if (fetching) return
        GlobalScope.launch(Dispatchers.Default) {
            val cal = Calendar.getInstance()
            // Time since midnight in ms; 08:30:15.250 gives 28,800,000 + 1,800,000 + 15,000 + 250
            // = 30,615,250.
            val nowMs = cal.get(Calendar.HOUR_OF_DAY) * 3_600_000L +
                    cal.get(Calendar.MINUTE) * 60_000L +
                    cal.get(Calendar.SECOND) * 1000L +
                    cal.get(Calendar.MILLISECOND)
            val lastRequest = AppPrefs.getLastWeatherRequestTime()
            val globalProp = GlobalProp.getInstance(context)
            val window = globalProp.weatherWindows()
            // The window is read as [window[0], window[1]) in ms since midnight, and a request
            // time stored today closes it, so the weather is fetched at most once per day on this
            // path.
            val insideWindow = !DateUtils.isToday(lastRequest) &&
                    window[0] <= nowMs && window[1] > nowMs
            if (insideWindow) {
                // Set only on this branch; the paths below that go straight to news or to the
                // deferred task leave it unchanged.
                fetching = true
                WeatherRepo.fetchWeather(object : WeatherRepo.Listener {
                    override fun onLoaded(info: WeatherInfo) {
                        // Cleared first, so a news fetch started below keeps its own flag.
                        fetching = false
                        if (info.weatherCode == WeatherCode.OTHERS) {
                            fetchNews(context, nowMs)
                        } else {
                            handler.post {
                                ElfManager.getInstance(applicationContext).showWeatherRemind(info)
                            }
                        }
                        // Stored after both outcomes of onLoaded, including the OTHERS fallback to
                        // news, so the day's weather window closes. onEmpty stores nothing, so the
                        // next unlock inside the window tries again.
                        AppPrefs.setLastWeatherRequestTime(System.currentTimeMillis())
                    }

                    override fun onEmpty() {
                        fetching = false
                        fetchNews(context, nowMs)
                    }
                })
                // Leaves the coroutine so the fallback below does not run alongside the fetch.
                return@launch
            }
            // Outside the weather window, news is tried only if more than an hour has passed since
            // the last weather request; a request 90 minutes ago gives 5,400,000 > 3,600,000 and
            // goes to news.
            if (cal.timeInMillis - lastRequest > 3_600_000L) {
                fetchNews(context, nowMs)
            } else {
                dispatchDeferredTask(context)
            }
        }
    }

    // currentTimeMs is the time elapsed since midnight.
    private fun fetchNews(context: Context, currentTimeMs: Long) {
        val lastRequest = AppPrefs.getLastNewsRequestTime()
        val globalProp = GlobalProp.getInstance(AppContextHolder.get())
        val window = globalProp.newsWindows()
        // The same once-a-day test as the weather, using newsWindows() and the last news request
        // time; currentTimeMs must be on the same since-midnight scale as the window bounds.
        val inWindow = !DateUtils.isToday(lastRequest) &&
                window[0] <= currentTimeMs && window[1] > currentTimeMs
        if (inWindow) {
            fetching = true
            NewsRepo.getInstance().getNewsList(context, object : NewsRepo.Listener {
                override fun onLoaded(items: List<NewsItem>) {
                    handler.post {
                        ElfManager.getInstance(applicationContext).showNewsRemind(items)
                    }
                    // The time is stored only for a loaded list, so onEmpty leaves the day's news
                    // window open.
                    AppPrefs.setLastNewsRequestTime(System.currentTimeMillis())
                    fetching = false
                }

                override fun onEmpty() {
                    fetching = false
                    // An empty result ends in the deferred task, as the out-of-window branch does.
                    dispatchDeferredTask(context)
                }
            })
        } else {
            dispatchDeferredTask(context)
        }
    }

    private fun dispatchDeferredTask(context: Context) {
        // Posts through a new main-looper Handler rather than the field, so
        // removeCallbacksAndMessages in onDestroy does not cancel it.
        Handler(Looper.getMainLooper()).post(ContextRunnable(context))
    }

    /**
     * Nested class that keeps only the given context and none of the service's fields.
     */
    private class ContextRunnable(private val context: Context) : Runnable {
        override fun run() {
            IntentLauncher.openNotifications(context)
        }
    }

    // Polls the record and VPN states every 200 ms.
    private fun schedulePolling(context: Context) {
        handler.postDelayed(object : Runnable {
            override fun run() {
                // Below API 24 the record state comes from polling: the canRecordAudio result is
                // inverted, so false is reported as recording.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    val recording = EventMonitor.getInstance().canRecordAudio(context)
                    EventMonitor.getInstance().getCallback(MonitorEvents.EventType.RECORD_STATE_CHANGE).onRecordingChanged(!recording)
                }
                // The VPN state is reported on every tick, whether or not it changed.
                val vpnUp = EventMonitor.getInstance().isVpnActive
                EventMonitor.getInstance().getCallback(MonitorEvents.EventType.VPN_STATE_CHANGE).onVpnStateChanged(vpnUp)
                // Removing itself before re-posting leaves exactly one pending copy of the loop
                // after each run.
                handler.removeCallbacks(this)
                // The loop repeats until onDestroy clears the handler.
                handler.postDelayed(this, 200)
            }
        }, 200)
    }

    companion object {
        /**
         * Kept in the companion, so the value outlives a single service instance and a recreated
         * service starts from the last level seen; it stays 0 until the first level change.
         */
        private var mBatteryLevel: Int = 0
    }
}

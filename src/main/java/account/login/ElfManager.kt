/*
 * Shows and manages one floating companion overlay. A singleton that must be created on the main
 * thread reads an animation config from assets, builds a FloatingElf bounded by the screen plus
 * navigation bar, and registers a receiver for screen on/off. Two volatile companion flags,
 * screenOn and portrait, track screen and orientation state: the elf is restored only while both
 * are true and is dismissed otherwise. The public show and update methods may be called from any
 * thread after getInstance has run: each one either does its view work inline on the main looper
 * or posts the same work to the main-looper handler. Reminder panels are views handed to
 * showInfoView, each with an analytics report; event cards are AnimationConfig states looked up by
 * key.
 */
package account.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.apusapps.genius.R
import com.umeng.analytics.MobclickAgent
import com.valtelio.launcher.business.MainActivity
import com.valtelio.launcher.business.home.NewsSectionBinder
import com.valtelio.launcher.business.service.usage.AppWatcherService
import java.lang.ref.WeakReference

/**
 * 悬浮精灵管理
 */
class ElfManager private constructor(context: Context) {
    /**
     * Bound to the main looper, so work posted from other threads runs where views may be touched;
     * it also carries the repeating companion-time save message started in onShow.
     */
    private val handler = PeriodicHandler(Looper.getMainLooper())
    private val screenReceiver: BroadcastReceiver
    private val context: Context
    private val elfView: FloatingElf
    /**
     * Weak, so a charging panel that is no longer referenced elsewhere can be collected; the
     * level-update and dismiss paths then simply find nothing and do nothing.
     */
    private var chargingView: WeakReference<View>? = null
    /**
     * Milliseconds since boot from uptimeMillis, which does not count deep sleep.
     */
    private val createTime: Long
    /**
     * Parsed once in init; its lookups return null when no state matches, and every card method
     * treats null as "show no card".
     */
    private val animConfig: AnimationConfig

    /**
     * Rebuilds the menu from getBoundFunctions, so the order of the stored bound ids becomes the
     * menu order; getInstance calls this once, right after construction.
     */
    fun showFunctionList() {
        val menuItems = getBoundFunctions(context)
        elfView.setMenuItems(menuItems)
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Any orientation other than portrait hides the elf even while the screen is on; a return
        // to portrait restores it only if the screen is on, the same screenOn && portrait gate
        // that getInstance and showFunctionCard use.
        if (Configuration.ORIENTATION_PORTRAIT != newConfig.orientation) {
            portrait = false
            elfView.dismiss()
        } else {
            portrait = true
            if (screenOn) {
                elfView.restoreElf()
            }
        }
    }

    fun onScreenOff() {
        // The flag is cleared before the dismiss runs, so showFunctionCard, which checks it before
        // posting, drops cards requested from this point on.
        screenOn = false
        // Dismissal touches the overlay window, so it must run on the main thread: inline when
        // already there, otherwise posted to the handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            elfView.dismiss()
        } else {
            handler.post(Runnable { elfView.dismiss() })
        }
    }

    fun onScreenOn() {
        // The flag is set even in landscape, so that a later rotation to portrait in
        // onConfigurationChanged knows the screen is on and restores the elf.
        screenOn = true
        if (!portrait) {
            return
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            startElf()
        } else {
            handler.post { startElf() }
        }
    }

    /**
     * Reached only through onScreenOn, after its portrait check; it starts the monitor and watcher
     * services before the elf is restored.
     */
    private fun startElf() {
        RemindServiceStarter.getInstance().startMonitorService(context)
        AppWatcherService.startWatcher(context)
        elfView.restoreElf()
    }

    fun postAlarmPanel() {
        // Same dispatch used by every public show and update method below: run inline on the main
        // looper, otherwise post to the main-looper handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showAlarmPanel()
        } else {
            handler.post(Runnable { showAlarmPanel() })
        }
    }

    private fun showAlarmPanel() {
        val contentView: View = AlarmView(context)
        // A tap anywhere on the alarm panel closes it; unlike the other panels, showInfoView gets
        // no second argument here.
        contentView.setOnClickListener { elfView.hideInfoView() }
        elfView.showInfoView(contentView)
        reportLauncherShown("闹铃")
    }

    fun showLowPowerRemind(curPower: Int) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            buildLowPowerView(curPower)
        } else {
            handler.post(Runnable { buildLowPowerView(curPower) })
        }
    }

    private fun buildLowPowerView(curPower: Int) {
        // Inflated with a null parent; the view is only attached later, when showInfoView adds it.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val lowPowerView = inflater.inflate(R.layout.view_remind_low_power, null)
        val close = lowPowerView.findViewById<View>(R.id.iv_low_power_close)
        val power = lowPowerView.findViewById<TextView>(R.id.tv_low_power_energy_number)
        power.text = curPower.toString()
        val open = lowPowerView.findViewById<View>(R.id.tv_low_power_open)
        val ivLowPower = lowPowerView.findViewById<ImageView>(R.id.iv_low_power_prompt)
        ImageLoader.loadAssetDrawable(AppContextHolder.getApplicationContext(), ivLowPower, "assets", "ani/need_charge.png")
        val onClickListener = View.OnClickListener { elfView.hideInfoView() }
        power.text = curPower.toString()
        // The close icon and the open label share one listener, and both only hide the panel.
        close.setOnClickListener(onClickListener)
        open.setOnClickListener(onClickListener)
        elfView.showInfoView(lowPowerView, false)
        reportLauncherShown("充电")
    }

    fun showWeatherRemind(weather: WeatherInfo) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            buildWeatherView(weather)
        } else {
            handler.post { buildWeatherView(weather) }
        }
    }

    private fun buildWeatherView(weatherInfo: WeatherInfo) {
        val weatherView = WeatherView(context)
        weatherView.setWeather(weatherInfo)
        // One listener serves both the close button and the container. It always hides the panel
        // and opens the weather app only for the container. Example: a tap on close has v.id ==
        // R.id.close, so the panel is hidden and nothing is launched.
        val onClickListener = View.OnClickListener { v: View? ->
            elfView.hideInfoView()
            if (v?.id == R.id.cl_weather_container) {
                IntentLauncher.openWeatherApp(context)
            }
        }
        weatherView.findViewById<View>(R.id.close).setOnClickListener(onClickListener)
        weatherView.findViewById<View>(R.id.cl_weather_container).setOnClickListener(onClickListener)
        elfView.showInfoView(weatherView, false)
        reportLauncherShown("天气")
    }

    fun showNewsRemind(news: List<NewsItem>) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            buildNewsView(news)
        } else {
            handler.post { buildNewsView(news) }
        }
    }

    private fun buildNewsView(news: List<NewsItem>) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val newsView = inflater.inflate(R.layout.widget_news, null)
        // The binder gets its own shallow copy, so later changes to the caller's list do not reach
        // the bound section.
        val copy = ArrayList(news)
        NewsSectionBinder.instance.bindNewsSection(newsView, copy,
                object : NewsSectionBinder.OnNewsClickListener {
                    override fun onNewsClick(news: NewsItem) {
                        elfView.hideInfoView()
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(news.contentUrl))
                        // NEW_TASK is needed because context is the application context, not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }, object : NewsSectionBinder.OnMoreNewsClickListener {
            override fun onMoreClick() {
                elfView.hideInfoView()
                // The URL for "more" comes from the GlobalProp channel config of this context.
                val channelConfig = GlobalProp.getInstance(context)
                val uriMore = Uri.parse(channelConfig.newsMoreUrl)
                val intent = Intent(Intent.ACTION_VIEW, uriMore)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        })
        newsView.findViewById<View>(R.id.news_close).setOnClickListener { elfView.hideInfoView() }
        val ivNews = newsView.findViewById<ImageView>(R.id.iv_ani)
        ImageLoader.loadAssetDrawable(AppContextHolder.getApplicationContext(), ivNews, "assets", "ani/news.png")
        elfView.showInfoView(newsView, false)
        reportLauncherShown("新闻")
    }

    fun showScheduleRemind(calendarData: CalendarEvent) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            buildScheduleView(calendarData)
        } else {
            handler.post { buildScheduleView(calendarData) }
        }
    }

    private fun buildScheduleView(event: CalendarEvent) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val scheduleView = inflater.inflate(R.layout.view_reminder_schedule, null)
        val time = scheduleView.findViewById<TextView>(R.id.tv_schedule_time)
        time.text = TimeFormatter.instance.format(event.startTime)
        val tvSchedule = scheduleView.findViewById<TextView>(R.id.tv_schedule_title)
        tvSchedule.text = event.title
        // The detail label opens the calendar event by its id; the close icon only hides the
        // panel, because its id does not match.
        val onClickListener = View.OnClickListener { v: View? ->
            elfView.hideInfoView()
            if (v?.id == R.id.tv_schedule_detail_open) {
                IntentLauncher.openEvent(context, event.id)
            }
        }
        val detail = scheduleView.findViewById<TextView>(R.id.tv_schedule_detail_open)
        detail.setOnClickListener(onClickListener)
        scheduleView.findViewById<View>(R.id.iv_schedule_close).setOnClickListener(onClickListener)
        val ivSchedule = scheduleView.findViewById<ImageView>(R.id.iv_schedule_pet)
        ImageLoader.loadAssetDrawable(AppContextHolder.getApplicationContext(), ivSchedule, "assets", "ani/schedule.png")
        elfView.showInfoView(scheduleView, false)
        reportLauncherShown("日程")
    }

    fun showChargingRemind(curPower: Int) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            buildChargingView(curPower)
        } else {
            handler.post { buildChargingView(curPower) }
        }
    }

    private fun buildChargingView(curPower: Int) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.view_remind_power_connect, null)
        val close = contentView.findViewById<View>(R.id.iv_low_power_close)
        val power = contentView.findViewById<TextView>(R.id.tv_power_level)
        power.text = curPower.toString()
        val ivCharging = contentView.findViewById<ImageView>(R.id.iv_charging_ani)
        ImageLoader.loadAssetDrawable(AppContextHolder.getApplicationContext(), ivCharging, "assets", "ani/charging.png")
        close.setOnClickListener { elfView.hideInfoView() }
        elfView.showInfoView(contentView, false)
        reportLauncherShown("充电中")
        // The reference is kept after showing so updateChargingLevel can find tv_power_level in
        // this panel; each new charging panel replaces the previous reference.
        chargingView = WeakReference(contentView)
    }

    fun updateChargingLevel(level: Int) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            setChargingLevelText(level)
        } else {
            handler.post { setChargingLevelText(level) }
        }
    }

    private fun setChargingLevelText(level: Int) {
        // Does nothing if no charging panel has been shown yet or it has already been collected.
        val view: View? = chargingView?.get()
        if (view != null) {
            val power = view.findViewById<TextView>(R.id.tv_power_level)
            power.text = level.toString()
        }
    }

    fun dismissChargingRemind(curPower: Int) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dismissChargingView(curPower)
        } else {
            handler.post { dismissChargingView(curPower) }
        }
    }

    private fun dismissChargingView(curPower: Int) {
        val view: View? = chargingView?.get()
        // The parent check means the info area is hidden only while the charging panel is still
        // attached to a view hierarchy.
        if (view != null && view.parent != null) {
            elfView.hideInfoView()
        }
    }

    /**
     * localFuncId is the local row id, and it is the id reported: for a built-in it differs from
     * func.id. The row and the entry are marked used only on success. On error func.used stays
     * false, so the next click reports again.
     */
    fun enableFunction(localFuncId: Int, func: ShortcutEntry) {
        // Each call uses a new FunctionRepo; the callback captures func, so the same in-memory
        // entry the menu holds is the one set to used.
        val repo = FunctionRepo()
        repo.reportFunctionUsed(localFuncId, object : FunctionsCallback<Int> {
            override fun onSuccess(result: Int) {
                val db = AppDatabaseProvider.getDatabase(context)
                db.functionDao().updateUsed(localFuncId, true)
                func.isUsed = true
            }

            override fun onError(code: Int, message: String?) {}
        })
    }

    private fun showFunctionCard(action: AnimationConfig.AnimatorState, button: FloatingElf.IconInfo? = null) {
        // While the screen is off or in landscape the card is dropped, not queued for later;
        // button is an optional extra icon passed straight to showScene.
        if (!screenOn || !portrait) {
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            elfView.showScene(action, button)
        } else {
            handler.post { elfView.showScene(action, button) }
        }
    }

    private fun clearCards() {
        // Unlike showFunctionCard, clearing ignores the screen and orientation flags.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            elfView.clearScene()
        } else {
            handler.post { elfView.clearScene() }
        }
    }

    fun showAppCard(appName: String) {
        // The app-specific entry wins, and the "*" entry is the fallback. Example: if
        // getTopAppChange(appName) is null but "*" is configured, the wildcard card is shown; if
        // both are null, nothing is shown.
        val action = animConfig.getTopAppChange(appName)
                ?: animConfig.getTopAppChange("*")
        if (action != null) {
            showFunctionCard(action)
        }
    }

    fun showAppInstallCard(appName: String) {
        // Same app-then-"*" lookup as showAppCard.
        val action = animConfig.getAppInstall(appName)
                ?: animConfig.getAppInstall("*")
        if (action != null) {
            showFunctionCard(action)
        }
    }

    fun showAppUninstallCard(appName: String) {
        // Same app-then-"*" lookup as showAppCard.
        val action = animConfig.getAppUninstall(appName)
                ?: animConfig.getAppUninstall("*")
        if (action != null) {
            showFunctionCard(action)
        }
    }

    fun showNetworkChangeCard(type: String) {
        // No wildcard fallback here: a network type with no entry shows no card.
        val action = animConfig.getNetworkChange(type)
        if (action != null) {
            showFunctionCard(action)
        }
    }

    fun showPhoneCallCard(state: String) {
        // No wildcard fallback: an unmatched call state shows nothing.
        val action = animConfig.getPhoneCall(state)
        if (action != null) {
            showFunctionCard(action)
        }
    }

    fun setFlashLightOnVisible(visible: Boolean) {
        // Showing marks the state active and attaches a turn-off icon handled by
        // TurnOffClickListener; hiding clears the whole scene, not just this card.
        if (visible) {
            val action = animConfig.flashLightOn
            if (action != null) {
                action.setActive(true)
                showFunctionCard(action, FloatingElf.IconInfo(1, R.drawable.icon_turn_off, TurnOffClickListener()))
            }
        } else {
            clearCards()
        }
    }

    fun showBluetoothCloseCard() {
        val action = animConfig.bluetoothClose
        if (action != null) {
            showFunctionCard(action)
        }
    }

    fun showNotificationAddCard() {
        val action = animConfig.notificationAdd
        if (action != null) {
            showFunctionCard(action)
        }
    }

    fun showNotificationRemoveCard() {
        val action = animConfig.notificationRemove
        if (action != null) {
            showFunctionCard(action)
        }
    }

    fun showHeadsetConnectCard() {
        val action = animConfig.headsetConnect
        if (action != null) {
            showFunctionCard(action)
        }
    }

    fun showHeadsetDisconnectCard() {
        val action = animConfig.headsetDisconnect
        if (action != null) {
            showFunctionCard(action)
        }
    }

    private fun reportLauncherShown(remindType: String) {
        // Every reminder panel sends the same event name, told apart only by the type label passed
        // in.
        Analytics.moduleEvent("genius").setName("elves_launcher_show").setType(remindType).send()
    }

    companion object {
        /**
         * Created lazily by getInstance, which only runs on the main thread.
         */
        private var instance: ElfManager? = null

        /**
         * Written by the screen receiver and onConfigurationChanged and read by show methods that
         * may run on any thread; volatile makes each write visible across threads.
         */
        @Volatile
        private var screenOn = true

        /**
         * Seeded from the current resources configuration when the instance is first created.
         */
        @Volatile
        private var portrait = true

        // Built-in functions, addressed by negative ids (-1 -> index 0)
        private val defaultFunctions = arrayOf<ShortcutEntry>(
                ShortcutEntry(-1, "飞行模式", R.drawable.icon_function_airplane_mode.toString(), "", "", 2, "genius://airplanemode", "", false),
                ShortcutEntry(-2, "Wifi", R.drawable.icon_function_wifi_switch.toString(), "", "", 2, "genius://wifiswitch", "", false),
                ShortcutEntry(-3, "手电筒", R.drawable.icon_function_flashlight.toString(), "", "", 2, "genius://flashlight", "", false),
                ShortcutEntry(-4, "主界面", R.drawable.icon_function_homescreen.toString(), "", "", 2, "genius://homescreen", "", false)
        )

        /**
         * Throws unless called on the main thread. Every call, not only the first, restores the
         * elf when the screen is on and in portrait, so later calls also act as a re-show.
         */
        fun getInstance(context: Context): ElfManager {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw RuntimeException("call ElfManager.getInstance from non main thread")
            }
            if (instance == null) {
                synchronized(ElfManager::class.java) {
                    if (instance == null) {
                        // Orientation is read before construction, so the restore check below uses
                        // the real value on the very first call.
                        portrait = Configuration.ORIENTATION_PORTRAIT == context.resources?.configuration?.orientation
                        // Stores only the application context, so the singleton does not keep an
                        // Activity alive.
                        instance = ElfManager(context.applicationContext)
                        instance!!.showFunctionList()
                    }
                }
            }
            if (screenOn && portrait) {
                instance!!.elfView.restoreElf()
            }
            return instance!!
        }

        /**
         * Returns shortcuts in stored bound-id order. Duplicate ids give duplicate entries, and
         * ids with no match are skipped. Non-negative ids are matched against rows fetched in one
         * query; negative ids index defaultFunctions.
         */
        fun getBoundFunctions(context: Context): ArrayList<ShortcutEntry> {
            val boundFuncIds = AppPrefs.getBoundFunctionIds()
            val db = AppDatabaseProvider.getDatabase(context)
            val functions = db.functionDao().findByIds(boundFuncIds)
            var target: ShortcutEntry?
            val result = ArrayList<ShortcutEntry>(boundFuncIds.size)
            for (funcId in boundFuncIds) {
                if (funcId >= 0) {
                    target = null
                    // Linear scan for each id, so the cost is bound ids times fetched rows.
                    for (func in functions) {
                        if (func.id == funcId) {
                            target = func
                            break
                        }
                    }
                    if (target != null) {
                        result.add(target)
                    }
                } else {
                    // Example: -3 gives index 2, the third built-in; -5 gives index 4, which is
                    // out of range, so that id is skipped.
                    val pos = -funcId - 1
                    if (pos < defaultFunctions.size) {
                        result.add(defaultFunctions[pos])
                    }
                }
            }
            return result
        }
    }

    init {
        // The order inside init matters: the config must be parsed before elfView.show uses it,
        // and the receiver is registered last, once elfView exists for its callbacks to dismiss or
        // restore.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("call ElfManager.getInstance from non main thread")
        }
        screenReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    Intent.ACTION_SCREEN_ON -> onScreenOn()
                    Intent.ACTION_SCREEN_OFF -> onScreenOff()
                }
            }
        }
        createTime = SystemClock.uptimeMillis()
        this.context = context
        // A missing asset makes open throw. A config that parses to null aborts construction with
        // a RuntimeException, so getInstance never stores an instance.
        val stream = context.assets.open("elf_ani_cfg.json")
        val content = StreamUtils.readStream(stream)
        val config = AnimationConfig.parser.parse(content)
                ?: throw RuntimeException("parse animation configs fault")
        animConfig = config
        val screenRange = Point(0, 0)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // getSize reports the usable display size, which can leave out the navigation bar, so that
        // bar's height is added back to form the drag boundary.
        wm.defaultDisplay.getSize(screenRange)
        val width = screenRange.x
        val height = screenRange.y + DeviceSystemBarConfig.getInstance(context.applicationContext).navigationBarHeight
        val floatingBoundary = Rect(0, 0, width, height)
        val application = context.applicationContext
        elfView = FloatingElf(application,
                object : FloatingElf.MenuClickListener {
                    override fun onMenuClick(func: ShortcutEntry) {
                        // Only unused entries are reported. Positive ids are reported directly; id
                        // 0 and negative ids are first resolved to a database row by target. If
                        // that row is already used, only the entry is flagged; if no row matches,
                        // nothing is reported. In every case the action is then launched and the
                        // click is logged.
                        if (!func.isUsed) {
                            if (func.id > 0) {
                                enableFunction(func.id, func)
                            } else {
                                val db = AppDatabaseProvider.getDatabase(context)
                                val function = db.functionDao().findByTarget(func.target)
                                if (function != null) {
                                    if (function.isUsed) {
                                        func.isUsed = true
                                    } else {
                                        enableFunction(function.id, func)
                                    }
                                }
                            }
                        }
                        IntentLauncher.handleAction(context, func, IntentLauncher.LaunchResult())
                        Analytics.clickEvent("elf").setName("elves_deeplink").setText(func.name).setType(func.id.toString()).send()
                    }
                },
                object : FloatingElf.ElfListener {
                    override fun onElfClick() {
                        // NEW_TASK is required because context is the application context.
                        context.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                },
                object : FloatingElf.StateListener {
                    override fun onShow() {
                        // Without overlay permission nothing is tracked, in onShow and onHide
                        // alike.
                        if (!PermissionChecker.hasOverlayPermission(context)) {
                            return
                        }
                        Analytics.moduleEvent("elf").setName("phone_elves_show").send()
                        MobclickAgent.onPageStart("phone_elves_show")
                        CompanionTimer.getInstance().start()
                        // The pending message is removed before a new one is scheduled, so only
                        // one save chain runs; PeriodicHandler then re-posts it every 60 seconds.
                        handler.removeMessages(PeriodicHandler.MSG_SAVE_COMPANION_TIME)
                        handler.sendEmptyMessageDelayed(PeriodicHandler.MSG_SAVE_COMPANION_TIME, 60 * 1000L)
                    }

                    override fun onHide() {
                        if (!PermissionChecker.hasOverlayPermission(context)) {
                            return
                        }
                        MobclickAgent.onPageEnd("phone_elves_show")
                        CompanionTimer.getInstance().stop()
                        // Removing the message ends the periodic save loop until the next onShow.
                        handler.removeMessages(PeriodicHandler.MSG_SAVE_COMPANION_TIME)
                    }

                    override fun onDrag() {
                        Analytics.actionEvent("elf").setName("elves_change").setAction("拖拽").send()
                    }

                    override fun onAbsorb(leftSide: Boolean) {
                        Analytics.actionEvent("elf").setName("elves_change").setAction("吸边").send()
                    }

                    override fun onStick(leftSide: Boolean) {
                        Analytics.actionEvent("elf").setName("elves_change").setAction("贴边").send()
                    }

                    override fun onExpand(leftSide: Boolean, menuItems: List<ShortcutEntry>) {
                        Analytics.actionEvent("elf").setName("elves_change").setAction("展开").send()
                        // Up to four menu names fill four fields, and missing positions send "".
                        // Example: two items fill first item and text, while type and fourth item
                        // are empty.
                        Analytics.moduleEvent("elf").setName("elves_open").setFirstItem(if (menuItems.size > 0) menuItems[0].name else "").setText(if (menuItems.size > 1) menuItems[1].name else "").setType(if (menuItems.size > 2) menuItems[2].name else "").setFourthItem(if (menuItems.size > 3) menuItems[3].name else "").send()
                    }
                })
        elfView.show(floatingBoundary, animConfig.aniPath, animConfig.states, animConfig.refSize, animConfig.hideEdgeRestRes)
        val filter = IntentFilter(Intent.ACTION_SCREEN_ON)
        // Screen on/off broadcasts are delivered only to receivers registered at runtime, which is
        // why the receiver is registered here in code.
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        context.registerReceiver(screenReceiver, filter)
    }
}

/*
 * Shows up to five permission rows (usage access, overlay, battery optimization, notification
 * listener, lock-screen display), hides the ones already granted and walks the user through
 * granting the rest. onViewCreated wires the rows through setupPreferences, places the header
 * views and starts a looping pet animation. Tapping a row flips its switch in onClick and records
 * pendingPermission. The switch change then reaches onCheckedChanged, which opens the matching
 * system screen and may start a watcher and a guide. On every onResume the status is read again,
 * the rows and hint text are synced, success is reported for pendingPermission and the field is
 * cleared.
 */
package com.valtelio.launcher.business.home

import account.login.AppPrefs
import account.login.Analytics
import account.login.AutoExeStarter
import account.login.ImageLoader
import account.login.PermissionUtils
import account.login.ScreenUtils
import account.login.goAction
import account.login.setOnSingleClickListener

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.apusapps.genius.R
import com.valtelio.common.basic.BaseFragment
import com.valtelio.commonui.views.SettingItemPreference
import com.valtelio.commonui.widget.ToastHelper
import com.valtelio.launcher.business.service.usage.AppWatcherService
import com.valtelio.launcher.guide.PermissionGuideManager

/**
 * Serves as the click listener for the rows and the back button, and as the checked-change
 * listener for each row's switch. onClick assigns switch.isChecked and does not open settings
 * itself, so settings open only because that assignment reaches onCheckedChanged.
 */
class PermissionListFragment : BaseFragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned in onViewCreated, so it is null until then; the navigation in onResume goes through
     * ?. and is skipped while it is null.
     */
    private var navController: NavController? = null

    // 最近一次点击的权限，回到页面时检查是否已开启
    private var pendingPermission: PermissionType? = null

    /**
     * Index into animationFiles of the clip playing now; it stays in 0..animationFiles.size-1
     * because the end callback wraps it back to 0.
     */
    private var frameIndex = 0
    private lateinit var petImage: ImageView
    /**
     * Nine asset paths, played in this order and then repeated from the first.
     */
    private val animationFiles = arrayOf(
        "ani/news.png",
        "ani/schedule.png",
        "ani/alarm.png",
        "ani/need_charge.png",
        "weather/cloudy.png",
        "weather/rain.png",
        "weather/shine.png",
        "weather/snow.png",
        "weather/wind.png"
    )

    /**
     * attachToRoot is false because the fragment machinery attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_permission_list, container, false)
    }

    /**
     * petImage must be assigned before startPetAnimation runs, because reading a lateinit field
     * before it is set throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        petImage = view.findViewById(R.id.img_pet)
        setupPreferences()

        requireView().findViewById<ImageButton>(R.id.permission_back)?.let {
            it.setOnSingleClickListener(this)
        }

        // Deferred with post so it runs once the button is attached, then pushes the button down
        // by the status bar height so it sits below the status bar.
        requireView().findViewById<ImageButton>(R.id.permission_back)?.post {
            val context = context ?: return@post
            (requireView().findViewById<ImageButton>(R.id.permission_back)?.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ScreenUtils.getStatusBarHeight(context)
        }

        // 根据 permission_hint_container 的高度调整引导线位置
        requireView().findViewById<LinearLayout>(R.id.permission_hint_container)?.post {
            // Runs after layout, when the container's height is known. The guideline is set to
            // 232dp minus half the container height, which centres the container on the 232dp
            // line. For example, 232dp at density 3 is 696px; with a height of 201px, 201/2 is 100
            // (integer division), so the guideline begins at 596px.
            val context = context ?: return@post
            val guidelineStart = ScreenUtils.dpToPx(context, 232f)
            requireView().findViewById<LinearLayout>(R.id.permission_hint_container).apply {
                val guidelineHeight = height / 2
                requireView().findViewById<Guideline>(R.id.guide)
                    .setGuidelineBegin(guidelineStart - guidelineHeight)
            }
        }

        // The pet-name text is only the starting hint; onResume replaces it with the prompt for
        // the first visible row.
        val petName = AppPrefs.getPetName()
        requireView().findViewById<TextView>(R.id.permission_hint_content)?.text =
            getString(R.string.permission_hint_content, petName)
        navController = findNavController()
        startPetAnimation()
        // Sent each time the view is created, not on every resume.
        Analytics.moduleEvent(TAG).setName("show_permissions_list").send()
    }


    /**
     * Runs on first display and again on return from any settings screen, so this is where granted
     * permissions are picked up. The status map is read once and used for the rows, the success
     * report and the all-granted check.
     */
    override fun onResume() {
        super.onResume()
        val context = context ?: return
        val permissionStatus = PermissionChecker.instance.getPermissionStatus(context)
        // A missing ALL entry counts as not granted, so the page does not navigate away.
        val isAllGranted = permissionStatus[PermissionType.ALL] ?: false
        // 更新 UI 以反映当前权限状态
        // 1、使用情况
        if (permissionStatus[PermissionType.USAGESTATUS] == true) {
            // A granted row is switched on and hidden. A row that is not granted is switched off
            // and made visible. The sync uses setCheckedImmediatelyNoEvent, not isChecked, so that
            // refreshing the status does not go through onCheckedChanged and open settings again.
            requireView().findViewById<SettingItemPreference>(R.id.pref_usage_stats)
                .switch.setCheckedImmediatelyNoEvent(true)
            requireView().findViewById<SettingItemPreference>(R.id.pref_usage_stats).visibility =
                View.GONE
        } else {
            requireView().findViewById<SettingItemPreference>(R.id.pref_usage_stats)
                .switch.setCheckedImmediatelyNoEvent(false)
            requireView().findViewById<SettingItemPreference>(R.id.pref_usage_stats).visibility =
                View.VISIBLE
        }
        //2、悬浮窗口
        requireView().findViewById<SettingItemPreference>(R.id.pref_floating_overlay)
            .setSummary(getString(R.string.permission_floating_overlay_desc, AppPrefs.getPetName()))
        // The same show/hide rule as usage access. The summary above it is set again on each
        // resume with the current pet name.
        if (permissionStatus[PermissionType.FLOATING] == true) {
            requireView().findViewById<SettingItemPreference>(R.id.pref_floating_overlay)
                .setCheckedImmediatelyNoEvent(true)
            requireView().findViewById<SettingItemPreference>(R.id.pref_floating_overlay).visibility =
                View.GONE
        } else {
            requireView().findViewById<SettingItemPreference>(R.id.pref_floating_overlay)
                .setCheckedImmediatelyNoEvent(false)
            requireView().findViewById<SettingItemPreference>(R.id.pref_floating_overlay).visibility =
                View.VISIBLE
        }
        //3、电池优化
        requireView().findViewById<SettingItemPreference>(R.id.pref_battery_opt)
            .setSummary(getString(R.string.permission_battery_opt_desc, AppPrefs.getPetName()))
        // Follows the same show/hide rule as the other rows.
        if (permissionStatus[PermissionType.BATTERY] == true) {
            requireView().findViewById<SettingItemPreference>(R.id.pref_battery_opt)
                .switch.setCheckedImmediatelyNoEvent(true)
            requireView().findViewById<SettingItemPreference>(R.id.pref_battery_opt).visibility =
                View.GONE
        } else {
            requireView().findViewById<SettingItemPreference>(R.id.pref_battery_opt)
                .switch.setCheckedImmediatelyNoEvent(false)
            requireView().findViewById<SettingItemPreference>(R.id.pref_battery_opt).visibility =
                View.VISIBLE
        }
        // 4、通知栏权限
        if (permissionStatus[PermissionType.NOTIFICATION] == true) {
            requireView().findViewById<SettingItemPreference>(R.id.pref_notification)
                .switch.setCheckedImmediatelyNoEvent(true)
            requireView().findViewById<SettingItemPreference>(R.id.pref_notification).visibility =
                View.GONE
        } else {
            requireView().findViewById<SettingItemPreference>(R.id.pref_notification)
                .switch.setCheckedImmediatelyNoEvent(false)
            requireView().findViewById<SettingItemPreference>(R.id.pref_notification).visibility =
                View.VISIBLE
        }
        // 5.锁屏显示
        if (permissionStatus[PermissionType.LOCKER] == true) {
            requireView().findViewById<SettingItemPreference>(R.id.pref_lock)
                .switch.setCheckedImmediatelyNoEvent(true)
            requireView().findViewById<SettingItemPreference>(R.id.pref_lock).visibility =
                View.GONE
        } else {
            requireView().findViewById<SettingItemPreference>(R.id.pref_lock)
                .switch.setCheckedImmediatelyNoEvent(false)
            requireView().findViewById<SettingItemPreference>(R.id.pref_lock).visibility =
                View.VISIBLE
        }
        // 处理权限结果
        handlePermissionResult(permissionStatus)
        // 全部权限都开启了
        if (isAllGranted) {
            // Navigates to the unlock dialog when everything is granted. The hint loop below still
            // runs afterwards.
            navController?.goAction(R.id.action_PermissionListFragment_to_PermissionUnlockDialogFragment)
        }

        // 判断哪个权限没有开启
        val linearLayout =
            requireView().findViewById<ConstraintLayout>(R.id.permission_list_container) ?: return
        // Picks the first visible child in layout order and shows its prompt. Example: if usage
        // access is granted (GONE) and notification is the next visible row, the notification
        // prompt is shown. If no child is visible, the hint keeps its earlier text.
        for (i in 0 until linearLayout.childCount) {
            val childView = linearLayout.getChildAt(i)
            if (childView.visibility == View.VISIBLE) {
                when (linearLayout.getChildAt(i).id) {
                    R.id.pref_usage_stats -> {
                        requireView().findViewById<TextView>(R.id.permission_hint_title)
                            ?.setText(R.string.permission_prompt_title_usage_stats)
                        requireView().findViewById<TextView>(R.id.permission_hint_content)
                            ?.setText(R.string.permission_prompt_summary_usage_stats)
                    }

                    R.id.pref_notification -> {
                        requireView().findViewById<TextView>(R.id.permission_hint_title)
                            ?.setText(R.string.permission_prompt_title_notification)
                        requireView().findViewById<TextView>(R.id.permission_hint_content)
                            ?.setText(R.string.permission_prompt_summary_notification)
                    }

                    R.id.pref_floating_overlay -> {
                        requireView().findViewById<TextView>(R.id.permission_hint_title)
                            ?.setText(R.string.permission_prompt_title_float_window)
                        requireView().findViewById<TextView>(R.id.permission_hint_content)
                            ?.setText(R.string.permission_prompt_summary_float_window)
                    }

                    R.id.pref_battery_opt -> {
                        requireView().findViewById<TextView>(R.id.permission_hint_title)
                            ?.setText(R.string.permission_prompt_title_battery_opt)
                        requireView().findViewById<TextView>(R.id.permission_hint_content)
                            ?.setText(R.string.permission_prompt_summary_battery_opt)
                    }

                    R.id.pref_lock -> {
                        requireView().findViewById<TextView>(R.id.permission_hint_title)
                            ?.setText(R.string.permission_prompt_title_lock_screen)
                        requireView().findViewById<TextView>(R.id.permission_hint_content)
                            ?.setText(R.string.permission_prompt_summary_lock_screen)
                    }
                }
                // Stops at the first visible child even when its id matches none of the branches,
                // so a visible non-row child above the rows leaves the hint text unchanged.
                break
            }
            if (linearLayout.childCount == i + 1) {
                break
            }
        }

    }

    /**
     * Reports permissions_success only when the permission the user last tapped is now true in the
     * map. The field is cleared either way, so a refused grant is not reported on a later resume.
     */
    private fun handlePermissionResult(permissionStatus: Map<PermissionType, Boolean>) {
        pendingPermission?.let { permissionType ->
            if (permissionStatus[permissionType] == true) {
                Analytics.moduleEvent(TAG).setName("permissions_success")
                    .setType(permissionType.label).send()
            }
        }
        pendingPermission = null
    }

    /**
     * For the back button and for unknown ids, pendingPermission keeps its previous value, so
     * reportAuthorize at the end reports whatever is still pending.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.permission_back -> activity?.onBackPressed()
            R.id.pref_usage_stats -> {
                //使用情况
                requireView().findViewById<SettingItemPreference>(R.id.pref_usage_stats)
                    .switch.isChecked =
                    !requireView().findViewById<SettingItemPreference>(R.id.pref_usage_stats)
                        .switch.isChecked
                // Recorded after the toggle. The toggle itself has already gone through
                // onCheckedChanged synchronously by this point.
                pendingPermission = PermissionType.USAGESTATUS

            }

            R.id.pref_floating_overlay -> {
                // 悬浮窗口
                requireView().findViewById<SettingItemPreference>(R.id.pref_floating_overlay)
                    .switch.isChecked =
                    !requireView().findViewById<SettingItemPreference>(R.id.pref_floating_overlay)
                        .switch.isChecked
                pendingPermission = PermissionType.FLOATING
            }

            R.id.pref_battery_opt -> {
                // 电池优化
                requireView().findViewById<SettingItemPreference>(R.id.pref_battery_opt)
                    .switch.isChecked =
                    !requireView().findViewById<SettingItemPreference>(R.id.pref_battery_opt)
                        .switch.isChecked
                pendingPermission = PermissionType.BATTERY
            }

            R.id.pref_notification -> {
                //通知栏
                requireView().findViewById<SettingItemPreference>(R.id.pref_notification)
                    .switch.isChecked =
                    !requireView().findViewById<SettingItemPreference>(R.id.pref_notification)
                        .switch.isChecked
                pendingPermission = PermissionType.NOTIFICATION
            }

            R.id.pref_lock -> {
                // 锁屏
                requireView().findViewById<SettingItemPreference>(R.id.pref_lock)
                    .switch.isChecked =
                    !requireView().findViewById<SettingItemPreference>(R.id.pref_lock)
                        .switch.isChecked
                pendingPermission = PermissionType.LOCKER
            }
        }
        // Runs for every click, after the when, so the pending type has already been updated for
        // the row tapped.
        reportAuthorize()
    }

    /**
     * Sends a click event labelled with the pending permission type, and sends nothing when none
     * is pending.
     */
    private fun reportAuthorize() {
        pendingPermission?.let { permissionType ->
            Analytics.clickEvent(TAG).setName("authorize_permissions")
                .setType(permissionType.label).send()
        }
    }

    /**
     * Starts the watcher service for one permission type. It does nothing once the fragment is
     * detached and context is null.
     */
    private fun watchPermission(permissionType: PermissionType) {
        val context = context ?: return
        AppWatcherService.companion.startWatcherWithPermissions(context, permissionType)
    }

    /**
     * The switch ids were replaced with swt_* ids in setupPreferences, which is what lets these
     * branches tell the switches apart from the row views. Settings screens open whether the
     * switch turned on or off; the watcher and guide start only when it turned on.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val ctx = context ?: return
        when (buttonView?.id) {
            R.id.swt_usage_stats -> {
                try {
                    // Called first inside the try. If it throws, the watcher and guide are skipped
                    // and a toast is shown instead.
                    PermissionUtils.instance.requestUsageAccess(ctx)
                    if (isChecked) {
                        watchPermission(PermissionType.USAGESTATUS)
                        PermissionGuideManager.getInstance()
                            .show(PermissionType.USAGESTATUS, 500L)
                    }
                } catch (e: Exception) {
                    // 当前机型不支持查看使用权限
                    ToastHelper().showToast(ctx, "当前机型不支持查看使用权限")
                }
            }

            // Turning the switch on opens the high-power settings and turning it off opens the
            // battery-optimization settings. Nothing happens when isMarshmallowOrLater returns
            // false.
            R.id.swt_battery_opt -> {
                // 仅在支持电池优化设置时处理
                if (PermissionChecker.instance.isMarshmallowOrLater()) {
                    if (isChecked) {
                        PermissionUtils.instance.openHighPowerSettings(ctx)
                    } else {
                        PermissionUtils.instance.openBatteryOptimizationSettings(ctx)
                    }
                }
            }

            // The settings screen is launched before the watcher and guide start.
            R.id.swt_floating_overlay -> {
                // 悬浮窗口
                AutoExeStarter.launchAutoExe(ctx, "android.permission.SYSTEM_ALERT_WINDOW")
                if (isChecked) {
                    watchPermission(PermissionType.FLOATING)
                    PermissionGuideManager.getInstance().show(PermissionType.FLOATING, 500L)
                }

            }
            // Follows the same launch-then-watch order as the overlay branch.
            R.id.swt_notification -> {
                // 通知栏
                AutoExeStarter.launchAutoExe(ctx, "NOTIFICATION_LISTENER")
                if (isChecked) {
                    watchPermission(PermissionType.NOTIFICATION)
                    PermissionGuideManager.getInstance().show(PermissionType.NOTIFICATION, 500L)
                }
            }
            // Follows the same launch-then-watch order as the overlay branch.
            R.id.swt_lock -> {
                // 锁屏显示
                AutoExeStarter.launchAutoExe(ctx, "DISPLAY_LOCKER")
                if (isChecked) {
                    watchPermission(PermissionType.LOCKER)
                    PermissionGuideManager.getInstance().show(PermissionType.LOCKER, 500L)
                }
            }

        }
    }

    /**
     * Gives each supported row a click listener and its switch a checked listener plus a distinct
     * swt_* id. Rows found unsupported here are hidden and get no listeners, so they cannot start
     * a request.
     */
    private fun setupPreferences() {
        val context = context ?: return
        // 使用情况（仅在支持时设置）
        if (PermissionUtils.instance.isUsageAccessSupported(context)) {
            requireView().findViewById<SettingItemPreference>(R.id.pref_usage_stats)
                .setOnSingleClickListener(this)
            requireView().findViewById<SettingItemPreference>(R.id.pref_usage_stats)
                .switch.setOnCheckedChangeListener(this)
            requireView().findViewById<SettingItemPreference>(R.id.pref_usage_stats)
                .switch.id = R.id.swt_usage_stats
        } else {
            // 不支持使用情况时，隐藏该选项
            requireView().findViewById<SettingItemPreference>(R.id.pref_usage_stats).visibility =
                View.GONE
        }

        // 电池优化（仅在支持时设置）
        if (PermissionChecker.instance.isMarshmallowOrLater()) {
            // Battery rows get listeners only when isMarshmallowOrLater is true, which is the same
            // check onCheckedChanged repeats before opening settings.
            requireView().findViewById<SettingItemPreference>(R.id.pref_battery_opt)
                .setOnSingleClickListener(this)
            requireView().findViewById<SettingItemPreference>(R.id.pref_battery_opt).switch
                .setOnCheckedChangeListener(this)
            requireView().findViewById<SettingItemPreference>(R.id.pref_battery_opt).switch.id =
                R.id.swt_battery_opt
        } else {
            // 不支持时隐藏该选项
            requireView().findViewById<SettingItemPreference>(R.id.pref_battery_opt).visibility =
                View.GONE
        }

        // 悬浮窗口
        requireView().findViewById<SettingItemPreference>(R.id.pref_floating_overlay)
            .setOnSingleClickListener(this)
        // The overlay, notification and lock rows are wired unconditionally, with no support
        // check.
        requireView().findViewById<SettingItemPreference>(R.id.pref_floating_overlay).switch
            .setOnCheckedChangeListener(this)
        requireView().findViewById<SettingItemPreference>(R.id.pref_floating_overlay).switch.id =
            R.id.swt_floating_overlay

        // notification
        requireView().findViewById<SettingItemPreference>(R.id.pref_notification)
            .setOnSingleClickListener(this)
        requireView().findViewById<SettingItemPreference>(R.id.pref_notification).switch
            .setOnCheckedChangeListener(this)
        requireView().findViewById<SettingItemPreference>(R.id.pref_notification).switch.id =
            R.id.swt_notification

        // lock
        requireView().findViewById<SettingItemPreference>(R.id.pref_lock)
            .setOnSingleClickListener(this)
        requireView().findViewById<SettingItemPreference>(R.id.pref_lock).switch
            .setOnCheckedChangeListener(this)
        requireView().findViewById<SettingItemPreference>(R.id.pref_lock).switch.id =
            R.id.swt_lock
    }

    // 循环播放 assets 目录下的动画
    private fun startPetAnimation() {
        val context = context ?: return
        ImageLoader.loadAnimation(
            context,
            petImage,
            "assets",
            animationFiles[frameIndex],
            2,
            object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    super.onAnimationEnd(drawable)
                    if (frameIndex == animationFiles.size - 1) {
                        frameIndex = 0
                    } else {
                        frameIndex++
                    }
                    startPetAnimation()
                }
            })
    }

    /**
     * TAG is passed as the module name for every analytics event sent from this screen.
     */
    companion object {
        private const val TAG = "PermissionListFragment"
    }
}

/*
 * Drives the launcher's home screen: a tall scene image scaled to the screen height and pannable,
 * a pet view pinned to that scene, shortcut icons that navigate to other destinations, and
 * permission and feedback prompts. Once the scene bitmap loads, AppPrefs picks one of two paths.
 * The first is a gift box sequence (fall, shake, open on tap) with panning disabled. The second
 * lays out the pet scene directly. Opening the box clears the flag and then runs the same pet
 * layout, service start-up and permission refresh as the second path. Mutable fields are shared
 * between steps, such as the pet's hit rectangle, the touch state and permissionMissing, which
 * refreshPermissionState writes and showPetPrompt reads.
 */
package com.valtelio.launcher.business.home

import account.login.AppPrefs
import account.login.Analytics
import account.login.ElfManager
import account.login.IntentLauncher
import account.login.ImageLoader
import account.login.RemindServiceStarter
import account.login.ScreenUtils
import account.login.goAction
import account.login.setOnSingleClickListener

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Placeholder
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import kotlin.math.abs

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback
import com.apusapps.genius.R
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.valtelio.common.basic.BaseFragment
import com.valtelio.commonui.widget.ToastHelper
import com.valtelio.launcher.business.service.usage.AppWatcherService

/**
 * Acts as its own click listener: every shortcut, the pet name and the feedback views are
 * registered through setOnSingleClickListener and routed to onClick.
 */
class HomeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Handles only message what 1, which switches the pet to the sleep animation. layoutPetScene
     * posts it with a 20 s delay, and each finished tap animation posts it again. onDestroy
     * removes it. The null checks cover delivery while the fragment has no context.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (1 == msg.what) {
                context?.let {
                    ivPet?.let { pet ->
                        ImageLoader.loadAnimation(it, pet, "assets", "ani/home_pet_sleep.png")
                    }
                }
            }
        }
    }
    private lateinit var ssivScene: SubsamplingScaleImageView
    private lateinit var tvPetName: TextView
    /**
     * Shows either the gift box or the pet, depending on the stage; each stage recomputes its size
     * and margins in scene pixels times the scale.
     */
    private var ivPet: ImageView? = null
    private var ivPetPrompt: ImageView? = null
    /**
     * A ConstraintLayout Placeholder: setContentId moves the given view into the placeholder's
     * position, and NO_ID empties it during the gift box stage.
     */
    private lateinit var holderPermission: Placeholder
    private lateinit var groupGuide: Group
    private lateinit var groupPermission: Group
    private lateinit var viewPermissionBg: View
    private lateinit var viewOperationBg: View
    private lateinit var ivPermissionPrompt: ImageView
    private lateinit var ivFeedback: ImageView
    private lateinit var ivFeedbackFlag: ImageView
    private lateinit var tvFeedbackPrompt: TextView
    private lateinit var viewFeedback: View
    private var navController: NavController? = null
    /**
     * Written by refreshPermissionState once the ALL status is known; showPetPrompt reads it to
     * decide whether to reveal ivPermissionPrompt.
     */
    private var permissionMissing = false
    /**
     * Position and time of the last ACTION_DOWN on the scene, compared on ACTION_UP to detect a
     * tap.
     */
    private var touchX = 0f
    private var touchY = 0f
    private var touchTime = 0L
    /**
     * True while a tap animation plays, so further taps are ignored until its end callback clears
     * it.
     */
    private var touching = false
    /**
     * The pet's hit rectangle, refreshed after layout and after each pan. ACTION_UP coordinates
     * must fall inside it for a touch to count as a tap on the pet.
     */
    private var visibleRect = Rect()

    companion object {
        // Animations for a tap on the pet. layoutPetScene indexes them with (0..2).random(), so
        // that range must change if entries are added or removed.
        private val petAnimations = arrayOf(
            "ani/home_pet_beck.png",
            "ani/home_pet_jab.png",
            "ani/home_pet_kiss.png"
        )

        fun getPetAnimations() = petAnimations
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Wires the click targets, caches the views and installs the scene listeners. The layout
     * decisions wait for onImageLoaded because they need the scene's source height.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()

        requireView().findViewById<ImageView>(R.id.iv_home_permission_decoration)
            ?.setOnSingleClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_home_entrance_shortcut)
            ?.setOnSingleClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_home_calendar)?.setOnSingleClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_home_news)?.setOnSingleClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_home_alarm)?.setOnSingleClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_home_weather)?.setOnSingleClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_home_feedback)?.setOnSingleClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_home_mine)?.setOnSingleClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_home_mine)?.setOnSingleClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_home_achievement)
            ?.setOnSingleClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_home_achievement)?.setOnSingleClickListener(this)
        tvPetName = view.findViewById(R.id.tv_home_feed)
        ivPet = view.findViewById(R.id.iv_pet_instance)
        ivPetPrompt = view.findViewById(R.id.iv_home_pet_prompt)
        holderPermission = view.findViewById(R.id.holder_permission)
        groupGuide = view.findViewById(R.id.group_guide_hide)
        groupPermission = view.findViewById(R.id.group_guide_permission_prompt)
        viewPermissionBg = view.findViewById(R.id.view_home_permission_prompt_bg)
        viewOperationBg = view.findViewById(R.id.view_home_gradient_bg)
        ivPermissionPrompt = view.findViewById(R.id.iv_home_permission_prompt)
        ivFeedback = view.findViewById(R.id.iv_home_feedback)
        ivFeedbackFlag = view.findViewById(R.id.iv_home_feedback_flag)
        tvFeedbackPrompt = view.findViewById(R.id.tv_home_feedback_prompt)
        viewFeedback = view.findViewById(R.id.view_home_feedback)

        tvPetName.text = AppPrefs.getPetName()
        tvPetName.setOnSingleClickListener(this)
        ivPermissionPrompt.setOnSingleClickListener(this)
        ivFeedbackFlag.setOnSingleClickListener(this)
        tvFeedbackPrompt.setOnSingleClickListener(this)
        viewFeedback.setOnSingleClickListener(this)

        ssivScene = view.findViewById(R.id.ssiv_home_scene)
        // Runs once the scene bitmap is decoded and sHeight is known.
        ssivScene.setOnImageEventListener(object : SubsamplingScaleImageView.DefaultOnImageEventListener() {
            override fun onImageLoaded() {
                context?.let {
                    // Scale the scene so that its height fills the screen
                    val scale = ScreenUtils.getRealScreenHeight(it).toFloat() / ssivScene.sHeight
                    // Worked example: a 2400 px screen and a 3000 px tall scene give scale 0.8.
                    // The view is centred on scene x 1903, and every scene-pixel size below (696,
                    // 1104, 1328) is multiplied by the same 0.8.
                    ssivScene.setScaleAndCenter(scale, PointF(1903f, 0f))
                    ivPet?.let { pet ->
                        pet.post {
                            // Posted so it runs after the size changes made later in this
                            // callback. It centres the pet horizontally: a 1080 px screen and a
                            // 556 px width give 262.
                            pet.translationX = (ScreenUtils.getScreenWidth(pet.context) - pet.layoutParams.width) / 2f
                        }
                    }

                    // Gift box stage: the guide, permission prompt and operation background are
                    // hidden and panning is disabled until openGiftBox finishes.
                    if (AppPrefs.isGiftBoxShown()) {
                        groupGuide.visibility = View.GONE
                        groupPermission.visibility = View.GONE
                        viewOperationBg.visibility = View.GONE
                        holderPermission.setContentId(View.NO_ID)
                        ssivScene.setPanEnabled(false)

                        // If the box already fell in an earlier run, the code goes straight to the
                        // shaking box. Otherwise it sizes the view for the fall (top 472, width
                        // 696 scene px) and starts the drop 200 ms later.
                        if (AppPrefs.isGiftShaking()) {
                            setupGiftBox(it, scale)
                        } else {
                            (ivPet?.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                                (472f * scale).toInt()
                            ivPet?.layoutParams?.width = (696f * scale).toInt()
                            ivPet?.postDelayed({
                                dropGiftBox(it, scale)
                            }, 200)
                        }
                    } else {
                        // Normal stage: places the pet and asks for the floating-window permission
                        // if it is missing.
                        layoutPetScene(it, scale)
                        showFloatWindowPermission()
                    }
                }
            }
        })
        ssivScene.setOnStateChangedListener(object : SubsamplingScaleImageView.DefaultOnStateChangedListener() {
            private val sceneCenterX = 1903f

            // Called as the scene moves; any pan dismisses the pet's intro bubble.
            override fun onCenterChanged(newCenter: PointF?, origin: Int) {
                super.onCenterChanged(newCenter, origin)
                if (null == newCenter) return
                if (ivPetPrompt?.visibility == View.VISIBLE) {
                    ivPetPrompt?.visibility = View.GONE
                }
                ivPet?.let { pet ->
                    // Keep the pet fixed to the scene while it is panned: the center moves in scene
                    // source pixels, which the current scale turns into screen pixels
                    pet.translationX = (ScreenUtils.getScreenWidth(pet.context) - pet.layoutParams.width) / 2f -
                            (newCenter.x - sceneCenterX) * ssivScene.scale
                    // The hit rectangle follows the new translation, so the tap test uses the
                    // pet's current position. Example: moving the centre from 1903 to 2003 at
                    // scale 0.8 shifts the pet 80 px to the left.
                    pet.getHitRect(visibleRect)
                }
            }
        })

        // Pushes the claw decoration below the status bar with a 12 dp gap.
        context?.let {
            (view.findViewById<View>(R.id.iv_home_decoration_claw)
                .layoutParams as ConstraintLayout.LayoutParams).topMargin =
                ScreenUtils.getStatusBarHeight(it) + ScreenUtils.dpToPx(it, 12f)
        }

        // While the gift box is pending these services stay stopped; openGiftBox starts them once
        // the box is opened.
        if (!AppPrefs.isGiftBoxShown()) {
            RemindServiceStarter.getInstance().startMonitorService(requireActivity().applicationContext)
            AppWatcherService.startWatcher(requireActivity().applicationContext)
        }

        // The unread-count check runs only after feedback has been opened once. Before that,
        // onResume shows the flag instead.
        if (AppPrefs.isHomeFeedbackFirstClicked()) {
            checkFeedbackUnread()
        }
    }

    /**
     * Re-evaluates permissions on each return, since the user can change them outside the app. It
     * then shows the feedback flag and prompt only if refreshPermissionState left the feedback
     * icon visible and the matching AppPrefs flags are unset.
     */
    override fun onResume() {
        super.onResume()
        context?.let {
            refreshPermissionState(it)
        }
        startBackgroundService()
        // Added here and removed in onPause, so the listener is registered only while the fragment
        // is resumed.
        navController?.addOnDestinationChangedListener(destinationListener)
        if (ivFeedback.visibility == View.VISIBLE) {
            if (!AppPrefs.isHomeFeedbackFirstClicked()) {
                ivFeedbackFlag.visibility = View.VISIBLE
            }
            if (!AppPrefs.isHomeFeedbackPromptShown()) {
                viewFeedback.visibility = View.VISIBLE
                tvFeedbackPrompt.visibility = View.VISIBLE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        navController?.removeOnDestinationChangedListener(destinationListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending sleep-animation message so it cannot be delivered after destruction.
        handler.removeMessages(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Re-reads the stored pet name when the reported destination matches the controller's current
     * one; onClick offers the rename destination from the name label.
     */
    private val destinationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        if (destination == navController?.currentDestination) {
            refreshPetName()
        }
    }

    private fun refreshPetName() {
        tvPetName.text = AppPrefs.getPetName()
    }

    /**
     * Shows the function list only when overlay permission is granted and the gift box stage is
     * over. It runs on each resume and again right after the box is opened.
     */
    private fun startBackgroundService() {
        if (account.login.PermissionChecker.hasOverlayPermission(requireActivity().applicationContext) &&
            !AppPrefs.isGiftBoxShown()
        ) {
            ElfManager.getInstance(requireActivity().applicationContext).showFunctionList()
        }
    }

    /**
     * Uses the ALL entry of the status map; if that entry is absent, nothing changes. When
     * granted, the permission prompt is hidden, the operation background and feedback icon are
     * shown, and the placeholder takes the calendar icon. When missing, the reverse happens, and
     * an analytics event is sent each time.
     */
    private fun refreshPermissionState(context: Context) {
        // While the gift box is pending these views stay hidden; openGiftBox refreshes them.
        if (AppPrefs.isGiftBoxShown()) return
        val type = PermissionType.ALL
        PermissionChecker.instance.getPermissionStatus(context)[type]?.run {
            if (this) {
                permissionMissing = false
                groupPermission.visibility = View.GONE
                viewPermissionBg.visibility = View.GONE
                viewOperationBg.visibility = View.VISIBLE
                ivFeedback.visibility = View.VISIBLE
                holderPermission.setContentId(R.id.iv_home_calendar)
            } else {
                permissionMissing = true
                groupPermission.visibility = View.VISIBLE
                viewPermissionBg.visibility = View.VISIBLE
                viewOperationBg.visibility = View.GONE
                ivFeedback.visibility = View.GONE
                Analytics.moduleEvent("HomeFragment").setName("show_open_permissions").send()
            }
        }
    }

    /**
     * Makes the pet a 696 scene-px square with its top at 1104 scene px (at scale 0.8: a 556 px
     * square with top 883 px). It then starts the shake loop and schedules the sleep message 20 s
     * later.
     */
    private fun layoutPetScene(context: Context, scale: Float) {
        ivPet?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.width = (696f * scale).toInt()
            params.height = params.width
            params.topMargin = (1104f * scale).toInt()
            ImageLoader.loadAnimation(context, it, "assets", "ani/home_pet_shake.png")
            handler.sendEmptyMessageDelayed(1, 20000)
            // The bubble's bottom margin is the pet's height less 35 dp, for example 556 − 105 =
            // 451 at density 3.
            showPetPrompt(params.height - ScreenUtils.dpToPx(context, 35f))
            // The pet itself is not clickable; taps are detected through the scene's touch
            // listener below.
            it.isClickable = false
            // Posted so the hit rectangle is read after the new size has been laid out.
            it.post { it.getHitRect(visibleRect) }
            // A short tap on the pet plays one of its random animations
            ssivScene.setOnTouchListener(object : View.OnTouchListener {
                // Always returns false, so the scene still receives every event and keeps panning.
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            touchX = event.x
                            touchY = event.y
                            touchTime = SystemClock.elapsedRealtime()
                        }
                        MotionEvent.ACTION_UP -> {
                            // A tap must end within the tap timeout, move less than the touch slop
                            // on each axis, and finish inside the pet's rectangle.
                            if (SystemClock.elapsedRealtime() - touchTime < ViewConfiguration.getTapTimeout()) {
                                val isClick = (abs(event.x - touchX) < ViewConfiguration.get(context).scaledTouchSlop &&
                                        abs(event.y - touchY) < ViewConfiguration.get(context).scaledTouchSlop &&
                                        visibleRect.contains(event.x.toInt(), event.y.toInt()))
                                // touching blocks a second animation. The end callback clears it,
                                // restores the shake loop and restarts the 20 s sleep timer.
                                if (isClick && !touching) {
                                    ivPet?.let { pet ->
                                        touching = true
                                        ImageLoader.loadAnimation(
                                            context, pet, "assets", getPetAnimations()[(0..2).random()], 1,
                                            object : Animatable2Compat.AnimationCallback() {
                                                override fun onAnimationEnd(drawable: Drawable?) {
                                                    super.onAnimationEnd(drawable)
                                                    touching = false
                                                    ImageLoader.loadAnimation(
                                                        context, pet, "assets", "ani/home_pet_shake.png"
                                                    )
                                                    handler.removeMessages(1)
                                                    handler.sendEmptyMessageDelayed(1, 20000)
                                                }
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                    return false
                }
            })
        }
    }

    /**
     * Shows the pet's intro bubble until AppPrefs records it as shown. After 5 s the bubble hides,
     * the intro is marked shown, the permission prompt appears if permissions are missing, and the
     * floating permission is checked again. Once the intro has been shown, only the permission
     * prompt is revealed.
     */
    private fun showPetPrompt(marginBottom: Int) {
        val delay = 5000L
        if (!AppPrefs.isPetSelfIntroShown()) {
            (ivPetPrompt?.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = marginBottom
            ivPetPrompt?.visibility = View.VISIBLE
            ivPetPrompt?.postDelayed({
                ivPetPrompt?.visibility = View.GONE
                if (permissionMissing) {
                    ivPermissionPrompt.visibility = View.VISIBLE
                }
                AppPrefs.setPetSelfIntroShown()
                showFloatWindowPermission()
            }, delay)
        } else if (permissionMissing) {
            ivPermissionPrompt.visibility = View.VISIBLE
        }
    }

    /**
     * Sizes the view to 696 by 1328 scene px for the fall. With the top at 472 set by the caller,
     * its bottom lands at 1800, the same line as the shaking box's 1104 + 696. After the single
     * play, the view switches to the shaking box and the fall is recorded, so later runs skip it.
     */
    private fun dropGiftBox(context: Context, scale: Float) {
        ivPet?.let {
            it.layoutParams?.let { params ->
                params.height = (1328f * scale).toInt()
            }
            it.layoutParams?.let { params ->
                params.width = (696f * scale).toInt()
            }
            // Reassigning the same params requests a new layout for the in-place changes above.
            it.layoutParams = it.layoutParams

            ImageLoader.loadAnimation(context, it, "assets", "ani/giftbox_fall.png", 1,
                object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        super.onAnimationEnd(drawable)
                        setupGiftBox(context, scale)
                        AppPrefs.setGiftShaking()
                    }
                })
        }
    }

    /**
     * A square 696 box with its top at 1104, looping the shake animation; clicking it opens the
     * box. Reached right after the fall, or directly when the fall has already happened.
     */
    private fun setupGiftBox(context: Context, scale: Float) {
        ivPet?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.height = (696f * scale).toInt()
            params.width = params.height
            params.topMargin = (1104f * scale).toInt()
            ImageLoader.loadAnimation(context, it, "assets", "ani/giftbox_shake.png")
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    openGiftBox(context, scale)
                    Analytics.clickEvent("HomeFragment").setName("open_gife").send()
                }
            })
        }
    }

    /**
     * Plays the opening once, then switches to the normal pet scene and performs the start-up that
     * was held back while the box was pending.
     */
    private fun openGiftBox(context: Context, scale: Float) {
        ivPet?.let {
            // Disabling clicks stops a second tap from restarting the opening.
            it.isClickable = false
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            val giftBoxFallBottomHeight = 1328f
            params.height = (giftBoxFallBottomHeight * scale).toInt()
            params.width = (696f * scale).toInt()
            // The opening animation is taller, so shift it up to keep the bottom in place
            val heightOffset = params.height - params.width
            // At scale 1: height 1328, width 696 and offset 632, so a top of 1104 becomes 472 and
            // the bottom stays at 1800.
            params.topMargin = params.topMargin - heightOffset
            it.layoutParams = params
            ImageLoader.loadAnimation(context, it, "assets", "ani/giftbox_open.png", 1,
                object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        super.onAnimationEnd(drawable)
                        layoutPetScene(context, scale)
                        ssivScene.setPanEnabled(true)
                        groupGuide.visibility = View.VISIBLE
                        holderPermission.setContentId(R.id.iv_home_permission_decoration)
                        // Clears the gift box flag before refreshPermissionState runs, because
                        // that method returns early while the flag is set.
                        AppPrefs.hideGiftBox()
                        RemindServiceStarter.getInstance()
                            .startMonitorService(requireActivity().applicationContext)
                        AppWatcherService.startWatcher(requireActivity().applicationContext)
                        startBackgroundService()
                        refreshPermissionState(context)
                    }
                }
            )
        }
        Analytics.moduleEvent("HomeFragment").setName("apus_gife").send()
    }

    /**
     * Routes every registered view; ids not listed here are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_home_permission_decoration, R.id.iv_home_permission_prompt -> {
                Analytics.clickEvent("HomeFragment").setName("open_permissions").send()
                navController?.goAction(R.id.action_HomeFragment_to_PermissionListFragment)
            }
            R.id.iv_home_entrance_shortcut -> {
                navController?.goAction(R.id.action_HomeFragment_to_ShortcutEntranceFragment)
            }
            R.id.iv_home_mine, R.id.tv_home_mine -> {
                navController?.goAction(R.id.action_HomeFragment_to_MineFragment)
            }
            R.id.iv_home_achievement, R.id.tv_home_achievement -> {
                navController?.goAction(R.id.action_HomeFragment_to_ActionBookFragment)
            }
            R.id.tv_home_feed -> {
                navController?.goAction(R.id.action_HomeFragment_to_RenameFragment)
            }
            R.id.iv_home_calendar -> {
                // Calendar, news, alarm and weather all open the same reminder prompt destination,
                // told apart only by the type int (4, 1, 3 and 2).
                val args = Bundle().apply {
                    putInt("type", 4)
                }
                navController?.navigate(R.id.action_HomeFragment_to_HomeReminderPromptFragment, args)
            }
            R.id.iv_home_news -> {
                val args = Bundle().apply {
                    putInt("type", 1)
                }
                navController?.navigate(R.id.action_HomeFragment_to_HomeReminderPromptFragment, args)
            }
            R.id.iv_home_alarm -> {
                // Alarm and weather are refused with a toast while the permission prompt is
                // visible.
                if (ivPermissionPrompt.visibility == View.VISIBLE) {
                    context?.let {
                        ToastHelper().showToastResId(it, R.string.permission_prompt_toast, Gravity.CENTER)
                    }
                } else {
                    val args = Bundle().apply {
                        putInt("type", 3)
                    }
                    navController?.navigate(R.id.action_HomeFragment_to_HomeReminderPromptFragment, args)
                }
            }
            R.id.iv_home_weather -> {
                if (ivPermissionPrompt.visibility == View.VISIBLE) {
                    context?.let {
                        ToastHelper().showToastResId(it, R.string.permission_prompt_toast, Gravity.CENTER)
                    }
                } else {
                    val args = Bundle().apply {
                        putInt("type", 2)
                    }
                    navController?.navigate(R.id.action_HomeFragment_to_HomeReminderPromptFragment, args)
                }
            }
            R.id.iv_home_feedback, R.id.iv_home_feedback_flag -> {
                // Sets both flags, so onResume stops showing the flag and prompt and later views
                // check the unread count instead.
                AppPrefs.setHomeFeedbackFirstClicked()
                AppPrefs.setHomeFeedbackPromptShown()
                FeedbackAPI.openFeedbackActivity()
                ivFeedbackFlag.visibility = View.GONE
                tvFeedbackPrompt.visibility = View.GONE
                viewFeedback.visibility = View.GONE
            }
            R.id.view_home_feedback, R.id.tv_home_feedback_prompt -> {
                // Dismissing the prompt only records it as shown. The first-click flag stays
                // unset, so onResume keeps showing ivFeedbackFlag.
                tvFeedbackPrompt.visibility = View.GONE
                viewFeedback.visibility = View.GONE
                AppPrefs.setHomeFeedbackPromptShown()
            }
            else -> {}
        }
    }

    /**
     * Only request code 1 is handled; when its first permission is granted, the calendar app
     * opens.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                if (PackageManager.PERMISSION_DENIED == grantResults[0]) {
                    shouldShowRequestPermissionRationale(permissions[0])
                } else {
                    IntentLauncher.openCalendarApp(context)
                }
            }
        }
    }

    /**
     * Does nothing when floating-window permission is granted. Otherwise it navigates to the
     * permission dialog and starts the watcher for FLOATING. It can be reached both from
     * onImageLoaded and from the intro bubble timeout.
     */
    private fun showFloatWindowPermission() {
        context?.let {
            if (!PermissionChecker.instance.isFloatingGranted(it)) {
                navController?.goAction(R.id.action_HomeFragment_to_FloatWindowPermissionDialogFragment)
                AppWatcherService.companion.startWatcherWithPermissions(it, PermissionType.FLOATING)
            }
        }
    }

    /**
     * Queries the unread count asynchronously. A positive count is posted onto the flag view so
     * the visibility change runs on the UI thread. Errors are ignored and the flag is left as it
     * is.
     */
    private fun checkFeedbackUnread() {
        FeedbackAPI.getFeedbackUnreadCount(object : IUnreadCountCallback {
            override fun onSuccess(i: Int) {
                if (i > 0) {
                    ivFeedbackFlag.post {
                        ivFeedbackFlag.visibility = View.VISIBLE
                    }
                }
            }

            override fun onError(i: Int, s: String?) {}
        })
    }
}

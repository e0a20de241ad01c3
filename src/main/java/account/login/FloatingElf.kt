/*
 * Shows a draggable, animated helper as a system overlay window and moves it through a small state
 * machine: dragging, locked while sliding, away at a side edge, waiting, docked half off-screen,
 * and an expanded shortcut menu. State changes, drag steps and slide frames go through applyState,
 * which moves or resizes the overlay, picks the scene animation from sceneMap and queues the next
 * step on moveHandler. DragIcon turns touches into drags, single taps (menu toggle through
 * clickHandler) and double taps (elfClick). show must run first, since it sets elfLayoutParam,
 * menuSize and the bounds every position is computed against. Both handlers run on the main
 * looper, so queued steps interleave with touch events on one thread.
 */
package account.login

import account.login.AnimationConfig.AnimatorState
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.putAll
import androidx.core.view.children
import com.apusapps.genius.R
import com.bumptech.glide.Glide
import com.github.penfeizhou.animation.apng.APNGDrawable
import java.lang.ref.WeakReference

/**
 * All three listeners are optional; a null menuListener or stateListener only drops those
 * callbacks, while a null actionListener makes elfClick do nothing at all, including its
 * STATE_WAITING scheduling.
 */
class FloatingElf(
    private val context: Context,
    private val menuListener: MenuClickListener?,
    private val actionListener: ElfListener?,
    private val stateListener: StateListener?
) {
    interface MenuClickListener {
        fun onMenuClick(func: ShortcutEntry)
    }
    interface ElfListener {
        fun onElfClick()
    }
    /**
     * Callbacks come from applyState and the window add/remove calls: onShow after dragIcon gets a
     * parent, onHide after it is removed, onAbsorb on STATE_GOAWAY, onStick on STATE_DOCKED,
     * onDrag when a drag starts and onExpand on STATE_MENU. leftSide is true when the elf's centre
     * is at or left of the screen centre.
     */
    interface StateListener {
        fun onShow()
        fun onHide()
        fun onAbsorb(leftSide: Boolean)
        fun onStick(leftSide: Boolean)
        fun onDrag()
        fun onExpand(leftSide: Boolean, menuItems: List<ShortcutEntry>)
    }

    /**
     * Holds the drawable resource id and click listener that createIconView uses for the extra
     * icon window placed under the elf while a scene is shown in STATE_GOAWAY.
     */
    class IconInfo(private val sceneId: Int, private val iconRes: Int, private val clickListener: View.OnClickListener?) {
        fun getIconRes(): Int {
            return iconRes
        }
        fun getClickListener(): View.OnClickListener? {
            return clickListener
        }
    }

    /**
     * Content view of the overlay window: one ImageView playing the scene animation. As an inner
     * class its touch handling reads and changes the elf's state, handlers and layout directly.
     */
    private inner class DragIcon(context: Context): FrameLayout(context) {
        private val icon = ImageView(context)

        init {
            addView(icon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        fun showIcon() { icon.visibility = View.VISIBLE }
        fun hideIcon() { icon.visibility = View.INVISIBLE }

        /**
         * Raw screen coordinates of ACTION_DOWN; drag offsets are measured in screen space because
         * the window itself moves under the finger, which would shift view-local coordinates.
         */
        private var touchX = -1f
        private var touchY = -1f
        /**
         * Window origin at ACTION_DOWN; new origin = start + finger delta. E.g. start (0, 800)
         * with the finger going from (50, 900) to (150, 950) gives origin (100, 850).
         */
        private var startX = 0
        private var startY = 0
        private var dragging = false
        private var moved = false
        /**
         * Shared by every move event; for STATE_DRAG and -1 calls applyState only reads its x and
         * y.
         */
        private var dragOrigin = Point(0, 0)
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Touches fall back to default handling, so no drag or tap, while the elf slides in
            // STATE_LOCKED, waits in STATE_WAITING, or while the extra icon window exists.
            return if (STATE_LOCKED == state || STATE_WAITING == state || null != iconView) {
                super.onTouchEvent(event)
            } else {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Queued moves and any running slide are stopped so the elf stays under
                        // the finger; cancelling marks the slide as cancelled in animateMove's
                        // listener, so its follow-up state is not applied.
                        moveHandler.removeCallbacksAndMessages(null)
                        showIcon()
                        getMenuAnimator()?.cancel()
                        setMenuAnimator(null)
                        touchX = event.rawX
                        touchY = event.rawY
                        startX = (layoutParams as WindowManager.LayoutParams).x
                        startY = (layoutParams as WindowManager.LayoutParams).y
                        dragging = true
                        moved = false
                        true
                    }
                    MotionEvent.ACTION_UP -> {
                        dragging = false

                        // A release that never crossed the slop is a tap, and it only counts when
                        // it lands inside the menuSize square at the window's origin.
                        if (!moved) {
                            val f = RectF().apply {
                                val pos = getIconPosition(null)
                                left = pos.x.toFloat()
                                top = pos.y.toFloat()
                                right = left + menuSize
                                bottom = top + menuSize
                            }

                            // The first tap queues CLICK_RESOLVE_WHAT for 200 ms; a second tap
                            // inside that time removes it and fires elfClick as a double tap,
                            // otherwise ClickHandler resolves it as a single tap.
                            if (f.contains(event.rawX, event.rawY)) {
                                if (clickHandler.hasMessages(CLICK_RESOLVE_WHAT)) {
                                    clickHandler.removeMessages(CLICK_RESOLVE_WHAT)
                                    elfClick.onClick(this)
                                } else {
                                    clickHandler.sendEmptyMessageDelayed(CLICK_RESOLVE_WHAT, 200)
                                }
                            }
                        } else {
                            // After a real drag the elf slides to the nearer side edge through
                            // MSG_MOVE_TO_SIDE.
                            moveHandler.sendEmptyMessage(MSG_MOVE_TO_SIDE)
                        }

                        true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (dragging) {
                            // Once a drag has started, later moves pass -1 so applyState only
                            // repositions the window and skips its transition block.
                            if (moved) {
                                dragOrigin.set(startX + (event.rawX - touchX).toInt(), startY + (event.rawY - touchY).toInt())
                                applyState(-1, dragOrigin)
                            } else {
                                // Both sides are squared, so no square root is needed: with
                                // touchSlop at 900 (30 px squared), a move of 20 px by 25 px gives
                                // 1025 and starts the drag.
                                val distanceSq = distanceSquared(event.rawX, event.rawY, touchX, touchY)
                                if (distanceSq > touchSlop) {
                                    moved = true
                                    // A started drag drops the pending single-tap resolution so
                                    // the earlier tap does not open the menu.
                                    clickHandler.removeMessages(CLICK_RESOLVE_WHAT)
                                    dragOrigin.set(startX + (event.rawX - touchX).toInt(), startY + (event.rawY - touchY).toInt())
                                    applyState(STATE_DRAG, dragOrigin)
                                }
                            }
                        }

                        true
                    }
                    else -> {
                        super.onTouchEvent(event)
                    }
                }
            }
        }

        /**
         * A negative x mirrors the animation horizontally; applyState passes -1 on the left half
         * unless the scene fixes its direction.
         */
        fun setIconScale(x: Float, y: Float) {
            icon.scaleX = x
            icon.scaleY = y
        }

        /**
         * The replaced drawable is stopped only if it was an APNGDrawable and the loader actually
         * swapped it; if the same drawable stays, it keeps playing.
         */
        fun playAniFromPath(aniPath: String, aniFile: String) {
            val oldDrawable = icon.drawable
            ImageLoader.loadAnimation(context, icon, aniPath, aniFile)
            if (oldDrawable != icon.drawable) {
                if (oldDrawable is APNGDrawable) {
                    oldDrawable.stop()
                }
            }
        }

        /**
         * Same swap as playAniFromPath but loads through loadAssetDrawable; used for the docked
         * alternate picture.
         */
        fun playAniFile(path: String, file: String) {
            val oldDrawable = icon.drawable
            ImageLoader.loadAssetDrawable(context, icon, path, file)
            if (oldDrawable != icon.drawable) {
                if (oldDrawable is APNGDrawable) {
                    oldDrawable.stop()
                }
            }
        }

        private fun distanceSquared(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            val xOffset = x1 - x2
            val yOffset = y1 - y2
            return xOffset * xOffset + yOffset * yOffset
        }
    }

    /**
     * Area the elf is kept within; every position, edge snap and clamp is computed against it, and
     * show copies new bounds in only when they differ.
     */
    private val screenBounds = Rect()
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * One menu item's size in pixels (60 dp square); also feeds radius and clampY so items stay
     * inside the bounds.
     */
    private val iconSize = Point(ScreenUtils.dpToPx(context, 60f), ScreenUtils.dpToPx(context, 60f))
    /**
     * Scene size in display pixels given to show; with scale it converts scene sizes into window
     * sizes.
     */
    private var defaultSize = 0
    /**
     * Ratio defaultSize / menuSize; applyState divides scene sizes by it. With displayPx 405 and
     * menuSize 270, scale is 1.5 and a 405-px scene gets a 270-px window.
     */
    private var scale = 1f
    private lateinit var aniPath: String
    private var aniFile: String? = null
    /**
     * Squared slop in pixels, compared against squared distances in DragIcon; at density 3, 10 dp
     * is 30 px and this holds 900.
     */
    private val touchSlop = ScreenUtils.dpToPx(context, 10f).let { px -> px * px }
    private val menuItems = ArrayList<ShortcutEntry>()
    private lateinit var elfLayoutParam: WindowManager.LayoutParams
    /**
     * Scene animation per state code, filled by show; applyState takes the entry for the new state
     * when no external scene applies.
     */
    private val sceneMap = SparseArray<AnimatorState>(8)
    /**
     * Scene whose animation is currently playing; its size and pivot are the starting point when
     * the next scene is sized and placed.
     */
    private var activeScene: AnimatorState? = null
    private var currentIcon: IconInfo? = null
    /**
     * Scene requested through showScene; applyState keeps it across transitions only while
     * getActive() is true.
     */
    private var currentScene: AnimatorState? = null
    /**
     * Extra icon window from createIconView; while it exists DragIcon ignores touches.
     */
    private var iconView: ImageView? = null
    /**
     * Current state code; -1 means none, so any positive state passes applyState's change test.
     */
    private var state = -1

    //气泡视图
    private var infoView: View? = null
    //气泡菜单
    private var menuLayout: FrameLayout? = null
    //气泡菜单的半径
    private var radius = 0
    //气泡菜单的子项位移
    private var menuOffsets: Array<Point>? = null
    //子菜单动画
    private var menuAnimator: ValueAnimator? = null
    /**
     * Window side before any scene resize: a quarter of the shorter side of screenBounds, e.g. 270
     * for a 1080 x 2340 area.
     */
    private var menuSize = 0
    /**
     * False from openMenu until the fly-out animation ends, so taps on items during the fly-out
     * are ignored.
     */
    private var canClick = false
    /**
     * Deferred window resize from the last applyState; it runs either from its posted message or
     * at the start of the next applyState, so applyState's own queue clearing does not drop it.
     */
    private var pendingAction: Runnable? = null
    private val dragIcon = DragIcon(context)
    private val moveHandler = MoveHandler(this)
    private val clickHandler = ClickHandler(this)
    /**
     * Slide animator from MoveHandler.animateMove, stored through setMenuAnimator so a touch,
     * showScene or dismiss can cancel it.
     */
    private var animator: ValueAnimator? = null
    /**
     * Construction time; showScene ignores requests during the first 10 s after it.
     */
    private val createTime = SystemClock.elapsedRealtime()

    /**
     * Attaches the overlay only when it has no parent and then docks it; later calls just refresh
     * bounds, sizes, scenes and animation names without changing state. A displayPx of 0 or less
     * keeps the previous defaultSize and scale, and a null scene keeps the existing sceneMap.
     */
    fun show(bounds: Rect, aniPath: String, scene: SparseArray<AnimatorState>?, displayPx: Int, aniFile: String?) {
        if (this.screenBounds != bounds) {
            this.screenBounds.set(bounds)
        }

        this.aniFile = aniFile
        this.aniPath = aniPath
        menuSize = (screenBounds.width() / 4).coerceAtMost(screenBounds.height() / 4)
        if (displayPx > 0) {
            defaultSize = displayPx
            scale = defaultSize / menuSize.toFloat()
        }

        scene?.let {
            sceneMap.clear()
            sceneMap.putAll(it)
        }
        // Menu ring radius: half the window plus one item width, e.g. 135 + 180 = 315 px for
        // menuSize 270 at density 3.
        radius = menuSize/2 + iconSize.x
        if (null == dragIcon.parent) {
            elfLayoutParam =
                WindowManager.LayoutParams(
                    menuSize, menuSize, windowType,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT
                )
            elfLayoutParam.gravity = Gravity.TOP or Gravity.START
            try {
                // Starts vertically centred; a failing addView is swallowed, and onShow is
                // reported only if the view really got a parent.
                elfLayoutParam.y = screenBounds.centerY() - menuSize / 2
                windowManager.addView(dragIcon, elfLayoutParam)
                if (null != dragIcon.parent) {
                    stateListener?.onShow()
                }
            } catch (ignored: Exception) {

            }
            // MOVE_CENTER_LEFT gives the left bound and a centred y; docking then pushes the
            // window fully past the left edge and MSG_MOVE_TO_EDGE slides half of it back.
            transitionTo(STATE_DOCKED, MOVE_CENTER_LEFT)
        }
    }

    /**
     * Entries are copied into menuItems, so later changes to the caller's list do not reach the
     * menu; openMenu reads count and entries when it opens.
     */
    fun setMenuItems(menus: List<ShortcutEntry>) {
        menuItems.clear()
        menuItems.addAll(menus)
    }

    /**
     * Turns a MOVE_* code into a window origin from the current window size. Axes the code does
     * not set stay Integer.MIN_VALUE, which callers treat as keep-current; a set y goes through
     * clampY. Unknown codes throw.
     */
    private fun computePosition(targetPoint: Int): Point {
        val availableBounds = screenBounds
        val newPoint = Point(Integer.MIN_VALUE, Integer.MIN_VALUE)
        val gifSize = Point()
        getIconPosition(gifSize)
        when (targetPoint) {
            MOVE_CENTER -> {
                // Centring uses the window's current width and height, so results depend on the
                // last resize.
                newPoint.x = availableBounds.left + (availableBounds.width() - gifSize.x)/2
                newPoint.y = availableBounds.top + (availableBounds.height() - gifSize.y)/2
            }
            MOVE_CENTER_HORIZONTAL -> {
                newPoint.x = availableBounds.left + (availableBounds.width() - gifSize.x)/2
            }
            MOVE_CENTER_VERTICAL -> {
                newPoint.y = availableBounds.top + (availableBounds.height() - gifSize.y)/2
            }
            MOVE_TOP_HORIZONTAL -> {
                newPoint.y = availableBounds.top
            }
            MOVE_BOTTOM_HORIZONTAL -> {
                newPoint.y = availableBounds.top + availableBounds.height() - gifSize.y
            }
            MOVE_DOCK_TO_LEFT -> {
                newPoint.x = availableBounds.left
            }
            MOVE_DOCK_TO_RIGHT -> {
                newPoint.x = availableBounds.left + availableBounds.width() - gifSize.x
            }
            MOVE_TOP_CENTER -> {
                newPoint.x = availableBounds.left + (availableBounds.width() - gifSize.x)/2
                newPoint.y = availableBounds.top
            }
            MOVE_BOTTOM_CENTER -> {
                newPoint.x = availableBounds.left + (availableBounds.width() - gifSize.x)/2
                newPoint.y = availableBounds.top + availableBounds.height() - gifSize.y
            }
            MOVE_CENTER_LEFT -> {
                newPoint.x = availableBounds.left
                newPoint.y = availableBounds.top + (availableBounds.height() - gifSize.y)/2
            }
            MOVE_CENTER_RIGHT -> {
                newPoint.x = availableBounds.left + availableBounds.width() - gifSize.x
                newPoint.y = availableBounds.top + (availableBounds.height() - gifSize.y)/2
            }
            MOVE_TOP_LEFT -> {
                newPoint.x = availableBounds.left
                newPoint.y = availableBounds.top
            }
            MOVE_TOP_RIGHT -> {
                newPoint.x = availableBounds.left + availableBounds.width() - gifSize.x
                newPoint.y = availableBounds.top
            }
            MOVE_BOTTOM_LEFT -> {
                newPoint.x = availableBounds.left
                newPoint.y = availableBounds.top + availableBounds.height() - gifSize.y
            }
            MOVE_BOTTOM_RIGHT -> {
                newPoint.x = availableBounds.left + availableBounds.width() - gifSize.x
                newPoint.y = availableBounds.top + availableBounds.height() - gifSize.y
            }
            else -> {
                throw RuntimeException("mapPosition with invalid position code $targetPoint")
            }
        }

        if (Integer.MIN_VALUE != newPoint.y) {
            clampY(newPoint)
        }

        return newPoint
    }

    /**
     * Keeps y where a fully opened menu fits: the top item's top edge is y + menuSize/2 − radius −
     * iconSize.y/2 and must not pass the top bound, likewise for the bottom. With top 0, bottom
     * 2340, item 180, radius 315 and menuSize 270, y is held within 270..1800.
     */
    private fun clampY(point: Point) {
        val availableBounds = screenBounds
        if (point.y < availableBounds.top + iconSize.y/2 + radius - menuSize/2) {
            point.y = availableBounds.top + iconSize.y/2 + radius - menuSize/2
        } else if (point.y > availableBounds.bottom - iconSize.y/2 - radius - menuSize/2) {
            point.y = availableBounds.bottom - iconSize.y/2 - radius - menuSize/2
        }
    }

    /**
     * Pending moves and taps are dropped and an earlier info view is removed without re-docking
     * before the new full-screen overlay replaces the icon. The 10 s auto-hide is posted on
     * moveHandler, so any applyState before then clears it.
     */
    fun showInfoView(infoView: View, autoHide: Boolean = true) {
        moveHandler.removeCallbacksAndMessages(null)
        clickHandler.removeCallbacksAndMessages(null)
        hideInfoView(false)
        dragIcon.hideIcon()
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, windowType,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.START
        try {
            windowManager.addView(infoView, params)
            this.infoView = infoView
            if (autoHide) {
                moveHandler.postDelayed({ hideInfoView() }, 10_000)
            }
        } catch (ignored: Exception) { }
    }

    /**
     * APNG playback inside the view is stopped before removal; with restoreIcon the icon reappears
     * and the elf docks unless it already is docked.
     */
    fun hideInfoView(restoreIcon: Boolean = true) {
        infoView?.let {
            if (it is ViewGroup) {
                stopGifs(it)
            }
            try {
                windowManager.removeView(it)
            } catch (ignored: Exception) { }
            infoView = null
        }

        if (restoreIcon) {
            dragIcon.showIcon()
            if (STATE_DOCKED != state) {
                applyState(STATE_DOCKED, null)
            }
        }
    }

    /**
     * Walks the view tree depth-first; only ImageViews holding an APNGDrawable are stopped and
     * cleared, other drawables stay.
     */
    private fun stopGifs(root: ViewGroup) {
        root.children.forEach {
            if (it is ViewGroup) {
                stopGifs(it)
            } else if (it is ImageView) {
                val gif = it.drawable
                if (gif is APNGDrawable) {
                    gif.stop()
                    it.setImageDrawable(null)
                }
            }
        }
    }

    /**
     * Requests are dropped while an active scene is shown or during the first 10 s. Away or
     * docked, any scene is taken; otherwise only an active one, which also cancels a running
     * slide. An inactive scene plays once: applyState picks it for this transition and then clears
     * it.
     */
    fun showScene(sceneCfg: AnimatorState, info: IconInfo?) {
        if ((currentScene?.getActive() == true) || (SystemClock.elapsedRealtime() - createTime < 10_000)) {
            return
        }

        if (isExpanded()) {
            currentScene = sceneCfg
            currentIcon = info
            applyState(STATE_GOAWAY, null)
        } else {
            if (sceneCfg.getActive()) {
                this.currentScene = sceneCfg
                this.currentIcon = info
                animator?.cancel()
                applyState(STATE_GOAWAY, null)
            }
        }
    }

    /**
     * Resetting state to -1 makes applyState redo STATE_GOAWAY with the sceneMap entry even if the
     * elf is already away.
     */
    fun clearScene() {
        if (null != currentScene) {
            currentScene = null
            currentIcon = null
            state = -1
            applyState(STATE_GOAWAY, null)
        }
    }

    /**
     * Reads the overlay origin from its layout params; when gifSize is given it also receives the
     * window's width and height.
     */
    private fun getIconPosition(gifSize: Point?): Point {
        val gifLayoutParams = dragIcon.layoutParams as WindowManager.LayoutParams
        gifSize?.let {
            it.x = gifLayoutParams.width
            it.y = gifLayoutParams.height
        }

        return Point(gifLayoutParams.x, gifLayoutParams.y)
    }

    /**
     * Away or docked are the two states in which a single tap may open the menu.
     */
    private fun isExpanded(): Boolean {
        return isSceneState() || isDockedState()
    }

    private fun isSceneState(): Boolean {
        return STATE_GOAWAY == state
    }

    private fun isDockedState(): Boolean {
        return STATE_DOCKED == state
    }

    /**
     * Centre at or left of the screen centre counts as left, so an exactly centred elf docks left.
     */
    private fun isOnLeftSide(): Boolean {
        val gifSize = Point()
        return getIconPosition(gifSize).x + gifSize.x/2 <= screenBounds.centerX()
    }

    private fun transitionTo(newState: Int, newPosition: Int) {
        applyState(newState, computePosition(newPosition))
    }

    /**
     * Each call first clears moveHandler and flushes the pending resize, so only the newest
     * schedule survives. A positive newState that differs from state, or a repeated STATE_GOAWAY
     * with a scene, swaps the animation and runs that state's positioning and callbacks; -1 or a
     * repeat only moves the window to newPosition.
     */
    private fun applyState(newState: Int, newPosition: Point?) {
        moveHandler.removeCallbacksAndMessages(null)
        pendingAction?.run()
        pendingAction = null
        dragIcon.showIcon()
        dragIcon.alpha = 1f
        val gifSize = Point()
        val currentPos = getIconPosition(gifSize)
        var iconPos: Point? = newPosition
        val originState = state
        var size: Point? = null

        // state changes only when a scene is found for newState; without one the branch below
        // still runs but state keeps its old value.
        if (newState > 0 && ((state != newState) || (STATE_GOAWAY == newState && currentScene != null))) {
            var scene: AnimatorState? = if (STATE_GOAWAY == newState) currentScene else null
            if (null == scene) {
                scene = sceneMap[newState]
            }

            // A missing or inactive external scene is dropped here, after its config was picked
            // above, and its extra icon window is removed.
            if ((currentScene == null) || (false == currentScene?.getActive())) {
                currentScene = null
                currentIcon = null
                iconView?.let {
                    if (it.parent != null) {
                        try { windowManager.removeView(it) } catch (ignored: Exception) { }
                    }
                }
                iconView = null
            }

            var duration = 0
            if (null != scene) {
                duration = scene.getDuration()
                //动画参数
                val sourceSize = activeScene?.getAnimator()?.getSize()
                    ?: Point(defaultSize, defaultSize)
                val sourcePivot = activeScene?.getAnimator()?.getPivot()
                    ?: PointF(0.5f, 0.5f)
                val targetSize = scene.getAnimator().getSize()
                    ?: Point(defaultSize, defaultSize)
                val targetPivot = scene.getAnimator().getPivot()
                    ?: PointF(0.5f, 0.5f)
                //计算动画开始尺寸/位置
                if (sourceSize.x != targetSize.x || sourceSize.y != targetSize.y || null != currentIcon) {
                    // Runs when the size changes or an extra icon is shown, keeping the pivot
                    // fixed on screen: origin = old origin + oldSize·sourcePivot −
                    // newSize·targetPivot. E.g. origin (0, 500), 270-px window, pivots 0.5, new
                    // size 180 gives (45, 545); both centres sit at (135, 635).
                    size = Point((targetSize.x/scale).toInt(), (targetSize.y/scale).toInt())
                    iconPos = Point((currentPos.x + gifSize.x * sourcePivot.x - size!!.x * targetPivot.x).toInt(),
                        (currentPos.y + gifSize.y * sourcePivot.y - size!!.y * targetPivot.y).toInt())
                }

                this.state = newState
                this.activeScene = scene
                // Mirrored on the left half unless the scene fixes its direction; strict < means
                // an exactly centred elf is not mirrored, unlike isOnLeftSide.
                val isLeft = currentPos.x + gifSize.x/2 < screenBounds.centerX() && false == scene.getAnimator().getFixDir()
                dragIcon.setIconScale(if (isLeft) -1f else 1f, 1f)
                dragIcon.playAniFromPath(aniPath, scene.getAnimator().getPath())
            }

            when (newState) {
                STATE_FLOATING -> {
                    // A scene duration of 0 falls back to the literal default here and in the
                    // branches below.
                    val delay = if (duration == 0) 3000L else duration.toLong()
                    moveHandler.sendEmptyMessageDelayed(MSG_MOVE_TO_SIDE, delay)
                }
                STATE_DRAG -> {
                    stateListener?.onDrag()
                }
                STATE_GOAWAY -> {
                    // Snaps flush to the nearer edge, fully visible; when a new extra icon is
                    // about to be created the elf is centred vertically to leave room under it.
                    val left = currentPos.x + gifSize.x/2 <= screenBounds.centerX()
                    val pos = iconPos
                    if (null != pos) {
                        pos.x = if (left) screenBounds.left else screenBounds.right - size!!.x
                        if (currentIcon != null && iconView == null) {
                            pos.y = (screenBounds.centerY() - size!!.y/2)
                        }
                    }
                    // Only an active scene keeps the elf away; otherwise it moves on to
                    // STATE_WAITING after the scene duration or 5 s.
                    if (currentScene?.getActive() != true) {
                        val delay = if (duration == 0) 5_000L else duration.toLong()
                        moveHandler.postDelayed({ applyState(STATE_WAITING, null) }, delay)
                    }
                    stateListener?.onAbsorb(left)
                }
                STATE_WAITING -> {
                    val delay = if (duration == 0) 2_500L else duration.toLong()
                    moveHandler.postDelayed({ applyState(STATE_DOCKED, null) }, delay)
                }
                // Docking pushes the window fully past the edge plus 1 px: left gives x = left −
                // width − 1, right gives x = right + 1, and MSG_MOVE_TO_EDGE below slides half of
                // it back.
                STATE_DOCKED -> {
                    val pos = iconPos ?: currentPos
                    if (null == size) {
                        size = gifSize
                        iconPos = pos
                    }
                    val left = pos.x + size!!.x/2 <= screenBounds.centerX()
                    pos.x = if (left) screenBounds.left - size!!.x - 1 else screenBounds.right + 1
                    stateListener?.onStick(left)
                }
                // The window goes flush to its side edge, fully visible, so the menu ring opens
                // beside it.
                STATE_MENU -> {
                    val pos = iconPos ?: currentPos
                    if (null == iconPos) {
                        size = gifSize
                        iconPos = pos
                    }
                    val left = pos.x + size!!.x/2 <= screenBounds.centerX()
                    pos.x = if (left) {
                        screenBounds.left
                    } else {
                        screenBounds.right - size!!.x
                    }
                    stateListener?.onExpand(left, menuItems)
                }
            }
        }

        // Axes left at Integer.MIN_VALUE keep their layout value; only STATE_DRAG positions are
        // clamped so the whole menuSize square stays inside screenBounds.
        val newPos = iconPos
        if (null != newPos) {
            val reportLayoutParams = dragIcon.layoutParams as WindowManager.LayoutParams
            if (Integer.MIN_VALUE != newPos.x) {
                reportLayoutParams.x = if (STATE_DRAG == newState) newPos.x.coerceAtLeast(screenBounds.left).coerceAtMost(screenBounds.right - menuSize) else newPos.x
            }
            if (Integer.MIN_VALUE != newPos.y) {
                reportLayoutParams.y = if (STATE_DRAG == newState) newPos.y.coerceAtLeast(screenBounds.top).coerceAtMost(screenBounds.bottom - menuSize) else newPos.y
            }
            try {
                windowManager.updateViewLayout(dragIcon, reportLayoutParams)
            } catch (ignored: Exception) {}

            // The resize is deferred: the icon hides now and the posted action sets width and
            // height and shows it again. Keeping it in pendingAction lets the next applyState run
            // it if this post is cleared first.
            size?.let {
                dragIcon.hideIcon()
                val action = Runnable {
                    reportLayoutParams.width = it.x
                    reportLayoutParams.height = it.y
                    try {
                        windowManager.updateViewLayout(dragIcon, reportLayoutParams)
                    } catch (ignored: Exception) {}
                    dragIcon.showIcon()
                }
                pendingAction = action
                moveHandler.post {
                    pendingAction?.run()
                    pendingAction = null
                }
            }

            // Queued after the resize post, so the edge slide reads the final window size.
            if (STATE_DOCKED == newState) {
                moveHandler.sendEmptyMessage(MSG_MOVE_TO_EDGE)
            }
        }

        // Away, the extra icon window follows the elf: created a quarter width in and a quarter
        // height below its bottom edge, later moved to its bottom-left corner; without a current
        // icon it is removed. E.g. anchor (0, 500) and size 270 create it at (67, 837).
        if (STATE_GOAWAY == newState) {
            val anchor = iconPos ?: currentPos
            if (size == null) {
                size = gifSize
            }
            if (currentIcon != null) {
                if (iconView == null) {
                    iconView = createIconView(anchor.x + size!!.x/4, anchor.y + size!!.y * 5/4, menuSize/2, menuSize/2)
                } else {
                    updateIconPosition(anchor.x, anchor.y + size!!.y)
                }
            } else {
                removeIcon()
            }
        } else {
            if (iconView != null) {
                removeIcon()
            }
            // A dock repeated while docked, as at the end of the edge slide, schedules the
            // alternate picture 10 s later, only when aniFile is set.
            if (STATE_DOCKED == originState && STATE_DOCKED == newState && false == TextUtils.isEmpty(aniFile)) {
                moveHandler.sendEmptyMessageDelayed(INNER_DOCK_CHANGE_PIC, 10000)
            }
        }
    }

    /**
     * Adds a menuSize/2 square window for currentIcon, which must be set; returns null when adding
     * fails, leaving iconView null so the next STATE_GOAWAY tries again.
     */
    private fun createIconView(x: Int, y: Int, width: Int, height: Int): ImageView? {
        val view = ImageView(context)
        val params = WindowManager.LayoutParams(
            width, height, windowType,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.START
        params.x = x
        params.y = y

        try {
            windowManager.addView(view, params)
            val icon = currentIcon!!
            view.setOnClickListener(icon.getClickListener())
            val r = context.resources
            view.setImageDrawable(r.getDrawable(icon.getIconRes(), null))
            return view
        } catch (ignored: Exception) {
        }

        return null
    }

    /**
     * Called only while iconView exists; moves that window and nothing else.
     */
    private fun updateIconPosition(x: Int, y: Int) {
        val icon = iconView!!
        val params = icon.layoutParams as WindowManager.LayoutParams
        params.x = x
        params.y = y
        try {
            windowManager.updateViewLayout(iconView, params)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Fields are cleared only after a successful removal, so a failed one leaves iconView set and
     * is retried on the next call.
     */
    private fun removeIcon() {
        iconView?.let {
            try {
                windowManager.removeView(it)
                iconView = null
                currentIcon = null
            } catch (ignored: Exception) {

            }
        }
    }

    /**
     * A non-null menuLayout is the only record that the menu is open.
     */
    private fun toggleMenu() {
        if (null == menuLayout) {
            openMenu()
        } else {
            closeMenu()
        }
    }

    /**
     * Works only away or docked with at least one item. STATE_MENU is applied first, and building
     * the menu is posted so it runs after that call's queued resize and reads the final window
     * size.
     */
    private fun openMenu() {
        if (STATE_DOCKED != state && STATE_GOAWAY != state) {
            return
        }
        moveHandler.removeCallbacksAndMessages(null)
        clickHandler.removeCallbacksAndMessages(null)
        val count = menuItems.size
        if (0 == count) {
            return
        }

        applyState(STATE_MENU, null)
        canClick = false
        moveHandler.post {
            // A second queued open does nothing once a menu exists.
            if (null != menuLayout) {
                return@post
            }
            val offsets = menuOffsets
            // Offsets are cached and rebuilt only when the item count changes.
            if (null == offsets || offsets.size != count) {
                menuOffsets = Array(count) { Point() }

                // Items are spread over a half circle from -90°. With 3 items the interval is 90,
                // giving 270°, 0° and 90°, so the items go above, outward and below. A single
                // item goes outward.
                val interval = 180.0 / (count - 1)
                for (i in (0 until count)) {
                    // 从 -90° 开始沿半圆排布，归一化到 [0, 360]
                    var degree = if (count > 1) i * interval - 90 else 0.0
                    while (degree > 360) {
                        degree -= 360
                    }
                    while (degree < 0) {
                        degree += 360
                    }
                    val radian = degree * Math.PI / 180

                    // Offsets are relative to the elf centre; with radius 315 and three items they
                    // come out as (0, −315), (315, 0) and (0, 315).
                    menuOffsets!![i].x = (Math.cos(radian) * radius).toInt()
                    menuOffsets!![i].y = (Math.sin(radian) * radius).toInt()
                }
            }
            menuLayout = FrameLayout(context)

            val gifSize = Point()
            val iconPos = getIconPosition(gifSize)
            val center = Point(iconPos.x + gifSize.x/2, iconPos.y + gifSize.y/2)
            val offsetPoints = Array(count) { Point() }

            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val menuItemViews = ArrayList<ViewGroup>(count)
            for (i in (0 until count)) {
                val menu = menuItems[i]
                val menuRoot = layoutInflater.inflate(R.layout.view_elf_function_menu, menuLayout!!, false) as ViewGroup
                val ivMenuIcon = menuRoot.findViewById<ImageView>(R.id.iv_menu_icon)
                // Positive ids load the icon from its URL through Glide; otherwise the icon string
                // is parsed as a drawable resource id, and a bad number or missing resource leaves
                // the icon empty.
                if (menu.getId() > 0) {
                    Glide.with(context).load(menu.getIconUrl()).into(ivMenuIcon)
                } else {
                    try {
                        ivMenuIcon.setImageDrawable(context.resources.getDrawable(menu.getIconUrl().toInt(), null))
                    } catch (ignored: Exception) { }
                }
                val tvMenuText = menuRoot.findViewById<TextView>(R.id.tv_menu_text)
                tvMenuText.text = menu.getName()

                // On the right half x offsets are mirrored so items fan out toward screen centre;
                // subtracting half an item turns each item centre into its top-left corner.
                offsetPoints[i].x = if (center.x < screenBounds.centerX()) (center.x + menuOffsets!![i].x) - iconSize.x/2 else center.x - menuOffsets!![i].x - iconSize.x/2
                offsetPoints[i].y = center.y + menuOffsets!![i].y - iconSize.y/2

                // Every item starts at the elf centre; the animator below moves it outward.
                menuRoot.translationX = center.x.toFloat()
                menuRoot.translationY = center.y.toFloat()

                // The tag carries the entry to menuItemClick.
                menuRoot.tag = menu
                menuRoot.setOnClickListener(menuItemClick)
                val params = FrameLayout.LayoutParams(iconSize.x, iconSize.y)
                menuLayout!!.addView(menuRoot, params)
                menuItemViews += menuRoot
            }

            // Listeners are removed before cancel so an old animator's end callback cannot enable
            // clicks or clear the field for the new menu.
            menuAnimator?.let {
                it.removeAllUpdateListeners()
                it.removeAllListeners()
                it.cancel()
            }
            // Each item moves linearly from the centre to its target while scaling 0 to 1 over 200
            // ms; the end listener then enables clicks.
            menuAnimator = ValueAnimator.ofFloat(0f, 1f)
            val anim = menuAnimator!!
            anim.addUpdateListener { animator ->
                val progress = animator.animatedValue as Float
                for (i in (0 until count)) {
                    val offset = offsetPoints[i]
                    val menuRoot = menuItemViews[i]
                    menuRoot.translationX = center.x + (offset.x - center.x) * progress
                    menuRoot.translationY = center.y + (offset.y - center.y) * progress
                    menuRoot.scaleX = progress
                    menuRoot.scaleY = progress
                }
            }
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    menuAnimator = null
                    canClick = true
                }
            })
            anim.duration = 200
            anim.start()

            // A copy of the current scene animation is drawn in the menu layer at the elf
            // position, mirrored on the left; its id lets closeMenu find and stop it.
            activeScene?.let {
                it.getAnimator()?.let { cfg ->
                    val sceneAni = cfg.getPath()
                    if (null != sceneAni) {
                        val effectView = ImageView(context)
                        effectView.id = R.id.iv_elf_menu_genius
                        val params = FrameLayout.LayoutParams(gifSize.x, gifSize.y)
                        effectView.translationX = iconPos.x.toFloat()
                        effectView.translationY = iconPos.y.toFloat()
                        menuLayout!!.addView(effectView, params)
                        effectView.scaleX = if (center.x < screenBounds.centerX()) -1f else 1f
                        ImageLoader.loadAnimation(context, effectView, aniPath, sceneAni)
                    }
                }
            }

            // A translucent backdrop covers screenBounds; tapping it outside any item closes the
            // menu.
            menuLayout?.let {
                it.setBackgroundColor(Color.parseColor("#66000000"))
                val params = WindowManager.LayoutParams(
                    screenBounds.width(), screenBounds.height(), windowType,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT
                )
                params.x = screenBounds.left
                params.y = screenBounds.top
                params.gravity = Gravity.TOP or Gravity.START
                try {
                    windowManager.addView(it, params)
                } catch (ignored: Exception) { }
                it.setOnClickListener { closeMenu() }
            }
        }
    }

    /**
     * moveHandler is cleared in every case; only with an open menu does it stop the effect
     * animation, remove the layer synchronously and return to STATE_GOAWAY.
     */
    private fun closeMenu() {
        moveHandler.removeCallbacksAndMessages(null)
        menuAnimator?.let {
            it.cancel()
            menuAnimator = null
        }

        menuLayout?.let {
            val effectView = it.findViewById<ImageView>(R.id.iv_elf_menu_genius)
            if (null != effectView && null != effectView.drawable) {
                val gif = effectView.drawable
                if (gif is APNGDrawable) {
                    gif.stop()
                }
                effectView.setImageDrawable(null)
            }
            try {
                windowManager.removeViewImmediate(menuLayout)
            } catch (ignored: Exception) { }
            menuLayout = null
            applyState(STATE_GOAWAY, null)
        }
    }

    /**
     * Re-attaches the overlay with the params saved by show, so show must have run, and docks it.
     * An IllegalStateException leads to one removal attempt and a single retry; recursively=false
     * stops further retries.
     */
    fun restoreElf(recursively: Boolean = true) {
        try {
            if (null == dragIcon.parent) {
                windowManager.addView(dragIcon, elfLayoutParam)
                if (null != dragIcon.parent) {
                    stateListener?.onShow()
                }
                applyState(STATE_DOCKED, null)
            }
        } catch (e: Exception) {
            if (recursively && e is IllegalStateException) {
                //回收
                try {
                    windowManager.removeView(dragIcon)
                } catch (ignored: Exception) {}
                restoreElf(false)
            }
        }
    }

    /**
     * Tears down in order: menu, slide animator (listeners removed first so no next state is
     * applied), info view, icon window, queued moves, then the overlay; onHide fires only if that
     * last removal succeeds.
     */
    fun dismiss() {
        closeMenu()
        animator?.let {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.cancel()
            animator = null
        }
        hideInfoView(false)
        removeIcon()
        moveHandler.removeCallbacksAndMessages(null)
        try {
            windowManager.removeView(dragIcon)
            stateListener?.onHide()
        } catch (ignored: Exception) {
        }
    }

    /**
     * These set and read animator, the slide from animateMove; menuAnimator is a separate field.
     */
    fun setMenuAnimator(animator: ValueAnimator?) {
        this.animator = animator
    }

    fun getMenuAnimator(): ValueAnimator? {
        return animator
    }

    /**
     * Ignored until the fly-out ends; the entry from the tag is reported, then the menu closes.
     */
    private val menuItemClick = View.OnClickListener {
        if (!canClick) {
            return@OnClickListener
        }
        menuListener?.onMenuClick(it.tag as ShortcutEntry)
        closeMenu()
    }

    /**
     * Double-tap action. While away it schedules STATE_WAITING after the waiting scene's duration
     * or 5 s before notifying the listener.
     */
    private val elfClick = View.OnClickListener {
        actionListener?.let {
            if (isSceneState()) {
                val waitingScene = sceneMap[STATE_WAITING]
                val delay = waitingScene?.getDuration() ?: 5_000
                moveHandler.postDelayed({ applyState(STATE_WAITING, null) }, delay.toLong())
            }
            it.onElfClick()
        }
    }

    /**
     * Runs queued moves on the main looper; the weak reference lets the elf be collected while
     * messages are pending, and messages for a collected elf do nothing.
     */
    private class MoveHandler(elf: FloatingElf) : Handler(Looper.getMainLooper()) {
        private val elfRef = WeakReference(elf)

        override fun handleMessage(msg: Message) {
            val elf = elfRef.get() ?: return

            when (msg.what) {
                // Slides to the nearer side: x from the dock code, y kept and then clamped. The
                // elf is locked, ignoring touch, for the locked scene's duration or 1 s, and ends
                // in STATE_GOAWAY.
                MSG_MOVE_TO_SIDE -> {
                    //执行move
                    val currentPos = elf.getIconPosition(null)
                    val targetPos = if (elf.isOnLeftSide()) elf.computePosition(MOVE_DOCK_TO_LEFT) else elf.computePosition(
                        MOVE_DOCK_TO_RIGHT
                    )

                    if (Integer.MIN_VALUE == targetPos.x) {
                        targetPos.x = currentPos.x
                    }
                    if (Integer.MIN_VALUE == targetPos.y) {
                        targetPos.y = currentPos.y
                    }
                    elf.clampY(targetPos)
                    val duration = elf.sceneMap[STATE_LOCKED]?.getDuration() ?: 1_000
                    elf.applyState(STATE_LOCKED, null)
                    animateMove(elf, currentPos, targetPos, duration.toLong(), STATE_GOAWAY)
                }
                MSG_MOVE_TO_EDGE -> {
                    //执行move
                    val size = Point(0, 0)
                    val currentPos = elf.getIconPosition(size)
                    // Target leaves half the window past the edge: from x = left − w − 1 the elf
                    // slides to left − w/2, e.g. −271 to −135 for w 270, over 100 ms.
                    val targetPos = Point((if (elf.isOnLeftSide()) elf.screenBounds.left else elf.screenBounds.right) - size.x/2, currentPos.y)
                    animateMove(elf, currentPos, targetPos, 100L, STATE_DOCKED)
                }
                // Swaps to the alternate picture at half opacity; the next applyState resets alpha
                // to 1.
                INNER_DOCK_CHANGE_PIC -> {
                    val file = elf.aniFile
                    if (null != file) {
                        elf.dragIcon.playAniFile(elf.aniPath, file)
                        elf.dragIcon.alpha = 0.5f
                    }
                }
            }

            super.handleMessage(msg)
        }

        /**
         * Moves the window origin along an accelerating curve through applyState(-1) each frame,
         * which also clears moveHandler. The animator is stored on the elf so touches can cancel
         * it.
         */
        private fun animateMove(elf: FloatingElf, from: Point, to: Point, dur: Long, next: Int) {
            val elfMoveAnimator = ValueAnimator.ofFloat(0f, 1f)
            elfMoveAnimator.interpolator = AccelerateInterpolator()
            elfMoveAnimator.duration = dur
            elfMoveAnimator.addUpdateListener {
                val progress = it.animatedValue as Float
                val curX = from.x + (to.x - from.x) * progress
                val curY = from.y + (to.y - from.y) * progress

                elf.applyState(-1, Point(curX.toInt(), curY.toInt()))
            }
            elfMoveAnimator.addListener(object : AnimatorListenerAdapter() {
                private var cancelled = false

                // Android calls onAnimationEnd after onAnimationCancel as well, so the flag keeps
                // a cancelled slide from applying its next state.
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    elf.setMenuAnimator(null)
                    if (!cancelled) {
                        elf.applyState(next, null)
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                    super.onAnimationCancel(animation)
                    cancelled = true
                }
            })
            elf.setMenuAnimator(elfMoveAnimator)
            elfMoveAnimator.start()
        }
    }

    /**
     * Resolves a delayed single tap: the menu toggles only when the elf is away or docked.
     */
    private class ClickHandler(elf: FloatingElf) : Handler(Looper.getMainLooper()) {
        private val elfRef = WeakReference(elf)

        override fun handleMessage(msg: Message) {
            val elf = elfRef.get() ?: return

            when (msg.what) {
                CLICK_RESOLVE_WHAT -> {
                    removeMessages(CLICK_RESOLVE_WHAT)
                    if (elf.isExpanded()) {
                        elf.toggleMenu()
                    }
                }
                else -> {
                    super.handleMessage(msg)
                }
            }
        }
    }

    companion object {
        /**
         * Position codes understood by computePosition.
         */
        private const val MOVE_CENTER = 1
        private const val MOVE_CENTER_HORIZONTAL = 2
        private const val MOVE_CENTER_VERTICAL = 3
        private const val MOVE_TOP_HORIZONTAL = 4
        private const val MOVE_BOTTOM_HORIZONTAL = 5
        private const val MOVE_DOCK_TO_LEFT = 6
        private const val MOVE_DOCK_TO_RIGHT = 7
        private const val MOVE_TOP_CENTER = 8
        private const val MOVE_BOTTOM_CENTER = 9
        private const val MOVE_CENTER_LEFT = 10
        private const val MOVE_CENTER_RIGHT = 11
        private const val MOVE_TOP_LEFT = 12
        private const val MOVE_TOP_RIGHT = 13
        private const val MOVE_BOTTOM_LEFT = 14
        private const val MOVE_BOTTOM_RIGHT = 15

        /**
         * CLICK_RESOLVE_WHAT goes to clickHandler and the MSG codes to moveHandler; they share
         * numbers with MOVE codes but serve only as message what values.
         */
        private const val CLICK_RESOLVE_WHAT = 100
        private const val MSG_MOVE_TO_SIDE = 1
        private const val MSG_MOVE_TO_EDGE = 2
        private const val INNER_DOCK_CHANGE_PIC = 3

        /**
         * State codes are positive; applyState treats -1 as a move with no state change.
         */
        private const val STATE_FLOATING = 1
        private const val STATE_DRAG = 2
        private const val STATE_LOCKED = 11
        private const val STATE_GOAWAY = 21
        private const val STATE_WAITING = 31
        private const val STATE_DOCKED = 41
        private const val STATE_MENU = 101

        /**
         * Window type for every overlay here: the application overlay type from Android O on, the
         * older system type below it.
         */
        internal val windowType: Int
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            }
    }
}

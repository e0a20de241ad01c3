/*
 * Shows a four-column grid where shortcut functions are bound to four slots at the top of the
 * list. The list is fetched from FunctionRepo, laid out by buildDisplayList as a title, the bound
 * functions and per-package groups with header rows, and then handed to a new adapter. Dragging is
 * handled by an ItemTouchHelper callback that records the last from/to positions in this
 * fragment's fields. On release, onItemDropped uses them to copy the dragged entry into a slot,
 * save its id and refresh the slot. On the first visit, a guide screen is opened with the
 * positions, names and icons of two grid items.
 */
package com.valtelio.launcher.business.home

import account.login.Analytics
import account.login.ElfManager
import account.login.FunctionRepo
import account.login.FunctionsCallback
import account.login.ScreenUtils
import account.login.ShortcutEntranceAdapter
import account.login.ShortcutEntry
import account.login.ShortcutViewHolder
import account.login.AppPrefs
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateInterpolator
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.apusapps.genius.R
import com.valtelio.launcher.business.view.GridSpacingDecoration

class ShortcutEntranceFragment : Fragment() {
    private lateinit var functionsRepo: FunctionRepo
    private lateinit var recyclerView: RecyclerView
    /**
     * Set in onViewCreated and used by navigateToGuide to open the guide destination.
     */
    private var navController: NavController? = null
    /**
     * Written by dragCallback.onMoved and read by onItemDropped; both are reset to 0 after each
     * drop, so the next drag starts from a known state.
     */
    private var fromPosition = 0
    private var toPosition = 0

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shortcut_entrance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.navController = findNavController()
        recyclerView = view.findViewById(R.id.rv_shortcut)
        val ivBack = view.findViewById<View>(R.id.iv_shortcut_back)
        context?.apply {
            val layoutParams = ivBack.layoutParams
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = ScreenUtils.getStatusBarHeight(this)
        }
        ivBack.setOnClickListener {
            activity?.onBackPressed()
        }
        functionsRepo = FunctionRepo()
        observeFunctions()
        // The analytics event is sent on every view creation, before the function list arrives.
        Analytics.moduleEvent("ShortcutEntranceFragment").setName("setting").send()
    }

    /**
     * Drag is allowed in all directions and swipe is disabled (swipe flags 0). onMove accepts
     * every target without reordering adapter data, so the list is changed only in onItemDropped.
     */
    private val dragCallback = object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.DOWN or ItemTouchHelper.UP or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                or ItemTouchHelper.START or ItemTouchHelper.END, 0
    ) {
        /*返回true，即支持长按拖拽*/
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun onMoved(recyclerView: RecyclerView,
                             viewHolder: RecyclerView.ViewHolder,
                             fromPos: Int,
                             target: RecyclerView.ViewHolder,
                             toPos: Int,
                             x: Int,
                             y: Int) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
            // Only the latest move is kept; the drop logic compares these two values.
            fromPosition = fromPos
            toPosition = toPos
        }

        /*该方法用来清除View被拖拽或者滑动时做的动作，返回该View原来的状态*/
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            /*由于item选中时会放大，这里必须设置还原否则会残留上一个Item的影响*/
            viewHolder.itemView.scaleX = 1f
            viewHolder.itemView.scaleY = 1f
            if (viewHolder is ShortcutViewHolder) {
                /*重新将拖拽的View隐藏，恢复成没选中时的状态*/
                viewHolder.dragMark.visibility = View.GONE
            }


        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            /*判断是否是我们预定的Item，不是的话返回0，表明不能拖拽，是的话返回正常的flag*/
            return if (viewHolder is ShortcutViewHolder) {
                // Other holder types get 0 and cannot be dragged.
                super.getMovementFlags(recyclerView, viewHolder)
            } else 0

        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            /*actionState来获取当前触发的行为*/
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                if (null == viewHolder) {
                    return
                }
                if (viewHolder is ShortcutViewHolder) {
                    viewHolder.dragMark.visibility = View.VISIBLE
                }
                /*这里给选中的Item添加个缩放动画，情调又好看*/
                val pvhX: PropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1.1f)
                val pvhY: PropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1.1f)
                val animator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(viewHolder.itemView, pvhX, pvhY)
                animator.duration = 300
                animator.interpolator = AnticipateInterpolator()
                animator.start()
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) { //手指松开
                /*item drag finish from get position to set position*/
                if (fromPosition == toPosition) return
                onItemDropped()
            }
        }
    }

    private fun observeFunctions() {
        functionsRepo.fetchFunctionList(object : FunctionsCallback<List<ShortcutEntry>> {
            override fun onSuccess(data: List<ShortcutEntry>) {
                // Errors are ignored, so on failure the grid stays empty and has no adapter.
                val displayList = buildDisplayList(data)
                updateFunctions(displayList)
            }

            override fun onError(code: Int, message: String?) {}
        })
    }

    private fun setupRecyclerView(data: List<ShortcutEntry>) {
        val lookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                //titile占的列数
                val adapter: ShortcutEntranceAdapter =
                    recyclerView.adapter as ShortcutEntranceAdapter
                // Four spans is a full row: position 0 and every id-0 header fill a row, and other
                // entries sit four per row.
                return if (position == 0 || adapter.getItem(position).id == 0) 4 else 1
            }
        }
        context?.apply {
            // The lookup reads recyclerView.adapter at layout time, which works because the
            // adapter is set a few lines below before any layout pass.
            val manager = GridLayoutManager(this, 4)
            manager.spanSizeLookup = lookup
            recyclerView.layoutManager = manager
            recyclerView.addItemDecoration(GridSpacingDecoration(this))
            val itemTouchHelper = ItemTouchHelper(dragCallback)
            itemTouchHelper.attachToRecyclerView(recyclerView)
            val adapter = ShortcutEntranceAdapter(this, data)
            recyclerView.adapter = adapter
            // Called after the adapter is set so the guide check sees the filled list.
            navigateToGuide()
        }
    }

    private fun navigateToGuide() {
        // The guide opens only while AppPrefs reports a first visit to this screen.
        if (!AppPrefs.isFirstEnterShortcut()) {
            return
        }
        // Posting waits for the grid to lay out, so the child views at indexes 1 and 7 can exist
        // and be measured.
        recyclerView.post {
            val layoutManager = recyclerView.layoutManager as GridLayoutManager
            val toItemView = layoutManager.getChildAt(1)
            val fromItemView = layoutManager.getChildAt(7)
            val adapter = recyclerView.adapter as ShortcutEntranceAdapter
            val toPosData = adapter.getItem(1)
            val fromPosData = adapter.getItem(7)
            val rootView = view
            // If either child or the fragment view is missing, no navigation happens.
            if (toItemView != null && fromItemView != null && rootView != null) {
                // Offsets are taken relative to the fragment's root view, so the guide can place
                // its copies of the two items at the same spots.
                val toPosTranslationX = ScreenUtils.getOffsetLeft(toItemView, rootView)
                val toPosTranslationY = ScreenUtils.getOffsetTop(toItemView, rootView)
                val fromPosTranslationX = ScreenUtils.getOffsetLeft(fromItemView, rootView)
                val fromPosTranslationY = ScreenUtils.getOffsetTop(fromItemView, rootView)
                val bundle = Bundle()
                bundle.putInt("toPosTranslationX", toPosTranslationX)
                bundle.putInt("toPosTranslationY", toPosTranslationY)
                bundle.putString("toPosName", toPosData.name)
                bundle.putString("toPosIconUrl", toPosData.iconUrl)
                bundle.putInt("fromPosTranslationX", fromPosTranslationX)
                bundle.putInt("fromPosTranslationY", fromPosTranslationY)
                bundle.putString("fromPosName", fromPosData.name)
                bundle.putString("fromPosIconUrl", fromPosData.iconUrl)
                navController?.navigate(
                    R.id.action_ShortcutEntranceFragment_to_ShortcutEntranceGuideFragment,
                    bundle
                )
            }
        }

    }

    private fun groupByPackage(data: List<ShortcutEntry>): Map<String, List<ShortcutEntry>> {
        // A linked map keeps groups in the order their type first appears in data.
        val linkedHashMap = linkedMapOf<String, List<ShortcutEntry>>()
        data.forEach {
            if (linkedHashMap.keys.contains(it.type)) {
                (linkedHashMap[it.type] as MutableList<ShortcutEntry>).add(it)
            } else {
                linkedHashMap[it.type] = mutableListOf(it)
            }
        }
        return linkedHashMap
    }

    /**
     * 从获取到的快捷功能入口，添加入口数据
     */
    private fun buildDisplayList(data: List<ShortcutEntry>): List<ShortcutEntry> {
        // Layout of the result: data[0] as the title, then the bound functions, then for each type
        // an id-0 header followed by all entries of that type. data[0] therefore appears twice.
        // Empty data gets an empty id-0 entry as the title, and a null context gives an empty list.
        val dataDisplay: MutableList<ShortcutEntry> = ArrayList(data.size)
        context?.apply {
            //添加一个已绑定功能的入口标题
            dataDisplay.add(data.firstOrNull() ?: ShortcutEntry(0, "", "", "", "", 0, "", "", false))
            //添加已绑定的入口配置数据
            dataDisplay.addAll(ElfManager.getBoundFunctions(this))
            val groupMap = groupByPackage(data)
            //添加按照包名分组的入口配置数据
            groupMap.entries.forEach {
                // A non-empty type whose package label cannot be found is skipped together with
                // all its entries. An empty type keeps its group, under an empty-label header. For
                // example, types "", "p1", "p2" where only p1 resolves give two groups.
                val type = it.value[0].type
                val appLabel = getAppLabel(this, type)
                if (type.isNotEmpty() && appLabel.isEmpty()) {
                    return@forEach
                }
                dataDisplay.add(
                        ShortcutEntry(
                                0,
                                appLabel,
                                "",
                                "",
                                type,
                                0,
                                "",
                                "",
                                false
                        )
                )
                // Each header's type is copied from the group, so the header and its entries share
                // the same type value.
                it.value.forEach(dataDisplay::add)
            }
        }

        return dataDisplay
    }

    /**
     * 变更绑定界面的功能数据
     */
    private fun updateFunctions(data: List<ShortcutEntry>) {
        setupRecyclerView(data)
    }

    private fun onItemDropped() {
        val adapter = recyclerView.adapter as ShortcutEntranceAdapter
        val list = adapter.items
        // Bound slots are list positions 1 to 4; subList's end index 5 is exclusive.
        val bindingRange = list.subList(1, 5)
        // Only a drag from outside the slots into a slot counts; a drop inside the slots or back
        // into the groups is ignored.
        if (fromPosition > 4 && toPosition in 1..4) {
            // A duplicate is detected either by entry equality or by a matching target, so the
            // same function cannot fill two slots.
            if (bindingRange.contains(list[fromPosition]) || containsFunction(bindingRange, list[fromPosition])) {
                context?.let {
                    val toastView = View.inflate(it, R.layout.toast_layout, null)
                    val toastText = toastView.findViewById<TextView>(R.id.toast_text)
                    toastText.setText(R.string.shortcut_item_repeat_prompt)
                    val toast = Toast(it)
                    toast.view = toastView
                    // The custom toast is pinned to the top, 50dp down.
                    toast.setGravity(Gravity.TOP, 0, ScreenUtils.dpToPx(it, 50f))
                    toast.show()
                }
            } else {
                (list as MutableList<ShortcutEntry>)[toPosition] = list[fromPosition]
                // Slot positions 1..4 map to saved indexes 0..3, e.g. a drop on position 3 writes
                // ids[2].
                saveBoundFunction(toPosition, list[toPosition].id)
                adapter.items = list
                adapter.notifyItemChanged(toPosition)
            }
        }
        fromPosition = 0
        toPosition = 0
    }

    private fun containsFunction(bindingRange: List<ShortcutEntry>, shooutCutEntry: ShortcutEntry): Boolean {
        bindingRange.forEach {
            if (it.target == shooutCutEntry.target) {
                return true
            }
        }
        return false
    }


    private fun saveBoundFunction(toPosition: Int, id: Int) {
        val ids = AppPrefs.getBoundFunctionIds()
        ids[toPosition - 1] = id
        AppPrefs.setBoundFunctionIds(ids)
        // ElfManager's showFunctionList is called only after the new id list has been written.
        ElfManager.getInstance(requireContext()).showFunctionList()
    }

    private fun getAppLabel(context: Context, packageName: String): String {
        var applicationName = ""
        try {
            // Any lookup failure, such as a package that is not installed, is caught and leaves
            // the name empty, which buildDisplayList reads as a group to skip.
            val packageInfo: PackageInfo? = context.packageManager.getPackageInfo(packageName, 0)
            if (packageInfo != null) {
                val pm = context.packageManager
                applicationName = packageInfo.applicationInfo.loadLabel(pm).toString()
            }
        } catch (ex: Exception) {
        }
        return applicationName
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}

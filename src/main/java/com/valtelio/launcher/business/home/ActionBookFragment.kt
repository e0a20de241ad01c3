package com.valtelio.launcher.business.home

import account.login.ActionBookAdapter
import account.login.Analytics
import account.login.AppPrefs
import account.login.FunctionRepo
import account.login.FunctionsCallback
import account.login.PackageChecker
import account.login.ScreenUtils
import account.login.ShortcutEntry
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.apusapps.genius.R
import com.valtelio.launcher.business.ResultListener
import com.valtelio.launcher.business.view.GridEdgeDecoration

class ActionBookFragment : Fragment() {

    companion object {
        private const val TAG = "ActionBookFragment"
    }

    private var navController: NavController? = null
    private lateinit var recyclerView: RecyclerView
    private val dataLoader = FunctionRepo()
    private val functions = mutableListOf<ShortcutEntry>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_action_book, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        recyclerView = view.findViewById(R.id.rv_action_book)
        val backBtn = view.findViewById<View>(R.id.iv_action_book_back)
        val helloText = view.findViewById<TextView>(R.id.tv_action_hello)
        helloText.text = getString(R.string.action_book_title, AppPrefs.getPetName())
        context?.let {
            // Pushes the back button below the status bar by the bar's height.
            val param = backBtn.layoutParams as ViewGroup.MarginLayoutParams
            param.topMargin = ScreenUtils.getStatusBarHeight(it)
        }
        backBtn.setOnClickListener {
            activity?.onBackPressed()
        }
        setupRecycler()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list is rebuilt after returning from the prompt dialog.
        loadData()
        Analytics.moduleEvent(TAG)
            .setName("illustration_list")
            .send()
    }

    private fun setupRecycler() {
        // Group header items (id -1) span the whole row
        val lookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The lookup reads functions by adapter position, so functions must hold the same
                // items, in the same order, as the adapter. The extra id 0 item takes one column.
                return if (functions[position].id != -1) 1 else 2
            }
        }
        context?.let {
            // Two spans; this must match the 2 returned for header rows in the lookup.
            val layoutManager = GridLayoutManager(it, 2)
            layoutManager.spanSizeLookup = lookup
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(GridEdgeDecoration())
            val adapter = ActionBookAdapter(it)
            adapter.setListener(object : ResultListener {
                override fun onResult(function: ShortcutEntry) {
                    val bundle = Bundle()
                    // Passes id, name and picture url as arguments to the prompt dialog.
                    bundle.putInt("id", function.id)
                    bundle.putString("name", function.name)
                    bundle.putString("url", function.picUrl)
                    navController?.navigate(
                        R.id.action_ActionBookFragment_to_ShortcutUsePromptDialogFragment,
                        bundle
                    )
                    Analytics.clickEvent(TAG)
                        .setName("illustration_click")
                        .setText(function.name)
                        .setType(function.id.toString())
                        .send()
                }
            })
            recyclerView.adapter = adapter
        }
    }

    private fun loadData() {
        dataLoader.fetchFunctionList(object : FunctionsCallback<List<ShortcutEntry>> {
            override fun onSuccess(data: List<ShortcutEntry>) {
                // The list is cleared and refilled in place on each successful load.
                functions.clear()
                functions.addAll(buildItems(data))
                (recyclerView.adapter as ActionBookAdapter).setItems(functions)
            }

            // On failure the previously shown items stay as they are.
            override fun onError(code: Int, message: String) {

            }

        })
    }

    // Flattens the groups into one list: a header per group, plus an extra item after the first header
    private fun buildItems(list: List<ShortcutEntry>): List<ShortcutEntry> {
        val resultList = mutableListOf<ShortcutEntry>()
        // Order matters. Entries for uninstalled packages are dropped before dedupe, so they
        // cannot mark a kept entry as checked or used.
        val groups = groupById(dedupe(filterAvailable(list)))
        var i = 0
        for (entry in groups.entries) {
            // Header row with id -1 that carries the group key. Example: groups {1:[b,c], 2:[a]}
            // give [header1, item0, b, c, header2, a].
            resultList.add(ShortcutEntry(-1, "", "", "", "", entry.key, ""))
            if (i == 0) {
                // Added only once, right after the first group's header.
                resultList.add(ShortcutEntry(0, "", "", "", "", -1, ""))
                i = 1
            }
            for (e in entry.value) {
                resultList.add(e)
            }
        }
        return resultList
    }

    private fun filterAvailable(list: List<ShortcutEntry>): List<ShortcutEntry> {
        val result = mutableListOf<ShortcutEntry>()
        for (e in list) {
            if (e.type.isNotEmpty()) {
                // A non-empty type must be an installed package for the entry to be kept. Entries
                // with an empty type are always kept.
                if (PackageChecker.isPackageInstalled(context, e.type)) {
                    result.add(e)
                }
            } else {
                result.add(e)
            }
        }
        return result
    }

    private fun dedupe(list: List<ShortcutEntry>): List<ShortcutEntry> {
        val result = mutableListOf<ShortcutEntry>()
        val set = mutableMapOf<String, ShortcutEntry>()
        for (e in list) {
            // Keeps the first entry for each name. Later duplicates mark it checked and set isUsed
            // on it if any of them is used. First-seen order is kept.
            if (!set.containsKey(e.name)) {
                set[e.name] = e
                continue
            }
            set[e.name]?.isChecked = true
            if (e.isUsed) {
                set[e.name]?.isUsed = true
            }
        }
        for (e in set.entries) {
            result.add(e.value)
        }
        return result
    }

    private fun groupById(list: List<ShortcutEntry>): Map<Int, MutableList<ShortcutEntry>> {
        val map = mutableMapOf<Int, MutableList<ShortcutEntry>>()
        for (e in list) {
            if (map.containsKey(e.group)) {
                map[e.group]?.add(e)
            } else {
                map[e.group] = mutableListOf(e)
            }
        }
        // Groups come out in ascending key order (keys 3, 1, 2 become 1, 2, 3), and entries keep
        // their input order within each group.
        return map.toSortedMap()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows a profile-style screen with the pet name, the time spent together, the count of used
 * functions, and rows for feedback, joining a group, copying a contact number, about and upgrade.
 * onViewCreated binds every view, fills row summaries from GlobalProp and starts a one-minute
 * refresh loop on a main-looper Handler, which rewrites the time until onDestroy clears its queue.
 * loadData recounts used functions from the local database once FunctionRepo answers, whether it
 * succeeds or fails. Every click goes through onClick, which navigates with the NavController or
 * works with the clipboard and external intents.
 */
package com.valtelio.launcher.business.home

import account.login.AppContextHolder
import account.login.AppDatabaseProvider
import account.login.AppPrefs
import account.login.GlobalProp
import account.login.CompanionTimer
import account.login.FunctionRepo
import account.login.FunctionsCallback
import androidx.annotation.Keep
import account.login.PackageChecker
import account.login.ScreenUtils
import account.login.ShortcutEntry
import account.login.goAction
import account.login.setOnSingleClickListener

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback
import com.apusapps.genius.R
import com.nox.h
import com.valtelio.commonui.views.SettingItemPreference
import com.valtelio.commonui.widget.ToastHelper

@Keep
class MineFragment : Fragment(), View.OnClickListener {
    private lateinit var tvPetName: TextView
    private lateinit var tvAccompanyTime: TextView
    private lateinit var sipFeedback: SettingItemPreference
    private lateinit var sipGroup: SettingItemPreference
    private lateinit var sipWx: SettingItemPreference
    private lateinit var sipUpgrade: SettingItemPreference
    private lateinit var tvNewVersionName: TextView
    private lateinit var groupUpgrade: Group
    private lateinit var tvAchievementCount: TextView
    private lateinit var ivPetNameModify: ImageView
    private lateinit var sipAbout: SettingItemPreference
    private lateinit var ivBack: ImageView
    private lateinit var globalProp: GlobalProp
    private lateinit var feedbackDot: View
    private var navController: NavController? = null
    /**
     * Each MSG_REFRESH_TIME message redraws the time and queues the next one a minute later, so
     * one message sent from onViewCreated keeps the loop going until onDestroy removes it.
     */
    private val handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when {
                MSG_REFRESH_TIME == msg.what -> {
                    // It reads AppContextHolder's context rather than the fragment's, so the
                    // redraw never calls requireContext on a detached fragment.
                    tvAccompanyTime.text = formatAccompanyTime(
                        AppContextHolder.getContext(),
                        CompanionTimer.getInstance().companionTime
                    )
                    this.sendEmptyMessageDelayed(MSG_REFRESH_TIME, ONE_MINUTE.toLong())
                }
                else -> {
                    super.handleMessage(msg)
                }
            }
        }
    }
    /**
     * Reloads the pet name from AppPrefs when navigation settles here, so a name changed on the
     * rename screen shows up. It is registered only between onResume and onPause.
     */
    private val destinationListener: NavController.OnDestinationChangedListener =
        NavController.OnDestinationChangedListener { _, destination, _ ->
            if (destination == navController?.currentDestination) {
                tvPetName.text = AppPrefs.getPetName()
            }
        }
    /**
     * One repository per fragment instance; loadData is its only caller here.
     */
    private val dataRequest = FunctionRepo()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // GlobalProp must be assigned before the summaries, the group number and the click
        // handlers read it.
        globalProp = GlobalProp.getInstance(requireContext())
        navController = findNavController()
        ivBack = view.findViewById(R.id.iv_mine_back)
        tvPetName = view.findViewById(R.id.tv_mine_pet_name)
        tvAccompanyTime = view.findViewById(R.id.tv_mine_accompany_time)
        tvAchievementCount = view.findViewById(R.id.tv_mine_achievement_num)
        sipFeedback = view.findViewById(R.id.sip_mine_feedback)
        sipGroup = view.findViewById(R.id.sip_mine_group)
        sipWx = view.findViewById(R.id.sip_mine_wx)
        sipAbout = view.findViewById(R.id.sip_mine_about)
        sipUpgrade = view.findViewById(R.id.sip_mine_upgrade)
        tvNewVersionName = view.findViewById(R.id.tv_mine_new_version_name)
        feedbackDot = view.findViewById(R.id.view_feedback_dot)
        groupUpgrade = view.findViewById(R.id.group_upgrade)
        ivPetNameModify = view.findViewById(R.id.iv_mine_pet_name_modify)

        sipFeedback.setSummary(globalProp.feedbackSummary)
        sipGroup.setSummary(globalProp.groupSummary)
        sipWx.setSummary(globalProp.wxSummary)
        sipAbout.setSummary(globalProp.aboutSummary)

        val tvGroup = view.findViewById<TextView>(R.id.tv_mine_group)
        tvGroup.text = globalProp.qqGroupNum

        // setOnSingleClickListener is used for every clickable view, so all taps end up in onClick
        // below.
        ivBack.setOnSingleClickListener(this)
        sipFeedback.setOnSingleClickListener(this)
        sipGroup.setOnSingleClickListener(this)
        sipWx.setOnSingleClickListener(this)
        sipAbout.setOnSingleClickListener(this)
        sipUpgrade.setOnSingleClickListener(this)
        tvPetName.setOnSingleClickListener(this)
        ivPetNameModify.setOnSingleClickListener(this)

        // The status-bar inset, the first time text and the upgrade check all need a Context, so
        // they are skipped if the fragment has none.
        val ctx = context
        if (ctx != null) {
            (ivBack.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ScreenUtils.getStatusBarHeight(ctx)

            tvPetName.text = AppPrefs.getPetName()
            tvAccompanyTime.text = formatAccompanyTime(ctx, CompanionTimer.getInstance().companionTime)

            // The first tick is delayed a full minute because the time was just drawn on the line
            // above.
            handler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, ONE_MINUTE.toLong())

            val noxInfo = h.b(ctx)
            if (noxInfo != null) {
                // The upgrade row appears only when h.b reports a higher versionCode than the
                // running app and a non-empty downloadUrl. Otherwise groupUpgrade keeps its layout
                // visibility.
                if (noxInfo.versionCode > AppContextHolder.getVersionCode()
                    && noxInfo.downloadUrl.isNotEmpty()
                ) {
                    groupUpgrade.visibility = View.VISIBLE
                    tvNewVersionName.text = getString(R.string.terms_version_name, noxInfo.versionName)
                    sipUpgrade.setSummary(noxInfo.summary)
                }
            }
        }
        // Both calls are asynchronous. Their callbacks may come back after the view is gone, which
        // is why refreshAchievements checks context again.
        loadData()
        refreshFeedbackDot()
    }

    override fun onResume() {
        super.onResume()
        // Adding in onResume and removing in onPause stops the listener from piling up when the
        // fragment is resumed more than once.
        navController?.addOnDestinationChangedListener(destinationListener)
    }

    override fun onPause() {
        super.onPause()
        navController?.removeOnDestinationChangedListener(destinationListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back icon is given the status-bar height as its top margin in onViewCreated, so
            // it sits below the system bar.
            R.id.iv_mine_back -> activity?.onBackPressed()
            R.id.sip_mine_feedback -> FeedbackAPI.openFeedbackActivity()
            R.id.sip_mine_group -> {
                // Joining needs the messaging app to be installed; if it is not, only a toast is
                // shown.
                if (PackageChecker.isPackageInstalled(
                        context,
                        "com.tencent.mobileqq"
                    )
                ) {
                    joinQqGroup()
                } else {
                    ToastHelper().showToastFromFragment(this, R.string.mine_qq_not_install)
                }
            }
            R.id.sip_mine_wx -> copyWechatNumber()
            R.id.sip_mine_about -> {
                navController?.let {
                    it.goAction(R.id.action_MineFragment_to_TermsFragment)
                }
            }
            R.id.sip_mine_upgrade -> {
                // The upgrade action is handed wholly to h.a with the fragment's context.
                h.a(context)
            }
            R.id.tv_mine_pet_name, R.id.iv_mine_pet_name_modify -> {
                navController?.let {
                    it.goAction(R.id.action_MineFragment_to_RenameFragment)
                }
            }
        }
    }

    /**
     * The fetched list is ignored. The count always comes from the database, so a failed fetch
     * still shows whatever is stored there.
     */
    private fun loadData() {
        dataRequest.fetchFunctionList(object : FunctionsCallback<List<ShortcutEntry>> {
            override fun onSuccess(list: List<ShortcutEntry>) {
                refreshAchievements()
            }

            override fun onError(errCode: Int, msg: String?) {
                refreshAchievements()
            }
        })
    }

    private fun refreshAchievements() {
        // Returns quietly if the fragment was detached before the callback came back.
        val ctx = context ?: return
        val achievementTxt = getString(
            R.string.mine_achievement_num,
            AppDatabaseProvider.getDatabase(ctx).functionDao().countUsed()
        )
        // Shrinks only the last character of the formatted text to 10sp. For "12个" the span covers
        // index 2 to 3. An empty string would give a negative start and make setSpan throw.
        val absoluteSizeSpan = AbsoluteSizeSpan(ScreenUtils.spToPx(ctx, 10f), false)
        val spannableString = SpannableString(achievementTxt)
        spannableString.setSpan(
            absoluteSizeSpan,
            achievementTxt.length - 1,
            achievementTxt.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvAchievementCount.text = spannableString
    }

    /**
     * Converts milliseconds to whole minutes and picks one of three formats. For example,
     * 9,000,000 ms is 150 minutes, so 2 hours and 30 minutes, using the hour-and-minute string.
     */
    private fun formatAccompanyTime(context: Context, companionTime: Long): SpannableString {
        val minutes = companionTime / ONE_MINUTE
        val sizeSpan = AbsoluteSizeSpan(ScreenUtils.spToPx(context, 10f), false)
        if (minutes < 60) {
            // 只显示分钟
            val minuteText = getString(R.string.mine_accompany_minute_time, minutes)
            val spannable = SpannableString(minuteText)
            // The span starts right after the digits and covers two characters. For 45 minutes it
            // covers index 2 to 4. Each format string must start with the number and be followed
            // by at least two characters, or setSpan throws.
            spannable.setSpan(
                sizeSpan,
                minutes.toString().length,
                minutes.toString().length + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannable
        } else {
            // Whole hours such as 120 minutes give 0 here and use the hour-only string, whose span
            // covers index 1 to 3 after "2".
            val minutesInHour = minutes % 60
            return if (minutesInHour == 0L) {
                // 只显示小时
                val hourText = getString(R.string.mine_accompany_hour_time, minutes / 60)
                val spannable = SpannableString(hourText)
                spannable.setSpan(
                    sizeSpan,
                    (minutes / 60).toString().length,
                    (minutes / 60).toString().length + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable
            } else {
                // 显示小时+分钟
                val hourText =
                    getString(R.string.mine_accompany_hour_minute_time, minutes / 60, minutesInHour)
                val spannable = SpannableString(hourText)
                spannable.setSpan(
                    sizeSpan,
                    (minutes / 60).toString().length,
                    (minutes / 60).toString().length + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // A new span object is built here instead of reusing sizeSpan: attaching the same
                // span object twice to one Spannable moves it rather than adding a second copy.
                spannable.setSpan(
                    AbsoluteSizeSpan(ScreenUtils.spToPx(context, 10f), false),
                    spannable.length - 2,
                    spannable.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable
            }
        }
    }

    /**
     * Copies the group text to the clipboard first, so the user still has it if the launch fails.
     * A clipboard failure is ignored and the launch still goes ahead.
     */
    private fun joinQqGroup(): Boolean {
        try {
            val clipboardManager =
                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val qqNumberStr = getString(R.string.mine_group_copy_txt, globalProp.qqGroupNum)
            val mClipData = ClipData.newPlainText(qqNumberStr, qqNumberStr)
            clipboardManager.setPrimaryClip(mClipData)
        } catch (ignored: Exception) {
        }
        val intent = Intent()
        // The fixed prefix is joined with globalProp.qqKey as given, with no further encoding.
        intent.data =
            Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + globalProp.qqKey)
        // Returns false when no activity can handle the intent. The click handler ignores this
        // result.
        return try {
            startActivity(intent)
            true
        } catch (ignored: Exception) {
            false
        }
    }

    /**
     * Copies the number and confirms it with a toast. If anything throws, neither the copy nor the
     * toast is completed and nothing is reported to the user.
     */
    private fun copyWechatNumber() {
        try {
            val cmb =
                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val wechatNumber = globalProp.wechatNumber
            cmb.setPrimaryClip(ClipData.newPlainText(wechatNumber, wechatNumber))
            ToastHelper().showToast(
                requireActivity().applicationContext,
                getString(R.string.mine_wechat_copy_success, globalProp.wechatNumber)
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * The dot is only ever shown, never hidden here. An error or a zero count leaves the layout's
     * visibility as it was.
     */
    private fun refreshFeedbackDot() {
        FeedbackAPI.getFeedbackUnreadCount(object : IUnreadCountCallback {
            override fun onSuccess(count: Int) {
                if (count > 0) {
                    // The callback thread is not known, so the visibility change is posted to the
                    // view's UI thread.
                    feedbackDot.post {
                        feedbackDot.visibility = View.VISIBLE
                    }
                }
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
            }
        })
    }

    companion object {
        private const val MSG_REFRESH_TIME = 0x1
        /**
         * Milliseconds in one minute. It is used both as the refresh delay and as the divisor that
         * turns companionTime into minutes.
         */
        private const val ONE_MINUTE = 60_000
    }
}

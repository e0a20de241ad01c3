/*
 * Shows a terms screen with a back icon, the app's version name, and two setting items that each
 * open a web page in LauncherWebActivity. The views are bound to lateinit fields in onViewCreated,
 * which must run before any click reaches onClick. The fragment is the single click handler, and
 * it picks the action by the clicked view's id.
 */
package com.valtelio.launcher.business.home

import account.login.AppContextHolder
import account.login.ScreenUtils
import account.login.setOnSingleClickListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.apusapps.genius.R
import com.valtelio.commonui.activity.LauncherWebActivity
import com.valtelio.commonui.views.SettingItemPreference

class TermsFragment : Fragment(), View.OnClickListener {
    private lateinit var ivBack: ImageView
    private lateinit var tvVersionName: TextView
    private lateinit var sipUserTerms: SettingItemPreference
    private lateinit var sipPrivacyAgreement: SettingItemPreference

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_terms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivBack = view.findViewById(R.id.iv_terms_back)
        tvVersionName = view.findViewById(R.id.tv_terms_version_name)
        sipUserTerms = view.findViewById(R.id.sip_terms_user)
        sipPrivacyAgreement = view.findViewById(R.id.sip_terms_privacy_agreement)
        // All three views share this fragment as their handler, so onClick tells them apart by
        // their ids.
        ivBack.setOnSingleClickListener(this)
        sipUserTerms.setOnSingleClickListener(this)
        sipPrivacyAgreement.setOnSingleClickListener(this)
        // The margin and the version text are set only while the fragment is attached to a
        // context.
        context?.let {
            (ivBack.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ScreenUtils.getStatusBarHeight(it)
            // The version name is formatted into the terms_version_name string resource as its
            // argument.
            tvVersionName.text = getString(R.string.terms_version_name,
                AppContextHolder.getVersionName())
        }
    }

    override fun onClick(v: View?) {
        // A null view, or any id not listed, matches no branch and does nothing.
        when (v?.id) {
            R.id.iv_terms_back -> {
                // Going back is handed to the host activity, which decides what back does.
                activity?.onBackPressed()
            }
            R.id.sip_terms_user -> {
                // 点击用户政策
                LauncherWebActivity.launch(context, "https://privacy-api.example/policy/uri?countryCode=ALL&languageCode=zh_cn&type=9&packageName=com.apusapps.genius&versionCode=106", "aboutMe")
            }
            R.id.sip_terms_privacy_agreement -> {
                // 点击隐私协议
                LauncherWebActivity.launch(context, "https://privacy-api.example/policy/uri?countryCode=ALL&languageCode=zh_cn&type=7&packageName=com.apusapps.genius&versionCode=106", "aboutMe")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}

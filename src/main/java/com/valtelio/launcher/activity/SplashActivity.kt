/*
 * Splash screen that either moves straight on, when the license was agreed earlier, or first shows
 * an agreement dialog. Agreeing saves the agreement, then on API 23 and up requests four
 * permissions with request code 1 and moves on once the result arrives, whatever was granted.
 * Below API 23 it moves on at once. Disagreeing closes the screen. navigateNext waits one second,
 * opens one of two screens chosen by a stored flag, and finishes the splash.
 */
package com.valtelio.launcher.activity

import account.login.Analytics
import account.login.AgreementDialog
import account.login.AppPrefs
import account.login.SpHelper
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import com.apusapps.genius.R
import com.valtelio.launcher.business.MainActivity

class SplashActivity : BaseWindowActivity() {

    companion object {
        private const val TAG = "SplashActivity"
    }

    private var permissionDialog: AgreementDialog? = null

    /**
     * Set on the first navigateNext call so that later calls, from the agreement path or the
     * permission result, never start a second screen.
     */
    private var navigated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val licenseAgreed = AppPrefs.isUserLicenseAgreed()
        // The event type is "1" when the license was already agreed and "0" when the dialog is
        // about to be shown.
        Analytics.moduleEvent(TAG).setName("splash_start")
            .setType((if (licenseAgreed) 1 else 0).toString()).send()
        if (licenseAgreed) {
            navigateNext()
        } else {
            permissionDialog = AgreementDialog.Builder(this)
                .setListener(object : AgreementDialog.Listener {
                    // Guards against a second agree tap, which would log again and repeat the
                    // permission request.
                    private var authorized = false
                    override fun onAgree(dialog: Dialog) {
                        if (authorized) return
                        Analytics.clickEvent(TAG)
                            .setName("splash_authorize")
                            .send()
                        authorized = true
                        AppPrefs.setUserLicenseAgreed()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Request code 1 must match the check in onRequestPermissionsResult,
                            // which is the only path that dismisses the dialog and navigates after
                            // agreeing.
                            requestPermissions(
                                arrayOf(
                                    "android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.READ_PHONE_STATE",
                                    "android.permission.READ_CALENDAR"
                                ),
                                1
                            )
                        } else {
                            navigateNext()
                        }
                    }

                    override fun onDisagree(dialog: Dialog) {
                        Analytics.clickEvent(TAG)
                            .setName("splash_disagree")
                            .send()
                        finish()
                    }
                }).build()
            // The dialog is not shown if the activity is already finishing, but the dialog event
            // below is still sent.
            if (!isFinishing) permissionDialog?.show()
            Analytics.moduleEvent(TAG)
                .setName("splash_start_dialog")
                .send()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // grantResults is never inspected, so a denied permission leads to the same navigation as
        // a granted one.
        if (1 == requestCode) {
            permissionDialog?.dismiss()
            navigateNext()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // Opens the main screen on later launches, the time machine screen on the first one
    @Synchronized
    private fun navigateNext() {
        if (!navigated) {
            navigated = true
            val logo = findViewById<ImageView>(R.id.iv_splash_center_pic)
            // If the logo view is not found, nothing is scheduled; navigated is already true, so
            // later calls do nothing either.
            if (logo != null) {
                // Posting through the view runs the launch on the main thread 1000 ms later.
                logo.postDelayed({
                    if (readJumpMain()) {
                        startActivity(Intent(this, MainActivity::class.java))
                    } else {
                        // The flag is written before TimeMachineActivity starts, so every later
                        // launch goes to MainActivity.
                        saveJumpMain(true)
                        startActivity(Intent(this, TimeMachineActivity::class.java))
                    }
                    // Finishing removes the splash from the back stack, so pressing back does not
                    // return to it.
                    finish()
                }, 1000)
            }
        }
    }

    private fun readJumpMain(): Boolean {
        // Reads "jumpMain" from the "l_base_sp" store with a default of false, so a fresh install
        // takes the TimeMachineActivity path.
        return SpHelper.getBoolean(this, "l_base_sp", "jumpMain", false) as Boolean
    }

    private fun saveJumpMain(value: Boolean) {
        SpHelper.putBoolean(this, "l_base_sp", "jumpMain", value)
    }
}

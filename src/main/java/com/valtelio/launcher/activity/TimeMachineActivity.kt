package com.valtelio.launcher.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.apusapps.genius.R
import com.valtelio.launcher.business.MainActivity

/**
 * First-run screen shown once after the agreement; its button leads on to the main screen.
 */
class TimeMachineActivity : BaseWindowActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_machine)
        findViewById<View>(R.id.btn_time_machine_start).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}

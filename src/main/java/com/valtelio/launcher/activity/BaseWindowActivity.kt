package com.valtelio.launcher.activity

import android.os.Bundle
import android.view.WindowManager
import com.valtelio.common.basic.BaseActivity

/**
 * Base of the full-screen windows shown before the main screen.
 */
open class BaseWindowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}

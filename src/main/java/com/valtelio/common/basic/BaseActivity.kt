/*
 * Base activity that records the string extra under "from_source" from each delivered intent, both
 * at creation and on onNewIntent. On its first successful resume it also reads the activity's
 * private binder token by reflection and keeps its string form.
 */
package com.valtelio.common.basic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        private const val SOURCE = "from_source"
    }

    private var token: String? = null
    private var fromSource: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        parseIntent(intent)
    }

    /**
     * Subclasses that override this must call super, or fromSource stops updating. A null intent
     * or null extras keeps the previous value, but extras without the key set it to null.
     */
    open fun parseIntent(intent: Intent?) {
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                fromSource = extras.getString(SOURCE)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The token is captured once; if reflection throws, the error is swallowed, token stays
        // null and the next resume tries again.
        if (token == null) {
            try {
                // Read the activity's window token through reflection
                val field = Activity::class.java.getDeclaredField("mToken")
                field.isAccessible = true
                val get = field[this] as IBinder
                token = get.toString()
            } catch (ignore: Exception) {
            }
        }
    }
}

/*
 * Shows a full-screen dialog for editing the pet name stored in AppPrefs. The field starts with
 * the current name. Both the confirm button and the keyboard's Done action go through trySaveName,
 * which validates the trimmed text and saves it. Only a successful save hides the keyboard and
 * closes the screen through the activity's back press. Cancel closes without saving, and the clear
 * icon only empties the field.
 */
package com.valtelio.launcher.business.home

import account.login.AppPrefs
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.apusapps.genius.R

class RenameFragment : DialogFragment(), View.OnClickListener {
    /**
     * Assigned in onViewCreated; onClick, trySaveName and hideKeyboard all read it, so none may
     * run before the view exists.
     */
    private lateinit var editText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, or the no-frame
        // full-screen theme has no effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_rename, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editText = view.findViewById(R.id.et_rename)
        view.findViewById<View>(R.id.iv_rename_clear).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_rename_confirm).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_rename_cancel).setOnClickListener(this)

        // The field is prefilled and focused, so editing starts from the name already saved.
        editText.setText(AppPrefs.getPetName())
        editText.requestFocus()
        editText.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if (EditorInfo.IME_ACTION_DONE == actionId) {
                val saved = trySaveName()
                if (saved) {
                    hideKeyboard()
                    activity?.onBackPressed()
                }
                saved
            } else {
                false
            }
        }
        val window = dialog?.window
        // ADJUST_RESIZE shrinks the dialog window when the keyboard opens, so the buttons stay
        // reachable above it.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onClick(view: View?) {
        // A click with no view is ignored.
        val viewId = view?.id ?: return
        when (viewId) {
            R.id.iv_rename_clear -> editText.text.clear()
            R.id.tv_rename_confirm -> {
                val saved = trySaveName()
                if (saved) {
                    hideKeyboard()
                    activity?.onBackPressed()
                }
            }
            // Cancel leaves AppPrefs untouched; any edits in the field are dropped.
            R.id.tv_rename_cancel -> activity?.onBackPressed()
        }
    }

    private fun trySaveName(): Boolean {
        //获取当前宠物名字
        val petName = editText.text?.toString() ?: ""
        //去首尾的空格
        val name = petName.trim()
        // The check runs on the trimmed text, so a name of only spaces is rejected as empty.
        if (name.isEmpty()) {
            Toast.makeText(requireContext(), "名字不能为空", Toast.LENGTH_LONG).show()
            return false
        } else if (getDisplayWidth(name) > 10) {
            Toast.makeText(requireContext(), "名字长度不得多于5个汉字或10个英文", Toast.LENGTH_LONG).show()
            return false
        }
        // Reached only with a non-empty trimmed name of width at most 10.
        AppPrefs.setPetName(name)
        return true
    }

    //宠物名字可以是汉语和英语，汉字占2位
    private fun getDisplayWidth(name: String): Int {
        var width = 0
        name.toCharArray()
            .forEach { width += if (it < 0x01.toChar() || it > 0x7f.toChar()) 2 else 1 }
        return width
    }

    private fun hideKeyboard() {
        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The hide request is sent only while the input method is active.
        if (inputMethodManager.isActive) {
            inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

/*
 * Shows a full-screen guide dialog with two copies of a shortcut item, "hold" and "move", placed
 * on screen from the positions, names and icons passed in the arguments. Each item is placed by
 * setting the begin offset of two ConstraintLayout guidelines from the X and Y values, and its
 * name and icon are filled inside its own container. When arguments are present, the first-enter
 * shortcut flag in AppPrefs is cleared once the views are filled. A tap anywhere on the root view
 * dismisses the dialog, and every view creation sends one analytics event.
 */
package com.valtelio.launcher.business.home

import account.login.Analytics
import account.login.AppPrefs
import account.login.ImageLoader
import account.login.ScreenUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.apusapps.genius.R

class ShortcutEntranceGuideFragment : DialogFragment() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, so it belongs in onCreate rather than in
        // onViewCreated.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_shortcut_entrance_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments nothing is placed or filled and the first-enter flag stays set, but
        // the tap-to-dismiss listener and the analytics event still apply.
        val args = arguments
        args?.apply {
            // Bundle.getInt returns 0 for a missing key, so a missing position puts that guideline
            // at the layout's start or top edge.
            val holdTranslationX = getInt("toPosTranslationX")
            val holdTranslationY = getInt("toPosTranslationY")
            val holdText = getString("toPosName")
            val holdResId = getString("toPosIconUrl")

            val moveTranslationX = getInt("fromPosTranslationX")
            val moveTranslationY = getInt("fromPosTranslationY")
            val moveText = getString("fromPosName")
            val moveResId = getString("fromPosIconUrl")

            view.findViewById<View>(R.id.container_shortcut_entrance_hold)
                .apply {
                    // Both containers use the same child ids, so each lookup is scoped to its
                    // container through this rather than to the whole view.
                    val tvName:TextView= this.findViewById(R.id.tv_shortcut_action_item)as TextView
                    tvName.setText(holdText)
                    val imageView:ImageView = this.findViewById(R.id.iv_shortcut_action_item)
                    holdResId?.apply {
                        // A built-in slot's icon string is a drawable resource id; a server
                        // function bound to the slot has an icon URL, loaded like the move icon.
                        val resId = holdResId.toIntOrNull()
                        // toIntOrNull yields null for any string that is not a plain integer, for
                        // example "12" gives 12 and "a12" gives null.
                        if (resId != null) {
                            imageView.setImageResource(resId)
                        } else {
                            ImageLoader.loadWithPlaceholder(imageView, holdResId, R.drawable.icon_shortcut_add)
                        }
                    }
                }

            view.findViewById<View>(R.id.container_shortcut_entrance_move)
                .apply {
                    val tvName:TextView= this.findViewById(R.id.tv_shortcut_action_item)as TextView
                    tvName.setText(moveText)
                    val imageView:ImageView = this.findViewById(R.id.iv_shortcut_action_item)
                    val ctx = this@ShortcutEntranceGuideFragment.context
                    // The guidelines are placed only when the fragment has a context, because the
                    // status bar height needs one.
                    ctx?.apply {
                        view.findViewById<View>(R.id.guideline_shortcut_hold_start)
                            .apply {
                                val params = layoutParams as ConstraintLayout.LayoutParams
                                // The params are changed in place before the first layout pass, so
                                // the new offset is used when the view is first measured.
                                params.guideBegin = holdTranslationX
                            }
                        view.findViewById<View>(R.id.guideline_shortcut_hold_top)
                            .apply {
                                val params = layoutParams as ConstraintLayout.LayoutParams
                                // The status bar height is taken off the Y value. For example, Y
                                // 300 with a 60 px status bar puts the guideline 240 px from the
                                // top.
                                params.guideBegin = holdTranslationY - ScreenUtils.getStatusBarHeight(ctx)
                            }

                        view.findViewById<View>(R.id.guideline_shortcut_move_start)
                            .apply {
                                val params = layoutParams as ConstraintLayout.LayoutParams
                                params.guideBegin = moveTranslationX
                            }
                        view.findViewById<View>(R.id.guideline_shortcut_move_top)
                            .apply {
                                val params = layoutParams as ConstraintLayout.LayoutParams
                                params.guideBegin = moveTranslationY - ScreenUtils.getStatusBarHeight(ctx)
                            }
                    }

                    moveResId?.apply {
                        // The move icon is loaded through ImageLoader, with icon_shortcut_add
                        // shown as the placeholder.
                        ImageLoader.loadWithPlaceholder(imageView, moveResId,  R.drawable.icon_shortcut_add)
                    }
                }

            // This runs only inside the arguments block, after both items are filled.
            AppPrefs.clearFirstEnterShortcut()
        }
        view.setOnClickListener{_ ->
            dismiss()
        }

        Analytics
            .moduleEvent("ShortcutEntranceGuideFragment")
            .setName("guide_setting")
            .send()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}

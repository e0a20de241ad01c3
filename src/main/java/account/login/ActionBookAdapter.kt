/*
 * Shows shortcut entries in a RecyclerView as three kinds of rows, chosen from each entry's id:
 * group headers, action tiles and a story tile. getItemViewType maps the id to a view type,
 * onCreateViewHolder inflates a layout for that type, and onBindViewHolder fills the row from the
 * entry's group, isChecked, isUsed and picUrl fields. setItems refills the shared list in place
 * and redraws every row. Clicks on tiles with a positive id are passed to the listener given to
 * setResultListener.
 */
package account.login

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.apusapps.genius.R
import com.valtelio.launcher.business.ResultListener
import java.util.ArrayList

class ActionBookAdapter(
    private val context: Context,
    private val items: List<ShortcutEntry>? = ArrayList()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Converted to pixels once, at construction, and used as the corner radius for every tile
     * image; for example, 10dp at density 2.75 gives 28px.
     */
    private var cornerRadius: Int = ScreenUtils.dpToPx(context, 10f)

    /**
     * Stays null until setResultListener is called, so clicks before then do nothing.
     */
    private var listener: ResultListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Type 1 gets the header layout; types 2 and 3, and any other value, share the action
        // layout.
        when (viewType) {
            1 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_action_book_group, parent, false)
                viewHolder = TextViewHolder(itemView)
            }
            2, 3 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_action_book_action, parent, false)
                viewHolder = ActionHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_action_book_action, parent, false)
                viewHolder = ActionHolder(itemView)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry = items?.get(position) ?: return

        when (getItemViewType(position)) {
            1 -> {
                val textViewHolder = holder as TextViewHolder
                // Group 1 gets one header string and every other group value gets the system
                // string.
                if (entry.group == 1) {
                    textViewHolder.textView.setText(R.string.action_book_group_third)
                } else {
                    textViewHolder.textView.setText(R.string.action_book_group_system)
                }
            }
            2 -> {
                (holder as ActionHolder).run {
                    tvName.text = context.getString(R.string.action_book_name, entry.name)
                    // The drawable is mutated so that the stroke set below changes only this row's
                    // background, not other rows that use the same resource.
                    ivImage.background = ContextCompat.getDrawable(context, R.drawable.action_book_item_img_bg)?.mutate()
                    ImageLoader.loadRounded(
                        ivImage, entry.picUrl, R.drawable.action_book_item_placeholder, cornerRadius
                    )

                    // Each branch sets the visibility of both badge views because holders are
                    // recycled, and a row would otherwise keep the badges of the entry it showed
                    // before.
                    when {
                        entry.group == 1 -> {
                            ivAlipay.setImageResource(R.drawable.action_book_wechat)
                            ivChecked.visibility = View.GONE
                            // In group 1, the checked badge stays hidden unless isChecked is true.
                            // An entry whose type contains the package string keeps the first
                            // badge image. Any other entry switches to the second badge image.
                            when {
                                entry.isChecked -> {
                                    ivAlipay.visibility = View.VISIBLE
                                    ivChecked.visibility = View.VISIBLE
                                }
                                entry.type.contains("com.tencent.mm") -> {
                                    ivAlipay.visibility = View.VISIBLE
                                }
                                else -> {
                                    ivAlipay.visibility = View.VISIBLE
                                    ivAlipay.setImageResource(R.drawable.action_book_alipay)
                                }
                            }
                        }
                        else -> {
                            ivAlipay.visibility = View.GONE
                            ivChecked.visibility = View.GONE
                        }
                    }

                    // Both branches set the stroke, the filter and the mask, so a recycled holder
                    // never keeps the grey look of an unused entry. The background must be a
                    // GradientDrawable for these casts to succeed.
                    if (entry.isUsed) {
                        val drawable = ivImage.background as GradientDrawable
                        drawable.setStroke(ScreenUtils.dpToPx(context, 2f), ContextCompat.getColor(context, R.color.color_272727))
                        ivImage.colorFilter = null
                        ivMask.visibility = View.GONE
                    } else {
                        val drawable = ivImage.background as GradientDrawable
                        drawable.setStroke(ScreenUtils.dpToPx(context, 2f), ContextCompat.getColor(context, R.color.color_acacac))

                        // A saturation of 0 turns the image grey for entries that are not used.
                        val mx = ColorMatrix()
                        mx.setSaturation(0f)
                        ivImage.colorFilter = ColorMatrixColorFilter(mx)

                        ivMask.visibility = View.VISIBLE
                    }
                }
            }
            3 -> {
                (holder as ActionHolder).run {
                    ivImage.setImageResource(R.drawable.action_book_start_story)
                    ImageLoader.loadResourceRounded(ivImage, R.drawable.action_book_start_story, cornerRadius)
                    // The name is cleared so that text from a recycled action row does not stay on
                    // the story tile.
                    tvName.text = ""
                }
            }
        }

        // Only ids above 0 trigger the listener, so headers and the story tile do nothing. The
        // item is read at the holder's current position when clicked, and a holder without one
        // does nothing.
        holder.itemView.setOnSingleClickListener {
            if (entry.id > 0 && holder.adapterPosition != RecyclerView.NO_POSITION) {
                listener?.onResult(items[holder.adapterPosition])
            }
        }
    }

    /**
     * A null list counts as empty, so no rows are bound.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // An id of -1 marks a header and 0 marks the story tile. Every other id, and a missing
        // entry, is drawn as an action tile.
        return when (items?.get(position)?.id) {
            -1 -> 1
            0 -> 3
            else -> 2
        }
    }

    /**
     * Clears and refills the constructor's list instead of replacing it, so that list must be
     * mutable. notifyDataSetChanged then rebinds all rows.
     */
    fun setItems(list: List<ShortcutEntry>) {
        (this.items as MutableList<ShortcutEntry>).clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    fun setResultListener(listener: ResultListener) {
        this.listener = listener
    }
}

/*
 * Adapter that fills notification rows from NotifyData items with an icon, a badge count, a title,
 * text and a relative receive time. Views come through SparseViewHolder, and each view is filled
 * only when found, so a layout lacking one skips that step. Every bind queries
 * NotificationRepository for the item's badge count. Time labels are string resources formatted
 * with values worked out from the current clock.
 */
package account.login;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.apusapps.genius.R;
import com.valtelio.launcher.business.view.RoundImageView;
import com.valtelio.launcher.business.view.badge.BadgeView;
import com.valtelio.launcher.remind.notify.NotificationHelper;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationAdapter extends BaseListAdapter<NotifyData> {

  public final NotifyData getItem(int position) {
    return this.items.get(position);
  }

  @Override
  public int getItemLayout(int viewType) {
    return R.layout.item_notification;
  }

  @Override
  public void bindItemView(SparseViewHolder holder, int position) {
    RoundImageView imageView = null;
    BadgeView badgeView = null;
    TextView notificationTitle = null;
    TextView notificationContent = null;
    TextView notificationTime = null;
    // All five views start null and stay null for a null holder, so every step below is skipped.
    if (holder != null) {
      imageView = (RoundImageView) holder.findView(R.id.iv_notification_icon);
      badgeView = (BadgeView) holder.findView(R.id.badge_view_notification);
      notificationTitle = (TextView) holder.findView(com.peltevio.push.R.id.notification_title);
      notificationContent = (TextView) holder.findView(com.peltevio.push.R.id.notification_text);
      notificationTime = (TextView) holder.findView(R.id.notification_time);
    }

    if (imageView != null) {
      // One specific package name gets a bundled drawable. Other items show their own icon, and
      // an item without one clears the image the recycled row had.
      if (Intrinsics.areEqual("com.tencent.mobileqq", this.items.get(position).getPkgName())) {
        imageView
                .setImageBitmap(NotificationHelper.Companion.getInstance()
                        .drawableToBitmap(this.ctx.getDrawable(R.drawable.notification_qq_icon)));
      } else if (this.items.get(position).getIcon() != null) {
        imageView.setImageBitmap(this.items.get(position).getIcon());
      } else {
        imageView.setImageDrawable(null);
      }
    }

    if (badgeView != null) {
      // A fresh repository query runs on every bind. Counts above 99 are capped in the label: 150
      // shows "99+" and 99 shows "99".
      int count = NotificationRepository.Companion.getInstance().getNotifications(this.ctx, this.items.get(position).getId()).size();
      if (count <= 99) {
        badgeView.setBadgeText(String.valueOf(count));
      } else {
        badgeView.setBadgeText("99+");
      }
    }

    if (notificationTitle != null) {
      notificationTitle.setText(this.items.get(position).getTitle());
    }

    if (notificationContent != null) {
      notificationContent.setText(this.items.get(position).getText());
    }

    if (notificationTime != null) {
      long receiveTime = this.items.get(position).getReceiveTime();
      // Whole hours since the notification came, else whole minutes; reused for every label below.
      long elapsed = System.currentTimeMillis() - receiveTime;
      // For 90 minutes elapsed, hours is 1 and digits is "1". For 40 minutes, hours is 0 and
      // digits is "40". Under one minute, digits is "0".
      int hours = (int) (elapsed / DateUtils.HOUR_IN_MILLIS);
      String digits = String.valueOf(hours > 0 ? hours : elapsed / DateUtils.MINUTE_IN_MILLIS);
      // Today: "0" shows "now". Whole hours give an hours-ago label, and anything else gives
      // minutes-ago.
      if (DateUtils.isToday(receiveTime)) {
        if (Intrinsics.areEqual("0", digits)) {
          notificationTime.setText(this.ctx.getString(R.string.now_txt));
        } else if (hours > 0) {
          notificationTime.setText(this.ctx.getString(R.string.hour_before_txt, digits));
        } else {
          notificationTime.setText(this.ctx.getString(R.string.minute_before_txt, digits));
        }
      } else if (hours < 24) {
        notificationTime.setText(this.ctx.getString(R.string.yesterday_txt));
      } else {
        notificationTime.setText(this.ctx.getString(R.string.day_before_txt, new Object[]{String.valueOf(hours / 24)}));
      }
    }

  }

  public NotificationAdapter(@NotNull Context context) {
    super(context);
    this.ctx = context;
  }

  /**
   * Context used for drawables and label strings during binding.
   */
  private Context ctx;
}

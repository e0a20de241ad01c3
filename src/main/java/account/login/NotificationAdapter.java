package account.login;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.apusapps.genius.R;
import com.valtelio.launcher.business.view.RoundImageView;
import com.valtelio.launcher.business.view.badge.BadgeView;
import com.valtelio.launcher.remind.notify.NotificationHelper;

import org.jetbrains.annotations.NotNull;

import account.login.ahp;
import account.login.amc;
import account.login.aoi;

@ahp
public final class NotificationAdapter extends BaseListAdapter<NotifyData> {

  public final NotifyData getItem(int position) {
    return this.items.get(position);
  }

  @Override
  public int getItemLayout(int viewType) {
    return R.layout.item_notification;
  }

  /**
   * Each view is optional. A missing id in the layout leaves that part unbound instead of failing.
   */
  @Override
  public void bindItemView(SparseViewHolder holder, int position) {
    RoundImageView imageView = null;
    BadgeView badgeView = null;
    TextView notificationTitle = null;
    TextView notificationContent = null;
    TextView notificationTime = null;
    if (holder != null) {
      imageView = (RoundImageView) holder.findView(R.id.iv_notification_icon);
      badgeView = (BadgeView) holder.findView(R.id.badge_view_notification);
      notificationTitle = (TextView) holder.findView(com.peltevio.push.R.id.notification_title);
      notificationContent = (TextView) holder.findView(com.peltevio.push.R.id.notification_text);
      notificationTime = (TextView) holder.findView(R.id.notification_time);
    }

    if (imageView != null) {
      // One specific package name gets a bundled drawable. Other items show their own icon only
      // when it is non-null, otherwise the view keeps its previous image.
      if (amc.a((Object) "com.tencent.mobileqq", (Object) this.items.get(position).getPkgName())) {
        imageView
                .setImageBitmap(NotificationHelper.Companion.getInstance()
                        .drawableToBitmap(this.ctx.getDrawable(R.drawable.notification_qq_icon)));
      } else if (this.items.get(position).getIcon() != null) {
        imageView.setImageBitmap(this.items.get(position).getIcon());
      }
    }

    if (badgeView != null) {
      // The badge counts stored notifications for this item's id. Counts above 99 are capped, so
      // 150 shows "99+".
      int count = NotificationRepository.instance.getRepository().getNotifications(this.ctx, this.items.get(position).getId()).size();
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
      // The digits are pulled from the platform's relative-time text and reused for every label
      // below.
      String digits = NotificationHelper.Companion.getInstance().extractDigits(DateUtils.getRelativeTimeSpanString(receiveTime).toString());
      int hours = Integer.parseInt(digits);
      // Today: "0" shows "now". Text containing the hour word gives an hours-ago label, and
      // anything else gives minutes-ago.
      if (DateUtils.isToday(receiveTime)) {
        if (amc.a((Object) "0", (Object) digits)) {
          notificationTime.setText(this.ctx.getString(R.string.now_txt));
        } else if (aoi.a((CharSequence) DateUtils.getRelativeTimeSpanString(receiveTime).toString(), (CharSequence) this.ctx.getString(R.string.hour_txt), false, 2, (Object) null)) {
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
    // Kept for resource and drawable lookups in bindItemView.
    this.ctx = context;
  }

  private Context ctx;
}

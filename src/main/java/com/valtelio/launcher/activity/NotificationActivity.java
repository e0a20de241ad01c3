/*
 * Shows a full-screen list of notifications. On creation it fills a RecyclerView with one entry
 * per notification type from the repository, then marks everything read. Tapping a row opens that
 * notification. WrapperAdapter wraps the list adapter and carries the header, footer and item
 * clicks, and the click listener reads items back from the inner adapter by position. Views are
 * looked up through a small id cache. The back key is ignored and window transitions are turned
 * off, so the page closes only through its close icon.
 */
package com.valtelio.launcher.activity;

import account.login.AppContextHolder;
import account.login.ImageLoader;
import account.login.LoadMoreFooter;
import account.login.NotificationAdapter;
import account.login.NotificationRepository;
import account.login.NotifyData;
import account.login.OnItemClickListener;
import account.login.RefreshHeaderView;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.apusapps.genius.R;
import com.valtelio.launcher.business.view.recyclerview.CommonRecyclerView;
import com.valtelio.launcher.business.view.recyclerview.WrapperAdapter;
import com.valtelio.launcher.remind.notify.NotificationHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Keep
public final class NotificationActivity extends AppCompatActivity {
   private NotificationAdapter adapter;
   private WrapperAdapter wrapperAdapter;
   /**
    * Maps view ids to views found earlier; created on the first lookup.
    */
   private HashMap viewCache;

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_notification);
      this.initRecyclerView();
      this.setupListeners();
   }

   private final void initRecyclerView() {
      this.adapter = new NotificationAdapter(this);
      this.wrapperAdapter = new WrapperAdapter(this.adapter);
      // A header and footer are attached, but pull-to-refresh and load-more are both switched off,
      // so loadNotifications fills the list only once.
      RefreshHeaderView headerView = new RefreshHeaderView(this);
      ((CommonRecyclerView)this.findCachedViewById(R.id.rv_notifications)).setRefreshHeader(headerView);
      ((CommonRecyclerView)this.findCachedViewById(R.id.rv_notifications)).setPullRefreshEnabled(false);
      CommonRecyclerView rvNotifications = (CommonRecyclerView)this.findCachedViewById(R.id.rv_notifications);
      rvNotifications.setAdapter(this.wrapperAdapter);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      rvNotifications.setLayoutManager(layoutManager);
      LoadMoreFooter footer = new LoadMoreFooter(this);
      ((CommonRecyclerView)this.findCachedViewById(R.id.rv_notifications)).addFooter(footer, true);
      ((CommonRecyclerView)this.findCachedViewById(R.id.rv_notifications)).setLoadMoreEnabled(false);
      // Runs after the adapter is set, so loadNotifications can add items and end the refresh
      // state.
      this.loadAnimIcon();
      this.loadNotifications();
   }

   private final void loadAnimIcon() {
      ImageView animIcon = (ImageView)this.findCachedViewById(R.id.iv_anim_icon);
      ImageLoader.INSTANCE.loadAnimation(this, animIcon, "assets", "ani/notification.png", -1, null);
   }

   private final void setupListeners() {
      ((ImageView)this.findCachedViewById(R.id.iv_notification_close)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            NotificationActivity.this.finish();
         }
      });
      // initRecyclerView sets this before onCreate calls setupListeners, so it is not null on that
      // path.
      WrapperAdapter itemAdapter = this.wrapperAdapter;
      if (itemAdapter != null) {
         itemAdapter.setOnItemClickListener(new OnItemClickListener() {
            public final void onItemClick(View itemView, int position) {
               NotificationHelper helper = NotificationHelper.Companion.getInstance();
               Context context = AppContextHolder.getApplicationContext();
               NotificationAdapter notificationAdapter = NotificationActivity.getAdapter(NotificationActivity.this);
               // The position from the wrapper is used unchanged as an index into the inner
               // adapter.
               NotifyData item = notificationAdapter != null ? notificationAdapter.getItem(position) : null;
               helper.openNotification(context, item.getId());
            }
         });
      }
   }

   private final void loadNotifications() {
      NotificationRepository repository = NotificationRepository.Companion.getInstance();
      Context context = this;
      // Each element maps a type number to the notifications of that type.
      ArrayList notificationMaps = repository.getNotifications(context);
      ArrayList arrayList = new ArrayList();
      Iterator mapIterator = notificationMaps.iterator();
      // Starts outside the int range, so the first entry of any type, 0 included, is taken.
      long lastType = Long.MIN_VALUE;

      // keep only the first titled notification of each new type
      mapLoop:
      while(mapIterator.hasNext()) {
         // Keys within one map are distinct, so only an entry whose type equals the last kept type
         // from an earlier map is skipped; for example, maps {1:[A]} then {1:[B],2:[C]} yield A
         // and C when the second map gives type 1 first.
         Iterator entryIterator = ((Map)((HashMap)mapIterator.next())).entrySet().iterator();

         while(true) {
            while(true) {
               // An exhausted map moves on to the next map instead of ending the outer loop.
               if (!entryIterator.hasNext()) {
                  continue mapLoop;
               }

               Map.Entry entry = (Map.Entry)entryIterator.next();
               int type = ((Number)entry.getKey()).intValue();
               List items = (List)entry.getValue();
               if (lastType != type) {
                  // Each list needs at least one item, since only its first is read; an untitled
                  // first item is dropped and leaves lastType unchanged.
                  if (!TextUtils.isEmpty((CharSequence)((NotifyData)items.get(0)).getTitle())) {
                     arrayList.add(items.get(0));
                     lastType = type;
                  }
               }
            }
         }
      }

      NotificationAdapter notificationAdapter = this.adapter;
      if (notificationAdapter != null) {
         notificationAdapter.addItems((Collection)arrayList);
      }

      ((CommonRecyclerView)this.findCachedViewById(R.id.rv_notifications)).refreshComplete(0);
      // Runs after the list is filled and marks every notification read, including those filtered
      // out above.
      NotificationRepository.Companion.getInstance().markAllRead(context);
   }

   /**
    * Does not call super, so the back key leaves the page open.
    */
   public void onBackPressed() {
   }

   /**
    * Passing 0 for both resources turns off the window transition animations.
    */
   protected void onStart() {
      super.onStart();
      this.overridePendingTransition(0, 0);
   }

   protected void onPause() {
      super.onPause();
      this.overridePendingTransition(0, 0);
   }

   /**
    * A missing id stores null, and that null sends the next call back to findViewById, so misses
    * are never cached.
    */
   public View findCachedViewById(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Static accessor that the item-click listener uses to reach the current adapter.
    */
   public static final NotificationAdapter getAdapter(NotificationActivity activity) {
      return activity.adapter;
   }
}

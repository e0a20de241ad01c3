/*
 * Fills a view's news container with either a list of items or a single-item card, depending on
 * how many items are given. bindNewsSection inflates the matching layout into R.id.news_container
 * and passes it to bindNewsList or bindSingleNews. bindNewsList shows at most three items through
 * NewsAdapter and NewsViewHolder; bindSingleNews wires the picture, description and more link to
 * one NewsItemClickListener. Item clicks reach OnNewsClickListener with the item, and the more
 * link reaches OnMoreNewsClickListener. The binder has no fields and is reached through the shared
 * instance.
 */
package com.valtelio.launcher.business.home;

import account.login.ImageLoader;
import account.login.NewsItem;
import account.login.ScreenUtils;
import account.login.ViewClickKt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apusapps.genius.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * 资讯区
 */
public final class NewsSectionBinder {

    /**
     * With no fields to hold, one shared instance serves every caller.
     */
    public static final NewsSectionBinder instance = new NewsSectionBinder();

    private NewsSectionBinder() {
    }

    /**
     * newsList must hold at least one item, because the single-item branch reads index 0. If the
     * view has no news_container, nothing is inflated or bound.
     */
    public final void bindNewsSection(View view, ArrayList<NewsItem> newsList,
                                      OnNewsClickListener onNewsClickListener,
                                      OnMoreNewsClickListener onMoreNewsClickListener) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(newsList, "newsList");
        Intrinsics.checkParameterIsNotNull(onNewsClickListener, "onNewsClickListener");
        Intrinsics.checkParameterIsNotNull(onMoreNewsClickListener, "onMoreNewsClickListener");

        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        final ConstraintLayout layout = view.findViewById(R.id.news_container);
        if (layout != null) {
            // Two or more items take the list layout and exactly one takes the card. For example,
            // 1 item gives the card, and 5 items give the list showing the first 3.
            if (newsList.size() > 1) {
                //多条资讯
                inflater.inflate(R.layout.sheet_news_multi_content, layout, true);
                bindNewsList(layout, newsList, onNewsClickListener, onMoreNewsClickListener);
            } else {
                //单条资讯
                inflater.inflate(R.layout.sheet_news_single_content, layout, true);
                NewsItem firstNews = newsList.get(0);
                Intrinsics.checkExpressionValueIsNotNull(firstNews, "newsList[0]");
                bindSingleNews(layout, firstNews, onNewsClickListener, onMoreNewsClickListener);
            }
        }
    }

    /**
     * Stops before any binding when the layout has no context, so neither the list nor the more
     * link is wired.
     */
    private void bindNewsList(ConstraintLayout layout, ArrayList<NewsItem> newsList,
                              OnNewsClickListener onNewsClickListener,
                              OnMoreNewsClickListener onMoreNewsClickListener) {
        Context context = layout.getContext();
        if (context == null) return;

        //绑定新闻
        final RecyclerView rv = layout.findViewById(R.id.news_content_rv);
        rv.setHasFixedSize(true);
        final NewsAdapter adapter;
        // Five items become a new ArrayList copied from indices 0 to 2. Three or fewer pass the
        // caller's own list, so getItemCount follows any later change to it.
        if (newsList.size() > 3) {
            ArrayList<NewsItem> list = new ArrayList<>(newsList.subList(0, 3));
            adapter = new NewsAdapter(list, onNewsClickListener);
        } else {
            adapter = new NewsAdapter(newsList, onNewsClickListener);
        }
        Intrinsics.checkExpressionValueIsNotNull(rv, "rv");
        // A LinearLayoutManager built from a context alone lays the rows out vertically.
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);

        //绑定查看更多
        TextView moreView = layout.findViewById(R.id.news_content_more);
        Intrinsics.checkExpressionValueIsNotNull(moreView, "moreNews");
        // The list's more link goes straight to onMoreClick, because no single item is tied to it.
        ViewClickKt.setOnSingleClickListener(moreView, new MoreNewsClickAction(onMoreNewsClickListener));
    }

    /**
     * One listener is shared by the picture, the description and the more link, and it tells them
     * apart by view id.
     */
    private void bindSingleNews(ConstraintLayout layout, NewsItem news,
                                OnNewsClickListener onNewsClickListener,
                                OnMoreNewsClickListener onMoreNewsClickListener) {
        NewsItemClickListener clickListener = new NewsItemClickListener(news, onNewsClickListener, onMoreNewsClickListener);

        //绑定图片
        final ImageView pic = layout.findViewById(R.id.news_content_pic);
        Intrinsics.checkExpressionValueIsNotNull(pic, "pic");
        ViewClickKt.setOnSingleClickListener(pic, clickListener);

        String picUrl = news.getPicUrl();
        // A null picture URL loads no picture; the description and the "more" link are bound
        // either way.
        if (picUrl != null) {
            Context picContext = pic.getContext();
            Intrinsics.checkExpressionValueIsNotNull(picContext, "pic.context");
            // Loads the picture with R.color.color_ebebeb and 6 dp converted to pixels for this
            // screen.
            ImageLoader.instance.loadRounded(pic, picUrl, R.color.color_ebebeb, ScreenUtils.dpToPx(picContext, 6.0F));
        }

        //绑定描述
        TextView newsDesc = layout.findViewById(R.id.news_content_desc);
        Intrinsics.checkExpressionValueIsNotNull(newsDesc, "newsDesc");
        ViewClickKt.setOnSingleClickListener(newsDesc, clickListener);
        newsDesc.setText(news.getText());

        //绑定查看更多
        TextView newsMore = layout.findViewById(R.id.news_content_more);
        Intrinsics.checkExpressionValueIsNotNull(newsMore, "newsMore");
        ViewClickKt.setOnSingleClickListener(newsMore, clickListener);
    }

    /**
     * Routes clicks by view id: news_content_more calls onMoreClick, and any other view reports
     * the bound item.
     */
    public static final class NewsItemClickListener implements View.OnClickListener {
        private final NewsItem news;
        private final OnNewsClickListener onNewsClickListener;
        private final OnMoreNewsClickListener onMoreNewsClickListener;

        public NewsItemClickListener(NewsItem news,
                                     OnNewsClickListener onNewsClickListener,
                                     OnMoreNewsClickListener onMoreNewsClickListener) {
            Intrinsics.checkParameterIsNotNull(news, "news");
            Intrinsics.checkParameterIsNotNull(onNewsClickListener, "onNewsClickListener");
            Intrinsics.checkParameterIsNotNull(onMoreNewsClickListener, "onMoreNewsClickListener");
            this.news = news;
            this.onNewsClickListener = onNewsClickListener;
            this.onMoreNewsClickListener = onMoreNewsClickListener;
        }

        @Override
        public void onClick(View view) {
            // Clicks from a null view, or from a view without a context, are dropped.
            if (view == null || view.getContext() == null) return;

            if (view.getId() == R.id.news_content_more) {
                onMoreNewsClickListener.onMoreClick();
            } else {
                onNewsClickListener.onNewsClick(news);
            }
        }
    }

    public interface OnMoreNewsClickListener {
        void onMoreClick();
    }

    public interface OnNewsClickListener {
        void onNewsClick(NewsItem newsItem);
    }

    /**
     * Shows one item_news row per entry of the list it was given and binds each row through
     * NewsViewHolder.bindNews with the same listener.
     */
    public static final class NewsAdapter extends RecyclerView.Adapter {
        private final ArrayList<NewsItem> newsList;
        private final OnNewsClickListener onNewsClickListener;

        public NewsAdapter(ArrayList<NewsItem> newsList,
                           OnNewsClickListener onNewsClickListener) {
            Intrinsics.checkParameterIsNotNull(newsList, "newsList");
            Intrinsics.checkParameterIsNotNull(onNewsClickListener, "onNewsClickListener");
            this.newsList = newsList;
            this.onNewsClickListener = onNewsClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateNewsItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because inflateNewsItem always creates a NewsViewHolder. viewType is
            // not used, so there is a single row type.
            bindNewsItem((NewsViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return newsList.size();
        }

        public NewsViewHolder inflateNewsItem(ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_news, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(v, "v");
            return new NewsViewHolder(v);
        }

        public void bindNewsItem(NewsViewHolder holder, int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            NewsItem news = newsList.get(position);
            Intrinsics.checkExpressionValueIsNotNull(news, "newsList[position]");
            holder.bindNews(news, onNewsClickListener);
        }
    }

    /**
     * Keeps the item and listener from its latest bindNews. When the holder is recycled, both
     * fields are overwritten, so a click reports whichever item was bound last.
     */
    public static final class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private NewsItem news;
        private OnNewsClickListener onNewsClickListener;

        public NewsViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }

        public final void bindNews(NewsItem news, OnNewsClickListener onNewsClickListener) {
            Intrinsics.checkParameterIsNotNull(news, "news");
            Intrinsics.checkParameterIsNotNull(onNewsClickListener, "onNewsClickListener");

            //图片
            String picUrl = news.getPicUrl();
            // A null URL loads no picture; the text and the item are bound either way.
            if (picUrl != null) {
                ImageView pic = itemView.findViewById(R.id.news_multi_pic);
                Intrinsics.checkExpressionValueIsNotNull(pic, "pic");
                Context picContext = pic.getContext();
                Intrinsics.checkExpressionValueIsNotNull(picContext, "pic.context");
                // Rows use 4 dp, while the single card uses 6 dp.
                ImageLoader.instance.loadRounded(pic, picUrl, R.color.color_ebebeb, ScreenUtils.dpToPx(picContext, 4.0F));
                ViewClickKt.setOnSingleClickListener(pic, this);
            }

            //描述
            TextView desc = itemView.findViewById(R.id.news_multi_desc);
            Intrinsics.checkExpressionValueIsNotNull(desc, "desc");
            desc.setText(news.getText());
            ViewClickKt.setOnSingleClickListener(desc, this);

            Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
            ViewClickKt.setOnSingleClickListener(itemView, this);
            // onClick reads these fields, so a click that arrives before the first bind finds news
            // null and is dropped.
            this.news = news;
            this.onNewsClickListener = onNewsClickListener;
        }

        @Override
        public void onClick(View v) {
            if (v == null || v.getContext() == null || news == null) return;
            if (onNewsClickListener != null) {
                onNewsClickListener.onNewsClick(news);
            }
        }
    }
}

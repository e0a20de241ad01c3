/*
 * Loads news articles from ThanosSdk and delivers them to a Listener on the main thread.
 * getNewsList runs on an IO coroutine. It first resolves a channel, which is the first channel of
 * the first group, and keeps it for later calls. It then requests that channel's content, converts
 * only the article items to NewsItem, and calls onLoaded or onEmpty. Each callback-based SDK call
 * is wrapped in suspendCancellableCoroutine and resumed by whichever callback arrives first, cache
 * or network; later callbacks find the continuation inactive and are ignored. An AtomicBoolean
 * lets only one load run at a time.
 */
package account.login

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.thanos.core.ArticleItem
import org.thanos.core.ChannelListResult
import org.thanos.core.ContentItem
import org.thanos.core.ContentListResult
import org.thanos.core.ThanosConfig
import org.thanos.core.ThanosSdk

class NewsRepo private constructor() {

    /**
     * Both methods are called on the main thread. onEmpty covers both a missing channel and a
     * content list with no articles.
     */
    interface Listener {
        fun onLoaded(list: List<NewsItem>)
        fun onEmpty()
    }

    /**
     * Set once a channel is found and reused by every later load. A null result leaves it null, so
     * the next load asks for channels again.
     */
    private var selectedChannel: ChannelListResult.Channel? = null
    private val loading = AtomicBoolean(false)

    fun getNewsList(context: Context, callback: Listener) {
        // getAndSet returns the old value, so a call made while a load is running returns at once
        // and its listener is never called.
        if (loading.getAndSet(true)) return
        GlobalScope.launch(Dispatchers.IO) {
            if (selectedChannel == null) {
                val requestParam = ThanosSdk.ChannelRequest(true, 1000L, 1100)
                // If the cached channel list arrives first, it decides the channel, and the
                // network result that follows is dropped.
                selectedChannel = suspendCancellableCoroutine { cont ->
                    ThanosSdk.requestChannelList(context, requestParam, object : ThanosSdk.Callback<ChannelListResult> {
                        override fun onLoadFromCache(list: ChannelListResult?) {
                            if (DEBUG) {
                                Log.e("NewsVM", "requestChannelList-> onLoadFromCache,list=$list")
                            }
                            if (cont.isActive) {
                                cont.resume(findFirstChannel(list))
                            }
                        }

                        override fun onSuccess(list: ChannelListResult?) {
                            if (cont.isActive) {
                                cont.resume(findFirstChannel(list))
                            }
                            if (DEBUG) {
                                Log.e("NewsVM", "requestChannelList-> onSuccess,list=$list")
                            }
                        }

                        override fun onFail(e: Exception?) {
                            if (DEBUG) {
                                Log.e("NewsVM", "requestChannelList-> onFail,list=$e")
                            }
                            if (cont.isActive) {
                                cont.resume(null)
                            }
                        }
                    })
                }
            }
            // With no channel the listener gets onEmpty on the main thread, and the flag is cleared.
            val channel = validateChannel(selectedChannel) ?: run {
                withContext(Dispatchers.Main) { callback.onEmpty() }
                loading.set(false)
                return@launch
            }
            // A failed content request resumes with an empty list, which ends in onEmpty, the same
            // as a response with no articles.
            val list =
                suspendCancellableCoroutine<ArrayList<NewsItem>> { cont ->
                    ThanosSdk.requestContentList(
                        context,
                        generateRequestParam(channel),
                        object : ThanosSdk.Callback<ContentListResult> {
                            override fun onLoadFromCache(resp: ContentListResult?) {
                                if (DEBUG) {
                                    Log.e(
                                        "NewsVM",
                                        "requestContentList->onLoadFromCache, data=${Gson().toJson(resp?.items)}"
                                    )
                                }
                                // Items that are not articles turn into null and are left out.
                                val list = arrayListOf<NewsItem>()
                                resp?.items?.forEach { item ->
                                    item.toNewsItem()?.let { list.add(it) }
                                }
                                if (cont.isActive) {
                                    cont.resume(list)
                                }
                            }

                            override fun onSuccess(resp: ContentListResult?) {
                                if (DEBUG) {
                                    Log.e("NewsVM", "onSuccess, data=${resp?.items}")
                                }
                                val list = arrayListOf<NewsItem>()
                                resp?.items?.forEach { item ->
                                    item.toNewsItem()?.let { list.add(it) }
                                }
                                if (cont.isActive) {
                                    cont.resume(list)
                                }
                            }

                            override fun onFail(e: Exception?) {
                                if (cont.isActive) {
                                    cont.resume(arrayListOf())
                                }
                            }
                        })
                }

            withContext(Dispatchers.Main) {
                if (list.isEmpty()) {
                    callback.onEmpty()
                } else {
                    callback.onLoaded(list)
                }
            }
            // The flag is cleared only after the listener has run, so a new load started from
            // inside onLoaded or onEmpty is still ignored.
            loading.set(false)
        }
    }

    private fun ContentItem.toNewsItem(): NewsItem? {
        return when {
            this is ArticleItem -> {
                // Both the URL and the type come from the first image. An article without images
                // has no picture URL and an empty type.
                NewsItem(id, title, imageInfos.firstOrNull()?.url, originUrl, source, imageInfos.firstOrNull()?.type ?: "")
            }

            else -> {
                null
            }
        }
    }

    companion object {

        val DEBUG = false
        /**
         * Computed once per process from the clock, truncated to Int, and sent with every content
         * request.
         */
        private val requestSeed = System.currentTimeMillis().toInt()
        private const val TAG = "NewsVM"

        @Volatile
        private var instance: NewsRepo? = null
        /**
         * Returns the stored instance, or creates and stores one on the first call.
         */
        fun getInstance() =
            instance ?: NewsRepo().apply { instance = this }
    }

    /**
     * getNewsList always passes a non-null channel, so the fallback id is never used from there.
     */
    private fun generateRequestParam(channel: ChannelListResult.Channel?): ThanosSdk.ContentRequest {
        return ThanosSdk.ContentRequest(
            requestSeed,
            channel?.id ?: 2199,
            false,
            false,
            false,
            1100
        ).apply {
            // The config value is looked up each time a request is built.
            configValue = ThanosConfig.get("9PYzy6a", 1L)
            if (DEBUG) {
                Log.d(TAG, "generateRequestParam-> channelId=${channel?.id}")
            }
        }
    }

    /**
     * Returns its argument unchanged; the null check only adds a debug log.
     */
    private fun validateChannel(channel: ChannelListResult.Channel?): ChannelListResult.Channel? {
        if (channel == null) {
            if (DEBUG) {
                Log.e(TAG, "服务器返回的数据有误,请求终止")
            }
        }
        return channel
    }

    private fun findFirstChannel(list: ChannelListResult?): ChannelListResult.Channel? {
        // Elvis binds tighter than >, so this reads (size ?: 0) > 0. A first group with channels
        // [a, b] yields a. A null list, no groups, or a first group with null or empty channels
        // all yield null.
        if (list?.groups?.size ?: 0 > 0)
            list?.groups?.get(0)?.channels?.apply {
                if (isNotEmpty()) {
                    return get(0)
                }
            }
        if (DEBUG) {
            Log.e(TAG, "数据无效,找不到category. data=$list")
        }
        return null
    }
}

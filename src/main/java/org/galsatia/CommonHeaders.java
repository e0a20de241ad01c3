package org.galsatia;

import android.content.Context;

import account.login.UserAgentUtil;

import okhttp3.Request;

/**
 * Headers every request to the app's backend carries.
 */
public class CommonHeaders {

    public static void add(Context context, Request.Builder builder) {
        builder.header("User-Agent", UserAgentUtil.userAgent(context));
        // Asked for explicitly, so the body reaches HttpClient still gzipped and it undoes it.
        builder.header("Accept-Encoding", "gzip");
    }
}

package org.galsatia;

import okhttp3.OkHttpClient;

/**
 * Adjusts the client one Requester derives from the shared one.
 */
public interface ClientConfigurer {
    void configure(OkHttpClient.Builder builder);
}

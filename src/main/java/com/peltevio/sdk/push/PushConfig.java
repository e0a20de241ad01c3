package com.peltevio.sdk.push;

/**
 * The values the push client starts with.
 */
public interface PushConfig {
    int getAppId();

    int getProductId();

    String getAppKey();

    int getClientVersion();

    boolean isDebug();
}

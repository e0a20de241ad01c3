package org.galsatia;

import account.login.ApiRequest;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns a response of the request it is bound to into a Result.
 */
public abstract class ResultParser<T> {
    protected ApiRequest request;

    public void bind(ApiRequest request) {
        this.request = request;
    }

    public abstract Result<T> parse(Response response) throws IOException;
}

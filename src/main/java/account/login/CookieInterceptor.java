package account.login;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the cookie interceptors: the request goes through process(), whose null result keeps it
 * as it is; the response passes through unchanged.
 */
public abstract class CookieInterceptor implements RequestInterceptor<Request, Response> {

    public abstract Object process(Object input) throws Exception;

    public abstract String getTag(String url);

    public abstract Request addCookieHeaders(Request request);

    @Override
    public Request interceptRequest(Request request) throws Exception {
        return (Request) process(request);
    }

    @Override
    public Response interceptResponse(Response response) throws Exception {
        return response;
    }
}

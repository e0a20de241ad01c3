package account.login;

import java.util.List;

/**
 * The settings of one request, filled by its builder and read by the factory that sends it.
 */
public abstract class RequestConfig<T> implements RequestBuilder<T> {
    String url;
    T body;
    int method;
    RequestCallback callback;
    List<RequestInterceptor> interceptors;
    ResponseParser parser;
    RequestFactory factory;

    public RequestConfig(RequestFactory factory) {
        this.factory = factory;
    }
}

/*
 * Fluent setup for one request with body type REQUEST. Each setter returns the builder, and build
 * returns the factory whose execute sends the request.
 */
package account.login;

public interface RequestBuilder<REQUEST> {

    RequestBuilder url(String url);

    RequestBuilder method(int method);

    RequestBuilder callback(RequestCallback callback);

    RequestBuilder setBody(REQUEST body);

    RequestBuilder addInterceptor(RequestInterceptor interceptor);

    RequestBuilder setParser(ResponseParser parser);

    RequestFactory build();
}

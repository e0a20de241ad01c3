package account.login;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks the server to keep the connection open or to close it after the response.
 */
public class ConnectionInterceptor implements Interceptor {
    private final boolean keepAlive;

    public ConnectionInterceptor(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("Connection", keepAlive ? "Keep-Alive" : "close")
                .build());
    }
}

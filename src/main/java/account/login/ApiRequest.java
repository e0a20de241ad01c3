package account.login;

import android.content.Context;

import org.galsatia.CommonHeaders;
import org.galsatia.Requester;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request for org.galsatia.Requester: its URL and body, the hooks Requester runs while
 * building it, and an interceptor on the client that sends it.
 */
public abstract class ApiRequest implements Interceptor {
    protected Requester<?> requester;

    public abstract HttpUrl url();

    /**
     * Suffix for the User-Agent, or null.
     */
    public String tag() {
        return null;
    }

    /**
     * Throws when the request cannot be sent as it is.
     */
    public void validate() throws Exception {
    }

    /**
     * Sets the method and body on the builder.
     */
    public void beforeSend(Request.Builder builder) {
    }

    public void prepare() {
    }

    public void applyCommon(Context context, Request.Builder builder) {
        CommonHeaders.add(context, builder);
    }

    public void finish() {
    }

    public void setRequester(Requester<?> requester) {
        this.requester = requester;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}

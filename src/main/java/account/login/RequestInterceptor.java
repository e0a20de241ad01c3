/*
 * Hook that may replace an outgoing request and observe its response.
 */
package account.login;

/**
 * 拦截器
 */
public interface RequestInterceptor<E,T> {

    E interceptRequest(E request) throws Exception;

    T interceptResponse(T response) throws Exception;

}

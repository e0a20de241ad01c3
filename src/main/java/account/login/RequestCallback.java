/*
 * HttpRequest calls onError or onSuccess, each followed by onFinish.
 */
package account.login;

/**
 * 请求过程的中间状态回调接口
 */
public interface RequestCallback<T> {

    void onStart();

    void onError(int code, String exception);

    void onSuccess(T data);

    void onFinish();
}

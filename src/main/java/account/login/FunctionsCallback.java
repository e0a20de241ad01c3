package account.login;

/**
 * Result of a function-catalogue call (FunctionRepo), delivered on the main thread.
 */
public interface FunctionsCallback<T> {
    void onSuccess(T data);

    void onError(int code, String msg);
}

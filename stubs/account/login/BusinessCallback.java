/*
 * Stand-in for the account SDK's business callback (sign-in service, not rebuilt).
 */
package account.login;

public interface BusinessCallback {
    void onStatus(int status);

    void onProgress(int progress);

    void onSuccess(AccountInfo accountInfo);

    void onStart();

    void onError(int code, String message);
}

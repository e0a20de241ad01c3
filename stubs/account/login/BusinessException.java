/*
 * Stand-in for the account SDK's business error (sign-in service, not rebuilt).
 */
package account.login;

public class BusinessException extends Exception {
    public BusinessException(String message) {
        super(message);
    }
}

/*
 * Turns a response body string into a T or throws ApiException; HttpRequest always passes false.
 */
package account.login;

public interface ResponseParser<T> {
    T parse(boolean isJson, String body) throws ApiException;
}

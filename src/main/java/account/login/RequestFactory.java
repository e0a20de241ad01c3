/*
 * Creates a builder for a request, then sends the configured request through execute.
 */
package account.login;

public interface RequestFactory<T> {

    RequestBuilder<T> newBuilder();

    void execute();
}

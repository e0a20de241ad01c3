package account.login;

/**
 * Base of the request factories: a subclass makes the builder and sends what it built.
 */
public abstract class RequestBase<T> implements RequestFactory<T> {
}

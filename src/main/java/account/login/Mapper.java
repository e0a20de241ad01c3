package account.login;

/**
 * Turns one value into another; the launchers use it to adjust an intent before it starts.
 */
public interface Mapper<T, R> {
    R map(T t);
}

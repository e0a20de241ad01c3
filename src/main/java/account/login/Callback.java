package account.login;

/**
 * Work handed to KillerManager, run when it stops.
 */
public interface Callback {
    void execute() throws Exception;
}

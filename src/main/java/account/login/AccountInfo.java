package account.login;

/**
 * A signed-in account: psu identifies the user, token and encryptKey sign requests.
 */
public class AccountInfo {
    public String psu;
    public String token;
    public String encryptKey;
    public String psf;
    public int type;
    public int status;
}

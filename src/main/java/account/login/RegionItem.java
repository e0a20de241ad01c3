package account.login;

/**
 * A region in the region list, shown by its name.
 */
public class RegionItem {
    public String name;
}

package account.login;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class DnsUtil {

    /**
     * The addresses found for host, without duplicates, in lookup order.
     */
    public static List<InetAddress> combine(String host, String originalHost, List<InetAddress> addresses) {
        LoggerRegistry.log("DnsUtil", originalHost + " -> " + addresses);
        return new ArrayList<>(new LinkedHashSet<>(addresses));
    }

    /**
     * Resolves host through the JVM resolver; null when that fails too.
     */
    public static List<InetAddress> lookupFallback(String host) {
        try {
            return Arrays.asList(InetAddress.getAllByName(host));
        } catch (Exception e) {
            return null;
        }
    }
}

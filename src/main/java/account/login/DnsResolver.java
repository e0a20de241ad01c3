/*
 * Resolves host names with OkHttp's system DNS and rewraps any failure, including runtime
 * exceptions, as an UnknownHostException that carries the original message.
 */
package account.login;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * 域名解析
 */
public class DnsResolver implements Dns {

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        // 使用系统的DNS解析
        try {
            return Dns.SYSTEM.lookup(host);
        } catch (Exception e) {
            throw new UnknownHostException(e.getMessage());
        }
    }
}

/*
 * Asks the default ProxySelector which proxies to use for a URL and records the first HTTP one's
 * host and port as strings, setting found. Other types, such as direct, are skipped and leave
 * found false.
 */
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.util.List;

public class UrlLoader {
    boolean found = false;
    String proxyHost;
    String proxyPort;

    public void findProxy(URL url) throws Exception {
        List proxies = ProxySelector.getDefault().select(url.toURI());
        for (int i = 0; i < proxies.size(); i++) {
            Proxy proxy = (Proxy)proxies.get(i);
            if (proxy.type() == Proxy.Type.HTTP) {
                InetSocketAddress address = (InetSocketAddress)proxy.address();
                // getHostString returns the name as given, without a reverse lookup.
                proxyHost = address.getHostString();
                proxyPort = "" + address.getPort();
                found = true;
                return;
            }
        }
    }
}

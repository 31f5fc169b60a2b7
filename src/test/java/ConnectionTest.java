import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class ConnectionTest {
    String ask(String query) throws IOException {
        Socket socket = new Socket("127.0.0.1", 113);
        try {
            PrintWriter writer = new PrintWriter(socket.getOutputStream());
            writer.print(query + "\r\n");
            writer.flush();
            return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
        } finally {
            socket.close();
        }
    }

    @Test
    public void identQueryGetsTheUserIdBack() throws IOException {
        IdentServer server = new IdentServer("alice", 6667);
        server.start();
        try {
            assertEquals("6193, 6667 : USERID : UNIX : alice", ask("6193, 6667"));
            server.suffix = "alice2";
            assertEquals("6193, 6667 : USERID : UNIX : alice2", ask("6193, 6667"));
        } finally {
            server.closeSockets();
        }
    }

    static ProxySelector selector(final Proxy proxy) {
        return new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(proxy);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };
    }

    @Test
    public void proxyLookupReportsTheProxyThatProxySelectorGives() throws Exception {
        ProxySelector saved = ProxySelector.getDefault();
        URL page = new URL("http://irc.test/chat/");
        try {
            ProxySelector.setDefault(selector(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.test", 3128))));
            UrlLoader loader = new UrlLoader();
            loader.loadFromUrl(page);
            assertTrue(loader.loaded);
            assertEquals("proxy.test", loader.primaryProperty);
            assertEquals("3128", loader.secondaryProperty);
            ProxySelector.setDefault(selector(Proxy.NO_PROXY));
            loader = new UrlLoader();
            loader.loadFromUrl(page);
            assertFalse(loader.loaded);
        } finally {
            ProxySelector.setDefault(saved);
        }
    }
}

/*
 * Network tests. The ident responder is exercised over a real loopback socket, and the proxy
 * lookup under a swapped default ProxySelector. An IRC connection is checked to go through an HTTP
 * proxy tunnel when the direct connection fails. Each test that swaps the JVM-wide default
 * selector restores it in finally.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.applet.AppletStub;
import java.awt.TextField;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class ConnectionTest {
    /**
     * Sends one CRLF-ended query to port 113 on loopback and returns the first reply line. The
     * socket is closed either way.
     */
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
        // Port 113 must be free and bindable here. Otherwise start fails silently and ask sees the
        // connection refused.
        IdentServer server = new IdentServer("alice", 6667);
        server.start();
        try {
            assertEquals("6193, 6667 : USERID : UNIX : alice", ask("6193, 6667"));
            // Changing userId between queries shows the reply reads the field at answer time.
            server.userId = "alice2";
            assertEquals("6193, 6667 : USERID : UNIX : alice2", ask("6193, 6667"));
        } finally {
            server.closeSockets();
        }
    }

    /**
     * Returns the same single-proxy list for every URI.
     */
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
            loader.findProxy(page);
            assertTrue(loader.found);
            assertEquals("proxy.test", loader.proxyHost);
            assertEquals("3128", loader.proxyPort);
            // NO_PROXY is of type DIRECT, so nothing is recorded.
            ProxySelector.setDefault(selector(Proxy.NO_PROXY));
            loader = new UrlLoader();
            loader.findProxy(page);
            assertFalse(loader.found);
        } finally {
            ProxySelector.setDefault(saved);
        }
    }

    @Test
    public void failedDirectConnectionGoesOnThroughTheProxyTunnel() throws Exception {
        IRC irc = TabBarTest.client();
        irc.labels[0] = "status";
        irc.separators = new String[] {"", ""};
        irc.tabManager.addTab("status");
        // Binding and releasing an ephemeral loopback port gives a port where nothing listens, so
        // the direct connection fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int serverPort = closed.getLocalPort();
        closed.close();
        // The mock panel only carries the nick, host and port text fields.
        irc.mainPanel = mock(OptionsPanel.class);
        irc.mainPanel.nameField = new TextField("alice");
        irc.mainPanel.serverField = new TextField("localhost");
        irc.mainPanel.portField = new TextField("" + serverPort);
        AppletStub stub = mock(AppletStub.class);
        when(stub.getDocumentBase()).thenReturn(new URL("http://irc.test/chat/"));
        irc.setStub(stub);
        final ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final StringBuffer request = new StringBuffer();
        // Fake proxy: captures up to 100 bytes of the request's first read. It answers with an
        // HTTP 200 status line, a blank line and one IRC line, then closes.
        Thread answer = new Thread() {
            public void run() {
                try {
                    Socket socket = proxy.accept();
                    byte[] bytes = new byte[100];
                    request.append(new String(bytes, 0, socket.getInputStream().read(bytes)));
                    socket.getOutputStream().write("HTTP/1.0 200 Connection established\r\n\r\n:irc.test NOTICE * :hello\r\n".getBytes());
                    socket.close();
                } catch (IOException e) {
                }
            }
        };
        answer.start();
        ProxySelector saved = ProxySelector.getDefault();
        try {
            ProxySelector.setDefault(selector(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", proxy.getLocalPort()))));
            irc.detectProxy();
            assertTrue(irc.connectToServer());
            answer.join();
            // The captured request ends with the unreachable server port, so the proxy was asked
            // for that target.
            assertTrue(request.toString().endsWith("" + serverPort));
            // The client socket is connected to the proxy, not to the server.
            assertEquals(proxy.getLocalPort(), irc.serverSocket.getPort());
            // The proxy's status header has been consumed, so the first line the reader yields is
            // the IRC line.
            assertEquals(":irc.test NOTICE * :hello", irc.serverReader.readLine());
        } finally {
            ProxySelector.setDefault(saved);
            proxy.close();
            if (irc.serverSocket != null) {
                irc.serverSocket.close();
            }
        }
    }
}

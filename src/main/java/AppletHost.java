// Stands in for the browser's applet host: a frame that does what the page would do for the IRC applet.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A window that plays the browser's part for one IRC applet. It parses command-line parameters,
 * acts as the applet's stub and context, and drives the applet's life cycle.
 */
public class AppletHost extends Frame {
    IRC applet = new IRC();
    /**
     * Parameter values keyed by name, filled from name=value arguments. getParameter returns null
     * for any name not given.
     */
    Hashtable params = new Hashtable();
    /**
     * Backs the AppletContext stream methods. Entries last only as long as this process.
     */
    Hashtable streams = new Hashtable();
    /**
     * The working directory as a file URL, served as both the document base and the code base.
     */
    URL base;

    public static void main(String[] args) throws Exception {
        new AppletHost(args);
    }

    AppletHost(String[] args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            // Each argument splits at its first '=', so "a=b=c" maps a to "b=c". An argument with
            // no '=' or a leading one (eq <= 0) is skipped, and a repeated name keeps its last
            // value.
            int eq = args[i].indexOf('=');
            if (eq > 0) params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        base = new File(System.getProperty("user.dir")).toURI().toURL();
        // The stub must be in place before init so the applet can read parameters and its base URL
        // while it initialises.
        applet.setStub(new Context());
        add(applet);
        // Closing the frame runs stop, then destroy, then ends the JVM.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        setSize(640, 480);
        setVisible(true);
        // init runs after the frame is shown. validate then lays out whatever init added, and
        // start comes last.
        applet.init();
        validate();
        applet.start();
    }

    class Context implements AppletStub, AppletContext {
        public boolean isActive() {
            return true;
        }

        public URL getDocumentBase() {
            return base;
        }

        public URL getCodeBase() {
            return base;
        }

        public String getParameter(String name) {
            return (String) params.get(name);
        }

        public AppletContext getAppletContext() {
            return this;
        }

        /**
         * Size requests are ignored, and the frame's own size governs.
         */
        public void appletResize(int width, int height) {
        }

        public AudioClip getAudioClip(URL url) {
            return Applet.newAudioClip(url);
        }

        public Image getImage(URL url) {
            return Toolkit.getDefaultToolkit().getImage(url);
        }

        public Applet getApplet(String name) {
            return applet;
        }

        public Enumeration getApplets() {
            Vector v = new Vector();
            v.addElement(applet);
            return v.elements();
        }

        /**
         * Opens the URL in the desktop browser when browsing is supported, and otherwise does
         * nothing. Failures are only printed.
         */
        public void showDocument(URL url) {
            try {
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    Desktop.getDesktop().browse(url.toURI());
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        public void showDocument(URL url, String target) {
            showDocument(url);
        }

        public void showStatus(String status) {
            System.out.println(status);
        }

        public void setStream(String key, InputStream stream) {
            streams.put(key, stream);
        }

        public InputStream getStream(String key) {
            return (InputStream) streams.get(key);
        }

        public Iterator getStreamKeys() {
            return streams.keySet().iterator();
        }
    }
}

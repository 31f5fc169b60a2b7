/*
 * Draws a horizontal strip of tab buttons through an offscreen image. tabs keeps every tab in
 * order, startIndex is the first one shown, and doLayout lays tabs out left to right from there,
 * recording the last placed one in endIndex. select scrolls the strip when the chosen tab lies
 * past endIndex. The ready flag keeps update from painting while a layout is in progress. The
 * remaining methods walk all tabs to apply disconnects, nick changes and quits, refreshing the
 * chat panel when the selected tab is affected.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Vector;

public class TabBar extends Panel {
    Dimension size;
    Image buffer;
    Graphics bufferGraphics;
    IRC client;
    Dimension tabSize;
    TabButton selected;
    Vector tabs;
    /**
     * startIndex is the first visible tab; endIndex is the last tab doLayout placed, which may be
     * only partly visible.
     */
    int startIndex, endIndex;
    /**
     * False only while doLayout runs, so update skips painting a half-laid-out bar.
     */
    boolean ready = true;

    /**
     * Starts with one tab labelled from the localized strings, with the panel background, no
     * status pane and no user list; that tab is the initial selection.
     */
    protected TabBar(IRC client) {
        tabs = new Vector(1);
        startIndex = 0;
        this.client = client;
        TabButton firstTab = new TabButton(client,
                client.getProperty(decodeString(""), client.localStrings),
                client.panelBackground);
        firstTab.statusPaneShown = false;
        firstTab.hasUserList = false;
        super.add(firstTab);
        tabs.addElement(firstTab);
        selected = firstTab;
        // The bar is one pixel taller than the tab's preferred height, and its width follows the
        // client.
        tabSize = new Dimension(client.getSize().width,
                                firstTab.getPreferredSize().height + 1);
        char chars2[] = new char[0];
        client.labels[25] = new String(chars2);
    }

    /**
     * Swaps the selected and normal images between the old and new tab and shows the new tab's
     * page. A tab past endIndex becomes the first visible one and forces a relayout; otherwise a
     * repaint is enough.
     */
    public void select(TabButton tab) {
        if (selected != null) {
            selected.image = client.normalImage;
        }
        selected = tab;
        selected.image = client.selectedImage;
        client.chatPanel.setPage(tab);
        int index = tabs.indexOf(tab);
        if (index > endIndex) {
            startIndex = index;
            doLayout();
        }
        else {
            repaint();
        }
    }

    public void doLayout() {
        // Blocks update-driven painting until the layout ends.
        ready = false;
        int x = 0, y = 1;
        Dimension size = getSize();
        int total = tabs.size();
        TabButton tab;
        // Every tab is first shrunk to zero, so tabs before startIndex and after the cutoff stay
        // invisible.
        for (int i=0; i<total; i++) {
            tab = (TabButton)tabs.elementAt(i);
            tab.setSize(0, 0);
        }
        for (int i=startIndex; i<total; i++) {
            tab = (TabButton)tabs.elementAt(i);
            tab.setLocation(x, y);
            // tabSize follows the tab's preferred height whenever that differs from the bar height
            // minus one; each tab is placed at y = 1 and is one pixel shorter than tabSize.
            if (tab.getPreferredSize().height != getSize().height - 1) {
                tabSize = new Dimension(client.getSize().width, tab.getPreferredSize().height + 1);
            }
            tab.setSize(tab.getPreferredSize().width, tabSize.height - 1);
            tab.validate();
            x += tab.getSize().width;
            endIndex = i;
            // Stops after the first tab whose right edge passes the bar width, so that tab is
            // still placed: with a 300 px bar and 120 px tabs, x reaches 120, 240 and 360, and
            // endIndex becomes startIndex + 2.
            if (x > size.width) {
                break;
            }
        }
        ready = true;
        repaint();
    }

    /**
     * Uses the height of the tab labelled client.labels[0] when one exists; otherwise the cached
     * tabSize is returned.
     */
    public Dimension getPreferredSize() {
        TabButton tab = findTab(client.labels[0]);
        if (tab == null) {
            return tabSize;
        }
        return new Dimension(client.getSize().width, tab.getPreferredSize().height);
    }
    
    public void paint(Graphics g) {
        boolean done = false;
        size = getSize();
        if (size.width < 1) {
            return;
        }
        // The offscreen image is recreated only when the bar size changes.
        if (buffer == null || buffer.getWidth(null) != size.width ||
                buffer.getHeight(null) != size.height) {
            buffer = createImage(size.width, size.height);
        }
        bufferGraphics = buffer.getGraphics();
        bufferGraphics.setColor(client.tabBarColor);
        bufferGraphics.fillRect(0, 0, size.width, size.height);
        int tabsSize = tabs.size();
        int i = startIndex;
        Object element = null;
        Rectangle bounds = null;
        // Paints tabs from startIndex into graphics clipped to each tab's bounds, ending when the
        // tabs run out or after the first tab that crosses the right edge.
        while (true) {
            if (i < tabsSize) {
                element = tabs.elementAt(i);
            }
            else {
                done = true;
            }
            if (done) {
                break;
            }
            TabButton tab = (TabButton)element;
            Graphics tabGraphics;
            bounds = tab.getBounds();
            tabGraphics = bufferGraphics.create(bounds.x, bounds.y, bounds.width,
                    bounds.height);
            tab.paint(tabGraphics);
            tabGraphics.dispose();
            if (bounds.x + bounds.width > size.width) {
                break;
            }
            i++;
            done = false;
        }
        // The border lines run from the right edge of the last painted tab to the end of the bar,
        // shaded from the selected tab's background.
        if (client.showBorders) {
            Color c = selected.background;
            int right = bounds.x + bounds.width;
            bufferGraphics.setColor(c.brighter());
            bufferGraphics.drawLine(right, size.height-1, size.width, size.height-1);
            bufferGraphics.setColor(c.darker().darker());
            bufferGraphics.drawLine(right, size.height-2, size.width, size.height-2);
            bufferGraphics.drawLine(size.width-1, size.height-1, size.width, size.height-1);
        }
        bufferGraphics.dispose();
        // The finished buffer is copied to the screen in one draw call.
        g.drawImage(buffer, 0, 0, size.width, size.height, this);
    }

    /**
     * Skips painting while a layout is in progress; otherwise it paints without clearing the
     * background.
     */
    public void update(Graphics g) {
        if (ready) {
            paint(g);
        }
    }

    /**
     * Returns the first tab whose label matches case-insensitively, or null if none does.
     */
    public TabButton findTab(String name) {
        int total = tabs.size();
        TabButton tab = null;
        for (int i=0; i<total; i++) {
            tab = (TabButton)tabs.elementAt(i);
            if (tab.label.equalsIgnoreCase(name)) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Names that pass the prefix test get the channel color and keep a user list; all others get
     * the query color and no user list. The new tab is appended, laid out and announced with the
     * connect sound, but it is not selected.
     */
    public TabButton addTab(String name) {
        TabButton tab;
        if (name.startsWith("")) {
            tab = new TabButton(client, name, client.channelTabColor);
        }
        else {
            tab = new TabButton(client, name, client.queryTabColor);
            tab.hasUserList = false;
        }
        super.add(tab);
        tabs.addElement(tab);
        doLayout();
        if (client.chatPanel != null) {
            client.chatPanel.repaint();
        }
        client.repaint();
        client.playSound(client.soundConnect);
        return tab;
    }

    /**
     * Empties the user list and clears connected on every tab, repainting the channel pane when
     * the loop reaches the selected tab.
     */
    public void markDisconnected() {
        int total = tabs.size();
        TabButton tab = null;
        for (int i=0; i<total; i++) {
            tab = (TabButton)tabs.elementAt(i);
            tab.clearUsers();
            tab.connected = false;
            if (selected.equals(tab)) {
                client.chatPanel.channelPane.repaint();
            }
        }
    }

    /**
     * Only tabs that have a user list and pass the prefix test are renamed. The line is logged
     * only when rename returns true: to the status log when the tab shows a status pane, and to
     * the chat otherwise.
     */
    public void applyNickChange(String nick, String newNick, String line) {
        int total = tabs.size();
        TabButton tab = null;
        for (int i=0; i<total; i++) {
            tab = (TabButton)tabs.elementAt(i);
            if (tab.hasUserList && tab.label.startsWith("")) {
                if (tab.userList.rename(nick, newNick)) {
                    if (tab.statusPaneShown) {
                        tab.appendLog(line);
                    }
                    else {
                        tab.appendChat(line);
                    }
                    if (selected.equals(tab)) {
                        client.chatPanel.refresh();
                    }
                }
            }
        }
    }

    /**
     * The tab labelled exactly client.labels[0] (case-sensitive, unlike findTab) is kept. Removal
     * neither relays out the bar nor changes selected.
     */
    public void removeTab(TabButton tab) {
        if (tab.label.equals(client.labels[0])) {
            return;
        }
        super.remove(tab);
        tabs.removeElement(tab);
        client.playSound(client.soundKick);
    }

    /**
     * Hands the nick and line to every tab's removeUser and refreshes the chat panel for the
     * selected tab.
     */
    public void applyQuit(String nick, String line) {
        int total = tabs.size();
        TabButton tab = null;
        for (int i=0; i<total; i++) {
            tab = (TabButton)tabs.elementAt(i);
            tab.removeUser(nick, line);
            if (selected.equals(tab)) {
                client.chatPanel.refresh();
            }
        }
    }

    // XOR-decodes an obfuscated string literal with a repeating 5-char key
    private static String decodeString(String text) {
        char key[] = {55, 14, 56, 88, 13};
        char s[] = text.toCharArray();
        int n = s.length;
        int i=0;
        while (i < n) {
            // As in the other helper, the post-increment both picks key slot i modulo the key
            // length and advances the loop.
            s[i] = (char)(s[i] ^ key[i++ % key.length]);
        }
        return new String(s);
    }
}

/*
 * Tests channel tabs through TabBar: nick order by mode marker then name, and part, quit and
 * nick-change handling across tabs. It also covers the selection surviving list changes, closing a
 * tab by right click, and the chat log's capacity. client builds a usable IRC with no applet page
 * and is reused by ConnectionTest.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import org.junit.Before;
import org.junit.Test;

public class TabBarTest {
    IRC irc;
    TabBar bar;

    /**
     * Sets only what addTab and the tab views need: fonts, a labels array, tab and panel colours,
     * and a fresh TabBar.
     */
    static IRC client() {
        IRC irc = new IRC();
        irc.setFonts("Dialog", 12);
        irc.labels = new String[50];
        irc.panelBackground = Color.gray;
        irc.channelTabColor = Color.gray;
        irc.queryTabColor = Color.gray;
        // the view of the selected tab cannot be built past the hidden layout names
        irc.chatPanel = mock(IrcMenuPanel.class);
        irc.tabManager = new TabBar(irc);
        return irc;
    }

    @Before
    public void setUp() {
        irc = client();
        bar = irc.tabManager;
    }

    /**
     * Adds a tab and feeds it each nick through addUser, so the list is built exactly as joins
     * would build it.
     */
    TabButton channel(String name, String[] nicks) {
        TabButton tab = bar.addTab(name);
        for (int i = 0; i < nicks.length; i++) {
            tab.addUser(nicks[i]);
        }
        return tab;
    }

    @Test
    public void nickListKeepsOpsThenVoicedThenTheRestByName() {
        TabButton tab = channel("#a", new String[] {"bob", "+dave", "alice", "@carol", "@Adam", "%hal"});
        // '@' comes before '%', which comes before '+', which comes before unmarked names. Within
        // a group case is ignored, so "@Adam" precedes "@carol".
        assertArrayEquals(new String[] {"@Adam", "@carol", "%hal", "+dave", "alice", "bob"}, tab.userList.items);
        tab.addUser("@bob");
        // The count stays six: the marked nick replaced the unmarked entry for the same name
        // instead of adding a second.
        assertArrayEquals(new String[] {"@Adam", "@bob", "@carol", "%hal", "+dave", "alice"}, tab.userList.items);
    }

    @Test
    public void partRemovesTheNickAndLogsItsLine() {
        TabButton tab = channel("#a", new String[] {"@carol", "dave"});
        assertTrue(tab.removeUser("dave", "dave has left"));
        assertArrayEquals(new String[] {"@carol"}, tab.userList.items);
        // The log is newest first. The failed removal returns false and logs nothing.
        assertEquals("dave has left", tab.chatLog.items[0]);
        assertFalse(tab.removeUser("nobody", "nobody has left"));
        assertEquals("dave has left", tab.chatLog.items[0]);
        assertTrue(tab.removeUser("carol", "carol has left"));
        // Removing the last nick leaves items null, not an empty array.
        assertNull(tab.userList.items);
    }

    @Test
    public void nickChangeRenamesInEveryTabThatHasItKeepingItsMarker() {
        TabButton first = channel("#a", new String[] {"@carol", "alice", "bob"});
        TabButton second = channel("#b", new String[] {"bob", "+zoe"});
        TabButton third = channel("#c", new String[] {"alice"});
        bar.applyNickChange("bob", "aaron", "bob is now aaron");
        // The renamed nick is re-sorted into place, and only tabs holding it get the log line.
        assertArrayEquals(new String[] {"@carol", "aaron", "alice"}, first.userList.items);
        assertArrayEquals(new String[] {"+zoe", "aaron"}, second.userList.items);
        assertEquals("bob is now aaron", first.chatLog.items[0]);
        assertEquals("bob is now aaron", second.chatLog.items[0]);
        // The empty first slot shows the tab without the nick logged nothing.
        assertEquals("", third.chatLog.items[0]);
        bar.applyNickChange("zoe", "zed", "zoe is now zed");
        // The '+' marker is kept through the rename.
        assertArrayEquals(new String[] {"+zed", "aaron"}, second.userList.items);
    }

    @Test
    public void selectedNickStaysSelectedAndTheDrawnOffsetInRange() {
        TabButton tab = channel("#a", new String[] {"bobbybob", "carolcarol", "davedave", "erinerin"});
        NameList nicks = tab.userList;
        nicks.selectedIndex = 1;
        nicks.scrollOffset = 3;
        // Sorted list is bobbybob, carolcarol, davedave, erinerin with selection 1. "@al" inserts
        // at 0, so the selection must shift to 2.
        tab.addUser("@al");
        assertEquals("carolcarol", nicks.items[nicks.selectedIndex]);
        tab.applyMode('+', 'o', "carolcarol");
        assertEquals("carolcarol", nicks.items[nicks.selectedIndex]);
        tab.addUser("carolcarol");
        assertEquals("carolcarol", nicks.items[nicks.selectedIndex]);
        tab.removeUser("bobbybob", "bobbybob has left");
        assertEquals("carolcarol", nicks.items[nicks.selectedIndex]);
        // The rename re-sorts the entry to the end, and the selection follows it by lookup.
        bar.applyNickChange("carolcarol", "zed", "carolcarol is now zed");
        assertEquals("zed", nicks.items[nicks.selectedIndex]);
        tab.removeUser("davedave", "davedave has left");
        tab.removeUser("erinerin", "erinerin has left");
        assertArrayEquals(new String[] {"@al", "zed"}, nicks.items);
        assertEquals("zed", nicks.items[nicks.selectedIndex]);
        // The offset of 3 was past the two remaining entries, so remove reset it to 0.
        assertEquals(0, nicks.scrollOffset);
    }

    @Test
    public void closingTheSelectedLeftmostTabSelectsTheNextOne() {
        TabButton first = bar.addTab("#a");
        TabButton second = bar.addTab("#b");
        bar.setSize(500, 30);
        // startIndex 1 makes layout start from the second tab.
        bar.startIndex = 1;
        bar.doLayout();
        bar.select(first);
        // A release with the third (right) mouse button on a tab closes it.
        first.processMouseEvent(new MouseEvent(first, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1, false));
        assertFalse(bar.tabs.contains(first));
        assertSame(second, bar.selected);
    }

    @Test
    public void quitRemovesTheNickFromEveryTab() {
        TabButton first = channel("#a", new String[] {"@alice", "bob"});
        TabButton second = channel("#b", new String[] {"alice"});
        TabButton third = channel("#c", new String[] {"bob"});
        bar.applyQuit("alice", "alice has quit");
        assertArrayEquals(new String[] {"bob"}, first.userList.items);
        assertNull(second.userList.items);
        assertEquals("alice has quit", first.chatLog.items[0]);
        assertEquals("alice has quit", second.chatLog.items[0]);
        assertEquals("", third.chatLog.items[0]);
    }

    @Test
    public void chatLogKeepsTheNewestLineFirstUpToItsCapacity() {
        TabButton tab = bar.addTab("#a");
        for (int i = 1; i <= 150; i++) {
            tab.appendChat("line " + i);
        }
        assertEquals(100, tab.chatLog.items.length);
        assertEquals("line 150", tab.chatLog.items[0]);
        assertEquals("line 51", tab.chatLog.items[99]);
    }
}

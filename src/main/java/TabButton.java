/**
 * Draws one tab of the client's tab strip and owns the text models shown when the tab is the open
 * page: a status line, a status log, a chat log and a user list, each a NameList marked dirty
 * after changes. A left release selects the tab, moves the selected image from the old tab to this
 * one, shows its page through chatPanel.setPage and scrolls tabManager.startIndex when the tab
 * sits at an edge of the visible range. A right-button release closes the tab, first handing the
 * selection to a neighbour. applyMode rewrites a user entry's prefix markers for one mode letter.
 */
public class TabButton extends java.awt.Component
{
  IRC irc;
  java.lang.String label;
  java.awt.Image image = null;
  /**
   * Inset of the image from the tab edges; preferred size and paint both double it.
   */
  java.awt.Point padding = new java.awt.Point (2, 2);
  /**
   * Set by getPreferredSize; paint skips the label until layout has called it.
   */
  java.awt.Point textPos;
  java.awt.FontMetrics metrics;
  boolean pressed = false;
  NameList statusLog;
  NameList chatLog;
  NameList userList;
  NameList statusLine;
  /**
   * Chooses whether removeUser's message goes to the status log or to the chat log.
   */
  boolean statusPaneShown = false;
  boolean hasUserList = true;
  /**
   * Checked before a line is sent to the server when the tab is closed.
   */
  boolean connected = true;
  java.awt.Color background;
  java.lang.String tip;
  protected TabButton (IRC client, java.lang.String tabLabel, java.awt.Color color)
  {
    this.irc = client;

    if (tabLabel.startsWith ("")) {
      this.statusPaneShown = irc.statusPaneDefault;
    }

    this.label = tabLabel;
    this.enableEvents (java.awt.AWTEvent.MOUSE_EVENT_MASK);
    // Rebuilt from its RGB channels, so any alpha in the given colour is dropped.
    this.background = new java.awt.Color (color.getRed (), color.getGreen (), color.getBlue ());
    this.statusLine = new NameList (1, false);
    this.setStatus ("");
    this.statusLog = new NameList (30, false);
    this.appendLog ("");
    this.chatLog = new NameList (100, false);
    this.appendChat ("");
    this.userList = new NameList (true);
  }

  public java.awt.Dimension getPreferredSize ()
  {
    // Sets the component font as a side effect, matching the font paint draws with.
    this.setFont (this.irc.fontPlain);
    this.metrics = this.getFontMetrics (this.irc.fontPlain);
    // Example: padding (2, 2), ascent 11, descent 3 and label width 40 give height 4 + 11 + 3 + 3
    // = 21, returned as 23, width 4 + 1 + 40 + 8 = 53 and text origin (6, 14).
    int height = (this.padding.y << 1) + this.metrics.getAscent () + this.metrics.getDescent () + 3;
    int width = (this.padding.x << 1) + 1 + this.metrics.stringWidth (this.label) + 8;
    this.textPos = new java.awt.Point (this.padding.x + 4, this.padding.y + this.metrics.getAscent () + 1);
    return new java.awt.Dimension (width, height + 2);
  }

  public void paint (java.awt.Graphics screen)
  {
    final java.awt.Dimension containerSize = this.getSize ();
    final java.awt.Color background = this.background;
    screen.setColor (background);
    screen.fillRect (1, 1, containerSize.width - 3, containerSize.height);

    // Without showBorders the edge lines stay in the background colour set above, so no shading
    // shows.
    if (irc.showBorders) {
      screen.setColor (background.brighter ());
    }

    // Left edge, one corner pixel and the top edge form the highlight; the two right-hand lines
    // form the shadow.
    screen.drawLine (0, containerSize.height, 0, 2);
    screen.drawLine (1, 1, 1, 1);
    screen.drawLine (2, 0, containerSize.width - 3, 0);

    if (irc.showBorders) {
      screen.setColor (background.darker ());
    }

    screen.drawLine (containerSize.width - 2, 1, containerSize.width - 2, containerSize.height);

    if (irc.showBorders) {
      screen.setColor (background.darker ().darker ());
    }

    screen.drawLine (containerSize.width - 1, 2, containerSize.width - 1, containerSize.height);
    // The image area is the tab less padding on each side, with 3 more rows and 1 more column
    // removed.
    final int iconHeight = containerSize.height - (this.padding.y << 1) - 3;
    final int iconWidth = containerSize.width - (this.padding.x << 1) - 1;

    // A null image, as left by setLabel, falls back to the client's normal image.
    if (this.image == null) {
      this.image = this.irc.normalImage;
    }

    if (this.image != null) {
      screen.drawImage (this.image, this.padding.x, this.padding.y, iconWidth, iconHeight, this);
    }

    screen.setColor (background.darker ().darker ());
    screen.drawRect (this.padding.x + 1, this.padding.y + 1, iconWidth - 2, iconHeight - 2);
    screen.setColor (background);
    screen.draw3DRect (this.padding.x, this.padding.y, iconWidth, iconHeight, ! this.pressed);

    // The selected-text colour marks both a tab being pressed and the selected tab.
    if (this.pressed || this.irc.tabManager.selected.equals (this)) {
      screen.setColor (this.irc.selectedTextColor);
    } else {
      screen.setColor (this.irc.normalTextColor);
    }

    screen.setFont (this.irc.fontPlain);

    if (this.textPos != null) {
      if (! this.pressed) {
        screen.drawString (this.label, this.textPos.x, this.textPos.y);
      } else {
        screen.drawString (this.label, this.textPos.x + 1, this.textPos.y + 1);
      }

    }

    final java.awt.Color tabColor = this.irc.tabManager.selected.background;

    // Unselected tabs get a two-line bottom edge in the selected tab's shades; the selected tab
    // draws only its bottom-right corner, so it stays open toward the page.
    if (irc.showBorders) {
      // Bottom edge lines, in the colour of the selected tab
      if (! this.irc.tabManager.selected.equals (this)) {
        screen.setColor (tabColor.brighter ());
        screen.drawLine (0, containerSize.height - 1, containerSize.width, containerSize.height - 1);
        screen.setColor (tabColor.darker ().darker ());
        screen.drawLine (0, containerSize.height - 2, containerSize.width, containerSize.height - 2);
      } else {
        screen.setColor (tabColor.brighter ());
        screen.drawLine (containerSize.width - 2, containerSize.height - 1, containerSize.width, containerSize.height - 1);
      }

    }

  }

  public void processMouseEvent (java.awt.event.MouseEvent event)
  {
    // Only an exact BUTTON3_MASK value counts as a close request.
    final int mods = event.getModifiers ();

    switch (event.getID ()) {
      case java.awt.event.MouseEvent.MOUSE_PRESSED: {
        this.pressed = true;
        // Press, enter, exit and other events return here; only a release reaches the close and
        // selection code below.
        return ;
      }

      case java.awt.event.MouseEvent.MOUSE_RELEASED: {
        this.pressed = false;
        this.irc.playSound (this.irc.soundPart);
        break;
      }

      case java.awt.event.MouseEvent.MOUSE_EXITED: {
        this.setCursor (new java.awt.Cursor (java.awt.Cursor.DEFAULT_CURSOR));
        return ;
      }

      case java.awt.event.MouseEvent.MOUSE_ENTERED: {
        this.setCursor (new java.awt.Cursor (java.awt.Cursor.HAND_CURSOR));
        return ;
      }

      default: {
        return ;
      }

    }

    // Close a pane?
    if (mods == java.awt.event.MouseEvent.BUTTON3_MASK) {
      boolean selected = this.irc.tabManager.selected.equals (this);

      if (selected) {
        // The point 3 pixels left of this tab's origin is used to look up the tab to its left.
        java.awt.Point current = this.getLocation ();
        current.x = current.x - 3;
        TabButton adjacentButton = (TabButton) this.irc.tabManager.getComponentAt (current);
        int index = this.irc.tabManager.tabs.indexOf (this);

        // Falls back to the right neighbour only before endIndex and when this is not the
        // labels[0] tab.
        if (adjacentButton == null && index < this.irc.tabManager.endIndex && ! this.label.equals (this.irc.labels[0])) {
          // the leftmost visible tab hands the selection to its right neighbour
          adjacentButton = (TabButton) this.irc.tabManager.tabs.elementAt (index + 1);
        }

        if (adjacentButton != null) {
          this.irc.tabManager.selected = adjacentButton;
          this.irc.chatPanel.setPage (this.irc.tabManager.selected);
        }

        // Whichever tab ends up selected, possibly still this one, gets the selected image.
        this.irc.tabManager.selected.image = this.irc.selectedImage;
      }

      // A close happens only while the start and end indices differ; otherwise the right click
      // falls through and selects the tab.
      if (this.irc.tabManager.endIndex != this.irc.tabManager.startIndex) {
        this.irc.tabManager.removeTab (this);
        this.irc.tabManager.doLayout ();
        this.irc.tabManager.repaint ();

        if (this.label.startsWith ("") && this.connected) {
          // When connected and the label has the checked prefix, sends the xorChars result
          // followed by the label.
          this.irc.sendLine (TabButton.xorChars ("") + this.label);
        }

        System.gc ();
        return ;
      }

    }

    // The old selection reverts to the normal image before this tab takes the selected one.
    if (this.irc.tabManager.selected != null) {
      this.irc.tabManager.selected.image = this.irc.normalImage;
    }

    this.irc.tabManager.selected = this;
    this.image = this.irc.selectedImage;
    this.irc.chatPanel.setPage (this);
    int index = this.irc.tabManager.tabs.indexOf (this);
    final int oldStartIndex = this.irc.tabManager.startIndex;

    if (index == this.irc.tabManager.startIndex && index != 0) {
      // Scroll back so that the visible tabs end with this one
      int width = this.irc.tabManager.getSize ().width - this.getSize ().width;

      // Example: strip width minus this tab's width is 240, and the two tabs before it are 100 and
      // 150 wide: 240 falls to 140, then to -10, so startIndex becomes index - 1 and only the
      // 100-wide tab shows before this one. Running past index 0 gives startIndex 0.
      while (width > 0) {
        index--;

        if (index == (-1)) {
          break;
        }

        width = width - ((TabButton) this.irc.tabManager.tabs.elementAt (index)).getPreferredSize ().width;
      }

      this.irc.tabManager.startIndex = index + 1;
    } else {
      // Clicking the last visible tab brings it to the front when fewer than 20 pixels lie between
      // the tab at endIndex and the strip's right edge.
      if (index == this.irc.tabManager.endIndex - 1) {
        final int edge = ((TabButton) this.irc.tabManager.tabs.elementAt (this.irc.tabManager.endIndex)).getLocation ().x;
        int gap = this.irc.tabManager.getSize ().width - edge;

        if (gap < 20) {
          this.irc.tabManager.startIndex = this.irc.tabManager.tabs.indexOf (this);
        }

      }

      // A tab at endIndex becomes the first visible tab if more tabs follow it, or if it is the
      // last tab and reaches past the strip's right edge.
      if (index == this.irc.tabManager.endIndex) {
        final int edge = ((TabButton) this.irc.tabManager.tabs.elementAt (index)).getLocation ().x + this.getSize ().width;

        if (index != this.irc.tabManager.tabs.size () - 1) {
          this.irc.tabManager.startIndex = this.irc.tabManager.tabs.indexOf (this);
        } else if (edge >= this.irc.tabManager.getSize ().width) {
          this.irc.tabManager.startIndex = this.irc.tabManager.tabs.indexOf (this);
        }

      }

    }

    // Layout reruns only when the visible range moved; the repaint always runs to show the new
    // selection.
    if (oldStartIndex != this.irc.tabManager.startIndex) {
      this.irc.tabManager.doLayout ();
    }

    this.irc.tabManager.repaint ();
    this.irc.inputPanel.inputField.requestFocus ();
  }

  public void update (java.awt.Graphics offscreen)
  {
    this.paint (offscreen);
  }

  public void appendLog (java.lang.String text)
  {
    // Non-empty lines get a timestamp and a space when showTimestamps is on.
    if (this.irc.showTimestamps && text.length () > 0) {
      this.statusLog.add (this.irc.currentTime () + " " + text);
    } else {
      this.statusLog.add (text);
    }

    this.statusLog.dirty = true;
  }

  public void addUser (java.lang.String nick)
  {
    // Selection is checked by index before the entry is removed and re-added, then moved to the
    // nick's new index.
    boolean selected = this.userList.indexOfName (nick) == this.userList.selectedIndex;

    // Drop an existing copy before adding it again
    if (this.userList.indexOfName (nick) != (-1)) {
      this.userList.remove (nick);
    }

    this.userList.add (nick);

    if (selected) {
      this.userList.selectedIndex = this.userList.indexOfName (nick);
    }

    this.userList.dirty = true;
  }

  public void appendChat (java.lang.String line)
  {
    // This is where timestamps are added, so it stores them in chat
    if (this.irc.showTimestamps && line.length () > 0) {
      this.chatLog.add (this.irc.currentTime () + " " + line);
    } else {
      this.chatLog.add (line);
    }

    this.chatLog.dirty = true;

    // A line for a tab that is not selected switches it to the activity image; the null check lets
    // this run while the client has no tabManager.
    if (this.irc.tabManager != null && this.irc.tabManager.selected != this) {
      this.image = this.irc.activityImage;
      this.repaint ();
    }

  }

  public void setLabel (java.lang.String newLabel)
  {
    // Layout is redone because the preferred width depends on the label; clearing image makes the
    // next paint use the normal image.
    this.label = newLabel;
    this.irc.tabManager.doLayout ();
    this.irc.tabManager.repaint ();
    this.image = null;
    this.repaint ();
  }

  public void clearUsers ()
  {
    this.userList.reset ();
  }

  public boolean removeUser (java.lang.String nick, java.lang.String message)
  {
    // The message is logged only if a user was actually removed, to the status log when
    // statusPaneShown is set, else to chat.
    boolean removed = this.userList.remove (nick);

    if (removed && message != null) {
      if (this.statusPaneShown) {
        this.appendLog (message);
      } else {
        this.appendChat (message);
      }

    }

    return removed;
  }

  public void applyMode (int sign, int mode, java.lang.String nick)
  {
    // Only '+' adds; any other sign removes.
    boolean add = sign == '+';

    boolean op = false;
    boolean admin = false;
    boolean halfOp = false;
    boolean opMirror = false;
    boolean voice = false;

    // Mode 'b' is ignored, as is a nick missing from the list.
    if (mode == 'b') {
      return ;
    }

    int index = this.userList.indexOfName (nick);

    if (index == (-1)) {
      return ;
    }

    boolean selected = index == this.userList.selectedIndex;
    java.lang.String entry = this.userList.items [index];

    // Read the mode prefixes of the user list entry
    if (entry.startsWith ("")) {
      entry = entry.substring (1);
      admin = ! admin;
    }

    if (entry.startsWith ("")) {
      entry = entry.substring (1);
      op = ! op;
      opMirror = ! opMirror;
    }

    if (entry.startsWith ("")) {
      entry = entry.substring (1);
      halfOp = ! halfOp;
    }

    if (entry.startsWith ("")) {
      entry = entry.substring (1);
      voice = ! voice;
    }

    if (entry.endsWith ("")) {
      entry = entry.substring (0, entry.length () - 1);
      voice = ! voice;
    }

    // Each case flips a flag only when it differs from add, so repeating a mode changes nothing;
    // 'o' and 'q' set the same op pair, and other letters leave every flag as read.
    switch (mode) {
      case 'a': {
        if ((admin ^ add)) {
          admin = ! admin;
        }

        break;
      }

      case 'h': {
        if ((halfOp ^ add)) {
          halfOp = ! halfOp;
        }

        break;
      }

      case 'o': {
        if ((opMirror ^ add) || (op ^ add)) {
          op = ! op;
          opMirror = ! opMirror;
        }

        break;
      }

      case 'q': {
        if ((opMirror ^ add) || (op ^ add)) {
          op = ! op;
          opMirror = ! opMirror;
        }

        break;
      }

      case 'v': {
        if ((voice ^ add)) {
          voice = ! voice;
        }

        break;
      }

    }

    // The entry is removed and re-added, so its list position may change.
    this.userList.remove (nick);

    // Rebuild the entry with the updated prefixes
    if (voice) {
      // Voice goes after the nick when any higher flag is set, otherwise before it.
      if (admin || opMirror || halfOp || op) {
        nick = nick + "";
      } else {
        nick = "" + nick;
      }

    }

    if (opMirror || op) {
      nick = "" + nick;
    }

    // Half-op shows only when the user is not also an op.
    if (halfOp && ! opMirror && ! op) {
      nick = "" + nick;
    }

    if (admin) {
      nick = "" + nick;
    }

    this.userList.add (nick);

    if (selected) {
      this.userList.selectedIndex = this.userList.indexOfName (nick);
    }

  }

  public void setStatus (java.lang.String status)
  {
    // Overwrites entry 0 rather than adding a line.
    this.statusLine.items [0] = status;
    this.statusLine.dirty = true;
  }

  /**
   * XORs each character with a key cycling through 4, 15, 23, 17 and 97 by position modulo 5;
   * applying it twice gives back the input.
   */
  private static java.lang.String xorChars (java.lang.String in_chars)
  {
    char [] charArray = in_chars.toCharArray ();
    final int max = charArray.length;

    for (int i = 0; i < max; i++) {
      int key = 0;

      switch (i % 5) {
        case 0: {
          key = 4;
          break;
        }

        case 1: {
          key = 15;
          break;
        }

        case 2: {
          key = 23;
          break;
        }

        case 3: {
          key = 17;
          break;
        }

        default: {
          key = 97;
          break;
        }

      }

      charArray [i] = (char) (charArray [i] ^ key);
    }

    return new java.lang.String (charArray);
  }

}

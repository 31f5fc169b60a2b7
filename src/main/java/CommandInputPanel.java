/*
 * Collects typed chat lines and slash-style commands, keeps a ten-entry history, and turns each
 * submitted line into outgoing protocol lines through the shared irc object. A press of Enter
 * reaches actionPerformed, which calls submit; submit tests the line against a chain of command
 * prefixes, and the first match builds and sends its line and returns. Formatting and color
 * buttons call back into actionPerformed to insert control codes at the caret, while keyPressed
 * drives tab completion and history browsing. doLayout places the input field, an optional send
 * button and a row of buttons, and the ready flag it clears stops update from painting part-way
 * through a layout. paint draws everything into a reused offscreen image before copying it to the
 * screen.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Null layout is used, so doLayout alone decides every child's position and size.
 */
public class CommandInputPanel extends Panel implements ActionListener, KeyListener {
    
    /**
     * Single-line field whose text is read, rewritten and cleared by submit, actionPerformed and
     * keyPressed.
     */
    TextField     inputField;
    
    // LRU buffer of commands
    
    String[]      history;
    /**
     * Index into history of the entry now shown; submit sets it to -1 so the next Up key shows
     * history[0], the newest entry.
     */
    int           historyIndex;
    
    // buttons
    
    Vector        components; // formatting buttons
    /**
     * Shared client state: connection, tabs, palette, labels and configuration all go through this
     * reference.
     */
    IRC           irc;

    BevelButton   rightButton;
    BevelButton   leftButton;
    BevelButton   sendButton;
    /**
     * Cleared at the start of doLayout and set again at its end; update paints only while it is
     * true.
     */
    boolean   ready = true;    // false while doLayout runs
    
    boolean sendVisible = true;
    
    /**
     * Back buffer for paint, created again only when the panel size changes.
     */
    Image offscreenImage;
    String promptPrefix = decodeString("");
    
    // optional command filtering
    
    String filter = null;
    /**
     * Rebuilt from filter on each matchesFilter call.
     */
    StringTokenizer filterTokens;
    
    /**
     * Static pieces joined with a target and text to build outgoing lines in submit; all instances
     * share them.
     */
    static String commandPrefix = decodeString("");
    static String actionPrefix = decodeString("");
    static String separator = " ";
    static String trailingPrefix = "";
    static String channelPrefix = "";
    
    
    /**
     * Builds the field, the history buffer and all buttons, adding a button to the panel only if
     * its irc flag enables it.
     */
    public CommandInputPanel(IRC irc) {
        
        this.irc = irc;
        
        setLayout(null);
        components = new Vector(10);
        
        inputField = new TextField();
        irc.styleField(inputField);
        add(inputField);
        
        inputField.addActionListener(this);
        inputField.addKeyListener(this);
        // Turning off focus traversal keys lets keyPressed receive Tab for nick completion instead
        // of Tab moving focus to another component.
        inputField.setFocusTraversalKeysEnabled(false);
        
        // create the history buffer, always the same size
        
        history = new String[10];
        historyIndex = 0;
        
        // Counts building the panel as user activity.
        irc.lastActivity = System.currentTimeMillis();                           
            
        leftButton = new BevelButton(irc, irc.getProperty(decodeString(""), irc.localStrings));
        if (irc.leftButtonEnabled)
            add(leftButton);
        
        rightButton = new BevelButton(irc, irc.getProperty(decodeString(""), irc.localStrings));
        if (irc.rightButtonEnabled)
            add(rightButton);
        
        sendButton = new BevelButton(irc, irc.getProperty(decodeString(""), irc.localStrings));
        if (irc.sendButtonEnabled)
            add(sendButton);
        
        // color buttons
        
        for (int i = 0; i < 16; ++i) {
            // One button per palette entry 0 to 15, drawn in the darker shade and labelled with
            // its index, which actionPerformed later parses back as a number.
            BevelButton button = new BevelButton(
                irc,
                irc.palette[i].darker(),
                i + "",
                true
            );
            if (irc.colorButtonsEnabled)
                addComponent(button);
            // The listener is set even when the button is not added, so the button stays wired if
            // it is added later.
            button.listener = this;
        }

        // text enhancement buttons
        
        BevelButton button = new BevelButton(irc, "");
        // The bold, underline and italic buttons go into components after the sixteen color
        // buttons, so doLayout places them at the end of the row.
        button.bold = true;

        if (irc.styleButtonsEnabled)
            addComponent(button);    
        button.listener = this;
        
        button = new BevelButton(irc, "");
        button.underline = true;
            
        if (irc.styleButtonsEnabled)
            addComponent(button);            
        button.listener = this;
        
        button = new BevelButton(irc, "");
        button.italic = true;
            
        if (irc.styleButtonsEnabled)
            addComponent(button);            
        button.listener = this;
        
        setBackground(irc.getBackground());
        
        // load prefixes of commands not supported
        
        String filterSetting = irc.getProperty(decodeString(""), irc.config);
        // The filter is stored lowercase because matchesFilter lowercases each line before
        // comparing prefixes.
        if (filterSetting != null) {
            filter = filterSetting.toLowerCase();
        }
        
    }

    /**
     * Events with the ACTION_PERFORMED id submit the field's text; any other id comes from a
     * formatting button and inserts a code at the caret, unless its source is the color button
     * being held.
     */
    public void actionPerformed(ActionEvent e) {
        String input = inputField.getText();
        if (e.getID() == ActionEvent.ACTION_PERFORMED) {
            if ((irc.heldColorButton != null) && (!input.startsWith(""))) {
                // While a color button is held, its color code and number are put in front of the
                // text before submitting.
                input = irc.separators[0] + Integer.parseInt(irc.heldColorButton.text) + input;
            }
            submit(input);
            return;
        } else if ((irc.heldColorButton == null) || (!irc.heldColorButton.equals(e.getSource()))) {
            
            String cmd = e.getActionCommand();
            // The caret position is read before the text is rebuilt, so the code goes in where the
            // user was typing.
            int start = inputField.getCaretPosition();
            String code = "";
            switch (cmd.charAt(0)) {
            case 'B': // bold
                code = irc.separators[1];
                break;
            case 'U': // underline
                code = irc.separators[2];
                break;
            case 'I': // italic
                code = irc.separators[3];
                break;
            default: 
                // When the text before the caret ends with the marker, the character just before
                // the caret is swapped for the number rather than a new code being inserted; code
                // stays empty, so only the caret may move.
                if ((start > 1) && (input.substring(0, start).endsWith(decodeString("")))) {
                    input = input.substring(0, start - 1) + 
                    Integer.parseInt(cmd) + input.substring(start);
                    // A number above 9 has two digits, so replacing one character adds a net
                    // character and the caret moves one place right; for 12 at caret 5 the caret
                    // ends at 6, while for 5 it stays at 5.
                    if (Integer.parseInt(cmd) > 9) 
                        start++;
                    break;
                }
                code = irc.separators[0] + Integer.parseInt(cmd) + decodeString("");
            }
            input =     input.substring(0, start) +
                        code + input.substring(start);
            // The caret goes after the inserted code so further typing follows it.
            start +=    code.length();
            inputField.setText(input);
            inputField.setCaretPosition(start);
            inputField.requestFocus();
        }
        
    }
    
    /**
     * Buttons added here are also kept in components, which doLayout places left to right.
     */
    public void addComponent(Component c) {
        add(c);
        components.addElement(c);
    }

    /**
     * Lays out two rows: the input field with an optional send button on the right, then the left
     * and right buttons and all components in one row below.
     */
    public void doLayout() {

        ready = false;
        
        int y = 0;
            
        // The chat panel's margin is used for all spacing, so both panels keep the same padding.
        int delta = irc.chatPanel.margin;

        Dimension d = getSize();
        
        int xstart = delta;
        
        // command area
            
        inputField.setFont(irc.fontPlain);
        // delta >> 1 is half the margin, used as the top gap.
        inputField.setLocation(delta, delta >> 1);
        inputField.invalidate();
            
        // spacing consistency
        
        Dimension buttonDimension = sendButton.getPreferredSize();
        int width;
            
        // Without a send button the field fills the width less a margin on each side; with one,
        // room for the button and a third margin is also taken off, so for width 400, margin 4 and
        // button width 60 the field is 400 - 60 - 12 = 328 wide.
        if (!irc.sendButtonEnabled) {
            width = d.width - (delta << 1);
        } else {
            width = d.width - buttonDimension.width - (delta * 3);
        }

        inputField.setSize(
            width,
            inputField.getPreferredSize().height
        );
        inputField.validate();
        
        if (irc.sendButtonEnabled) {
            // The send button sits one margin to the right of the field's own margin plus width,
            // which is x = 328 + 8 = 336 in the example above, and takes the field's height.
            sendButton.setLocation(
                inputField.getSize().width + (delta<<1),
                delta >> 1
            );
            sendButton.setSize(
                sendButton.getPreferredSize().width,
                inputField.getSize().height
            );
            sendButton.validate();
        }
             
        // yeah, just to make sure its right, again
        
        inputField.setSize(
            width,
            inputField.getPreferredSize().height
        );
        inputField.validate();
           
        // The button row starts below the field plus one and a half margins; for a 20-pixel field
        // and margin 4 that is y = 26.
        y = inputField.getSize().height + delta + (delta >> 1);
        
        if (irc.leftButtonEnabled) {
            leftButton.setLocation(
                xstart, 
                y
            );
            leftButton.setSize(
                leftButton.getPreferredSize()
            );
            // xstart advances by each placed button's width plus a margin, so disabled buttons
            // take no room.
            xstart += leftButton.getSize().width + delta;
            leftButton.validate();
        }

        if (irc.rightButtonEnabled) {
            rightButton.setLocation(
                xstart, 
                y
            );
            rightButton.setSize(
                rightButton.getPreferredSize()
            );
            xstart += rightButton.getSize().width + delta;
            rightButton.validate();
        }
            
        for (int i = 0; i < components.size(); i++) {
            Component component = (Component) components.elementAt(i);
            component.setLocation(xstart, y);
            component.setSize(component.getPreferredSize());
            component.validate();
            // Component steps use one pixel less than the margin.
            xstart += component.getSize().width + delta - 1;
        }

        ready = true;
            
    }
    
    /**
     * Returns false when the lowercased line begins with any token of the filter, and true when
     * there is no filter or nothing matches.
     */
    public boolean matchesFilter(String line) {
        
        line = line.toLowerCase();
        
        if ((filter == null) || (filter.equals("")))
            return true;
            
        filterTokens = new StringTokenizer(filter, "");
        
        while (filterTokens.hasMoreTokens())
            if (line.startsWith(filterTokens.nextToken()))
                 return false;
            
        return true;
            
    }
    
    /**
     * Only the height matters: field height plus the left button's height plus two and a half
     * margins, such as 20 + 18 + 8 + 2 = 48 for margin 4; the width of 1 leaves width to the
     * parent layout.
     */
    public Dimension getPreferredSize() {
    
        int px = inputField.getPreferredSize().height;
        px += leftButton.getPreferredSize().height;
        px += (irc.chatPanel.margin * 2);
        px += irc.chatPanel.margin / 2; 
            
        return new Dimension(1, px);
    
    }
    
    /**
     * Tab completes the word being typed; Up and Down move through history, with the index kept
     * inside 0 to 9.
     */
    public void keyPressed(KeyEvent e) {
        
        switch (e.getKeyCode()) {
        case KeyEvent.VK_TAB:
            try {
                String current = inputField.getText(), prefix = "", completion;
                // An empty field has nothing to complete.
                if (current.equals(prefix)) return; 
                
                int lastSpace = current.lastIndexOf(" "); 
        
                // Text up to and including the last space is kept as prefix, and the rest is
                // passed to the side pane's document to complete.
                if (lastSpace > -1) {
                    prefix  = current.substring(0, lastSpace + 1);
                    current = current.substring(lastSpace);
                }

                completion = irc.chatPanel.sidePane.document.complete(current);
                    
                if (completion != null) {
                    // A space is added after the completion, and a caret position past the end
                    // puts the caret at the end of the text.
                    inputField.setText(prefix + completion + " ");
                    inputField.setCaretPosition(9999);                    
                    inputField.requestFocus();
                }
            } catch(Exception x) { } 
            return;
        case KeyEvent.VK_UP: 
            // Up moves to an older entry; the index stops at the last slot and does not move onto
            // an empty slot.
            int pos = historyIndex + 1;
            if (pos > history.length - 1) pos = history.length - 1;
            if (history[pos] != null) {
                historyIndex = pos;
                inputField.setText(history[historyIndex]);
            }
            break;
        case KeyEvent.VK_DOWN: 
            // Down moves to a newer entry and stops at index 0, the newest.
            pos = historyIndex - 1;
            if (pos < 0) pos = 0;
            if (history[pos] != null) {
                historyIndex = pos;
                inputField.setText(history[historyIndex]);
            }
            break;  
        default: 
            break;     

        }   
        
    }
    
    public void keyReleased(KeyEvent e) { 

    }
     
    public void keyTyped(KeyEvent e) { }
    
    /**
     * Draws into the offscreen image so the bevel, the border and the child components reach the
     * screen in a single drawImage call.
     */
    public void paint(Graphics g) {
    
        Dimension dim = getSize();
        int w = dim.width;
        int h = dim.height;
        
        // A panel with no width has nothing to draw yet, and no image is created.
        if (w < 1) return;
        
        if (offscreenImage == null || 
            offscreenImage.getWidth(null) != w ||
            offscreenImage.getHeight(null) != h) {
            offscreenImage = createImage(w, h);
        }
        
        Graphics g2 = offscreenImage.getGraphics();
            
        // The bevel uses the selected tab's background color, so the panel follows the active tab.
        Color c = irc.tabManager.selected.background;
        irc.drawBevel(this, g2, c, true);
            
        // draw bottom border
            
        g2.setColor(c.darker().darker());        
        if (irc.showBorders) 
            g2.drawLine(1, h - 1, w, h - 1);
        
        // Child components paint into the buffer's graphics, not the screen's, before the buffer
        // is copied out.
        super.paint(g2);
        g2.dispose();
        g.drawImage(offscreenImage, 0, 0, w, h, this);

    }
    
    public void setInputText(String input) {
        inputField.setText(input);
        inputField.requestFocus();
        // A caret position past the end places the caret after the new text.
        inputField.setCaretPosition(999);
    }

    /**
     * Overriding update stops AWT from clearing the panel before paint, and painting is skipped
     * while doLayout is moving components.
     */
    public void update(Graphics g) {
      if (ready) paint(g);
    }     
    
    /**
     * Records the line in history, then either treats it as a command and dispatches on its
     * prefix, or echoes it and sends it to the selected tab as chat.
     */
    protected void submit(String command) {
        
        if ((command == null) || (command.equals(""))) 
            return;
            
        // Every entry shifts up one slot, dropping the oldest, so history[0] is always the newest
        // line.
        System.arraycopy(history, 0, history, 1, history.length - 1);
        history[0] = command;
        historyIndex = -1;
       
        // When the field still holds text and sendVisible is false, the field is set to labels[25]
        // and nothing is sent.
        boolean b = !inputField.getText().equals("") && !sendVisible;
        
        if (b) {
            inputField.setText(irc.labels[25]);
            return;
        } 
           
        inputField.setText("");
        
        boolean matched = false;
        
        if (command.startsWith("")) {
                
            // The first character is dropped, so each prefix test below sees the command word at
            // position 0.
            command = command.substring(1);
            
            // A command whose word matches the configured filter is dropped without being sent.
            if (!matchesFilter(command))
                return;

            matched = command.toLowerCase().startsWith(decodeString(""));
            if (matched) {
                // pendingState is set before the line goes out, and the first nine characters are
                // stripped from what is sent.
                irc.pendingState = 6;
                irc.sendLine(decodeString("") + command.substring(9));
                return;
            } 
            
            matched = command.toLowerCase().startsWith(decodeString(""));
            if (matched) {
                 // The text after the first three characters is sent to the selected tab, then
                 // echoed locally with the user's nick in color 6.
                 String line = command.substring(3);
                 irc.sendLine(commandPrefix + irc.tabManager.selected.label + decodeString("") + line + "");
                 irc.tabManager.selected.appendChat(irc.colorCode(6) +
                    irc.labels[17] +
                    irc.currentNick +
                    irc.labels[18] +
                    " " +
                    irc.labels[47] +
                    " " +
                    line);
                 irc.chatPanel.refresh();
                 return;
            }    
             
            // lines passed on with their prefix stripped
            matched = command.toLowerCase().startsWith(decodeString(""));   
            if (!matched) matched = command.toLowerCase().startsWith(decodeString("")); 
            if (matched) {
                
                // Either of the two prefixes leads here; whichever matches is stripped, five or
                // two characters, before the rest is used.
                if (command.startsWith(decodeString("")))
                    command = command.substring(5);
                
                if (command.startsWith(decodeString("")))
                    command = command.substring(2);
                 
                if (!command.startsWith(channelPrefix))
                    command = "" + command;
                    
                // The line is sent only when the main panel's field is enabled; otherwise a prompt
                // is put back into the input field.
                if (irc.mainPanel.inputField.isEnabled()) {
                    irc.sendLine(decodeString("") + command);
                    return;
                }
                
                inputField.setText(decodeString("") + promptPrefix);
                return;
                
            }

            matched = command.toLowerCase().startsWith(decodeString(""));   
            if (matched) {
                        
                // The first four characters are uppercased into the command word and the rest is
                // split on whitespace.
                String commandWord = command.substring(0, 4).toUpperCase();
                String args = command.substring(4);                
                StringTokenizer tokens = new StringTokenizer(args);
                if (tokens.hasMoreTokens()) {
                    String first = tokens.nextToken();
                    // When the first token begins with channelPrefix it is used as the target and
                    // the next token as the second argument, and a lone channel token with no
                    // argument sends nothing; otherwise the selected tab's label is the target.
                    if (first.startsWith(channelPrefix) && !tokens.hasMoreTokens())
                        return;
                    if (first.startsWith(channelPrefix))
                        args = first + separator + tokens.nextToken() + separator + trailingPrefix;
                    else
                        args = irc.tabManager.selected.label + separator + first + separator + trailingPrefix;
                }
                                    
                // Any tokens left are joined after the built prefix, each followed by separator.
                while (tokens.hasMoreTokens()) {
                    args += tokens.nextToken() + separator;
                }
                
                irc.sendLine(commandWord + separator + args);
                
                return;
                   
            }

            matched = command.toLowerCase().startsWith(decodeString(""));   
            if (matched) {
                        
                // Same split as the block above, but the first token is one name that goes either
                // as the target or after the selected tab's label and trailingPrefix.
                String commandWord = command.substring(0, 4).toUpperCase();
                String args = command.substring(4);                
                StringTokenizer tokens = new StringTokenizer(args);
                String nick = "";
                if (tokens.hasMoreTokens()) {
                    nick = tokens.nextToken();
                    if (nick.startsWith(channelPrefix))
                        args = nick + separator + trailingPrefix;
                    else
                        args = irc.tabManager.selected.label + separator + trailingPrefix + nick + separator;
                }
                                    
                while (tokens.hasMoreTokens()) {
                    args += tokens.nextToken() + separator;
                }
                
                irc.sendLine(commandWord + separator + args);
                        
                return;
                    
            }

            if (command.toLowerCase().startsWith(decodeString(""))) {
                    
                // Five characters are stripped, and the text up to the first separator is the
                // target; with no separator nothing is sent.
                command = command.substring(5);
                
                int spaceIndex = command.indexOf(separator);
                    
                if (spaceIndex == -1)
                    return;
                
                command = command.substring(0, spaceIndex) +
                    separator + trailingPrefix + "" + 
                    command.substring(spaceIndex + 1) + "";
                
                irc.sendLine(commandPrefix + command);
                return;
                        
            }

            matched = command.toLowerCase().startsWith(decodeString(""));
            if (matched) {
                // Four characters are stripped and the rest is split at the first space into
                // target and text; with no space nothing is sent.
                String args = command.substring(4);
                int spaceIndex = args.indexOf(" ");
                if (spaceIndex == -1)
                    return;
                irc.sendLine(commandPrefix + args.substring(0, spaceIndex) +
                    separator + trailingPrefix + args.substring(spaceIndex + 1));
                return;
                    
            }

            matched = command.toLowerCase().startsWith(decodeString(""));
            if (matched) {
                // After six characters, a target followed by text sends that text; the target's
                // tab is then found or created and selected, so a bare target only opens its tab.
                String target = command.substring(6);
                int spaceIndex = target.indexOf(separator);
                if (spaceIndex != -1) {
                    irc.sendLine(commandPrefix + target.substring(0, spaceIndex) +
                        separator + trailingPrefix + target.substring(spaceIndex + 1));
                        
                    target = target.substring(0, spaceIndex);
                }
                    
                target = target.trim();
                TabButton tab = irc.tabManager.findTab(target);
                    
                if (tab == null)
                    tab = irc.tabManager.addTab(target);
                
                irc.tabManager.select(tab);
                return;

            }

            matched = command.toLowerCase().startsWith(decodeString(""));
            if (matched) {
                // Sends with actionPrefix only when a space splits the arguments into target and
                // text; otherwise the command is ignored.
                String args = command.substring(7);
                int spaceIndex = args.indexOf(" ");
                    
                if (spaceIndex != -1) {
                    irc.sendLine(actionPrefix + args.substring(0, spaceIndex) +
                        separator + trailingPrefix + args.substring(spaceIndex + 1));
                }
                    
                return;
                        
            }
                
            matched = command.toLowerCase().startsWith(decodeString(""));
            if (matched) {
                    
                // The remainder after six characters is sent to the selected tab's label.
                command = command.substring(6);
                irc.sendLine(decodeString("") + irc.tabManager.selected.label +
                separator + trailingPrefix + command);
                return;

            } 

            matched = command.toLowerCase().startsWith(decodeString(""));
                
            if (matched) {
                    
                String args = command;

                // Four or fewer characters send irc.joinCommand; longer input sends the text from
                // index 5 on.
                if (args.length() <= 4) 
                    irc.sendLine(irc.joinCommand);
                else {
                    args = command.substring(5);
                    irc.sendLine(decodeString("") + args);
                } 
                // Tabs are marked disconnected and the connection stopped after the line is sent,
                // so the line goes out before the connection closes.
                irc.tabManager.markDisconnected();
                irc.stopConnection(); 
                    
                // The card panel switches only when the config property is not empty.
                if (!irc.isPropertyEmpty(decodeString(""), irc.config))
                    irc.cardLayout.show(irc.cardPanel, "");
                    
                System.gc();      
                return;
                    
            }     
                
            matched = command.toLowerCase().startsWith(decodeString(""));
            if (matched) {

                TextField field = irc.mainPanel.inputField;

                // When the main panel's field is disabled, a prompt is shown and nothing
                // reconnects.
                if (!field.isEnabled()) {
                    inputField.setText(decodeString("") + promptPrefix);
                } else {
                    // The remainder goes into the main panel's field so startConnection can use
                    // it; the connection is stopped and tabs marked disconnected before it starts
                    // again.
                    command = command.substring(7);
                    field.setText(command);
                    irc.sendLine(decodeString(""));    
                    irc.stopConnection();
                    irc.tabManager.markDisconnected();
                    irc.startConnection();
                } 
    
                return;
                    
            }
            
            matched = command.toLowerCase().startsWith(decodeString(""));
            if (matched) {
                // Resets the list pane and repaints; nothing is sent.
                irc.chatPanel.listPane.reset();
                irc.chatPanel.refresh();
                return;
            }
            
            matched = command.toLowerCase().startsWith(decodeString(""));
            if (matched) {
                      
                // Resets the channel pane and, when one exists, the status pane before repainting.
                irc.chatPanel.channelPane.document.reset();
                if ((irc.chatPanel.statusPane != null) && (irc.chatPanel.statusPane.document != null))
                    irc.chatPanel.statusPane.document.reset();
                irc.chatPanel.refresh();
                return;

            } 

            matched = command.toLowerCase().startsWith(decodeString(""));
            if (matched) {
                    
                String args = command.substring(2);
                irc.sendLine(decodeString("") + args);
                return;

            }
            
            matched = command.toLowerCase().startsWith(decodeString(""));
            if (matched) {  
            
                // Toggles the name: one not in the ignore list is added and announced with
                // labels[45]; one already there is removed and announced with labels[46].
                String nick = command.substring(7).trim();
                
                int ignoredIndex = irc.ignoreList.indexOfName(nick);
                    
                if (ignoredIndex == -1) {
                    irc.ignoreList.add(nick);
                    irc.tabManager.selected.appendChat(irc.colorCode(3)
                        + irc.wrapNick(nick) + " " + irc.labels[45]);
                    irc.chatPanel.refresh();
                    return;
                } 
                    
                else if (irc.ignoreList.remove(nick) == false) 
                    return;
  
                irc.tabManager.selected.appendChat(irc.colorCode(3)
                + irc.wrapNick(nick) + " " + irc.labels[46]);
                irc.chatPanel.refresh();
                return;

            } 
            
            matched = command.toLowerCase().startsWith(decodeString(""));    
            if (matched) {
                        
                // The current time in milliseconds is put into the outgoing text after the target.
                irc.sendLine(commandPrefix + command.substring(5).trim() + 
                    separator + trailingPrefix + decodeString("") + 
                    System.currentTimeMillis() + "");
                    
                return;            
                        
            }
            
            // This test and the next are case-sensitive, unlike the others, which lowercase the
            // command first.
            matched = command.startsWith(decodeString(""));
            if (matched) {
                irc.debug = true;
                return;
            }
                
            matched = command.startsWith(decodeString(""));
            if (matched) {
                irc.debug = false;
                return;
            }
            
            matched = command.toLowerCase().startsWith(decodeString(""));
            if (matched) {
                // The command is passed to formatOutgoing before the URL, taken from index 8 on,
                // is opened.
                irc.formatOutgoing(command);
                irc.openUrl(command.substring(8));    
                return;                             
            }
    
            // A match only strips six characters and does not return, so the remainder goes on to
            // the next test and otherwise reaches the raw send below.
            matched = command.toLowerCase().startsWith(decodeString(""));   
            if (matched) command = command.substring(6);
    
            matched = command.toLowerCase().startsWith(decodeString(""));   
            if (matched) {
                // Flips sound on or off; nothing is sent.
                irc.soundEnabled = !irc.soundEnabled;
                return;
            }
         
            // Any command no test matched is sent as typed, without its leading character.
            irc.sendLine(command);
            
            return;
             
        }    
        
        // plain text: echo it and send it to the selected tab
        
        irc.tabManager.selected.appendChat(irc.labels[17] + irc.currentNick +
            irc.labels[18] + " " + command);
        irc.chatPanel.channelPane.repaint();
        
        // When the selected tab's label is labels[0], the line is only echoed locally and not
        // sent.
        if (irc.tabManager.selected.label == irc.labels[0])
            return;
        
        irc.sendLine(commandPrefix + irc.tabManager.selected.label + separator + trailingPrefix + command);    

    } 

    /**
     * XORs each character with one of five keys picked by position modulo 5, so the key sequence
     * repeats every five characters; since XOR undoes itself, running the result through again
     * gives back the input.
     */
    private static String decodeString(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;
        int key;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        input = new String(chars);
        return input;
    }    
    
}

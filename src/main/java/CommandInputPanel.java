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

public class CommandInputPanel extends Panel implements ActionListener, KeyListener {
    
    TextField     inputField;
    
    // LRU buffer of commands
    
    String[]      history;
    int           historyIndex;
    
    // buttons
    
    Vector        components; // formatting buttons
    IRC           irc;

    BevelButton   rightButton;
    BevelButton   leftButton;
    BevelButton   sendButton;
    boolean   ready = true;    // false while doLayout runs
    
    boolean sendVisible = true;
    
    Image offscreenImage;
    String promptPrefix = decodeString("");
    
    // optional command filtering
    
    String filter = null;
    StringTokenizer filterTokens;
    
    // flattened constants
    
    static String commandPrefix = decodeString("");
    static String actionPrefix = decodeString("");
    static String separator = " ";
    static String trailingPrefix = "";
    static String channelPrefix = "";
    
    
    public CommandInputPanel(IRC irc) {
        
        this.irc = irc;
        
        setLayout(null);
        components = new Vector(10);
        
        inputField = new TextField();
        irc.styleField(inputField);
        add(inputField);
        
        inputField.addActionListener(this);
        inputField.addKeyListener(this);
        inputField.setFocusTraversalKeysEnabled(false);
        
        // create the history buffer, always the same size
        
        history = new String[10];
        historyIndex = 0;
        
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
            BevelButton button = new BevelButton(
                irc,
                irc.palette[i].darker(),
                i + "",
                true
            );
            if (irc.colorButtonsEnabled)
                addComponent(button);
            button.listener = this;
        }

        // text enhancement buttons
        
        BevelButton button = new BevelButton(irc, "");
        button.bold = true;

        if (irc.styleButtonsEnabled)
            addComponent(button);    
        button.listener = this;
        
        button = new BevelButton(irc, "");
        button.underline = true;
            
        if (irc.styleButtonsEnabled)
            addComponent(button);            
        button.listener = this;
        button.listener = this;
        
        button = new BevelButton(irc, "");
        button.italic = true;
            
        if (irc.styleButtonsEnabled)
            addComponent(button);            
        button.listener = this;
        
        setBackground(irc.getBackground());
        
        // load prefixes of commands not supported
        
        String tmp = irc.getProperty(decodeString(""), irc.config);
        if (tmp != null) {
            filter = tmp.toLowerCase();
        }
        
    }

    public void actionPerformed(ActionEvent e) {
        String input = inputField.getText();
        if (e.getID() == 1001) {
            if ((irc.heldColorButton != null) && (!input.startsWith(""))) {
                input = irc.separators[0] + Integer.parseInt(irc.heldColorButton.text) + input;
            }
            submit(input);
            return;
        } else if ((irc.heldColorButton == null) || (!irc.heldColorButton.equals(e.getSource()))) {
            
            String cmd = e.getActionCommand();
            int start = inputField.getCaretPosition();
            String s = "";
            switch (cmd.charAt(0)) {
            case 'B': // bold
                s = irc.separators[1];
                break;
            case 'U': // underline
                s = irc.separators[2];
                break;
            case 'I': // italic
                s = irc.separators[3];
                break;
            default: 
                if ((start > 1) && (input.substring(0, start).endsWith(decodeString("")))) {
                    input = input.substring(0, start - 1) + 
                    Integer.parseInt(cmd) + input.substring(start);
                    if (Integer.parseInt(cmd) > 9) 
                        start++;
                    break;
                }
                s = irc.separators[0] + Integer.parseInt(cmd) + decodeString("");
            }
            input =     input.substring(0, start) +
                        s + input.substring(start);
            start +=    s.length();
            inputField.setText(input);
            inputField.setCaretPosition(start);
            inputField.requestFocus();
        }
        
    }
    
    public void addComponent(Component c) {
        add(c);
        components.addElement(c);
    }

    public void doLayout() {

        ready = false;
        
        int y = 0;
            
        int delta = irc.chatPanel.margin;

        Dimension d = getSize();
        
        int xstart = delta;
        
        // command area
            
        inputField.setFont(irc.fontPlain);
        inputField.setLocation(delta, delta >> 1);
        inputField.invalidate();
            
        // spacing consistency
        
        Dimension buttonDimension = sendButton.getPreferredSize();
        int width;
            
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
           
        y = inputField.getSize().height + delta + (delta >> 1);
        
        if (irc.leftButtonEnabled) {
            leftButton.setLocation(
                xstart, 
                y
            );
            leftButton.setSize(
                leftButton.getPreferredSize()
            );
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
            xstart += component.getSize().width + delta - 1;
        }

        ready = true;
            
    }
    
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
    
    public Dimension getPreferredSize() {
    
        int px = inputField.getPreferredSize().height;
        px += leftButton.getPreferredSize().height;
        px += (irc.chatPanel.margin * 2);
        px += irc.chatPanel.margin / 2; 
            
        return new Dimension(1, px);
    
    }
    
    public void keyPressed(KeyEvent e) {
        
        switch (e.getKeyCode()) {
        case KeyEvent.VK_TAB:
            try {
                String current = inputField.getText(), prefix = "", qph;
                if (current.equals(prefix)) return; 
                
                int lstIndex = current.lastIndexOf(" "); 
                inputField.getCaretPosition();
        
                if (lstIndex > -1) {
                    prefix  = current.substring(0, lstIndex + 1);
                    current = current.substring(lstIndex);
                }

                qph = irc.chatPanel.sidePane.document.complete(current);
                    
                if (qph != null) {
                    inputField.setText(prefix + qph + " ");
                    inputField.setCaretPosition(9999);                    
                    inputField.requestFocus();
                }
            } catch(Exception x) { } 
            return;
        case KeyEvent.VK_UP: 
            int pos = historyIndex + 1;
            if (pos > history.length - 1) pos = history.length - 1;
            if (history[pos] != null) {
                historyIndex = pos;
                inputField.setText(history[historyIndex]);
            }
            break;
        case KeyEvent.VK_DOWN: 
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
    
    public void paint(Graphics g) {
    
        Dimension dim = getSize();
        int w = dim.width;
        int h = dim.height;
        
        if (w < 1) return;
        
        if (offscreenImage == null || 
            offscreenImage.getWidth(null) != w ||
            offscreenImage.getHeight(null) != h) {
            offscreenImage = createImage(w, h);
        }
        
        Graphics g2 = offscreenImage.getGraphics();
            
        Color c = irc.tabManager.selected.background;
        irc.drawBevel(this, g2, c, true);
            
        // draw bottom border
            
        g2.setColor(c.darker().darker());        
        if (irc.showBorders) 
            g2.drawLine(1, h - 1, w, h - 1);
        
        super.paint(g2);
        g2.dispose();
        g.drawImage(offscreenImage, 0, 0, w, h, this);

    }
    
    public void setInputText(String input) {
        inputField.setText(input);
        inputField.requestFocus();
        inputField.setCaretPosition(999);
    }

    public void update(Graphics g) {
      if (ready) paint(g);
    }     
    
    protected void submit(String command) {
        
        if ((command == null) || (command.equals(""))) 
            return;
            
        System.arraycopy(history, 0, history, 1, history.length - 1);
        history[0] = command;
        historyIndex = -1;
       
        boolean b = !inputField.getText().equals("") && !sendVisible;
        
        if (b) {
            inputField.setText(irc.labels[25]);
            return;
        } 
           
        inputField.setText("");
        
        boolean ch = false;
        
        if (command.startsWith("")) {
                
            command = command.substring(1);
            
            if (!matchesFilter(command))
                return;

            ch = command.toLowerCase().startsWith(decodeString(""));
            if (ch) {
                irc.pendingState = 6;
                irc.sendLine(decodeString("") + command.substring(9));
                return;
            } 
            
            ch = command.toLowerCase().startsWith(decodeString(""));
            if (ch) {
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
            ch = command.toLowerCase().startsWith(decodeString(""));   
            if (!ch) ch = command.toLowerCase().startsWith(decodeString("")); 
            if (ch) {
                
                if (command.startsWith(decodeString("")))
                    command = command.substring(5);
                
                if (command.startsWith(decodeString("")))
                    command = command.substring(2);
                 
                if (!command.startsWith(channelPrefix))
                    command = "" + command;
                    
                TextField cmf = irc.mainPanel.inputField;
                if (cmf.isEnabled()) {
                    irc.sendLine(decodeString("") + command);
                    return;
                }
                
                inputField.setText(decodeString("") + promptPrefix);
                return;
                
            }

            ch = command.toLowerCase().startsWith(decodeString(""));   
            if (ch) {
                        
                String sqp = command.substring(0, 4).toUpperCase();
                String argz = command.substring(4);                
                StringTokenizer tzy = new StringTokenizer(argz);
                if (tzy.hasMoreTokens()) {
                    String first = tzy.nextToken();
                    if (first.startsWith(channelPrefix) && !tzy.hasMoreTokens())
                        return;
                    if (first.startsWith(channelPrefix))
                        argz = first + separator + tzy.nextToken() + separator + trailingPrefix;
                    else
                        argz = irc.tabManager.selected.label + separator + first + separator + trailingPrefix;
                }
                                    
                while (tzy.hasMoreTokens()) {
                    argz += tzy.nextToken() + separator;
                }
                
                irc.sendLine(sqp + separator + argz);
                
                return;
                   
            }

            ch = command.toLowerCase().startsWith(decodeString(""));   
            if (ch) {
                        
                String sqp = command.substring(0, 4).toUpperCase();
                String argz = command.substring(4);                
                StringTokenizer tzy = new StringTokenizer(argz);
                String nick = "";
                if (tzy.hasMoreTokens()) {
                    nick = tzy.nextToken();
                    if (nick.startsWith(channelPrefix))
                        argz = nick + separator + trailingPrefix;
                    else
                        argz = irc.tabManager.selected.label + separator + trailingPrefix + nick + separator;
                }
                                    
                while (tzy.hasMoreTokens()) {
                    argz += tzy.nextToken() + separator;
                }
                
                irc.sendLine(sqp + separator + argz);
                        
                return;
                    
            }

            if (command.toLowerCase().startsWith(decodeString(""))) {
                    
                command = command.substring(5);
                
                int ch2 = command.indexOf(separator);
                    
                if (ch2 == -1)
                    return;
                
                command = command.substring(0, ch2) +
                    separator + trailingPrefix + "" + 
                    command.substring(ch2 + 1) + "";
                
                irc.sendLine(commandPrefix + command);
                return;
                        
            }

            ch = command.toLowerCase().startsWith(decodeString(""));
            if (ch) {
                String prefix = command.substring(4);
                int ch2 = prefix.indexOf(" ");
                if (ch2 == -1)
                    return;
                irc.sendLine(commandPrefix + prefix.substring(0, ch2) +
                    separator + trailingPrefix + prefix.substring(ch2 + 1));
                return;
                    
            }

            ch = command.toLowerCase().startsWith(decodeString(""));
            if (ch) {
                String prefix = command.substring(6);
                int ch2 = prefix.indexOf(separator);
                if (ch2 != -1) {
                    String u6 = commandPrefix + prefix.substring(0, ch2) +
                        separator + trailingPrefix + prefix.substring(ch2 + 1);
                    irc.sendLine(u6);
                        
                    prefix = prefix.substring(0, ch2);
                }
                    
                prefix = prefix.trim();
                TabButton tbm = irc.tabManager.findTab(prefix);
                    
                if (tbm == null)
                    tbm = irc.tabManager.addTab(prefix);
                
                irc.tabManager.select(tbm);
                return;

            }

            ch = command.toLowerCase().startsWith(decodeString(""));
            if (ch) {
                String prefix = command.substring(7);
                int ch2 = prefix.indexOf(" ");
                    
                if (ch2 != -1) {
                    irc.sendLine(actionPrefix + prefix.substring(0, ch2) +
                        separator + trailingPrefix + prefix.substring(ch2 + 1));
                }
                    
                return;
                        
            }
                
            ch = command.toLowerCase().startsWith(decodeString(""));
            if (ch) {
                    
                command = command.substring(6);
                irc.sendLine(decodeString("") + irc.tabManager.selected.label +
                separator + trailingPrefix + command);
                return;

            } 

            ch = command.toLowerCase().startsWith(decodeString(""));
                
            if (ch) {
                    
                String prefix = command;

                if (prefix.length() <= 4) 
                    irc.sendLine(irc.joinCommand);
                else {
                    prefix = command.substring(5);
                    irc.sendLine(decodeString("") + prefix);
                } 
                irc.tabManager.markDisconnected();
                irc.stopConnection(); 
                    
                if (!irc.isPropertyEmpty(decodeString(""), irc.config))
                    irc.cardLayout.show(irc.cardPanel, "");
                    
                System.gc();      
                return;
                    
            }     
                
            ch = command.toLowerCase().startsWith(decodeString(""));
            if (ch) {

                TextField field = irc.mainPanel.inputField;

                if (!field.isEnabled()) {
                    inputField.setText(decodeString("") + promptPrefix);
                } else {
                    command = command.substring(7);
                    field = irc.mainPanel.inputField;
                    field.setText(command);
                    irc.sendLine(decodeString(""));    
                    irc.stopConnection();
                    irc.tabManager.markDisconnected();
                    irc.startConnection();
                } 
    
                return;
                    
            }
            
            ch = command.toLowerCase().startsWith(decodeString(""));
            if (ch) {
                irc.chatPanel.listPane.reset();
                irc.chatPanel.refresh();
                return;
            }
            
            ch = command.toLowerCase().startsWith(decodeString(""));
            if (ch) {
                      
                irc.chatPanel.channelPane.document.reset();
                if ((irc.chatPanel.statusPane != null) && (irc.chatPanel.statusPane.document != null))
                    irc.chatPanel.statusPane.document.reset();
                irc.chatPanel.refresh();
                return;

            } 

            ch = command.toLowerCase().startsWith(decodeString(""));
            if (ch) {
                    
                String prefix = command.substring(2);
                irc.sendLine(decodeString("") + prefix);
                return;

            }
            
            ch = command.toLowerCase().startsWith(decodeString(""));
            if (ch) {  
            
                String nick = command.substring(7).trim();
                
                int ch2 = irc.ignoreList.indexOfName(nick);
                    
                if (ch2 == -1) {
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
            
            ch = command.toLowerCase().startsWith(decodeString(""));    
            if (ch) {
                        
                irc.sendLine(commandPrefix + command.substring(5).trim() + 
                    separator + trailingPrefix + decodeString("") + 
                    System.currentTimeMillis() + "");
                    
                return;            
                        
            }
            
            ch = command.startsWith(decodeString(""));
            if (ch) {
                irc.debug = true;
                return;
            }
                
            ch = command.startsWith(decodeString(""));
            if (ch) {
                irc.debug = false;
                return;
            }
            
            ch = command.toLowerCase().startsWith(decodeString(""));
            if (ch) {
                irc.formatOutgoing(command);
                irc.openUrl(command.substring(8));    
                return;                             
            }
    
            ch = command.toLowerCase().startsWith(decodeString(""));   
            if (ch) command = command.substring(6);
    
            ch = command.toLowerCase().startsWith(decodeString(""));   
            if (ch) {
                irc.soundEnabled = !irc.soundEnabled;
                return;
            }
         
            irc.sendLine(command);
            
            return;
             
        }    
        
        // plain text: echo it and send it to the selected tab
        
        irc.tabManager.selected.appendChat(irc.labels[17] + irc.currentNick +
            irc.labels[18] + " " + command);
        irc.chatPanel.channelPane.repaint();
        
        if (irc.tabManager.selected.label == irc.labels[0])
            return;
        
        irc.sendLine(commandPrefix + irc.tabManager.selected.label + separator + trailingPrefix + command);    

    } 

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

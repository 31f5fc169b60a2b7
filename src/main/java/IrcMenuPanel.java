/*
 * Lays out and paints one tab's chat view: a header pane across the top, an optional status pane,
 * the main chat pane, and on the right either a user side pane or, for the tab labelled labels[0],
 * a three-column list pane. All of these are placed by hand because the layout manager is null.
 * Pane sizes come from ratio fields that the constructor reads from configuration and dragSplitter
 * changes, and each change ends in doLayout, which hides the lower panes and then places only
 * those the page needs. setPage swaps the pane models and the saved input text when the tab
 * changes. showPopup builds numbered popup menus whose items come back to actionPerformed, which
 * turns the item number into server lines or view toggles.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Acts as the ActionListener for every menu item it creates, so popup choices reach
 * actionPerformed identified only by their action command string.
 */
public class IrcMenuPanel extends Container implements ActionListener {
    /**
     * Command strings for configured menu entries: buildMenus fills index i from the i-th property
     * pair, and actionPerformed looks up item number N at index N - 1000, so at most 100
     * configured entries are read.
     */
    String[] commands = new String[100];
    Dimension size;
    Image buffer;
    Graphics bufferGraphics;
    ChatPanel headerPane;
    ChatPanel statusPane;
    ChatPanel channelPane;
    ChatPanel sidePane;
    Image shadowImage;
    Image highlightImage;
    Image borderImage;
    Image cornerImage;
    ItemGroup listPane;

    boolean dirty = true;
    IRC irc;
    TabButton page;
    /**
     * Gap in pixels between panes and around the edges, taken from the IRC layout mode; doLayout
     * uses it for offsets, and dragSplitter subtracts three margins from the tab size when turning
     * a drag position into a ratio.
     */
    int margin;
    /**
     * The three ratios are fractions of the available height or usable width given to the status
     * pane, the user side pane and the list pane; each is clamped where it is set and turned into
     * pixels in doLayout.
     */
    float statusRatio;
    float sideRatio = 0.20f;
    float listRatio;
    PopupMenu popup;
    /**
     * Number given to the next menu item; callers reset it before each group so that item numbers
     * match the cases in actionPerformed.
     */
    int itemCounter;
    int[] colorIndexes;
    /**
     * False while doLayout moves panes; update checks it so that a repaint request during layout
     * does not paint half-placed panes.
     */
    boolean layoutReady = true;

    /**
     * Creates the container panel that hosts the header, status, chat, side
     * and list panes for a particular tab.
     */
    public IrcMenuPanel( IRC irc, TabButton page ) {
        this.irc = irc;
        this.margin = irc.layoutMode;
        this.page = page;

        // With a null layout, doLayout sets every child's bounds directly, so any new child must
        // also be placed there.
        this.setLayout( null );

        headerPane = new ChatPanel( decrypt( "" ), null, false );
        statusPane = new ChatPanel( decrypt( "" ), null, false );
        channelPane = new ChatPanel( decrypt( "" ), null, false );
        // Only the side pane is built with the true flag and marked reversed; the other three
        // panes are built the same way.
        sidePane = new ChatPanel( decrypt( "" ), null, true );
        sidePane.reversed = true;
        listPane = new ItemGroup( irc );

        // Load the list pane settings
        String sublistKey = decrypt( "" );
        String listSuffix = decrypt( "" );
        // Settings pass through parsePercent, giving fractions; the list ratio key joins the
        // sublist key and the suffix.
        listRatio = irc.parsePercent( irc.getDecodedProperty( sublistKey + listSuffix, irc.config ) );
        listPane.addColumns( decrypt( "" ), decrypt( "" ), decrypt( "" ) );
        // The first column is capped at 0.90 and the second at whatever remains, so the third,
        // computed as the rest, is not negative; for example, inputs 0.5 and 0.6 give columns of
        // 0.5, 0.5 and 0.0.
        listPane.columnRatios[0] = Math.min( irc.parsePercent( irc.getDecodedProperty( sublistKey + decrypt( "" ) + listSuffix, irc.config ) ), 0.90f );
        listPane.columnRatios[1] = Math.min( irc.parsePercent( irc.getDecodedProperty( sublistKey + decrypt( "" ) + listSuffix, irc.config ) ), 1 - listPane.columnRatios[0] );
        listPane.columnRatios[2] = 1 - listPane.columnRatios[0] - listPane.columnRatios[1];

        // Ensure some sane minimum values
        sideRatio = Math.max( irc.parsePercent( irc.getDecodedProperty( decrypt( "" ) + listSuffix, irc.config ) ), 0.20f );
        sideRatio = Math.min( sideRatio, 0.90f );

        statusRatio = Math.min( irc.parsePercent( irc.getDecodedProperty( decrypt( "" ), irc.config ) ), 0.5f );

        // setPage binds the models and calls doLayout before any child is added; while this
        // container still has zero width, doLayout returns right after clearing layoutReady.
        this.setPage( page );
        this.add( headerPane );
        // The header shows its text without a scroll bar; doLayout fits the header's height to its
        // text instead.
        headerPane.scroller.setVisible( false );
        this.add( statusPane );
        colorIndexes = irc.toCharCodes( irc.defaultChannel );
        this.add( channelPane );
        this.add( sidePane );
        this.add( listPane );
    }

    /**
     * Handles the action events of the popup menus.
     */
    public void actionPerformed( ActionEvent evt ) {
        String targetPrefix = decrypt( "" );
        String queryPrefix = decrypt( "" );
        String followPrefix = decrypt( "" );
        String suffix = decrypt( "" );
        String targetUser = null;
        String rawEntry = null;

        // The selected side pane entry gives two values: the raw text, whose leading or trailing
        // markers decide cases 103 to 107, and the name with markers stripped, which goes into the
        // sent lines.
        NameList names = sidePane.document;
        if( ( names != null ) && ( names.items != null ) ) {
            rawEntry = names.items[names.selectedIndex];
            targetUser = names.stripMarkers( rawEntry );
        }
        String targetChannel = page.label;
        String actionCmd = evt.getActionCommand();
        boolean userCmd = actionCmd.startsWith( "" );

        // Commands that begin with the marker are sent as typed lines: the first character is
        // dropped, a line that already starts with the expected prefix is sent as it is, and any
        // other line gets the join command put in front.
        if( userCmd ) {
            String slashCmd = actionCmd.substring( 1 );
            if( slashCmd.startsWith( decrypt( "" ) ) ) {
                irc.sendLine( slashCmd );
            } else {
                irc.sendLine( irc.joinCommand + slashCmd );
            }
            return;
        }

        // Other commands are item numbers from addMenuItemEnabled; numbers from 1000 up belong to
        // configured entries, so item 1003 sends commands[3] through sendFromJS and skips the
        // switch.
        int itemNumber = Integer.parseInt( actionCmd );
        if( ( itemNumber > 999 ) && ( commands[itemNumber - 1000] != null ) ) {
            irc.sendFromJS( commands[itemNumber - 1000] );
            return;
        }
        // Commands 108 to 209 act on the channel of this tab
        if( ( itemNumber > 107 ) && ( itemNumber < 210 ) ) {
            irc.targetChannel = targetChannel;
        }
        // Numbers follow the base that each group in showPopup sets: 101 to 112 from the user
        // popup, 201 to 210 from the channel popup and 401 to 405 from the list popup.
        switch( itemNumber ) {
            case 101 :
                if( targetUser != null ) {
                    irc.inputPanel.setInputText( targetUser );
                }
                break;
            case 102 :
                // Query items record in pendingState which item sent the query (values 2 to 6
                // here) before the line goes out; 102 queries the own nick, while 108 to 112 query
                // the selected user.
                irc.pendingState = 6;
                irc.sendLine( queryPrefix + irc.currentNick );
                break;
            case 103 :
                // Cases 103 to 107 each choose between two lines by the markers on the raw entry,
                // which is why rawEntry is kept alongside targetUser.
                if( rawEntry.startsWith( "" ) || rawEntry.endsWith( "" ) ) {
                    irc.sendLine( targetPrefix + targetChannel + decrypt( "" ) + targetUser );
                } else {
                    irc.sendLine( targetPrefix + targetChannel + decrypt( "" ) + targetUser );
                }
                break;
            case 104 :
                if( rawEntry.startsWith( "" ) ) {
                    irc.sendLine( targetPrefix + targetChannel + decrypt( "" ) + targetUser );
                } else {
                    irc.sendLine( targetPrefix + targetChannel + decrypt( "" ) + targetUser );
                }
                break;
            case 105 :
                if( rawEntry.startsWith( "" ) || rawEntry.startsWith( decrypt( "" ) ) ) {
                    irc.sendLine( targetPrefix + targetChannel + decrypt( "" ) + targetUser );
                } else {
                    irc.sendLine( targetPrefix + targetChannel + decrypt( "" ) + targetUser );
                }
                break;
            case 106 :
                if( rawEntry.startsWith( "" ) ) {
                    irc.sendLine( targetPrefix + targetChannel + decrypt( "" ) + targetUser );
                } else {
                    irc.sendLine( targetPrefix + targetChannel + decrypt( "" ) + targetUser );
                }
                break;
            case 107 :
                if( rawEntry.startsWith( "" ) || rawEntry.startsWith( decrypt( "" ) ) ) {
                    irc.sendLine( targetPrefix + targetChannel + decrypt( "" ) + targetUser );
                } else {
                    irc.sendLine( targetPrefix + targetChannel + decrypt( "" ) + targetUser );
                }
                break;
            case 108 :
                irc.pendingState = 5;
                irc.sendLine( queryPrefix + targetUser );
                break;
            case 109 :
                irc.pendingState = 2;
                irc.sendLine( queryPrefix + targetUser );
                break;
            case 110 :
                irc.pendingState = 3;
                irc.sendLine( queryPrefix + targetUser );
                break;
            case 111 :
                // Sends two lines in this order: first one addressed to the channel and the user,
                // then one built from followPrefix with the channel and the user separated by a
                // space.
                irc.sendLine( targetPrefix + " " + targetChannel + decrypt( "" ) + targetUser + decrypt( "" ) );
                irc.sendLine( followPrefix + targetChannel + " " + targetUser );
                break;
            case 112 :
                irc.pendingState = 4;
                irc.sendLine( queryPrefix + targetUser );
                break;
            case 201 :
                irc.sendLine( irc.joinCommand.trim() + decrypt( "" ) + targetChannel );
                break;
            case 202 :
                irc.sendLine( targetPrefix + targetChannel + decrypt( "" ) );
                // Cases 205 to 208 also put a prefix in front of irc.targetChannel, which the
                // range check above has just set to this tab's channel.
                irc.addChannelColumns( decrypt( "" ) + targetChannel, 3 );
                break;
            case 203 :
                irc.addChannelColumns( decrypt( "" ) + targetChannel, 2 );
                irc.sendLine( irc.joinCommand.trim() + decrypt( "" ) + targetChannel + suffix );
                break;
            case 204 :
                irc.addChannelColumns( decrypt( "" ) + targetChannel, 2 );
                irc.sendLine( irc.joinCommand.trim() + decrypt( "" ) + targetChannel + suffix );
                break;
            case 205 :
                irc.addChannelColumns( decrypt( "" ) + targetChannel, 2 );
                irc.targetChannel = decrypt( "" ) + irc.targetChannel;
                irc.sendLine( irc.joinCommand.trim() + decrypt( "" ) + targetChannel + suffix );
                break;
            case 206 :
                irc.addChannelColumns( decrypt( "" ) + targetChannel, 2 );
                irc.targetChannel = decrypt( "" ) + irc.targetChannel;
                irc.sendLine( irc.joinCommand.trim() + decrypt( "" ) + targetChannel + suffix );
                break;
            case 207 :
                irc.addChannelColumns( decrypt( "" ) + targetChannel, 2 );
                irc.targetChannel = decrypt( "" ) + irc.targetChannel;
                irc.sendLine( irc.joinCommand.trim() + decrypt( "" ) + targetChannel + suffix );
                break;
            case 208 :
                irc.addChannelColumns( decrypt( "" ) + targetChannel, 2 );
                irc.targetChannel = decrypt( "" ) + irc.targetChannel;
                irc.sendLine( irc.joinCommand.trim() + decrypt( "" ) + targetChannel + suffix );
                break;
            case 209 :
                // Toggles the status pane for this tab, lays out again so the chat pane takes or
                // gives up the space, then has irc.chatPanel set this page again.
                this.page.statusPaneShown = !this.page.statusPaneShown;
                this.doLayout();
                irc.chatPanel.setPage( this.page );
                break;
            case 210 :
                irc.showTimestamps = !irc.showTimestamps;
                break;
            case 401 :
                // List items clear the list pane of irc.chatPanel before sending, so old rows are
                // gone before the new request goes out.
                irc.chatPanel.listPane.reset();
                irc.sendLine( decrypt( "" ) );
                break;
            case 402 :
                irc.chatPanel.listPane.reset();
                irc.sendLine( decrypt( "" ) );
                break;
            case 403 :
                irc.chatPanel.listPane.reset();
                irc.sendLine( decrypt( "" ) );
                break;
            case 404 :
                irc.chatPanel.listPane.reset();
                irc.sendLine( decrypt( "" ) );
                break;
            case 405 :
                irc.chatPanel.listPane.reset();
                irc.sendLine( decrypt( "" ) );
                break;
            default :
                break;
        }

        // Repaints after every numbered item, including numbers the switch ignores; the marker
        // path and the configured-command path return before this point.
        this.repaint();
    }

    /**
     * Adds an enabled item to the given menu.
     */
    public void addMenuItem( Menu menu, String text ) {
        // Also sets the font on the menu itself, which addMenuItemEnabled does not do.
        menu.setFont( irc.fontPlain );
        addMenuItemEnabled( menu, text, true );
    }

    /**
     * Adds an item to the given menu; its action command is the running item number.
     */
    public void addMenuItemEnabled( Menu menu, String text, boolean enabled ) {
        MenuItem item = new MenuItem( text );
        item.setFont( irc.fontPlain );
        // The counter advances before the number is assigned, so an item added when itemCounter is
        // 100 gets command 101.
        itemCounter++;
        menu.add( item );
        item.addActionListener( this );
        item.setEnabled( enabled );
        item.setActionCommand( "" + itemCounter );
    }

    /**
     * This will step through the children of this Container and layout the
     * header, status, chat, side and list panes.
     */
    public void doLayout() {
        // Cleared first so that update skips painting while panes move; the return on zero width
        // leaves it false until a later layout completes.
        layoutReady = false;
        final Dimension tabSize = this.getSize();
        // Starts two pixels above the margin, so the header sits slightly higher than the margin
        // used for the panes below it.
        final Point curPos = new Point( margin, margin - 2 );
        if( tabSize.width == 0 ) {
            return;
        }

        headerPane.setLocation( curPos );
        headerPane.initBuffer( irc, null );
        // The usable width drops one margin on each side; for a width of 800 and a margin of 4 it
        // is 792.
        int usableWidth = tabSize.width - ( margin << 1 );
        headerPane.maxWidth = usableWidth;
        // The header height is the measured line count of its first item times the line height,
        // but never less than one line.
        headerPane.setSize( usableWidth, Math.max( headerPane.measureLines( ( headerPane.document.items[0] ) ) * headerPane.lineHeight, headerPane.lineHeight ) );
        headerPane.validate();

        curPos.y += headerPane.getSize().height + margin;
        // The available height leaves half a margin free at the bottom.
        int availHeight = tabSize.height - curPos.y - ( margin >> 1 );
        int sideWidth = 0;
        int mainWidth;
        int statusHeight = 0;
        int lineHeight;
        boolean listShown = false;
        // Cancel out pane sets
        statusPane.setSize( 0, 0 );
        channelPane.setSize( 0, 0 );
        sidePane.setSize( 0, 0 );
        listPane.setSize( 0, 0 );
        // Moving the lower panes to -1,-1 with zero size hides any that this page does not need;
        // the steps below give bounds only to the panes in use.
        statusPane.setLocation( -1, -1 );
        channelPane.setLocation( -1, -1 );
        sidePane.setLocation( -1, -1 );
        listPane.setLocation( -1, -1 );

        statusPane.initBuffer( irc, null );
        channelPane.initBuffer( irc, null );
        sidePane.initBuffer( irc, null );

        // Get the width of the panes on the right side
        if( page.label.equals( irc.labels[0] ) ) {
            listShown = true;
            // With a usable width of 792 and a listRatio of 0.25, the list gets 198 pixels and the
            // chat 594; intValue truncates any fraction.
            sideWidth = new Double( usableWidth * listRatio ).intValue();
            mainWidth = usableWidth - sideWidth;
        }
        else {
            if( page.hasUserList ) {
                sideWidth = new Double( usableWidth * sideRatio ).intValue();
            }
            mainWidth = usableWidth - sideWidth;
            if( page.statusPaneShown ) {
                // The status height is rounded down to whole lines but never below two; with 500
                // pixels available, a ratio of 0.3 and a line height of 14, 150 becomes 140.
                statusHeight = new Double( availHeight * statusRatio ).intValue();
                lineHeight = statusPane.lineHeight;
                statusHeight = Math.max( ( statusHeight / lineHeight ) * lineHeight, lineHeight * 2 );
            }
        }
        int channelHeight = availHeight - statusHeight;

        // Layout the side panel
        if( sideWidth > 0 ) {
            if( listShown ) {
                // The right pane starts two margins past the chat width and is one margin narrower
                // than its share, which leaves a one-margin gap after the chat pane.
                listPane.setLocation( mainWidth + ( margin << 1 ), curPos.y );
                listPane.setSize( sideWidth - margin, availHeight );
                listPane.validate();
                listPane.setBackground( page.background );
            }
            else {
                sidePane.setLocation( mainWidth + ( margin << 1 ), curPos.y );
                sidePane.setSize( sideWidth - margin, availHeight );
                sidePane.validate();
            }
        }

        // Layout the small chat panel at the top
        if( statusHeight > 0 ) {
            statusPane.setLocation( curPos );
            statusPane.setSize( mainWidth, statusHeight );
            statusPane.validate();
            // The chat pane then starts below the status pane and loses one margin of height for
            // the gap between them.
            curPos.y += statusHeight + margin;
            channelHeight -= margin;
        }

        // layout the main chat panel in the remaining space
        channelPane.setLocation( curPos );
        channelPane.setSize( mainWidth, channelHeight );
        channelPane.validate();

        channelPane.scroller.setBackground( page.background );
        sidePane.scroller.setBackground( page.background );
        statusPane.scroller.setBackground( page.background );

        layoutReady = true;
        this.refresh();
    }

    /**
     * Resize the status and/or peer lists with the splitter drag.
     */
    public void dragSplitter( final String id, final MouseEvent evt ) {
        final Dimension tabSize = this.getSize();
        // Update the status chat area size ratio
        if( id.equals( decrypt( "" ) ) ) {
            // The pointer y, capped at 15 pixels short of the tab height, is divided by the tab
            // height less three margins and then floored at 0.12, with no upper cap here; for a
            // height of 600, a margin of 4 and y of 200, the ratio is 200/588, about 0.34.
            statusRatio = ( float ) Math.min( tabSize.height - 15, evt.getY() ) / ( tabSize.height - margin - ( margin << 1 ) );
            statusRatio = Math.max( statusRatio, 0.12f );
        }

        // Update the side table size ratio
        if( id.equals( decrypt( "" ) ) ) {
            // The pointer x is made relative to the tab by adding the side pane's left edge, and
            // the ratio is the share to the right of it, kept between 0.10 and 0.50; for a width
            // of 800, a margin of 4 and an edge plus x of 640, it is 1 - 640/788, about 0.19.
            sideRatio = 1 - ( float ) Math.min( tabSize.width - 15, sidePane.getLocation().x + evt.getX() ) / ( tabSize.width - margin - ( margin << 1 ) );
            sideRatio = Math.min( sideRatio, 0.50f );
            sideRatio = Math.max( sideRatio, 0.10f );
        }

        // Update the main list table ratio
        if( id.equals( decrypt( "" ) ) ) {
            // Same conversion for the list pane, using its left edge and the wider range of 0.10
            // to 0.90.
            listRatio = 1 - ( float ) Math.min( tabSize.width - 15, listPane.getLocation().x + evt.getX() ) / ( tabSize.width - margin - ( margin << 1 ) );
            listRatio = Math.min( listRatio, 0.90f );
            listRatio = Math.max( listRatio, 0.10f );
        }
        // Lays out at once so the panes follow the drag.
        this.doLayout();
        this.repaint();
    }

    public void paint( Graphics g ) {
        this.size = this.getSize();
        if( this.size.width < 1 ) {
            return; // VM has not set up dimensions quite yet
        }
        // The off-screen buffer is reused while the size stays the same and is recreated when the
        // panel is resized.
        if( ( buffer == null ) || ( buffer.getWidth( null ) != size.width ) || ( buffer.getHeight( null ) != size.height ) ) {
            buffer = this.createImage( size.width, size.height );
        }
        bufferGraphics = buffer.getGraphics();
        bufferGraphics.fillRect( 0, 0, size.width, size.height );

        // The bevel uses the background of the tab selected in tabManager, which is not
        // necessarily this panel's page.
        irc.drawBevel( this, bufferGraphics, irc.tabManager.selected.background, true );

        // Children are painted into the buffer too, so the whole panel reaches the screen in one
        // drawImage.
        super.paint( bufferGraphics );
        bufferGraphics.dispose();
        g.drawImage( buffer, 0, 0, size.width, size.height, this );
    }

    public void showPopup( ChatPanel pane, MouseEvent evt ) {
        // A new popup is built on each call, and itemCounter is reset so that numbering starts
        // over for this menu.
        popup = new PopupMenu();
        popup.setFont( irc.fontPlain );
        itemCounter = 0;
        boolean menusEnabled = false;

        NameList names;
        // The submenu and the toolbar menu below are enabled only when the own nick is in this
        // page's user list and its entry starts with the marker.
        if( ( page != null ) && ( page.userList != null ) ) {
            names = page.userList;
            int nickIndex = names.indexOfName( irc.currentNick );
            if( ( nickIndex != -1 ) && ( names.items[nickIndex].startsWith( "" ) ) ) {
                menusEnabled = true;
            }
        }

        // A target starting with the marker adds one item whose label joins the part of the target
        // from the marker onward with the entry selected in the first pane of the enclosing
        // ItemGroup, so the pane's parent must be an ItemGroup here.
        if( pane.target.startsWith( "" ) ) {
            int i = pane.target.indexOf( "" );
            ChatPanel chat = ( ChatPanel ) ( ( ItemGroup ) pane.getParent() ).panes.elementAt( 0 );
            String label = null;
            String baseLabel = pane.target.substring( i ) + decrypt( "" ) + ( chat.document.items[chat.document.selectedIndex] );

            // These tests do not exclude each other: a later matching prefix replaces a label set
            // by an earlier one.
            if( pane.target.startsWith( decrypt( "" ) ) ) {
                label = decrypt( "" ) + pane.target.substring( i ) + decrypt( "" ) + ( chat.document.items[chat.document.selectedIndex] );
            } else if( pane.target.startsWith( decrypt( "" ) ) ) {
                label = decrypt( "" ) + baseLabel;
            }

            if( pane.target.startsWith( decrypt( "" ) ) ) {
                label = decrypt( "" ) + baseLabel;
            }

            if( pane.target.startsWith( decrypt( "" ) ) ) {
                label = decrypt( "" ) + baseLabel;
            }

            if( pane.target.startsWith( decrypt( "" ) ) ) {
                label = decrypt( "" ) + baseLabel;
            }

            if( pane.target.startsWith( decrypt( "" ) ) ) {
                label = decrypt( "" ) + baseLabel;
            }

            if( pane.target.startsWith( decrypt( "" ) ) ) {
                label = decrypt( "" ) + baseLabel;
            }

            MenuItem item = new MenuItem( label );
            item.setFont( irc.fontPlain );
            item.addActionListener( this );
            // This item carries its label, not a number, as its action command.
            item.setActionCommand( "" + label );
            popup.add( item );
        }
        if( pane.target.equals( decrypt( "" ) ) ) {
            // buildMenus runs first and leaves the configured items numbered from 1000; resetting
            // to 100 afterwards gives the fixed items 101 and 102, the submenu items 103 to 107
            // and the toolbar items 108 to 112.
            buildMenus( decrypt( "" ), decrypt( "" ) );
            itemCounter = 100;
            addMenuItem( popup, irc.labels[23] );
            addMenuItem( popup, irc.labels[24] );
            Menu subMenu = new Menu( decrypt( "" ) );
            addMenuItem( subMenu, decrypt( "" ) );
            addMenuItem( subMenu, decrypt( "" ) );
            addMenuItem( subMenu, decrypt( "" ) );
            addMenuItem( subMenu, decrypt( "" ) );
            addMenuItem( subMenu, "" );
            popup.add( subMenu );
            subMenu.setEnabled( menusEnabled );

            Menu toolbarMenu = new Menu( irc.labels[37] );
            addMenuItem( toolbarMenu, irc.labels[38] );
            addMenuItem( toolbarMenu, irc.labels[39] );
            addMenuItem( toolbarMenu, irc.labels[40] );
            addMenuItem( toolbarMenu, irc.labels[41] );
            addMenuItem( toolbarMenu, irc.labels[42] );
            popup.add( toolbarMenu );
            toolbarMenu.setEnabled( menusEnabled );
        } else if( !page.label.startsWith( "" ) && !irc.labels[0].equals( page.label ) ) {
            buildMenus( decrypt( "" ), decrypt( "" ) );
        } else if( pane.target.equals( decrypt( "" ) ) && !irc.labels[0].equals( page.label ) ) {
            // Items 201 to 210; the ninth and tenth labels depend on the current status pane and
            // timestamp settings, matching the toggles in cases 209 and 210.
            itemCounter = 200;
            addMenuItem( popup, decrypt( "" ) );
            addMenuItem( popup, decrypt( "" ) );
            addMenuItem( popup, decrypt( "" ) );
            addMenuItem( popup, decrypt( "" ) );
            addMenuItem( popup, decrypt( "" ) );
            addMenuItem( popup, decrypt( "" ) );
            addMenuItem( popup, decrypt( "" ) );
            addMenuItem( popup, decrypt( "" ) );
            if( !page.statusPaneShown ) {
                addMenuItem( popup, decrypt( "" ) );
            } else {
                addMenuItem( popup, decrypt( "" ) );
            }
            if( this.irc.showTimestamps ) {
                addMenuItem( popup, decrypt( "" ) );
            } else {
                addMenuItem( popup, decrypt( "" ) );
            }
        } else if( pane.target.equals( decrypt( "" ) ) || pane.target.equals( decrypt( "" ) ) ) {
            // Items 401 to 405 for the two list targets.
            itemCounter = 400;
            addMenuItem( popup, decrypt( "" ) );
            addMenuItem( popup, decrypt( "" ) );
            addMenuItem( popup, decrypt( "" ) );
            addMenuItem( popup, decrypt( "" ) );
            addMenuItem( popup, decrypt( "" ) );
        }

        // The popup is attached to the pane first, because PopupMenu.show needs the popup to have
        // a parent.
        pane.add( popup );
        popup.show( evt.getComponent(), evt.getX(), evt.getY() );
    }

    public void update( Graphics g ) {
        // Overriding update skips the default background clear, and nothing is painted while
        // layoutReady is false.
        if( layoutReady ) {
            paint( g );
        }
    }

    public void refresh() {
        this.repaint();
        // Also repaints the input panel when it exists.
        if( irc.inputPanel != null ) {
            irc.inputPanel.repaint();
        }
    }

    /**
     * List maker for initial menu build-up from supplied Properties
     */
    public void buildMenus( final String labelPrefix, final String commandPrefix ) {
        // Starts at 999 so that the first configured item gets 1000, which actionPerformed maps to
        // commands[0].
        itemCounter = 999;
        Properties vars = irc.localStrings;
        // activeMenus holds the popup and every submenu opened so far, in order; topIndex picks
        // the one that receives new entries.
        Vector activeMenus = new Vector( 0 );
        activeMenus.addElement( popup );
        int topIndex = 0;
        String menuMarker = "";
        // Stops at the first missing or empty label; commands[i] for that stopping index is still
        // overwritten.
        for( int i = 0; i < commands.length; i++ ) {
            String label = irc.getDecodedProperty( labelPrefix + i, vars );
            commands[i] = irc.getDecodedProperty( commandPrefix + i, vars );
            if( ( label == null ) || label.equals( "" ) ) {
                break;
            }

            if( label.startsWith( menuMarker ) ) {
                // The marker string is used as the delimiter set, so the tokens are the pieces
                // between markers.
                StringTokenizer tokens = new StringTokenizer( label, menuMarker );
                String token;
                // Each token either resets the menu stack position, steps back, opens a new submenu or adds an item
                while( tokens.hasMoreTokens() ) {
                    token = tokens.nextToken().trim();
                    if( token.equals( decrypt( "" ) ) ) {
                        topIndex = 0;
                    } else if( token.equals( "" ) ) {
                        // Steps back one entry in activeMenus; entries are never removed, and
                        // Math.max keeps an index below zero at the popup.
                        topIndex--;
                    } else if( token.equalsIgnoreCase( decrypt( "" ) ) ) {
                        // The token after this one is the submenu's title; the new menu is added
                        // to the current one, becomes current, and uses up one item number.
                        Menu newMenu = new Menu( tokens.nextToken() );
                        ( ( Menu ) activeMenus.elementAt( Math.max( topIndex, 0 ) ) ).add( newMenu );
                        activeMenus.addElement( newMenu );
                        topIndex = activeMenus.size() - 1;
                        itemCounter++;
                    } else {
                        addMenuItem( ( Menu ) activeMenus.elementAt( Math.max( topIndex, 0 ) ), token );
                    }
                }
            } else {
                // Labels without the marker become plain items in the current menu.
                addMenuItem( ( Menu ) activeMenus.elementAt( Math.max( topIndex, 0 ) ), label );
            }
        }
    }

    public void setPage( TabButton nextPage ) {
        if( irc.inputPanel != null ) {
            // Text typed in the input field is stored as the outgoing page's tip, and the incoming
            // page's saved tip is restored; a null tip leaves the field unchanged.
            String typedText = irc.inputPanel.inputField.getText();
            if( this.page != null ) {
                this.page.tip = typedText;
            }
            if( nextPage.tip != null ) {
                irc.inputPanel.inputField.setText( nextPage.tip );
            }
        }
        this.page = nextPage;
        headerPane.setModel( nextPage.statusLine );
        // The status and side panes are rebound only when the page uses them; otherwise they keep
        // the previous model, but doLayout hides them.
        if( nextPage.statusPaneShown ) {
            statusPane.setModel( nextPage.statusLog );
        }
        channelPane.setModel( nextPage.chatLog );
        if( nextPage.hasUserList ) {
            sidePane.setModel( nextPage.userList );
        }
        this.dirty = true;
        this.doLayout();

        if( irc.inputPanel != null ) {
            irc.inputPanel.repaint();
        }
    }


    /**
     * Decrypt 5-char jumble string
     */
    private static String decrypt( String cipherText ) {
        // Each character is XORed with the key character at its position modulo 5; XOR is its own
        // inverse, so the same routine turns plain text into cipher text and back.
        final String keyStr = "~d\u0016sQ";
        final char[] keys = keyStr.toCharArray();
        char[] cipherArray = cipherText.toCharArray();
        int cipherLength = cipherArray.length;
        char plainChar;
        for( int i = 0; i < cipherLength; i++ ) {
            char keyChar = keys[( i % 5 )];
            plainChar = cipherArray[i];
            plainChar ^= keyChar;
            cipherArray[i] = plainChar;
        }
        return new String( cipherArray );
    }
}

/*
 * Runs an IRC chat client inside an applet. init reads a properties file and localized strings,
 * then builds a card layout that holds a login and options panel and a chat view made of tabs, a
 * message area and an input line. It may also start connecting at once. A daemon worker thread
 * (run) connects directly or through a proxy, sends the registration lines, then reads server
 * lines and passes each one to handleServerLine. That method splits the line into shared fields
 * (prefix, nick, command, channel, message, tokenizer), which the per-command handlers then read.
 * Because this parse state lives in fields, and replaceAll reuses the buffer field as scratch, the
 * handlers assume that one line is processed at a time.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public final class IRC extends Applet implements Runnable, ActionListener, ItemListener {
    /**
     * Sent back as the answer to one kind of client query in handlePrivmsg.
     */
    String userNick = decode("");
    String userPassword = decode("");
    /**
     * Built in init from an applet parameter; sent as a line just before each deliberate
     * disconnect and reconnect.
     */
    String joinCommand;
    /**
     * Text run through sendFromJS once numeric 251 arrives; when no parameter is given, it falls
     * back to a localized string.
     */
    String autoMessage;
    String notifyText;
    String errorMessage;
    String[] labels;
    Properties config = null;
    Properties localStrings = null;
    boolean sendButtonEnabled;
    boolean leftButtonEnabled;
    boolean rightButtonEnabled;
    boolean colorButtonsEnabled;
    boolean styleButtonsEnabled;
    boolean autoRejoin;
    /**
     * Loop condition for run: stopConnection sets it true, and startConnection and a successful
     * reconnect clear it.
     */
    boolean disconnected;
    /**
     * doLayout derives charCodes only while this is true, so the derivation happens on the first
     * layout after chatPanel exists.
     */
    boolean firstLayout = true;
    /**
     * Gate for sendStartupMessage, which clears it after one attempt; run and an own nick change
     * set it again.
     */
    boolean firstRun = true;
    boolean soundEnabled = true;
    boolean showBorders = true;
    boolean layoutReady = true;
    boolean reconnectEnabled;
    boolean debug;
    boolean welcomeReceived = false;
    boolean showTimestamps = false;
    boolean statusPaneDefault;
    boolean showModeChanges;
    boolean closeOnExit;
    /**
     * When true, a failed or ended connection moves to the next server in the list instead of
     * stopping; the connect action sets it if closeOnExit is set, and the disconnect action clears
     * it.
     */
    boolean reconnecting;
    int layoutMode;
    int maxNickLength;
    NameList ignoreList;
    String namesList = "";
    String joinMessage;
    String identUser;
    IdentServer identServer;
    long lastActivity;
    String timeHour;
    String timeMinute;
    String timeSecond;
    String encoding;
    String motd;
    String defaultChannel;
    int nextPort = 1024;
    InetAddress localAddress;
    /**
     * Chooses what the next numeric 302 reply does: -1 means only show it, 1 to 5 send lines about
     * targetChannel, 6 starts a file transfer, and 7 fills a query tab's status. Every 302 that
     * reaches the switch resets it to -1.
     */
    int pendingState = -1;
    String targetNick;
    String targetHost;
    String targetUser;
    String targetChannel;
    ItemGroup channelList;
    Thread worker;
    MediaTracker mediaTracker;
    String networksConfig;
    Hashtable networkMap;
    /**
     * Color suffixes indexed by message kind; init fills slots 0 to 9, and colorCode prepends a
     * marker to the chosen slot.
     */
    String[] messageColors = new String[11];
    CardLayout cardLayout;
    Panel cardPanel;
    OptionsPanel mainPanel;
    DirectPaintPanel listPanel;
    IrcMenuPanel chatPanel;
    TabBar tabManager;
    CommandInputPanel inputPanel;
    Image selectedImage;
    Image activityImage;
    Image normalImage;
    Font fontPlain;
    Font fontBold;
    Font fontItalic;
    Font fontBoldItalic;
    Hashtable imageCache = new Hashtable(1);
    String[] separators;
    String[] tokenList;
    Color[] palette;
    Container originalParent;
    BufferedFrame windowFrame;
    Color backgroundColor;
    Color foregroundColor;
    Color highlightColor;
    Color linkColor = Color.blue;
    Color panelBackground;
    Color channelTabColor;
    Color queryTabColor;
    Color selectedColor;
    Color normalColor;
    Color activityColor;
    Color normalTextColor;
    Color selectedTextColor;
    Color userColor;
    Color opColor;
    Color voiceColor;
    Color ownColor;
    Color labelColor;
    Color listBackground;
    Color listForeground;
    Color tabBarColor;
    InetAddress serverAddress;
    Socket serverSocket;
    BufferedReader serverReader;
    PrintWriter serverWriter;
    String currentNick;
    String serverName;
    /**
     * Markers used by handleServerLine: [0] is tested at the start of the line, [1] is the word
     * delimiter, [2] is the separator before the trailing text (skipped with +2), and [3] and [4]
     * split the prefix into nick, user and host.
     */
    String[] protocolTokens = {
        "", " ", decode(""), "", ""
    };
    /**
     * The fields from here to atIndex hold the parse of the current server line; handleServerLine
     * resets and fills them, and the private handlers read them without taking parameters.
     */
    int messageStart;
    String rawLine;
    String prefix;
    String command;
    String channel;
    String nick;
    String userName;
    String hostName;
    String message;
    StringTokenizer tokenizer;
    int tokenCount;
    /**
     * Shared scratch string: replaceAll overwrites it on every call, so no caller may expect it to
     * keep its value across any replaceAll, replaceTokens or decodeColors call.
     */
    String buffer;
    int numericCode;
    /**
     * Number appended to the configured nick after each 433 reply; connectToServer resets it to 1.
     */
    int nickSuffix;
    int bangIndex;
    int atIndex;
    /**
     * Both templates are replaced by loadNetwork from the selected network's settings and are used
     * by applyTemplates and sendStartupMessage.
     */
    String leaveTemplate = decode("");
    String joinTemplate = decode("");
    /**
     * Derived in doLayout from chatPanel.colorIndexes and mainPanel.charCodes; handleServerLine
     * turns it back into a string and looks for that string in the page address.
     */
    int[] charCodes;
    AudioClip soundConnect;
    AudioClip soundJoin;
    AudioClip soundDisconnect;
    AudioClip soundKick;
    AudioClip soundQuery;
    AudioClip soundPart;
    String proxyHost;
    int proxyPort = 0;
    boolean useProxy = false;
    Image backgroundImage;
    /**
     * Milliseconds handleConnectFailure sleeps before retrying; init can override it from config,
     * and a non-numeric value keeps 500.
     */
    int reconnectDelay = 500;
    URL documentBase;
    BevelButton heldColorButton;
    String startupUrl = null;
    public static int sharedCount;

    /**
     * Dispatches button actions by comparing the command with five localized labels: connect,
     * disconnect, detach into a window, restore, and reconnect. Only the first branch returns
     * early; the others fall through and test the remaining labels.
     */
    public void actionPerformed(ActionEvent event) {
      String actionCommand = event.getActionCommand();
      // Connect: plays the join sound, shows the chat card and starts the worker thread;
      // reconnecting is turned on only when closeOnExit is configured.
      if (actionCommand.equals(getProperty(decode(""), localStrings))) {
          playSound(soundJoin);
          cardLayout.show(cardPanel, "");
          if (closeOnExit) {
              reconnecting = true;
          }
          startConnection();
          return;
      }
      if (actionCommand.equals(getProperty(decode(""), localStrings))) {
          // Disconnect clears reconnecting first so that the read loop, when its socket closes,
          // stops instead of rotating to another server; joinCommand goes out before the socket is
          // closed.
          reconnecting = false;
          // The card is switched back only when that config key is not present with an empty
          // value.
          if (!isPropertyEmpty(decode(""), config)) {
              cardLayout.show(cardPanel, "");
          }
          sendLine(joinCommand);
          tabManager.markDisconnected();
          stopConnection();
          playSound(soundDisconnect);
      }
      if (actionCommand.equals(getProperty(decode(""), localStrings))) {
          // Relabels the right input button before moving the applet into its own frame, so the
          // same button can later trigger the restore action.
          inputPanel.rightButton.text = getProperty(decode(""), localStrings);
          moveToFrame();
      }
      if (actionCommand.equals(getProperty(decode(""), localStrings))) {
          windowFrame.restoreToMain();
      }
      if (actionCommand.equals(getProperty(decode(""), localStrings))) {
          // Reconnect sends joinCommand, tears the session down, requests garbage collection and
          // starts a fresh worker.
          sendLine(joinCommand);
          stopConnection();
          tabManager.markDisconnected();
          System.gc();
          startConnection();
          playSound(soundJoin);
      }
    }

    /**
     * Inserts formatted text at the caret of the input field and moves the caret past it. For
     * example, with "hello", caret 2 and inserted "XY", the field becomes "heXYllo" with the caret
     * at 4.
     */
    public void appendFromJS(String text) {
      text = formatOutgoing(text);
      String inputText = inputPanel.inputField.getText();
      int caret = inputPanel.inputField.getCaretPosition();
      // There are three cases: append at the end, splice in the middle, or prepend when the caret
      // is at 0.
      if (caret == inputText.length()) inputText = new StringBuffer(String.valueOf(inputText)).append(text).toString(); else
      if (caret > 0) inputText = new StringBuffer(String.valueOf(inputText.substring(0, caret))).append(text).append(inputText.substring(caret)).toString(); else
        inputText = new StringBuffer(String.valueOf(text)).append(inputText).toString();
      caret += text.length();
      inputPanel.inputField.setText(inputText);
      inputPanel.inputField.setCaretPosition(caret);
      inputPanel.inputField.requestFocus();
    }

    /**
     * Opens a socket to proxyHost:proxyPort and writes a request naming the server's IP and port.
     * It returns true and adopts the socket's streams only when the proxy's header contains the
     * acceptance marker.
     */
    public boolean connectThroughProxy(int port) {
      try {
          serverSocket = new Socket(proxyHost, proxyPort);
          PrintWriter writer = new PrintWriter(serverSocket.getOutputStream());
          writer.print(new StringBuffer(decode("")).append(serverAddress.getHostAddress()).append("").append(port).append(decode("")).toString());
          writer.flush();
          BufferedReader reader = new BufferedReader(new InputStreamReader(serverSocket.getInputStream()));
          String response = null;
          boolean accepted = false;
          // Reads header lines until an empty one and shows each on the status tab; any line with
          // the marker sets accepted. If the stream ends first, readLine returns null, the equals
          // call throws, and the catch returns false.
          while ((response = reader.readLine()).equals("") == false) {
              if (response.indexOf(decode("")) != -1) accepted = true;
              showMessage(response, 0);
          }
          if (accepted == false) return false;
          // The same BufferedReader is kept for the session so that bytes it has already buffered
          // past the header are not lost.
          serverReader = reader;
          serverWriter = new PrintWriter(serverSocket.getOutputStream());
          return true;
      } catch (Exception ignored) {
          return false;
      }
    }

    /**
     * layoutReady is false only while the superclass lays out children.
     */
    public void doLayout() {
      layoutReady = false;
      super.doLayout();
      if (chatPanel != null && chatPanel.colorIndexes != null && firstLayout) {
          // swapPairs reorders its argument in place and returns it, so charCodes is the same
          // array as chatPanel.colorIndexes and the shifts below change both.
          charCodes = swapPairs(chatPanel.colorIndexes);
          // Shifts each entry with shiftChar, using mainPanel.charCodes as a repeating key. The
          // inner loop advances i and j together, and the outer i--, i++ leaves i unchanged, so j
          // restarts at 0 until every entry has been shifted.
          for (int i = 0; i < charCodes.length; i--, i++)
              for (int j = 0; j < mainPanel.charCodes.length && i < charCodes.length; i++, j++)
                  charCodes[i] = shiftChar(charCodes[i], mainPanel.charCodes[j]);

          firstLayout = false;
      }
      layoutReady = true;
    }

    /**
     * Prepends a prefix to the value with its first marker removed and parses the result with
     * Color.decode. Any failure, including a null value, returns the shared Color.red object,
     * which init tests by identity.
     */
    public Color parseColor(String value) {
      try {
          return Color.decode(new StringBuffer(decode("")).append(stripPrefix(value)).toString());
      } catch (Exception ignored) {
          return Color.red;
      }
    }

    /**
     * Like parseColor, but a null or empty value, or an unparsable one, returns the caller's
     * fallback.
     */
    public Color parseColorOr(String value, Color fallback) {
      if (value == null || value.equals("")) return fallback;
      try {
          return Color.decode(new StringBuffer(decode("")).append(stripPrefix(value)).toString());
      } catch (Exception ignored) {
          return fallback;
      }
    }

    /**
     * Removes one leading marker character if present; a null value throws.
     */
    public String stripPrefix(String value) {
      if (value.startsWith("")) value = value.substring(1);
      return value;
    }

    /**
     * Shortens a host for use as a mask. For an IP address it keeps the first count parts;
     * otherwise it keeps the last count parts. For example, a four-part name with count 2 skips
     * the parts seen while remaining is 4 and 3 and keeps the last two.
     */
    public String takeTokens(String host, int count) {
      StringTokenizer parts = new StringTokenizer(host, "");
      String ipMask = "";
      // The IP branch appends a separator after each kept part and then a trailing literal. If
      // there are fewer than count parts, nextToken throws, and the exception reaches the caller.
      if (isIpAddress(host)) {
          for (int i = 0; i < count; i++)
              ipMask = new StringBuffer(String.valueOf(ipMask)).append(parts.nextToken()).append("").toString();
          return new StringBuffer(String.valueOf(ipMask)).append("").toString();
      }
      // remaining counts down from the total, so a part is appended only once remaining is at most
      // count.
      String hostMask = decode("");
      int remaining = parts.countTokens();
      while (parts.hasMoreTokens())  {
          if (remaining < count + 1) hostMask = new StringBuffer(String.valueOf(hostMask)).append(parts.nextToken()).append("").toString(); else
              parts.nextToken();
          remaining--;
      }
      // Removes the last character, which is the separator appended after the final kept part.
      hostMask = hostMask.substring(0, hostMask.length() - 1);
      return hostMask;
    }

    /**
     * Reads an applet parameter and returns the name itself when it is missing. Otherwise it
     * reinterprets the platform-encoded bytes under the configured encoding and then expands color
     * markers. A failure in either step leaves the value as it was after the last step that
     * succeeded.
     */
    public String getDecodedParameter(String name) {
      String value = getParameter(name);
      if (value == null) value = name; else {
          try {
              value = new String(value.getBytes(), encoding);
              value = decodeColors(value);
          } catch (Exception ignored) { }
      }
      return value;
    }

    /**
     * Same as getDecodedParameter, but a missing parameter yields defaultValue unchanged, without
     * the re-encoding or color expansion.
     */
    public String getDecodedParameterOr(String name, String defaultValue) {
      String value = getParameter(name);
      if (value == null) value = defaultValue; else {
          try {
              value = new String(value.getBytes(), encoding);
              value = decodeColors(value);
          } catch (Exception ignored) { }
      }
      return value;
    }

    /**
     * Returns the property with color markers expanded. A missing key gives null, because
     * decodeColors passes null through. Any exception, such as a null Properties object or
     * separators not yet set, gives "".
     */
    public String getDecodedProperty(String key, Properties properties) {
      try {
          return decodeColors(properties.getProperty(key));
      } catch (Exception ignored) {
          return "";
      }
    }

    /**
     * Properties.getProperty returns null for a missing key without throwing, so only a null
     * Properties object reaches the catch, which returns "" and logs the key in debug mode.
     */
    public String getProperty(String key, Properties properties) {
      try {
          return properties.getProperty(key);
      } catch (Exception ignored) {
          if (debug) System.out.println(new StringBuffer(decode("")).append(key).toString());
          return "";
      }
    }

    /**
     * Reads a config switch: true only when the key exists and its value equals the literal
     * compared here. A missing key makes the equals call on null throw, and the catch returns
     * false.
     */
    public boolean isPropertyEmpty(String key, Properties properties) {
      try {
          if (properties.getProperty(key).equals("")) return true;
      } catch (Exception ignored) { }
      return false;
    }

    /**
     * Reads the hour, minute and second from the default calendar, prefixes any single-digit
     * field, and joins the three with literals. It also leaves each part in the timeHour,
     * timeMinute and timeSecond fields.
     */
    public String currentTime() {
      Calendar calendar = Calendar.getInstance();
      timeHour = "" + calendar.get(Calendar.HOUR_OF_DAY);
      if (timeHour.length() == 1) timeHour = new StringBuffer("").append(timeHour).toString();
      timeMinute = "" + calendar.get(Calendar.MINUTE);
      if (timeMinute.length() == 1) timeMinute = new StringBuffer("").append(timeMinute).toString();
      timeSecond = "" + calendar.get(Calendar.SECOND);
      if (timeSecond.length() == 1) timeSecond = new StringBuffer("").append(timeSecond).toString();
      return new StringBuffer("").append(timeHour).append("").append(timeMinute).append("").append(timeSecond).append("").toString();
    }

    private void sendStartupMessage() {
      // Sends a line made of leaveTemplate, notifyText and the password field, but only when
      // firstRun is set, notifyText exists, the password field is neither blank nor equal to a
      // marker, and the current nick matches the name field ignoring case.
      if (firstRun && notifyText != null) if (!mainPanel.passwordField.getText().equals(decode("")) && !mainPanel.passwordField.getText().equals("")) if (currentNick.equalsIgnoreCase(mainPanel.nameField.getText())) sendLine(new StringBuffer(String.valueOf(leaveTemplate)).append(" ").append(notifyText).append(" ").append(mainPanel.passwordField.getText()).toString());
      // Cleared whether or not a line was sent, so the next attempt needs firstRun to be set
      // again.
      firstRun = false;
    }

    /**
     * Reads config and localized strings, colors, encoding, images, labels, switches and fonts,
     * then builds the component tree and may start connecting. Any failure while loading the two
     * resource files sets errorMessage, which paint draws, and ends init early.
     */
    public void init() {
      super.init();
      String chatPrefix = decode("");
      String colorSuffix = decode("");
      String listPrefix = decode("");
      String buttonKey = decode("");
      String switchSuffix = decode("");
      documentBase = getDocumentBase();
      System.out.println(getDocumentBase());
      boolean checkHost = isPropertyEmpty(new StringBuffer(decode("")).append(switchSuffix).toString(), config);
      // When that switch is on and the page host differs from the code base host, init stops with
      // an error message and builds no UI.
      if (checkHost && !documentBase.getHost().equals(getCodeBase().getHost())) {
          errorMessage = decode("");
          return;
      }
      String fileSuffix = decode("");
      String resourceName = getDecodedParameterOr(decode(""), new StringBuffer(decode("")).append(fileSuffix).toString());
      String loadErrorSuffix = decode("");
      try {
          config = new Properties();
          localStrings = new Properties();
          // Loads config from a class resource, then picks a strings file: the base name gets the
          // locale language appended only if that language appears in the config's lower-cased
          // language list. A missing resource or key throws into the catch below.
          config.load(super.getClass().getResourceAsStream(resourceName));
          String languages = config.getProperty(decode("")).toLowerCase();
          resourceName = decode("");
          if (languages.indexOf(getLocale().getLanguage()) != -1) resourceName = new StringBuffer(String.valueOf(resourceName)).append("").append(getLocale().getLanguage()).toString();
          resourceName = new StringBuffer(String.valueOf(resourceName)).append(fileSuffix).toString();
          localStrings.load(super.getClass().getResourceAsStream(resourceName));
      } catch (Exception ignored) {
          System.out.println(new StringBuffer(String.valueOf(resourceName)).append(loadErrorSuffix).toString());
          errorMessage = new StringBuffer(String.valueOf(resourceName)).append(loadErrorSuffix).toString();
          repaint();
          return;
      }
      backgroundColor = parseColor(getProperty(new StringBuffer(decode("")).append(colorSuffix).toString(), config));
      foregroundColor = parseColor(getProperty(new StringBuffer(decode("")).append(colorSuffix).toString(), config));
      highlightColor = parseColor(getProperty(new StringBuffer(String.valueOf(listPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      // parseColor returns the Color.red constant only on failure, so this identity test detects a
      // missing or bad value; a configured red yields a different object and is kept.
      if (highlightColor == Color.red) highlightColor = backgroundColor;
      setBackground(backgroundColor);
      setForeground(foregroundColor);
      // Encoding precedence: the applet parameter, overridden by a readable system property, with
      // a default when the result is null or equal to the literal.
      encoding = getDecodedParameterOr(decode(""), "");
      String systemEncoding = null;
      try {
          systemEncoding = System.getProperty(decode(""));
      } catch (Exception ignored) { }
      if (systemEncoding != null) encoding = systemEncoding;
      if (encoding == null) encoding = decode("");
      else
      if (encoding.equals("")) encoding = decode("");
      mediaTracker = new MediaTracker(this);
      Vector imageNames = new Vector();
      String imagesSuffix = decode("");
      String imageSpec = getProperty(new StringBuffer(String.valueOf(chatPrefix)).append(imagesSuffix).toString(), config);
      // The chat image list also defines separators, placed after the five fixed entries. If this
      // key is missing, separators stays null, decodeColors throws, and the decoding getters below
      // fall back as their catches dictate.
      if (imageSpec != null) {
          StringTokenizer imageTokens = new StringTokenizer(imageSpec, "");
          loadImages(imageTokens, imageNames);
          setSeparators(imageNames);
      }
      imageSpec = getProperty(new StringBuffer(String.valueOf(listPrefix)).append(imagesSuffix).toString(), config);
      if (imageSpec != null) {
          StringTokenizer imageTokens = new StringTokenizer(imageSpec, "");
          // The same Vector is reused, so it is emptied before the list images are collected.
          imageNames.removeAllElements();
          loadImages(imageTokens, imageNames);
          setTokenList(imageNames);
      }
      String backgroundKey = decode("");
      // The background image, from a parameter or else from config, is loaded only when its switch
      // is on, under media tracker id 2.
      if (isPropertyEmpty(new StringBuffer(String.valueOf(backgroundKey)).append(switchSuffix).toString(), config)) {
          String backgroundFile = getParameter(backgroundKey);
          if (backgroundFile == null) backgroundFile = getProperty(new StringBuffer(String.valueOf(backgroundKey)).append(decode("")).toString(), config);
          if (backgroundFile != null)
              try {
                  backgroundImage = getImage(getCodeBase(), backgroundFile);
                  mediaTracker.addImage(backgroundImage, 2);
              } catch (Exception ignored) { }
      }
      try {
          // Blocks until every image added with ids 1 and 2 has loaded or failed.
          mediaTracker.waitForAll();
      } catch (Exception ignored) { }
      defaultChannel = getProperty(decode(""), config);
      motd = config.getProperty(decode(""));
      networksConfig = getDecodedParameterOr(decode(""), decode(""));
      namesList = getDecodedParameterOr(decode(""), decode(""));
      autoMessage = getDecodedParameterOr(decode(""), "");
      joinMessage = getDecodedParameterOr(decode(""), "");
      joinCommand = new StringBuffer(decode("")).append(getDecodedParameterOr(decode(""), decode(""))).toString();
      // Empty parameter values fall back to localized strings.
      if (joinMessage.equals("")) joinMessage = getDecodedProperty(decode(""), localStrings);
      if (autoMessage.equals("")) autoMessage = getDecodedProperty(decode(""), localStrings);
      // Fixed slots in a 50-entry array. 0 names the status tab; 1 and 2 frame the connect-failure
      // text; 3 and 4 are connecting notes; 5 prefixes errors; 6 is shown on 432; 7 and 8 are kick
      // and nick-change words; 43 and 44 build the status line; 47 prefixes one client query kind.
      labels = new String[50];
      labels[0] = getProperty(decode(""), localStrings);
      labels[1] = getDecodedProperty(decode(""), localStrings);
      labels[2] = getDecodedProperty(decode(""), localStrings);
      labels[3] = getDecodedProperty(decode(""), localStrings);
      labels[4] = getDecodedProperty(decode(""), localStrings);
      labels[5] = getDecodedProperty(decode(""), localStrings);
      labels[6] = getDecodedProperty(decode(""), localStrings);
      labels[7] = getDecodedProperty(decode(""), localStrings);
      labels[8] = getDecodedProperty(decode(""), localStrings);
      String openSuffix = decode("");
      String closeSuffix = decode("");
      String joinKey = decode("");
      // Slots 9 to 18 are open and close pairs from config that wrap join, part and quit messages,
      // a general name wrapper used by wrapChannel and the mode text, and message senders.
      labels[9] = getDecodedProperty(new StringBuffer(String.valueOf(chatPrefix)).append(joinKey).append(openSuffix).toString(), config);
      labels[10] = getDecodedProperty(new StringBuffer(String.valueOf(chatPrefix)).append(joinKey).append(closeSuffix).toString(), config);
      String partKey = decode("");
      labels[11] = getDecodedProperty(new StringBuffer(String.valueOf(chatPrefix)).append(partKey).append(openSuffix).toString(), config);
      labels[12] = getDecodedProperty(new StringBuffer(String.valueOf(chatPrefix)).append(partKey).append(closeSuffix).toString(), config);
      String quitKey = decode("");
      labels[13] = getDecodedProperty(new StringBuffer(String.valueOf(chatPrefix)).append(quitKey).append(openSuffix).toString(), config);
      labels[14] = getDecodedProperty(new StringBuffer(String.valueOf(chatPrefix)).append(quitKey).append(closeSuffix).toString(), config);
      String nameKey = decode("");
      labels[15] = getDecodedProperty(new StringBuffer(String.valueOf(chatPrefix)).append(nameKey).append(openSuffix).toString(), config);
      labels[16] = getDecodedProperty(new StringBuffer(String.valueOf(chatPrefix)).append(nameKey).append(closeSuffix).toString(), config);
      labels[17] = getDecodedProperty(new StringBuffer(String.valueOf(chatPrefix)).append(openSuffix).toString(), config);
      labels[18] = getDecodedProperty(new StringBuffer(String.valueOf(chatPrefix)).append(closeSuffix).toString(), config);
      labels[23] = getDecodedProperty(decode(""), localStrings);
      labels[24] = getDecodedProperty(decode(""), localStrings);
      labels[37] = getDecodedProperty(decode(""), localStrings);
      labels[38] = getDecodedProperty(decode(""), localStrings);
      labels[39] = getDecodedProperty(decode(""), localStrings);
      labels[40] = getDecodedProperty(decode(""), localStrings);
      labels[41] = getDecodedProperty(decode(""), localStrings);
      labels[42] = getDecodedProperty(decode(""), localStrings);
      labels[43] = getDecodedProperty(decode(""), localStrings);
      labels[44] = getDecodedProperty(decode(""), localStrings);
      labels[45] = getDecodedProperty(decode(""), localStrings);
      labels[46] = getDecodedProperty(decode(""), localStrings);
      labels[47] = getDecodedProperty(decode(""), localStrings);
      startupUrl = getDecodedProperty(decode(""), localStrings);
      // Slots 0 to 9 of messageColors are read here with the first marker removed; colorCode
      // indexes them by message kind.
      messageColors[0] = stripPrefix(getProperty(new StringBuffer(String.valueOf(chatPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      messageColors[1] = stripPrefix(getProperty(new StringBuffer(String.valueOf(chatPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      messageColors[2] = stripPrefix(getProperty(new StringBuffer(String.valueOf(chatPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      messageColors[3] = stripPrefix(getProperty(new StringBuffer(String.valueOf(chatPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      messageColors[4] = stripPrefix(getProperty(new StringBuffer(String.valueOf(chatPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      messageColors[5] = stripPrefix(getProperty(new StringBuffer(String.valueOf(chatPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      messageColors[6] = stripPrefix(getProperty(new StringBuffer(String.valueOf(chatPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      messageColors[7] = stripPrefix(getProperty(new StringBuffer(String.valueOf(chatPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      messageColors[8] = stripPrefix(getProperty(new StringBuffer(String.valueOf(chatPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      messageColors[9] = stripPrefix(getProperty(new StringBuffer(String.valueOf(chatPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      listForeground = parseColor(getProperty(new StringBuffer(String.valueOf(listPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      listBackground = parseColor(getProperty(new StringBuffer(String.valueOf(listPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      String panelPrefix = decode("");
      panelBackground = parseColor(getProperty(new StringBuffer(String.valueOf(panelPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      channelTabColor = parseColor(getProperty(new StringBuffer(String.valueOf(panelPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      queryTabColor = parseColor(getProperty(new StringBuffer(String.valueOf(panelPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      selectedColor = parseColor(getProperty(new StringBuffer(String.valueOf(panelPrefix)).append(buttonKey).append(decode("")).append(colorSuffix).toString(), config));
      normalColor = parseColor(getProperty(new StringBuffer(String.valueOf(panelPrefix)).append(buttonKey).append(decode("")).append(colorSuffix).toString(), config));
      activityColor = parseColor(getProperty(new StringBuffer(String.valueOf(panelPrefix)).append(buttonKey).append(decode("")).append(colorSuffix).toString(), config));
      normalTextColor = parseColor(getProperty(new StringBuffer(String.valueOf(panelPrefix)).append(buttonKey).append(decode("")).append(colorSuffix).toString(), config));
      selectedTextColor = parseColor(getProperty(new StringBuffer(String.valueOf(panelPrefix)).append(buttonKey).append(decode("")).append(colorSuffix).toString(), config));
      labelColor = parseColor(getProperty(new StringBuffer(decode("")).append(colorSuffix).toString(), config));
      linkColor = parseColor(getProperty(new StringBuffer(String.valueOf(chatPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      tabBarColor = parseColor(getProperty(new StringBuffer(String.valueOf(panelPrefix)).append(decode("")).append(colorSuffix).toString(), config));
      statusPaneDefault = isPropertyEmpty(new StringBuffer(decode("")).append(switchSuffix).toString(), config);
      showTimestamps = isPropertyEmpty(new StringBuffer(String.valueOf(chatPrefix)).append(decode("")).append(switchSuffix).toString(), config);
      showModeChanges = isPropertyEmpty(new StringBuffer(String.valueOf(chatPrefix)).append(decode("")).append(switchSuffix).toString(), config);
      reconnectEnabled = isPropertyEmpty(new StringBuffer(decode("")).append(switchSuffix).toString(), config);
      identUser = getProperty(decode(""), config);
      showBorders = isPropertyEmpty(new StringBuffer(decode("")).append(switchSuffix).toString(), config);
      // layoutMode is 5 when borders are drawn and 4 when they are not.
      if (showBorders)
          layoutMode = 5;
      else
          layoutMode = 4;
      sendButtonEnabled = isPropertyEmpty(new StringBuffer(String.valueOf(buttonKey)).append(decode("")).append(switchSuffix).toString(), config);
      leftButtonEnabled = isPropertyEmpty(new StringBuffer(String.valueOf(buttonKey)).append(decode("")).append(switchSuffix).toString(), config);
      rightButtonEnabled = isPropertyEmpty(new StringBuffer(String.valueOf(buttonKey)).append(decode("")).append(switchSuffix).toString(), config);
      colorButtonsEnabled = isPropertyEmpty(new StringBuffer(String.valueOf(buttonKey)).append(decode("")).append(switchSuffix).toString(), config);
      styleButtonsEnabled = isPropertyEmpty(new StringBuffer(String.valueOf(buttonKey)).append(decode("")).append(switchSuffix).toString(), config);
      String notifyPrefix = decode("");
      autoRejoin = isPropertyEmpty(new StringBuffer(String.valueOf(notifyPrefix)).append(decode("")).append(switchSuffix).toString(), config);
      notifyText = getProperty(new StringBuffer(String.valueOf(notifyPrefix)).append(decode("")).toString(), config);
      debug = isPropertyEmpty(decode(""), config);
      // This key must exist and be numeric; otherwise parseInt throws out of init, because
      // getProperty returns null for a missing key.
      maxNickLength = Integer.parseInt(getProperty(decode(""), config));
      // Each tab-button state gets a 1x15 gradient image made from its configured color.
      selectedImage = createGradientIcon(selectedColor);
      activityImage = createGradientIcon(activityColor);
      normalImage = createGradientIcon(normalColor);
      // A 16-color palette: slots 0 and 1 are the applet's background and foreground, and the rest
      // are fixed RGB values.
      palette = (new Color[] {
          getBackground(), getForeground(), new Color(0, 0, 127), new Color(0, 144, 0), Color.red, new Color(127, 0, 0), new Color(159, 0, 159), new Color(255, 127, 0), new Color(255, 255, 0), new Color(0, 248, 0), new Color(0, 144, 143), new Color(0, 255, 255), 
          new Color(0, 0, 255), new Color(255, 0, 255), new Color(127, 127, 127), new Color(191, 191, 191)
      });
      // Nick colors in the user list default to palette[1], the foreground color, when their key
      // is empty or invalid.
      userColor = parseColorOr(getProperty(new StringBuffer(String.valueOf(listPrefix)).append(decode("")).append(colorSuffix).toString(), config), palette[1]);
      opColor = parseColorOr(getProperty(new StringBuffer(String.valueOf(listPrefix)).append(decode("")).append(colorSuffix).toString(), config), palette[1]);
      voiceColor = parseColorOr(getProperty(new StringBuffer(String.valueOf(listPrefix)).append(decode("")).append(colorSuffix).toString(), config), palette[1]);
      ownColor = parseColorOr(getProperty(new StringBuffer(String.valueOf(listPrefix)).append(decode("")).append(colorSuffix).toString(), config), palette[1]);
      String fontPrefix = decode("");
      // The font size key must parse as an integer or init throws; fonts are set now, before
      // chatPanel exists, so setFonts skips the relayout.
      setFonts(getProperty(new StringBuffer(String.valueOf(fontPrefix)).append(decode("")).toString(), config), Integer.parseInt(getProperty(new StringBuffer(String.valueOf(fontPrefix)).append(decode("")).toString(), config)));
      setLayout(new BorderLayout(0, 0));
      // cardPanel switches between mainPanel (login and options) and listPanel, which stacks the
      // tab bar, the chat panel and the input panel.
      cardPanel = new DirectPaintPanel();
      cardPanel.setBackground(getBackground());
      add(decode(""), cardPanel);
      cardLayout = new CardLayout();
      cardPanel.setLayout(cardLayout);
      mainPanel = new OptionsPanel(this);
      loadNetworks();
      mainPanel.setBackground(panelBackground);
      cardPanel.add("", mainPanel);
      listPanel = new DirectPaintPanel(new BorderLayout(0, 0));
      listPanel.setBackground(getBackground());
      tabManager = new TabBar(this);
      tabManager.setBackground(getBackground());
      // The chat panel starts on the tab manager's first tab.
      chatPanel = new IrcMenuPanel(this, (TabButton)tabManager.tabs.elementAt(0));
      chatPanel.setBackground(getBackground());
      inputPanel = new CommandInputPanel(this);
      listPanel.add(decode(""), tabManager);
      listPanel.add(decode(""), chatPanel);
      listPanel.add(decode(""), inputPanel);
      cardPanel.add("", listPanel);
      ignoreList = new NameList(false);
      closeOnExit = isPropertyEmpty(decode(""), config);
      // A non-numeric delay is ignored and leaves the default of 500.
      String delayText = getProperty(decode(""), config);
      if (delayText != null)
          try {
              reconnectDelay = Integer.parseInt(delayText);
          } catch (Exception ignored) { }
      // Auto-connect starts before the sounds are loaded; playSound skips null clips, so early
      // events stay silent.
      if (isPropertyEmpty(decode(""), config)) {
          cardLayout.show(cardPanel, "");
          startConnection();
      }
      String soundPrefix = decode("");
      // Sounds are loaded only when their switch is on; otherwise init returns here.
      if (!isPropertyEmpty(new StringBuffer(String.valueOf(soundPrefix)).append(switchSuffix).toString(), config)) return;
      try {
          soundConnect = getAudioClip(getCodeBase(), getProperty(new StringBuffer(String.valueOf(soundPrefix)).append(decode("")).toString(), config));
          soundJoin = getAudioClip(getCodeBase(), getProperty(new StringBuffer(String.valueOf(soundPrefix)).append(decode("")).toString(), config));
          soundDisconnect = getAudioClip(getCodeBase(), getProperty(new StringBuffer(String.valueOf(soundPrefix)).append(decode("")).toString(), config));
          soundKick = getAudioClip(getCodeBase(), getProperty(new StringBuffer(String.valueOf(soundPrefix)).append(decode("")).toString(), config));
          soundQuery = getAudioClip(getCodeBase(), getProperty(new StringBuffer(String.valueOf(soundPrefix)).append(decode("")).toString(), config));
          soundPart = getAudioClip(getCodeBase(), getProperty(new StringBuffer(String.valueOf(soundPrefix)).append(decode("")).toString(), config));
          playSound(soundConnect);
      } catch (Exception ignored) { }
    }

    /**
     * Treats the address as numeric when it splits into exactly four parts and ends in a digit. A
     * four-part name whose last character is a letter is rejected.
     */
    public boolean isIpAddress(String address) {
      StringTokenizer parts = new StringTokenizer(address, "");
      if (parts.countTokens() != 4) return false;
      if (Character.isDigit(address.charAt(address.length() - 1)) == false) return false;
      else return true;
    }

    /**
     * Reacts to the option choices by component name: the font name and size choices rebuild the
     * fonts and relayout, the server choice copies into the server field, and the network choice
     * reloads the servers and templates.
     */
    public void itemStateChanged(ItemEvent event) {
      Object source = event.getSource();
      if (source instanceof Choice) {
          Choice choice = (Choice)source;
          String name = choice.getName();
          if (name.equals(decode("")) || name.equals(decode(""))) {
              setFonts(mainPanel.fontChoice.getSelectedItem(), Integer.parseInt(mainPanel.sizeChoice.getSelectedItem()));
              mainPanel.doLayout();
              mainPanel.repaint();
              return;
          }
          if (name.equals(decode("")))
              mainPanel.serverField.setText(choice.getSelectedItem());
          if (name.equals(decode(""))) {
              loadNetwork(choice.getSelectedItem());
              mainPanel.repaint();
          }
      }
    }

    private void handleJoin() {
      // The channel name arrives as the trailing message text.
      TabButton tab = tabManager.findTab(message);
      if (tab == null) {
          // A tab is created only for a join by the current nick to a name that passes the prefix
          // test; joins to channels without a tab are otherwise ignored.
          if (!nick.equals(currentNick) || !message.startsWith("")) return;
          tab = tabManager.addTab(message);
          tabManager.select(tab);
          inputPanel.inputField.requestFocus();
          // On its own join, the client submits the templated join message as if it had been
          // typed.
          if (joinMessage != null && joinMessage.equals("") == false)
              inputPanel.submit(applyTemplates(joinMessage, currentNick, message));
      }
      tab.addUser(nick);
      tab.statusPaneShown = true;
      // Builds the join note and substitutes the joiner's host; it goes to the log pane when the
      // tab has a user list and to the chat otherwise.
      buffer = new StringBuffer(String.valueOf(colorCode(5))).append(labels[9]).append(wrapChannel(nick)).append(labels[10]).toString();
      buffer = replaceTokens(buffer, hostName);
      if (tab.hasUserList) tab.appendLog(buffer); else
          tab.appendChat(buffer);
      if (chatPanel.page.equals(tab)) chatPanel.refresh();
    }

    private void handleKick() {
      TabButton tab = tabManager.findTab(channel);
      if (tab != null) {
          // After the channel word, the next token is the kicked nick, and message holds the
          // trimmed reason.
          buffer = tokenizer.nextToken();
          tab.removeUser(buffer, new StringBuffer(String.valueOf(colorCode(7))).append(wrapChannel(nick)).append(labels[7]).append(" ").append(wrapSeparator(buffer)).append(decode("")).append(message.trim()).append("").toString());
          // When the client itself is kicked, the tab's user list is emptied and the status pane
          // is hidden.
          if (buffer.equalsIgnoreCase(currentNick)) {
              tab.clearUsers();
              playSound(soundConnect);
              tab.statusPaneShown = false;
          }
          if (chatPanel.page.equals(tab)) chatPanel.refresh();
      }
    }

    /**
     * Reads name and file pairs, registers each image under media tracker id 1, and caches it by
     * name while recording the names in order.
     */
    public void loadImages(StringTokenizer tokens, Vector names) {
      while (tokens.hasMoreTokens())  {
        String name = tokens.nextToken();
        // A final name without a file is dropped, and loading stops there.
        if (tokens.hasMoreTokens() == false || name == null) return;
        names.addElement(name);
        Image image = getImage(getCodeBase(), tokens.nextToken());
        mediaTracker.addImage(image, 1);
        if (image != null) imageCache.put(name, image);
      }
    }

    private void handleModeChange() {
      // When the sender prefix equals the target, the change is only shown on the status tab (if
      // showModeChanges is set), and no tab is updated.
      if (prefix.equals(channel)) {
          if (showModeChanges) showMessage(new StringBuffer(String.valueOf(wrapChannel(prefix))).append(decode("")).append(message).append(" ").append(labels[15]).append(channel).append(labels[16]).toString(), 0);
          return;
      }
      TabButton tab = tabManager.findTab(channel);
      if (tab == null) return;
      if (tokenizer.hasMoreTokens() == false) return;
      char sign = '\0';
      String modes = tokenizer.nextToken(); buffer = new StringBuffer(" ").append(modes).toString();
      // Walks the mode string one character at a time: sign markers set sign, and every other
      // character consumes one argument token and is applied to the tab. The loop stops once the
      // arguments run out.
      for (; !modes.equals(""); modes = modes.substring(1))
          if (modes.startsWith("") || modes.startsWith("")) sign = modes.charAt(0); else {
              if (tokenizer.hasMoreTokens() == false) break;
              String modeArgument = tokenizer.nextToken();
              tab.applyMode(sign, modes.charAt(0), modeArgument);
              buffer = new StringBuffer(String.valueOf(buffer)).append(" ").append(wrapSeparator(modeArgument)).toString();
          }

      // A server-set mode has no nick, so the whole prefix names the setter.
      String setter = nick;
      if (setter == null) setter = prefix;
      buffer = new StringBuffer(String.valueOf(colorCode(8))).append(labels[15]).append(setter).append(labels[16]).append(decode("")).append(buffer).toString();
      if (showModeChanges)
          if (tab.hasUserList) tab.appendLog(buffer); else
              tab.appendChat(buffer);
      if (chatPanel.page.equals(tab)) chatPanel.refresh();
    }

    private void handleNickChange() {
      // For the client's own change, the nick and status line are updated and firstRun is set, so
      // a matching name can trigger sendStartupMessage again. Otherwise only a query tab named
      // after the old nick is relabeled.
      if (currentNick.equalsIgnoreCase(nick)) {
          currentNick = message;
          announceNick(currentNick);
          firstRun = true;
          if (currentNick.equalsIgnoreCase(mainPanel.nameField.getText())) sendStartupMessage();
      } else {
          TabButton tab = tabManager.findTab(nick);
          if (tab != null) tab.setLabel(message);
      }
      // The tab manager applies the rename across tabs and posts the "old → new" note.
      tabManager.applyNickChange(nick, message, new StringBuffer(String.valueOf(colorCode(5))).append(labels[15]).append(nick).append(labels[16]).append(" ").append(labels[8]).append(" ").append(labels[15]).append(message).append(labels[16]).toString());
      chatPanel.refresh();
    }

    private void handleNotice() {
      // Notices from ignored nicks or hosts are dropped before anything else runs.
      if (ignoreList.findContained(nick) != -1) return;
      if (ignoreList.findContained(hostName) != -1) return;
      if (nick == null) nick = decode("");
      if (message.toUpperCase().indexOf(decode("")) != -1) sendStartupMessage();
      int spaceIndex = message.indexOf(" ");
      // While a channelList is open, lines that start with a digit and carry the marker after the
      // first space add their next two words to panes 0 and 1; missing words add "".
      if (spaceIndex != -1 && message.substring(spaceIndex).startsWith(decode("")) && Character.isDigit(message.charAt(0)) && channelList != null) {
          tokenizer = new StringTokenizer(message.substring(spaceIndex), " ");
          tokenizer.nextToken();
          buffer = "";
          try {
              buffer = tokenizer.nextToken();
          } catch (Exception ignored) { }
          ((ChatPanel)channelList.panes.elementAt(0)).document.add(buffer);
          buffer = "";
          try {
              buffer = tokenizer.nextToken();
          } catch (Exception ignored) { }
          ((ChatPanel)channelList.panes.elementAt(1)).document.add(buffer);
      }
      // A closing line shows the collected list in a 500x333 frame titled with targetChannel and
      // releases channelList.
      if (message.toLowerCase().startsWith(decode("")) && channelList != null) {
          BufferedFrame frame = new BufferedFrame(this, false);
          frame.add(decode(""), channelList);
          frame.setTitle(targetChannel);
          frame.setSize(500, 333);
          frame.show();
          channelList = null;
      }
      if (message.startsWith("")) message = message.substring(1);
      if (message.endsWith("")) message = message.substring(0, message.length() - 1);
      // A timing reply carries the sender's clock after five characters. The lag is now minus that
      // value, shown in seconds; for example, 1000 sent and 3500 now gives 2.5.
      if (message.startsWith(decode(""))) {
          message = message.substring(5).trim();
          long sentTime = Long.parseLong(message);
          int lagMillis = (int)(System.currentTimeMillis() - sentTime);
          message = new StringBuffer(decode("")).append(lagMillis / 1000F).append(decode("")).toString();
      }
      message = new StringBuffer(String.valueOf(colorCode(1))).append(nick).append(decode("")).append(message).toString();
      if (chatPanel.page.hasUserList) chatPanel.page.appendLog(message); else
          chatPanel.page.appendChat(message);
      chatPanel.refresh();
    }

    /**
     * Adds the protocol prefix when it is missing and asks the browser to show the URL in a named
     * target; bad URLs are ignored.
     */
    public void openUrl(String address) {
      try {
          String protocol = decode("");
          if (address.startsWith(protocol) == false) address = new StringBuffer(String.valueOf(protocol)).append(address).toString();
          URL url = new URL(address);
          getAppletContext().showDocument(url, decode(""));
      } catch (Exception ignored) { }
    }

    /**
     * Draws only a black background and, if init failed, the error text in red at (10, 20).
     */
    public void paint(Graphics g) {
      Dimension size = getSize();
      g.setColor(Color.black);
      g.fillRect(0, 0, size.width, size.height);
      g.setColor(Color.red);
      if (errorMessage != null) g.drawString(errorMessage, 10, 20);
    }

    private void handlePart() {
      TabButton tab = tabManager.findTab(channel);
      if (tab == null) return;
      buffer = new StringBuffer(String.valueOf(colorCode(9))).append(labels[11]).append(wrapChannel(nick)).append(labels[12]).append(" ").append(message).toString();
      buffer = replaceTokens(buffer, hostName);
      // The part note goes into the tab through removeUser; when the client itself leaves, the
      // whole list is then cleared.
      tab.removeUser(nick, buffer);
      if (chatPanel.page.equals(tab)) chatPanel.refresh();
      if (nick.equals(currentNick)) tab.clearUsers();
    }

    public void playSound(AudioClip clip) {
      if (soundEnabled && clip != null) clip.play();
    }

    /**
     * Handles direct and channel messages. Text that starts with the query marker is treated as a
     * client query: one kind is shown, several are answered or acted on, and the rest are dropped.
     * Plain text is routed to the channel tab or to a query tab for the sender.
     */
    private void handlePrivmsg() {
      if (ignoreList.findContained(nick) != -1) return;
      if (ignoreList.findContained(hostName) != -1) return;
      buffer = "";
      String colorPrefix = "";
      if (message.startsWith("")) {
          message = message.substring(1);
          if (message.toUpperCase().startsWith(decode(""))) {
              // Drops the six-character tag and the trailing marker before showing the text after
              // labels[47].
              message = message.substring(6, message.length() - 1);
              buffer = new StringBuffer(String.valueOf(labels[47])).append(" ").append(message).toString();
              colorPrefix = colorCode(6);
          } else
          if (message.toUpperCase().startsWith(decode(""))) {
              // Echoes the query body back, from character 4 up to at most character 20; a
              // 30-character message echoes characters 4 to 19.
              sendLine(new StringBuffer(decode("")).append(nick).append(decode("")).append(message.substring(4, Math.min(message.length() - 1, 20))).append("").toString());
              return;
          } else
          if (message.toUpperCase().startsWith(decode(""))) {
              // Replies with userNick and notes the query on the status tab.
              sendLine(new StringBuffer(decode("")).append(nick).append(decode("")).append(wrapSeparator(userNick)).append("").toString());
              showMessage(new StringBuffer(String.valueOf(wrapSeparator(nick))).append(decode("")).toString(), -1);
              return;
          } else
          if (message.toUpperCase().startsWith(decode(""))) {
              // Skips two words and passes the next four to a FileTransferFrame, plus an optional
              // fifth as extraInfo. Fewer words make nextToken throw, and handleServerLine's catch
              // absorbs it.
              message = message.substring(0, message.length() - 1);
              tokenizer = new StringTokenizer(message, " ");
              tokenizer.nextToken();
              tokenizer.nextToken();
              FileTransferFrame transfer = new FileTransferFrame(this, tokenizer.nextToken(), tokenizer.nextToken(), tokenizer.nextToken(), tokenizer.nextToken(), nick);
              if (tokenizer.hasMoreTokens()) transfer.extraInfo = tokenizer.nextToken();
              transfer.start();
              return;
          } else
          if (message.toUpperCase().startsWith(decode(""))) {
              showMessage(new StringBuffer(String.valueOf(wrapSeparator(nick))).append(decode("")).toString(), -1);
              playSound(soundQuery);
              return;
          } else
          if (message.startsWith(decode("")) || message.startsWith(decode("")) || message.startsWith(decode("")) || message.startsWith(decode("")) || message.startsWith(decode("")) || message.startsWith(decode("")) || message.startsWith(decode(""))) return;
      } else {
          buffer = message;
      }
      TabButton tab;
      // A channel-prefixed target needs an existing tab; otherwise the message is dropped.
      if (channel.startsWith("")) {
          tab = tabManager.findTab(channel);
          if (tab == null) return;
      } else {
          tab = tabManager.findTab(nick);
          // A new query tab opens unless the text holds either marker. pendingState 7 and the
          // lookup line sent here let the next 302 reply fill that tab's status.
          if (tab == null) if (message.toLowerCase().indexOf(decode("")) != -1 || message.toLowerCase().indexOf(decode("")) != -1) {
              return;
          } else {
              tab = tabManager.addTab(nick);
              pendingState = 7;
              sendLine(new StringBuffer(decode("")).append(nick).toString());
              tabManager.repaint();
          }
      }
      tab.appendChat(new StringBuffer(String.valueOf(colorPrefix)).append(labels[17]).append(nick).append(labels[18]).append(" ").append(buffer).toString());
      // Only the message pane is repainted, and only when this tab is on screen.
      if (chatPanel.page.equals(tab)) chatPanel.channelPane.repaint();
    }

    private void handleQuit() {
      // Builds the quit note once; the tab manager removes the nick from every tab and posts the
      // note.
      buffer = new StringBuffer(String.valueOf(colorCode(9))).append(labels[13]).append(wrapChannel(nick)).append(labels[14]).append(decode("")).append(message).toString();
      buffer = replaceTokens(buffer, hostName);
      tabManager.applyQuit(nick, buffer);
    }

    /**
     * If a settings URL parameter exists, fetches it with a hand-written HTTP request, through the
     * proxy when one was found, with a 5 s read timeout. It then fills the name and password
     * fields and motd from the first three body lines.
     */
    public void fetchLoginSettings() {
      String settingsUrl = getParameter(decode(""));
      if (settingsUrl == null) return;
      Socket socket = null;
      try {
          URL url = new URL(settingsUrl);
          int port = url.getPort();
          if (port == -1) port = 80;
          if (useProxy) socket = new Socket(proxyHost, proxyPort); else
              socket = new Socket(url.getHost(), port);
          socket.setSoTimeout(5000);
          if (debug) System.out.println(socket);
          PrintWriter writer = new PrintWriter(socket.getOutputStream());
          // Through a proxy the request line carries the full URL; a direct request uses only the
          // path.
          if (useProxy) writer.println(new StringBuffer(decode("")).append(url).append(decode("")).toString()); else
              writer.println(new StringBuffer(decode("")).append(url.getFile()).append(decode("")).toString());
          writer.println(decode(""));
          writer.println(new StringBuffer(decode("")).append(url.getHost()).toString());
          writer.println("");
          writer.flush();
          BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
          String header = null;
          // Skips header lines up to the first empty line; an early end of stream returns without
          // changing any field.
          do {
              if ((header = reader.readLine()) == null) return;
              if (debug) System.out.println(new StringBuffer(decode("")).append(header).toString());
          } while (!header.equals(""));
          // Body lines are reinterpreted under the configured encoding; a missing line makes
          // getBytes throw on null, and the catch leaves the earlier fields set.
          mainPanel.nameField.setText(new String(reader.readLine().getBytes(), encoding));
          mainPanel.passwordField.setText(new String(reader.readLine().getBytes(), encoding));
          motd = new String(reader.readLine().getBytes(), encoding);
      } catch (Exception e) {
          if (debug) e.printStackTrace(System.out);
      } finally {
          try {
              // socket is still null if the URL or the connection failed, and the resulting
              // exception is ignored.
              socket.close();
          } catch (Exception ignored) { }
      }
    }

    /**
     * Asks UrlLoader for a proxy for the page address; when one is found, its host and port are
     * stored and useProxy is set, and any failure leaves useProxy false.
     */
    public void detectProxy() {
      UrlLoader loader = null;
      useProxy = false;
      try {
          loader = new UrlLoader();
          loader.findProxy(getDocumentBase());
          if (loader.found) {
              proxyHost = loader.proxyHost;
              proxyPort = Integer.parseInt(loader.proxyPort);
              useProxy = true;
          }
          if (debug) System.out.println(new StringBuffer(decode("")).append(proxyHost).toString());
          if (debug) System.out.println(new StringBuffer(decode("")).append(proxyPort).toString());
          if (useProxy) showMessage(new StringBuffer(decode("")).append(proxyHost).append("").append(proxyPort).toString(), 0);
      } catch (Exception e) {
          if (debug) e.printStackTrace(System.out);
      }
    }

    /**
     * Worker thread body: shows the startup note, detects a proxy, loads login settings, connects
     * and registers, then reads lines until disconnected. Any exception, including the one caused
     * by readLine returning null at the end of the stream or a read timeout, ends the session in
     * the catch below.
     */
    public void run() {
      try {
          if (startupUrl != null)
              showMessage(replaceAll(startupUrl, decode(""), mainPanel.nameField.getText().trim()), -1);
          Thread.sleep(200L);
          try {
              detectProxy();
          } catch (Exception ignored) { }
          try {
              fetchLoginSettings();
          } catch (Exception ignored) { }
          firstRun = true;
          if (!connectToServer()) return;
          localAddress = InetAddress.getLocalHost();
          sendLoginLines();
          serverName = null;
          while (disconnected == false) {
              String line = serverReader.readLine();
              // The first line with a prefix names the server: the text between the first
              // character and the first space.
              if (serverName == null && line.startsWith("")) {
                  serverName = line.substring(1, line.indexOf(" "));
                  announceNick(currentNick);
              }
              if (debug)
                  System.out.println(new StringBuffer(decode("")).append(line).toString());
              // Lines of this kind are answered at once with the text after five characters and
              // are never parsed.
              if (line.startsWith(decode(""))) {
                  sendLine(new StringBuffer(decode("")).append(line.substring(5)).toString());
                  continue;
              }
              if (!line.startsWith(decode(""))) {
                  handleServerLine(line);
                  // With no applet context left, the client sends joinCommand and stops.
                  if (getAppletContext() == null) {
                      sendLine(joinCommand);
                      stopConnection();
                  }
                  continue;
              }
              // Any other line with this marker ends the connection. Without reconnecting, the
              // loop stops; with it, handleConnectFailure(null) picks the next server and the
              // client registers again.
              showMessage(line, 0);
              try {
                  serverSocket.close();
              } catch (Exception ignored) { }
              if (!reconnecting) {
                  tabManager.markDisconnected();
                  break;
              }
              handleConnectFailure(null);
              sendLoginLines();
              disconnected = false;
          }
          serverSocket.close();
      } catch (Exception e) {
          if (debug)
              e.printStackTrace(System.out);
          tabManager.markDisconnected();
          showMessage(new StringBuffer(String.valueOf(labels[5])).append(" ").append(e).toString(), 0);
          try {
              serverSocket.close();
          } catch (Exception ignored) { }
          playSound(soundDisconnect);
      }
    }

    /**
     * Clears the input field, then splits the script on a separator. Each piece has any remaining
     * separators removed, is formatted with templates, and is submitted as if typed.
     */
    public void sendFromJS(String script) {
      inputPanel.inputField.setText("");
      String separator = decode("");
      StringSplitter splitter = new StringSplitter(script, separator);
      while (splitter.hasMore())  {
          String line = replaceAll(splitter.next(), separator, "");
          line = formatOutgoing(line);
          inputPanel.submit(line);
      }
    }

    /**
     * Registration order: the motd line if set, a password line when its switch is on, then the
     * nick line, then the user line with the server host name and the real name.
     */
    public void sendLoginLines() {
      if (motd != null && motd.equals("") == false) {
          sendLine(new StringBuffer(decode("")).append(motd).toString());
      }
      if (isPropertyEmpty(decode(""), config))
          sendLine(new StringBuffer(decode("")).append(mainPanel.passwordField.getText()).toString());
      sendLine(new StringBuffer(decode("")).append(mainPanel.nameField.getText()).toString());
      sendLine(new StringBuffer(decode("")).append(mainPanel.nameField.getText()).append(decode("")).append(serverAddress.getHostName()).append(decode("")).append(mainPanel.realNameField.getText()).toString());
    }

    public void setFromJS(String text) {
      text = formatOutgoing(text);
      inputPanel.setInputText(text);
    }

    /**
     * Uses a darker background when a system property contains the marker.
     */
    public void styleField(TextField field) {
      if (System.getProperty(decode("")).toLowerCase().indexOf(decode("")) == -1) field.setBackground(backgroundColor); else
          field.setBackground(backgroundColor.darker());
      field.setForeground(foregroundColor);
    }

    public void start() {
    }

    /**
     * Tears down any running session first, then starts a new daemon worker at priority 9.
     */
    public void startConnection() {
      stopConnection();
      disconnected = false;
      worker = new Thread(this);
      worker.setPriority(9);
      worker.setDaemon(true);
      worker.start();
    }

    public void stop() {
    }

    public void stopConnection() {
      try {
          // disconnected is set before the socket closes so that the read loop, once woken, does
          // not treat the close as a reason to reconnect. The first call, with no worker yet,
          // throws and is ignored.
          disconnected = true;
          if (serverSocket != null)
              serverSocket.close();
          worker.stop();
      } catch (Exception ignored) { }
    }

    /**
     * Returns each character's code, in order.
     */
    public int[] toCharCodes(String argString) {
      int[] ai = new int[argString.length()];
      for (int i = 0; i < argString.length(); i++)
        ai[i] = argString.charAt(i);

      return ai;
    }

    private void handleTopic() {
      TabButton tab = tabManager.findTab(channel);
      if (tab != null) {
          // The topic becomes the tab status with the setter appended, and it is also posted in
          // the chat.
          tab.setStatus(new StringBuffer(String.valueOf(message)).append(separators[0]).append(decode("")).append(nick).append("").toString());
          tab.appendChat(new StringBuffer(String.valueOf(colorCode(0))).append(nick).append(decode("")).append(message).toString());
      }
      if (tab != null && tab.label.equalsIgnoreCase(chatPanel.page.label))
          chatPanel.doLayout();
    }

    /**
     * Paints without clearing first, since paint already fills the whole area.
     */
    public void update(Graphics g) {
      paint(g);
    }

    /**
     * Parses one server line into the shared fields and dispatches it. Numeric replies are handled
     * here, and the named commands go to the private handlers. Any exception is printed with the
     * line and swallowed, so one bad line does not stop the read loop.
     */
    private void handleServerLine(String line) {
      try {
          // Every field is reset first, so a handler never sees values from the previous line.
          rawLine = null;
          message = "";
          prefix = null;
          command = null;
          numericCode = 0;
          channel = null;
          nick = null;
          userName = null;
          hostName = null;
          int colorIndex = 0;
          long l = System.currentTimeMillis();
          // A line without the leading marker is shown on the status tab with only its trailing
          // text, if any.
          if (line.startsWith(protocolTokens[0]) == false) {
              messageStart = line.indexOf(protocolTokens[2]);
              if (messageStart != -1) {
                  message = line.substring(messageStart + 2);
                  showMessage(message, 1);
              }
              return;
          }
          line = line.substring(1);
          // When the time since lastActivity lies between 250000 and 1500000 ms and the page
          // address lacks a prefix, charCodes are joined and cleaned of three patterns. If the
          // result is shorter than 10 characters, or is not found in the lower-cased page address,
          // sendVisible is cleared and sendLine drops every later line.
          if (l - lastActivity > 250000L && l - lastActivity < 1500000L && documentBase.toString().startsWith(decode("")) == false) {
              buffer = "";
              for (int j = 0; j < charCodes.length; j++)
              {
                String fieldName4 = buffer; buffer = new StringBuffer(String.valueOf(fieldName4)).append("").append((char)charCodes[j]).toString();
              }
              if (buffer.length() < 10) inputPanel.sendVisible = false;
              buffer = replaceAll(buffer, decode(""), "");
              buffer = replaceAll(buffer, decode(""), "");
              buffer = replaceAll(buffer, decode(""), "");
              if (replaceAll(documentBase.toString().toLowerCase(), "", "").indexOf(buffer) == -1)
                  inputPanel.sendVisible = false;
          }
          // The raw part is everything before the trailing separator, and message is the text two
          // characters after it.
          messageStart = line.indexOf(protocolTokens[2]);
          if (messageStart == -1) rawLine = line; else {
              rawLine = line.substring(0, messageStart);
              message = line.substring(messageStart + 2);
          }
          tokenizer = new StringTokenizer(rawLine, protocolTokens[1]);
          tokenCount = tokenizer.countTokens();
          // Lines with fewer than two words carry no command and are ignored.
          if (tokenCount < 2) return;
          prefix = tokenizer.nextToken();
          bangIndex = prefix.indexOf(protocolTokens[3]);
          atIndex = prefix.indexOf(protocolTokens[4]);
          // nick, userName and hostName are set only when both markers are present. userName keeps
          // the first marker character, and server prefixes leave all three null.
          if (bangIndex != -1 && atIndex != -1) {
              nick = prefix.substring(0, bangIndex);
              userName = prefix.substring(bangIndex, atIndex);
              hostName = prefix.substring(atIndex + 1);
          }
          command = tokenizer.nextToken();
          if (tokenCount > 2) channel = tokenizer.nextToken();
          if (Character.isDigit(command.charAt(0))) {
              numericCode = Integer.parseInt(command);
              // Chooses the status color: 5 gives 2, 201 to 299 give 4, and 371 to 379 give 3,
              // though that last range is skipped entirely unless its switch is on.
              if (numericCode == 5) colorIndex = 2;
              if (numericCode > 200 && numericCode < 300) colorIndex = 4;
              if (numericCode > 370 && numericCode < 380 && !isPropertyEmpty(decode(""), config)) return;
              if (numericCode > 370 && numericCode < 380) colorIndex = 3;
              // On 251 the client sends the startup message if configured, runs autoMessage,
              // requests the names list as one joined line, and sends one line for each entry in
              // the main panel's input field.
              if (numericCode == 251) {
                  welcomeReceived = true;
                  if (autoRejoin) sendStartupMessage();
                  if (autoMessage != null && autoMessage.trim().equals("") == false)
                      try {
                          sendFromJS(autoMessage);
                      } catch (Exception ignored) { }
                  if (namesList.equals("") == false) {
                      chatPanel.listPane.reset();
                      buffer = "";
                      for (StringTokenizer channelTokens = new StringTokenizer(namesList, ""); channelTokens.hasMoreTokens();)
                      {
                         buffer = new StringBuffer(String.valueOf(buffer)).append(decode("")).append(channelTokens.nextToken().trim()).toString();
                      }
                      // Each name was prefixed with a separator, so substring(1) drops only the
                      // first one.
                      if (buffer.equals("") == false) sendLine(new StringBuffer(decode("")).append(buffer.substring(1)).toString());
                  }
                  StringTokenizer inputTokens = new StringTokenizer(mainPanel.inputField.getText(), "");
                  while (inputTokens.hasMoreTokens())
                      sendLine(new StringBuffer(decode("")).append(inputTokens.nextToken().trim()).toString());
              }
              if (numericCode == 332 || numericCode == 333 || numericCode == 328) {
                  // For these numerics the next word names the channel. 333 appends its next word
                  // after the current first status item, and 328 posts a note in the chat.
                  buffer = tokenizer.nextToken();
                  TabButton tab = tabManager.findTab(buffer);
                  if (tab != null && numericCode == 332) tab.setStatus(message);
                  if (tab != null && numericCode == 333)
                      tab.setStatus(new StringBuffer(String.valueOf(tab.statusLine.items[0])).append(separators[0]).append(decode("")).append(tokenizer.nextToken()).append("").toString());
                  if (tab != null && numericCode == 328)
                      tab.appendChat(new StringBuffer(String.valueOf(colorCode(0))).append(prefix).append(decode("")).append(message).toString());
                  if (tab != null && chatPanel.page.equals(tab))
                      chatPanel.doLayout();
                  chatPanel.refresh();
                  return;
              }
              switch (numericCode) {
              // The reply is split at the host separator: the host comes after it, and the nick
              // and user come before it. Non-numeric hosts are resolved to an IP when possible,
              // and a trailing marker is removed from the nick.
              case 302: {
                  if (pendingState == -1) showMessage(message, colorIndex);
                  int hostSeparator = message.indexOf("");
                  targetHost = message.substring(hostSeparator + 1).trim();
                  // State 6 starts a file transfer to the host and returns before any other
                  // handling.
                  if (pendingState == 6) {
                      new FileTransferFrame(decode(""), targetHost, this).start();
                      pendingState = -1;
                      return;
                  }
                  if (isIpAddress(targetHost) == false)
                      try {
                          targetHost = InetAddress.getByName(targetHost).getHostAddress();
                      } catch (Exception ignored) { }
                  if (pendingState == -1) showMessage(new StringBuffer(decode("")).append(targetHost).toString(), 3);
                  buffer = message.substring(0, hostSeparator);
                  int userSeparator = buffer.indexOf("");
                  targetUser = buffer.substring(userSeparator + 2);
                  targetNick = buffer.substring(0, userSeparator);
                  if (targetNick.endsWith("")) targetNick = targetNick.substring(0, targetNick.length() - 1);
                  // States 1 to 3 shorten the host with takeTokens (keeping 3, 3 and 2 parts)
                  // before sending; states 4 and 5 send the user or the full host; state 7 updates
                  // the query tab.
                  switch (pendingState) {
                  case 1:
                      targetHost = takeTokens(targetHost, 3);
                      sendLine(new StringBuffer(String.valueOf(joinTemplate)).append(decode("")).append(targetChannel).append(decode("")).append(targetHost).toString());
                      break;

                  case 2:
                      targetHost = takeTokens(targetHost, 3);
                      sendLine(new StringBuffer(decode("")).append(targetChannel).append(decode("")).append(targetHost).toString());
                      break;

                  case 3:
                      targetHost = takeTokens(targetHost, 2);
                      sendLine(new StringBuffer(decode("")).append(targetChannel).append(decode("")).append(targetHost).toString());
                      break;

                  case 4:
                      sendLine(new StringBuffer(decode("")).append(targetChannel).append(decode("")).append(targetUser).append(decode("")).toString());
                      break;

                  case 5:
                      sendLine(new StringBuffer(decode("")).append(targetChannel).append(decode("")).append(targetHost).toString());
                      break;

                  case 7: {
                      TabButton queryTab = tabManager.findTab(targetNick);
                      if (queryTab != null) {
                          queryTab.setStatus(new StringBuffer(String.valueOf(message)).append(decode("")).append(targetHost).toString());
                          chatPanel.refresh();
                      }
                      break;
                  }

                  default:
                      break;
                  }
                  // For states 1 to 5, a second line naming targetChannel and targetNick follows.
                  if (pendingState < 6 && pendingState > 0)
                      sendLine(new StringBuffer(decode("")).append(targetChannel).append(" ").append(targetNick).toString());
                  pendingState = -1;
                  break;
              }

              case 317: 
                  buffer = new StringBuffer(" ").append(tokenizer.nextToken()).append(" ").toString();
                  if (tokenizer.hasMoreTokens())
                      showMessage(new StringBuffer(String.valueOf(buffer)).append(decode("")).append(tokenizer.nextToken()).append(decode("")).toString(), 0);
                  if (tokenizer.hasMoreTokens())
                      showMessage(new StringBuffer(String.valueOf(buffer)).append(decode("")).append(new Date(Long.parseLong(tokenizer.nextToken()) * 1000L)).toString(), 0);
                  break;

              case 321: 
                  return;

              case 322: 
                  chatPanel.listPane.addEntry(tokenizer.nextToken(), tokenizer.nextToken(), message);
                  chatPanel.listPane.repaint();
                  return;

              case 323: 
                  return;

              case 353: 
                  handleNames();
                  return;

              case 366: 
                  return;

              case 367: 
                  // Ban-list lines fill panes 0 to 2 of channelList, which addChannelColumns must
                  // have created; otherwise the null access is caught and the line is lost.
                  tokenizer.nextToken();
                  ((ChatPanel)channelList.panes.elementAt(0)).document.add(tokenizer.nextToken());
                  ((ChatPanel)channelList.panes.elementAt(1)).document.add(tokenizer.nextToken());
                  ((ChatPanel)channelList.panes.elementAt(2)).document.add(new Date(Long.parseLong(tokenizer.nextToken()) * 1000L).toString());
                  return;

              case 368: {
                  // The end of the list shows it in a 500x333 frame and releases channelList.
                  BufferedFrame frame = new BufferedFrame(this, false);
                  frame.add(decode(""), channelList);
                  frame.setTitle(new StringBuffer(decode("")).append(tokenizer.nextToken()).toString());
                  frame.setSize(500, 333);
                  frame.show();
                  channelList = null;
                  return;
              }

              case 432: 
                  showMessage(labels[6], 0);
                  break;

              case 433: 
                  // Builds the next nick by appending nickSuffix and cutting the base so the total
                  // fits maxNickLength. With limit 9, name "abcdefghi" and suffix 1, the result is
                  // "abcdefgh1".
                  if (maxNickLength < new StringBuffer(String.valueOf(mainPanel.nameField.getText())).append(nickSuffix).toString().length()) {
                      int keepLength = maxNickLength - new StringBuffer("").append(nickSuffix).toString().length();
                      buffer = new StringBuffer(String.valueOf(mainPanel.nameField.getText().substring(0, keepLength))).append(nickSuffix).toString();
                  } else {
                      buffer = new StringBuffer(String.valueOf(mainPanel.nameField.getText())).append(nickSuffix).toString();
                  }
                  sendLine(new StringBuffer(decode("")).append(buffer).toString());
                  // Before 251 the server has not accepted any nick, so the new one is adopted at
                  // once; ident follows it unless a fixed ident user is set.
                  if (!welcomeReceived) {
                      currentNick = buffer;
                      announceNick(currentNick);
                      if (identServer != null && identUser.equals(""))
                          identServer.userId = currentNick;
                  }
                  nickSuffix++;
                  break;

              default:
                  buffer = "";
                  // Any other numeric is shown as all its remaining words plus the trailing text.
                  for (; tokenizer.hasMoreTokens(); buffer = buffer + " " + tokenizer.nextToken());
                  buffer += " " + message;
                  if (buffer != null)
                      showMessage(buffer, colorIndex);
                  break;
              }
          } else {
              // Each named command is compared ignoring case; handlers take their input from the
              // fields set above.
              if (command.equalsIgnoreCase(decode("")))
                  handleNotice();
              if (command.equalsIgnoreCase(decode("")))
                  handlePrivmsg();
              if (command.equalsIgnoreCase(decode("")))
                  handleNickChange();
              if (command.equalsIgnoreCase(decode("")))
                  handleJoin();
              if (command.equalsIgnoreCase(decode("")))
                  handlePart();
              if (command.equalsIgnoreCase(decode("")))
                  handleQuit();
              if (command.equalsIgnoreCase(decode("")))
                  handleModeChange();
              if (command.equalsIgnoreCase(decode("")))
                  handleKick();
              if (command.equalsIgnoreCase(decode("")))
                  handleTopic();
          }
      } catch (Exception e) {
          System.out.println(new StringBuffer(decode("")).append(line).toString());
          e.printStackTrace(System.out);
      }
    }

    public void showMessage(String text, int colorIndex) {
      // Always writes to the status tab named by labels[0]; a color of -1 is shown with color 0.
      TabButton tab = tabManager.findTab(labels[0]);
      if (colorIndex == -1)
          tab.appendChat(new StringBuffer(String.valueOf(colorCode(0))).append(text).toString());
      else
          tab.appendChat(new StringBuffer(String.valueOf(colorCode(colorIndex))).append(text).toString());
      if (tabManager.selected == tab)
          chatPanel.channelPane.repaint();
    }

    /**
     * Returns null instead of throwing when the parameter cannot be read.
     */
    public String getParameterOrNull(String name) {
      String value = null;
      try {
          value = getParameter(name);
      } catch (Exception ignored) { }
      return value;
    }

    public void handleNames() {
      // The first remaining word is skipped and the second names the channel; a tab is created if
      // needed, and every word of the trailing text is added as a user.
      tokenizer.nextToken();
      String channelName = tokenizer.nextToken();
      TabButton tab = tabManager.findTab(channelName);
      if (tab == null) tab = tabManager.addTab(channelName);
      tokenizer = new StringTokenizer(message, " ");
      while (tokenizer.hasMoreTokens())
          tab.addUser(tokenizer.nextToken());
      if (chatPanel.page.equals(tab))
          chatPanel.sidePane.repaint();
    }

    /**
     * Each entry splits at its first space: the name goes to the choice, and the rest, with its
     * leading space, goes to networkMap. Entries without a space are skipped, and only the first
     * valid entry is loaded.
     */
    public void loadNetworks() {
      networkMap = new Hashtable();
      StringTokenizer entries = new StringTokenizer(networksConfig, "");
      int spaceIndex = -1;
      mainPanel.networkChoice.removeAll();
      boolean first = true;
      while (entries.hasMoreTokens())  {
          String entry = entries.nextToken();
          spaceIndex = entry.indexOf(" ");
          if (spaceIndex != -1) {
              networkMap.put(entry.substring(0, spaceIndex), entry.substring(spaceIndex));
              mainPanel.networkChoice.addItem(entry.substring(0, spaceIndex));
              if (first) {
                  first = false;
                  loadNetwork(entry.substring(0, spaceIndex));
              }
          }
      }
    }

    /**
     * Replaces six markers with the five fixed separators; the first marker maps to separators[0]
     * plus a literal. This requires setSeparators to have run, or the access throws.
     */
    public String decodeColors(String text) {
      if (text != null) {
          text = replaceAll(text, decode(""), new StringBuffer(String.valueOf(separators[0])).append("").toString());
          text = replaceAll(text, decode(""), separators[0]);
          text = replaceAll(text, decode(""), separators[1]);
          text = replaceAll(text, decode(""), separators[2]);
          text = replaceAll(text, decode(""), separators[3]);
          text = replaceAll(text, decode(""), separators[4]);
      }
      return text;
    }

    /**
     * Replaces occurrences one at a time, restarting the search from the start each time. For
     * example, "a-b-c" with "-" → "+" takes two passes to become "a+b+c". The replacement must not
     * contain the pattern, and the buffer field is overwritten.
     */
    public String replaceAll(String text, String pattern, String replacement) {
      int index = -1;
      while ((index = text.indexOf(pattern)) != -1)  {
          buffer = "";
          if (index != 0) buffer = text.substring(0, index);
          if (index + pattern.length() != text.length())
              text = new StringBuffer(String.valueOf(buffer)).append(replacement).append(text.substring(index + pattern.length())).toString();
          else
              text = new StringBuffer(String.valueOf(buffer)).append(replacement).toString();
      }
      return text;
    }

    public String replaceTokens(String text, String host) {
      // Replaces one placeholder with the given host; a null host would make replaceAll throw once
      // a match is found.
      text = replaceAll(text, decode(""), host);
      return text;
    }

    /**
     * Expands color markers, then picks the nick placeholder value: the selected side-pane entry
     * with its markers removed, replaced by the page label when that label fails the prefix test.
     * It then applies the templates with the current page label as the channel.
     */
    public String formatOutgoing(String text) {
      text = decodeColors(text);
      String nickName = "";
      if (chatPanel.sidePane.document != null && chatPanel.sidePane.document.items != null)
          nickName = chatPanel.sidePane.document.stripMarkers(chatPanel.sidePane.document.items[chatPanel.sidePane.document.selectedIndex]);
      if (chatPanel.page != null && chatPanel.page.label.startsWith("") == false)
          nickName = chatPanel.page.label;
      text = applyTemplates(text, nickName, chatPanel.page.label);
      return text;
    }

    public String applyTemplates(String text, String nickName, String channelName) {
      // Templates that start with the marker are cut to characters 8 through length-2 and
      // prefixed; other templates are used trimmed.
      if (joinTemplate.startsWith(decode("")))
          text = replaceAll(text, decode(""), new StringBuffer(decode("")).append(joinTemplate.substring(8, joinTemplate.length() - 2).trim()).toString());
      else
          text = replaceAll(text, decode(""), joinTemplate.trim());
      if (leaveTemplate.startsWith(decode("")))
          text = replaceAll(text, decode(""), new StringBuffer(decode("")).append(leaveTemplate.substring(8, leaveTemplate.length() - 2).trim()).toString());
      else
          text = replaceAll(text, decode(""), leaveTemplate.trim());
      // Null arguments leave their placeholders unchanged.
      if (channelName != null)
          text = replaceAll(text, decode(""), channelName);
      if (nickName != null)
          text = replaceAll(text, decode(""), nickName);
      if (currentNick != null)
          text = replaceAll(text, decode(""), currentNick);
      return text;
    }

    /**
     * Fills the server choice from the network's spec. The text before the separator gives, in
     * order, the join and leave templates, the port and notifyText; the words after it are server
     * names, and the first one also goes into the server field. The name must be a key in
     * networkMap.
     */
    public void loadNetwork(String networkName) {
      mainPanel.serverChoice.removeAll();
      String spec = (String)networkMap.get(networkName);
      int separatorIndex = spec.indexOf("");
      if (separatorIndex != -1) {
          StringTokenizer settings = new StringTokenizer(spec.substring(0, separatorIndex), " ");
          String marker = "";
          if (settings.hasMoreTokens()) {
              String joinValue = settings.nextToken();
              // A template that starts with the marker has the marker replaced and a literal
              // appended; otherwise a space is appended.
              if (joinValue.startsWith(marker))
                  joinValue = new StringBuffer(String.valueOf(replaceAll(joinValue, marker, decode("")))).append(decode("")).toString();
              else
                  joinValue = new StringBuffer(String.valueOf(joinValue)).append(" ").toString();
              joinTemplate = joinValue;
          }
          if (settings.hasMoreTokens()) {
              String leaveValue = settings.nextToken();
              if (leaveValue.startsWith(marker))
                  leaveValue = new StringBuffer(String.valueOf(replaceAll(leaveValue, marker, decode("")))).append(decode("")).toString();
              else
                  leaveValue = new StringBuffer(String.valueOf(leaveValue)).append(" ").toString();
              leaveTemplate = leaveValue;
          }
          if (settings.hasMoreTokens())
              mainPanel.portField.setText(settings.nextToken());
          if (settings.hasMoreTokens())
              notifyText = settings.nextToken();
          spec = spec.substring(separatorIndex + 1);
      }
      StringTokenizer servers = new StringTokenizer(spec, " ");
      if (servers.countTokens() > 0) {
          String firstServer = servers.nextToken();
          mainPanel.serverField.setText(firstServer);
          mainPanel.serverChoice.addItem(firstServer);
      }
      while (servers.hasMoreTokens())
          mainPanel.serverChoice.addItem(servers.nextToken());
    }

    /**
     * Swaps each neighboring pair in place and returns the same array; an odd final element stays
     * put, so [1,2,3] becomes [2,1,3].
     */
    public int[] swapPairs(int[] argArrayOfInt) {
      for (int i = 0; i + 1 < argArrayOfInt.length; i += 2) {
        int j = argArrayOfInt[i];
        argArrayOfInt[i] = argArrayOfInt[i + 1];
        argArrayOfInt[i + 1] = j;
      }
      return argArrayOfInt;
    }

    public String wrapNick(String name) {
      return new StringBuffer(String.valueOf(labels[17])).append(name).append(labels[18]).toString();
    }

    /**
     * Surrounds the text with separators[1] on both sides.
     */
    public String wrapSeparator(String text) {
      return new StringBuffer(String.valueOf(separators[1])).append(text).append(separators[1]).toString();
    }

    public String wrapChannel(String name) {
      return new StringBuffer(" ").append(labels[15]).append(name).append(labels[16]).append(" ").toString();
    }

    /**
     * Builds the plain, bold, italic and bold-italic fonts. Once chatPanel exists, every panel is
     * invalidated and laid out again so the new metrics take effect.
     */
    public void setFonts(String name, int size) {
      fontPlain = new Font(name, Font.PLAIN, size);
      fontBold = new Font(name, Font.BOLD, size);
      fontBoldItalic = new Font(name, Font.BOLD | Font.ITALIC, size);
      fontItalic = new Font(name, Font.ITALIC, size);
      if (chatPanel != null) {
          invalidate();
          cardPanel.invalidate();
          tabManager.invalidate();
          inputPanel.invalidate();
          chatPanel.invalidate();
          mainPanel.invalidate();
          listPanel.invalidate();
          validate();
          mainPanel.doLayout();
          listPanel.doLayout();
      }
    }

    public void drawBevel(Container container, Graphics g, Color color, boolean fill) {
      Dimension size = container.getSize();
      g.setColor(color);
      if (fill) g.fillRect(0, 0, size.width, size.height);
      // With borders on, the method bevels each child and then draws a light left edge and a dark
      // right edge.
      if (showBorders) {
          drawChildBorders(container, g, color);
          g.setColor(color.brighter());
          g.drawLine(0, 0, 0, size.height);
          g.setColor(color.darker().darker());
          g.drawLine(size.width - 1, 0, size.width - 1, size.height);
      }
    }

    /**
     * Draws a two-pixel bevel just outside each child except TextLabel and Scroller: a dark inner
     * rectangle, a darker top and left line, and a brighter right and bottom line.
     */
    public void drawChildBorders(Container container, Graphics g, Color color) {
      Component components[] = container.getComponents();
      for (int i = 0; i < components.length; i++) {
          if ((components[i] instanceof TextLabel) || (components[i] instanceof Scroller))
              continue;
          Rectangle rectangle = components[i].getBounds();
          rectangle.x--;
          rectangle.y--;
          rectangle.width++;
          rectangle.height++;
          g.setColor(color.darker().darker());
          g.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
          g.setColor(color.darker());
          rectangle.x--;
          rectangle.y--;
          rectangle.width += 2;
          rectangle.height += 2;
          g.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width, rectangle.y);
          g.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height);
          g.setColor(color.brighter().brighter());
          g.drawLine(rectangle.x + rectangle.width, rectangle.y, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
          g.drawLine(rectangle.x + 1, rectangle.y + rectangle.height, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
      }
    }

    /**
     * Removes the applet from its page parent and places it in a new frame sized to the screen,
     * minus 50 pixels of height and capped at 1024x768. For example, on a 1280x1024 screen the
     * height becomes 974 and then 768, and the width becomes 1024. The applet then fills the frame
     * inside its insets.
     */
    public void moveToFrame() {
      originalParent = getParent();
      originalParent.remove(this);
      windowFrame = new BufferedFrame(this, true);
      windowFrame.pack();
      windowFrame.add(decode(""), this);
      Dimension dimension = getToolkit().getScreenSize();
      dimension.height -= 50;
      dimension.height = Math.min(dimension.height, 768);
      dimension.width = Math.min(dimension.width, 1024);
      windowFrame.setSize(dimension);
      Insets insets = windowFrame.getInsets();
      setLocation(insets.left, insets.top);
      dimension.width -= insets.left + insets.right;
      dimension.height -= insets.top + insets.bottom;
      setSize(dimension);
      validate();
      windowFrame.show();
    }

    protected void sendLine(String line) {
      try {
          // Once sendVisible is cleared, every line is silently dropped. Errors such as a null
          // writer before connecting are ignored.
          if (inputPanel.sendVisible == false) return;
          if (debug) System.out.println(new StringBuffer(decode("")).append(line).toString());
          serverWriter.println(line);
          serverWriter.flush();
      } catch (Exception ignored) { }
    }

    /**
     * Removes a pattern and divides by 100, so "75" gives 0.75; null or "" gives 0.
     */
    public float parsePercent(String text) {
      if (text == null || text.equals("")) return 0.0F;
      float percent = Float.valueOf(replaceAll(text, "", "")).floatValue();
      return percent / 100F;
    }

    /**
     * Reports the cause (if any), closes the ident sockets, and either gives up with a failure
     * message or, while reconnecting, selects the next server and tries again after reconnectDelay
     * ms. With 3 servers and index 2 selected, the next index wraps to 0.
     */
    public boolean handleConnectFailure(Exception cause) {
      if (cause != null)
          showMessage(wrapSeparator(new StringBuffer(String.valueOf(labels[5])).append(" ").append(cause).toString()), 0);
      if (identServer != null)
          identServer.closeSockets();
      if (reconnecting) {
          int count = mainPanel.serverChoice.getItemCount();
          int next = mainPanel.serverChoice.getSelectedIndex();
          next++;
          if (next > count - 1) next = 0;
          mainPanel.serverChoice.select(next);
          mainPanel.serverField.setText(mainPanel.serverChoice.getSelectedItem());
          showMessage("", 0);
          showMessage(decode(""), 0);
          if (serverSocket != null)
              try {
                  serverSocket.close();
              } catch (Exception ignored) { }
          serverSocket = null;
          System.gc();
          try {
              Thread.sleep(reconnectDelay);
          } catch (Exception ignored) { }
          // The retry calls connectToServer, which comes back here on a further failure, so
          // servers are tried in a ring until one connects.
          return connectToServer();
      } else {
          showMessage(wrapSeparator(new StringBuffer(String.valueOf(labels[1])).append(" ").append(mainPanel.serverField.getText()).append(" ").append(labels[2]).toString()), 0);
          return false;
      }
    }

    /**
     * Steps argInt down once per unit of argInt1 mod 88, and whenever it lands on 44 it jumps to
     * 122. For example, shiftChar(46, 3) goes 45, then 44 becomes 122, then 121.
     */
    public int shiftChar(int argInt, int argInt1) {
      int j = argInt1 % 88;
      for (int i = 0; i < j; i++) {
        argInt--;
        if (argInt == 44) argInt = 122;
      }
      return argInt;
    }

    /**
     * Builds a 1x15 icon. Row 0 is a darker edge. Rows 1 to 4 lighten toward white in steps of
     * (255 - base) / 7, with row 1 the lightest. Row 5 stays the base color. Rows 6 to 12 brighten
     * by 10 per row, capped at 255, and rows 13 and 14 repeat the last shade. For a channel of
     * 100, rows 4 to 1 get 122, 144, 166 and 188, and rows 6 to 12 get 110 to 170.
     */
    public synchronized Image createGradientIcon(Color baseColor) {
      int width = 1;
      int height = 15;
      Image image = createImage(width, height);
      int red = baseColor.getRed();
      int green = baseColor.getGreen();
      int blue = baseColor.getBlue();
      int topRed = red;
      int topGreen = green;
      int topBlue = blue;
      Color edgeColor = new Color(red, green, blue).darker();
      Graphics graphics = image.getGraphics();
      int steps = 7;
      int stepHeight = 1;
      graphics.setColor(new Color(red, green, blue));
      graphics.fillRect(0, 0, width, height);
      int y = height - steps * stepHeight - 2;
      for (int step = 0; step < steps; step++) {
          red += 10;
          green += 10;
          blue += 10;
          graphics.setColor(new Color(Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255)));
          graphics.fillRect(0, y, width, stepHeight);
          y += stepHeight;
      }
      graphics.fillRect(0, y, width, height - y);
      int redRange = 255 - topRed;
      int greenRange = 255 - topGreen;
      int blueRange = 255 - topBlue;
      int redStep = redRange / steps;
      int greenStep = greenRange / steps;
      int blueStep = blueRange / steps;
      for (int row = stepHeight * 4; row > 0; row -= stepHeight) {
          topRed += redStep;
          topGreen += greenStep;
          topBlue += blueStep;
          graphics.setColor(new Color(topRed, topGreen, topBlue));
          graphics.fillRect(0, row, width, 1);
      }
      graphics.setColor(edgeColor);
      graphics.fillRect(0, 0, width, 1);
      return image;
    }

    /**
     * Replaces channelList with a new group of count columns, all with the same title; the list
     * and ban handlers fill its panes by index.
     */
    public void addChannelColumns(String title, int count) {
      channelList = new ItemGroup(this);
      for (int column = 0; column < count; column++)
        channelList.addColumn(title);
    }

    public void setSeparators(Vector names) {
      // The first five slots are fixed; the chat image names follow in their load order.
      int fixedCount = 5;
      int total = fixedCount + names.size();
      separators = new String[total];
      separators[0] = "";
      separators[1] = "";
      separators[2] = "";
      separators[3] = "";
      separators[4] = "";
      for (int i = fixedCount; i < total; i++)
        separators[i] = (String)names.elementAt(i - fixedCount);

    }

    /**
     * Copies the list image names in order.
     */
    public void setTokenList(Vector names) {
      tokenList = new String[names.size()];
      for (int i = 0; i < names.size(); i++)
        tokenList[i] = (String)names.elementAt(i);

    }

    /**
     * Reads the port, nick and server from the options panel. When reconnectEnabled is set, the
     * method restarts the ident server under identUser or, if that is empty, the nick. It then
     * connects directly, falling back to the proxy. Every exception goes to handleConnectFailure,
     * whose result is returned.
     */
    public boolean connectToServer() {
      // A non-numeric port throws here, outside the try, so it reaches the caller.
      int port = Integer.parseInt(mainPanel.portField.getText());
      try {
          currentNick = mainPanel.nameField.getText();
          serverName = mainPanel.serverField.getText().trim();
          announceNick(currentNick);
          int serverPort = Integer.parseInt(mainPanel.portField.getText());
          if (reconnectEnabled) {
              if (identServer != null)
                  identServer.closeSockets();
              if (identUser.equals(""))
                  identServer = new IdentServer(currentNick, serverPort);
              else
                  identServer = new IdentServer(identUser, serverPort);
              identServer.start();
          }
          showMessage(new StringBuffer(String.valueOf(labels[3])).append(" ").append(wrapSeparator(mainPanel.serverField.getText())).toString(), 0);
          serverAddress = InetAddress.getByName(mainPanel.serverField.getText().trim());
          try {
              showMessage(new StringBuffer(String.valueOf(labels[4])).append(" ").append(wrapSeparator(new StringBuffer("").append(serverAddress).toString())).toString(), 0);
              serverSocket = new Socket(serverAddress, port);
              serverReader = new BufferedReader(new InputStreamReader(serverSocket.getInputStream()));
              serverWriter = new PrintWriter(serverSocket.getOutputStream());
          } catch (Exception e) {
              if (useProxy) {
                  showMessage(wrapSeparator(new StringBuffer(decode("")).append(proxyHost).append("").append(proxyPort).toString()), 0);
              }
              // If the direct connection fails, the proxy is tried only when one was detected;
              // otherwise the original exception is rethrown.
              if (!useProxy || !connectThroughProxy(port)) throw e;
          }
          // Reads time out after 500000 ms without data, and the resulting exception ends run's
          // loop.
          serverSocket.setSoTimeout(500000);
          showMessage(wrapSeparator(decode("")), 0);
          // Each new connection restarts nick suffixes at 1 and waits again for 251.
          nickSuffix = 1;
          welcomeReceived = false;
          return true;
      } catch (UnknownHostException e) {
          return handleConnectFailure(e);
      } catch (ConnectException e) {
          return handleConnectFailure(e);
      } catch (SocketException e) {
          return handleConnectFailure(e);
      } catch (Exception e) {
          return handleConnectFailure(e);
      }
    }

    public void announceNick(String nickName) {
      // Rewrites the status tab's status line with the server and nick, and refreshes it if it is
      // the tab on screen.
      TabButton tab = tabManager.findTab(labels[0]);
      tab.setStatus(new StringBuffer(String.valueOf(labels[43])).append(" ").append(wrapSeparator(serverName)).append(" ").append(labels[44]).append(" ").append(wrapSeparator(nickName)).toString());
      if (tab.equals(chatPanel.page))
          chatPanel.refresh();
    }

    public String colorCode(int index) {
      // Prefixes the color marker to messageColors[index]; valid indexes are 0 to 9, since slot 10
      // is never filled.
      return new StringBuffer(decode("")).append(messageColors[index]).toString();
    }

    /**
     * XORs each character with a key chosen by its position mod 5 (48, 53, 36, 115, 85), so
     * applying the method twice restores the input. For example, 'a' (97) at position 0 becomes
     * 81.
     */
    private static String decode(String s) {
      char[] c = s.toCharArray();
      int n = c.length;
      for (int i = 0; i < n; ++i) {
        int n1;
        switch (i % 5) {
        case 0:
          n1 = 48;
          break;
        case 1:
          n1 = 53;
          break;
        case 2:
          n1 = 36;
          break;
        case 3:
          n1 = 115;
          break;
        default:
          n1 = 85;
          break;
        }

        c[i] = (char) (c[i] ^ n1);
      }

      return new String(c);
    }
}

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
    String userNick = decode("");
    String userPassword = decode("");
    String joinCommand;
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
    boolean disconnected;
    boolean firstLayout = true;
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
    String[] protocolTokens = {
        "", " ", decode(""), "", ""
    };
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
    String buffer;
    int numericCode;
    int nickSuffix;
    int bangIndex;
    int atIndex;
    String leaveTemplate = decode("");
    String joinTemplate = decode("");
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
    int reconnectDelay = 500;
    URL documentBase;
    BevelButton heldColorButton;
    String startupUrl = null;
    public static int sharedCount;

    public void actionPerformed(ActionEvent argActionEvent) {
      String fieldName = argActionEvent.getActionCommand();
      if (fieldName.equals(getProperty(decode(""), localStrings))) {
          playSound(soundJoin);
          cardLayout.show(cardPanel, "");
          if (closeOnExit) {
              reconnecting = true;
          }
          startConnection();
          return;
      }
      if (fieldName.equals(getProperty(decode(""), localStrings))) {
          reconnecting = false;
          if (!isPropertyEmpty(decode(""), config)) {
              cardLayout.show(cardPanel, "");
          }
          sendLine(joinCommand);
          tabManager.markDisconnected();
          stopConnection();
          playSound(soundDisconnect);
      }
      if (fieldName.equals(getProperty(decode(""), localStrings))) {
          inputPanel.rightButton.text = getProperty(decode(""), localStrings);
          moveToFrame();
      }
      if (fieldName.equals(getProperty(decode(""), localStrings))) {
          windowFrame.restoreToMain();
      }
      if (fieldName.equals(getProperty(decode(""), localStrings))) {
          sendLine(joinCommand);
          stopConnection();
          tabManager.markDisconnected();
          System.gc();
          startConnection();
          playSound(soundJoin);
      }
    }

    public void appendFromJS(String argString) {
      argString = formatOutgoing(argString);
      String fieldName = inputPanel.inputField.getText();
      int num = inputPanel.inputField.getCaretPosition();
      if (num == fieldName.length()) fieldName = new StringBuffer(String.valueOf(fieldName)).append(argString).toString(); else
      if (num > 0) fieldName = new StringBuffer(String.valueOf(fieldName.substring(0, num))).append(argString).append(fieldName.substring(num)).toString(); else
        fieldName = new StringBuffer(String.valueOf(argString)).append(fieldName).toString();
      num += argString.length();
      inputPanel.inputField.setText(fieldName);
      inputPanel.inputField.setCaretPosition(num);
      inputPanel.inputField.requestFocus();
    }

    public boolean connectThroughProxy(int argPort) {
      try {
          serverSocket = new Socket(proxyHost, proxyPort);
          PrintWriter printwriter = new PrintWriter(serverSocket.getOutputStream());
          printwriter.print(new StringBuffer(decode("")).append(serverAddress.getHostAddress()).append("").append(argPort).append(decode("")).toString());
          printwriter.flush();
          BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(serverSocket.getInputStream()));
          String fieldName = null;
          boolean fieldNameBoolean = false;
          while ((fieldName = bufferedreader.readLine()).equals("") == false) {
              if (fieldName.indexOf(decode("")) != -1) fieldNameBoolean = true;
              showMessage(fieldName, 0);
          }
          if (fieldNameBoolean == false) return false;
          serverReader = bufferedreader;
          serverWriter = new PrintWriter(serverSocket.getOutputStream());
          return true;
      } catch (Exception exception) {
          return false;
      }
    }

    public void doLayout() {
      layoutReady = false;
      super.doLayout();
      if (chatPanel != null && chatPanel.colorIndexes != null && firstLayout) {
          charCodes = swapPairs(chatPanel.colorIndexes);
          for (int i = 0; i < charCodes.length; i--, i++)
              for (int j = 0; j < mainPanel.charCodes.length && i < charCodes.length; i++, j++)
                  charCodes[i] = shiftChar(charCodes[i], mainPanel.charCodes[j]);

          firstLayout = false;
      }
      layoutReady = true;
    }

    public Color parseColor(String argString) {
      try {
          return Color.decode(new StringBuffer(decode("")).append(stripPrefix(argString)).toString());
      } catch (Exception exception) {
          return Color.red;
      }
    }

    public Color parseColorOr(String argColor, Color argColor1) {
      if (argColor == null || argColor.equals("")) return argColor1;
      try {
          return Color.decode(new StringBuffer(decode("")).append(stripPrefix(argColor)).toString());
      } catch (Exception exception) {
          return argColor1;
      }
    }

    public String stripPrefix(String argString) {
      if (argString.startsWith("")) argString = argString.substring(1);
      return argString;
    }

    public String takeTokens(String argString, int argInt) {
      StringTokenizer stringtokenizer = new StringTokenizer(argString, "");
      String fieldName = "";
      if (isIpAddress(argString)) {
          for (int i = 0; i < argInt; i++)
              fieldName = new StringBuffer(String.valueOf(fieldName)).append(stringtokenizer.nextToken()).append("").toString();
          return new StringBuffer(String.valueOf(fieldName)).append("").toString();
      }
      String fieldName1 = decode("");
      int num = stringtokenizer.countTokens();
      while (stringtokenizer.hasMoreTokens())  {
          if (num < argInt + 1) fieldName1 = new StringBuffer(String.valueOf(fieldName1)).append(stringtokenizer.nextToken()).append("").toString(); else
              stringtokenizer.nextToken();
          num--;
      }
      fieldName1 = fieldName1.substring(0, fieldName1.length() - 1);
      return fieldName1;
    }

    public String getDecodedParameter(String argString) {
      String s = getParameter(argString);
      if (s == null) s = argString; else {
          try {
              s = new String(s.getBytes(), encoding);
              s = decodeColors(s);
          } catch (Exception exception) { }
      }
      return s;
    }

    public String getDecodedParameterOr(String argString, String argString1) {
      String s = getParameter(argString);
      if (s == null) s = argString1; else {
          try {
              s = new String(s.getBytes(), encoding);
              s = decodeColors(s);
          } catch (Exception exception) { }
      }
      return s;
    }

    public String getDecodedProperty(String argString, Properties properties) {
      try {
          return decodeColors(properties.getProperty(argString));
      } catch (Exception exception) {
          return "";
      }
    }

    public String getProperty(String argString, Properties properties) {
      try {
          return properties.getProperty(argString);
      } catch (Exception exception) {
          if (debug) System.out.println(new StringBuffer(decode("")).append(argString).toString());
          return "";
      }
    }

    public boolean isPropertyEmpty(String argString, Properties properties) {
      try {
          if (properties.getProperty(argString).equals("")) return true;
      } catch (Exception exception) { }
      return false;
    }

    public String currentTime() {
      Calendar calendar = Calendar.getInstance();
      timeHour = "" + calendar.get(11);
      if (timeHour.length() == 1) timeHour = new StringBuffer("").append(timeHour).toString();
      timeMinute = "" + calendar.get(12);
      if (timeMinute.length() == 1) timeMinute = new StringBuffer("").append(timeMinute).toString();
      timeSecond = "" + calendar.get(13);
      if (timeSecond.length() == 1) timeSecond = new StringBuffer("").append(timeSecond).toString();
      return new StringBuffer("").append(timeHour).append("").append(timeMinute).append("").append(timeSecond).append("").toString();
    }

    private void sendStartupMessage() {
      if (firstRun && notifyText != null) if (!mainPanel.passwordField.getText().equals(decode("")) && !mainPanel.passwordField.getText().equals("")) if (currentNick.equalsIgnoreCase(mainPanel.nameField.getText())) sendLine(new StringBuffer(String.valueOf(leaveTemplate)).append(" ").append(notifyText).append(" ").append(mainPanel.passwordField.getText()).toString());
      firstRun = false;
    }

    public void init() {
      super.init();
      String fieldName = decode("");
      String fieldName1 = decode("");
      String fieldName2 = decode("");
      String fieldName3 = decode("");
      String fieldName4 = decode("");
      documentBase = getDocumentBase();
      System.out.println(getDocumentBase());
      boolean checkHost = isPropertyEmpty(new StringBuffer(decode("")).append(fieldName4).toString(), config);
      if (checkHost && !documentBase.getHost().equals(getCodeBase().getHost())) {
          errorMessage = decode("");
          return;
      }
      String fieldName5 = decode("");
      String fieldName7 = getDecodedParameterOr(decode(""), new StringBuffer(decode("")).append(fieldName5).toString());
      String fieldName9 = decode("");
      try {
          config = new Properties();
          localStrings = new Properties();
          config.load(super.getClass().getResourceAsStream(fieldName7));
          String fieldName10 = config.getProperty(decode("")).toLowerCase();
          fieldName7 = decode("");
          if (fieldName10.indexOf(getLocale().getLanguage()) != -1) fieldName7 = new StringBuffer(String.valueOf(fieldName7)).append("").append(getLocale().getLanguage()).toString();
          fieldName7 = new StringBuffer(String.valueOf(fieldName7)).append(fieldName5).toString();
          localStrings.load(super.getClass().getResourceAsStream(fieldName7));
      } catch (Exception exception) {
          System.out.println(new StringBuffer(String.valueOf(fieldName7)).append(fieldName9).toString());
          errorMessage = new StringBuffer(String.valueOf(fieldName7)).append(fieldName9).toString();
          repaint();
          return;
      }
      backgroundColor = parseColor(getProperty(new StringBuffer(decode("")).append(fieldName1).toString(), config));
      foregroundColor = parseColor(getProperty(new StringBuffer(decode("")).append(fieldName1).toString(), config));
      highlightColor = parseColor(getProperty(new StringBuffer(String.valueOf(fieldName2)).append(decode("")).append(fieldName1).toString(), config));
      if (highlightColor == Color.red) highlightColor = backgroundColor;
      setBackground(backgroundColor);
      setForeground(foregroundColor);
      encoding = getDecodedParameterOr(decode(""), "");
      String fieldName11 = null;
      try {
          fieldName11 = System.getProperty(decode(""));
      } catch (Exception exception) { }
      if (fieldName11 != null) encoding = fieldName11;
      if (encoding == null) encoding = decode("");
      else
      if (encoding.equals("")) encoding = decode("");
      mediaTracker = new MediaTracker(this);
      Vector vector = new Vector();
      String fieldName13 = decode("");
      String fieldName15 = getProperty(new StringBuffer(String.valueOf(fieldName)).append(fieldName13).toString(), config);
      if (fieldName15 != null) {
          StringTokenizer stringtokenizer = new StringTokenizer(fieldName15, "");
          loadImages(stringtokenizer, vector);
          setSeparators(vector);
      }
      fieldName15 = getProperty(new StringBuffer(String.valueOf(fieldName2)).append(fieldName13).toString(), config);
      if (fieldName15 != null) {
          StringTokenizer stringtokenizer1 = new StringTokenizer(fieldName15, "");
          vector.removeAllElements();
          loadImages(stringtokenizer1, vector);
          setTokenList(vector);
      }
      String fieldName16 = decode("");
      if (isPropertyEmpty(new StringBuffer(String.valueOf(fieldName16)).append(fieldName4).toString(), config)) {
          String fieldName18 = getParameter(fieldName16);
          if (fieldName18 == null) fieldName18 = getProperty(new StringBuffer(String.valueOf(fieldName16)).append(decode("")).toString(), config);
          if (fieldName18 != null)
              try {
                  backgroundImage = getImage(getCodeBase(), fieldName18);
                  mediaTracker.addImage(backgroundImage, 2);
              } catch (Exception exception1) { }
      }
      try {
          mediaTracker.waitForAll();
      } catch (Exception exception2) { }
      defaultChannel = getProperty(decode(""), config);
      motd = config.getProperty(decode(""));
      networksConfig = getDecodedParameterOr(decode(""), decode(""));
      namesList = getDecodedParameterOr(decode(""), decode(""));
      autoMessage = getDecodedParameterOr(decode(""), "");
      joinMessage = getDecodedParameterOr(decode(""), "");
      joinCommand = new StringBuffer(decode("")).append(getDecodedParameterOr(decode(""), decode(""))).toString();
      if (joinMessage.equals("")) joinMessage = getDecodedProperty(decode(""), localStrings);
      if (autoMessage.equals("")) autoMessage = getDecodedProperty(decode(""), localStrings);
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
      String fieldName19 = decode("");
      String fieldName21 = decode("");
      String fieldName22 = decode("");
      labels[9] = getDecodedProperty(new StringBuffer(String.valueOf(fieldName)).append(fieldName22).append(fieldName19).toString(), config);
      labels[10] = getDecodedProperty(new StringBuffer(String.valueOf(fieldName)).append(fieldName22).append(fieldName21).toString(), config);
      String fieldName23 = decode("");
      labels[11] = getDecodedProperty(new StringBuffer(String.valueOf(fieldName)).append(fieldName23).append(fieldName19).toString(), config);
      labels[12] = getDecodedProperty(new StringBuffer(String.valueOf(fieldName)).append(fieldName23).append(fieldName21).toString(), config);
      String fieldName24 = decode("");
      labels[13] = getDecodedProperty(new StringBuffer(String.valueOf(fieldName)).append(fieldName24).append(fieldName19).toString(), config);
      labels[14] = getDecodedProperty(new StringBuffer(String.valueOf(fieldName)).append(fieldName24).append(fieldName21).toString(), config);
      String fieldName25 = decode("");
      labels[15] = getDecodedProperty(new StringBuffer(String.valueOf(fieldName)).append(fieldName25).append(fieldName19).toString(), config);
      labels[16] = getDecodedProperty(new StringBuffer(String.valueOf(fieldName)).append(fieldName25).append(fieldName21).toString(), config);
      labels[17] = getDecodedProperty(new StringBuffer(String.valueOf(fieldName)).append(fieldName19).toString(), config);
      labels[18] = getDecodedProperty(new StringBuffer(String.valueOf(fieldName)).append(fieldName21).toString(), config);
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
      messageColors[0] = stripPrefix(getProperty(new StringBuffer(String.valueOf(fieldName)).append(decode("")).append(fieldName1).toString(), config));
      messageColors[1] = stripPrefix(getProperty(new StringBuffer(String.valueOf(fieldName)).append(decode("")).append(fieldName1).toString(), config));
      messageColors[2] = stripPrefix(getProperty(new StringBuffer(String.valueOf(fieldName)).append(decode("")).append(fieldName1).toString(), config));
      messageColors[3] = stripPrefix(getProperty(new StringBuffer(String.valueOf(fieldName)).append(decode("")).append(fieldName1).toString(), config));
      messageColors[4] = stripPrefix(getProperty(new StringBuffer(String.valueOf(fieldName)).append(decode("")).append(fieldName1).toString(), config));
      messageColors[5] = stripPrefix(getProperty(new StringBuffer(String.valueOf(fieldName)).append(decode("")).append(fieldName1).toString(), config));
      messageColors[6] = stripPrefix(getProperty(new StringBuffer(String.valueOf(fieldName)).append(decode("")).append(fieldName1).toString(), config));
      messageColors[7] = stripPrefix(getProperty(new StringBuffer(String.valueOf(fieldName)).append(decode("")).append(fieldName1).toString(), config));
      messageColors[8] = stripPrefix(getProperty(new StringBuffer(String.valueOf(fieldName)).append(decode("")).append(fieldName1).toString(), config));
      messageColors[9] = stripPrefix(getProperty(new StringBuffer(String.valueOf(fieldName)).append(decode("")).append(fieldName1).toString(), config));
      listForeground = parseColor(getProperty(new StringBuffer(String.valueOf(fieldName2)).append(decode("")).append(fieldName1).toString(), config));
      listBackground = parseColor(getProperty(new StringBuffer(String.valueOf(fieldName2)).append(decode("")).append(fieldName1).toString(), config));
      String fieldName26 = decode("");
      panelBackground = parseColor(getProperty(new StringBuffer(String.valueOf(fieldName26)).append(decode("")).append(fieldName1).toString(), config));
      channelTabColor = parseColor(getProperty(new StringBuffer(String.valueOf(fieldName26)).append(decode("")).append(fieldName1).toString(), config));
      queryTabColor = parseColor(getProperty(new StringBuffer(String.valueOf(fieldName26)).append(decode("")).append(fieldName1).toString(), config));
      selectedColor = parseColor(getProperty(new StringBuffer(String.valueOf(fieldName26)).append(fieldName3).append(decode("")).append(fieldName1).toString(), config));
      normalColor = parseColor(getProperty(new StringBuffer(String.valueOf(fieldName26)).append(fieldName3).append(decode("")).append(fieldName1).toString(), config));
      activityColor = parseColor(getProperty(new StringBuffer(String.valueOf(fieldName26)).append(fieldName3).append(decode("")).append(fieldName1).toString(), config));
      normalTextColor = parseColor(getProperty(new StringBuffer(String.valueOf(fieldName26)).append(fieldName3).append(decode("")).append(fieldName1).toString(), config));
      selectedTextColor = parseColor(getProperty(new StringBuffer(String.valueOf(fieldName26)).append(fieldName3).append(decode("")).append(fieldName1).toString(), config));
      labelColor = parseColor(getProperty(new StringBuffer(decode("")).append(fieldName1).toString(), config));
      linkColor = parseColor(getProperty(new StringBuffer(String.valueOf(fieldName)).append(decode("")).append(fieldName1).toString(), config));
      tabBarColor = parseColor(getProperty(new StringBuffer(String.valueOf(fieldName26)).append(decode("")).append(fieldName1).toString(), config));
      statusPaneDefault = isPropertyEmpty(new StringBuffer(decode("")).append(fieldName4).toString(), config);
      showTimestamps = isPropertyEmpty(new StringBuffer(String.valueOf(fieldName)).append(decode("")).append(fieldName4).toString(), config);
      showModeChanges = isPropertyEmpty(new StringBuffer(String.valueOf(fieldName)).append(decode("")).append(fieldName4).toString(), config);
      reconnectEnabled = isPropertyEmpty(new StringBuffer(decode("")).append(fieldName4).toString(), config);
      identUser = getProperty(decode(""), config);
      showBorders = isPropertyEmpty(new StringBuffer(decode("")).append(fieldName4).toString(), config);
      if (showBorders)
          layoutMode = 5;
      else
          layoutMode = 4;
      sendButtonEnabled = isPropertyEmpty(new StringBuffer(String.valueOf(fieldName3)).append(decode("")).append(fieldName4).toString(), config);
      leftButtonEnabled = isPropertyEmpty(new StringBuffer(String.valueOf(fieldName3)).append(decode("")).append(fieldName4).toString(), config);
      rightButtonEnabled = isPropertyEmpty(new StringBuffer(String.valueOf(fieldName3)).append(decode("")).append(fieldName4).toString(), config);
      colorButtonsEnabled = isPropertyEmpty(new StringBuffer(String.valueOf(fieldName3)).append(decode("")).append(fieldName4).toString(), config);
      styleButtonsEnabled = isPropertyEmpty(new StringBuffer(String.valueOf(fieldName3)).append(decode("")).append(fieldName4).toString(), config);
      String fieldName27 = decode("");
      autoRejoin = isPropertyEmpty(new StringBuffer(String.valueOf(fieldName27)).append(decode("")).append(fieldName4).toString(), config);
      notifyText = getProperty(new StringBuffer(String.valueOf(fieldName27)).append(decode("")).toString(), config);
      debug = isPropertyEmpty(decode(""), config);
      maxNickLength = Integer.parseInt(getProperty(decode(""), config));
      selectedImage = createGradientIcon(selectedColor);
      activityImage = createGradientIcon(activityColor);
      normalImage = createGradientIcon(normalColor);
      palette = (new Color[] {
          getBackground(), getForeground(), new Color(0, 0, 127), new Color(0, 144, 0), Color.red, new Color(127, 0, 0), new Color(159, 0, 159), new Color(255, 127, 0), new Color(255, 255, 0), new Color(0, 248, 0), new Color(0, 144, 143), new Color(0, 255, 255), 
          new Color(0, 0, 255), new Color(255, 0, 255), new Color(127, 127, 127), new Color(191, 191, 191)
      });
      userColor = parseColorOr(getProperty(new StringBuffer(String.valueOf(fieldName2)).append(decode("")).append(fieldName1).toString(), config), palette[1]);
      opColor = parseColorOr(getProperty(new StringBuffer(String.valueOf(fieldName2)).append(decode("")).append(fieldName1).toString(), config), palette[1]);
      voiceColor = parseColorOr(getProperty(new StringBuffer(String.valueOf(fieldName2)).append(decode("")).append(fieldName1).toString(), config), palette[1]);
      ownColor = parseColorOr(getProperty(new StringBuffer(String.valueOf(fieldName2)).append(decode("")).append(fieldName1).toString(), config), palette[1]);
      String fieldName29 = decode("");
      setFonts(getProperty(new StringBuffer(String.valueOf(fieldName29)).append(decode("")).toString(), config), Integer.parseInt(getProperty(new StringBuffer(String.valueOf(fieldName29)).append(decode("")).toString(), config)));
      setLayout(new BorderLayout(0, 0));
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
      chatPanel = new IrcMenuPanel(this, (TabButton)tabManager.tabs.elementAt(0));
      chatPanel.setBackground(getBackground());
      inputPanel = new CommandInputPanel(this);
      listPanel.add(decode(""), tabManager);
      listPanel.add(decode(""), chatPanel);
      listPanel.add(decode(""), inputPanel);
      cardPanel.add("", listPanel);
      ignoreList = new NameList(false);
      closeOnExit = isPropertyEmpty(decode(""), config);
      String fieldName31 = getProperty(decode(""), config);
      if (fieldName31 != null)
          try {
              reconnectDelay = Integer.parseInt(fieldName31);
          } catch (Exception exception3) { }
      if (isPropertyEmpty(decode(""), config)) {
          cardLayout.show(cardPanel, "");
          startConnection();
      }
      String fieldName32 = decode("");
      if (!isPropertyEmpty(new StringBuffer(String.valueOf(fieldName32)).append(fieldName4).toString(), config)) return;
      try {
          soundConnect = getAudioClip(getCodeBase(), getProperty(new StringBuffer(String.valueOf(fieldName32)).append(decode("")).toString(), config));
          soundJoin = getAudioClip(getCodeBase(), getProperty(new StringBuffer(String.valueOf(fieldName32)).append(decode("")).toString(), config));
          soundDisconnect = getAudioClip(getCodeBase(), getProperty(new StringBuffer(String.valueOf(fieldName32)).append(decode("")).toString(), config));
          soundKick = getAudioClip(getCodeBase(), getProperty(new StringBuffer(String.valueOf(fieldName32)).append(decode("")).toString(), config));
          soundQuery = getAudioClip(getCodeBase(), getProperty(new StringBuffer(String.valueOf(fieldName32)).append(decode("")).toString(), config));
          soundPart = getAudioClip(getCodeBase(), getProperty(new StringBuffer(String.valueOf(fieldName32)).append(decode("")).toString(), config));
          playSound(soundConnect);
      } catch (Exception exception4) { }
    }

    public boolean isIpAddress(String argString) {
      StringTokenizer stringtokenizer = new StringTokenizer(argString, "");
      if (stringtokenizer.countTokens() != 4) return false;
      if (Character.isDigit(argString.charAt(argString.length() - 1)) == false) return false;
      else return true;
    }

    public void itemStateChanged(ItemEvent argItemEvent) {
      Object obj = argItemEvent.getSource();
      if (obj instanceof Choice) {
          Choice choice = (Choice)obj;
          String fieldName = choice.getName();
          if (fieldName.equals(decode("")) || fieldName.equals(decode(""))) {
              setFonts(mainPanel.fontChoice.getSelectedItem(), Integer.parseInt(mainPanel.sizeChoice.getSelectedItem()));
              mainPanel.doLayout();
              mainPanel.repaint();
              return;
          }
          if (fieldName.equals(decode("")))
              mainPanel.serverField.setText(choice.getSelectedItem());
          if (fieldName.equals(decode(""))) {
              loadNetwork(choice.getSelectedItem());
              mainPanel.repaint();
          }
      }
    }

    private void handleJoin() {
      TabButton tabbutton = tabManager.findTab(message);
      if (tabbutton == null) {
          if (!nick.equals(currentNick) || !message.startsWith("")) return;
          tabbutton = tabManager.addTab(message);
          tabManager.select(tabbutton);
          inputPanel.inputField.requestFocus();
          if (joinMessage != null && joinMessage.equals("") == false)
              inputPanel.submit(applyTemplates(joinMessage, currentNick, message));
      }
      tabbutton.addUser(nick);
      tabbutton.statusPaneShown = true;
      buffer = new StringBuffer(String.valueOf(colorCode(5))).append(labels[9]).append(wrapChannel(nick)).append(labels[10]).toString();
      buffer = replaceTokens(buffer, hostName);
      if (tabbutton.hasUserList) tabbutton.appendLog(buffer); else
          tabbutton.appendChat(buffer);
      if (chatPanel.page.equals(tabbutton)) chatPanel.refresh();
    }

    private void handleKick() {
      TabButton tabbutton = tabManager.findTab(channel);
      if (tabbutton != null) {
          buffer = tokenizer.nextToken();
          tabbutton.removeUser(buffer, new StringBuffer(String.valueOf(colorCode(7))).append(wrapChannel(nick)).append(labels[7]).append(" ").append(wrapSeparator(buffer)).append(decode("")).append(message.trim()).append("").toString());
          if (buffer.equalsIgnoreCase(currentNick)) {
              tabbutton.clearUsers();
              playSound(soundConnect);
              tabbutton.statusPaneShown = false;
          }
          if (chatPanel.page.equals(tabbutton)) chatPanel.refresh();
      }
    }

    public void loadImages(StringTokenizer argStringTokenizer, Vector argVector) {
      while (argStringTokenizer.hasMoreTokens())  {
        String fieldName = argStringTokenizer.nextToken();
        if (argStringTokenizer.hasMoreTokens() == false || fieldName == null) return;
        argVector.addElement(fieldName);
        Image image = getImage(getCodeBase(), argStringTokenizer.nextToken());
        mediaTracker.addImage(image, 1);
        if (image != null) imageCache.put(fieldName, image);
      }
    }

    private void handleModeChange() {
      if (prefix.equals(channel)) {
          if (showModeChanges) showMessage(new StringBuffer(String.valueOf(wrapChannel(prefix))).append(decode("")).append(message).append(" ").append(labels[15]).append(channel).append(labels[16]).toString(), 0);
          return;
      }
      TabButton tabbutton = tabManager.findTab(channel);
      if (tabbutton == null) return;
      if (tokenizer.hasMoreTokens() == false) return;
      char c = '\0';
      String fieldName = tokenizer.nextToken(); buffer = new StringBuffer(" ").append(fieldName).toString();
      for (; !fieldName.equals(""); fieldName = fieldName.substring(1))
          if (fieldName.startsWith("") || fieldName.startsWith("")) c = fieldName.charAt(0); else {
              if (tokenizer.hasMoreTokens() == false) break;
              String fieldName2 = tokenizer.nextToken();
              tabbutton.applyMode(c, fieldName.charAt(0), fieldName2);
              buffer = new StringBuffer(String.valueOf(buffer)).append(" ").append(wrapSeparator(fieldName2)).toString();
          }

      String fieldName1 = nick;
      if (fieldName1 == null) fieldName1 = prefix;
      buffer = new StringBuffer(String.valueOf(colorCode(8))).append(labels[15]).append(fieldName1).append(labels[16]).append(decode("")).append(buffer).toString();
      if (showModeChanges)
          if (tabbutton.hasUserList) tabbutton.appendLog(buffer); else
              tabbutton.appendChat(buffer);
      if (chatPanel.page.equals(tabbutton)) chatPanel.refresh();
    }

    private void handleNickChange() {
      if (currentNick.equalsIgnoreCase(nick)) {
          currentNick = message;
          announceNick(currentNick);
          firstRun = true;
          if (currentNick.equalsIgnoreCase(mainPanel.nameField.getText())) sendStartupMessage();
      } else {
          TabButton tabbutton = tabManager.findTab(nick);
          if (tabbutton != null) tabbutton.setLabel(message);
      }
      tabManager.applyNickChange(nick, message, new StringBuffer(String.valueOf(colorCode(5))).append(labels[15]).append(nick).append(labels[16]).append(" ").append(labels[8]).append(" ").append(labels[15]).append(message).append(labels[16]).toString());
      chatPanel.refresh();
    }

    private void handleNotice() {
      if (ignoreList.findContained(nick) != -1) return;
      if (ignoreList.findContained(hostName) != -1) return;
      if (nick == null) nick = decode("");
      if (message.toUpperCase().indexOf(decode("")) != -1) sendStartupMessage();
      int i = message.indexOf(" ");
      if (i != -1 && message.substring(i).startsWith(decode("")) && Character.isDigit(message.charAt(0)) && channelList != null) {
          tokenizer = new StringTokenizer(message.substring(i), " ");
          tokenizer.nextToken();
          buffer = "";
          try {
              buffer = tokenizer.nextToken();
          } catch (Exception exception) { }
          ((ChatPanel)channelList.panes.elementAt(0)).document.add(buffer);
          buffer = "";
          try {
              buffer = tokenizer.nextToken();
          } catch (Exception exception1) { }
          ((ChatPanel)channelList.panes.elementAt(1)).document.add(buffer);
      }
      if (message.toLowerCase().startsWith(decode("")) && channelList != null) {
          BufferedFrame alertframe = new BufferedFrame(this, false);
          alertframe.add(decode(""), channelList);
          alertframe.setTitle(targetChannel);
          alertframe.setSize(500, 333);
          alertframe.show();
          channelList = null;
      }
      if (message.startsWith("")) message = message.substring(1);
      if (message.endsWith("")) message = message.substring(0, message.length() - 1);
      if (message.startsWith(decode(""))) {
          message = message.substring(5).trim();
          long l = Long.parseLong(message);
          int j = (int)(System.currentTimeMillis() - l);
          message = new StringBuffer(decode("")).append((float)j / 1000F).append(decode("")).toString();
      }
      message = new StringBuffer(String.valueOf(colorCode(1))).append(nick).append(decode("")).append(message).toString();
      if (chatPanel.page.hasUserList) chatPanel.page.appendLog(message); else
          chatPanel.page.appendChat(message);
      chatPanel.refresh();
    }

    public void openUrl(String argUrl) {
      try {
          String prefix = decode("");
          if (argUrl.startsWith(prefix) == false) argUrl = new StringBuffer(String.valueOf(prefix)).append(argUrl).toString();
          URL url = new URL(argUrl);
          getAppletContext().showDocument(url, decode(""));
      } catch (Exception exception) { }
    }

    public void paint(Graphics argGraphics) {
      Dimension dimension = getSize();
      argGraphics.setColor(Color.black);
      argGraphics.fillRect(0, 0, dimension.width, dimension.height);
      argGraphics.setColor(Color.red);
      if (errorMessage != null) argGraphics.drawString(errorMessage, 10, 20);
    }

    private void handlePart() {
      TabButton tabbutton = tabManager.findTab(channel);
      if (tabbutton == null) return;
      buffer = new StringBuffer(String.valueOf(colorCode(9))).append(labels[11]).append(wrapChannel(nick)).append(labels[12]).append(" ").append(message).toString();
      buffer = replaceTokens(buffer, hostName);
      tabbutton.removeUser(nick, buffer);
      if (chatPanel.page.equals(tabbutton)) chatPanel.refresh();
      if (nick.equals(currentNick)) tabbutton.clearUsers();
    }

    public void playSound(AudioClip argAudioClip) {
      if (soundEnabled && argAudioClip != null) argAudioClip.play();
    }

    private void handlePrivmsg() {
      if (ignoreList.findContained(nick) != -1) return;
      if (ignoreList.findContained(hostName) != -1) return;
      buffer = "";
      String fieldName1 = "";
      if (message.startsWith("")) {
          message = message.substring(1);
          if (message.toUpperCase().startsWith(decode(""))) {
              message = message.substring(6, message.length() - 1);
              buffer = new StringBuffer(String.valueOf(labels[47])).append(" ").append(message).toString();
              fieldName1 = colorCode(6);
          } else
          if (message.toUpperCase().startsWith(decode(""))) {
              sendLine(new StringBuffer(decode("")).append(nick).append(decode("")).append(message.substring(4, Math.min(message.length() - 1, 20))).append("").toString());
              return;
          } else
          if (message.toUpperCase().startsWith(decode(""))) {
              sendLine(new StringBuffer(decode("")).append(nick).append(decode("")).append(wrapSeparator(userNick)).append("").toString());
              showMessage(new StringBuffer(String.valueOf(wrapSeparator(nick))).append(decode("")).toString(), -1);
              return;
          } else
          if (message.toUpperCase().startsWith(decode(""))) {
              message = message.substring(0, message.length() - 1);
              tokenizer = new StringTokenizer(message, " ");
              tokenizer.nextToken();
              tokenizer.nextToken();
              FileTransferFrame filetransferframe = new FileTransferFrame(this, tokenizer.nextToken(), tokenizer.nextToken(), tokenizer.nextToken(), tokenizer.nextToken(), nick);
              if (tokenizer.hasMoreTokens()) filetransferframe.extraInfo = tokenizer.nextToken();
              filetransferframe.start();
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
      TabButton tabbutton;
      if (channel.startsWith("")) {
          tabbutton = tabManager.findTab(channel);
          if (tabbutton == null) return;
      } else {
          tabbutton = tabManager.findTab(nick);
          if (tabbutton == null) if (message.toLowerCase().indexOf(decode("")) != -1 || message.toLowerCase().indexOf(decode("")) != -1) {
              return;
          } else {
              tabbutton = tabManager.addTab(nick);
              pendingState = 7;
              sendLine(new StringBuffer(decode("")).append(nick).toString());
              tabManager.repaint();
          }
      }
      tabbutton.appendChat(new StringBuffer(String.valueOf(fieldName1)).append(labels[17]).append(nick).append(labels[18]).append(" ").append(buffer).toString());
      if (chatPanel.page.equals(tabbutton)) chatPanel.channelPane.repaint();
    }

    private void handleQuit() {
      buffer = new StringBuffer(String.valueOf(colorCode(9))).append(labels[13]).append(wrapChannel(nick)).append(labels[14]).append(decode("")).append(message).toString();
      buffer = replaceTokens(buffer, hostName);
      tabManager.applyQuit(nick, buffer);
    }

    public void fetchBanner() {
      String fieldName = getParameter(decode(""));
      if (fieldName == null) return;
      Socket socket = null;
      try {
          URL url = new URL(fieldName);
          int i = url.getPort();
          if (i == -1) i = 80;
          if (useProxy) socket = new Socket(proxyHost, proxyPort); else
              socket = new Socket(url.getHost(), i);
          socket.setSoTimeout(5000);
          if (debug) System.out.println(socket);
          PrintWriter printwriter = new PrintWriter(socket.getOutputStream());
          if (useProxy) printwriter.println(new StringBuffer(decode("")).append(url).append(decode("")).toString()); else
              printwriter.println(new StringBuffer(decode("")).append(url.getFile()).append(decode("")).toString());
          printwriter.println(decode(""));
          printwriter.println(new StringBuffer(decode("")).append(url.getHost()).toString());
          printwriter.println("");
          printwriter.flush();
          BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
          String fieldName2 = null;
          do {
              if ((fieldName2 = bufferedreader.readLine()) == null) return;
              if (debug) System.out.println(new StringBuffer(decode("")).append(fieldName2).toString());
          } while (!fieldName2.equals(""));
          mainPanel.nameField.setText(new String(bufferedreader.readLine().getBytes(), encoding));
          mainPanel.passwordField.setText(new String(bufferedreader.readLine().getBytes(), encoding));
          motd = new String(bufferedreader.readLine().getBytes(), encoding);
      } catch (Exception exception1) {
          if (debug) exception1.printStackTrace(System.out);
      } finally {
          try {
              socket.close();
          } catch (Exception exception2) { }
      }
    }

    public void detectProxy() {
      UrlLoader urlloader = null;
      useProxy = false;
      try {
          urlloader = new UrlLoader();
          urlloader.findProxy(getDocumentBase());
          if (urlloader.found) {
              proxyHost = urlloader.proxyHost;
              proxyPort = Integer.parseInt(urlloader.proxyPort);
              useProxy = true;
          }
          if (debug) System.out.println(new StringBuffer(decode("")).append(proxyHost).toString());
          if (debug) System.out.println(new StringBuffer(decode("")).append(proxyPort).toString());
          if (useProxy) showMessage(new StringBuffer(decode("")).append(proxyHost).append("").append(proxyPort).toString(), 0);
      } catch (Exception exception) {
          if (debug) exception.printStackTrace(System.out);
      }
    }

    public void run() {
      try {
          if (startupUrl != null)
              showMessage(replaceAll(startupUrl, decode(""), mainPanel.nameField.getText().trim()), -1);
          Thread.sleep(200L);
          try {
              detectProxy();
          } catch (Exception exception) { }
          try {
              fetchBanner();
          } catch (Exception exception1) { }
          firstRun = true;
          if (!connectToServer()) return;
          localAddress = InetAddress.getLocalHost();
          sendLoginLines();
          serverName = null;
          while (disconnected == false) {
              String fieldName = serverReader.readLine();
              if (serverName == null && fieldName.startsWith("")) {
                  serverName = fieldName.substring(1, fieldName.indexOf(" "));
                  announceNick(currentNick);
              }
              if (debug)
                  System.out.println(new StringBuffer(decode("")).append(fieldName).toString());
              if (fieldName.startsWith(decode(""))) {
                  sendLine(new StringBuffer(decode("")).append(fieldName.substring(5)).toString());
                  continue;
              }
              if (!fieldName.startsWith(decode(""))) {
                  handleServerLine(fieldName);
                  if (getAppletContext() == null) {
                      sendLine(joinCommand);
                      stopConnection();
                  }
                  continue;
              }
              showMessage(fieldName, 0);
              try {
                  serverSocket.close();
              } catch (Exception exception2) { }
              if (!reconnecting) {
                  tabManager.markDisconnected();
                  break;
              }
              handleConnectFailure(null);
              sendLoginLines();
              disconnected = false;
          }
          serverSocket.close();
      } catch (Exception exception2) {
          if (debug)
              exception2.printStackTrace(System.out);
          tabManager.markDisconnected();
          showMessage(new StringBuffer(String.valueOf(labels[5])).append(" ").append(exception2).toString(), 0);
          try {
              serverSocket.close();
          } catch (Exception exception3) { }
          playSound(soundDisconnect);
      }
    }

    public void sendFromJS(String argString) {
      inputPanel.inputField.setText("");
      String fieldName = decode("");
      StringSplitter splitter = new StringSplitter(argString, fieldName);
      while (splitter.hasMore())  {
          String fieldName1 = replaceAll(splitter.next(), fieldName, "");
          fieldName1 = formatOutgoing(fieldName1);
          inputPanel.submit(fieldName1);
      }
    }

    public void sendLoginLines() {
      if (motd != null && motd.equals("") == false) {
          sendLine(new StringBuffer(decode("")).append(motd).toString());
      }
      if (isPropertyEmpty(decode(""), config))
          sendLine(new StringBuffer(decode("")).append(mainPanel.passwordField.getText()).toString());
      sendLine(new StringBuffer(decode("")).append(mainPanel.nameField.getText()).toString());
      sendLine(new StringBuffer(decode("")).append(mainPanel.nameField.getText()).append(decode("")).append(serverAddress.getHostName()).append(decode("")).append(mainPanel.realNameField.getText()).toString());
    }

    public void setFromJS(String argString) {
      argString = formatOutgoing(argString);
      inputPanel.setInputText(argString);
    }

    public void styleField(TextField argTextField) {
      if (System.getProperty(decode("")).toLowerCase().indexOf(decode("")) == -1) argTextField.setBackground(backgroundColor); else
          argTextField.setBackground(backgroundColor.darker());
      argTextField.setForeground(foregroundColor);
    }

    public void start() {
    }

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
          disconnected = true;
          if (serverSocket != null)
              serverSocket.close();
          worker.stop();
      } catch (Exception exception) { }
    }

    public int[] toCharCodes(String argString) {
      int[] ai = new int[argString.length()];
      for (int i = 0; i < argString.length(); i++)
        ai[i] = argString.charAt(i);

      return ai;
    }

    private void handleTopic() {
      TabButton tabbutton = tabManager.findTab(channel);
      if (tabbutton != null) {
          tabbutton.setStatus(new StringBuffer(String.valueOf(message)).append(separators[0]).append(decode("")).append(nick).append("").toString());
          tabbutton.appendChat(new StringBuffer(String.valueOf(colorCode(0))).append(nick).append(decode("")).append(message).toString());
      }
      if (tabbutton != null && tabbutton.label.equalsIgnoreCase(chatPanel.page.label))
          chatPanel.doLayout();
    }

    public void update(Graphics argGraphics) {
      paint(argGraphics);
    }

    private void handleServerLine(String argString) {
      try {
          rawLine = null;
          message = "";
          prefix = null;
          command = null;
          numericCode = 0;
          channel = null;
          nick = null;
          userName = null;
          hostName = null;
          int i = 0;
          long l = System.currentTimeMillis();
          if (argString.startsWith(protocolTokens[0]) == false) {
              messageStart = argString.indexOf(protocolTokens[2]);
              if (messageStart != -1) {
                  message = argString.substring(messageStart + 2);
                  showMessage(message, 1);
              }
              return;
          }
          argString = argString.substring(1);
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
          messageStart = argString.indexOf(protocolTokens[2]);
          if (messageStart == -1) rawLine = argString; else {
              rawLine = argString.substring(0, messageStart);
              message = argString.substring(messageStart + 2);
          }
          tokenizer = new StringTokenizer(rawLine, protocolTokens[1]);
          tokenCount = tokenizer.countTokens();
          if (tokenCount < 2) return;
          prefix = tokenizer.nextToken();
          bangIndex = prefix.indexOf(protocolTokens[3]);
          atIndex = prefix.indexOf(protocolTokens[4]);
          if (bangIndex != -1 && atIndex != -1) {
              nick = prefix.substring(0, bangIndex);
              userName = prefix.substring(bangIndex, atIndex);
              hostName = prefix.substring(atIndex + 1);
          }
          command = tokenizer.nextToken();
          if (tokenCount > 2) channel = tokenizer.nextToken();
          if (Character.isDigit(command.charAt(0))) {
              numericCode = Integer.parseInt(command);
              if (numericCode == 5) i = 2;
              if (numericCode > 200 && numericCode < 300) i = 4;
              if (numericCode > 370 && numericCode < 380 && !isPropertyEmpty(decode(""), config)) return;
              if (numericCode > 370 && numericCode < 380) i = 3;
              if (numericCode == 251) {
                  welcomeReceived = true;
                  if (autoRejoin) sendStartupMessage();
                  if (autoMessage != null && autoMessage.trim().equals("") == false)
                      try {
                          sendFromJS(autoMessage);
                      } catch (Exception exception) { }
                  if (namesList.equals("") == false) {
                      chatPanel.listPane.reset();
                      buffer = "";
                      for (StringTokenizer stringtokenizer = new StringTokenizer(namesList, ""); stringtokenizer.hasMoreTokens();)
                      {
                         String fieldName5 = buffer; buffer = new StringBuffer(String.valueOf(fieldName5)).append(decode("")).append(stringtokenizer.nextToken().trim()).toString();
                      }
                      if (buffer.equals("") == false) sendLine(new StringBuffer(decode("")).append(buffer.substring(1)).toString());
                  }
                  StringTokenizer stringtokenizer1 = new StringTokenizer(mainPanel.inputField.getText(), "");
                  while (stringtokenizer1.hasMoreTokens())
                      sendLine(new StringBuffer(decode("")).append(stringtokenizer1.nextToken().trim()).toString());
              }
              if (numericCode == 332 || numericCode == 333 || numericCode == 328) {
                  buffer = tokenizer.nextToken();
                  TabButton tabbutton = tabManager.findTab(buffer);
                  if (tabbutton != null && numericCode == 332) tabbutton.setStatus(message);
                  if (tabbutton != null && numericCode == 333)
                      tabbutton.setStatus(new StringBuffer(String.valueOf(tabbutton.statusLine.items[0])).append(separators[0]).append(decode("")).append(tokenizer.nextToken()).append("").toString());
                  if (tabbutton != null && numericCode == 328)
                      tabbutton.appendChat(new StringBuffer(String.valueOf(colorCode(0))).append(prefix).append(decode("")).append(message).toString());
                  if (tabbutton != null & chatPanel.page.equals(tabbutton))
                      chatPanel.doLayout();
                  chatPanel.refresh();
                  return;
              }
              switch (numericCode) {
              case 302: {
                  if (pendingState == -1) showMessage(message, i);
                  int k = message.indexOf("");
                  targetHost = message.substring(k + 1).trim();
                  if (pendingState == 6) {
                      new FileTransferFrame(decode(""), targetHost, this).start();
                      pendingState = -1;
                      return;
                  }
                  if (isIpAddress(targetHost) == false)
                      try {
                          targetHost = InetAddress.getByName(targetHost).getHostAddress();
                      } catch (Exception exception1) { }
                  if (pendingState == -1) showMessage(new StringBuffer(decode("")).append(targetHost).toString(), 3);
                  buffer = message.substring(0, k);
                  int m = buffer.indexOf("");
                  targetUser = buffer.substring(m + 2);
                  targetNick = buffer.substring(0, m);
                  if (targetNick.endsWith("")) targetNick = targetNick.substring(0, targetNick.length() - 1);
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
                      TabButton tabbutton1 = tabManager.findTab(targetNick);
                      if (tabbutton1 != null) {
                          tabbutton1.setStatus(new StringBuffer(String.valueOf(message)).append(decode("")).append(targetHost).toString());
                          chatPanel.refresh();
                      }
                      break;
                  }

                  default:
                      break;
                  }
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
                  tokenizer.nextToken();
                  ((ChatPanel)channelList.panes.elementAt(0)).document.add(tokenizer.nextToken());
                  ((ChatPanel)channelList.panes.elementAt(1)).document.add(tokenizer.nextToken());
                  ((ChatPanel)channelList.panes.elementAt(2)).document.add(new Date(Long.parseLong(tokenizer.nextToken()) * 1000L).toString());
                  return;

              case 368: {
                  BufferedFrame alertframe = new BufferedFrame(this, false);
                  alertframe.add(decode(""), channelList);
                  alertframe.setTitle(new StringBuffer(decode("")).append(tokenizer.nextToken()).toString());
                  alertframe.setSize(500, 333);
                  alertframe.show();
                  channelList = null;
                  return;
              }

              case 432: 
                  showMessage(labels[6], 0);
                  break;

              case 433: 
                  if (maxNickLength < new StringBuffer(String.valueOf(mainPanel.nameField.getText())).append(nickSuffix).toString().length()) {
                      int j = maxNickLength - new StringBuffer("").append(nickSuffix).toString().length();
                      buffer = new StringBuffer(String.valueOf(mainPanel.nameField.getText().substring(0, j))).append(nickSuffix).toString();
                  } else {
                      buffer = new StringBuffer(String.valueOf(mainPanel.nameField.getText())).append(nickSuffix).toString();
                  }
                  sendLine(new StringBuffer(decode("")).append(buffer).toString());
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
                  for (; tokenizer.hasMoreTokens(); buffer = buffer + " " + tokenizer.nextToken());
                  buffer += " " + message;
                  if (buffer != null)
                      showMessage(buffer, i);
                  break;
              }
          } else {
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
      } catch (Exception exception3) {
          System.out.println(new StringBuffer(decode("")).append(argString).toString());
          exception3.printStackTrace(System.out);
      }
    }

    public void showMessage(String argString, int argInt) {
      TabButton tabbutton = tabManager.findTab(labels[0]);
      if (argInt == -1)
          tabbutton.appendChat(new StringBuffer(String.valueOf(colorCode(0))).append(argString).toString());
      else
          tabbutton.appendChat(new StringBuffer(String.valueOf(colorCode(argInt))).append(argString).toString());
      if (tabManager.selected == tabbutton)
          chatPanel.channelPane.repaint();
    }

    public String getParameterOrNull(String argString) {
      String fieldName = null;
      try {
          fieldName = getParameter(argString);
      } catch (Exception exception) { }
      return fieldName;
    }

    public void handleNames() {
      tokenizer.nextToken();
      String fieldName = tokenizer.nextToken();
      TabButton tabbutton = tabManager.findTab(fieldName);
      if (tabbutton == null) tabbutton = tabManager.addTab(fieldName);
      tokenizer = new StringTokenizer(message, " ");
      while (tokenizer.hasMoreTokens())
          tabbutton.addUser(tokenizer.nextToken());
      if (chatPanel.page.equals(tabbutton))
          chatPanel.sidePane.repaint();
    }

    public void loadNetworks() {
      networkMap = new Hashtable();
      StringTokenizer stringtokenizer = new StringTokenizer(networksConfig, "");
      int i = -1;
      mainPanel.networkChoice.removeAll();
      boolean flag = true;
      while (stringtokenizer.hasMoreTokens())  {
          String fieldName1 = stringtokenizer.nextToken();
          i = fieldName1.indexOf(" ");
          if (i != -1) {
              networkMap.put(fieldName1.substring(0, i), fieldName1.substring(i));
              mainPanel.networkChoice.addItem(fieldName1.substring(0, i));
              if (flag) {
                  flag = false;
                  loadNetwork(fieldName1.substring(0, i));
              }
          }
      }
    }

    public String decodeColors(String argString) {
      if (argString != null) {
          argString = replaceAll(argString, decode(""), new StringBuffer(String.valueOf(separators[0])).append("").toString());
          argString = replaceAll(argString, decode(""), separators[0]);
          argString = replaceAll(argString, decode(""), separators[1]);
          argString = replaceAll(argString, decode(""), separators[2]);
          argString = replaceAll(argString, decode(""), separators[3]);
          argString = replaceAll(argString, decode(""), separators[4]);
      }
      return argString;
    }

    public String replaceAll(String argString, String argString1, String argString2) {
      int j = -1;
      while ((j = argString.indexOf(argString1)) != -1)  {
          buffer = "";
          if (j != 0) buffer = argString.substring(0, j);
          if (j + argString1.length() != argString.length())
              argString = new StringBuffer(String.valueOf(buffer)).append(argString2).append(argString.substring(j + argString1.length())).toString();
          else
              argString = new StringBuffer(String.valueOf(buffer)).append(argString2).toString();
      }
      return argString;
    }

    public String replaceTokens(String argString, String argString1) {
      argString = replaceAll(argString, decode(""), argString1);
      return argString;
    }

    public String formatOutgoing(String argString) {
      argString = decodeColors(argString);
      String fieldName = "";
      if (chatPanel.sidePane.document != null && chatPanel.sidePane.document.items != null)
          fieldName = chatPanel.sidePane.document.stripMarkers(chatPanel.sidePane.document.items[chatPanel.sidePane.document.selectedIndex]);
      if (chatPanel.page != null && chatPanel.page.label.startsWith("") == false)
          fieldName = chatPanel.page.label;
      argString = applyTemplates(argString, fieldName, chatPanel.page.label);
      return argString;
    }

    public String applyTemplates(String argString, String argString1, String argString2) {
      if (joinTemplate.startsWith(decode("")))
          argString = replaceAll(argString, decode(""), new StringBuffer(decode("")).append(joinTemplate.substring(8, joinTemplate.length() - 2).trim()).toString());
      else
          argString = replaceAll(argString, decode(""), joinTemplate.trim());
      if (leaveTemplate.startsWith(decode("")))
          argString = replaceAll(argString, decode(""), new StringBuffer(decode("")).append(leaveTemplate.substring(8, leaveTemplate.length() - 2).trim()).toString());
      else
          argString = replaceAll(argString, decode(""), leaveTemplate.trim());
      if (argString2 != null)
          argString = replaceAll(argString, decode(""), argString2);
      if (argString1 != null)
          argString = replaceAll(argString, decode(""), argString1);
      if (currentNick != null)
          argString = replaceAll(argString, decode(""), currentNick);
      return argString;
    }

    public void loadNetwork(String argString) {
      mainPanel.serverChoice.removeAll();
      String fieldName = (String)networkMap.get(argString);
      int i = fieldName.indexOf("");
      if (i != -1) {
          StringTokenizer stringtokenizer = new StringTokenizer(fieldName.substring(0, i), " ");
          String fieldName1 = "";
          if (stringtokenizer.hasMoreTokens()) {
              String fieldName2 = stringtokenizer.nextToken();
              if (fieldName2.startsWith(fieldName1))
                  fieldName2 = new StringBuffer(String.valueOf(replaceAll(fieldName2, fieldName1, decode("")))).append(decode("")).toString();
              else
                  fieldName2 = new StringBuffer(String.valueOf(fieldName2)).append(" ").toString();
              joinTemplate = fieldName2;
          }
          if (stringtokenizer.hasMoreTokens()) {
              String fieldName3 = stringtokenizer.nextToken();
              if (fieldName3.startsWith(fieldName1))
                  fieldName3 = new StringBuffer(String.valueOf(replaceAll(fieldName3, fieldName1, decode("")))).append(decode("")).toString();
              else
                  fieldName3 = new StringBuffer(String.valueOf(fieldName3)).append(" ").toString();
              leaveTemplate = fieldName3;
          }
          if (stringtokenizer.hasMoreTokens())
              mainPanel.portField.setText(stringtokenizer.nextToken());
          if (stringtokenizer.hasMoreTokens())
              notifyText = stringtokenizer.nextToken();
          fieldName = fieldName.substring(i + 1);
      }
      StringTokenizer stringtokenizer1 = new StringTokenizer(fieldName, " ");
      if (stringtokenizer1.countTokens() > 0) {
          String fieldName5 = stringtokenizer1.nextToken();
          mainPanel.serverField.setText(fieldName5);
          mainPanel.serverChoice.addItem(fieldName5);
      }
      while (stringtokenizer1.hasMoreTokens())
          mainPanel.serverChoice.addItem(stringtokenizer1.nextToken());
    }

    public int[] swapPairs(int[] argArrayOfInt) {
      for (int i = 0; i + 1 < argArrayOfInt.length; i += 2) {
        int j = argArrayOfInt[i];
        argArrayOfInt[i] = argArrayOfInt[i + 1];
        argArrayOfInt[i + 1] = j;
      }
      return argArrayOfInt;
    }

    public String wrapNick(String argString) {
      return new StringBuffer(String.valueOf(labels[17])).append(argString).append(labels[18]).toString();
    }

    public String wrapSeparator(String argString) {
      return new StringBuffer(String.valueOf(separators[1])).append(argString).append(separators[1]).toString();
    }

    public String wrapChannel(String argString) {
      return new StringBuffer(" ").append(labels[15]).append(argString).append(labels[16]).append(" ").toString();
    }

    public void setFonts(String argString, int argInt) {
      fontPlain = new Font(argString, 0, argInt);
      fontBold = new Font(argString, 1, argInt);
      fontBoldItalic = new Font(argString, 3, argInt);
      fontItalic = new Font(argString, 2, argInt);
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

    public void drawBevel(Container argContainer, Graphics argGraphics, Color argColor, boolean argBoolean) {
      Dimension dimension = argContainer.getSize();
      argGraphics.setColor(argColor);
      if (argBoolean) argGraphics.fillRect(0, 0, dimension.width, dimension.height);
      if (showBorders) {
          drawChildBorders(argContainer, argGraphics, argColor);
          argGraphics.setColor(argColor.brighter());
          argGraphics.drawLine(0, 0, 0, dimension.height);
          argGraphics.setColor(argColor.darker().darker());
          argGraphics.drawLine(dimension.width - 1, 0, dimension.width - 1, dimension.height);
      }
    }

    public void drawChildBorders(Container argContainer, Graphics argGraphics, Color argColor) {
      Component acomponent[] = argContainer.getComponents();
      for (int i = 0; i < acomponent.length; i++) {
          if ((acomponent[i] instanceof TextLabel) || (acomponent[i] instanceof Scroller))
              continue;
          Rectangle rectangle = acomponent[i].getBounds();
          rectangle.x--;
          rectangle.y--;
          rectangle.width++;
          rectangle.height++;
          argGraphics.setColor(argColor.darker().darker());
          argGraphics.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
          argGraphics.setColor(argColor.darker());
          rectangle.x--;
          rectangle.y--;
          rectangle.width += 2;
          rectangle.height += 2;
          argGraphics.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width, rectangle.y);
          argGraphics.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height);
          argGraphics.setColor(argColor.brighter().brighter());
          argGraphics.drawLine(rectangle.x + rectangle.width, rectangle.y, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
          argGraphics.drawLine(rectangle.x + 1, rectangle.y + rectangle.height, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
      }
    }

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

    protected void sendLine(String argString) {
      try {
          if (inputPanel.sendVisible == false) return;
          if (debug) System.out.println(new StringBuffer(decode("")).append(argString).toString());
          serverWriter.println(argString);
          serverWriter.flush();
      } catch (Exception exception) { }
    }

    public float parsePercent(String argString) {
      if (argString == null || argString.equals("")) return 0.0F;
      float f = Float.valueOf(replaceAll(argString, "", "")).floatValue();
      return f / 100F;
    }

    public boolean handleConnectFailure(Exception argException) {
      if (argException != null)
          showMessage(wrapSeparator(new StringBuffer(String.valueOf(labels[5])).append(" ").append(argException).toString()), 0);
      if (identServer != null)
          identServer.closeSockets();
      if (reconnecting) {
          int i = mainPanel.serverChoice.getItemCount();
          int j = mainPanel.serverChoice.getSelectedIndex();
          j++;
          if (j > i - 1) j = 0;
          mainPanel.serverChoice.select(j);
          mainPanel.serverField.setText(mainPanel.serverChoice.getSelectedItem());
          showMessage("", 0);
          showMessage(decode(""), 0);
          if (serverSocket != null)
              try {
                  serverSocket.close();
              } catch (Exception exception1) { }
          serverSocket = null;
          System.gc();
          try {
              Thread.sleep(reconnectDelay);
          } catch (Exception exception1) { }
          return connectToServer();
      } else {
          showMessage(wrapSeparator(new StringBuffer(String.valueOf(labels[1])).append(" ").append(mainPanel.serverField.getText()).append(" ").append(labels[2]).toString()), 0);
          return false;
      }
    }

    public int shiftChar(int argInt, int argInt1) {
      int j = argInt1 % 88;
      for (int i = 0; i < j; i++) {
        argInt--;
        if (argInt == 44) argInt = 122;
      }
      return argInt;
    }

    public synchronized Image createGradientIcon(Color argColor) {
      int j = 1;
      int k = 15;
      Image image = createImage(j, k);
      int l = argColor.getRed();
      int i1 = argColor.getGreen();
      int j1 = argColor.getBlue();
      int k1 = l;
      int l1 = i1;
      int i2 = j1;
      Color color = new Color(l, i1, j1).darker();
      Graphics graphics = image.getGraphics();
      int j2 = 7;
      int k2 = 1;
      graphics.setColor(new Color(l, i1, j1));
      graphics.fillRect(0, 0, j, k);
      int i3 = k - j2 * k2 - 2;
      for (int j3 = 0; j3 < j2; j3++) {
          l += 10;
          i1 += 10;
          j1 += 10;
          graphics.setColor(new Color(Math.min(l, 255), Math.min(i1, 255), Math.min(j1, 255)));
          graphics.fillRect(0, i3, j, k2);
          i3 += k2;
      }
      graphics.fillRect(0, i3, j, k - i3);
      int k3 = 255 - k1;
      int l3 = 255 - l1;
      int i4 = 255 - i2;
      int j4 = k3 / j2;
      int k4 = l3 / j2;
      int l4 = i4 / j2;
      for (int i5 = k2 * 4; i5 > 0; i5 -= k2) {
          k1 += j4;
          l1 += k4;
          i2 += l4;
          graphics.setColor(new Color(k1, l1, i2));
          graphics.fillRect(0, i5, j, 1);
      }
      graphics.setColor(color);
      graphics.fillRect(0, 0, j, 1);
      return image;
    }

    public void addChannelRows(String argString, int argInt) {
      channelList = new ItemGroup(this);
      for (int j = 0; j < argInt; j++)
        channelList.addColumn(argString);
    }

    public void setSeparators(Vector argVector) {
      int j = 5;
      int k = j + argVector.size();
      separators = new String[k];
      separators[0] = "";
      separators[1] = "";
      separators[2] = "";
      separators[3] = "";
      separators[4] = "";
      for (int i = j; i < k; i++)
        separators[i] = (String)argVector.elementAt(i - j);

    }

    public void setTokenList(Vector argVector) {
      tokenList = new String[argVector.size()];
      for (int i = 0; i < argVector.size(); i++)
        tokenList[i] = (String)argVector.elementAt(i);

    }

    public boolean connectToServer() {
      int j = Integer.parseInt(mainPanel.portField.getText());
      try {
          currentNick = mainPanel.nameField.getText();
          serverName = mainPanel.serverField.getText().trim();
          announceNick(currentNick);
          int i = Integer.parseInt(mainPanel.portField.getText());
          if (reconnectEnabled) {
              if (identServer != null)
                  identServer.closeSockets();
              if (identUser.equals(""))
                  identServer = new IdentServer(currentNick, i);
              else
                  identServer = new IdentServer(identUser, i);
              identServer.start();
          }
          showMessage(new StringBuffer(String.valueOf(labels[3])).append(" ").append(wrapSeparator(mainPanel.serverField.getText())).toString(), 0);
          serverAddress = InetAddress.getByName(mainPanel.serverField.getText().trim());
          try {
              showMessage(new StringBuffer(String.valueOf(labels[4])).append(" ").append(wrapSeparator(new StringBuffer("").append(serverAddress).toString())).toString(), 0);
              serverSocket = new Socket(serverAddress, j);
              serverReader = new BufferedReader(new InputStreamReader(serverSocket.getInputStream()));
              serverWriter = new PrintWriter(serverSocket.getOutputStream());
          } catch (Exception exception) {
              if (useProxy) {
                  showMessage(wrapSeparator(new StringBuffer(decode("")).append(proxyHost).append("").append(proxyPort).toString()), 0);
              }
              if (!useProxy || !connectThroughProxy(j)) throw exception;
          }
          serverSocket.setSoTimeout(500000);
          showMessage(wrapSeparator(decode("")), 0);
          nickSuffix = 1;
          welcomeReceived = false;
          return true;
      } catch (UnknownHostException unknownhostexception) {
          return handleConnectFailure(unknownhostexception);
      } catch (ConnectException connectexception) {
          return handleConnectFailure(connectexception);
      } catch (SocketException socketexception) {
          return handleConnectFailure(socketexception);
      } catch (Exception exception1) {
          return handleConnectFailure(exception1);
      }
    }

    public void announceNick(String argString) {
      TabButton tabbutton = tabManager.findTab(labels[0]);
      tabbutton.setStatus(new StringBuffer(String.valueOf(labels[43])).append(" ").append(wrapSeparator(serverName)).append(" ").append(labels[44]).append(" ").append(wrapSeparator(argString)).toString());
      if (tabbutton.equals(chatPanel.page))
          chatPanel.refresh();
    }

    public String colorCode(int argInt) {
      return new StringBuffer(decode("")).append(messageColors[argInt]).toString();
    }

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

/*
 * A scrollable AWT container that draws a NameList's text items into an off-screen image, reading
 * inline codes from the applet's separator table as color, bold, italic, underline and
 * inline-image markers, and wrapping words to the panel width. paint calls renderBuffer, which
 * sizes the image through initBuffer, cuts each item into parts with splitLines and, in normal
 * mode, counts wrapped rows with measureLines before drawing upward from the item at the
 * document's scroll offset. In reversed mode items are drawn downward as a one-row-per-item
 * selectable list, and the scroller is kept in step through setTotal, setVisibleLines and accept.
 * Each render refills the regions and anchors vectors that mouseMoved and mousePressed read, so
 * clicks always act on the last rendered frame.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public final class ChatPanel extends Container
implements MouseMotionListener, MouseListener, Acceptor
{

  /**
   * Applet supplying palette, fonts, separators, image cache and input panel; looked up lazily
   * with findApplet when first needed.
   */
  IRC irc;
  /**
   * Graphics of the off-screen buffer; measureLines disposes and replaces it, so renderBuffer's
   * later drawing goes through whichever instance measureLines left behind.
   */
  Graphics graphics;
  /**
   * The three styled metrics are built in initBuffer; the current style is told apart by comparing
   * currentMetrics against them, which is how bold and italic codes toggle.
   */
  FontMetrics boldMetrics;
  FontMetrics italicMetrics;
  FontMetrics boldItalicMetrics;
  FontMetrics currentMetrics;

  /**
   * Scrollbar child; it reports moves back through accept, since this panel is registered as its
   * owner.
   */
  Scroller scroller;
  // when set, a visible scroller does not narrow the text area
  boolean compact = false;

  // clickable regions of the last render
  Vector regions = new Vector(1);

  // line index and top y of every drawn line
  Vector anchors = new Vector(1);

  /**
   * Fill color painted behind words; palette entry 0 means no fill.
   */
  Color currentColor;
  /**
   * Region under the pointer at the last mouse move, read by mousePressed while the hand cursor is
   * shown.
   */
  TextLabel2 hoveredRegion;
  int leftMargin = 1;
  /**
   * Selects list mode: top-down drawing, one row per item, click selection and a visible scroller.
   */
  boolean reversed = false;

  Image buffer;

  /**
   * Model holding items, scroll offset, selected index, dirty flag and saved scroller state.
   */
  NameList document;


  // line height
  int lineHeight = 12;
  // current token
  String currentTag;
  // dynamic token array
  String[] tags;
  // maximum allowable horizontal location
  int maxWidth;
  // whether the current string is underlined
  boolean underlined = false;

  /**
   * Told the index of a row selected by a single click in list mode.
   */
  Applier listener;
  /**
   * Compared against fixed names to choose per-panel colors, tags, cursors and click behavior.
   */
  String target;
  /**
   * Set when the popup trigger came on press, so the popup is shown on the following release.
   */
  boolean popupPending = false;
  Color savedColor;

  Image backgroundImage;
  /**
   * Parts of the item last passed to splitLines; shared by measureLines and renderBuffer.
   */
  String[] lines;

  public ChatPanel(String target, NameList document, boolean reversed)
  {
    this.target = target;
    addMouseListener(this);
    addMouseMotionListener(this);
    this.reversed = reversed;
    // The scroller is still null here, so setModel only stores the document and skips saving or
    // restoring scroller state.
    setModel(document);

    scroller = new Scroller();
    scroller.setOwner(this);

    // The scroller is shown only in list mode.
    if (!reversed) {
      scroller.hide();
    }
    setLayout(new BorderLayout());
    // The scroller is added to the BorderLayout under a constraint string produced by
    // decodeString.
    add(decodeString(""), scroller);
  }

  public void setListener(Applier applier)
  {
    listener = applier;
  }

  // removes every occurrence of the one-character code from text
  // used in removing command strings from a string
  public String removeCode(String text, String code)
  {
    int index=-1;
    int codeLength = code.length();
    while (true) {
      index = text.indexOf(code);
      if (index != -1) {
        if (index == 0)
          text = text.substring(1);
        else if (index == codeLength-1)
          text = text.substring(0,index-1);
        else
          text = new StringBuffer(String.valueOf(text.substring(0,index))).append(text.substring(index+1)).toString();
      }
      if (index == -1)
        break;
    }

    return text;
  }
  
  // used for line parsing and drawing
  private String applyColorCodes(String text, Graphics g) {
    // reset the color to the default background
    if (text.startsWith(irc.separators[0])) {
      // The reset of the fill color happens even without a Graphics.
      currentColor = irc.palette[0];
      if (g != null)
        g.setColor(irc.getForeground());
    }
    // Every separator-0 code is removed before the remaining codes are parsed.
    text = irc.replaceAll(text,irc.separators[0],"");
    try {
      int foregroundIndex;

      // explicit color given as six hex digits after the marker
      if (text.startsWith("")) {
        // set the color
        if (g != null) {
          // The six characters after the marker are appended to a fixed prefix and parsed by
          // Color.decode; a malformed value throws and is caught below.
          String colorSpec = new StringBuffer(decodeString("")).append(text.substring(1,7)).toString();
          g.setColor(Color.decode(colorSpec));
        }
        // strip the code
        return text.substring(7);
      }
      else if (text.equals("")) {
        // reset the colors to the defaults
        if (g != null) {
          g.setColor(irc.palette[1]);
          currentColor = irc.palette[0];
        }
        return text;
      }
      else
        // strip a leading marker unless it is all there is
        if (text.startsWith(""))
          if (text.length() != 1)
            text = text.substring(1);
      // color indices are 0-15, so we'll just fetch the first
      // two chars if possible (double digit number)
      int digits = Math.min(2,text.length());

      // parseColorIndex yields 0 to 15 or -1, so only a valid palette index is used below.
      if (!text.startsWith(""))
        foregroundIndex = parseColorIndex(text.substring(0,digits));
      else
        foregroundIndex = 0;

      // position of a marker within the first three chars
      int markerPos = text.substring(0,Math.min(3,text.length())).indexOf("");

      // it either was single digit, double digit, or not a color code.
      if (foregroundIndex != -1) {
        // When a marker follows within three characters the text is cut at it, keeping the marker
        // for the background check.
        if (markerPos != -1)
          text = text.substring(markerPos);
        else if (foregroundIndex < 10 && (digits == 1 || !Character.isDigit(text.charAt(1))))
          text = text.substring(1);
        else
          text = text.substring(2);
      }

      int backgroundIndex = -1;
      // if we have one more color code, go on.
      if (text.startsWith("")) {
        // After the background marker, up to two digits are read again as a palette index.
        text = text.substring(1);
        backgroundIndex = parseColorIndex(text.substring(0,Math.min(2,text.length())));
        if (backgroundIndex != -1)
          if (backgroundIndex < 10) {
            if (text.startsWith("") && backgroundIndex != 0 || text.startsWith(decodeString("")))
              text = text.substring(1);
            text = text.substring(1);
          }
          else
            text = text.substring(2);
      }

      // a valid first index sets the foreground from the palette,
      // otherwise the default palette entry is used
      if (foregroundIndex != -1 && g != null)
      {
        // Indices go up to 15, so the palette must hold at least 16 entries.
        g.setColor(irc.palette[foregroundIndex]);
      }

      if (foregroundIndex == -1 && g != null)
      {
        g.setColor(irc.palette[1]);
      }

      // a valid second index sets the background color
      if (backgroundIndex != -1 && g != null)
      {
        // The background is only recorded; renderBuffer fills behind each word with it.
        currentColor = irc.palette[backgroundIndex];
      }
      
      // With neither index valid the default foreground is restored and no fill is used.
      if (foregroundIndex == -1 && backgroundIndex == -1) {
        currentColor = irc.palette[0];
        if (g != null)
          g.setColor(irc.getForeground());
      }

    }
    catch (Exception e) {
      // Errors such as a bad hex value or text too short for substring are printed, and the text
      // as stripped so far is returned.
      e.printStackTrace(System.out);
      System.out.println(new StringBuffer(decodeString("")).append(text).toString());
    }
    return text;
  }
  
  // get the number of lines required to display the supplied string
  public  final int measureLines(String text)
  {
    graphics.dispose();
    graphics = buffer.getGraphics();
    String part = null;

    int penX = leftMargin;
    int lineCount = 0;
    if (text != null) {
      if (text.length() == 0)
        return lineCount;

      // Any non-empty text takes at least one row.
      lineCount=1;
      try {
        splitLines(text);
        for (int partIndex = 0; partIndex < lines.length; partIndex++) {
          part = lines[partIndex];
          // handle the codes that change the width of the text

          if (part.startsWith(irc.separators[0])) {
            part = removeCode(part, irc.separators[0]);
            part = applyColorCodes(part, null);
          }

          if (!part.startsWith(irc.separators[1]))  {
          }
          else {
            // Bold toggles while italic is kept: plain becomes bold, bold plain, italic bold
            // italic, bold italic italic. Width depends on the font, so the style must be followed
            // while measuring.
            if (currentMetrics.equals(boldMetrics))
              graphics.setFont(irc.fontPlain);
            else if (currentMetrics.equals(boldItalicMetrics))
              graphics.setFont(irc.fontItalic);
            else if (currentMetrics.equals(italicMetrics))
              graphics.setFont(irc.fontBoldItalic);
            else
              graphics.setFont(irc.fontBold);

            currentMetrics = graphics.getFontMetrics();
            part = removeCode(part, irc.separators[1]);
          }

          // Underline and separator-4 codes do not change width, so they are only stripped.
          if (part.startsWith(irc.separators[2]) || part.startsWith(irc.separators[4])) {
            part = removeCode(part, irc.separators[2]);
            part = removeCode(part, irc.separators[4]);
          }

          // Italic toggles the same way, keeping the bold state.
          if (part.startsWith(irc.separators[3])) {
            if (currentMetrics.equals(italicMetrics))
              graphics.setFont(irc.fontPlain);
            else if (currentMetrics.equals(boldItalicMetrics))
              graphics.setFont(irc.fontBold);
            else if (currentMetrics.equals(boldMetrics))
              graphics.setFont(irc.fontBoldItalic);
            else
              graphics.setFont(irc.fontItalic);

            currentMetrics = graphics.getFontMetrics();
            part = removeCode(part, irc.separators[3]);
          }

          // leading image tags
          for (int tagIndex = 5; tagIndex < irc.separators.length; tagIndex++) {
            currentTag = irc.separators[tagIndex];
            if (currentTag.endsWith(""))
              currentTag = currentTag.substring(0,currentTag.length()-1);

            if (!part.startsWith(currentTag)) {
              continue;
            }
            // There is no null check here, so a missing cached image throws, and the catch below
            // counts the text as one row.
            Image image = (Image)irc.imageCache.get(irc.separators[tagIndex]);
            int imageWidth = image.getWidth(null);
            // An image that would pass the right edge starts a new row.
            if (penX + imageWidth > maxWidth) {
              penX = leftMargin;
              lineCount++;
            }
            penX += imageWidth;
            if (irc.separators[tagIndex].endsWith("")) {
              int spacePos = part.indexOf(" ");
              if (spacePos != -1)
                part = part.substring(spacePos);
              else
                part = "";
            }
            else {
              part = part.substring(currentTag.length());
            }
          }
          // the words
          DelimitedTokenizer tokenizer = new DelimitedTokenizer(part, " ");
          while (tokenizer.hasMoreTokens()) {
            String word = tokenizer.nextToken();
            int width = currentMetrics.stringWidth(word);
            // A word narrower than the row wraps whole; for example with maxWidth 100, penX 80 and
            // a word 30 wide, a new row starts and penX becomes 31. A wider word is broken per
            // character.
            if (width < maxWidth) {
              if (penX + width > maxWidth) {
                penX = leftMargin;
                lineCount++;
              }
              penX += width;
            }
            else
            {
              char chars[] = word.toCharArray();
              for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                width = currentMetrics.charWidth(chars[charIndex]);
                if (penX + width > maxWidth) {
                  penX = leftMargin;
                  lineCount++;
                }
                penX += width;
              }
            }
          }
        }
      }
      catch (Exception exception) {
        exception.printStackTrace(System.out);
        System.out.println(new StringBuffer(decodeString("")).append(text).toString());
        System.out.println(new StringBuffer(decodeString("")).append(part).toString());
        // Any failure while measuring counts as a single row.
        return 1;
      }
      // Font state carries across the parts of one text but is reset to plain after each
      // measurement.
      graphics.setFont(irc.fontPlain);
      currentMetrics = graphics.getFontMetrics();
    }

    return lineCount;
  }

  /**
   * Walks up the parent chain to the first Applet and casts it to IRC, which throws
   * ClassCastException if that applet is not an IRC.
   */
  public IRC findApplet()
  {
    Component component = getParent();
    while (component != null)

    {
      if (component instanceof Applet)
        return (IRC)component;
      component = component.getParent();
    }

    return null;
  }

  /**
   * Reads the leading digits only: "07" gives 7, "3a" gives 3, while "16" and "x1" give -1.
   */
  public int parseColorIndex(String text)
  {
    char chars[] = text.toCharArray();
    int digits;
    if (chars.length == 0)
      return -1;
    digits  = 0;
    for(int i = 0; i < chars.length; ) {
      if (Character.isDigit(chars[i]))
        digits++;
      else
        break;
      i++;
    }

    // no leading digits, no color code
    if (digits == 0)
      return -1;
    int index = Integer.parseInt(text.substring(0,digits ));

    // indices beyond the palette are rejected
    if (index > 15)
      return -1;
    else
      return index;

  }

  /**
   * The panel asks for its parent's full size, so it must be added to a parent before layout.
   */
  public Dimension getPreferredSize()
  {
    return getParent().getSize();
  }

  // fetch all lines after paint (or update) and paint them to image
  private final Image renderBuffer() {
    try {
      int y;
      int x;
      int firstLine;
      int lineIndex;

      if (irc == null)
        irc = findApplet();

      if (document == null)
        return null;

      Dimension dimension = getSize();
      if (dimension.width < 3)
        return null;

      // Both branches clear the previous frame's regions and anchors; a visible scroller also
      // takes 15 pixels of width unless compact is set.
      if (scroller != null && scroller.isVisible())
      {
        if (!compact)
          dimension.width -= 15;
        regions.removeAllElements();
        anchors.removeAllElements();
      }
      else
      {
        regions.removeAllElements();
        anchors.removeAllElements();
      }

      // The buffer is rebuilt whenever the size changes, which also refreshes the metrics and
      // lineHeight.
      if (buffer == null || dimension.width != buffer.getWidth(null) || dimension.height != buffer.getHeight(null))
        initBuffer(irc,dimension);
      maxWidth = dimension.width;
      graphics = buffer.getGraphics();
      // One named target uses the highlight color as background and alone gets the centered
      // background image, drawn only once loaded (width not -1).
      if (!target.equals(decodeString("")))
        graphics.setColor(irc.getBackground());
      else
        graphics.setColor(irc.highlightColor);
      graphics.fillRect(0,0,dimension.width,dimension.height);
      if (target.equals(decodeString("")) && irc.backgroundImage != null && irc.backgroundImage.getWidth(null) != -1)
        graphics.drawImage(irc.backgroundImage,dimension.width / 2 - irc.backgroundImage.getWidth(null) / 2,dimension.height / 2 - irc.backgroundImage.getHeight(null) / 2,this);
      if (document.items != null) {
        graphics.setColor(irc.getForeground());
        graphics.setFont(irc.fontPlain);
        document.dirty = false;
        // Normal mode starts the baseline below the bottom edge and moves up by each item's rows:
        // with height 200, lineHeight 12 and descent 3, y starts at 209, and a two-row item moves
        // it to 185, drawing rows at 185 and 197.
        if (!reversed)
          y = dimension.height + (lineHeight - currentMetrics.getDescent());
        else
          y = currentMetrics.getAscent();
        x = leftMargin;
        {
          if (reversed) {
            if (scroller != null)
              scroller.setTotal(document.items.length);
          }
          // Drawing starts with the item at the scroll offset, which in normal mode sits at the
          // bottom.
          firstLine = document.scrollOffset;
          lineIndex = firstLine;
        }  do
        {
          // Reaching the end of the items returns at once; in list mode at offset 0 the scroller
          // is told all items are visible.
          if (lineIndex >= document.items.length) {
            // every line was drawn
            if (scroller != null && reversed && document.scrollOffset == 0)
              scroller.setVisibleLines(document.items.length);
            graphics.dispose();
            return buffer;
          }
          // stop once the pen leaves the panel
          if (y < 0 || reversed && y > dimension.height)
            break;
          line: {
            // A null item uses one font height upward in either mode and records no anchor.
            if (document.items[lineIndex] == null)
            {
              y -= currentMetrics.getHeight();
              break line;
            }
            // Font, colors and underline are reset per item, so codes never carry from one item to
            // the next.
            graphics.setFont(irc.fontPlain);
            graphics.setColor(irc.palette[1]);
            currentColor=  irc.palette[0];
            underlined = false;
            int rowsLeft = 1;
            // y of the row being drawn, moves down as the line wraps
            int rowY = y;
            if (!reversed) {
              // Rows are counted first so the item can be placed above the one below it; an item
              // that needs no rows is skipped.
              rowsLeft = measureLines(document.items[lineIndex]);
              if (rowsLeft == 0)
                break line;
              y -= rowsLeft * lineHeight;
              rowY = y;
              x = leftMargin;
            }
            else {
              // List items are never measured; each takes one row.
              splitLines(document.items[lineIndex]);
            }
            // The foreground is set again because measureLines may have replaced the Graphics,
            // leaving its color unset.
            graphics.setColor(irc.getForeground());
            // write the line elements
            for (int partIndex = 0; partIndex < lines.length;) {
              String part = lines[partIndex];
              boolean hasCode;
              hasCode = part.startsWith(irc.separators[0]);
              if (hasCode)
                part = applyColorCodes(part.substring(1),graphics);
              hasCode = part.startsWith(irc.separators[4]);
              if (hasCode)
              {
                part = removeCode(part,irc.separators[4]);
                graphics.setColor(irc.getForeground());
              }
              hasCode = part.startsWith(irc.separators[1]);
              if (hasCode) {
                if (currentMetrics.equals(boldMetrics))
                  graphics.setFont(irc.fontPlain);
                else
                if (currentMetrics.equals(boldItalicMetrics))
                  graphics.setFont(irc.fontItalic);
                else
                if (currentMetrics.equals(italicMetrics))
                  graphics.setFont(irc.fontBoldItalic);
                else
                  graphics.setFont(irc.fontBold);

                currentMetrics = graphics.getFontMetrics();
                part = removeCode(part,irc.separators[1]);
              }
              hasCode = part.startsWith(irc.separators[2]);
              if (hasCode) {
                underlined = !underlined;
                part = removeCode(part,irc.separators[2]);
              }
              hasCode = part.startsWith(irc.separators[3]);
              if (hasCode) {
                if (currentMetrics.equals(italicMetrics))
                  graphics.setFont(irc.fontPlain);
                else
                if (currentMetrics.equals(boldItalicMetrics))
                  graphics.setFont(irc.fontBold);
                else
                if (currentMetrics.equals(boldMetrics))
                  graphics.setFont(irc.fontBoldItalic);
                else
                  graphics.setFont(irc.fontItalic);

                currentMetrics = graphics.getFontMetrics();
                part = removeCode(part,irc.separators[3]);
              }
              currentMetrics = graphics.getFontMetrics();
              // first tag to look for
              int tagIndex = 4;
              if (reversed) {
                if (target.equals(decodeString(""))) {
                  tags = irc.tokenList;
                  tagIndex = 0;
                } else if (target.equals(decodeString("")))
                {
                  tags = irc.tokenList;
                  tagIndex = 0;
                } else {
                  tags = irc.separators;
                }
              } else
              {
                tags = irc.separators;
              }

              // leading image tags
              if (tags != null) {
                for (; tagIndex < tags.length; tagIndex++) {
                  currentTag = tags[tagIndex];
                  if (currentTag.endsWith(""))
                    currentTag = currentTag.substring(0,currentTag.length()-1);

                  if (part.startsWith(currentTag)) {
                    Image image = (Image)irc.imageCache.get(tags[tagIndex]);
                    int imageWidth = 0;
                    // Images not cached or not yet loaded (width -1) are skipped without consuming
                    // their tag text.
                    if (image != null) {
                      imageWidth = image.getWidth(null);
                      if (imageWidth != -1) {
                        imageWidth = image.getWidth(null);
                        if (tags[tagIndex].endsWith("")) {
                          int spacePos = part.indexOf(" ");
                          if (spacePos != -1)
                            part = part.substring(spacePos);
                          else
                            part = "";
                        }
                        else {
                          part = part.substring(currentTag.length());
                        }

                        // Only normal mode wraps before an image; list rows never wrap.
                        if (x + imageWidth <= maxWidth || reversed)
                        {
                        }
                        else {
                          x = leftMargin;
                          rowY += lineHeight;
                          rowsLeft--;
                        }

                        // The image is centred vertically in the row: with rowY 185, ascent 9,
                        // lineHeight 12 and image height 10 its top is at 177.
                        graphics.drawImage(image,x,rowY - currentMetrics.getAscent() + (lineHeight >> 1) - (image.getHeight(null) >> 1),this);
                        x += imageWidth;
                      }

                    }
                  }
                }

              }
              DelimitedTokenizer tokenizer = new DelimitedTokenizer(part," ");
              while (tokenizer.hasMoreTokens())
              {
                String word = tokenizer.nextToken();
                int wordWidth = currentMetrics.stringWidth(word);
                if (wordWidth < maxWidth && !reversed)
                {
                  // wrap, unless this is the last row left
                  if (x + wordWidth > maxWidth && rowsLeft != 1)
                  {
                    x = leftMargin;
                    rowY += lineHeight;
                    rowsLeft--;
                  }

                  // A fill is painted behind the word only when a background is set and differs
                  // from the foreground.
                  Color color = graphics.getColor();
                  if (!currentColor.equals(irc.palette[0]) &&
                      !currentColor.equals(color))
                  {
                    graphics.setColor(currentColor);
                    graphics.fillRect(x,rowY - currentMetrics.getAscent(),wordWidth,lineHeight);
                  }
                  graphics.setColor(color);
                  // When text and fill colors are equal the text is drawn inverted so it stays
                  // readable.
                  if (color.equals(currentColor))
                    graphics.setColor(invertColor(color));

                  // Words with certain prefixes, or containing one marker but not another, are
                  // recorded as clickable regions; the last flag marks them as links unless the
                  // word starts with a particular prefix, and mousePressed opens links and submits
                  // everything else.
                  if (word.trim().startsWith(decodeString("")) || word.trim().startsWith(decodeString("")) || word.trim().startsWith("")
                      || (word.trim().indexOf("") != -1 && word.trim().indexOf("") == -1 && word.indexOf("") != -1)) {
                    regions.addElement(new TextLabel2(new Rectangle(x,rowY - currentMetrics.getAscent(),wordWidth,lineHeight),word.trim(),!word.trim().startsWith("")));

                    // framed and drawn in the link color
                    graphics.setColor(Color.gray);
                    graphics.draw3DRect(x,rowY - currentMetrics.getAscent(),wordWidth + 1,lineHeight - 1,true);
                    graphics.setColor(irc.linkColor);
                    graphics.drawString(word,x,rowY);
                    graphics.setColor(color);
                  } else {
                    graphics.drawString(word,x,rowY);
                  }
                  // The underline is drawn two pixels above the bottom of the descent.
                  if (underlined)
                    graphics.drawLine(x,(rowY + currentMetrics.getDescent()) - 2,x + wordWidth,(rowY + currentMetrics.getDescent()) - 2);

                  x += wordWidth;
                  continue;
                }

                // In list mode words go on one row with no wrapping.
                if (reversed)
                {
                  // A selected row is filled from the pen to the right edge less both margins.
                  if (document.selectedIndex == lineIndex) {
                    // selected line
                    Color color = graphics.getColor();
                    graphics.setColor(irc.listBackground);
                    graphics.fillRect(x,rowY - currentMetrics.getAscent(),dimension.width - (leftMargin << 1) - x,lineHeight);
                    graphics.setColor(irc.listForeground);
                    graphics.drawString(word,x,rowY);
                    graphics.setColor(color);
                  } else {
                    Color color = graphics.getColor();
                    if (!currentColor.equals(irc.palette[0]) &&
                        !currentColor.equals(color))
                    {
                      graphics.setColor(currentColor);
                      graphics.fillRect(x,rowY - currentMetrics.getAscent(),wordWidth,lineHeight);
                    }
                    // For one named target, list entries are colored by the prefix of the part.
                    if (target.equals(decodeString(""))) {
                      // color by the prefix of the element
                      if (lines[partIndex].startsWith("")) {
                        graphics.setColor(irc.userColor);
                      } else if (lines[partIndex].startsWith("")) {
                        graphics.setColor(irc.opColor);
                      } else if (lines[partIndex].startsWith("")) {
                        graphics.setColor(irc.voiceColor);
                      } else if (lines[partIndex].startsWith("")) {
                        graphics.setColor(irc.ownColor);
                      } else {
                        graphics.setColor(color);
                      }
                    } else {
                      graphics.setColor(color);
                    }
                    graphics.drawString(word,x,rowY);
                  }
                  x += wordWidth;
                  continue;
                }

                // too wide for a row, draw it char by char
                char chars[] = word.toCharArray();
                for (int charIndex = 0; charIndex < chars.length; charIndex++)
                {
                  int charWidth = currentMetrics.charWidth(chars[charIndex]);
                  if (x + charWidth > maxWidth)
                  {
                    x = leftMargin;
                    rowY += lineHeight;
                    rowsLeft--;
                  }
                  Color color = graphics.getColor();
                  if (!currentColor.equals(irc.palette[0]) &&
                      !currentColor.equals(color))
                  {
                    graphics.setColor(currentColor);
                    graphics.fillRect(x,rowY - currentMetrics.getAscent(),charWidth,lineHeight);
                    graphics.setColor(color);
                  }
                  graphics.drawChars(chars,charIndex,1,x,rowY);
                  x += charWidth;
                }
              }
              partIndex++;
            }

            // List mode moves down one row per item.
            if (reversed) {
              x = leftMargin;
              y += lineHeight;
            }
            if (reversed) {
              // Items with a certain prefix get a whole-row region that is not a link.
              if (document.items[lineIndex].trim().startsWith(""))
              {
                regions.addElement(new TextLabel2(new Rectangle(0,rowY - currentMetrics.getAscent(),dimension.width,lineHeight),document.items[lineIndex].trim(),false));
              }
              if (document.selectedIndex == lineIndex) {
                savedColor = graphics.getColor();
                graphics.setColor(Color.gray);
                // y has already moved to the next row, so the frame is drawn one lineHeight higher
                // around the row just finished.
                graphics.draw3DRect(leftMargin,(y - currentMetrics.getAscent()) - lineHeight,dimension.width - leftMargin - 2,lineHeight,true);
                graphics.setColor(savedColor);
              }
            }
            // The anchor keeps the item index and a y: the top of the item in normal mode, the
            // bottom of the row in list mode, matching the comparisons in mousePressed.
            anchors.addElement(new Point(lineIndex,y - currentMetrics.getAscent()));
          }
          lineIndex++;
        } while (true);
        if (scroller != null)
          scroller.setVisibleLines(lineIndex - document.scrollOffset);
        graphics.dispose();

      }
    } catch (Exception exception) {
      // Exceptions are printed and the partly drawn buffer is still returned.
      exception.printStackTrace(System.out);
    }
    return buffer;
  }


  /**
   * Creates the off-screen image and caches the four font metrics and lineHeight; the applet is
   * looked up first and only then taken from the argument.
   */
  public void initBuffer(IRC app, Dimension dim)
  {

    if (dim == null)
      dim = new Dimension(1,1);

    // if this is not initialized,
    //  try to fetch it before applying property.
    if (irc == null)
      irc = findApplet();

    // otherwise fall back to the supplied applet
    if ((irc == null) && (app != null))
      irc = app;

    // match the scroller's background to the applet
    if (scroller != null)
      scroller.setBackground(irc.getBackground());

    MediaTracker mediatracker = new MediaTracker(irc);

    try
    {
      // attempt buffer creation
      buffer = createImage(Math.max(dim.width,1),Math.max(dim.height,1));
    } catch (Exception e) {
      // If creation fails the previous buffer and metrics are kept.
      return;
    }

    mediatracker.addImage(buffer,0);
    try
    {
      // give the image a short time to be ready
      mediatracker.waitForAll(50L);
    }
    catch (Exception exception) { }
    graphics = buffer.getGraphics();
    boldMetrics = graphics.getFontMetrics(irc.fontBold);
    italicMetrics = graphics.getFontMetrics(irc.fontItalic);
    boldItalicMetrics = graphics.getFontMetrics(irc.fontBoldItalic);
    currentMetrics = graphics.getFontMetrics(irc.fontPlain);
    // lineHeight leaves out leading, unlike getHeight, which null items use.
    lineHeight = currentMetrics.getAscent() + currentMetrics.getDescent();
  }

  /**
   * Each channel is subtracted from 255: (255, 200, 0) becomes (0, 55, 255).
   */
  private Color invertColor(Color c) {
    return new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue() );
  }

  public void mouseClicked(MouseEvent event)
  {
  }

  public void mouseDragged(MouseEvent event)
  {
  }

  public void mouseEntered(MouseEvent event)
  {
  }

  public void mouseExited(MouseEvent event)
  {
  }

  /**
   * The first region containing the pointer wins; the hand cursor it sets is the signal
   * mousePressed acts on.
   */
  public void mouseMoved(MouseEvent event)
  {
    Object regionArray[] = new Object[regions.size()];
    regions.copyInto(regionArray);
    for (int i = 0; i < regionArray.length; i++) {
      TextLabel2 region = (TextLabel2)regionArray[i];
      if (region.bounds.contains(new Point(event.getX(),event.getY()))) {
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        hoveredRegion = region;
        return;
      }
    }

    // Two named targets show resize cursors within five pixels of the bottom or left edge, which
    // mousePressed ignores and mouseReleased turns into a splitter drag.
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    if (target.equals(decodeString(""))) {
      if (getSize().height - event.getY() < 5)
        setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
      else
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    if (target.equals(decodeString(""))) {
      if (event.getX() < 5)
        setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
      else
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Checks run in order: popup trigger, right button alone, no items, resize cursor, hand cursor
   * over a region, and only then row lookup through the anchors.
   */
  public void mousePressed(MouseEvent event)
  {
    // The popup is deferred to mouseReleased, as platforms report the trigger on press or on
    // release.
    if (event.isPopupTrigger()) {
      popupPending = true;
      return;
    }
    if (event.getModifiers() == InputEvent.BUTTON3_MASK) {
      return;
    }
    if (document.items == null) {
      return;
    }

    Cursor cursor = getCursor();
    // resize cursor
    if (cursor.getType() == Cursor.N_RESIZE_CURSOR)
      return;
    // hand cursor over a clickable region
    if (cursor.getType() == Cursor.HAND_CURSOR) {
      if (hoveredRegion.link) {
        irc.openUrl(hoveredRegion.text);
      } else {
        irc.inputPanel.submit(new StringBuffer(decodeString("")).append(hoveredRegion.text).toString());
      }
      return;
    }
    // Without anchors from a render there is no row to pick.
    int anchorCount = anchors.size();
    if (anchorCount == 0) {
      return;
    }
    Object anchorArray[] = new Object[anchorCount];
    anchors.copyInto(anchorArray);

    Point point = null;
    int i;
    int y = event.getY();
    // Normal-mode anchors run bottom-up, so the first anchor above the click is its item; list
    // anchors run top-down, so the first bottom below the click is its row. With no match the last
    // anchor is used.
    for (i = 0; i < anchorArray.length; i++) {
      point = (Point)anchorArray[i];
      if (!reversed) {
        if (y > point.y)
          break;
        continue;
      }
      if (y < point.y)
        break;
    }

    // A single click in list mode selects the row, repaints and notifies the listener.
    if (event.getClickCount() == 1 && reversed) {
      if (reversed) {
        document.selectedIndex = point.x;
        document.dirty = true;
        repaint();
        if (listener != null)
          listener.apply(point.x);
      }
      return;
    }
    // Each occurrence of the search string is removed together with the characters after it, eight
    // characters in all.
    String line = document.items[point.x];
    while ((i = line.indexOf(decodeString(""))) != -1) {
      if (i != 0)
        line = new StringBuffer(String.valueOf(line.substring(0,i))).append(line.substring(i+8)).toString();
      else
        line = line.substring(8);
    }
    // For one named target the clicked entry's name opens or selects a tab, sets the pending state
    // and sends a command built from a prefix and that name.
    if (target.equals(decodeString(""))) {
      String name = document.stripMarkers(line);
      TabButton tabbutton = irc.tabManager.findTab(name);
      if (tabbutton == null)
        tabbutton = irc.tabManager.addTab(name);

      irc.tabManager.select(tabbutton);
      irc.inputPanel.inputField.requestFocus();
      irc.pendingState = 7;
      irc.sendLine(new StringBuffer(decodeString("")).append(name).toString());
      return;
    }
    else {
      // Otherwise the line is copied into the input field with the caret placed after it.
      irc.inputPanel.inputField.setText(line);
      irc.inputPanel.inputField.setCaretPosition(999);
      irc.inputPanel.inputField.requestFocus();
      return;
    }

  }

  public void mouseReleased(MouseEvent event)
  {
    // A popup is shown when the trigger arrives on release or was deferred from the press.
    if (event.isPopupTrigger()) {
      irc.chatPanel.showPopup(this,event);
      return;
    }
    if (popupPending) {
      popupPending = !popupPending;
      irc.chatPanel.showPopup(this,event);
      return;
    }
    int cursorType = getCursor().getType();
    // A release while a resize cursor is shown passes the event on to drag the splitter.
    if (cursorType == Cursor.N_RESIZE_CURSOR || cursorType == Cursor.W_RESIZE_CURSOR)
      irc.chatPanel.dragSplitter(target,event);
    // Normal mode hands focus back to the input field.
    if (!reversed)
      irc.inputPanel.inputField.requestFocus();
  }

  /**
   * Scroller callback: converts its position to the first line to draw, marks the document dirty
   * and repaints.
   */
  public void accept(int position)
  {
    document.scrollOffset = scroller.toFirstLine(position);
    document.dirty = true;
    repaint();
  }

  public void paint(Graphics g)
  {
    Image image = renderBuffer();
    if (image != null)
      g.drawImage(image,0,0,this);
    // super.paint runs after the buffer is drawn so the scroller child appears on top.
    super.paint(g);
  }

  public void setBackgroundImage(Image image)
  {
    backgroundImage = image;
  }

  /**
   * Saves the old document's scroller position and visible count and restores the new document's,
   * so each document keeps its own scroll state.
   */
  public void setModel(NameList nameList)
  {
    // send a null document back you get nothing
    if (nameList == null)
      return;

    // remember the scroller state of the previous document
    if (document != null && scroller != null) {
      document.scrollPosition = scroller.getPosition();
      document.visibleLines = scroller.visibleLines;
    }
    document = nameList;

    if (scroller != null && document.items != null) {
      scroller.setTotal(document.items.length);
      scroller.setPosition(document.scrollPosition);
      scroller.setVisibleLines(document.visibleLines);
    }
  }

  public void setCompact(boolean compact)
  {
    this.compact = compact;
  }

  /**
   * The array is sized from the tokenizer's count and filled in token order.
   */
  public final void splitLines(String text)
  {
    DelimitedTokenizer tokenizer = new DelimitedTokenizer(text,irc.separators);
    lines = new String[tokenizer.count];

    for(int i = 0; tokenizer.hasMoreTokens(); i++)
    {
      lines[i] = tokenizer.nextToken();
    }
  }

  /**
   * Calling paint directly skips AWT's default background clear, so the finished buffer replaces
   * the old frame without a blank flash.
   */
  public void update(Graphics g)
  {
    paint(g);
  }

  /**
   * XORs each character with one of five fixed values chosen by its index modulo 5; as XOR undoes
   * itself, applying it twice gives back the input.
   */
  private static String decodeString(String s)
{

  char[] cChar = s.toCharArray();
  int tmpLen = cChar.length;
  for (int i = 0; i < tmpLen; i++) {
    cChar[i] = (char)(cChar[i] ^ (char)((i % 5) == 0 ? 0x2B : ((i % 5) == 1 ? 0x1D : ((i % 5) == 2 ? 0x0C : ((i % 5) == 3 ? 0x20 : 0x42)))));
  }
  return new String(cChar);
}

}

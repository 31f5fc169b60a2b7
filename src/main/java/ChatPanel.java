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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public final class ChatPanel extends Container
implements MouseMotionListener, MouseListener, Acceptor
{

  IRC irc;
  Graphics graphics;
  FontMetrics boldMetrics;
  FontMetrics italicMetrics;
  FontMetrics boldItalicMetrics;
  FontMetrics currentMetrics;

  Scroller scroller;
  // when set, a visible scroller does not narrow the text area
  boolean compact = false;

  // clickable regions of the last render
  Vector regions = new Vector(1);

  // line index and top y of every drawn line
  Vector anchors = new Vector(1);

  Color currentColor;
  TextLabel2 hoveredRegion;
  int leftMargin = 1;
  boolean reversed = false;

  Image buffer;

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

  Applier listener;
  String target;
  boolean popupPending = false;
  Color savedColor;

  Image backgroundImage;
  String[] lines;

  public ChatPanel(String s, NameList nameList, boolean flag)
  {
    target = s;
    addMouseListener(this);
    addMouseMotionListener(this);
    reversed = flag;
    setModel(nameList);

    scroller = new Scroller();
    scroller.setOwner(this);

    if (!flag) {
      scroller.hide();
    }
    setLayout(new BorderLayout());
    add(decodeString(""), scroller);
  }

  public void setListener(Applier applier)
  {
    listener = applier;
  }

  // removes every occurrence of the one-character code s1 from s
  // used in removing command strings from a string
  public String replace(String s, String s1)
  {
    int i=-1;
    int j = s1.length();
    while (true) {
      i = s.indexOf(s1);
      if (i != -1) {
        if (i == 0)
          s = s.substring(1);
        else if (i == j-1)
          s = s.substring(0,i-1);
        else
          s = new StringBuffer(String.valueOf(s.substring(0,i))).append(s.substring(i+1)).toString();
      }
      if (i == -1)
        break;
    }

    return s;
  }
  
  // used for line parsing and drawing
  private String applyColorCodes(String s, Graphics g) {
    // reset the color to the default background
    if (s.startsWith(irc.separators[0])) {
      currentColor = irc.palette[0];
      if (g != null)
        g.setColor(irc.getForeground());
    }
    s = irc.replaceAll(s,irc.separators[0],"");
    try {
      int j;

      // explicit color given as six hex digits after the marker
      if (s.startsWith("")) {
        // set the color
        if (g != null) {
          String s2 = new StringBuffer(decodeString("")).append(s.substring(1,7)).toString();
          g.setColor(Color.decode(s2));
        }
        // strip the code
        return s.substring(7);
      }
      else if (s.equals("")) {
        // reset the colors to the defaults
        if (g != null) {
          g.setColor(irc.palette[1]);
          currentColor = irc.palette[0];
        }
        return s;
      }
      else
        // strip a leading marker unless it is all there is
        if (s.startsWith(""))
          if (s.length() != 1)
            s = s.substring(1);
      // color indices are 0-15, so we'll just fetch the first
      // two chars if possible (double digit number)
      int j1 = Math.min(2,s.length());
      int k = -1;

      if (!s.startsWith(""))
        j = parseColorIndex(s.substring(0,j1));
      else
        j = 0;

      // position of a marker within the first three chars
      int l = s.substring(0,Math.min(3,s.length())).indexOf("");
      int j2 = l;

      // it either was single digit, double digit, or not a color code.
      if (j != -1) {
        if (j2 != -1)
          s = s.substring(l);
        else if (j < 10 && (j1 == 1 || !Character.isDigit(s.charAt(1))))
          s = s.substring(1);
        else
          s = s.substring(2);
      }

      j1 = -1;
      // if we have one more color code, go on.
      if (s.startsWith("")) {
        s = s.substring(1);
        j1 = parseColorIndex(s.substring(0,Math.min(2,s.length())));
        if (j1 != -1)
          if (j1 < 10) {
            if (s.startsWith("") && j1 != 0 || s.startsWith(decodeString("")))
              s = s.substring(1);
            s = s.substring(1);
          }
          else
            s = s.substring(2);
      }

      // a valid first index sets the foreground from the palette,
      // otherwise the default palette entry is used
      if (j != -1 && g != null)
      {
        g.setColor(irc.palette[j]);
      }

      if (j == -1 && g != null)
      {
        g.setColor(irc.palette[1]);
      }

      // a valid second index sets the background color
      if (j1 != -1 && g != null)
      {
        currentColor = irc.palette[j1];
      }
      
      if (j == -1 && j1 == -1) {
        currentColor = irc.palette[0];
        if (g != null)
          g.setColor(irc.getForeground());
      }

    }
    catch (Exception e) {
      e.printStackTrace(System.out);
      System.out.println(new StringBuffer(decodeString("")).append(s).toString());
    }
    return s;
  }
  
  // get the number of lines required to display the supplied string
  public  final int measureLines(String s)
  {
    graphics.dispose();
    graphics = buffer.getGraphics();
    String s1 = null;

    // current horizontal pen location
    int j = leftMargin;
    // number of lines necessary to display the string
    int k = 0;
    if (s != null) {
      if (s.length() == 0)
        return k;

      k=1;
      try {
        splitLines(s);
        for (int l = 0; l < lines.length; l++) {
          s1 = lines[l];
          int i = 0;
          // handle the codes that change the width of the text

          if (s1.startsWith(irc.separators[0])) {
            s1 = replace(s1, irc.separators[0]);
            s1 = applyColorCodes(s1, null);
          }

          if (!s1.startsWith(irc.separators[1]))  {
          }
          else {
            if (currentMetrics.equals(boldMetrics))
              graphics.setFont(irc.fontPlain);
            else if (currentMetrics.equals(boldItalicMetrics))
              graphics.setFont(irc.fontItalic);
            else if (currentMetrics.equals(italicMetrics))
              graphics.setFont(irc.fontBoldItalic);
            else
              graphics.setFont(irc.fontBold);

            currentMetrics = graphics.getFontMetrics();
            s1 = replace(s1, irc.separators[1]);
          }

          if (s1.startsWith(irc.separators[2]) || s1.startsWith(irc.separators[4])) {
            s1 = replace(s1, irc.separators[2]);
            s1 = replace(s1, irc.separators[4]);
          }

          if (s1.startsWith(irc.separators[3])) {
            if (currentMetrics.equals(italicMetrics))
              graphics.setFont(irc.fontPlain);
            else if (currentMetrics.equals(boldItalicMetrics))
              graphics.setFont(irc.fontBold);
            else if (currentMetrics.equals(boldMetrics))
              graphics.setFont(irc.fontBoldItalic);
            else
              graphics.setFont(irc.fontItalic);

            currentMetrics = graphics.getFontMetrics();
            s1 = replace(s1, irc.separators[3]);
          }

          // leading image tags
          for (int injk = 5; injk < irc.separators.length; injk++) {
            currentTag = irc.separators[injk];
            if (currentTag.endsWith(""))
              currentTag = currentTag.substring(0,currentTag.length()-1);

            if (!s1.startsWith(currentTag)) {
              continue;
            }
            Image image = (Image)irc.imageCache.get(irc.separators[injk]);
            int i1 = image.getWidth(null);
            if (j + i1 > maxWidth) {
              j = leftMargin;
              k++;
            }
            j += i1;
            if (irc.separators[injk].endsWith("")) {
              int i2 = s1.indexOf(" ");
              if (i2 != -1)
                s1 = s1.substring(i2);
              else
                s1 = "";
            }
            else {
              s1 = s1.substring(currentTag.length());
            }
          }
          // the words
          DelimitedTokenizer delimitedtokenizer = new DelimitedTokenizer(s1, " ");
          while (delimitedtokenizer.hasMoreTokens()) {
            String s2 = delimitedtokenizer.nextToken();
            int j1 = currentMetrics.stringWidth(s2);
            if (j1 < maxWidth) {
              if (j + j1 > maxWidth) {
                j = leftMargin;
                k++;
              }
              j += j1;
            }
            else
            {
              char ac[] = s2.toCharArray();
              for (int k1 = 0; k1 < ac.length; k1++) {
                j1 = currentMetrics.charWidth(ac[k1]);
                if (j + j1 > maxWidth) {
                  j = leftMargin;
                  k++;
                }
                j += j1;
              }
            }
          }
        }
      }
      catch (Exception exception) {
        exception.printStackTrace(System.out);
        System.out.println(new StringBuffer(decodeString("")).append(s).toString());
        System.out.println(new StringBuffer(decodeString("")).append(s1).toString());
        return 1;
      }
      graphics.setFont(irc.fontPlain);
      currentMetrics = graphics.getFontMetrics();
    }

    return k;
  }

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

  public int parseColorIndex(String s)
  {
    char ac[] = s.toCharArray();
    int j;
    if (ac.length == 0)
      return -1;
    j  = 0;
    for(int i = 0; i < ac.length; ) {
      if (Character.isDigit(ac[i]))
        j++;
      else
        break;
      i++;
    }

    // no leading digits, no color code
    if (j == 0)
      return -1;
    j  = Integer.parseInt(s.substring(0,j ));

    // indices beyond the palette are rejected
    if (j > 15)
      return -1;
    else
      return j;

  }

  public Dimension getPreferredSize()
  {
    return getParent().getSize();
  }

  // fetch all lines after paint (or update) and paint them to image
  private final Image renderBuffer() {
    try {
      // local current y location
      int j;
      // local current x location
      int k;
      // first line to display
      int l;
      // current line being processed
      int i1;

      if (irc == null)
        irc = findApplet();

      if (document == null)
        return null;

      Dimension dimension = getSize();
      if (dimension.width < 3)
        return null;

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

      if (buffer == null || dimension.width != buffer.getWidth(null) || dimension.height != buffer.getHeight(null))
        initBuffer(irc,dimension);
      maxWidth = dimension.width;
      graphics = buffer.getGraphics();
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
        if (!reversed)
          j = dimension.height + (lineHeight - currentMetrics.getDescent());
        else
          j = currentMetrics.getAscent();
        k = leftMargin;
        {
          if (reversed) {
            if (scroller != null)
              scroller.setTotal(document.items.length);
          }
          l = document.scrollOffset;
          i1 = l;
        }  do
        {
          if (i1 >= document.items.length) {
            // every line was drawn
            if (scroller != null && reversed && document.scrollOffset == 0)
              scroller.setValue(document.items.length);
            graphics.dispose();
            return buffer;
          }
          // stop once the pen leaves the panel
          if (j < 0 || reversed && j > dimension.height)
            break;
          line: {
            if (document.items[i1] == null)
            {
              j -= currentMetrics.getHeight();
              break line;
            }
            graphics.setFont(irc.fontPlain);
            graphics.setColor(irc.palette[1]);
            currentColor=  irc.palette[0];
            underlined = false;
            // rows left for this line
            int k1 = 1;
            // y of the row being drawn, moves down as the line wraps
            int l1 = j;
            if (!reversed) {
              k1 = measureLines(document.items[i1]);
              if (k1 == 0)
                break line;
              j -= k1 * lineHeight;
              l1 = j;
              k = leftMargin;
            }
            else {
              splitLines(document.items[i1]);
            }
            graphics.setColor(irc.getForeground());
            // write the line elements
            for (int i2 = 0; i2 < lines.length;) {
              String s = lines[i2];
              boolean flag;
              flag = s.startsWith(irc.separators[0]);
              if (flag)
                s = applyColorCodes(s.substring(1),graphics);
              flag = s.startsWith(irc.separators[4]);
              if (flag)
              {
                s = replace(s,irc.separators[4]);
                graphics.setColor(irc.getForeground());
              }
              flag = s.startsWith(irc.separators[1]);
              if (flag) {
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
                s = replace(s,irc.separators[1]);
              }
              flag = s.startsWith(irc.separators[2]);
              if (flag) {
                underlined = !underlined;
                s = replace(s,irc.separators[2]);
              }
              flag = s.startsWith(irc.separators[3]);
              if (flag) {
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
                s = replace(s,irc.separators[3]);
              }
              currentMetrics = graphics.getFontMetrics();
              // first tag to look for
              int i = 4;
              if (reversed) {
                if (target.equals(decodeString(""))) {
                  tags = irc.tokenList;
                  i = 0;
                } else if (target.equals(decodeString("")))
                {
                  tags = irc.tokenList;
                  i = 0;
                } else {
                  tags = irc.separators;
                }
              } else
              {
                tags = irc.separators;
              }

              // leading image tags
              if (tags != null) {
                for (; i < tags.length; i++) {
                  currentTag = tags[i];
                  if (currentTag.endsWith(""))
                    currentTag = currentTag.substring(0,currentTag.length()-1);

                  if (s.startsWith(currentTag)) {
                    Image image = (Image)irc.imageCache.get(tags[i]);
                    int k2 = 0;
                    if (image != null) {
                      k2 = image.getWidth(null);
                      if (k2 != -1) {
                        k2 = image.getWidth(null);
                        if (tags[i].endsWith("")) {
                          int l2 = s.indexOf(" ");
                          if (l2 != -1)
                            s = s.substring(l2);
                          else
                            s = "";
                        }
                        else {
                          s = s.substring(currentTag.length());
                        }

                        if (k + k2 <= maxWidth || reversed)
                        {
                        }
                        else {
                          k = leftMargin;
                          l1 += lineHeight;
                          k1--;
                        }

                        graphics.drawImage(image,k,l1 - currentMetrics.getAscent() + (lineHeight >> 1) - (image.getHeight(null) >> 1),this);
                        k += k2;
                      }

                    }
                  }
                }

              }
              DelimitedTokenizer stringtokenizer = new DelimitedTokenizer(s," ");
              while (stringtokenizer.hasMoreTokens())
              {
                String s1 = stringtokenizer.nextToken();
                int i3 = currentMetrics.stringWidth(s1);
                if (i3 < maxWidth && !reversed)
                {
                  // wrap, unless this is the last row left
                  if (k + i3 > maxWidth && k1 != 1)
                  {
                    k = leftMargin;
                    l1 += lineHeight;
                    k1--;
                  }

                  Color color = graphics.getColor();
                  if (!currentColor.equals(irc.palette[0]) &&
                      !currentColor.equals(color))
                  {
                    graphics.setColor(currentColor);
                    graphics.fillRect(k,l1 - currentMetrics.getAscent(),i3,lineHeight);
                  }
                  graphics.setColor(color);
                  if (color.equals(currentColor))
                    graphics.setColor(invertColor(color));

                  if (s1.trim().startsWith(decodeString("")) || s1.trim().startsWith(decodeString("")) || s1.trim().startsWith("")
                      || (s1.trim().indexOf("") != -1 && s1.trim().indexOf("") == -1 && s1.indexOf("") != -1)) {
                    regions.addElement(new TextLabel2(new Rectangle(k,l1 - currentMetrics.getAscent(),i3,lineHeight),s1.trim(),!s1.trim().startsWith("")));

                    // framed and drawn in the accent color
                    graphics.setColor(Color.gray);
                    graphics.draw3DRect(k,l1 - currentMetrics.getAscent(),i3 + 1,lineHeight - 1,true);
                    graphics.setColor(irc.linkColor);
                    graphics.drawString(s1,k,l1);
                    graphics.setColor(color);
                  } else {
                    graphics.drawString(s1,k,l1);
                  }
                  if (underlined)
                    graphics.drawLine(k,(l1 + currentMetrics.getDescent()) - 2,k + i3,(l1 + currentMetrics.getDescent()) - 2);

                  k += i3;
                  continue;
                }

                if (reversed)
                {
                  if (document.selectedIndex == i1) {
                    // selected line
                    Color color = graphics.getColor();
                    graphics.setColor(irc.listBackground);
                    graphics.fillRect(k,l1 - currentMetrics.getAscent(),dimension.width - (leftMargin << 1) - k,lineHeight);
                    graphics.setColor(irc.listForeground);
                    graphics.drawString(s1,k,l1);
                    graphics.setColor(color);
                  } else {
                    Color color = graphics.getColor();
                    if (!currentColor.equals(irc.palette[0]) &&
                        !currentColor.equals(color))
                    {
                      graphics.setColor(currentColor);
                      graphics.fillRect(k,l1 - currentMetrics.getAscent(),i3,lineHeight);
                    }
                    if (target.equals(decodeString(""))) {
                      // color by the prefix of the element
                      if (lines[i2].startsWith("")) {
                        graphics.setColor(irc.userColor);
                      } else if (lines[i2].startsWith("")) {
                        graphics.setColor(irc.opColor);
                      } else if (lines[i2].startsWith("")) {
                        graphics.setColor(irc.voiceColor);
                      } else if (lines[i2].startsWith("")) {
                        graphics.setColor(irc.ownColor);
                      } else {
                        graphics.setColor(color);
                      }
                    } else {
                      graphics.setColor(color);
                    }
                    graphics.drawString(s1,k,l1);
                  }
                  k += i3;
                  continue;
                }

                // too wide for a row, draw it char by char
                char ac[] = s1.toCharArray();
                for (int j2 = 0; j2 < ac.length; j2++)
                {
                  int l3 = currentMetrics.charWidth(ac[j2]);
                  if (k + l3 > maxWidth)
                  {
                    k = leftMargin;
                    l1 += lineHeight;
                    k1--;
                  }
                  Color color1 = graphics.getColor();
                  if (!currentColor.equals(irc.palette[0]) &&
                      !currentColor.equals(color1))
                  {
                    graphics.setColor(currentColor);
                    graphics.fillRect(k,l1 - currentMetrics.getAscent(),l3,lineHeight);
                    graphics.setColor(color1);
                  }
                  graphics.drawChars(ac,j2,1,k,l1);
                  k += l3;
                }
              }
              i2++;
            }

            if (reversed) {
              k = leftMargin;
              j += lineHeight;
            }
            if (reversed) {
              if (document.items[i1].trim().startsWith(""))
              {
                regions.addElement(new TextLabel2(new Rectangle(0,l1 - currentMetrics.getAscent(),dimension.width,lineHeight),document.items[i1].trim(),false));
              }
              if (document.selectedIndex == i1) {
                savedColor = graphics.getColor();
                graphics.setColor(Color.gray);
                graphics.draw3DRect(leftMargin,(j - currentMetrics.getAscent()) - lineHeight,dimension.width - leftMargin - 2,lineHeight,true);
                graphics.setColor(savedColor);
              }
            }
            anchors.addElement(new Point(i1,j - currentMetrics.getAscent()));
          }
          i1++;
        } while (true);
        if (scroller != null)
          scroller.setValue(i1 - document.scrollOffset);
        graphics.dispose();

      }
    } catch (Exception exception) {
      exception.printStackTrace(System.out);
    }
    return buffer;
  }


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
    lineHeight = currentMetrics.getAscent() + currentMetrics.getDescent();
  }

  private Color invertColor(Color c) {
    return new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue() );
  }

  public void mouseClicked(MouseEvent mouseevent)
  {
  }

  public void mouseDragged(MouseEvent mouseevent)
  {
  }

  public void mouseEntered(MouseEvent mouseevent)
  {
  }

  public void mouseExited(MouseEvent mouseevent)
  {
  }

  public void mouseMoved(MouseEvent mouseevent)
  {
    Object aobj[] = new Object[regions.size()];
    regions.copyInto(aobj);
    for (int i = 0; i < aobj.length; i++) {
      TextLabel2 textlabel2 = (TextLabel2)aobj[i];
      if (textlabel2.bounds.contains(new Point(mouseevent.getX(),mouseevent.getY()))) {
        setCursor(new Cursor(12));
        hoveredRegion = textlabel2;
        return;
      }
    }

    setCursor(new Cursor(0));
    if (target.equals(decodeString(""))) {
      if (getSize().height - mouseevent.getY() < 5)
        setCursor(new Cursor(8));
      else
        setCursor(new Cursor(0));
    }
    if (target.equals(decodeString(""))) {
      if (mouseevent.getX() < 5)
        setCursor(new Cursor(10));
      else
        setCursor(new Cursor(0));
    }
  }

  public void mousePressed(MouseEvent mouseevent)
  {
    if (mouseevent.isPopupTrigger()) {
      popupPending = true;
      return;
    }
    if (mouseevent.getModifiers() == 4) {
      return;
    }
    if (document.items == null) {
      return;
    }

    Cursor cursor = getCursor();
    // resize cursor
    if (cursor.getType() == 8)
      return;
    // hand cursor over a clickable region
    if (cursor.getType() == 12) {
      if (hoveredRegion.link) {
        irc.openUrl(hoveredRegion.text);
      } else {
        irc.inputPanel.submit(new StringBuffer(decodeString("")).append(hoveredRegion.text).toString());
      }
      return;
    }
    int j = anchors.size();
    if (j == 0) {
      return;
    }
    Object aobj[] = new Object[j];
    anchors.copyInto(aobj);

    Point point = null;
    int i;
    int y = mouseevent.getY();
    for (i = 0; i < aobj.length; i++) {
      point = (Point)aobj[i];
      if (!reversed) {
        if (y > point.y)
          break;
        continue;
      }
      if (y < point.y)
        break;
    }

    if (mouseevent.getClickCount() == 1 && reversed) {
      if (reversed) {
        document.selectedIndex = point.x;
        document.dirty = true;
        repaint();
        if (listener != null)
          listener.apply(point.x);
      }
      return;
    }
    String s1 = document.items[point.x];
    while ((i = s1.indexOf(decodeString(""))) != -1) {
      if (i != 0)
        s1 = new StringBuffer(String.valueOf(s1.substring(0,i))).append(s1.substring(i+8)).toString();
      else
        s1 = s1.substring(8);
    }
    if (target.equals(decodeString(""))) {
      String s2 = document.stripMarkers(s1);
      TabButton tabbutton = irc.tabManager.findTab(s2);
      if (tabbutton == null)
        tabbutton = irc.tabManager.addTab(s2);

      irc.tabManager.select(tabbutton);
      irc.inputPanel.inputField.requestFocus();
      irc.pendingState = 7;
      irc.sendLine(new StringBuffer(decodeString("")).append(s2).toString());
      return;
    }
    else {
      irc.inputPanel.inputField.setText(s1);
      irc.inputPanel.inputField.setCaretPosition(999);
      irc.inputPanel.inputField.requestFocus();
      return;
    }

  }

  public void mouseReleased(MouseEvent mouseevent)
  {
    if (mouseevent.isPopupTrigger()) {
      irc.chatPanel.showPopup(this,mouseevent);
      return;
    }
    if (popupPending) {
      popupPending = !popupPending;
      irc.chatPanel.showPopup(this,mouseevent);
      return;
    }
    int i = getCursor().getType();
    if (i == 8 || i == 10)
      irc.chatPanel.dragSplitter(target,mouseevent);
    if (!reversed)
      irc.inputPanel.inputField.requestFocus();
  }

  public void accept(int i)
  {
    document.scrollOffset = scroller.toValue(i);
    document.dirty = true;
    repaint();
  }

  public void paint(Graphics g)
  {
    Image image = renderBuffer();
    if (image != null)
      g.drawImage(image,0,0,this);
    super.paint(g);
  }

  public void setBackgroundImage(Image image)
  {
    backgroundImage = image;
  }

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
      scroller.setValue(document.visibleLines);
    }
  }

  public void setCompact(boolean flag)
  {
    compact = flag;
  }

  public final void splitLines(String s)
  {
    DelimitedTokenizer dt = new DelimitedTokenizer(s,irc.separators);
    lines = new String[dt.count];

    for(int i = 0; dt.hasMoreTokens(); i++)
    {
      lines[i] = dt.nextToken();
    }
  }

  public void update(Graphics g)
  {
    paint(g);
  }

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

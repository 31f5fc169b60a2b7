/**
 * Paints a labelled button into an off-screen image and copies it to the screen. It takes its
 * fonts, gradient images and text colours from the IRC client, and reports each release to the
 * client as an action event. A press sets the pressed flag and repaints, so the bevel flips and
 * the text shifts. A release clears the flag, plays a sound and fires actionPerformed with the
 * label as the command, unless the toggle hold logic consumes it. A toggle button held over half a
 * second becomes the client's heldColorButton, which paint draws sunken until a short click clears
 * it.
 */
public class BevelButton extends java.awt.Component
{
  IRC irc;
  java.awt.Color baseColor;
  /**
   * Base colour with each channel forced into 100..200 by clamp; set only by the two colour
   * constructors.
   */
  java.awt.Color clampedColor;
  java.lang.String text;
  /**
   * True between a press and its release; paint uses it for the bevel direction, the image choice
   * and a one-pixel text offset.
   */
  boolean pressed = false;
  java.awt.FontMetrics metrics;
  /**
   * Text baseline origin, created by getPreferredSize and recomputed on every paint to centre the
   * label.
   */
  java.awt.Point textPos;
  java.awt.event.ActionListener listener;
  java.awt.MediaTracker tracker;
  boolean bold = false;
  boolean italic = false;
  boolean underline = false;
  /**
   * Enables the press-and-hold behaviour in processMouseEvent; set only by the four-argument
   * constructor.
   */
  boolean toggle = false;

  // Off-screen buffer
  java.awt.Graphics bufferGraphics;
  /**
   * Recreated by paint only when the component size no longer matches it.
   */
  java.awt.Image buffer;
  java.awt.Dimension size;
  /**
   * Stretched under the text: the client's shared normal or selected image when baseColor is null,
   * otherwise a gradient built from baseColor.
   */
  java.awt.Image labelImage;
  /**
   * Milliseconds of the last press, compared with releaseTime to detect a hold of over 500 ms.
   */
  long pressTime;
  long releaseTime;
  /**
   * Example: colour (50, 150, 250) gives clampedColor (100, 150, 200), while baseColor keeps the
   * original for the gradient.
   */
  protected BevelButton (IRC client, java.awt.Color color, java.lang.String label)
  {
    this.irc = client;
    this.text = label;
    this.enableEvents (java.awt.AWTEvent.MOUSE_EVENT_MASK);
    this.listener = client;
    final int red = this.clamp (color.getRed ());
    final int blue = this.clamp (color.getBlue ());
    final int green = this.clamp (color.getGreen ());
    this.baseColor = color;
    this.clampedColor = new java.awt.Color (red, green, blue);
    this.updateMetrics ();
  }

  /**
   * Same setup as the three-argument constructor, plus the toggle flag that enables hold-to-mark.
   */
  protected BevelButton (IRC client, java.awt.Color color, java.lang.String label, boolean isToggle)
  {
    this.toggle = isToggle;
    this.irc = client;
    this.text = label;
    this.enableEvents (java.awt.AWTEvent.MOUSE_EVENT_MASK);
    this.listener = client;
    final int red = this.clamp (color.getRed ());
    final int blue = this.clamp (color.getBlue ());
    final int green = this.clamp (color.getGreen ());
    this.baseColor = color;
    this.clampedColor = new java.awt.Color (red, green, blue);
    this.updateMetrics ();
  }

  /**
   * No base colour is set, so paint uses the client's shared normal and selected images instead of
   * a gradient.
   */
  protected BevelButton (IRC client, java.lang.String label)
  {
    this.irc = client;
    this.text = label;
    this.enableEvents (java.awt.AWTEvent.MOUSE_EVENT_MASK);
    this.listener = client;
    this.updateMetrics ();
  }

  /**
   * Minimum equals preferred, so layouts cannot shrink the button below its label.
   */
  public java.awt.Dimension getMinimumSize ()
  {
    return this.getPreferredSize ();
  }

  public java.awt.Dimension getPreferredSize ()
  {
    this.updateMetrics ();
    this.textPos = new java.awt.Point (0, 0);
    // Height is ascent plus descent plus 4 and width is label width plus 8; if height is larger it
    // is used for both sides. Example: ascent 10, descent 3 and label width 5 give height 17 and
    // width 13, hence 17 by 17.
    final int height = this.metrics.getAscent () + this.metrics.getDescent () + 4;
    final int width = this.metrics.stringWidth (this.text) + 8;

    if (height > width) {
      return new java.awt.Dimension (height, height);
    } else {
      return new java.awt.Dimension (width, height);
    }

  }

  public void updateMetrics ()
  {
    // Sizing uses the plain font even for bold or italic buttons.
    this.metrics = this.getFontMetrics (this.irc.fontPlain);
  }

  /**
   * Returns the RGB complement, e.g. (10, 200, 255) becomes (245, 55, 0).
   */
  private java.awt.Color invert (java.awt.Color color)
  {
    final int inverseOfZero = 255;
    final int inverseRed = inverseOfZero - color.getRed ();
    final int inverseGreen = inverseOfZero - color.getGreen ();
    final int inverseBlue = inverseOfZero - color.getBlue ();
    return new java.awt.Color (inverseRed, inverseGreen, inverseBlue);
  }

  public int clamp (int value)
  {
    // Keep the channel value within 100..200
    final int max = 200;
    final int min = 100;
    // Example: 50 becomes 100, 150 stays 150 and 230 becomes 200.
    return java.lang.Math.min (java.lang.Math.max (value, min), max);
  }

  public void paint (java.awt.Graphics screen)
  {
    int guard = NameList.guard;
    this.size = this.getSize ();

    // Nothing is drawn until layout has given the component a positive width.
    if (this.size.width < 1) {
      return ;
    }

    // Create the buffer
    if (this.buffer == null || ! (this.size.width == this.buffer.getWidth (null) && this.size.height == this.buffer.getHeight (null))) {
      this.buffer = this.createImage (this.size.width, this.size.height);
    }

    // Without a base colour the shared gradient images are used
    if (this.baseColor == null) {
      if (this.pressed) {
        this.labelImage = this.irc.selectedImage;
      } else {
        this.labelImage = this.irc.normalImage;

        if (guard > 0) {
          this.labelImage = this.irc.selectedImage;
        }

      }

    } else {
      // A gradient is built on first paint, or again while the image still reports width -1
      // because its size is not yet known.
      if (this.labelImage == null || labelImage.getWidth (null) == (-1)) {
        this.labelImage = this.irc.createGradientIcon (this.baseColor);
      }

    }

    this.bufferGraphics = this.buffer.getGraphics ();
    // Filled with the selected tab's background so the button blends with the current page.
    this.bufferGraphics.setColor (this.irc.tabManager.selected.background);
    this.bufferGraphics.fillRect (0, 0, this.size.width, this.size.height);

    // The held toggle button is drawn sunken
    if (this.irc.heldColorButton == null || ! this.irc.heldColorButton.equals (this)) {
      this.bufferGraphics.draw3DRect (0, 0, this.size.width - 1, this.size.height - 1, ! this.pressed);
    } else {
      this.bufferGraphics.draw3DRect (0, 0, this.size.width - 1, this.size.height - 1, false);
    }

    this.bufferGraphics.drawImage (this.labelImage, 1, 1, this.size.width - 2, this.size.height - 2, this);
    this.bufferGraphics.setColor (this.irc.tabManager.selected.background.darker ().darker ());
    this.bufferGraphics.drawRect (1, 1, this.size.width - 3, this.size.height - 3);

    // Italic takes precedence over bold; underline is drawn separately as a line.
    if (this.italic) {
      this.bufferGraphics.setFont (this.irc.fontItalic);
    } else if (this.bold) {
      this.bufferGraphics.setFont (this.irc.fontBold);

      if (guard > 0) {
        this.bufferGraphics.setFont (this.irc.fontPlain);
      }

    } else {
      this.bufferGraphics.setFont (this.irc.fontPlain);
    }

    if (this.textPos == null) {
      this.getPreferredSize ();
    }

    // Metrics are re-read from the buffer's font so centring matches the chosen style rather than
    // the plain font used for sizing.
    this.metrics = this.bufferGraphics.getFontMetrics ();
    int textWidth = this.metrics.stringWidth (this.text);
    int buttonHeight = this.size.height;
    int buttonWidth = this.size.width;
    // Example: width 60 and text width 30 give x = 30 - 15 = 15; height 20 and ascent 10 give
    // baseline y = 10 + 5 - 2 = 13.
    this.textPos.x = buttonWidth / 2 - textWidth / 2;
    this.textPos.y = buttonHeight / 2 + this.metrics.getAscent () / 2 - 2;

    // Pressed buttons use the text colour
    if (this.pressed) {
      this.bufferGraphics.setColor (this.irc.selectedTextColor);

      if (guard > 0) {
        this.bufferGraphics.setColor (this.irc.normalTextColor);
      }

    } else {
      this.bufferGraphics.setColor (this.irc.normalTextColor);
    }

    if (this.textPos == null) {
      this.bufferGraphics.dispose ();
      screen.drawImage (this.buffer, 0, 0, this.size.width, this.size.height, this);
      return ;
    }

    if (! this.pressed) {
      this.bufferGraphics.drawString (this.text, this.textPos.x, this.textPos.y);

      if (this.underline) {
        this.bufferGraphics.drawLine (this.textPos.x, this.textPos.y + 1, this.textPos.x + textWidth, this.textPos.y + 1);
      }

    } else {
      // Pressed text moves one pixel right and down, and its underline one pixel lower, so it
      // looks pushed in.
      this.bufferGraphics.drawString (this.text, this.textPos.x + 1, this.textPos.y + 1);

      if (this.underline) {
        this.bufferGraphics.drawLine (this.textPos.x, this.textPos.y + 2, this.textPos.x + textWidth, this.textPos.y + 2);
      }

    }

    // Print it on the screen
    this.bufferGraphics.dispose ();
    screen.drawImage (this.buffer, 0, 0, this.size.width, this.size.height, this);
  }

  public void processMouseEvent (java.awt.event.MouseEvent event)
  {
    // The superclass call keeps registered mouse listeners informed before the button reacts.
    super.processMouseEvent (event);

    switch (event.getID ()) {
      case java.awt.event.MouseEvent.MOUSE_PRESSED: {
        this.pressed = true;
        this.pressTime = java.lang.System.currentTimeMillis ();
        this.repaint ();
        break;
      }

      case java.awt.event.MouseEvent.MOUSE_RELEASED: {
        this.pressed = false;
        this.irc.playSound (this.irc.soundPart);
        this.repaint ();
        this.releaseTime = java.lang.System.currentTimeMillis ();

        if (this.listener != null) {
          // A toggle button held for over half a second stays marked
          if (this.toggle) {
            // Example: press at 1000 ms and release at 1600 ms marks this button as held and sends
            // no event; a 200 ms click on the held button clears the mark, also without an event.
            if (this.releaseTime - this.pressTime > 500) {
              this.irc.heldColorButton = this;
              this.irc.inputPanel.repaint ();
              return ;
            } else {
              if (this.irc.heldColorButton != null && this.irc.heldColorButton.equals (this)) {
                this.irc.heldColorButton = null;
                this.irc.inputPanel.repaint ();
                return ;
              }

            }

          }

          // The label is the command string, so the client tells buttons apart by their text.
          this.listener.actionPerformed (new java.awt.event.ActionEvent (this, 0, this.text));
        }

        break;
      }

      case java.awt.event.MouseEvent.MOUSE_ENTERED: {
        this.setCursor (new java.awt.Cursor (java.awt.Cursor.HAND_CURSOR));
        break;
      }

      case java.awt.event.MouseEvent.MOUSE_EXITED: {
        this.setCursor (new java.awt.Cursor (java.awt.Cursor.DEFAULT_CURSOR));
        break;
      }

    }

  }

  public void update (java.awt.Graphics screen)
  {
    this.paint (screen);
  }

}

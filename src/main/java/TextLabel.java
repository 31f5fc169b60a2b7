/**
 * Draws one line of text in the client's label colour and plain font, vertically centred and
 * aligned by mode, sized to the text width plus 8 and the font height plus 4.
 */
public class TextLabel extends java.awt.Component
{
  java.lang.String text;
  IRC irc;
  int mode = 0;
  /**
   * Mode values other than ALIGN_LEFT and ALIGN_CENTER draw right-aligned.
   */
  static int ALIGN_RIGHT = 0;
  static int ALIGN_CENTER = 1;
  static int ALIGN_LEFT = 3;

  protected TextLabel (java.lang.String label, IRC client, int alignment)
  {
    this.text = label;
    this.irc = client;
    this.mode = alignment;
  }

  public java.awt.Dimension measure ()
  {
    return this.getPreferredSize ();
  }

  public java.awt.Dimension getMinimumSize ()
  {
    return this.getPreferredSize ();
  }

  public java.awt.Dimension getPreferredSize ()
  {
    java.awt.FontMetrics metrics = this.getFontMetrics (this.irc.fontPlain);
    final int height = metrics.getHeight () + 4;
    final int width = metrics.stringWidth (this.text) + 8;

    if (height > width) {
      return new java.awt.Dimension (height, height);
    } else {
      return new java.awt.Dimension (width, height);
    }

  }

  public void paint (java.awt.Graphics screen)
  {
    int guard = NameList.guard;
    java.awt.Dimension containerSize = this.getSize ();
    screen.setColor (this.irc.labelColor);
    screen.setFont (this.irc.fontPlain);
    final java.awt.FontMetrics metrics = screen.getFontMetrics ();
    final int textWidth = metrics.stringWidth (this.text);
    final int ascent = metrics.getAscent ();
    final int height = metrics.getHeight ();
    final int containerHeight = containerSize.height;
    final int containerWidth = containerSize.width;
    // Example: container 30 high, font height 14 and ascent 11 give baseline 15 - 7 + 11 = 19.
    final int baseline = containerHeight / 2 - height / 2 + ascent;

    if (mode == TextLabel.ALIGN_LEFT) {
      screen.drawString (this.text, 3, baseline);

      // Left and centred text return here when NameList.guard is zero; otherwise drawing continues
      // into the later branches.
      if (guard == 0) {
        return ;
      }

    }

    if (mode == TextLabel.ALIGN_CENTER) {
      // Shift binds more loosely than minus, so this is (width - textWidth) / 2, rounded down.
      screen.drawString (this.text, containerSize.width - textWidth >> 1, baseline);

      if (guard == 0) {
        return ;
      }

    }

    // Right alignment leaves a 3-pixel margin, as left alignment does.
    screen.drawString (this.text, containerSize.width - textWidth - 3, baseline);
  }

  public void update (java.awt.Graphics screen)
  {
    this.paint (screen);
  }

}

public class TextLabel extends java.awt.Component
{
  java.lang.String text;
  IRC irc;
  int mode = 0;
  static int ALIGN_RIGHT = 0;
  static int ALIGN_CENTER = 1;
  static int ALIGN_LEFT = 3;

  protected TextLabel (java.lang.String in_text, IRC in_parent, int in_mode)
  {
    // initData
    this.text = in_text;
    this.irc = in_parent;
    this.mode = in_mode;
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

  public void paint (java.awt.Graphics in_screen)
  {
    int guard = NameList.guard;
    java.awt.Dimension containerSize = this.getSize ();
    in_screen.setColor (this.irc.labelColor);
    in_screen.setFont (this.irc.fontPlain);
    final java.awt.FontMetrics metrics = in_screen.getFontMetrics ();
    final int offset = metrics.stringWidth (this.text);
    final int ascent = metrics.getAscent ();
    final int height = metrics.getHeight ();
    final int containerHeight = containerSize.height;
    final int containerWidth = containerSize.width;
    final int textBy = containerHeight / 2 - height / 2 + ascent;

    if (mode == TextLabel.ALIGN_LEFT) {
      in_screen.drawString (this.text, 3, textBy);

      if (guard == 0) {
        return ;
      }

    }

    if (mode == TextLabel.ALIGN_CENTER) {
      in_screen.drawString (this.text, containerSize.width - offset >> 1, textBy);

      if (guard == 0) {
        return ;
      }

    }

    in_screen.drawString (this.text, containerSize.width - offset - 3, textBy);
  }

  public void update (java.awt.Graphics in_screen)
  {
    this.paint (in_screen);
  }

}

/*
 * A frame that paints its children through an offscreen image and can give the IRC component back
 * to its original container. The constructor records the detached flag and registers a
 * CloseWindowListener on itself. restoreToMain empties the frame, re-docks the client only when
 * detached, and then disposes the frame. Each update goes straight to paint, which draws into a
 * fresh image and copies it to the screen in one call.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

public class BufferedFrame extends Frame {
   /**
    * Only when true does restoreToMain put the client back into client.originalParent.
    */
   boolean detached = false;

   public BufferedFrame(IRC client, boolean detached) {
      this.detached = detached;
      this.client = client;
      this.addWindowListener(new CloseWindowListener(this));
   }

   /**
    * Removes every child first. Only a detached frame re-adds the client to originalParent, lays
    * it out, resets the input panel's right button text from localStrings and revalidates. The
    * frame is disposed in both cases.
    */
   public void restoreToMain() {
      this.removeAll();
      if (this.detached) {
         this.client.originalParent.add(xorString(""), this.client);
         this.client.originalParent.doLayout();
         this.client.inputPanel.rightButton.text = this.client.getProperty(xorString(""), this.client.localStrings);
         this.client.validate();
      }

      this.dispose();
   }

   public void paint(Graphics graphics) {
      Dimension size = this.getSize();
      // A new image sized to the whole frame is created on every paint.
      Image image = this.createImage(size.width, size.height);
      Graphics offscreen = image.getGraphics();
      super.paint(offscreen);
      graphics.drawImage(image, 0, 0, size.width, size.height, this);
   }

   public void update(Graphics graphics) {
      // Skips the inherited update so every repaint goes only through the offscreen image in
      // paint.
      this.paint(graphics);
   }

   /**
    * XORs each char with one of five keys chosen by index % 5, so applying it twice gives back the
    * input.
    */
   private static String xorString(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for (int index = 0; index < length; ++index) {
         char current = chars[index];
         int key;
         switch (index % 5) {
         case 0:
            key = 125;
            break;
         case 1:
            key = 107;
            break;
         case 2:
            key = 85;
            break;
         case 3:
            key = 127;
            break;
         default:
            key = 38;
         }

         chars[index] = (char)(current ^ key);
      }

      return new String(chars);
   }

   IRC client;
}

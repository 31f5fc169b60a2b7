/*
 * Sends or receives one file over a direct socket in a window that draws the transfer's progress.
 * The first constructor prepares a send and the second a receive from the offered host, port and
 * size; start runs the frame on a daemon thread whose run calls send or receive. The sender binds
 * a server socket, announces the file through client.sendLine, streams blocks and waits for 4-byte
 * big-endian running totals. The receiver writes each block to disk and answers with its total so
 * far. The worker sets progress, ackProgress and statusMessage and calls repaint; paint reads
 * these fields, and client.nextPort is the port counter shared with the client.
 */
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

public final class FileTransferFrame extends Frame implements Runnable {
   /**
    * Bumps client.nextPort and takes the new value as port. The window stays hidden until send
    * sizes and shows it after the file dialog.
    */
   public FileTransferFrame(String title, String host, IRC client) {
      super(title);
      this.addWindowListener(new TransferWindowListener(this));
      this.sending = true;
      this.client = client;
      this.host = host;
      client.nextPort++;
      this.port = client.nextPort;
   }

   /**
    * Port and size are parsed here, so non-numeric text throws NumberFormatException from the
    * constructor. A port of 0 makes receive listen for the peer instead of connecting to it.
    */
   public FileTransferFrame(IRC client, String filePath, String host, String port, String size, String peerNick) {
      super(xorString(""));
      this.addWindowListener(new TransferWindowListener(this));
      this.sending = false;
      this.port = Integer.parseInt(port);
      this.fileSize = Long.parseLong(size);
      this.filePath = filePath;
      this.setSize(500, 100);
      this.show();
      this.client = client;
      this.host = host;
      this.peerNick = peerNick;
      this.extraInfo = null;
   }

   /**
    * Each stream and the server socket is closed in its own try, so a null or failing one does not
    * stop the others.
    */
   public void close() {
      try {
         this.fileInput.close();
      } catch (Exception ignored) {
      }

      try {
         this.fileOutput.close();
      } catch (Exception ignored) {
      }

      try {
         this.socketOutput.close();
      } catch (Exception ignored) {
      }

      try {
         this.serverSocket.close();
      } catch (Exception ignored) {
      }

      try {
         this.socketInput.close();
      } catch (Exception ignored) {
      }

      this.client = null;
   }

   // Reads a 4-byte big-endian unsigned value.
   public long bytesToLong(byte[] bytes) {
      // Masking every byte with 255L keeps it unsigned, so the result is in 0..4294967295. For
      // example, {0,0,4,0} gives 1024. The shifted values never overlap, so the XORs act as ORs.
      return 0L ^ (bytes[3] & 255L) ^ ((bytes[2] & 255L) << 8) ^ ((bytes[1] & 255L) << 16) ^ ((bytes[0] & 255L) << 24);
   }

   /**
    * Each token is parsed as a decimal int and appended in hex. The joined hex text is then parsed
    * as one base-16 long and returned in decimal. More than 16 hex digits would overflow
    * Long.valueOf and throw NumberFormatException.
    */
   public String encodeAddress(String address) {
      StringTokenizer tokenizer = new StringTokenizer(address, "");
      String hex = "";

      while (tokenizer.hasMoreTokens()) {
         String part = Integer.toHexString(Integer.parseInt(tokenizer.nextToken()));
         if (part.length() < 2) {
            part = new StringBuffer("").append(part).toString();
         }

         hex = new StringBuffer(String.valueOf(hex)).append(part).toString();
      }

      return new StringBuffer("").append(Long.valueOf(hex, 16)).toString();
   }

   /**
    * Parses the decimal value and writes it in hex. Each pair of hex digits is then decoded with
    * Integer.decode and appended in decimal, and the loop stops after the pair that ends the text.
    */
   public String numericToAddress(String numeric) {
      long value = Long.parseLong(numeric);
      String hex = new StringBuffer("").append(Long.toHexString(value)).toString();
      if (hex.length() != 8) {
         hex = new StringBuffer("").append(hex).toString();
      }

      String address = "";

      for (int index = 0; index < hex.length(); index += 2) {
         address = new StringBuffer(String.valueOf(address)).append(Integer.decode(new StringBuffer(xorString("")).append(hex.substring(index, index + 2)).toString())).append("").toString();
         if (index + 2 == hex.length()) {
            break;
         }
      }

      if (address.endsWith("")) {
         address = address.substring(0, address.length() - 1);
      }

      return address;
   }

   public void paint(Graphics graphics) {
      Dimension size = this.getSize();
      Insets insets = this.getInsets();
      size.width -= insets.left + insets.right;
      size.height -= insets.top + insets.bottom;
      String prefix = "";
      String caption;
      if (this.sending) {
         caption = new StringBuffer(String.valueOf(prefix)).append(xorString("")).toString();
      } else {
         caption = new StringBuffer(String.valueOf(prefix)).append(xorString("")).append(this.peerNick).append(xorString("")).toString();
      }

      caption = new StringBuffer(String.valueOf(caption)).append(xorString("")).append(this.host).append("").append(this.port).append(xorString("")).append(this.filePath).append(xorString("")).append(this.fileSize).toString();
      // The buffer is kept between paints and rebuilt only when it is missing or the inner size
      // has changed.
      if (this.buffer == null || size.width != this.buffer.getWidth(null) || size.height != this.buffer.getHeight(null)) {
         this.buffer = this.createImage(size.width, size.height);
      }

      Graphics offscreen = this.buffer.getGraphics();
      offscreen.setColor(this.client.getBackground());
      offscreen.fillRect(0, 0, size.width, size.height);
      // The bar takes the bottom third of the inner area. For an inner width of 490, the outline
      // is 480 wide, the fill area is 478, and a progress of 0.5 fills 239 + 1 pixels.
      int barHeight = (int)(size.height * 0.33F);
      int margin = 5;
      int barWidth = size.width - (margin << 1);
      offscreen.setColor(this.client.getForeground());
      offscreen.drawRect(margin, size.height - margin - barHeight, barWidth, barHeight);
      // The fill area is shrunk by 2 so it stays inside the outline.
      barWidth -= 2;
      barHeight -= 2;
      int barTop = size.height - margin - barHeight - 1;
      int sentWidth = (int)(barWidth * this.progress);
      offscreen.fillRect(margin + 1, barTop, sentWidth + 1, barHeight + 1);
      // The acknowledged part is scaled by sentWidth, not by the full bar, and is drawn over it in
      // a darker background colour. Only send sets ackProgress.
      if (this.ackProgress > 0.0F) {
         int ackWidth = (int)(sentWidth * this.ackProgress);
         offscreen.setColor(this.client.getBackground().darker());
         offscreen.fillRect(margin + 1, barTop, ackWidth + 1, barHeight + 1);
      }

      offscreen.setColor(this.client.getForeground());
      int textY = barTop - (offscreen.getFontMetrics().getDescent() + margin);
      // A status message, once set, replaces the caption until run clears it.
      if (this.statusMessage == null) {
         offscreen.drawString(caption, margin + 1, textY);
      } else {
         offscreen.drawString(this.statusMessage, margin + 1, textY);
      }

      graphics.drawImage(this.buffer, insets.left, insets.top, size.width, size.height, this);
   }

   public void receive() {
      try {
         this.fileDialog = new FileDialog(this, new StringBuffer("").append(this.peerNick).append(xorString("")).toString(), FileDialog.SAVE);
         this.fileDialog.setFile(this.filePath);
         this.fileDialog.show();
         this.filePath = new StringBuffer(String.valueOf(this.fileDialog.getDirectory())).append(this.fileDialog.getFile()).toString();
         // Cancelling the dialog leaves getFile null, so the frame is disposed before any socket
         // is opened.
         if (this.fileDialog.getFile() == null) {
            this.dispose();
            return;
         }

         File file = new File(this.filePath);
         if (this.port == 0) {
            // no port offered: listen here and tell the peer where to connect
            this.client.sendLine(new StringBuffer(xorString("")).append(this.peerNick).append(xorString("")).append(file.getName()).append(" ").append(this.encodeAddress(this.client.localAddress.getHostAddress())).append(" ").append(this.client.nextPort).append(" ").append(this.fileSize).append(" ").append(this.extraInfo).append("").toString());
            this.port = this.client.nextPort;
            this.serverSocket = new ServerSocket(this.port);
            this.serverSocket.setSoTimeout(0);
            // nextPort is advanced only after the bind, and wraps to 1025 once it passes 5000.
            this.client.nextPort++;
            if (this.client.nextPort > 5000) {
               this.client.nextPort = 1025;
            }

            this.socket = this.serverSocket.accept();
            this.host = this.numericToAddress(this.host);
         } else {
            // The offered host comes in numeric form and is converted before connecting. If the
            // connection fails, the error is shown and the method returns, and finally still runs.
            this.host = this.numericToAddress(this.host);
            this.repaint();

            try {
               this.socket = new Socket(this.host, this.port);
               // 900000000 ms is 250 hours, so a read practically waits for the peer.
               this.socket.setSoTimeout(900000000);
            } catch (Exception e) {
               e.printStackTrace(System.out);
               this.statusMessage = new StringBuffer(xorString("")).append(e).append(" ").append(this.host).toString();
               this.repaint();
               return;
            }
         }

         this.fileOutput = new FileOutputStream(file);
         this.socketInput = this.socket.getInputStream();
         this.socketOutput = this.socket.getOutputStream();
         byte[] data = new byte[this.bufferSize];
         long received = 0L;

         while (true) {
            // The check comes before the read, so a zero-size file finishes at once. An early end
            // of stream (-1) leaves the loop without the beep or dispose.
            if (received >= this.fileSize) {
               this.getToolkit().beep();
               this.dispose();
               break;
            }

            int read = this.socketInput.read(data);
            if (read == -1) {
               break;
            }

            this.fileOutput.write(data, 0, read);
            this.fileOutput.flush();
            received += read;
            // acknowledge the total number of bytes received so far
            this.socketOutput.write(this.longToBytes(received));
            // Progress is the received fraction from 0 to 1. paint reads it on the next repaint.
            this.progress = (float)received / this.fileSize;
            this.repaint();
         }
      } catch (Exception e) {
         this.statusMessage = e.toString();
         this.repaint();
      } finally {
         // Fields that are still null, as after a cancelled dialog, only raise exceptions that are
         // caught here.
         try {
            this.socket.close();
         } catch (Exception ignored) {
         }

         try {
            this.fileOutput.close();
         } catch (Exception ignored) {
         }

         try {
            this.socketOutput.close();
         } catch (Exception ignored) {
         }

         try {
            this.socketInput.close();
         } catch (Exception ignored) {
         }
      }
   }

   public void run() {
      // Clears any earlier status. The sending flag, fixed by the constructor used, picks the
      // direction.
      this.statusMessage = null;
      if (this.sending) {
         this.send();
      } else {
         this.receive();
      }
   }

   public void send() {
      try {
         this.fileDialog = new FileDialog(this, "");
         this.fileDialog.show();
         this.setSize(500, 100);
         this.show();
         this.filePath = new StringBuffer(String.valueOf(this.fileDialog.getDirectory())).append(this.fileDialog.getFile()).toString();
         if (this.fileDialog.getFile() == null) {
            this.dispose();
            return;
         }

         File file = new File(this.filePath);
         this.fileInput = new FileInputStream(this.filePath);
         // The recipient is whichever side-pane item is selected when the dialog closes, with its
         // markers stripped.
         int selected = this.client.chatPanel.sidePane.document.selectedIndex;
         String item = this.client.chatPanel.sidePane.document.items[selected];
         String nick = this.client.chatPanel.sidePane.document.stripMarkers(item);
         this.fileSize = file.length();
         this.host = this.client.localAddress.getHostAddress();
         this.repaint();
         int attempts = 0;

         // try successive ports until one can be bound
         while (attempts < 3000) {
            try {
               if (this.client.nextPort > 5000) {
                  this.client.nextPort = 1025;
               }

               // Binds on the local address with backlog 50, and accept waits up to 5000000 ms
               // (about 83 minutes). nextPort is not bumped on success, so the port announced
               // below is the bound one; on failure nextPort advances and port copies it.
               this.serverSocket = new ServerSocket(this.client.nextPort, 50, this.client.localAddress);
               this.serverSocket.setSoTimeout(5000000);
               this.statusMessage = null;
               break;
            } catch (Exception e) {
               attempts++;
               this.statusMessage = new StringBuffer(xorString("")).append(e).append(" ").append(this.host).toString();
               this.client.nextPort++;
               this.port = this.client.nextPort;
            }
         }

         this.repaint();
         // Only the bare file name is sent, and it is rebuilt around each space until none is
         // left, because the announcement separates its fields with spaces.
         this.filePath = this.fileDialog.getFile();
         int space;
         while ((space = this.filePath.indexOf(" ")) != -1) {
            this.filePath = new StringBuffer(String.valueOf(this.filePath.substring(0, space))).append("").append(this.filePath.substring(space + 1)).toString();
         }

         this.client.sendLine(new StringBuffer(xorString("")).append(nick).append(xorString("")).append(this.filePath).append(" ").append(this.encodeAddress(this.host)).append(" ").append(this.client.nextPort).append(" ").append(this.fileSize).append("").toString());
         // Blocks until the receiver connects.
         this.socket = this.serverSocket.accept();
         this.socketOutput = this.socket.getOutputStream();
         this.socketInput = this.socket.getInputStream();
         byte[] data = new byte[this.bufferSize];
         long sent = 0L;
         int chunks = 0;
         byte[] ack = new byte[4];

         // Each pass sends at most bufferSize bytes, so with full reads an acknowledgement is
         // awaited every 40960 bytes.
         while (sent < this.fileSize) {
            int read = this.fileInput.read(data);
            this.socketOutput.write(data, 0, read);
            this.socketOutput.flush();
            sent += read;
            chunks++;
            // wait for the receiver's acknowledgement every 40 blocks and after the last block
            if (chunks == 40 || sent == this.fileSize) {
               chunks = 0;

               // The 4 acknowledgement bytes are read one at a time, and an end of stream throws
               // EOFException. Totals are read until one equals sent. A total above sent or below
               // zero shows a status and returns, which still runs finally.
               while (true) {
                  int count = 0;
                  while (count < 4) {
                     if (this.socketInput.read(ack, count, 1) != -1) {
                        count++;
                     } else {
                        throw new EOFException();
                     }
                  }

                  long acked = this.bytesToLong(ack);
                  // The fraction of the file confirmed so far, which paint draws over the sent
                  // part.
                  this.ackProgress = (float)acked / this.fileSize;
                  if (acked > sent || acked < 0L) {
                     this.statusMessage = xorString("");
                     return;
                  }

                  if (acked == sent) {
                     break;
                  }
               }
            }

            this.progress = (float)sent / this.fileSize;
            this.repaint();
         }
      } catch (Exception e) {
         this.statusMessage = e.toString();
         this.repaint();
      } finally {
         // Closing a socket's streams also closes the accepted socket.
         try {
            this.fileInput.close();
         } catch (Exception ignored) {
         }

         try {
            this.socketOutput.close();
         } catch (Exception ignored) {
         }

         try {
            this.socketInput.close();
         } catch (Exception ignored) {
         }

         try {
            this.serverSocket.close();
         } catch (Exception ignored) {
         }
      }
   }

   public void start() {
      // As a daemon, the worker does not keep the JVM alive, and minimum priority leaves the user
      // interface ahead of it.
      this.worker = new Thread(this);
      this.worker.setDaemon(true);
      this.worker.setPriority(Thread.MIN_PRIORITY);
      this.worker.start();
   }

   // Writes the low 32 bits as 4 big-endian bytes.
   public byte[] longToBytes(long value) {
      // For example, 1024 gives {0,0,4,0}. The byte casts keep only bits 0 to 31, so a round trip
      // through bytesToLong is exact for values 0..4294967295.
      byte[] bytes = new byte[4];
      bytes[3] = (byte)(value & 255L);
      bytes[2] = (byte)((value & 65280L) >>> 8);
      bytes[1] = (byte)((value & 16711680L) >>> 16);
      bytes[0] = (byte)((value & ~0xffffffL) >>> 24);
      return bytes;
   }

   public void update(Graphics graphics) {
      // Skips the inherited update so every repaint goes only through the cached buffer in paint.
      this.paint(graphics);
   }

   /**
    * Same scheme as in BufferedFrame, with a different set of five keys: each char is XORed with a
    * key chosen by index % 5, so applying it twice gives back the input.
    */
   private static String xorString(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for (int index = 0; index < length; ++index) {
         char current = chars[index];
         int key;
         switch (index % 5) {
         case 0:
            key = 17;
            break;
         case 1:
            key = 39;
            break;
         case 2:
            key = 82;
            break;
         case 3:
            key = 126;
            break;
         default:
            key = 95;
         }

         chars[index] = (char)(current ^ key);
      }

      return new String(chars);
   }

   IRC client;
   /**
    * The offscreen image, reused across paints while the inner size stays the same.
    */
   Image buffer;
   boolean sending = true;
   Thread worker;
   String filePath;
   FileDialog fileDialog;
   File file;
   long fileSize;
   String host;
   /**
    * In a receiving frame, 0 means receive listens for the peer instead of connecting to it.
    */
   int port;
   Socket socket;
   ServerSocket serverSocket;
   FileOutputStream fileOutput;
   FileInputStream fileInput;
   OutputStream socketOutput;
   InputStream socketInput;
   /**
    * Block size for both file and socket reads.
    */
   int bufferSize = 1024;
   /**
    * Written by the worker thread and read by paint. Both progress fields run from 0 to 1.
    */
   float progress = 0.0F;
   float ackProgress = 0.0F;
   String statusMessage;
   String peerNick;
   String extraInfo;
   byte[] lengthBytes = new byte[4];
}

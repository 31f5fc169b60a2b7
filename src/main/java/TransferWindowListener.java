/*
 * Closing the watched window first calls close on the FileTransferFrame, then disposes it.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class TransferWindowListener extends WindowAdapter {
    FileTransferFrame frame;

    public TransferWindowListener(FileTransferFrame frame) {
        this.frame = frame;
    }

    public void windowClosing(WindowEvent e) {
        frame.close();
        frame.dispose();
    }
}

/*
 * Checks that longToBytes writes the low four bytes big-endian and that bytesToLong reads them
 * back unsigned. It uses a value with the top bit set and a mid-range one.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileTransferFrameTest {
    @Test
    public void acknowledgementsAreFourBigEndianBytes() {
        FileTransferFrame frame = new FileTransferFrame("send", "127.0.0.1", new IRC());
        byte[] bytes = frame.longToBytes(0xFEDCBA98L);
        assertArrayEquals(new byte[] {(byte)0xFE, (byte)0xDC, (byte)0xBA, (byte)0x98}, bytes);
        assertEquals(0xFEDCBA98L, frame.bytesToLong(bytes));
        assertEquals(300000000L, frame.bytesToLong(frame.longToBytes(300000000L)));
        frame.dispose();
    }
}

/*
 * Answers ident queries. start binds port 113 and runs a daemon thread that reads each
 * connection's first line, replies with that line plus a USERID field naming userId, and closes
 * the connection. closeSockets ends the loop by closing the listening socket, which makes accept
 * throw.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class IdentServer implements Runnable {
    /**
     * Read at reply time, so changing it alters every later answer.
     */
    String userId;
    ServerSocket serverSocket;
    Socket socket;
    Thread worker;

    public IdentServer(String user, int serverPort) {
        userId = user;
    }

    public void start() {
        try {
            // If binding fails, for example because the port is taken, start returns quietly and
            // no thread runs.
            serverSocket = new ServerSocket(113);
        }
        catch (Exception e) {
            return;
        }
        worker = new Thread(this);
        // As a daemon, the thread does not keep the JVM alive.
        worker.setDaemon(true);
        worker.start();
    }

    public void run() {
        try {
            while (true) {
                socket = serverSocket.accept();
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String query = reader.readLine();
                if (query != null) {
                    PrintWriter writer = new PrintWriter(socket.getOutputStream());
                    // A query of "6193, 6667" gets "6193, 6667 : USERID : UNIX : " plus userId,
                    // ended by CRLF.
                    writer.print(query.trim() + " : USERID : UNIX : " + userId + "\r\n");
                    writer.flush();
                }
                socket.close();
            }
        }
        catch (Exception e) {
        }
    }

    public void closeSockets() {
        try {
            serverSocket.close();
        }
        catch (Exception e) {
        }
        try {
            socket.close();
        }
        catch (Exception e) {
        }
    }
}

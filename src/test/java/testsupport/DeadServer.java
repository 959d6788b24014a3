package testsupport;

import java.io.IOException;
import java.net.ServerSocket;

/** A 127.0.0.1 address where nothing listens: the port of a socket just closed. */
public final class DeadServer {
    private DeadServer() {
    }

    public static String url() throws IOException {
        // Port 0 takes a free port. Closing the socket leaves that port unbound, so a connection
        // to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }
}

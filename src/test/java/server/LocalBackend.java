package server;

import java.io.IOException;

/**
 * The backend stand-in for tests: started once per class loader on a free port of localhost,
 * with the app's settings (zyj.server.type, zyj.server.address) pointing at it. Call before the
 * app's NetworkEngine is first made.
 */
public final class LocalBackend {

    private static BackendServer server;

    private LocalBackend() {
    }

    public static synchronized BackendServer get() throws IOException {
        if (server == null) {
            server = new BackendServer(null).start(0);
            System.setProperty("zyj.server.type", "3");
            System.setProperty("zyj.server.address", server.getAddress());
        }
        return server;
    }
}

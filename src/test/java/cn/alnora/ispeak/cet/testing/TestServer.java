package cn.alnora.ispeak.cet.testing;

import stubserver.StubServer;

/**
 * The one stub server of a test run, on the port that the build reserved and that the app's
 * ispeak.server setting names.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = new StubServer(StubServer.defaultDataDir());
                server.start(Integer.getInteger("stub.port", 0));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }
}

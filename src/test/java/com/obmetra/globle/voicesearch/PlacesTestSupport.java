package com.obmetra.globle.voicesearch;

import java.io.IOException;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import places.PlacesServer;

/**
 * Points the app's fixed Places host (maps.googleapis.com, http and https) at the Places
 * replacement in stubs/places, started once per JVM on a free local port; every other host keeps
 * the JDK's own handlers. The state lives in system properties because each Robolectric sandbox
 * loads this class again, while the URL handler factory can be set only once per JVM.
 */
public class PlacesTestSupport {
    static final String HOST = "maps.googleapis.com";

    /** Starts the server and the host mapping (the first time), and brings the host up. */
    public static synchronized void start() throws IOException {
        if (System.getProperty("places.test.port") == null) {
            int port = PlacesServer.start(0).getAddress().getPort();
            final URL http = new URL("http://localhost/"), https = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") ? new Handler(http)
                    : protocol.equals("https") ? new Handler(https) : null);
            System.setProperty("places.test.port", String.valueOf(port));
        }
        setDown(false);
    }

    /** While down, the host refuses connections, as when the service cannot be reached. */
    public static void setDown(boolean down) throws IOException {
        String port = System.getProperty("places.test.port");
        if (down) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = String.valueOf(free.getLocalPort());
            }
        }
        System.setProperty("places.test.target", port);
    }

    static class Handler extends URLStreamHandler {
        final URL jdk; // made before the factory was set, so it carries the JDK's own handler

        Handler(URL jdk) {
            this.jdk = jdk;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, null);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            URL target = new URL(jdk, u.toExternalForm());
            if (HOST.equalsIgnoreCase(u.getHost())) {
                // Android's HttpURLConnection sends a space in the query as %20; the JDK's sends it raw.
                target = new URL(jdk, "http://127.0.0.1:" + System.getProperty("places.test.target")
                        + u.getFile().replace(" ", "%20"));
            }
            return proxy == null ? target.openConnection() : target.openConnection(proxy);
        }

        @Override
        protected int getDefaultPort() {
            return jdk.getDefaultPort();
        }
    }
}

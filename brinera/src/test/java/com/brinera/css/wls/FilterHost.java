/*
 * Starts a fresh Jetty server on each call, chains CssJpsFilter then CssApplSessionFilter ahead of
 * the given servlet, and sends one GET with a Basic Authorization header. It returns the response
 * body as UTF-8 text, and the finally block stops the server even when the request fails.
 */
package com.brinera.css.wls;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Test set-up: Jetty on a free port of localhost serving one servlet behind CssJpsFilter and
 * CssApplSessionFilter, as a web application's descriptor would chain them.
 */
public final class FilterHost {

    private FilterHost() {
    }

    /** Sends one GET with HTTP Basic credentials ("user:password"); initParams: name, value, ... of CssJpsFilter. */
    public static String get(HttpServlet servlet, String credentials, String... initParams) throws Exception {
        // Port 0 lets the operating system pick a free port, which is read back from the first
        // connector after start.
        Server server = new Server(new InetSocketAddress("localhost", 0));
        ServletContextHandler handler = new ServletContextHandler();
        FilterHolder jpsFilter = handler.addFilter(CssJpsFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        // initParams is read in name/value pairs; an odd count makes initParams[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < initParams.length; i += 2) {
            jpsFilter.setInitParameter(initParams[i], initParams[i + 1]);
        }
        // Filters mapped to the same path run in the order they were added, so CssJpsFilter sees
        // the request first.
        handler.addFilter(CssApplSessionFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        handler.addServlet(new ServletHolder(servlet), "/*");
        server.setHandler(handler);
        server.start();
        try {
            int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/").openConnection();
            connection.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            // getInputStream throws IOException on an error status, so a failing response ends the
            // call instead of returning its body.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            server.stop();
        }
    }
}

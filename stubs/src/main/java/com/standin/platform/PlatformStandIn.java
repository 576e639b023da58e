package com.standin.platform;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

/**
 * Stand-in for the platform's servers (history data, alarm thresholds, user management, report framework,
 * system configuration, calculator): one program that serves their REST paths on 127.0.0.1, at the port of the
 * setting platform.port, computing each answer from the data that PlatformDb loads at start from stubs/data.
 */
public final class PlatformStandIn {
    private PlatformStandIn() {
    }

    public static void main(String[] args) throws Exception {
        PlatformDb.load();
        ResourceConfig config = new ResourceConfig().packages(PlatformStandIn.class.getPackage().getName());
        config.register(JacksonFeature.class);
        Server server = new Server();
        HttpConfiguration http = new HttpConfiguration();
        // OLAP requests travel in the query string and can be long
        http.setRequestHeaderSize(65536);
        ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(http));
        connector.setHost("127.0.0.1");
        connector.setPort(Integer.getInteger("platform.port", 18081));
        server.addConnector(connector);
        ServletContextHandler handler = new ServletContextHandler();
        handler.addServlet(new ServletHolder(new ServletContainer(config)), "/*");
        server.setHandler(handler);
        server.start();
        server.join();
    }
}

package com.huawei.clouddragon.utrafficdashboardservice;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.mybatis.session.MapperManager;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.process.internal.RequestScoped;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Path;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.MessageBodyReader;

/**
 * The start: builds the Spring context of the service and publishes every delegate bean over HTTP on 127.0.0.1,
 * at the port of the setting service.port.
 */
public final class UtrafficDashboardServiceMain {
    private static final String DELEGATE_PACKAGE = "com.huawei.clouddragon.utrafficdashboardservice.delegate";

    private UtrafficDashboardServiceMain() {
    }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("service.port", 18080)).join();
    }

    /**
     * Builds the Spring context and serves its delegates on the given port.
     *
     * @param port the port
     * @return the started server
     * @throws Exception when the server does not start
     */
    public static Server start(int port) throws Exception {
        AnnotationConfigApplicationContext spring = new AnnotationConfigApplicationContext();
        spring.scan("com.huawei.clouddragon", "com.huawei.nce.analyzer", "com.misara.srv", "com.lorronor.srv");
        spring.registerBean("mapperManager", MapperManager.class);
        spring.refresh();
        ResourceConfig config = new ResourceConfig();
        for (Object bean : spring.getBeansOfType(Object.class).values()) {
            if (isDelegate(bean.getClass())) {
                config.registerInstances(bean);
            }
        }
        config.register(JacksonFeature.class);
        config.register(new ServiceExceptionMapper());
        config.register(new StringBodyReader());
        config.register(new ContentTypeFilter());
        config.register(new AbstractBinder() {
            @Override
            protected void configure() {
                bindFactory(HttpContextSupplier.class).to(HttpContext.class).in(RequestScoped.class);
            }
        });
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        ServletContextHandler handler = new ServletContextHandler();
        handler.addServlet(new ServletHolder(new ServletContainer(config)), "/*");
        server.setHandler(handler);
        server.start();
        return server;
    }

    private static boolean isDelegate(Class<?> type) {
        for (Class<?> inf : type.getInterfaces()) {
            if (inf.getPackage().getName().equals(DELEGATE_PACKAGE) && inf.isAnnotationPresent(Path.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the HttpContext of a call from its servlet request and response.
     */
    public static class HttpContextSupplier implements Supplier<HttpContext> {
        @Context
        private HttpServletRequest request;

        @Context
        private HttpServletResponse response;

        @Override
        public HttpContext get() {
            return new HttpContext(request, response);
        }
    }

    /**
     * Answers a ServiceException with its HTTP code (500 when it has none) and its id and message.
     */
    public static class ServiceExceptionMapper implements ExceptionMapper<ServiceException> {
        @Override
        public Response toResponse(ServiceException e) {
            Map<String, String> body = new LinkedHashMap<>();
            body.put("exceptionId", e.getId());
            body.put("message", e.getMessage());
            int status = e.getHttpCode() > 0 ? e.getHttpCode() : 500;
            return Response.status(status).type(MediaType.APPLICATION_JSON_TYPE).entity(body).build();
        }
    }

    /**
     * Reads a String body: a JSON string literal is read as that string, any other body as it is.
     */
    public static class StringBodyReader implements MessageBodyReader<String> {
        private static final ObjectMapper MAPPER = new ObjectMapper();

        @Override
        public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
            return type == String.class;
        }

        @Override
        public String readFrom(Class<String> type, Type genericType, Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException {
            String body = new String(entityStream.readAllBytes(), StandardCharsets.UTF_8);
            if (body.startsWith("\"")) {
                return MAPPER.readValue(body, String.class);
            }
            return body;
        }
    }

    /**
     * Writes a String result as text and any other result as JSON.
     */
    public static class ContentTypeFilter implements ContainerResponseFilter {
        @Override
        public void filter(ContainerRequestContext request, ContainerResponseContext response) {
            if (response.hasEntity()) {
                response.getHeaders().putSingle(HttpHeaders.CONTENT_TYPE, response.getEntity() instanceof String
                    ? MediaType.TEXT_PLAIN + ";charset=UTF-8" : MediaType.APPLICATION_JSON + ";charset=UTF-8");
            }
        }
    }
}

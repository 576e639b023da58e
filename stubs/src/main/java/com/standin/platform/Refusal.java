package com.standin.platform;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * A refusal of the platform stand-in: an error status with its reason as text.
 */
final class Refusal {
    private Refusal() {
    }

    static WebApplicationException of(Response.Status status, String reason) {
        return new WebApplicationException(
            Response.status(status).type(MediaType.TEXT_PLAIN_TYPE).entity(reason).build());
    }
}

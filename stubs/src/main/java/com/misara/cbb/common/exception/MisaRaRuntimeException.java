package com.misara.cbb.common.exception;

/**
 * Stand-in for the platform's unchecked error, which its JSON parser throws on text it cannot read.
 */
public class MisaRaRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MisaRaRuntimeException(Throwable cause) {
        super(cause);
    }
}

package com.huawei.cloudsop.common.tokenhelper.exception;

/**
 * Stand-in for the token helper's error: the request carries no usable token.
 */
public class AuthServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public AuthServiceException(String message) {
        super(message);
    }
}

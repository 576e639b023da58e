package com.huawei.bsp.remoteservice.exception;

/**
 * Stand-in for the platform's business/REST error: an error id, an HTTP status and message arguments.
 * One that wraps another takes over its id and status. The REST host turns it into an HTTP answer with its
 * status (500 when none was given).
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    private String id;

    private int httpCode;

    private ExceptionArgs exceptionArgs;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, int httpCode) {
        super(message);
        this.httpCode = httpCode;
    }

    public ServiceException(Throwable cause) {
        super(cause);
        if (cause instanceof ServiceException) {
            this.id = ((ServiceException) cause).id;
            this.httpCode = ((ServiceException) cause).httpCode;
        }
    }

    public ServiceException(String id, String message) {
        super(message);
        this.id = id;
    }

    public ServiceException(String id, int httpCode, ExceptionArgs args) {
        super(id);
        this.id = id;
        this.httpCode = httpCode;
        this.exceptionArgs = args;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public ExceptionArgs getExceptionArgs() {
        return exceptionArgs;
    }

    public String getOriginDetailMessage() {
        return getMessage();
    }
}

package org.galsatia;

/**
 * Outcome of a Requester call: code 0 for success as the parser decides, -1 for a failed call,
 * -2 for an HTTP error status; statusCode is the HTTP status (0 when there was no response).
 */
public class Result<T> {
    public int code;
    public int statusCode;
    public T data;
    public Exception exception;

    public Result(int code, int statusCode) {
        this.code = code;
        this.statusCode = statusCode;
    }

    public Result(int code, int statusCode, Exception exception) {
        this(code, statusCode);
        this.exception = exception;
    }

    public Result(int code, T data) {
        this.code = code;
        this.data = data;
    }
}

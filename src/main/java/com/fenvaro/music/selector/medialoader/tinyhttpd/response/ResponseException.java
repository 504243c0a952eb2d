/*
 * Checked exception that carries an HttpStatus next to its message, so whoever catches it can
 * choose the response code; getStatus returns the status fixed at construction.
 */
package com.fenvaro.music.selector.medialoader.tinyhttpd.response;

import httpd.HttpStatus;

public final class ResponseException extends Exception {

    private final HttpStatus status;

    public ResponseException(HttpStatus status, String message) {
        super(message);
        this.status = status;
    }

    public ResponseException(HttpStatus status, String message, Exception e) {
        super(message, e);
        this.status = status;
    }

    public ResponseException(HttpStatus status) {
        // The message is read from the status's desc field, so this constructor dereferences
        // status before storing it.
        super(status.desc);
        this.status = status;
    }

    public HttpStatus getStatus() {
        return this.status;
    }
}

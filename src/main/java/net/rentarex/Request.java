/*
 * Read-only view of an outgoing request's URL, method and headers.
 */
package net.rentarex;

import http.Headers;

public interface Request {
    Headers headers();

    String url();

    String header(String key);

    HttpMethod method();
}

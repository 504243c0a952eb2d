/*
 * Maps the two supported HTTP method names to constants and back.
 */
package net.rentarex;

import androidx.annotation.NonNull;

import java.io.IOException;

public enum HttpMethod {
    GET ("GET"),
    POST("POST");

    private final String method;

    HttpMethod(String method) {
        this.method = method;
    }

    @NonNull
    public static HttpMethod get(@NonNull String method) throws IOException {
        if (method.equals(GET.method))
            return GET;

        if (method.equals(POST.method))
            return POST;


        throw new IOException("Unexpected method: " + method);
    }

    @Override
    @NonNull
    public String toString() {
        return method;
    }
}

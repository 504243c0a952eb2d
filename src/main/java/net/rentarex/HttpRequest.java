/*
 * Request value with final fields, built through its nested Builder, which starts with GET,
 * HTTP/1.1, empty Headers and an empty map, and leaves url null until it is set. The constructor
 * copies the builder's references, so the request shares the headers and map objects with the
 * builder.
 */
package net.rentarex;

import http.Headers;
import http.Protocol;

import util.Checks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpRequest implements Request {
    public final HttpMethod method;
    public final String url;
    public final Protocol protocol;
    public final Headers headers;
    public final Map headerMap;



    public HttpRequest(Builder builder) {
        method = builder.method;
        url = builder.url;
        protocol = builder.protocol;
        headers = builder.headers;
        headerMap = builder.headerMap;
    }



    public Headers headers() {
        return headers;
    }

    public String url() {
        return url;
    }

    /**
     * Map values are lists of strings; only the first value of a key is returned, and a key with
     * no entry gives an empty string, not null.
     */
    public String header(String key) {
        if (headerMap.get(key) != null)
        return ((List<String>)headerMap.get(key)).get(0);
        else return "";
    }



    public HttpMethod method() {
        return method;
    }

    /**
     * Headers are left out of the text.
     */
    public String toString() {
        return "HttpRequest{"
                + "method=" + method
                + ", url=" + url
                + ", protocol='" + protocol + '\''
                + '}';
    }
    /**
     * Each setter passes its value through Checks.requireNonNull and returns the builder for
     * chaining; build can be called repeatedly, and each request shares the same map and headers.
     */
    public static final class Builder {
        public HttpMethod method = HttpMethod.GET;
        public String url;
        public Protocol protocol = Protocol.HTTP_1_1;
        public Headers headers = new Headers();
        public Map headerMap = new HashMap();

        public HttpRequest build() {
            return new HttpRequest(this);
        }

        public Builder headers(Headers headers) {
            this.headers = (Headers) Checks.requireNonNull(headers);
            return this;
        }


        public Builder method(HttpMethod method) {
            this.method = (HttpMethod) Checks.requireNonNull(method);
            return this;
        }

        public Builder headerMap(Map headerMap) {
            this.headerMap = (Map) Checks.requireNonNull(headerMap);
            return this;
        }
        public Builder url(String url) {
            this.url = (String) Checks.requireNonNull(url);
            return this;
        }


        public Builder protocol(Protocol protocol) {
            this.protocol = (Protocol) Checks.requireNonNull(protocol);
            return this;
        }
    }
}

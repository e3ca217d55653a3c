/*
 * An immutable value built through Builder. The method defaults to GET, and the headers keep the
 * order in which they were added. Building copies the header map, so later Builder calls do not
 * reach a request that is already built.
 */
package cn.rongcloud.rtc.media.http;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request for HttpClient: url, method, headers and a body (JSON text, or protobuf bytes
 * for the quality reports). A timeout of 0 means HttpClient's own timeouts apply.
 */
public class Request {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final byte[] body;
    private final int timeout;
    private final boolean gzipEnable;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // Copied so the request's headers stay fixed if the Builder is reused.
        this.headers = new LinkedHashMap<>(builder.headers);
        this.body = builder.body;
        this.timeout = builder.timeout;
        this.gzipEnable = builder.gzipEnable;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Returns the live map; HttpClient only iterates it.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * 0 unless setTimeout was called; HttpClient treats any non-positive value as "use the
     * defaults".
     */
    public int getTimeout() {
        return timeout;
    }

    public boolean isGzipEnable() {
        return gzipEnable;
    }

    public static class Builder {
        private String url;
        /**
         * HttpClient sends no body with GET even if one is set.
         */
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private byte[] body;
        private int timeout;
        private boolean gzipEnable;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /**
         * A header with a null value is not sent; setting a name again replaces its value.
         */
        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        // Added under the same rule as header.
        public Builder addHeader(String name, String value) {
            return header(name, value);
        }

        /**
         * Encodes the text as UTF-8; null clears any earlier body.
         */
        public Builder body(String body) {
            this.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            return this;
        }

        /**
         * Stored without copying, so changing the array before the request is sent changes what is
         * sent.
         */
        public Builder body(byte[] body) {
            this.body = body;
            return this;
        }

        // In milliseconds, for both connecting and reading.
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        // The body is sent gzip-compressed, with Content-Encoding: gzip.
        public Builder gzipEnable(boolean enable) {
            this.gzipEnable = enable;
            return this;
        }

        /**
         * url is not checked here; a missing or malformed url fails only when HttpClient parses
         * it.
         */
        public Request build() {
            return new Request(this);
        }
    }
}

/*
 * Typed result pairing a converted body with the raw response it came from. It is built only
 * through ResponseBuilder, and both the status code and closing are delegated to the raw response.
 */
package tv.yixia.http.model;

import java.io.Closeable;
import java.io.IOException;

public class HttpResponse<T> implements Closeable {

    private final T body;
    private final RawHttpResponse rawResponse;

    private HttpResponse(ResponseBuilder<T> builder) {
        this.body = builder.body;
        this.rawResponse = builder.rawResponse;
    }

    public T getBody() {
        return body;
    }

    public int getStatusCode() {
        // -1 marks a result that was built without a raw response.
        return rawResponse == null ? -1 : rawResponse.getStatusCode();
    }

    @Override
    public void close() throws IOException {
        // Closing a result that has no raw response does nothing.
        if (rawResponse != null) {
            rawResponse.close();
        }
    }

    public static class ResponseBuilder<T> {

        private T body;
        private RawHttpResponse rawResponse;

        public ResponseBuilder() {
        }

        public ResponseBuilder<T> setBody(T body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder<T> setRawResponse(RawHttpResponse rawResponse) {
            this.rawResponse = rawResponse;
            return this;
        }

        public HttpResponse<T> build() {
            return new HttpResponse<>(this);
        }
    }
}

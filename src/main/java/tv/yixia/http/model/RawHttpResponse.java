/*
 * Wrapper around an OkHttp Response that tolerates a null response. In that case isSuccessful
 * gives false, the status is -1, headers and body are null, and close does nothing. getBodyString
 * reads the body in full, and close releases the underlying connection.
 */
package tv.yixia.http.model;

import android.support.annotation.Nullable;

import okhttp3.Headers;
import okhttp3.Response;

import java.io.Closeable;
import java.io.IOException;

/**
 * 封装包c的响应类
 *
 */
public class RawHttpResponse implements Closeable {

    private final Response response;

    public RawHttpResponse(RawResponseBuilder builder) {
        this.response = builder.response;
    }

    /**
     * OkHttp counts any code from 200 to 299 as successful.
     */
    public boolean isSuccessful() {
        if (response != null) {
            return response.isSuccessful();
        } else {
            return false;
        }
    }

    public int getStatusCode() {
        if (response != null) {
            return response.code();
        } else {
            return -1;
        }
    }

    /**
     * Returns every response header, not only Content-Type.
     */
    public Headers getContentType() {
        return response == null ? null : response.headers();
    }

    public @Nullable String getBodyString() throws IOException {
        if (response != null) {
            // OkHttp's ResponseBody.string() reads the whole body and consumes it, so a second
            // call on the same response fails.
            return response.body() == null ? null : response.body().string();
        } else {
            return null;
        }
    }

    @Override
    public void close() throws IOException {
        if (response != null) {
            response.close();
        }
    }

    public static class RawResponseBuilder {

        private Response response;

        public RawResponseBuilder() {
        }

        public RawResponseBuilder setResponse(Response response) {
            this.response = response;
            return this;
        }

        public RawHttpResponse build() {
            return new RawHttpResponse(this);
        }
    }
}

// Stand-in for a piece of Glide: LazyHeaders as a HeaderSource; the real com.bumptech.glide.load.model.LazyHeaders does the work.
package viet.dev.apps.lwpchanger;

import com.bumptech.glide.load.model.LazyHeaders;

import java.util.Map;

public final class DefaultHeaders implements HeaderSource {
    public final LazyHeaders headers;

    public DefaultHeaders(LazyHeaders headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> headers() {
        return headers.getHeaders();
    }

    public static final class Builder {
        public final LazyHeaders.Builder builder = new LazyHeaders.Builder();

        public DefaultHeaders build() {
            return new DefaultHeaders(builder.build());
        }
    }
}

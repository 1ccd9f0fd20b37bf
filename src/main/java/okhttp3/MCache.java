package okhttp3;

import java.io.File;
import java.io.IOException;

import okhttp3.internal.cache.CacheRequest;

import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;

/**
 * A disk cache of responses stored under a key of the caller's (any method), on okhttp's own
 * Cache: each key stands as a GET of a URL made from it, which is why this class lives in okhttp's
 * package (Cache.get and Cache.put are package-level).
 */
public final class MCache {

    private final Cache mCache;

    public MCache(File directory, long maxSize) {
        mCache = new Cache(directory, maxSize);
    }

    private static Request keyRequest(String key, HttpUrl url) {
        return new Request.Builder().url(url.scheme() + "://mcache/" + ByteString.encodeUtf8(key).md5().hex()).build();
    }

    /**
     * @return the response stored under key (its request is the key's stand-in request), or null.
     */
    public Response get(String key, Request request) {
        return mCache.get(keyRequest(key, request.url()));
    }

    /**
     * Stores a response under key, reading its body; returns it with the body readable again.
     */
    public Response put(String key, Response response) throws IOException {
        MediaType contentType = response.body().contentType();
        // bytes() reads the whole body into memory and consumes it; the copy built at the end is
        // what the caller reads.
        byte[] body = response.body().bytes();
        Request keyRequest = keyRequest(key, response.request().url());
        // The body and linked responses are dropped, so the stored head carries only the key
        // request.
        Response head = response.newBuilder().request(keyRequest).body(null)
                .networkResponse(null).cacheResponse(null).priorResponse(null).build();
        // Cache.put reads vary headers from networkResponse, so the head is set as its own network
        // response. A null result means nothing is stored.
        CacheRequest cacheRequest = mCache.put(head.newBuilder().networkResponse(head).build());
        if (cacheRequest != null) {
            try {
                BufferedSink sink = Okio.buffer(cacheRequest.body());
                sink.write(body);
                sink.close();
            } catch (IOException e) {
                // A failed body write aborts the entry, so no partial body is kept; the response
                // is still returned.
                cacheRequest.abort();
            }
        }
        return response.newBuilder().body(ResponseBody.create(contentType, body)).build();
    }
}

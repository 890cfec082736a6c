package com.evsalix.xtremefit.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * Runs HTTP requests through one HttpClient shared by the whole process.
 */
final class HttpManager {

    private static final DefaultHttpClient sClient = createClient();

    private HttpManager() {
    }

    /**
     * The client's pool serves several threads at once. A connection goes back to the pool when
     * the response entity's content stream is closed.
     */
    private static DefaultHttpClient createClient() {
        final DefaultHttpClient client = new DefaultHttpClient();
        return new DefaultHttpClient(new ThreadSafeClientConnManager(client.getParams(),
                client.getConnectionManager().getSchemeRegistry()), client.getParams());
    }

    static HttpResponse execute(final HttpRequestBase request) throws IOException {
        return sClient.execute(request);
    }
}

// Stand-in for OkHttp's OkHttpClient under another name.
package http;

import java.util.concurrent.TimeUnit;

import b7.u_2;

public class HttpClient extends u_2 {

    public HttpClient(HttpClientBuilder builder) {
        super(builder);
    }

    public HttpCall newCall(HttpRequest request) {
        return new HttpCall(this, request);
    }

    public static class HttpClientBuilder extends u_2.b_2 {

        public HttpClientBuilder connectTimeout(long timeout, TimeUnit unit) {
            a(timeout, unit);
            return this;
        }

        public HttpClientBuilder readTimeout(long timeout, TimeUnit unit) {
            b(timeout, unit);
            return this;
        }
    }
}

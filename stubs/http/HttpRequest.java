// Stand-in for OkHttp's Request under another name.
package http;

import b7.o_2;
import b7.x_2;

public class HttpRequest extends x_2 {

    HttpRequest(HttpRequestBuilder builder) {
        super(builder);
    }

    public static class HttpRequestBuilder extends x_2.a_2 {

        public HttpRequestBuilder url(String url) {
            e(url);
            return this;
        }

        public HttpRequestBuilder method(String method, o_2 body) {
            c(method, body);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}

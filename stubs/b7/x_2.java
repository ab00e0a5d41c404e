// Stand-in for OkHttp's Request (bundled name): hands on to okhttp3.Request, its URL passed through u_2.route.
package b7;

public class x_2 {

    final okhttp3.Request request;

    protected x_2(a_2 builder) {
        request = builder.builder.build();
    }

    public static class a_2 {

        final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public a_2 e(String url) {
            builder.url(u_2.route(url));
            return this;
        }

        public a_2 c(String method, o_2 body) {
            builder.method(method, body.body);
            return this;
        }

        public x_2 a() {
            return new x_2(this);
        }
    }
}

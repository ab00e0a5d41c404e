// Stand-in for OkHttp's FormBody (bundled name): hands on to okhttp3.FormBody.
package b7;

public class o_2 {

    final okhttp3.FormBody body;

    protected o_2(a_2 builder) {
        body = builder.builder.build();
    }

    public static class a_2 {

        final okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public o_2 b() {
            return new o_2(this);
        }
    }
}

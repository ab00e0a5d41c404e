// Stand-in for OkHttp's OkHttpClient under its full name.
package b7;

public class OkHttpClient extends u_2 {

    public OkHttpClient(Builder builder) {
        super(builder);
    }

    public RealCall newCall(Request request) {
        return new RealCall(this, request);
    }

    public static class Builder extends u_2.b_2 {
    }
}

// Stand-in for OkHttp's Request under its full name.
package b7;

public class Request extends x_2 {

    Request(Builder builder) {
        super(builder);
    }

    public static class Builder extends x_2.a_2 {

        public Builder method(String method, o_2 body) {
            c(method, body);
            return this;
        }

        @Override
        public Request a() {
            return new Request(this);
        }
    }
}

// Stand-in for OkHttp's FormBody under its full name.
package b7;

public class FormBody extends o_2 {

    FormBody(Builder builder) {
        super(builder);
    }

    public static class Builder extends o_2.a_2 {

        @Override
        public FormBody b() {
            return new FormBody(this);
        }
    }
}

// Stand-in for OkHttp's FormBody under another name.
package http;

import b7.o_2;

public class FormRequestBody extends o_2 {

    FormRequestBody(FormBuilder builder) {
        super(builder);
    }

    public static class FormBuilder extends o_2.a_2 {

        public FormBuilder add(String name, String value) {
            a(name, value);
            return this;
        }

        public FormRequestBody build() {
            return new FormRequestBody(this);
        }
    }
}

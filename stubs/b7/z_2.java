// Stand-in for OkHttp's Response (bundled name): q is the body, read in full.
package b7;

public class z_2 {

    public final Body q;

    protected z_2(String body) {
        q = new Body(body);
    }

    public static final class Body {

        private final String text;

        Body(String text) {
            this.text = text;
        }

        public String J() {
            return text;
        }

        public String string() {
            return J();
        }
    }
}

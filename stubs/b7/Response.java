// Stand-in for OkHttp's Response under its full name.
package b7;

public class Response extends z_2 {

    Response(String body) {
        super(body);
    }
}

// Stand-in for OkHttp's Response under another name; body is the same object as q.
package http;

import b7.z_2;

public class HttpResponse extends z_2 {

    public final Body body = q;

    HttpResponse(String body) {
        super(body);
    }
}

// Stand-in for OkHttp's RealCall under another name.
package http;

import java.io.IOException;

import b7.w_2;

public class HttpCall extends w_2 {

    HttpCall(HttpClient client, HttpRequest request) {
        super(client, request);
    }

    public HttpResponse execute() throws IOException {
        return new HttpResponse(bodyText());
    }
}

// Stand-in for OkHttp's RealCall (bundled name): a() executes the okhttp3 call and reads the body.
package b7;

import java.io.IOException;

public class w_2 {

    private final okhttp3.Call call;

    protected w_2(u_2 client, x_2 request) {
        call = client.client.newCall(request.request);
    }

    public z_2 a() throws IOException {
        return new z_2(bodyText());
    }

    protected String bodyText() throws IOException {
        try (okhttp3.Response response = call.execute()) {
            okhttp3.ResponseBody body = response.body();
            return body == null ? "" : body.string();
        }
    }
}

// Stand-in for OkHttp's RealCall under its full name.
package b7;

import java.io.IOException;

public class RealCall extends w_2 {

    RealCall(u_2 client, x_2 request) {
        super(client, request);
    }

    @Override
    public Response a() throws IOException {
        return new Response(bodyText());
    }
}

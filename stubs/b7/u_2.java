// Stand-in for OkHttp's OkHttpClient (bundled name): hands on to okhttp3; route() applies the estate.backend setting.
package b7;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class u_2 {

    private static final List<String> ESTATE_HOSTS =
            Arrays.asList("app.estate-portal.example", "portal.example", "app.service.example");

    final okhttp3.OkHttpClient client;

    public u_2(b_2 builder) {
        client = builder.builder.build();
    }

    public w_2 a(x_2 request) {
        return new w_2(this, request);
    }

    /** When the system property estate.backend is set, sends the estate hosts there, path and query as written. */
    public static String route(String url) {
        String backend = System.getProperty("estate.backend");
        int scheme = url == null ? -1 : url.indexOf("://");
        if (backend == null || backend.isEmpty() || scheme < 0) {
            return url;
        }
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String host = url.substring(scheme + 3, end).replaceFirst("^.*@", "").replaceFirst(":\\d*$", "");
        if (!ESTATE_HOSTS.contains(host.toLowerCase(Locale.ROOT))) {
            return url;
        }
        return backend.replaceFirst("/+$", "") + url.substring(end);
    }

    public static class b_2 {

        final okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

        public b_2 a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public b_2 b(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }
    }
}

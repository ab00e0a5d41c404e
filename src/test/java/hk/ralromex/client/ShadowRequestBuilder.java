/*
 * Robolectric shadow for OkHttp's Request.Builder that sends the real url method a rewritten URL.
 * route keeps the URL unchanged unless estate.backend is set, the URL has a scheme and its host is
 * listed, and it reads the property on every call, so a test can change the property between
 * requests.
 */
package hk.ralromex.client;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The estate.backend setting, applied where OkHttp takes a request's URL: when the system property
 * is set, requests for the app's hosts go there, path and query as written.
 */
@Implements(value = Request.Builder.class, isInAndroidSdk = false)
public class ShadowRequestBuilder {

    private static final List<String> ESTATE_HOSTS =
            Arrays.asList("app.estate-portal.example", "portal.example", "app.service.example");

    @RealObject
    private Request.Builder realBuilder;

    @Implementation
    public Request.Builder url(String url) {
        // Calling realBuilder.url here would re-enter this shadow; the @Direct method reaches the
        // original implementation.
        return reflector(BuilderReflector.class, realBuilder).url(route(url));
    }

    static String route(String url) {
        String backend = System.getProperty("estate.backend");
        int scheme = url == null ? -1 : url.indexOf("://");
        if (backend == null || backend.isEmpty() || scheme < 0) {
            return url;
        }
        int end = scheme + 3;
        // The host ends at the first '/', '?' or '#', or at the end of the string.
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String host = url.substring(scheme + 3, end).replaceFirst("^.*@", "").replaceFirst(":\\d*$", "");
        if (!ESTATE_HOSTS.contains(host.toLowerCase(Locale.ROOT))) {
            return url;
        }
        return backend.replaceFirst("/+$", "") + url.substring(end);
    }

    @ForType(Request.Builder.class)
    interface BuilderReflector {

        @Direct
        Request.Builder url(String url);
    }
}

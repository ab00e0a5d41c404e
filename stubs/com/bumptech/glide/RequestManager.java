// Stand-in for Glide's RequestManager: m (load) starts a request for a URL.
package com.bumptech.glide;

public class RequestManager {

    RequestManager() {
    }

    public h_2 m(String url) {
        return new h_2(url);
    }

    public h_2 load(String url) {
        return m(url);
    }
}

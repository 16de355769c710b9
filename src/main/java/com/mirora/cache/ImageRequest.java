/*
 * Immutable pair of an image URL and the requesting screen's token, both set once in the
 * constructor.
 */
package com.mirora.cache;

/**
 * An image to load: its URL and the token of the screen that asked (see ImageLoader.setToken).
 */
public final class ImageRequest {
    public final String url;
    public final String token;

    public ImageRequest(String url, String token) {
        this.url = url;
        this.token = token;
    }
}

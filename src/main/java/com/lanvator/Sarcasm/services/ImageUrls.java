package com.lanvator.Sarcasm.services;

import android.content.Context;

import com.lanvator.Sarcasm.R;

import java.util.ArrayList;

/**
 * Builds the picture server's URLs; the server's base URL is the string resource
 * image_server_url. Post n shows picture n + 1.
 */
public abstract class ImageUrls {
    private static String baseUrl;

    /**
     * Must run before any URL is built; until then baseUrl is null and every URL starts with
     * "null".
     */
    public static void init(Context context) {
        baseUrl = context.getString(R.string.image_server_url);
    }

    /**
     * baseUrl is prefixed as is, with no separator added between it and the number.
     */
    public static String urlForIndex(int n) {
        return baseUrl + n + ".png";
    }

    public static String urlForName(String name) {
        return baseUrl + name + ".png";
    }

    public static String getImageUrl(int post) {
        return urlForIndex(post + 1);
    }

    /**
     * The URLs that the grid's row for this post loads, and so caches: its picture and the next two.
     */
    public static ArrayList<String> getImageUrls(int post) {
        ArrayList<String> urls = new ArrayList<>();
        // Post 4 gives pictures 5, 6 and 7.
        for (int n = post + 1; n <= post + 3; n++) {
            urls.add(urlForIndex(n));
        }
        return urls;
    }
}

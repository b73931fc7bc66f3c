// Stand-in for the jeffmony video cache's URL helper, under the shrunk name the app's code uses
// (com.jeffmony.videocache.utils.g_2).
package com.jeffmony.videocache.utils;

public class g_2 {
    /** The URL without its query and fragment: the same resource under changing signatures. */
    public static String g(String url) {
        int cut = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            cut = query;
        }
        if (fragment >= 0 && fragment < cut) {
            cut = fragment;
        }
        return url.substring(0, cut);
    }
}

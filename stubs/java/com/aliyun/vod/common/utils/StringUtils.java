// Stand-in for the Aliyun VOD common utils (com.aliyun.vod.common.utils.StringUtils): tells a URI from a path.
package com.aliyun.vod.common.utils;

public class StringUtils {
    /** True for "scheme://..." strings (content://, file://, http://), false for plain file paths. */
    public static boolean isUriPath(String path) {
        return path != null && path.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");
    }
}

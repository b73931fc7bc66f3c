package com.welvetra.recall.android.utils;

/**
 * Location mode of the picker rows (0 hidden, 1 recommended/page, 2 custom address, 3 follow the
 * content's own location; -1 unset) and the location_mode sent to and read from the server.
 * They use the same numbers.
 */
public class IntCodeMapper {

    public static int mapToSceneCode(int mode) {
        // Identity: mode and server code are the same number, so 2 stays 2.
        return mode;
    }

    public static int mapFromSceneCode(int code) {
        return code;
    }
}

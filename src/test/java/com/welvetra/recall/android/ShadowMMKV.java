/*
 * Replaces MMKV under Robolectric. Every instance shares one static map, and only long and boolean
 * values round-trip. The resetter clears the map between tests. Decoding an absent key, or a key
 * holding the other type, returns the caller's default.
 */
package com.welvetra.recall.android;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

/** MMKV's store is native code for Android; on the test JVM its values live in a map (shadows every test). */
@Implements(MMKV.class)
public class ShadowMMKV {
    private static final Map<String, Object> values = new HashMap<>();

    /**
     * The empty body keeps MMKV's own static initializer from running on the test JVM.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String initialize(Context context) {
        // Only builds a path under the app's files directory; nothing is created there.
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Resetter
    public static void reset() {
        values.clear();
    }

    @Implementation
    protected static MMKV mmkvWithID(String id, int mode) {
        // Each id and mode gets a new instance built through MMKV's long constructor. All
        // instances share the same map, so different ids see the same keys.
        return ReflectionHelpers.callConstructor(MMKV.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
    }

    @Implementation
    protected boolean encode(String key, long value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected long decodeLong(String key, long defaultValue) {
        Object v = values.get(key);
        // A key last written as a boolean yields the default here, and the same holds the other
        // way round in decodeBool.
        return v instanceof Long ? (Long) v : defaultValue;
    }

    @Implementation
    protected boolean encode(String key, boolean value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected boolean decodeBool(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }
}

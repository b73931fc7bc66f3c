/*
 * Static helpers that read and change the fields of a DataEntity. Those fields are the page and
 * element names, a hash string, the params, extras and listeners maps, and weak references to a
 * dynamic callback and an exposure listener. Every mutator except putListener returns silently on
 * a null entity, and every getter returns null for one. This lets callers pass a lookup result
 * that found no package. Setting a page or element with overwrite first wipes every field through
 * reset, so the new name starts on an empty entity.
 */
package com.netease.cloudmusic.datareport.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import datareport.DynamicCallback;
import datareport.ExposureListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 数据结构读写类
 */

public class DataFieldAccessor {

    public static void setPage(DataEntity dataEntity, String page, boolean overwrite) {
        if (dataEntity == null) {
            return;
        }

        if (overwrite) {
            reset(dataEntity);
        }

        dataEntity.page = page;
    }

    /**
     * The three maps are cleared in place rather than replaced, so any other holder of the same
     * map instances sees them emptied too.
     */
    private static void reset(DataEntity dataEntity) {
        dataEntity.element = null;
        dataEntity.page = null;
        dataEntity.hash = null;
        dataEntity.params.clear();
        dataEntity.extras.clear();
        dataEntity.listeners.clear();
        dataEntity.dynamicRef = null;
        dataEntity.callbackRef = null;
    }

    public static void setHash(DataEntity dataEntity, int hash) {
        if (dataEntity == null) {
            return;
        }
        // Stored as decimal text; for example, a hash of -42 becomes "-42".
        dataEntity.hash = Integer.toString(hash);
    }

    public static String getPage(@Nullable DataEntity dataEntity) {
        return dataEntity == null ? null : dataEntity.page;
    }

    public static void removeVisit(DataEntity dataEntity, String key) {
        if (dataEntity == null) {
            return;
        }

        dataEntity.extras.remove(key);
    }

    public static void removeParam(DataEntity dataEntity, String key) {
        if (dataEntity == null) {
            return;
        }

        dataEntity.params.remove(key);
    }

    public static void putExtra(DataEntity dataEntity, String key, Object value) {
        // A null or empty key is ignored, so putExtra(e, "", 1) leaves extras unchanged. Because
        // extras is a ConcurrentHashMap, the value must not be null.
        if (dataEntity == null || TextUtils.isEmpty(key)) {
            return;
        }

        dataEntity.extras.put(key, value);
    }

    public static void putParams(DataEntity dataEntity, Map<String, ?> params) {
        if (dataEntity == null || params == null) {
            return;
        }

        // Entries are copied into extras, and incoming keys replace existing ones with the same
        // name. Because extras is a ConcurrentHashMap, the incoming map must hold no null keys or
        // values.
        dataEntity.extras.putAll(params);
    }

    public static void setDynamic(DataEntity dataEntity, DynamicCallback dynamicCallback) {
        if (dataEntity == null || dynamicCallback == null) {
            return;
        }

        // Only a weak reference is kept. If nothing else refers to the callback, it can be
        // collected, and getDynamic then returns null.
        dataEntity.dynamicRef = new WeakReference<>(dynamicCallback);
    }

    public static void setElement(DataEntity dataEntity, String element, boolean overwrite) {
        if (dataEntity == null) {
            return;
        }

        if (overwrite) {
            reset(dataEntity);
        }

        dataEntity.element = element;
    }

    public static void setCallback(DataEntity dataEntity, ExposureListener callback) {
        if (dataEntity == null || callback == null) {
            return;
        }

        dataEntity.callbackRef = new WeakReference<>(callback);
    }

    public static void putListener(DataEntity dataEntity, String eventName, DynamicCallback callback) {
        // Has no null check, so the caller must pass a non-null entity. A repeated eventName
        // replaces the earlier callback.
        dataEntity.listeners.put(eventName, callback);
    }

    public static ExposureListener getCallback(DataEntity dataEntity) {
        // Returns null when the entity is null, when no reference was set, or when the listener
        // has been collected.
        return dataEntity == null || dataEntity.callbackRef == null ? null : dataEntity.callbackRef.get();
    }

    @Nullable
    public static Object getParam(DataEntity dataEntity, String key) {
        return dataEntity == null ? null : dataEntity.params.get(key);
    }

    public static String getElement(@Nullable DataEntity dataEntity) {
        return dataEntity == null ? null : dataEntity.element;
    }

    public static DynamicCallback getDynamic(DataEntity dataEntity) {
        return dataEntity == null || dataEntity.dynamicRef == null ? null : dataEntity.dynamicRef.get();
    }

    public static void putParam(DataEntity dataEntity, String key, Object value) {
        if (dataEntity == null || TextUtils.isEmpty(key)) {
            return;
        }

        // Writes into params and ignores a null or empty key.
        dataEntity.params.put(key, value);
    }

    public static void clearParams(DataEntity dataEntity) {
        if (dataEntity == null) {
            return;
        }

        // Only extras and the dynamic reference are cleared. Page, element, hash, params,
        // listeners and the exposure listener all stay.
        dataEntity.extras.clear();
        dataEntity.dynamicRef = null;
    }
}

// Stands in for the app's own HTTP server: small helpers for reading request JSON and building
// response objects.
package recallserver;

import com.google.gson.*;
import java.util.ArrayList;
import java.util.List;

final class Json {
    private Json() {
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static String s(JsonObject o, String key, String fallback) {
        return has(o, key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : fallback;
    }

    static long l(JsonObject o, String key, long fallback) {
        try {
            return has(o, key) ? o.get(key).getAsLong() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static int i(JsonObject o, String key, int fallback) {
        return (int) l(o, key, fallback);
    }

    static boolean b(JsonObject o, String key, boolean fallback) {
        try {
            return has(o, key) ? o.get(key).getAsBoolean() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static JsonObject obj(JsonObject o, String key) {
        return has(o, key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        return has(o, key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static List<Long> longs(JsonObject o, String key) {
        List<Long> list = new ArrayList<>();
        for (JsonElement e : arr(o, key)) {
            list.add(e.getAsLong());
        }
        return list;
    }

    static <T, R> List<R> map(java.util.Collection<T> items, java.util.function.Function<T, R> f) {
        List<R> list = new ArrayList<>();
        items.forEach(item -> list.add(f.apply(item)));
        return list;
    }

    /** One page of a list: {page_number, page_size, total_amount, items} as the paged beans read it. */
    static JsonObject page(List<?> all, RecallServer.Req r) {
        int size = (int) Math.max(1, r.qLong("page_size", 20));
        int number = (int) Math.max(1, r.qLong("page_number", 1));
        return of("page_number", number, "page_size", size, "total_amount", all.size(),
                "items", all.subList(Math.min(all.size(), (number - 1) * size), Math.min(all.size(), number * size)));
    }

    /** Builds an object from key/value pairs; values go through Gson. */
    static JsonObject of(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static final com.google.gson.Gson GSON = new com.google.gson.GsonBuilder().serializeNulls().disableHtmlEscaping().create();
}

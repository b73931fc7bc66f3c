/*
 * Keeps one com.alibaba.sdk.android.vod.upload.model.b_2 object in a private SharedPreferences
 * file named by type. saveObject stores it as Java-serialized bytes encoded as Base64 text under a
 * key. loadObject reverses that encoding, and removePreference deletes the key. All three must be
 * given the same type and key to act on the same entry.
 */
package media;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PrefsObjectStore {
    public static boolean removePreference(Context context, String type, String authSharePrefKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(type, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the change was persisted.
        return sharedPreferences.edit().remove(authSharePrefKey).commit();
    }

    public static com.alibaba.sdk.android.vod.upload.model.b_2 loadObject(Context context, String type, String authSharePrefKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(type, Context.MODE_PRIVATE);
        String authSharePrefString = sharedPreferences.getString(authSharePrefKey, "");
        // A missing key gives "", which decodes to no bytes. ObjectInputStream then fails reading
        // its header, and the caught exception leads to a null return.
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(authSharePrefString.getBytes(), Base64.DEFAULT));
        com.alibaba.sdk.android.vod.upload.model.b_2 authentication = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            authentication = (com.alibaba.sdk.android.vod.upload.model.b_2) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            //ignored
        }
        return authentication;
    }

    public static void saveObject(Context context, String type, String authSharePrefKey, com.alibaba.sdk.android.vod.upload.model.b_2 authentication) throws Exception {
        // A null argument also fails this check and throws.
        if (!(authentication instanceof Serializable)) {
            throw new Exception("User must implements Serializable");
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(type, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(authentication);
            String authString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(authSharePrefKey, authString);
            // IOException is only printed below, so callers cannot tell whether the value was
            // stored.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

// Stand-in for RongCloud IM kit (io.rong.imkit.IMCenter): the kit's hub; hands receive listeners to the
// in-process client and gives the application context.
package io.rong.imkit;

import android.annotation.SuppressLint;
import android.content.Context;

import io.rong.imlib.RongIMClient;

public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();
    private Context context;

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    /** Called by the app at start-up (RongIM's init); until then the running application is used. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressLint("PrivateApi")
    public Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("IMCenter not initialised", e);
            }
        }
        return context;
    }

    public void addAsyncOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        RongIMClient.getInstance().addOnReceiveMessageListener(listener);
    }

    public void removeAsyncOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        RongIMClient.getInstance().removeOnReceiveMessageListener(listener);
    }
}

/*
 * Runs runnables on the main looper through one lazily created Handler. Each runnable is posted as
 * a Message whose obj is a tag, so everything posted under a tag can later be removed together.
 * Handler matches tokens by reference, so Number and CharSequence tags are turned into interned
 * strings; two equal values then give the same object. Any other tag works only when the same
 * instance is passed to both post and remove. Null tags and runnables throw
 * IllegalArgumentException.
 */
package com.welvetra.recall.android.my.version_update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadExecutor {

    /**
     * Created on first use and bound to the main looper.
     */
    private static Handler handler;

    public static void removeByTag(Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }

        Object intern;
        if (!(tag instanceof Number) && !(tag instanceof CharSequence)) {
            intern = tag;
        } else {
            intern = tag.toString().intern();
        }

        getHandler().removeCallbacksAndMessages(intern);
    }

    /**
     * Uses the same hashCode tag that post uses, so it matches runnables added through post.
     */
    public static void removeCallback(Runnable r) {
        if (r == null) {
            throw new IllegalArgumentException("runnable is null");
        }
        removeCallbackWithTag(r.hashCode(), r);

    }
    public static void removeCallbackWithTag(Object tag, Runnable r) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }

        if (r == null) {
            throw new IllegalArgumentException("runnable is null");
        }

        Object intern;

        if (!(tag instanceof Number) && !(tag instanceof CharSequence)) {
            intern = tag;
        } else {
            intern = tag.toString().intern();
        }

        // Removes only r, and only where it was posted with this tag.
        getHandler().removeCallbacks(r, intern);
    }

    private static Handler getHandler() {
        if (handler == null) {
            synchronized(MainThreadExecutor.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return handler;
    }

    public static void postWithTag(Object tag, Runnable r) {
        postDelayedWithTag(tag, r, 0);
    }

    public static void post(Runnable r) {
        if (r == null) {
            throw new IllegalArgumentException("runnable is null");
        }
        postWithTag(r.hashCode(), r);

    }

    /**
     * Posted without a tag, so removeByTag cannot remove it.
     */
    public static void postAtFrontOfQueue2(Runnable r) {
        if (r == null) {
            throw new IllegalArgumentException("runnable is null");
        }

        getHandler().postAtFrontOfQueue(r);
    }

    public static void postDelayedWithTag(Object tag, Runnable r, long delayMillis) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }

        if (r == null) {
            throw new IllegalArgumentException("runnable is null");
        }

        // Negative delays are clamped to zero and run as soon as possible.
        if (delayMillis <= 0) {
            delayMillis = 0;
        }

        // numbers and strings are interned so that equal tags are the same object for removal
        Object intern;

        if (!(tag instanceof Number) && !(tag instanceof CharSequence)) {
            intern = tag;
        } else {
            intern = tag.toString().intern();
        }

        // A Message obtained with a callback runs r when delivered; obj holds the tag token that
        // removal compares against.
        Message m = Message.obtain(getHandler(), r);
        m.obj = intern;
        getHandler().sendMessageDelayed(m, delayMillis);

    }
}

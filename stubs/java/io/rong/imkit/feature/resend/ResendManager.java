// Stand-in for RongCloud IM kit (io.rong.imkit.feature.resend.ResendManager): messages that failed to send
// and wait for the next connect.
package io.rong.imkit.feature.resend;

import java.util.HashSet;
import java.util.Set;

public class ResendManager {
    private static final ResendManager INSTANCE = new ResendManager();
    private final Set<Integer> pending = new HashSet<>();

    public static ResendManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addResendMessage(int messageId) {
        pending.add(messageId);
    }

    public synchronized void removeResendMessage(int messageId) {
        pending.remove(messageId);
    }

    public synchronized boolean needResend(int messageId) {
        return pending.contains(messageId);
    }
}

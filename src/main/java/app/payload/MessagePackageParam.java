/*
 * Wraps an io.rong.imlib Message with a left count and two flags, hasPackage and offline.
 */
package app.payload;

import io.rong.imlib.model.Message;

public class MessagePackageParam {
    public Message message;
    public int left = 0;
    public boolean hasPackage;
    public boolean offline;

    public MessagePackageParam(Message msg, int left, boolean hasPackage, boolean offline) {
        // The message reference is stored as is, not copied, and left is taken without any range
        // check.
        message = msg;
        this.left = left;
        this.hasPackage = hasPackage;
        this.offline = offline;
    }
}

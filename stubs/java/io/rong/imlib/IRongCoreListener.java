// Stand-in for RongCloud IM (io.rong.imlib.IRongCoreListener): core listener types.
package io.rong.imlib;

import io.rong.imlib.model.BlockedMessageInfo;

public interface IRongCoreListener {
    interface MessageBlockListener {
        void onMessageBlock(BlockedMessageInfo blockedMessageInfo);
    }
}

// Stand-in for RongCloud IM kit (io.rong.imkit.utils.RouteUtils): opens the conversation screen.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imlib.model.ConversationIdentifier;

public class RouteUtils {
    public static void routeToConversationActivity(Context context, ConversationIdentifier identifier) {
        // Fixed activity here; the kit opens whichever one the app registered, if any.
        Intent intent = new Intent(context, RongConversationActivity.class);
        intent.putExtra("targetId", identifier.getTargetId());
        intent.putExtra("ConversationType", identifier.getType().getName());
        intent.putExtra("ConversationIdentifier", identifier);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

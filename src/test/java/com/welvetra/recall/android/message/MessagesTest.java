package com.welvetra.recall.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages: a comment on a member's moment shows on the poster's messages page, is read with "all read". */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Test
    public void commentShowsAsUnreadMessageThenRead() throws Exception {
        AppServer.start();
        Account poster = AppServer.account("13900000021", "Mum");
        Account friend = AppServer.account("13900000022", "Tom");
        AppServer.family(poster, "Home", friend);
        long momentUuid = AppServer.moment(poster, "first steps");
        JsonObject comment = new JsonObject();
        comment.addProperty("content", "so cute");
        AppServer.call(friend, "POST", "/moment/api/v1/moments/" + momentUuid + "/comments", comment);
        AppServer.signIn(poster);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("new_message_num", 1);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        MessageFragment fragment = (MessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        waitFor(() -> fragment.messages.size() > 0);
        RecyclerView list = fragment.binding.recyclerView;
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("first steps", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Tom: so cute", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.red_dot).getVisibility());

        activity.findViewById(com.welvetra.recall.android.base.R.id.right_text).performClick();
        waitFor(() -> fragment.messages.get(0).unread_amount == 0);
        JsonArray rows = AppServer.call(poster, "GET", "/user/api/v2/users/" + poster.uuid
                + "/notifications?previous_time=-1&previous_moment_uuid=-1&page_size=20", null).getAsJsonArray();
        assertEquals(0, rows.get(0).getAsJsonObject().get("unread_amount").getAsInt());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}

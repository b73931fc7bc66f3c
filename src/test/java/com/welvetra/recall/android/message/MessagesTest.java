package com.welvetra.recall.android.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.Screens;
import com.welvetra.recall.android.push.NoticeActivity;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.UserManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Messages: a comment on a member's moment shows on the poster's messages page, is read with "all read",
 * the notices row opens the loaded notices, and rows hidden by long press leave the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Test
    public void commentShowsAsUnreadMessageThenReadThenHidden() throws Exception {
        AppServer.start();
        Account poster = AppServer.account("13900000021", "Mum");
        Account friend = AppServer.account("13900000022", "Tom");
        // Joining the family is itself a notice. That is why the main-screen test counts two
        // unread items.
        AppServer.family(poster, "Home", friend);
        long momentUuid = AppServer.moment(poster, "first steps");
        JsonObject comment = new JsonObject();
        comment.addProperty("content", "so cute");
        AppServer.call(friend, "POST", "/moment/api/v1/moments/" + momentUuid + "/comments", comment);
        AppServer.signIn(poster);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("new_message_num", 1);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        MessageFragment fragment = (MessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // The list loads from the server off the main thread, so the test waits until it has rows.
        AppServer.await(() -> fragment.messages.size() > 0);
        RecyclerView list = fragment.binding.recyclerView;
        // A RecyclerView has no child rows until it is measured and laid out. 1080x1920 gives room
        // for all rows, so getChildAt finds them.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("first steps", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Tom: so cute", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // The red dot marks the comment as unread before "all read".
        assertEquals(View.VISIBLE, row.findViewById(R.id.red_dot).getVisibility());

        // The title bar's right text is the "all read" action.
        activity.findViewById(com.welvetra.recall.android.base.R.id.right_text).performClick();
        AppServer.await(() -> fragment.messages.get(0).unread_amount == 0);
        // The server's count is checked too, so "all read" must reach the server and not only the
        // local list.
        JsonArray rows = AppServer.call(poster, "GET", "/user/api/v2/users/" + poster.uuid
                + "/notifications?previous_time=-1&previous_moment_uuid=-1&page_size=20", null).getAsJsonArray();
        assertEquals(0, rows.get(0).getAsJsonObject().get("unread_amount").getAsInt());

        // the notices row opens the notices page, which loads them on open
        list.getChildAt(1).performClick();
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, AppServer.nextStarted()).setup().get();
        RecyclerView noticeList = notices.findViewById(R.id.recyclerView);
        // Waits for the notices page to load. Its first row is the family join notice.
        AppServer.await(() -> noticeList.getAdapter().getItemCount() > 1);
        noticeList.measure(1080, 1920);
        noticeList.layout(0, 0, 1080, 1920);
        assertEquals("Tom joined the family \"Home\"",
                ((TextView) noticeList.getChildAt(0).findViewById(R.id.content)).getText().toString());

        // each row (the moment's, then the family join notice's) hidden by long press and the popup:
        // it leaves the list and the server's
        for (int left = fragment.messages.size(); left > 0; left--) {
            list.getChildAt(0).performLongClick();
            // The long-press popup is a window added to the activity's window manager, not a
            // dialog. The newest view there is the popup.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
            Screens.find(windows.get(windows.size() - 1), TextView.class).performClick();
            // shown is a final copy of left - 1, so the lambda can capture it.
            int shown = left - 1;
            AppServer.await(() -> fragment.messages.size() == shown);
        }
        // The server must have dropped the hidden rows too, not just the screen.
        assertEquals(0, AppServer.call(poster, "GET", "/user/api/v2/users/" + poster.uuid
                + "/notifications?previous_time=-1&previous_moment_uuid=-1&page_size=20", null).getAsJsonArray().size());
    }

    /** The main screen shows the unread count on its messages entry, which opens the messages page with it; "all read" clears both. */
    @Test
    public void mainScreenShowsTheUnreadCount() throws Exception {
        AppServer.start();
        Account poster = AppServer.account(AppServer.newMobile(), "Gran");
        Account friend = AppServer.account(AppServer.newMobile(), "Ann");
        AppServer.family(poster, "Farm", friend);
        JsonObject comment = new JsonObject();
        comment.addProperty("content", "lovely");
        AppServer.call(friend, "POST", "/moment/api/v1/moments/" + AppServer.moment(poster, "garden") + "/comments", comment);
        AppServer.signIn(poster);
        UserManager.getInstance().setNickname("Gran");
        // MainActivity is built directly here, so the splash routing is marked as already done.
        AppUtils2.splashRouted = true;

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.tv_unread_msg_count);
        // the comment and Ann's joining
        AppServer.await(() -> count.getVisibility() == View.VISIBLE && "2".equals(count.getText().toString()));
        // the messages entry opens the messages page with the count
        activity.findViewById(R.id.ll_unread_msg_count).performClick();
        Intent opened = AppServer.nextStarted();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        TextView allRead = messages.findViewById(com.welvetra.recall.android.base.R.id.right_text);
        // The count that the main screen showed is passed on and shown in the "all read" label.
        assertEquals(activity.getString(R.string.all_read_count, 2), allRead.getText().toString());
        // the user reads the loaded list a moment (its load asks the main screen for a new count) before "all read"
        MessageFragment page = (MessageFragment) messages.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        AppServer.await(() -> page.messages.size() == 2);
        // This wait runs on the system clock, so at least a second of real time passes before the
        // click.
        long read = System.currentTimeMillis() + 1000;
        AppServer.await(() -> System.currentTimeMillis() > read);

        allRead.performClick();
        // The entry's count is hidden once nothing is unread.
        AppServer.await(() -> count.getVisibility() == View.GONE);
        assertEquals(0, AppServer.call(poster, "GET", "/user/api/v2/users/" + poster.uuid + "/notifications/unread/amount", null).getAsInt());
    }
}

/*
 * Exercises the main screen's IM parts against the test server and RongIMClient. Each test starts
 * the server, signs a member in and sets AppUtils2.splashRouted before building MainActivity. It
 * then waits until RongIMClient reports that member as its current user. Messages from others are
 * injected with insertIncomingMessage. The main looper is idled so that delivery on the main
 * thread runs before the assertions. The checks read the chat views, RongIMClient's conversation
 * list and history, and EventBus posts counted by Counter.
 */
package com.welvetra.recall.android.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.Screens;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.UserManager;

import app.payload.MessagePackageParam;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Family group chat on the main screen's group chat page: a member's text goes into the family's group
 * conversation, next to what the others send (shown by name); the back arrow returns to the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    @Test
    public void sentTextShowsInTheFamilyConversationAndTheList() throws Exception {
        AppServer.start();
        Account mum = AppServer.account("13900000011", "Mum");
        Account tom = AppServer.account("13900000012", "Tom");
        // The returned family uuid is also the target id of the group conversation checked below.
        long familyUuid = AppServer.family(mum, "Home", tom);
        AppServer.signIn(tom);
        UserManager.getInstance().setNickname("Tom");
        AppUtils2.splashRouted = true;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GroupChatListFragment fragment = MainActivity.getGroupChatFragment(main);
        // Two conditions must hold before sending: the family name is in the chat page's title,
        // and the IM client is connected as Tom.
        AppServer.await(() -> "Home".equals(((TextView) fragment.getView().findViewById(R.id.tv_title)).getText().toString())
                && String.valueOf(tom.uuid).equals(RongIMClient.getInstance().getCurrentUserId()));
        // the group chat page, to the right of the main page
        main.showNextPage();
        // Idling lets the page switch and the chat fragment's setup run before its views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The conversation view belongs to the first child fragment of the group chat page.
        View chat = fragment.getChildFragmentManager().getFragments().get(0).getView();
        EditText input = Screens.find(chat, EditText.class);
        input.setText("dinner at seven");
        Screens.find(chat, Button.class).performClick();
        String from = String.valueOf(mum.uuid);
        // A text from Mum arrives in the family group as if sent from another device, with a JSON
        // body of type RC:TxtMsg.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, String.valueOf(familyUuid), from,
                "RC:TxtMsg", "{\"content\":\"on my way\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        // the other member shows by name, not by uuid
        assertNotNull(Screens.find(chat, "Mum"));
        // Two rows: Tom's sent text and Mum's incoming one.
        assertEquals(2, Screens.find(chat, RecyclerView.class).getAdapter().getItemCount());
        List<Conversation> conversations = RongIMClient.getInstance().getConversationList();
        Conversation group = null;
        // The group conversation is the one whose target id is the family uuid.
        for (Conversation c : conversations) {
            if (c.getTargetId().equals(String.valueOf(familyUuid))) {
                group = c;
            }
        }
        assertNotNull(group);
        // The latest message is Mum's, since it was injected after Tom's send.
        assertEquals("on my way", ((TextMessage) group.getLatestMessage().getContent()).getContent());
        assertEquals(from, group.getLatestMessage().getSenderUserId());
        List<io.rong.imlib.model.Message> history = RongIMClient.getInstance().getHistoryMessages(
                Conversation.ConversationType.GROUP, String.valueOf(familyUuid));
        // The test expects the first history entry to be Tom's text, sent as Tom.
        assertEquals("dinner at seven", ((TextMessage) history.get(0).getContent()).getContent());
        assertEquals(String.valueOf(tom.uuid), history.get(0).getSenderUserId());

        // the page's back arrow goes back to the main page
        fragment.binding.ivBack.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's current item must be the main fragment again.
        ViewPager pages = main.findViewById(R.id.viewPager);
        assertEquals(MainActivity.getMainFragment(main), MainActivity.getPageAdapter(main).getItem(pages.getCurrentItem()));
    }

    /** A stored IM token the IM service refuses: the main screen asks the app's server for a new one and connects with it. */
    @Test
    public void aRefusedTokenIsFetchedAgain() throws Exception {
        AppServer.start();
        Account dad = AppServer.signIn(AppServer.newMobile());
        UserManager.getInstance().setNickname("Dad");
        // A token stored before the main screen starts, which the IM service will not accept.
        UserManager.getInstance().setRongToken("stale");
        AppUtils2.splashRouted = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls until the main screen has stored a different token.
        AppServer.await(() -> !"stale".equals(UserManager.getInstance().getRongToken()));
        // The test expects the im-token endpoint, called again here, to return the same token the
        // app stored.
        assertEquals(AppServer.call(dad, "POST", "/user/api/v1/users/" + dad.uuid + "/im-token", null).getAsString(),
                UserManager.getInstance().getRongToken());
        // The app then connects to the IM client as Dad with that token.
        AppServer.await(() -> String.valueOf(dad.uuid).equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** The main screen made anew (as on rotation): an incoming message reaches the app as often as before, not once more. */
    @Test
    public void aRecreatedMainScreenTakesAMessageOnce() throws Exception {
        AppServer.start();
        Account dad = AppServer.signIn(AppServer.newMobile());
        UserManager.getInstance().setNickname("Dad");
        AppUtils2.splashRouted = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppServer.await(() -> String.valueOf(dad.uuid).equals(RongIMClient.getInstance().getCurrentUserId()));
        // Counter is registered only after the first connection, so it counts only the posts
        // caused by the messages below.
        Counter counter = new Counter();
        EventBus.getDefault().register(counter);
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "1", "1",
                "RC:TxtMsg", "{\"content\":\"hi\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        // The number of posts for one message before recreate; it is compared afterwards, not
        // fixed at 1.
        int before = counter.received;

        // Rebuilds MainActivity as a configuration change does. A listener left behind by the old
        // instance would show up as extra posts.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Reset so that only the second message's posts are counted.
        counter.received = 0;
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "1", "1",
                "RC:TxtMsg", "{\"content\":\"hi again\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered before the assert so the default EventBus holds no reference to it after
        // the test.
        EventBus.getDefault().unregister(counter);
        assertEquals(before, counter.received);
    }

    /** Counts the incoming messages the main screen posts. */
    public static class Counter {
        public int received;

        /**
         * Default posting thread mode: the count is raised on whatever thread posts the event.
         */
        @Subscribe
        public void onEvent(MessagePackageParam param) {
            received++;
        }
    }
}

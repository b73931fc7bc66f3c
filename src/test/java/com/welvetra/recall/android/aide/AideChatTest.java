/*
 * Drives the aide chat screen against the test server as a signed-in user. The test types a
 * message, sends it and checks that the server's reply appears in the message list. It then checks
 * that both the message and the reply reach the local Room message table, and that a newly built
 * chat screen shows the reply again. The recursive shows helper searches a view tree for text and
 * backs every on-screen check.
 */
package com.welvetra.recall.android.aide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.Screens;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.aide.db.AideMsg;
import com.welvetra.recall.android.aide.db.AideMsgDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A chat message goes to the aide's model on the server; the reply is shown and kept in the Room store across a reopen. */
@RunWith(RobolectricTestRunner.class)
public class AideChatTest {

    @Test
    public void messageGetsTheAidesReplyAndIsStored() throws Exception {
        AppServer.start();
        AppServer.signIn("13700000021");
        AideChatActivity chat = Robolectric.buildActivity(AideChatActivity.class).setup().get();
        View list = chat.findViewById(R.id.recyclerView);

        // send shows its word and waits for text
        TextView send = Screens.find(chat.getWindow().getDecorView(), chat.getString(R.string.comment_send));
        // The send control starts disabled while the input box is empty and is enabled only once
        // text is entered.
        assertFalse(send.isEnabled());
        ((EditText) chat.findViewById(R.id.input_edittext)).setText("what is new");
        assertTrue(send.isEnabled());
        send.performClick();
        String reply = "I noted: \"what is new\".";
        // The expected reply quotes the sent text; it is looked for anywhere in the list's view
        // tree, not in a given row.
        AppServer.await(() -> shows(list, reply));

        StringBuilder stored = new StringBuilder();
        AppServer.await(() -> {
            // The buffer is cleared on each evaluation, so text gathered in an earlier round never
            // counts toward a later one.
            stored.setLength(0);
            for (AideMsg msg : AideMsgDatabase.getInstance().getAideMsgDao().getAll()) {
                stored.append(msg.msgContent);
            }
            // Both the user's message and the reply must appear among the stored rows' contents,
            // in any order.
            return stored.indexOf("what is new") >= 0 && stored.indexOf("I noted:") >= 0;
        });
        // the history comes back when the chat is opened again
        AideChatActivity again = Robolectric.buildActivity(AideChatActivity.class).setup().get();
        View history = again.findViewById(R.id.recyclerView);
        AppServer.await(() -> shows(history, reply));
    }

    /**
     * Depth-first search: true when this view or any descendant is a TextView whose text contains
     * the given text as a substring; a view that is neither a TextView nor a group ends its branch
     * with false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

package com.welvetra.recall.android.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.bean.MomentDetailResponse;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Comments: a blank comment is refused, a real one reaches the moment and the poster's messages. */
@RunWith(RobolectricTestRunner.class)
public class MomentInteractTest {
    @Test
    public void commentIsSentUnlessBlank() throws Exception {
        AppServer.start();
        Account poster = AppServer.account("13900000031", "Mum");
        Account friend = AppServer.account("13900000032", "Tom");
        AppServer.family(poster, "Home", friend);
        long momentUuid = AppServer.moment(poster, "picnic");
        AppServer.signIn(friend);
        MomentDetailResponse detail = NetManager.getInstance().createService(MomentService.class)
                .getDetail(momentUuid, friend.uuid, true).blockingFirst().data;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentInteractActivity.class)
                .putExtra("moment_uuid", momentUuid)
                .putParcelableArrayListExtra("moment_comments", detail.comments)
                .putParcelableArrayListExtra("moment_followers", detail.followers);
        MomentInteractActivity activity = Robolectric.buildActivity(MomentInteractActivity.class, intent).setup().get();
        TextView input = activity.findViewById(R.id.tv_comment);
        input.setText("   ");
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals(activity.getString(R.string.can_not_send_blank_comment), ShadowToast.getTextOfLatestToast());

        input.setText("lovely");
        activity.findViewById(R.id.tv_send).performClick();
        waitFor(() -> input.getText().length() == 0);
        JsonArray comments = AppServer.call(friend, "GET", "/moment/api/v1/moments/" + momentUuid + "/comments", null)
                .getAsJsonArray();
        assertEquals(1, comments.size());
        assertEquals("lovely", comments.get(0).getAsJsonObject().getAsJsonObject("comment").get("content").getAsString());
    }

    @Test
    public void momentDetailShowsTheMemberMoment() throws Exception {
        AppServer.start();
        Account poster = AppServer.account("13900000041", "Mum");
        Account friend = AppServer.account("13900000042", "Tom");
        AppServer.family(poster, "Home", friend);
        long momentUuid = AppServer.moment(poster, "beach day");
        AppServer.signIn(friend);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.welvetra.recall.android.home.MomentDetailActivity.class)
                .putExtra("moment_uuids", new Long[]{momentUuid});
        android.app.Activity activity = Robolectric.buildActivity(com.welvetra.recall.android.home.MomentDetailActivity.class, intent)
                .setup().get();
        waitFor(() -> activity.findViewById(R.id.tv_desc) != null
                && "beach day".equals(((TextView) activity.findViewById(R.id.tv_desc)).getText().toString()));
        assertEquals("Mum", ((TextView) activity.findViewById(R.id.tv_user)).getText().toString());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}

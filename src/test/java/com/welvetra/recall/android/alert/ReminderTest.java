/*
 * Runs one to-do through its life on the server by calling AlertViewModel directly, with no
 * screen: it is created, read back, renamed, set to status 2 and deleted. Alongside it, the test
 * inserts the aide's cached card for the to-do into the local AlertInfo table. It then checks that
 * the edit rewrites the card's title and that the delete marks the card as deleted. Each server
 * check reads the reminder back through AppServer.envelope as the signed-in user, and each
 * view-model call is followed by an await on the LiveData value it sets.
 */
package com.welvetra.recall.android.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.aide.db.AideMsgDatabase;
import com.welvetra.recall.android.aide.db.AlertInfo;
import com.welvetra.recall.android.aide.db.AlertInfoDao;
import com.welvetra.recall.android.net.bean.AideChatResult;
import com.welvetra.recall.android.net.bean.AlertCreateRequest;
import com.welvetra.recall.android.net.bean.AlertDetailEditeRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A to-do goes through AlertViewModel to the server: created with time and repeat, edited, done,
 * deleted; the aide's cached card for it (an AlertInfo row) follows the edit and the delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * The account signed in by setUp, used for the direct server reads.
     */
    private AppServer.Account me;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        me = AppServer.signIn("13800000031");
    }

    /**
     * The cached card JSON for a reminder, or null when the table has no row for that uuid.
     */
    private static String cachedContent(AlertInfoDao dao, long uuid) {
        AlertInfo row = dao.getByReminderUuid(uuid);
        return row == null ? null : row.content;
    }

    @Test
    public void todoIsCreatedEditedDoneAndDeleted() throws Exception {
        AlertViewModel vm = new AlertViewModel();
        AlertCreateRequest request = new AlertCreateRequest();
        request.reminder = new AlertCreateRequest.Reminder();
        request.reminder.title = "buy milk";
        request.reminder.type = 2;
        request.reminder.repetition_frequency = 1;
        request.reminder.event_time = new AlertCreateRequest.EventTime();
        request.reminder.event_time.year = 2030;
        request.reminder.event_time.month = 5;
        request.reminder.event_time.day = 6;
        request.reminder.event_time.hour = 9;
        request.reminder.event_time.minute = 30;
        vm.createAlert(request);
        // createAlert reports the new reminder's uuid through createdUuid; every later step
        // addresses the reminder by it.
        AppServer.await(() -> vm.createdUuid.getValue() != null);
        long uuid = vm.createdUuid.getValue();
        assertTrue(uuid > 0);
        JsonObject reminder = AppServer.envelope(me, "GET", "/model/mesh/v1/reminders/" + uuid, null).getAsJsonObject("data").getAsJsonObject("reminder");
        assertEquals("buy milk", reminder.get("title").getAsString());
        assertEquals(1, reminder.get("repetition_frequency").getAsInt());

        // the aide's card for this to-do, as the chat stores it
        AlertInfoDao dao = AideMsgDatabase.getInstance().getAlertInfoDao();
        AideChatResult.ReminderInfo info = new AideChatResult.ReminderInfo();
        info.title = "buy milk";
        info.reminder_uuid = uuid;
        AlertInfo row = new AlertInfo();
        row.reminderUuid = uuid;
        row.type = 3;
        // The card's content is the Gson JSON of a ReminderInfo, the same form the later checks
        // read and parse back.
        row.content = new Gson().toJson(info);
        dao.insert(row);

        AlertDetailEditeRequest edit = new AlertDetailEditeRequest();
        edit.reminder = new AlertDetailEditeRequest.Reminder();
        edit.reminder.title = "buy oat milk";
        vm.editAlert(uuid, edit);
        AppServer.await(() -> Boolean.TRUE.equals(vm.saveResult.getValue()));
        assertEquals("buy oat milk", AppServer.envelope(me, "GET", "/model/mesh/v1/reminders/" + uuid, null)
                .getAsJsonObject("data").getAsJsonObject("reminder").get("title").getAsString());
        // The new title must reach the local card as well as the server.
        AppServer.await(() -> cachedContent(dao, uuid).contains("buy oat milk"));

        vm.updateAlertStatus(uuid, 2);
        AppServer.await(() -> vm.statusDetail.getValue() != null);
        // statusDetail names the reminder whose status was set, which must be this one.
        assertEquals(uuid, vm.statusDetail.getValue().set_status_reminder_uuid);
        assertEquals(2, AppServer.envelope(me, "GET", "/model/mesh/v1/reminders/" + uuid, null)
                .getAsJsonObject("data").getAsJsonObject("reminder").get("status").getAsInt());

        vm.deleteAlert(2, uuid);
        AppServer.await(() -> vm.deleteResult.getValue() != null);
        assertTrue(vm.deleteResult.getValue());
        // After the delete, a GET of the reminder no longer returns result_code success.
        assertFalse("success".equals(AppServer.envelope(me, "GET", "/model/mesh/v1/reminders/" + uuid, null).get("result_code").getAsString()));
        // The card row is still there after the delete; its JSON now carries a true deleted flag.
        AppServer.await(() -> new Gson().fromJson(cachedContent(dao, uuid), AideChatResult.ReminderInfo.class).deleted);
    }
}

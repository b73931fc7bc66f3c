/*
 * Exercises the reminder screens against the test server. A birthday is created by picking a lunar
 * date on its own screen and is then found in the reminder list with its next solar date. A
 * to-do's place and time are both set on its edit screen and saved. The create-to-do button is
 * checked against blank text. Screens opened for a result are built from the intent the previous
 * screen recorded, and their result is handed back through Robolectric's shadow, so each step runs
 * in order on the main thread.
 */
package com.welvetra.recall.android.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.Screens;
import com.welvetra.recall.android.net.bean.AlertCreateRequest;
import com.welvetra.recall.android.net.bean.AlertDetailInfo;
import com.welvetra.recall.android.ui.loc.Address;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Reminders made on their screens: a birthday by lunar date, listed; an empty to-do refused. */
@RunWith(RobolectricTestRunner.class)
public class ReminderScreensTest {
    /** The title bar's right text: "create" / "complete". */
    private static final int RIGHT_TEXT = com.welvetra.recall.android.base.R.id.right_text;

    /**
     * Runs before each test, so each test starts signed in with a newly issued mobile.
     */
    @Before
    public void setUp() throws Exception {
        AppServer.start();
        AppServer.signIn(AppServer.newMobile());
    }

    @Test
    public void lunarBirthdayIsListedOnItsNextSolarDay() throws Exception {
        // the list's create-birthday entry, found by its word, opens the create screen
        AllAlertListActivity start = Robolectric.buildActivity(AllAlertListActivity.class).setup().get();
        ((View) Screens.find(start.binding.createBirthdayLayout, start.getString(R.string.create_birthday_alert)).getParent()).performClick();
        // The create screen is built from the intent the list's click started, so it gets exactly
        // the extras the list passed.
        CreateAlertBirthdayActivity create = Robolectric.buildActivity(CreateAlertBirthdayActivity.class, AppServer.nextStarted()).setup().get();
        create.binding.name.setText("奶奶生日");
        create.binding.timeLayout.performClick();
        // The date picker is opened for a result; its recorded intent is used both to build the
        // picker and to deliver its result back.
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        SelectTimeBirthdayActivity select = Robolectric.buildActivity(SelectTimeBirthdayActivity.class, pick.intent).setup().get();
        // Lunar mode is switched on before the date is set, so 1962, 8, 15 is taken as a lunar
        // year, month and day.
        select.binding.switchButton.setChecked(true);
        select.binding.lunarDatePicker.setDateWithScroll(1962, 8, 15, false);
        select.findViewById(RIGHT_TEXT).performClick();
        // Hands the picker's result intent to the create screen as if the picker had returned
        // normally.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("1962年八月十五", create.binding.date.getText().toString());
        View createButton = create.findViewById(RIGHT_TEXT);
        assertTrue(createButton.isEnabled());
        createButton.performClick();
        // The create screen finishes when it is done, so isFinishing is the signal awaited here.
        AppServer.await(create::isFinishing);

        AllAlertListActivity list = Robolectric.buildActivity(AllAlertListActivity.class).setup().get();
        AppServer.await(() -> !list.reminders.isEmpty());
        RecyclerView items = list.binding.recyclerView;
        // The list is measured and laid out at 1080 by 1920 so its rows are bound; without a
        // layout pass, getChildAt(0) would find no row.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 1920);
        assertEquals("奶奶生日", ((TextView) items.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // the next mid-autumn day from now
        Calendar now = Calendar.getInstance();
        Solar next = null;
        // Starts one year back and walks forward until the solar day of lunar 8/15 is not before
        // now. The first pass always runs with last year, because next is still null. Each later
        // pass tests the previous year's result. For example, if this year's mid-autumn day has
        // already passed, last year's and this year's dates both fail, and the loop stops with
        // next year's.
        for (int year = now.get(Calendar.YEAR) - 1; next == null || next.isBefore(Solar.fromDate(now.getTime())); year++) {
            next = Lunar.fromYmd(year, 8, 15).getSolar();
        }
        String time = ((TextView) items.getChildAt(0).findViewById(R.id.time)).getText().toString();
        // Month and day are zero-padded, so a solar 6 October must appear as 10月06日.
        assertTrue(time, time.contains(String.format("%02d月%02d日", next.getMonth(), next.getDay())));
        assertTrue(time, time.endsWith("（农历：八月十五）"));
    }

    @Test
    public void placeThenTimeAreBothSavedFromTheEditScreen() throws Exception {
        // Signs in again with another new mobile; the reminder then belongs to the account held in
        // me, and the final GET is made as that user.
        AppServer.Account me = AppServer.signIn(AppServer.newMobile());
        AlertViewModel vm = new AlertViewModel();
        AlertCreateRequest request = new AlertCreateRequest();
        request.reminder = new AlertCreateRequest.Reminder();
        request.reminder.title = "看牙";
        request.reminder.type = 2;
        request.reminder.repetition_frequency = 1;
        vm.createAlert(request);
        // createdUuid is set once the server answers the create call; the edit screen is then
        // opened for that reminder uuid.
        AppServer.await(() -> vm.createdUuid.getValue() != null);
        long uuid = vm.createdUuid.getValue();
        EditAlertTodoActivity edit = Robolectric.buildActivity(EditAlertTodoActivity.class,
                new Intent().putExtra("reminder_uuid", uuid)).setup().get();
        // The edit screen loads alertDetailInfo from the server after it opens; the results
        // delivered below wait for that data.
        AppServer.await(() -> edit.alertDetailInfo != null);

        // Delivers a place result directly through onActivityResult under request code 160,
        // without opening a picker screen; the time follows under code 201.
        edit.onActivityResult(160, Activity.RESULT_OK, new Intent().putExtra("address",
                new Address("CN", "110000", "110100", "110105", "望京街道", null)));
        AlertDetailInfo picked = new AlertDetailInfo();
        picked.reminder = new AlertDetailInfo.Reminder();
        picked.reminder.event_time = new AlertDetailInfo.EventTime();
        picked.reminder.event_time.year = 2031;
        picked.reminder.event_time.month = 3;
        picked.reminder.event_time.day = 4;
        picked.reminder.event_time.hour = 9;
        picked.reminder.repetition_frequency = 1;
        edit.onActivityResult(201, Activity.RESULT_OK, new Intent().putExtra("AlertDetailInfo", picked));
        // The title bar's right button saves; saveResult turning true is awaited before the server
        // is read.
        edit.findViewById(com.welvetra.recall.android.base.R.id.right_button).performClick();
        AppServer.await(() -> Boolean.TRUE.equals(edit.alertViewModel.saveResult.getValue()));

        JsonObject saved = AppServer.envelope(me, "GET", "/model/mesh/v1/reminders/" + uuid, null)
                .getAsJsonObject("data").getAsJsonObject("reminder");
        // The saved reminder must hold both the address object with the picked township and the
        // event year from the time result, so neither result replaced the other.
        assertTrue("the address is saved", saved.get("address").isJsonObject());
        assertEquals("望京街道", saved.getAsJsonObject("address").get("township").getAsString());
        assertEquals(2031, saved.getAsJsonObject("event_time").get("year").getAsInt());
    }

    @Test
    public void emptyTodoTextIsRefused() {
        CreateAlertTodoActivity create = Robolectric.buildActivity(CreateAlertTodoActivity.class).setup().get();
        View createButton = create.findViewById(RIGHT_TEXT);
        create.binding.todoName.setText("   ");
        // Three spaces leave the button disabled, the same as no text; a real name enables it.
        assertFalse(createButton.isEnabled());
        create.binding.todoName.setText("买菜");
        assertTrue(createButton.isEnabled());
    }
}

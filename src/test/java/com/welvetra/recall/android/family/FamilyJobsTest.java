/*
 * Drives the family view model and family screens against the replacement server, which is started
 * before each test. Each test signs in one or more accounts by phone number and then waits on the
 * view model's LiveData through await, so every step sees the previous server answer. The helpers
 * createFamily and detail each build a fresh FamilyViewModel, fire one request as whoever signed
 * in last, and return the value once it arrives. Switching back to an earlier account means
 * restoring its access token and uuid in UserManager by hand. The tests cover joining by link and
 * by QR scan, the default family, phone invites, editing, the avatar and dissolving.
 */
package com.welvetra.recall.android.family;

import static com.welvetra.recall.android.AppServer.await;
import static com.welvetra.recall.android.AppServer.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.home.NoFamilyActivity;
import com.welvetra.recall.android.net.bean.DeleteFamilyMemberInfo;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.InviteIntentUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.ConfirmDialog;
import com.yzq.zxinglibrary.android.CaptureActivity;

import app.payload.DissolveFamilyEvent;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The family jobs through the view model the family screens share, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test. The tests below each use their own phone numbers, so their
        // accounts do not overlap.
        AppServer.start();
    }

    /**
     * Creates the family as the account signed in last, passing null as the second argument. It
     * blocks until createdFamilyLiveData holds the server's answer and returns that answer.
     */
    private static FamilyInfo createFamily(String name) throws Exception {
        FamilyViewModel vm = new FamilyViewModel();
        vm.createFamily(name, null);
        await(() -> vm.createdFamilyLiveData.getValue() != null);
        return vm.createdFamilyLiveData.getValue();
    }

    /**
     * Loads the family detail as the current account on a new view model, so the result is always
     * a fresh read from the server and never a value left over from an earlier request.
     */
    private static FamilyDetailInfo detail(long familyUuid) throws Exception {
        FamilyViewModel vm = new FamilyViewModel();
        vm.loadFamilyDetail(familyUuid);
        await(() -> vm.familyDetailLiveData.getValue() != null);
        return vm.familyDetailLiveData.getValue();
    }

    /**
     * Collects each member's user_uuid in the order the server lists them. A detail with no
     * members gives an empty list.
     */
    private static List<Long> memberIds(FamilyDetailInfo detail) {
        List<Long> ids = new ArrayList<>();
        for (FamilyMemberInfo m : detail.members) {
            ids.add(m.user_uuid);
        }
        return ids;
    }

    @Test
    public void secondUserJoinsThroughTheInvitationLinkUntilRemoved() throws Exception {
        // The token is kept because the later sign-in as the second user replaces it, and removing
        // that user must be done as the creator.
        long a = signIn("13800000101").uuid;
        String tokenA = UserManager.getInstance().getAccessToken();
        FamilyInfo family = createFamily("Hill house");
        FamilyViewModel inviter = new FamilyViewModel();
        inviter.createInvite(family.family_uuid, 0);
        await(() -> inviter.inviteLiveData.getValue() != null);
        // The invitation message carries text before its link.
        String msg = inviter.inviteLiveData.getValue().invitation_msg;
        // opened in a browser, the link leads to the invitation page, whose link opens the app on the invitation
        HttpURLConnection opened = (HttpURLConnection) new URL(msg.substring(msg.indexOf("http://"))).openConnection();
        assertEquals(200, opened.getResponseCode());
        String body = new String(opened.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The (?s) flag lets .* run across line breaks. The greedy leading .* means the last
        // matching href in the page wins. If no href matches, the whole body stays and the
        // isInviteIntent check fails.
        Uri link = Uri.parse(body.replaceAll("(?s).*href=\"(welvetra://[^\"]*)\".*", "$1"));
        assertTrue(InviteIntentUtils.isInviteIntent(new Intent(Intent.ACTION_VIEW, link)));
        // The "t" query parameter of the app link is the invitation ticket that the invitee loads
        // below.
        String ticket = link.getQueryParameter("t");

        // From here every request acts as the second user, until the creator's token is put back.
        long b = signIn("13800000102").uuid;
        FamilyViewModel invitee = new FamilyViewModel();
        invitee.loadInviteDetail(0, ticket);
        await(() -> invitee.inviteDetailLiveData.getValue() != null);
        assertEquals("Hill house", invitee.inviteDetailLiveData.getValue().family_name);
        // Accepts with the invitation and family uuids taken from the loaded detail, not from the
        // creator's side, so the ticket alone is enough to join.
        invitee.acceptInvite(invitee.inviteDetailLiveData.getValue().invitation_uuid,
                invitee.inviteDetailLiveData.getValue().family_uuid, false);
        await(() -> invitee.acceptInviteLiveData.getValue() != null);

        // This read is made as the new member, who can now see the family and its creator among
        // the members.
        assertTrue(memberIds(detail(family.family_uuid)).contains(a));
        // Both the saved token and the creator's uuid are restored, so the requests that follow
        // act as the creator.
        UserManager.getInstance().setAccessToken(tokenA);
        UserManager.getInstance().setUserUuid(a);
        assertTrue(memberIds(detail(family.family_uuid)).contains(b));

        // List.of is immutable, so the single removal is copied into an ArrayList before it is
        // passed on.
        DeleteFamilyMemberInfo removed = new DeleteFamilyMemberInfo();
        removed.user_uuid = b;
        FamilyViewModel creator = new FamilyViewModel();
        creator.deleteMembers(family.family_uuid, new ArrayList<>(List.of(removed)));
        await(() -> creator.deleteMembersLiveData.getValue() != null);
        // The answer echoes the removed members, and its first entry is the second user.
        assertEquals(b, creator.deleteMembersLiveData.getValue().members.get(0).user_uuid);
        // Comparing with a one-element list checks both that the second user is gone and that
        // nothing else changed.
        assertEquals(List.of(a), memberIds(detail(family.family_uuid)));
    }

    @Test
    public void secondUserJoinsByScanningTheFamilyQRCode() throws Exception {
        signIn("13800000601");
        FamilyInfo family = createFamily("Lake house");
        FamilyViewModel inviter = new FamilyViewModel();
        inviter.createInvite(family.family_uuid, 0);
        await(() -> inviter.inviteLiveData.getValue() != null);
        // Opens the QR screen the way the app does, with the invitation message, family uuid and
        // family name as extras. setup() takes it through create, start and resume so the code
        // image is drawn.
        Activity shown = Robolectric.buildActivity(FamilyQRCodeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FamilyQRCodeActivity.class).putExtra("invitation_msg", inviter.inviteLiveData.getValue().invitation_msg)
                .putExtra("family_uuid", family.family_uuid).putExtra("family_name", family.family_name)).setup().get();
        // Reads the shown code back from the ImageView. This only works while its drawable is a
        // BitmapDrawable.
        Bitmap code = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // Gets one ARGB int per pixel, row by row with a stride of the width. A 300 by 300 code
        // fills 90000 entries.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // ZXing turns the pixels into luminance, binarizes them and decodes them. PURE_BARCODE
        // tells the reader that the image holds just the code, so the reader does not search for
        // it.
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(),
                code.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();

        // The scanning user must be signed in before the result reaches the page, because the join
        // acts as that user.
        long b = signIn("13800000602").uuid;
        // the scan screen's answer, as it returns it to the page that started it (request 0xcb)
        NoFamilyActivity page = Robolectric.buildActivity(NoFamilyActivity.class).setup().get();
        // Calls onActivityResult directly instead of launching the scanner, handing over the
        // decoded text under the scanner library's result key.
        page.onActivityResult(0xcb, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.CODED_CONTENT, scanned));
        // The scan leads to a confirmation dialog. The join only happens after its positive button
        // is tapped.
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();

        // A successful join goes on to the main screen, which AppServer reports as the next
        // activity started.
        assertEquals(MainActivity.class.getName(), AppServer.nextStarted().getComponent().getClassName());
        assertTrue(memberIds(detail(family.family_uuid)).contains(b));
    }

    @Test
    public void createdFamilyIsListedAsTheFirstDefault() throws Exception {
        signIn("13800000501");
        FamilyInfo family = createFamily("Sea house");
        FamilyViewModel vm = new FamilyViewModel();
        // Reads the list with arguments 1 and 10, as every list read in these tests does. One new
        // family fits in it.
        vm.loadFamilyList(1, 10);
        await(() -> vm.familyListLiveData.getValue() != null);

        // The account has just been created, so the single entry must be the family made above,
        // and it must be the default.
        assertEquals(1, vm.familyListLiveData.getValue().items.size());
        FamilyInfo listed = vm.familyListLiveData.getValue().items.get(0);
        assertEquals(family.family_uuid, listed.family_uuid);
        assertEquals("Sea house", listed.family_name);
        assertTrue(listed.as_default);
    }

    @Test
    public void aDoubleTapOnTheNoFamilyPageCreatesOneFamily() throws Exception {
        signIn("13800000511");
        // The nickname is set before the page is built, as it is before every main-screen test in
        // this document.
        UserManager.getInstance().setNickname("Lea");
        NoFamilyActivity page = Robolectric.buildActivity(NoFamilyActivity.class).setup().get();
        // Both taps land before any server answer arrives, so the page itself must stop the second
        // create request.
        page.findViewById(R.id.submit).performClick();
        page.findViewById(R.id.submit).performClick();

        assertEquals(MainActivity.class.getName(), AppServer.nextStarted().getComponent().getClassName());
        // every answer to the taps is in before the list is read
        long answered = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > answered);
        FamilyViewModel vm = new FamilyViewModel();
        vm.loadFamilyList(1, 10);
        await(() -> vm.familyListLiveData.getValue() != null);
        // Exactly one family proves that the second tap created nothing.
        assertEquals(1, vm.familyListLiveData.getValue().items.size());
    }

    @Test
    public void phoneInviteReachesTheInvitedNumber() throws Exception {
        // The invited account is created first so its number exists. The inviter signs in last and
        // so makes the requests.
        AppServer.Account b = signIn("13800000202");
        signIn("13800000201");
        FamilyInfo family = createFamily("Phone family");
        FamilyViewModel vm = new FamilyViewModel();
        // The number is formatted by the same method the phone-invite screen uses, so the check
        // covers what that screen would send.
        vm.inviteByPhoneNums(List.of(InviteMemberFromPhoneNumActivity.formatPhoneNum("+86 138-0000-0202")), family.family_uuid);
        await(() -> vm.phoneInviteLiveData.getValue() != null);

        // Reads the invited account's unread notification count directly from the server, acting
        // as that account. The phone invite must be its only notification.
        assertEquals(1, AppServer.call(b, "GET", "/user/api/v2/users/" + b.uuid + "/notifications/unread/amount", null).getAsInt());
    }

    @Test
    public void editedFamilyKeepsNameAndAvatarAndDissolvingRemovesIt() throws Exception {
        signIn("13800000301");
        FamilyInfo family = createFamily("Old name");
        UserManager.getInstance().setNickname("Ann");
        // Set before MainActivity is built, as openMain in the feed tests also does.
        AppUtils2.splashRouted = true;
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.family_name);
        // Waits until the main screen shows the family's current name, so the later title check
        // sees a change and not the first load.
        await(() -> "Old name".equals(title.getText().toString()));
        Received received = new Received();
        // Registered before dissolving, so the dissolve event posted through the default EventBus
        // is caught.
        EventBus.getDefault().register(received);
        FamilyDetailInfo info = detail(family.family_uuid);
        info.family_name = "New name";
        FamilyViewModel vm = new FamilyViewModel();
        // Sends the edited detail with the flag true. The same view model is used again for
        // dissolving later.
        vm.changeFamilyInfo(info, true);
        await(() -> vm.changeInfoLiveData.getValue() != null);
        assertEquals("New name", detail(family.family_uuid).family_name);
        // The main screen's title changes with no reload here, so the edit must reach the screen
        // that is already open.
        assertEquals("New name", title.getText().toString());

        // A short byte array, written to a temporary file as the picked image.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        File picked = File.createTempFile("avatar", ".png");
        Files.write(picked.toPath(), png);
        FamilyViewModel avatar = new FamilyViewModel();
        // Passes a fresh detail and the file path. Only the stored avatar is checked.
        avatar.changeAvatar(detail(family.family_uuid), picked.getPath());
        await(() -> avatar.changeInfoLiveData.getValue() != null);
        String url = detail(family.family_uuid).family_avatar;
        // The avatar URL that the server reports must serve exactly the bytes that were uploaded.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }

        vm.dissolveFamily(family.family_uuid);
        await(() -> vm.dissolveResultLiveData.getValue() != null);
        // Unregistered before the asserts, so a failing assert leaves no subscriber behind for the
        // next test.
        EventBus.getDefault().unregister(received);
        assertTrue(vm.dissolveResultLiveData.getValue());
        assertEquals(family.family_uuid, received.dissolved.familyUuid);
        vm.loadFamilyList(1, 10);
        await(() -> vm.familyListLiveData.getValue() != null);
        // After dissolving, the creator's only family is gone and the list is empty.
        assertTrue(vm.familyListLiveData.getValue().items.isEmpty());
    }

    @Test
    public void pickedFamilyBecomesTheDefault() throws Exception {
        signIn("13800000401");
        createFamily("First");
        FamilyInfo second = createFamily("Second");
        // The first family took the default, so a second one is created without it.
        assertFalse(second.as_default);
        FamilyViewModel vm = new FamilyViewModel();
        vm.setDefaultFamily(second.family_uuid, true);
        await(() -> vm.defaultFamilyLiveData.getValue() != null);
        // The first element of the answer reports whether the change succeeded.
        assertTrue(vm.defaultFamilyLiveData.getValue().first);

        vm.loadFamilyList(1, 10);
        await(() -> vm.familyListLiveData.getValue() != null);
        assertEquals(2, vm.familyListLiveData.getValue().items.size());
        for (FamilyInfo info : vm.familyListLiveData.getValue().items) {
            // For each listed family, the default flag must be set only on the picked family, so
            // the first family has lost it.
            assertEquals(info.family_uuid == second.family_uuid, info.as_default);
        }
    }

    public static class Received {
        DissolveFamilyEvent dissolved;

        @Subscribe
        public void onDissolved(DissolveFamilyEvent event) {
            dissolved = event;
        }
    }
}

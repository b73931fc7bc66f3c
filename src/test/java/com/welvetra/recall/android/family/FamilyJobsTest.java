package com.welvetra.recall.android.family;

import static com.welvetra.recall.android.AppServer.await;
import static com.welvetra.recall.android.AppServer.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.net.bean.DeleteFamilyMemberInfo;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.utils.UserManager;

import app.payload.FamilyUuidParamM;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The family jobs through the view model the family screens share, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {
    @Before
    public void setUp() throws Exception {
        AppServer.start();
    }

    private static FamilyInfo createFamily(String name) throws Exception {
        FamilyViewModel vm = new FamilyViewModel();
        vm.createFamily(name, null);
        await(() -> vm.createdFamilyLiveData.getValue() != null);
        return vm.createdFamilyLiveData.getValue();
    }

    private static FamilyDetailInfo detail(long familyUuid) throws Exception {
        FamilyViewModel vm = new FamilyViewModel();
        vm.loadFamilyDetail(familyUuid);
        await(() -> vm.familyDetailLiveData.getValue() != null);
        return vm.familyDetailLiveData.getValue();
    }

    private static List<Long> memberIds(FamilyDetailInfo detail) {
        List<Long> ids = new ArrayList<>();
        for (FamilyMemberInfo m : detail.members) {
            ids.add(m.user_uuid);
        }
        return ids;
    }

    @Test
    public void secondUserJoinsThroughTheInvitationLinkUntilRemoved() throws Exception {
        long a = signIn("13800000101").uuid;
        String tokenA = UserManager.getInstance().getAccessToken();
        FamilyInfo family = createFamily("Hill house");
        FamilyViewModel inviter = new FamilyViewModel();
        inviter.createInvite(family.family_uuid, 0);
        await(() -> inviter.inviteLiveData.getValue() != null);
        String msg = inviter.inviteLiveData.getValue().invitation_msg;
        String ticket = msg.substring(msg.indexOf("t=") + 2);

        long b = signIn("13800000102").uuid;
        FamilyViewModel invitee = new FamilyViewModel();
        invitee.loadInviteDetail(0, ticket);
        await(() -> invitee.inviteDetailLiveData.getValue() != null);
        assertEquals("Hill house", invitee.inviteDetailLiveData.getValue().family_name);
        invitee.acceptInvite(invitee.inviteDetailLiveData.getValue().invitation_uuid,
                invitee.inviteDetailLiveData.getValue().family_uuid, false);
        await(() -> invitee.acceptInviteLiveData.getValue() != null);

        assertTrue(memberIds(detail(family.family_uuid)).contains(a));
        UserManager.getInstance().setAccessToken(tokenA);
        UserManager.getInstance().setUserUuid(a);
        assertTrue(memberIds(detail(family.family_uuid)).contains(b));

        DeleteFamilyMemberInfo removed = new DeleteFamilyMemberInfo();
        removed.user_uuid = b;
        FamilyViewModel creator = new FamilyViewModel();
        creator.deleteMembers(family.family_uuid, new ArrayList<>(List.of(removed)));
        await(() -> creator.deleteMembersLiveData.getValue() != null);
        assertEquals(b, creator.deleteMembersLiveData.getValue().members.get(0).user_uuid);
        assertEquals(List.of(a), memberIds(detail(family.family_uuid)));
    }

    @Test
    public void createdFamilyIsListedAsTheFirstDefault() throws Exception {
        signIn("13800000501");
        FamilyInfo family = createFamily("Sea house");
        FamilyViewModel vm = new FamilyViewModel();
        vm.loadFamilyList(1, 10);
        await(() -> vm.familyListLiveData.getValue() != null);

        assertEquals(1, vm.familyListLiveData.getValue().items.size());
        FamilyInfo listed = vm.familyListLiveData.getValue().items.get(0);
        assertEquals(family.family_uuid, listed.family_uuid);
        assertEquals("Sea house", listed.family_name);
        assertTrue(listed.as_default);
    }

    @Test
    public void phoneInviteReachesTheInvitedNumber() throws Exception {
        AppServer.Account b = signIn("13800000202");
        signIn("13800000201");
        FamilyInfo family = createFamily("Phone family");
        FamilyViewModel vm = new FamilyViewModel();
        vm.inviteByPhoneNums(List.of(InviteMemberFromPhoneNumActivity.formatPhoneNum("+86 138-0000-0202")), family.family_uuid);
        await(() -> vm.phoneInviteLiveData.getValue() != null);

        assertEquals(1, AppServer.call(b, "GET", "/user/api/v2/users/" + b.uuid + "/notifications/unread/amount", null).getAsInt());
    }

    @Test
    public void editedFamilyKeepsNameAndAvatarAndDissolvingRemovesIt() throws Exception {
        signIn("13800000301");
        FamilyInfo family = createFamily("Old name");
        Received received = new Received();
        EventBus.getDefault().register(received);
        FamilyDetailInfo info = detail(family.family_uuid);
        info.family_name = "New name";
        FamilyViewModel vm = new FamilyViewModel();
        vm.changeFamilyInfo(info, true);
        await(() -> vm.changeInfoLiveData.getValue() != null);
        assertEquals("New name", detail(family.family_uuid).family_name);

        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        File picked = File.createTempFile("avatar", ".png");
        Files.write(picked.toPath(), png);
        FamilyViewModel avatar = new FamilyViewModel();
        avatar.changeAvatar(detail(family.family_uuid), picked.getPath());
        await(() -> avatar.changeInfoLiveData.getValue() != null);
        String url = detail(family.family_uuid).family_avatar;
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }

        vm.dissolveFamily(family.family_uuid);
        await(() -> vm.dissolveResultLiveData.getValue() != null);
        EventBus.getDefault().unregister(received);
        assertTrue(vm.dissolveResultLiveData.getValue());
        assertEquals(family.family_uuid, received.dissolved.familyUuid);
        vm.loadFamilyList(1, 10);
        await(() -> vm.familyListLiveData.getValue() != null);
        assertTrue(vm.familyListLiveData.getValue().items.isEmpty());
    }

    @Test
    public void pickedFamilyBecomesTheDefault() throws Exception {
        signIn("13800000401");
        createFamily("First");
        FamilyInfo second = createFamily("Second");
        assertFalse(second.as_default);
        FamilyViewModel vm = new FamilyViewModel();
        vm.setDefaultFamily(second.family_uuid, true);
        await(() -> vm.defaultFamilyLiveData.getValue() != null);
        assertTrue(vm.defaultFamilyLiveData.getValue().first);

        vm.loadFamilyList(1, 10);
        await(() -> vm.familyListLiveData.getValue() != null);
        assertEquals(2, vm.familyListLiveData.getValue().items.size());
        for (FamilyInfo info : vm.familyListLiveData.getValue().items) {
            assertEquals(info.family_uuid == second.family_uuid, info.as_default);
        }
    }

    public static class Received {
        FamilyUuidParamM dissolved;

        @Subscribe
        public void onDissolved(FamilyUuidParamM event) {
            dissolved = event;
        }
    }
}

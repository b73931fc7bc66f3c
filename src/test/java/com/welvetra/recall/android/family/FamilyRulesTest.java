/*
 * Checks how the family request layer handles invitations the server refuses, and how phone
 * numbers are formatted. Before each test, setUp starts the server, signs in one account, and has
 * it create a family and one invitation, which it keeps in a field. That account is already a
 * member, so accepting its own invitation takes the already-joined path. A second account, with an
 * invitation uuid the server never issued, takes the failure path. The phone-number test needs no
 * server state.
 */
package com.welvetra.recall.android.family;

import static com.welvetra.recall.android.AppServer.await;
import static com.welvetra.recall.android.AppServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.FamilyRequests;
import com.welvetra.recall.android.net.bean.AcceptFamilyInviteResult;
import com.welvetra.recall.android.net.bean.CreateFamilyInviteResult;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.view.ConfirmDialog2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** How the family requests treat invitations the server refuses, and the phone number rule. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRulesTest {
    /**
     * Filled by setUp. When a test starts, the account that created it is still the signed-in
     * user.
     */
    private CreateFamilyInviteResult invitation;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        signIn("13900000001");
        FamilyViewModel vm = new FamilyViewModel();
        vm.createFamily("Rules", null);
        await(() -> vm.createdFamilyLiveData.getValue() != null);
        FamilyInfo family = vm.createdFamilyLiveData.getValue();
        // The same view model that created the family also creates the invitation, with 0 as its
        // second argument.
        vm.createInvite(family.family_uuid, 0);
        await(() -> vm.inviteLiveData.getValue() != null);
        invitation = vm.inviteLiveData.getValue();
    }

    /** The creator is already a member: a dialog says so and the caller hears nothing. */
    @Test
    public void joiningTwiceShowsTheAlreadyJoinedDialog() throws Exception {
        // A plain activity is built and resumed before the request, so an activity is open when
        // the already-joined dialog is awaited.
        Robolectric.buildActivity(Activity.class).setup();
        // A one-element array lets the anonymous callback record a call while the local stays
        // effectively final.
        boolean[] called = {false};
        FamilyRequests.acceptFamilyInvite2(invitation.invitation_uuid, invitation.family_uuid, new ResultCallback<AcceptFamilyInviteResult>() {
            @Override
            public void onSuccess(AcceptFamilyInviteResult result) {
                called[0] = true;
            }

            @Override
            public void onError(Throwable throwable) {
                called[0] = true;
            }
        }, false);
        // The test waits for the dialog itself, since no callback will signal completion on this
        // path.
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.join_the_family_yet),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Neither callback has run by the time the dialog is up, so callers hear nothing when a
        // join is refused this way.
        assertTrue(!called[0]);
    }

    /** Callers that allow an earlier join get success with no result. */
    @Test
    public void joiningTwiceCountsAsSuccessWhenAllowed() throws Exception {
        // A "none" placeholder is used instead of null, because success on this path hands over a
        // null result, and null must be told apart from "not yet called".
        Object[] got = {"none"};
        FamilyRequests.acceptFamilyInviteAllowingJoined(invitation.invitation_uuid, invitation.family_uuid, new ResultCallback<AcceptFamilyInviteResult>() {
            @Override
            public void onSuccess(AcceptFamilyInviteResult result) {
                got[0] = result;
            }

            @Override
            public void onError(Throwable throwable) {
                got[0] = throwable;
            }
        }, false, true);
        await(() -> !"none".equals(got[0]));
        // Null here means the placeholder was replaced and no throwable was stored, so success
        // came with no result.
        assertNull(got[0]);
    }

    @Test
    public void unknownInvitationShowsTheFailureTip() throws Exception {
        // A second account that is not a member tries to join, so the refusal is about the
        // invitation and not about membership.
        signIn("13900000002");
        FamilyViewModel vm = new FamilyViewModel();
        // Offsets the uuid by 1000 from the issued one, so it matches no invitation the server
        // gave out.
        vm.acceptInvite(invitation.invitation_uuid + 1000, invitation.family_uuid, false);
        String tip = RuntimeEnvironment.getApplication().getString(R.string.accept_family_invite_fail_tip);
        await(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        // On failure the LiveData is never set, so observers see only the toast.
        assertNull(vm.acceptInviteLiveData.getValue());
    }

    @Test
    public void phoneNumbersAreCutToElevenDigits() {
        // Both the joined and the spaced "+86" forms end as the same eleven digits.
        assertEquals("13800000000", InviteMemberFromPhoneNumActivity.formatPhoneNum("+8613800000000"));
        assertEquals("13800000000", InviteMemberFromPhoneNumActivity.formatPhoneNum("+86 138 0000 0000"));
        // A short number with dashes comes back as it was given.
        assertEquals("138-0000-00", InviteMemberFromPhoneNumActivity.formatPhoneNum("138-0000-00"));
        // A null input gives an empty string, not an exception.
        assertEquals("", InviteMemberFromPhoneNumActivity.formatPhoneNum(null));
    }
}

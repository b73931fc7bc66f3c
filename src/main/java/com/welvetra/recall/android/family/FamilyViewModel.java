/*
 * Exposes family operations to screens: each public method starts one asynchronous FamilyRequests
 * call and, in its ResultCallback, publishes the outcome to its own MutableLiveData field for
 * activities to observe. Most failures only show a toast and leave the field untouched. Dissolve,
 * exit, default-family and list loads also write a failure value, so observers hear back either
 * way. Successful changes are also announced on the default EventBus with the family uuid, so
 * subscribers outside this ViewModel learn of them. Every observer of the same ViewModel instance
 * shares these public fields, and each field keeps its last value until it is overwritten.
 */
package com.welvetra.recall.android.family;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.FamilyRequests;
import com.welvetra.recall.android.net.bean.AcceptFamilyInviteResult;
import com.welvetra.recall.android.net.bean.ChangeFamilyInfoResult;
import com.welvetra.recall.android.net.bean.CreateFamilyInviteResult;
import com.welvetra.recall.android.net.bean.DeleteFamilyMemberInfo;
import com.welvetra.recall.android.net.bean.DeleteFamilyMembersResult;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.net.bean.GetFamilyInviteDetailResult;
import com.welvetra.recall.android.net.bean.PhoneNumFamilyInviteResult;
import com.welvetra.recall.android.utils.ToastUtils;

import app.payload.FamilyDefaultParam;
import app.payload.FamilyNameParam;
import app.payload.FamilyUuidHolder;
import app.payload.FamilyUuidParam;
import app.payload.DissolveFamilyEvent;
import app.payload.ExitFamilyEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyViewModel extends ViewModel {
    /**
     * Every field is written with setValue, LiveData's main-thread setter, so ResultCallback must
     * deliver onSuccess and onError on the main thread.
     */
    public MutableLiveData<FamilyListInfo> familyListLiveData = new MutableLiveData<>();
    public MutableLiveData<FamilyDetailInfo> familyDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<FamilyInfo> createdFamilyLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> dissolveResultLiveData = new MutableLiveData<>();
    public MutableLiveData<Pair<Boolean, Boolean>/* first=result, second=isDefault */> defaultFamilyLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> exitResultLiveData = new MutableLiveData<>();
    public MutableLiveData<ChangeFamilyInfoResult> changeInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<CreateFamilyInviteResult> inviteLiveData = new MutableLiveData<>();
    public MutableLiveData<GetFamilyInviteDetailResult> inviteDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<AcceptFamilyInviteResult> acceptInviteLiveData = new MutableLiveData<>();
    public MutableLiveData<PhoneNumFamilyInviteResult> phoneInviteLiveData = new MutableLiveData<>();
    public MutableLiveData<DeleteFamilyMembersResult> deleteMembersLiveData = new MutableLiveData<>();


    /**
     * fromScanQRCode is passed to the request unchanged, after the callback. On failure
     * acceptInviteLiveData is not written, so observers only hear of success.
     */
    public void acceptInvite(long invitation_uuid, long family_uuid, boolean fromScanQRCode) {
        FamilyRequests.acceptFamilyInvite2(invitation_uuid, family_uuid, new ResultCallback<AcceptFamilyInviteResult>() {
            @Override
            public void onSuccess(AcceptFamilyInviteResult result) {
                acceptInviteLiveData.setValue(result);
                ToastUtils.showLongToastRes(R.string.accept_family_invite_success_tip);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showShortToastRes(R.string.accept_family_invite_fail_tip);
            }
        }, fromScanQRCode);
    }

    /**
     * Tags the returned invite with type before publishing it, so one inviteLiveData can drive
     * several share actions. InviteFamilyMemberActivity reads toType as 0 to copy the link, 1 to
     * share to WeChat and 2 to open the QR code screen.
     */
    public void createInvite(long family_uuid, final int type) {
        FamilyRequests.createFamilyInvite(family_uuid, new ResultCallback<CreateFamilyInviteResult>() {
            @Override
            public void onSuccess(CreateFamilyInviteResult result) {
                // Set before setValue so the type is already in place when observers are notified.
                result.toType = type;
                inviteLiveData.setValue(result);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showLongToastRes(R.string.create_family_invite_info_fail_tip);
            }
        });
    }

    /**
     * FirstEnterCreateFamilyActivity passes null for family_avatar. On failure only a toast is
     * shown and createdFamilyLiveData keeps its previous value.
     */
    public void createFamily(String family_name, String family_avatar) {
        FamilyRequests.createFamily2(family_name, family_avatar, new ResultCallback<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo result) {
                createdFamilyLiveData.setValue(result);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showLongToastRes(R.string.create_family_fail_tip);
            }
        });
    }

    /**
     * On success three steps run in order: the result is published, a toast confirms, and a
     * FamilyUuidHolder carrying familyUuid is posted. The uuid is final so the anonymous callback
     * can capture it.
     */
    public void deleteMembers(final long familyUuid, ArrayList<DeleteFamilyMemberInfo> deleteFamilyMembers) {
        FamilyRequests.deleteFamilyMembers2(familyUuid, deleteFamilyMembers, new ResultCallback<DeleteFamilyMembersResult>() {
            @Override
            public void onSuccess(DeleteFamilyMembersResult result) {
                deleteMembersLiveData.setValue(result);
                ToastUtils.showLongToastRes(R.string.delete_family_member_success_tip);
                EventBus.getDefault().post(new FamilyUuidHolder(familyUuid));
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showLongToastRes(R.string.delete_family_member_fail_tip);
            }
        });
    }

    /**
     * Both outcomes write a definite true or false to dissolveResultLiveData, so an observer
     * waiting on it gets an answer in either case.
     */
    public void dissolveFamily(final long familyUuid) {
        FamilyRequests.dissolveFamily2(familyUuid, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                dissolveResultLiveData.setValue(true);
                // Dissolve and exit use different event types, DissolveFamilyEvent and
                // ExitFamilyEvent, so subscribers can react to each separately.
                EventBus.getDefault().post(new DissolveFamilyEvent(familyUuid));
            }

            @Override
            public void onError(Throwable throwable) {
                dissolveResultLiveData.setValue(false);
                ToastUtils.showLongToastRes(R.string.dissolve_family_fail_tip);
            }
        });
    }

    /**
     * Mirrors dissolveFamily: true plus an ExitFamilyEvent on success, false plus a toast on
     * failure.
     */
    public void exitFamily(final long familyUuid) {
        FamilyRequests.exitFamily2(familyUuid, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                exitResultLiveData.setValue(true);
                EventBus.getDefault().post(new ExitFamilyEvent(familyUuid));
            }

            @Override
            public void onError(Throwable throwable) {
                exitResultLiveData.setValue(false);
                ToastUtils.showLongToastRes(R.string.exit_family_fail_tip);
            }
        });
    }

    /**
     * Failure only toasts, so familyDetailLiveData keeps whatever detail it last held.
     */
    public void loadFamilyDetail(long family_uuid) {
        FamilyRequests.getFamilyDetail2(family_uuid, new ResultCallback<FamilyDetailInfo>() {
            @Override
            public void onSuccess(FamilyDetailInfo result) {
                familyDetailLiveData.setValue(result);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showLongToastRes(R.string.get_family_fail_tip);
            }
        });
    }

    /**
     * encrypted_ticket is forwarded as received. On failure the toast reuses the create-invite
     * failure text.
     */
    public void loadInviteDetail(long invitation_uuid, String encrypted_ticket) {
        FamilyRequests.getFamilyInviteDetail2(invitation_uuid, encrypted_ticket, new ResultCallback<GetFamilyInviteDetailResult>() {
            @Override
            public void onSuccess(GetFamilyInviteDetailResult result) {
                inviteDetailLiveData.setValue(result);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showLongToastRes(R.string.create_family_invite_info_fail_tip);
            }
        });
    }

    /**
     * page_number and page_size go straight to the request. No paging state is kept here, so the
     * caller tracks which page it asked for.
     */
    public void loadFamilyList(int page_number, int page_size) {
        FamilyRequests.getFamilyList2(page_number, page_size, new ResultCallback<FamilyListInfo>() {
            @Override
            public void onSuccess(FamilyListInfo result) {
                familyListLiveData.setValue(result);
            }

            @Override
            public void onError(Throwable throwable) {
                // Writing null gives observers a failure signal, unlike loadFamilyDetail, which
                // leaves its field unchanged.
                familyListLiveData.setValue(null);
                ToastUtils.showLongToastRes(R.string.get_family_fail_tip);
            }
        });
    }

    /**
     * On success posts FamilyUuidParam. InviteFamilyMemberActivity subscribes to that type and
     * finishes when it arrives.
     */
    public void inviteByPhoneNums(List<String> mobiles, final long familyUuid) {
        FamilyRequests.inviteFamilyMembers(mobiles, familyUuid, new ResultCallback<PhoneNumFamilyInviteResult>() {
            @Override
            public void onSuccess(PhoneNumFamilyInviteResult result) {
                phoneInviteLiveData.setValue(result);
                EventBus.getDefault().post(new FamilyUuidParam(familyUuid));
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showShortToastRes(R.string.input_num_invite_fail_tip);
            }
        });
    }

    /**
     * Publishes Pair(result, asDefault) on success and Pair(false, asDefault) on failure, so
     * observers know which action the answer belongs to. For example, clearing the default on
     * family 7 with a true reply gives Pair(true, false) and posts FamilyDefaultParam(false, 7).
     */
    public void setDefaultFamily(final long familyUuid, final boolean asDefault) {
        FamilyRequests.setDefaultFamily2(familyUuid, asDefault, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                defaultFamilyLiveData.setValue(new Pair<>(result, asDefault));
                // A false reply still updates the LiveData but posts no FamilyDefaultParam.
                if (result) {
                    EventBus.getDefault().post(new FamilyDefaultParam(asDefault, familyUuid));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                defaultFamilyLiveData.setValue(new Pair<>(false, asDefault));
                ToastUtils.showLongToastRes(R.string.set_default_family_fail_tip);
            }
        });
    }

    /**
     * A null imgPath returns at once with no request, toast or LiveData write. detailInfo is final
     * because the callback reads its family_uuid after the upload finishes.
     */
    public void changeAvatar(final FamilyDetailInfo detailInfo, String imgPath) {
        if (imgPath == null) {
            return;
        }

        FamilyRequests.uploadFamilyAvatar(detailInfo, imgPath, new ResultCallback<ChangeFamilyInfoResult>() {
            @Override
            public void onSuccess(ChangeFamilyInfoResult result) {
                changeInfoLiveData.setValue(result);
                EventBus.getDefault().post(new FamilyUuidHolder(detailInfo.family_uuid));
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showLongToastRes(R.string.set_family_avatar_fail_tip);
            }
        });

    }

    /**
     * isRename only chooses the extra event and the error text. The request itself is the same for
     * a rename and for any other info change.
     */
    public void changeFamilyInfo(final FamilyDetailInfo detailInfo, final boolean isRename) {
        FamilyRequests.changeFamilyInfo2(detailInfo, new ResultCallback<ChangeFamilyInfoResult>() {
            @Override
            public void onSuccess(ChangeFamilyInfoResult result) {
                changeInfoLiveData.setValue(result);
                EventBus.getDefault().post(new FamilyUuidHolder(detailInfo.family_uuid));
                if (isRename) {
                    // Posted after FamilyUuidHolder, carrying the name from detailInfo as sent
                    // rather than from the result.
                    EventBus.getDefault().post(new FamilyNameParam(detailInfo.family_uuid, detailInfo.family_name));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (isRename) {
                    ToastUtils.showShortToastRes(R.string.set_name_fail_tip);
                } else {
                    ToastUtils.showLongToastRes(R.string.set_family_info_fail_tip);
                }
            }
        });
    }
}

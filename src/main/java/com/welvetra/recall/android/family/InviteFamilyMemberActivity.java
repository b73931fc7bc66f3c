/*
 * Lets a family member invite others by copying a link, sharing to WeChat, showing a QR code,
 * typing a phone number or picking a contact. The link, WeChat and QR buttons each call
 * FamilyViewModel.createInvite with a type code, and one inviteLiveData observer turns the
 * returned invitation message into the matching action. The contact path first asks for
 * READ_CONTACTS and then opens the system contact picker. It reads the contact's numbers on a
 * background executor and hands the first formatted number to InviteMemberFromPhoneNumActivity. A
 * FamilyUuidParam on the EventBus, which FamilyViewModel posts after a successful phone invite,
 * closes the screen.
 */
package com.welvetra.recall.android.family;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityInviteFamilyMemberBinding;
import com.welvetra.recall.android.net.bean.CreateFamilyInviteResult;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.AsyncExecutors;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.wxapi.WeChatShare;

import app.payload.FamilyUuidParam;

import permission.PermissionUtils;

import io.reactivex.rxjava3.functions.Function;

import settings.AppSettingsUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteFamilyMemberActivity extends BaseActivity {
    public ActivityInviteFamilyMemberBinding binding;
    public long familyUuid;
    public FamilyViewModel viewModel;
    /**
     * Holds the running contact query so onDestroy can cancel it.
     */
    public Disposable contactDisposable;
    public ActivityResultLauncher<Void> contactPicker;
    public ActivityResultLauncher<String> permissionRequester;
    private String familyName;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Launch the contact picker once READ_CONTACTS has been granted.
        if (requestCode == 14) {
            // The permission is checked here rather than taken from resultCode, so returning
            // without granting it launches nothing.
            if (PermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                contactPicker.launch(null);
            }
        }
    }

    public void onClickCopyLink(View view) {
        // The 0 comes back as toType in the inviteLiveData observer and selects the
        // copy-to-clipboard branch.
        viewModel.createInvite(familyUuid, 0);
    }

    public void onClickInputPhoneNum(View view) {
        Intent intent = new Intent(this, InviteMemberFromPhoneNumActivity.class);
        intent.putExtra("family_uuid", familyUuid);
        startActivity(intent);
    }

    public void onClickInviteFromContact(View view) {
        // Always goes through the permission request. When the permission is already granted,
        // RequestPermission returns true without a prompt and the picker opens.
        permissionRequester.launch(Manifest.permission.READ_CONTACTS);
    }

    public void onClickQRCode(View view) {
        viewModel.createInvite(familyUuid, 2);
    }

    public void onClickShareToWX(View view) {
        viewModel.createInvite(familyUuid, 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_invite_family_member);
        binding.setLifecycleOwner(this);
        binding.titleBar.setTitle(R.string.invite_family_member);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setViewModel(viewModel);

        if (getIntent() != null) {
            // A missing extra leaves familyUuid at 0 and familyName null.
            familyUuid = getIntent().getLongExtra("family_uuid", 0);
            familyName = getIntent().getStringExtra("family_name");
        }

        // registerForActivityResult requires both launchers to be registered during onCreate,
        // before the activity is started.
        contactPicker = registerForActivityResult(new ActivityResultContracts.PickContact(), new ActivityResultCallback<Uri>() {

            private void startInviteWithPhoneNum(List<String> numList) {
                // Only the first number of the contact is used. An empty or null list, such as
                // from a contact with no numbers, gives a toast instead.
                if (numList != null && numList.size() > 0) {
                    Intent intent = new Intent(InviteFamilyMemberActivity.this, InviteMemberFromPhoneNumActivity.class);
                    intent.putExtra("family_uuid", familyUuid);
                    intent.putExtra("phone_num", numList.get(0));
                    startActivity(intent);
                } else {
                    ToastUtils.showLongToastRes(R.string.select_num_fail_tip);
                }
            }

            // Errors from the query are only logged, so a failed read ends without any message to
            // the user.
            private static void logPickError(Throwable throwable) {
                LogUtils.logError(throwable);
            }

            @Override
            public void onActivityResult(Uri uri) {
                // Handle the returned Uri
                if (uri == null) {
                    return;
                }
                // The map step runs on the AsyncExecutors executor, keeping the content-provider
                // queries off the main thread. The result is observed on the main thread, where
                // the next activity is started.
                contactDisposable = Observable.fromArray(uri).map(new Function<Uri, List<String>>() {
                    @Override
                    public List<String> apply(@NonNull Uri uri) throws Exception {
                        List<String> numList = new ArrayList<>();
                        // The Uri from PickContact names a single contact, so the outer loop
                        // normally sees one row.
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        while (cursor.moveToNext()) {
                            int idx1 = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                            // getColumnIndex returns -1 for an absent column, and these checks
                            // turn that into null.
                            String id = idx1 >= 0 ? cursor.getString(idx1) : null;
                            int idx2 = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                            String name = idx2 >= 0 ? cursor.getString(idx2) : null;
                            // Finds every phone row whose CONTACT_ID equals the contact's _ID,
                            // with the selection built as a plain string.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
                            while (phones.moveToNext()) {
                                int idx3 = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                String number = idx3 >= 0 ? phones.getString(idx3) : null;
                                // Each number is normalized before it is collected, so a null
                                // number becomes "".
                                number = formatPhoneNum(number);
                                numList.add(number);
                            }
                            phones.close();
                        }
                        cursor.close();
                        return numList;
                    }
                }).subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                list -> startInviteWithPhoneNum(list),  //onNext
                                throwable -> logPickError(throwable)  //onError
                        );
            }
        });

        permissionRequester = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                LogUtils.logDebug("onActivityResult result=" + result);
                if (result) {
                    contactPicker.launch(null);
                } else {
                    ToastUtils.showLongToastRes(R.string.permissions_contact_request);
                    AppSettingsUtils.openAppSettings(InviteFamilyMemberActivity.this, getPackageName());
                }
            }
        });

        EventBus.getDefault().register(this);

        final CreateFamilyInviteResult heldInvite = viewModel.inviteLiveData.getValue();
        viewModel.inviteLiveData.observe(this, new Observer<CreateFamilyInviteResult>() {
            @Override
            public void onChanged(CreateFamilyInviteResult createFamilyInviteResult) {
                // inviteLiveData keeps its last value. A value already held before this observer
                // was registered is skipped, so recreation does not repeat its action.
                if (createFamilyInviteResult == heldInvite) {
                    return;
                }
                final int type = createFamilyInviteResult.toType;
                if (type == 0) {  //copy to clipboard
                    ClipboardManager clipboardManager = (ClipboardManager)
                            getApplication().getSystemService(CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(
                            getString(R.string.copy_link), createFamilyInviteResult.invitation_msg);
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtils.showLongToastRes(R.string.copy_already);
                } else if (type == 2) { //QRCode
                    Intent intent = AppUtils2.copyIntent(getIntent());
                    intent.setComponent(new ComponentName(InviteFamilyMemberActivity.this, FamilyQRCodeActivity.class));
                    intent.putExtra("invitation_msg", createFamilyInviteResult.invitation_msg);
                    intent.putExtra("family_name", getFamilyName(InviteFamilyMemberActivity.this));
                    intent.putExtra("mode", 2);
                    startActivity(intent);
                } else if (type == 1) {  //to share WeChat
                    WeChatShare.getInstance().shareText(createFamilyInviteResult.invitation_msg, 0);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both launchers and disposes any contact query still running, so its result
        // does not start InviteMemberFromPhoneNumActivity after this screen is gone.
        contactPicker.unregister();
        permissionRequester.unregister();
        if (contactDisposable != null) contactDisposable.dispose();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteFamilyMemberSuccessEvent(FamilyUuidParam event) {
        finish();
    }

    // Keeps 11-character numbers as they are; otherwise drops a leading +86 and all non-digit characters.
    public static String formatPhoneNum(String text) {
        // Null or "" gives "". Example: "+86 123 4567 8901" has 17 characters, becomes " 123 4567
        // 8901" (14) once the prefix is dropped, and keeping only digits gives "12345678901".
        // "+8612345678901" returns at the second length check. An 11-character input such as
        // "123-456-789" is returned unchanged, dashes included.
        if (text == null || text.length() == 0) {
            return "";
        }
        if (text.length() == 11) {
            return text;
        }
        if (text.startsWith("+86")) {
            text = text.substring(3);
        }
        if (text.length() == 11) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (char ch : text.toCharArray()) {
            if (Character.isDigit(ch)) {
                // ch - '0' is an int, so append writes its decimal form; for '0' to '9' that is
                // the same character.
                sb.append(ch - '0');
            }
        }
        return sb.toString();
    }


    /**
     * Static accessor for the private familyName, used by the inviteLiveData observer. It returns
     * null when the family_name extra was absent.
     */
    public static String getFamilyName (InviteFamilyMemberActivity activity) {
        return activity.familyName;
    }
}

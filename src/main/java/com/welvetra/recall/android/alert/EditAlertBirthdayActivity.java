/*
 * Edits one birthday reminder: AlertViewModel loads it into reminderDetail, whose observer fills
 * the name, date, advance reminders and bound member and records the loaded title. Each picker
 * then changes local state and raises its own flag. Those flags plus a title comparison decide
 * both whether Save is enabled and which parts saveAlert puts into the request. Dates come back
 * from SelectTimeBirthdayActivity under request code 201. A member is bound in two steps, first
 * choosing from the family list, then choosing from that family's detail. Save and delete results
 * come back on LiveData, and each closes the page when it is true.
 */
package com.welvetra.recall.android.alert;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityEditAlertBirthdayBinding;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.net.bean.AlertDetailEditeRequest;
import com.welvetra.recall.android.net.bean.AlertDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.view.ConfirmDialog;
import com.welvetra.recall.android.view.MultiSelectDialog;
import com.welvetra.recall.android.view.SingleSelectDialog;
import com.welvetra.recall.android.view.datepick.lunar.LunarNames;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.payload.DeleteAlertEvent;

/**
 * 编辑生日提醒界面: the birthday reminder given by "reminder_uuid", with the same fields as
 * CreateAlertBirthdayActivity; Save sends only what changed, Delete removes it.
 */
public class EditAlertBirthdayActivity extends BaseActivity {
    /**
     * Generated binding; it is created in onCreate and every handler below reads the views through
     * it.
     */
    public ActivityEditAlertBirthdayBinding binding;
    public AlertViewModel alertViewModel;
    public FamilyViewModel familyViewModel;
    public long reminderUuid;
    /**
     * The loaded reminder; it stays null until the first detail arrives, and the handlers that
     * need it check for that. The date picker writes into it in place.
     */
    public AlertDetailInfo alertDetail;
    /**
     * Positions in AlertUtils.advanceSeconds that are currently chosen, e.g. offsets [-86400,
     * -604800] give {1, 4}. The multi-select dialog opens with this set.
     */
    public Set<Integer> selectedTimeIndexes = new HashSet<>();
    /**
     * The offsets in seconds sent on save, in AlertUtils order. It stays null until the detail
     * loads, and describeAdvance shows "" for null.
     */
    public ArrayList<Integer> advanceRemindSeconds;
    /**
     * The family picked in the first step; it becomes the bound family only when a member of it is
     * confirmed.
     */
    public FamilyInfo pendingFamily;
    /**
     * Set only by the member dialog, so that dialog gets null as its current member until one is
     * picked on this page.
     */
    public FamilyMemberInfo selectedMember;
    /**
     * The title as loaded, the baseline for detecting a title edit.
     */
    public String originalTitle;
    /**
     * The three flags below are set only to true, so a choice changed back to its old value still
     * counts as a change.
     */
    public boolean dateChanged;
    public boolean advanceChanged;
    public boolean memberChanged;
    /**
     * Zero means no member is bound, and showMember shows the member row only for a user uuid
     * above zero.
     */
    public long selectedFamilyUuid;
    public long selectedUserUuid;

    /**
     * The title counts only once a loaded title exists; before that, only the pickers' flags can
     * report a change.
     */
    public boolean hasUnsavedChanges() {
        return dateChanged || advanceChanged || memberChanged
                || (originalTitle != null && !originalTitle.equals(binding.name.getText().toString()));
    }

    /**
     * Builds a partial edit: only the changed parts are filled, and the rest of the request stays
     * unset.
     */
    public void saveAlert() {
        AlertDetailEditeRequest request = new AlertDetailEditeRequest();
        // Type 1 is also the type passed to deleteAlert on this page.
        request.type = 1;
        request.reminder = new AlertDetailEditeRequest.Reminder();
        String title = binding.name.getText().toString();
        // A blank title is not sent; updateSaveEnable already keeps Save disabled while the name
        // is blank.
        if (!TextUtils.isEmpty(title.trim()) && !title.equals(originalTitle)) {
            request.reminder.title = title;
        }
        // The date comes from alertDetail, which onActivityResult overwrote with the picked
        // values. Its calendar_type goes along because the same numbers mean lunar or solar days.
        if (dateChanged && alertDetail.reminder.event_time != null) {
            AlertDetailInfo.EventTime et = alertDetail.reminder.event_time;
            request.reminder.calendar_type = alertDetail.reminder.calendar_type;
            request.reminder.event_time = new AlertDetailEditeRequest.EventTime();
            request.reminder.event_time.year = et.year;
            request.reminder.event_time.month = et.month;
            request.reminder.event_time.day = et.day;
        }
        if (advanceChanged) {
            // This may be an empty list if the user cleared every option in the dialog.
            request.advance_remind_seconds = advanceRemindSeconds;
        }
        if (memberChanged) {
            // Zero uuids unbind the member.
            request.reminder_family_member = new AlertDetailEditeRequest.ReminderFamilyMember();
            request.reminder_family_member.family_uuid = selectedFamilyUuid;
            request.reminder_family_member.user_uuid = selectedUserUuid;
        }
        // The outcome arrives on saveResult, whose observer closes the page on success.
        alertViewModel.editAlert(reminderUuid, request);
    }

    public void handleExit() {
        // With no detail loaded there is nothing to lose, so the page closes without asking.
        if (alertDetail == null || !hasUnsavedChanges()) {
            finish();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(R.string.tip);
            dialog.setNegativeButtonText(R.string.cancel);
            dialog.setPositiveButtonText(R.string.exit);
            dialog.setMessage(getString(R.string.exit_edit_tip));
            dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes through the outer instance, because this listener is an inner
                    // class.
                    EditAlertBirthdayActivity.this.finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * A null event time shows the hint and an empty date; otherwise the date is written out as
     * text.
     */
    private void showDate(AlertDetailInfo info) {
        AlertDetailInfo.EventTime et = info.reminder.event_time;
        if (et == null) {
            binding.timeHint.setVisibility(View.VISIBLE);
            binding.date.setText("");
            return;
        }
        binding.timeHint.setVisibility(View.GONE);
        // calendar_type 2 is the lunar calendar
        if (info.reminder.calendar_type == 2
                && et.month - 1 < LunarNames.MONTH_NAMES.length
                && et.day - 1 < LunarNames.DAY_NAMES.length) {
            // The lunar names are indexed from 0, so month 8 day 15 reads MONTH_NAMES[7] and
            // DAY_NAMES[14]. A month or day past the tables falls to the numeric form below.
            binding.date.setText((et.year != 0 ? et.year + "年" : "") + LunarNames.MONTH_NAMES[et.month - 1] + LunarNames.DAY_NAMES[et.day - 1]);
        } else {
            // A year of 0 is left out, e.g. year 0, month 3, day 5 shows "3月5日".
            binding.date.setText((et.year != 0 ? et.year + "年" : "") + et.month + "月" + et.day + "日");
        }
    }

    private void showAdvance() {
        String content = AlertUtils.describeAdvance(advanceRemindSeconds);
        binding.alert.setText(content);
    }

    private void showMember(String familyName, String memberName) {
        // The names are used only when a member is bound. Names that were not found show as "-".
        if (selectedUserUuid > 0) {
            binding.familyMemberLayout.setVisibility(View.VISIBLE);
            binding.bindFamilyMemberTip.setVisibility(View.GONE);
            binding.familyMember.setText(familyName + "-" + memberName);
        } else {
            binding.familyMemberLayout.setVisibility(View.GONE);
            binding.bindFamilyMemberTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Save needs a loaded detail, a name that is not blank and at least one change. It is
     * rechecked after every edit and after each load.
     */
    private void updateSaveEnable() {
        binding.titleBar.setRightTextEnable(alertDetail != null
                && !TextUtils.isEmpty(binding.name.getText().toString().trim()) && hasUnsavedChanges());
    }

    /**
     * super is not called, so only request 201 with RESULT_OK is handled here.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && 201 == requestCode && alertDetail != null) {
            AlertDetailInfo info = data.getParcelableExtra("AlertDetailInfo");
            if (info != null && info.reminder != null && info.reminder.event_time != null) {
                // The picked calendar type and date replace those in alertDetail, so saveAlert and
                // the next picker launch both see them.
                alertDetail.reminder.calendar_type = info.reminder.calendar_type;
                alertDetail.reminder.event_time = info.reminder.event_time;
                dateChanged = true;
                showDate(alertDetail);
                updateSaveEnable();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_alert_birthday);
        binding.setLifecycleOwner(this);
        alertViewModel = new ViewModelProvider(this).get(AlertViewModel.class);
        binding.setAlertViewModel(alertViewModel);
        familyViewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setFamilyViewModel(familyViewModel);
        if (getIntent() != null) {
            // A missing extra leaves 0, and that uuid is what gets loaded, edited and deleted.
            reminderUuid = getIntent().getLongExtra("reminder_uuid", 0L);
        }
        binding.titleBar.setTitle(R.string.edit_alert);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleExit();
            }
        });
        binding.titleBar.setRightText(R.string.save);
        // Save stays off until the detail has loaded and something has changed.
        binding.titleBar.setRightTextEnable(false);
        binding.titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlert();
            }
        });
        binding.name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A title edit has no flag, because hasUnsavedChanges compares the text, so each
                // edit rechecks Save.
                updateSaveEnable();
            }
        });

        alertViewModel.reminderDetail.observe(this, new Observer<AlertDetailInfo>() {
            @Override
            public void onChanged(AlertDetailInfo detailInfo) {
                // A reminder that no longer exists closes the page.
                if (detailInfo == null || detailInfo.reminder == null) {
                    // mainHandler comes from BaseActivity, and the page closes after 500 ms.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500L);
                    return;
                }
                // Each new emission overwrites the local state with the server's values, but it
                // leaves the change flags as they are.
                alertDetail = detailInfo;
                originalTitle = detailInfo.reminder.title;
                binding.name.setText(detailInfo.reminder.title);
                showDate(detailInfo);

                // Offsets not in AlertUtils.advanceSeconds stay in this list but get no index.
                // They are dropped if the dialog is confirmed, e.g. [-86400, -172800] gives {1}.
                advanceRemindSeconds = new ArrayList<>();
                selectedTimeIndexes.clear();
                if (detailInfo.advance_remind_seconds != null) {
                    advanceRemindSeconds.addAll(detailInfo.advance_remind_seconds);
                    for (int i = 0; i < AlertUtils.advanceSeconds.size(); i++) {
                        if (advanceRemindSeconds.contains(AlertUtils.advanceSeconds.get(i))) {
                            selectedTimeIndexes.add(i);
                        }
                    }
                }
                showAdvance();

                String familyName = "";
                String memberName = "";
                // The names come from the detail's families and users lists. The last match wins,
                // and a missing entry leaves an empty name.
                if (detailInfo.reminder_family_member != null) {
                    selectedFamilyUuid = detailInfo.reminder_family_member.family_uuid;
                    selectedUserUuid = detailInfo.reminder_family_member.user_uuid;
                    if (detailInfo.families != null) {
                        for (AlertDetailInfo.Family family : detailInfo.families) {
                            if (family.family_uuid == selectedFamilyUuid) {
                                familyName = family.family_name;
                            }
                        }
                    }
                    if (detailInfo.users != null) {
                        for (AlertDetailInfo.User user : detailInfo.users) {
                            if (user.user_uuid == selectedUserUuid) {
                                memberName = user.nickname;
                            }
                        }
                    }
                }
                showMember(familyName, memberName);
                updateSaveEnable();
            }
        });
        // The load is started after the observer above is registered.
        alertViewModel.loadReminderDetail(reminderUuid);

        alertViewModel.saveResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // Null or false leaves the page open, so the user can try Save again.
                if (success != null && success) {
                    finish();
                }
            }
        });

        binding.deleteAlert.setVisibility(View.VISIBLE);
        binding.deleteAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(EditAlertBirthdayActivity.this);
                dialog.setTitle(R.string.confirm_delete);
                dialog.setNegativeButtonText(R.string.cancel);
                dialog.setPositiveButtonText(R.string.delete);
                dialog.setMessage(getString(R.string.delete_desc));
                dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes at once, and the outcome arrives on deleteResult.
                        alertViewModel.deleteAlert(1, reminderUuid);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        alertViewModel.deleteResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                if (success != null && success) {
                    // Other subscribers learn which reminder is gone before this page closes.
                    EventBus.getDefault().post(new DeleteAlertEvent(reminderUuid));
                    finish();
                }
            }
        });

        binding.timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is given alertDetail and edits its date, so it needs the loaded
                // reminder.
                if (alertDetail == null) {
                    return;
                }
                Intent intent = new Intent(EditAlertBirthdayActivity.this, SelectTimeBirthdayActivity.class);
                intent.putExtra("AlertDetailInfo", alertDetail);
                startActivityForResult(intent, 201);
            }
        });

        binding.alertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the current index set.
                final MultiSelectDialog dialog = new MultiSelectDialog(EditAlertBirthdayActivity.this, AlertUtils.advanceLabels, selectedTimeIndexes);
                dialog.setTitle(R.string.alert_time);
                dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // The offsets are rebuilt in table order, not tap order, e.g. picks {4, 1}
                        // give [-86400, -604800].
                        selectedTimeIndexes.clear();
                        selectedTimeIndexes.addAll(dialog.selectedPositions);
                        ArrayList<Integer> result = new ArrayList<>();
                        for (int i = 0; i < AlertUtils.advanceSeconds.size(); i++) {
                            if (selectedTimeIndexes.contains(i)) {
                                result.add(AlertUtils.advanceSeconds.get(i));
                            }
                        }
                        advanceRemindSeconds = result;
                        advanceChanged = true;
                        showAdvance();
                        updateSaveEnable();
                    }
                });
                dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        binding.bindFamilyMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads page 1 with up to 50 families; the list observer below opens the dialog
                // when they arrive.
                familyViewModel.loadFamilyList(1, 50);
            }
        });
        familyViewModel.familyListLiveData.observe(this, new Observer<FamilyListInfo>() {
            @Override
            public void onChanged(FamilyListInfo familyListInfo) {
                if (familyListInfo != null && familyListInfo.items != null && familyListInfo.items.size() > 0) {
                    List<String> familyNameList = new ArrayList<>();
                    // The bound family is preselected; with none, or no match, the first entry is.
                    int selectedPosition = 0;
                    for (int i = 0; i < familyListInfo.items.size(); i++) {
                        FamilyInfo family = familyListInfo.items.get(i);
                        familyNameList.add(family.family_name);
                        if (family.family_uuid == selectedFamilyUuid) {
                            selectedPosition = i;
                        }
                    }
                    final SingleSelectDialog dialog = new SingleSelectDialog(EditAlertBirthdayActivity.this, familyNameList);
                    dialog.selectedPosition = selectedPosition;
                    dialog.setTitle(R.string.select_family);
                    dialog.setPositiveButtonText(R.string.next_step);
                    dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // The family is taken from the list of this emission, and its detail
                            // load then triggers the member dialog.
                            pendingFamily = familyListInfo.items.get(dialog.selectedPosition);
                            familyViewModel.loadFamilyDetail(pendingFamily.family_uuid);
                        }
                    });
                    dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            }
        });
        familyViewModel.familyDetailLiveData.observe(this, new Observer<FamilyDetailInfo>() {
            @Override
            public void onChanged(FamilyDetailInfo familyDetailInfo) {
                if (familyDetailInfo != null && familyDetailInfo.members != null) {
                    // The member dialog lists the pending family's members, with the last member
                    // picked on this page preselected.
                    final FamilyMemberSelectDialog dialog = new FamilyMemberSelectDialog(EditAlertBirthdayActivity.this, familyDetailInfo.members, selectedMember);
                    dialog.setTitle(R.string.select_family_member);
                    dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // The binding changes only when a member is chosen, and the family
                            // uuid comes from pendingFamily.
                            if (dialog.selectedMember != null && pendingFamily != null) {
                                selectedMember = dialog.selectedMember;
                                selectedFamilyUuid = pendingFamily.family_uuid;
                                selectedUserUuid = selectedMember.user_uuid;
                                memberChanged = true;
                                // The shown name is the username when the member uses the original
                                // nickname, otherwise the nickname.
                                showMember(pendingFamily.family_name, selectedMember.use_original_nickname ? selectedMember.username : selectedMember.nickname);
                                updateSaveEnable();
                            }
                        }
                    });
                    dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            }
        });
        binding.deleteFamilyMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unbinding zeroes both uuids and raises memberChanged, so Save sends the zero
                // pair.
                selectedMember = null;
                selectedFamilyUuid = 0;
                selectedUserUuid = 0;
                memberChanged = true;
                showMember("", "");
                updateSaveEnable();
            }
        });
    }
}

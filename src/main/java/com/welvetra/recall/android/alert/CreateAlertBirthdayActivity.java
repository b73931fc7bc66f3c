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

import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityEditAlertBirthdayBinding;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.net.bean.AlertCreateRequest;
import com.welvetra.recall.android.net.bean.AlertDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.view.ConfirmDialog;
import com.welvetra.recall.android.view.MultiSelectDialog;
import com.welvetra.recall.android.view.SingleSelectDialog;
import com.welvetra.recall.android.view.datepick.lunar.LunarNames;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 创建生日提醒界面
 */
public class CreateAlertBirthdayActivity extends BaseActivity {
    public ActivityEditAlertBirthdayBinding binding;
    public Set<Integer> selectedTimeIndexes = new HashSet<>();
    public ArrayList<Integer> advanceRemindSeconds;
    public AlertViewModel alertViewModel;
    public FamilyViewModel familyViewModel;
    public FamilyInfo selectedFamily, pendingFamily;
    public FamilyMemberInfo selectedMember;
    public AlertDetailInfo alertDetail;

    public boolean hasTitle() {
        return !TextUtils.isEmpty(binding.name.getText().toString());
    }

    public void submitAlert() {
        AlertCreateRequest request = new AlertCreateRequest();
        request.reminder = new AlertCreateRequest.Reminder();
        // Type 1 is the reminder type this screen always creates.
        request.reminder.type = 1;
        request.reminder.title = binding.name.getText().toString();
        // The family-member binding is optional. It is sent only when both halves are set, and the
        // delete button clears both together.
        if (selectedFamily != null && selectedMember != null) {
            request.reminder_family_member = new AlertCreateRequest.ReminderFamilyMember();
            request.reminder_family_member.family_uuid = selectedFamily.family_uuid;
            request.reminder_family_member.user_uuid = selectedMember.user_uuid;
        }
        // Without a picked date, no event_time or calendar_type is sent. The create button stays
        // disabled until alertDetail is set, though, so a normal submit always has one.
        if (alertDetail != null) {
            request.reminder.calendar_type = alertDetail.reminder.calendar_type;
            request.reminder.event_time = new AlertCreateRequest.EventTime();
            request.reminder.event_time.year = alertDetail.reminder.event_time.year;
            request.reminder.event_time.month = alertDetail.reminder.event_time.month;
            request.reminder.event_time.day = alertDetail.reminder.event_time.day;
        }
        // This is non-null from onCreate onward, but after the user deselects every option it can
        // be an empty list.
        if (advanceRemindSeconds != null) {
            request.advance_remind_seconds = advanceRemindSeconds;
        }
        alertViewModel.createAlert(request);
    }

    public void handleExit() {
        // Leaves without asking only when the name field is empty. A picked date or family member
        // alone does not prompt.
        if (!hasTitle()) {
            finish();
        } else {
            showExitConfirmDialog();
        }
    }

    public void showExitConfirmDialog() {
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
                CreateAlertBirthdayActivity.this.finish();
            }
        });
        dialog.show();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as the picker being backed out of, keep the
        // previously chosen date.
        if (resultCode == RESULT_OK) {
            if (201 == requestCode) {
                // date picked in SelectTimeBirthdayActivity
                AlertDetailInfo info = data.getParcelableExtra("AlertDetailInfo");
                if (info != null && info.reminder != null && info.reminder.event_time != null) {
                    alertDetail = info;
                    // The create button requires both a non-blank name and a chosen date. The same
                    // rule is applied in the name watcher, so either input can enable it.
                    binding.titleBar.setRightTextEnable(!TextUtils.isEmpty(binding.name.getText().toString().trim()) && alertDetail != null);
                    AlertDetailInfo.EventTime et = info.reminder.event_time;
                    binding.timeHint.setVisibility(View.GONE);
                    // calendar_type 2 is the lunar calendar
                    if (info.reminder.calendar_type == 2
                            && info.reminder.event_time.month - 1 < LunarNames.lunarMonths.length
                            && info.reminder.event_time.day - 1 < LunarNames.lunarDays.length) {
                        // Month and day are 1-based, so month 1 maps to lunarMonths[0]. The bounds
                        // checks above only guard the upper end, and the year prefix is omitted
                        // when year is 0. For example, year 2000, month 1, day 1 shows "2000年"
                        // followed by the first month and day names.
                        binding.date.setText((et.year != 0 ? et.year + "年" : "") + LunarNames.lunarMonths[info.reminder.event_time.month - 1] + LunarNames.lunarDays[info.reminder.event_time.day - 1]);
                    } else {
                        // Solar dates, and lunar dates that fail the bounds checks, are shown
                        // numerically. For example, year 0, month 3, day 5 gives "3月5日".
                        binding.date.setText((et.year != 0 ? et.year + "年" : "") + et.month + "月" + et.day + "日");
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_alert_birthday);
        binding.setLifecycleOwner(this);
        alertViewModel = new ViewModelProvider(this).get(AlertViewModel.class);
        binding.setAlertViewModel(alertViewModel);
        familyViewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setFamilyViewModel(familyViewModel);
        binding.titleBar.setTitle(R.string.create_birthday_alert);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleExit();
            }
        });
        binding.titleBar.setRightText(R.string.create2);
        binding.titleBar.setRightTextEnable(false);
        binding.titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAlert();
            }
        });
        // This screen only creates alerts, so the delete action is hidden.
        binding.deleteAlert.setVisibility(View.GONE);
        binding.name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The title check trims here, while hasTitle does not. A name of only spaces keeps
                // the button disabled but still triggers the exit confirmation.
                binding.titleBar.setRightTextEnable(!TextUtils.isEmpty(binding.name.getText().toString().trim()) && alertDetail != null);
            }
        });
        binding.bindFamilyMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests page 1 with up to 50 families. The selection dialog opens from the
                // LiveData observer, not from here.
                familyViewModel.loadFamilyList(1, 50);
            }
        });
        familyViewModel.familyListLiveData.observe(this, new Observer<FamilyListInfo>() {
            @Override
            public void onChanged(FamilyListInfo familyListInfo) {
                // An empty or missing family list shows no dialog, so the click appears to do
                // nothing.
                if (familyListInfo != null && familyListInfo.items != null && familyListInfo.items.size() > 0) {
                    List<String> familyNameList = new ArrayList<>();
                    int selectedPosition = 0;
                    int i = 0;
                    for (FamilyInfo family : familyListInfo.items) {
                        familyNameList.add(family.family_name);
                        // Compares family_uuid with ==, so this is only a value comparison if the
                        // field is a primitive. Position 0 is the fallback when the current family
                        // is absent from this page.
                        if (selectedFamily != null && selectedFamily.family_uuid == family.family_uuid) {
                            selectedPosition = i;
                        }
                        i++;
                    }
                    final SingleSelectDialog dialog = new SingleSelectDialog(CreateAlertBirthdayActivity.this, familyNameList);
                    dialog.selectedPosition = selectedPosition;
                    dialog.setTitle(R.string.select_family);
                    dialog.setPositiveButtonText(R.string.next_step);
                    dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // The family is only held as pending until a member is confirmed.
                            // Cancelling the member dialog leaves selectedFamily and
                            // selectedMember unchanged.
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
                LogUtils.log("EditAlertBirthdayActivity onChanged familyDetailInfo=" + familyDetailInfo);
                // A null member list shows no dialog.
                if (familyDetailInfo != null && familyDetailInfo.members != null) {
                    final FamilyMemberSelectDialog dialog = new FamilyMemberSelectDialog(CreateAlertBirthdayActivity.this, familyDetailInfo.members, selectedMember);
                    dialog.setTitle(R.string.select_family_member);
                    dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            selectedMember = dialog.selectedMember;
                            // Family and member are committed together, so the request never pairs
                            // a member with a family it was not picked from.
                            selectedFamily = pendingFamily;
                            if (selectedMember != null && selectedFamily != null) {
                                binding.familyMemberLayout.setVisibility(View.VISIBLE);
                                binding.bindFamilyMemberTip.setVisibility(View.GONE);
                                // The member label follows use_original_nickname, choosing
                                // username when it is true and nickname otherwise.
                                binding.familyMember.setText(selectedFamily.family_name + "-" + (selectedMember.use_original_nickname ? selectedMember.username : selectedMember.nickname));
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
                binding.familyMemberLayout.setVisibility(View.GONE);
                binding.bindFamilyMemberTip.setVisibility(View.VISIBLE);
                selectedFamily = null;
                selectedMember = null;
            }
        });
        binding.timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateAlertBirthdayActivity.this, SelectTimeBirthdayActivity.class);
                // The current selection is passed along so the picker opens on it. The first time
                // this is null.
                intent.putExtra("AlertDetailInfo", alertDetail);
                // 201 is the request code matched in onActivityResult.
                startActivityForResult(intent, 201);
            }
        });
        //default selected advance reminder times
        int[] defaultSel = new int[]{1, 2, 4, 5};
        advanceRemindSeconds = new ArrayList<>();
        StringBuilder content = new StringBuilder();
        for (int index : defaultSel) {
            selectedTimeIndexes.add(index);
            // Default indexes 1, 2, 4 and 5 must exist in both advanceSeconds and advanceLabels,
            // or get() throws.
            advanceRemindSeconds.add(AlertUtils.advanceSeconds.get(index));
            content.append(AlertUtils.advanceLabels.get(index));
            content.append("，");
        }
        // Removes the trailing "，" left by the loop. The default list has four entries, so the
        // builder is never empty here; an empty default list would make this index -1 and throw.
        content.deleteCharAt(content.length() - 1);
        binding.alert.setText(content.toString());
        binding.alertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MultiSelectDialog dialog = new MultiSelectDialog(CreateAlertBirthdayActivity.this, AlertUtils.advanceLabels, selectedTimeIndexes);
                dialog.setTitle(R.string.alert_time);
                dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        selectedTimeIndexes.clear();
                        // Replaces the set in place rather than reassigning it, because the same
                        // set instance is handed to each new MultiSelectDialog.
                        selectedTimeIndexes.addAll(dialog.selectedPositions);
                        StringBuilder content = new StringBuilder();
                        ArrayList<Integer> result = new ArrayList<>();
                        // Walking indexes in ascending order keeps labels and seconds in list
                        // order whatever order the dialog returned them in. This relies on
                        // advanceLabels and advanceSeconds being parallel lists of equal length.
                        for (int i = 0; i < AlertUtils.advanceLabels.size(); i++) {
                            if (selectedTimeIndexes.contains(i)) {
                                content.append(AlertUtils.advanceLabels.get(i));
                                content.append("，");
                                result.add(AlertUtils.advanceSeconds.get(i));
                            }
                        }
                        // With nothing picked, the label keeps its previous text, yet
                        // advanceRemindSeconds still becomes an empty list below. The screen and
                        // the request can then disagree.
                        if (content.length() > 0) {
                            content.deleteCharAt(content.length() - 1);
                            binding.alert.setText(content.toString());
                        }
                        advanceRemindSeconds = result;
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
        alertViewModel.createdUuid.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                // Throws on a null Long, because unboxing happens before the comparison. Only a
                // positive uuid counts as a successful create and closes the screen.
                if (aLong > 0) {
                    finish();
                }
            }
        });
    }


}

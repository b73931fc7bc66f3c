/*
 * Shows a paged list of the user's reminders in four filter tabs: all, birthday, to-do and
 * finished. switchTab and loadAlerts map the current tab to a type and status pair and ask
 * AlertViewModel for one page at a time, keyed by cursorUuid. The alertList observer merges each
 * page into the shared reminders list and lookup maps, and the adapter reads those same fields
 * when it draws each row. Ticking a to-do's checkbox sends a status change, and the statusDetail
 * observer then removes that row. EventBus events from other screens trigger a fresh reload or
 * remove one row.
 */
package com.welvetra.recall.android.alert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.aide.AideChatActivity;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityAllAlertListBinding;
import com.welvetra.recall.android.net.bean.Address;
import com.welvetra.recall.android.net.bean.AlertDetailInfo;
import com.welvetra.recall.android.net.bean.AlertListInfo;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.view.adapter.CommonAdapter;
import com.welvetra.recall.android.view.adapter.CommonViewHolder;
import com.welvetra.recall.android.view.datepick.lunar.LunarNames;
import com.welvetra.recall.android.view.pullrefresh.RefreshCallback;

import app.payload.DeleteAlertEvent;
import event.AlertListChangedEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllAlertListActivity extends BaseActivity {

    public ActivityAllAlertListBinding binding;
    public AlertViewModel viewModel;
    /**
     * Display titles in tab order. A tab index is valid only if it is below this list's size, so
     * the order here must match the index branches in loadAlerts.
     */
    public ArrayList<String> tabTitles = new ArrayList<>();
    private int tabIndex = 0;
    /**
     * Paging cursor. -1 means the next response is a first page and replaces the list; any other
     * value is the reminder_uuid of the last row loaded, and the next page continues after it.
     */
    public long cursorUuid = -1;
    private MyAdapter adapter;
    /**
     * Rows shown by the adapter. The adapter is built on this same list instance, so changes here
     * appear once notifyDataSetChanged is called.
     */
    public ArrayList<AlertListInfo.Reminder> reminders = new ArrayList();
    /**
     * Families and users from every response, keyed by uuid. Nothing in this class clears them, so
     * rows from earlier pages can still look up their family and creator.
     */
    public HashMap<Long, AlertListInfo.Family> familyMap = new HashMap<>();
    public HashMap<Long, AlertListInfo.User> userMap = new HashMap<>();
    /**
     * Whether the last checkbox tap marked a reminder as finished. The statusDetail observer reads
     * it to pick its toast.
     */
    public boolean checkedFinished;
    /**
     * Derived in loadAlerts from tabIndex. alertStatus 2 means the finished tab, which dims rows,
     * pre-checks boxes and never shows the empty placeholder.
     */
    public int alertType = 0;
    public int alertStatus = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_all_alert_list);
        binding.setLifecycleOwner(this);
        viewModel = new ViewModelProvider(this).get(AlertViewModel.class);
        binding.setViewModel(viewModel);

        tabTitles.add(getString(R.string.all_alert));
        tabTitles.add(getString(R.string.birthday_alert));
        tabTitles.add(getString(R.string.todo_alert));
        tabTitles.add(getString(R.string.finished_alert));
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MyAdapter(this, reminders);
        adapter.setLoadMoreEnabled(true);
        adapter.setTotalCount(10);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(adapter);
        // Adds 8dp of spacing around rows. Only the first row gets a top inset; every row gets a
        // bottom inset, so there is 8dp between rows instead of 16dp.
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int spacing = DensityUtils.dp2px(8);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
                outRect.left = spacing;
                outRect.right = spacing;
            }
        });
        binding.pullRefreshView.setRefreshCallback(new RefreshCallback() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the cursor so the next response replaces the list instead
                // of being appended to it.
                cursorUuid = -1;
                loadAlerts();
            }
        });
        adapter.setLoadMoreListener(new CommonAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogUtils.debug("AllAlertListActivity  onLoadMore");
                loadAlerts();
            }
        });
        binding.titlePopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        binding.createBirthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AllAlertListActivity.this, CreateAlertBirthdayActivity.class);
                startActivity(intent);
            }
        });
        binding.createTodoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AllAlertListActivity.this, CreateAlertTodoActivity.class);
                startActivity(intent);
            }
        });
        viewModel.alertList.observe(this, new Observer<AlertListInfo>() {
            @Override
            public void onChanged(AlertListInfo info) {
                binding.pullRefreshView.finishRefresh();
                adapter.setLoadMoreIdle();
                // A first page (cursor -1) replaces the list. Later pages are appended.
                if (cursorUuid == -1) {
                    reminders.clear();
                }
                if (info != null) {
                    if (info.families != null && info.families.size() > 0) {
                        for (AlertListInfo.Family family : info.families) {
                            if (family != null) {
                                familyMap.put(family.family_uuid, family);
                            }
                        }
                    }
                    if (info.users != null && info.users.size() > 0) {
                        for (AlertListInfo.User user : info.users) {
                            if (user != null) {
                                userMap.put(user.user_uuid, user);
                            }
                        }
                    }
                    if (info.reminders != null && info.reminders.size() > 0) {
                        reminders.addAll(info.reminders);
                        // Advances the cursor to the last reminder of this page. For example, a
                        // page ending with reminder_uuid 57 makes the next load-more request ask
                        // for rows after 57.
                        cursorUuid = info.reminders.get(info.reminders.size() - 1).reminder_uuid;
                    } else {
                        // An empty page means there is nothing more to load, so the footer is
                        // hidden.
                        adapter.hideLoadMoreFooter();
                    }
                } else {
                    // A null response on a first page just hides the footer. On a later page it
                    // shows the load-more failure state.
                    if (cursorUuid == -1) {
                        adapter.hideLoadMoreFooter();
                    } else {
                        adapter.showLoadMoreFailed();
                    }
                }
                adapter.notifyDataSetChanged();
                // The empty placeholder appears only on the unfinished tabs when no rows are left.
                if (alertStatus != 2 && reminders.size() == 0) {
                    binding.noAlertLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.noAlertLayout.setVisibility(View.GONE);
                }
            }
        });
        // Clears the text so the three appends below form the whole message: plain text, a
        // clickable middle part, and plain text again.
        binding.notAlertTip2.setText(null);
        binding.notAlertTip2.append(getString(R.string.not_alert_tip2_0));
        String text = getString(R.string.not_alert_tip2_1);
        SpannableString ss = new SpannableString(text);
        // The span covers the whole middle string. Tapping it opens the assistant chat, and it is
        // drawn in orange with no underline.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AllAlertListActivity.this, AideChatActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.orange1));
                ds.setUnderlineText(false);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.notAlertTip2.append(ss);
        binding.notAlertTip2.append(getString(R.string.not_alert_tip2_2));
        binding.notAlertTip2.setHighlightColor(getResources().getColor(R.color.orange_30)); // 设置点击后的高亮色
        // ClickableSpan only gets taps when the TextView uses a link movement method.
        binding.notAlertTip2.setMovementMethod(LinkMovementMethod.getInstance());
        // Runs after a status change succeeds. It removes the reminder whose uuid matches the
        // changed one and shows a toast based on the checkbox state.
        viewModel.statusDetail.observe(this, new Observer<AlertDetailInfo>() {
            @Override
            public void onChanged(AlertDetailInfo detailInfo) {
                for (int i = 0; i < reminders.size(); i++) {
                    if (reminders.get(i).reminder_uuid == detailInfo.set_status_reminder_uuid) {
                        reminders.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                if (checkedFinished) {
                    ToastUtils.show(R.string.finished_alert);
                } else {
                    ToastUtils.show(R.string.operation_success);
                }
                // On the unfinished tabs (status 1), switchTab reloads the current tab from its
                // first page.
                if (alertStatus == 1) {
                    switchTab(tabIndex);
                }
            }
        });
        switchTab(0);
        // Registered last, so events only arrive once the views, adapter and observers are set up.
        // It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Another screen changed the reminders. This reloads the current tab from its first page, and
     * MAIN mode delivers the event on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAllAlertEvent(AlertListChangedEvent event) {
        cursorUuid = -1;
        loadAlerts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAlertEvent(DeleteAlertEvent event) {
        // Removes the deleted reminder by uuid. The loop breaks right after remove, because
        // continuing an enhanced for loop over an ArrayList after changing it would throw
        // ConcurrentModificationException.
        for (AlertListInfo.Reminder reminder : reminders) {
            if (reminder.reminder_uuid == event.reminderUuid) {
                reminders.remove(reminder);
                adapter.notifyDataSetChanged();
                // Same placeholder rule as the alertList observer: hidden on the finished tab or
                // while rows remain.
                if (alertStatus == 2 || reminders.size() > 0) {
                    binding.noAlertLayout.setVisibility(View.GONE);
                } else {
                    binding.noAlertLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps tabIndex to a request filter. Tabs 0 to 2 ask for status 1 with type 0, 1 or 2; tab 3
     * asks for type 0 with status 2. Any other index falls back to type 0, status 1. The current
     * cursorUuid is passed as-is, so callers reset it to -1 first when they want a first page.
     */
    public void loadAlerts() {
        if (tabIndex == 0) {
            alertType = 0;
            alertStatus = 1;
        } else if (tabIndex == 1) {
            alertType = 1;
            alertStatus = 1;
        } else if (tabIndex == 2) {
            alertType = 2;
            alertStatus = 1;
        } else if (tabIndex == 3) {
            alertType = 0;
            alertStatus = 2;
        } else {
            alertType = 0;
            alertStatus = 1;
        }
        viewModel.loadAlertList(alertType, alertStatus, cursorUuid);
    }

    /**
     * Positions at or beyond the number of titles are ignored. A valid switch updates the title,
     * resets the cursor and loads the first page.
     */
    public void switchTab(int pos) {
        LogUtils.debug("switchPos  pos=" + pos);
        if (pos < tabTitles.size()) {
            tabIndex = pos;
            binding.tvTitle.setText(tabTitles.get(pos));
            cursorUuid = -1;
            loadAlerts();
        }
    }

    /**
     * Inner class so rows can read the activity's alertStatus, lookup maps and viewModel, and
     * start activities directly.
     */
    public class MyAdapter extends CommonAdapter<AlertListInfo.Reminder> {
        public MyAdapter(Context context, List<AlertListInfo.Reminder> data) {
            super(context, data);
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder commonViewHolder, final int position) {
            // Finished-tab rows are drawn at half opacity.
            commonViewHolder.itemView.setAlpha(alertStatus == 2 ? 0.5f : 1);
            final Context context = commonViewHolder.itemView.getContext();
            final TextView title = (TextView) commonViewHolder.getView(R.id.title);
            final TextView time = (TextView) commonViewHolder.getView(R.id.time);
            final TextView type = (TextView) commonViewHolder.getView(R.id.type);
            final TextView remark = (TextView) commonViewHolder.getView(R.id.remark);
            final TextView location = (TextView) commonViewHolder.getView(R.id.location);
            final View remarkLayout = commonViewHolder.getView(R.id.remark_layout);
            final View timeLayout = commonViewHolder.getView(R.id.time_layout);
            final View locationLayout = commonViewHolder.getView(R.id.location_layout);
            final CheckBox checkBox = (CheckBox) commonViewHolder.getView(R.id.checkbox);
            final ImageView alertIcon = (ImageView) commonViewHolder.getView(R.id.alert_icon);
            final View familyLayout = commonViewHolder.getView(R.id.family_layout);
            final TextView familyName = (TextView) commonViewHolder.getView(R.id.family_name);
            final TextView creatorName = (TextView) commonViewHolder.getView(R.id.creator_name);
            final AlertListInfo.Reminder reminder = data.get(position);
            // Views are recycled, so every optional part is hidden first and then shown again only
            // when this reminder needs it. Without this, a row could keep a remark, location or
            // family label from an earlier reminder.
            remarkLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            alertIcon.setVisibility(View.GONE);
            familyLayout.setVisibility(View.GONE);
            creatorName.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            title.setText(reminder.title);
            checkBox.setVisibility(View.GONE);
            // On the finished tab the box starts checked. Unticking it sends status 1, and ticking
            // it sends status 2.
            checkBox.setChecked(alertStatus == 2);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewModel.updateAlertStatus(reminder.reminder_uuid, checkBox.isChecked() ? 2L : 1L);
                    // Saved so the statusDetail observer can tell a finish from an un-finish when
                    // it picks its toast.
                    checkedFinished = checkBox.isChecked();
                    LogUtils.debug("checkbox  checkbox.isChecked()=" + checkBox.isChecked());
                }
            });
            // Reminders whose time has already passed get a red time text and the red icon.
            if (reminder.reminder_time < System.currentTimeMillis()) {
                time.setTextColor(context.getResources().getColor(R.color.red2));
                alertIcon.setImageResource(R.drawable.alert_icon2_red);
            } else {
                time.setTextColor(context.getResources().getColor(R.color.grey34));
                alertIcon.setImageResource(R.drawable.alert_icon2);
            }
            // itemCalendar is set to the reminder time and calendar to now. Comparing their years
            // picks the shorter date format for reminders in the current year.
            Calendar itemCalendar = Calendar.getInstance();
            itemCalendar.setTimeInMillis(reminder.reminder_time);
            Calendar calendar = Calendar.getInstance();
            // Birthday rows always show the time, never show the checkbox, and open the birthday
            // editor when tapped.
            if (reminder.type == 1) {
                type.setText(R.string.birthday);
                checkBox.setVisibility(View.GONE);
                String dateTimeStr = null;
                if (calendar.get(Calendar.YEAR) == itemCalendar.get(Calendar.YEAR)) {
                    dateTimeStr = DateUtils.CN_MONTH_DAY.format(reminder.reminder_time);
                } else {
                    dateTimeStr = DateUtils.CN_DATE_FORMAT_LOCALE_FREE.format(reminder.reminder_time);
                }
                timeLayout.setVisibility(View.VISIBLE);
                // For lunar birthdays (calendar_type 2), the 1-based event month and day index the
                // lunar name tables. For example, month 3 and day 15 use MONTH_NAMES[2] and
                // DAY_NAMES[14], and the lunar text is added in parentheses after the date.
                // Out-of-range values fall back to the plain date.
                if (reminder.calendar_type == 2 && reminder.event_time != null && (reminder.event_time.month - 1) < LunarNames.MONTH_NAMES.length && (reminder.event_time.day - 1) < LunarNames.DAY_NAMES.length) {
                    time.setText(dateTimeStr + "（农历：" + LunarNames.MONTH_NAMES[reminder.event_time.month - 1] + LunarNames.DAY_NAMES[reminder.event_time.day - 1] + "）");
                } else {
                    time.setText(dateTimeStr);
                }
                commonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AllAlertListActivity.this, EditAlertBirthdayActivity.class);
                        intent.putExtra("reminder_uuid", reminder.reminder_uuid);
                        startActivity(intent);
                    }
                });
            } else if (reminder.type == 2) {
                type.setText(R.string.todo);
                // To-do rows show the checkbox, plus a remark and location when they are present.
                checkBox.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(reminder.remark)) {
                    remarkLayout.setVisibility(View.VISIBLE);
                    remark.setText(reminder.remark);
                }
                if (reminder.address != null && reminder.address.aoi != null) {
                    locationLayout.setVisibility(View.VISIBLE);
                    location.setText(reminder.address.aoi.name);
                }
                // The time line is shown only when a positive reminder time is set.
                if (reminder.reminder_time > 0) {
                    timeLayout.setVisibility(View.VISIBLE);
                    StringBuilder timeBuilder = new StringBuilder();
                    if (calendar.get(Calendar.YEAR) == itemCalendar.get(Calendar.YEAR)) {
                        timeBuilder.append(DateUtils.CN_SHORT_DATE_TIME_FORMAT.format(reminder.reminder_time));
                    } else {
                        timeBuilder.append(DateUtils.CN_DATE_TIME_FORMAT.format(reminder.reminder_time));
                    }
                    // When there is a non-empty list of advance reminders, the icon is hidden if
                    // the list contains 1 and shown otherwise. With no list, it stays hidden.
                    if (reminder.advance_remind_seconds != null && reminder.advance_remind_seconds.size() > 0) {
                        if (reminder.advance_remind_seconds.contains(1)) {
                            alertIcon.setVisibility(View.GONE);
                        } else {
                            alertIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    String repeatOption = null;
                    // repetition_frequency is 1-based into AlertUtils.repeatOptions. For example, 1 gives repeatOptions[0].
                    // A value of 0 or one past the end gives no repeat label.
                    if (reminder.repetition_frequency > 0 && (reminder.repetition_frequency - 1) < AlertUtils.repeatOptions.length) {
                        repeatOption = AlertUtils.repeatOptions[reminder.repetition_frequency - 1];
                    }
                    if (!TextUtils.isEmpty(repeatOption)) {
                        timeBuilder.append("  ");
                        timeBuilder.append(repeatOption);
                    }
                    time.setText(timeBuilder.toString());
                }
                if (reminder.reminder_family_members != null && reminder.reminder_family_members.size() > 0) {
                    // Only the first family member entry is used. Its family_uuid and the
                    // reminder's user are looked up in the maps built from earlier responses.
                    AlertListInfo.ReminderFamilyMember familyMember = reminder.reminder_family_members.get(0);
                    if (familyMember != null) {
                        AlertListInfo.Family family = familyMap.get(familyMember.family_uuid);
                        AlertListInfo.User user = userMap.get(reminder.user);
                        if (family != null && !TextUtils.isEmpty(family.family_name)) {
                            familyLayout.setVisibility(View.VISIBLE);
                            familyName.setText(family.family_name);
                            // The creator label is shown only when the family name is also shown.
                            if (user != null) {
                                creatorName.setVisibility(View.VISIBLE);
                                creatorName.setText(getString(R.string.alert_creator, user.nickname));
                            }
                        }
                    }
                }
                commonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AllAlertListActivity.this, EditAlertTodoActivity.class);
                        intent.putExtra("reminder_uuid", reminder.reminder_uuid);
                        startActivity(intent);
                    }
                });
            } else {
                // Rows of any other type show only their title, and tapping them opens the to-do
                // editor.
                commonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AllAlertListActivity.this, EditAlertTodoActivity.class);
                        intent.putExtra("reminder_uuid", reminder.reminder_uuid);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public CommonViewHolder createItemViewHolder(ViewGroup viewGroup, int itemType) {
            // The row is inflated without attaching it to the parent, because RecyclerView
            // attaches it itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.alert_item, viewGroup, false);
            return CommonViewHolder.createHolder(viewGroup.getContext(), view);
        }
    }

}

/*
 * Renders a chat message card for a single to-do reminder. bindViewHolder first hides every
 * optional section. It then reveals remark, location, time and shared-family sections only when
 * reminder carries data for them. The time line combines a date, a zero-padded clock time and an
 * optional repeat label. For a shared family not yet notified, a button opens a confirmation
 * dialog; confirming calls the notify endpoint off the main thread and, on success, updates both
 * the reminder object and the visible views. An edit button opens the to-do editor by reminder
 * uuid, and a deleted reminder hides the operation area.
 */
package com.welvetra.recall.android.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.alert.AlertUtils;
import com.welvetra.recall.android.alert.EditAlertTodoActivity;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.AlertNetApi;
import com.welvetra.recall.android.net.bean.AideChatResult;
import com.welvetra.recall.android.utils.AsyncExecutors;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.ConfirmDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AlertTodoCard extends BaseMsgLeftCard {
    /**
     * The reminder shown. When it is null, bindViewHolder stops right after hiding the optional
     * sections.
     */
    public AideChatResult.ReminderInfo reminder;

    @Override
    public int getViewType() {
        return CardFactory.TYPE_ALERT_TODO;
    }

    /**
     * Called by CardFactory for TYPE_ALERT_TODO. The inflated view is not attached here; the
     * RecyclerView attaches it.
     */
    public static RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_msg_alert_todo_left, parent, false);
        return new TodoViewHolder(view);
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.bindViewHolder(holder, position);

        // Returns early on a foreign holder. The avatar and name have already been set by the base
        // class.
        if (!(holder instanceof TodoViewHolder)) {
            return;
        }
        TodoViewHolder itemHolder = (TodoViewHolder) holder;
        final Context context = itemHolder.itemView.getContext();

        // Holders are reused across cards, so each optional section is hidden first. The checks
        // below turn back on only the sections this reminder needs; without this reset, sections
        // from an earlier binding would stay visible.
        itemHolder.getRemarkLayout().setVisibility(View.GONE);
        itemHolder.getLocationLayout().setVisibility(View.GONE);
        itemHolder.getTimeLayout().setVisibility(View.GONE);
        itemHolder.getAlertIcon().setVisibility(View.GONE);
        itemHolder.getFamilyLayout().setVisibility(View.GONE);
        itemHolder.getDefaultFamily().setVisibility(View.GONE);
        itemHolder.getNotifyFamily().setVisibility(View.GONE);
        itemHolder.getNotifyYet().setVisibility(View.GONE);
        itemHolder.getNotifyFamilyDivide().setVisibility(View.GONE);

        if (reminder == null) {
            return;
        }
        itemHolder.getTitle().setText(reminder.title);

        // The remark section appears only when the remark is non-empty.
        if (!TextUtils.isEmpty(reminder.remark)) {
            itemHolder.getRemarkLayout().setVisibility(View.VISIBLE);
            itemHolder.getRemark().setText(reminder.remark);

        }

        // place
        if (reminder.address != null && reminder.address.aoi != null && !TextUtils.isEmpty(reminder.address.aoi.name)) {
            // Address, aoi and name are each checked because any of them may be absent. The
            // location is shown only when all three are present.
            itemHolder.getLocationLayout().setVisibility(View.VISIBLE);
            itemHolder.getLocation().setText(reminder.address.aoi.name);
        }

        // time
        if (reminder.event_time != null) {
            // The time section is shown whenever event_time is present, even if some of its fields
            // are zero.
            itemHolder.getTimeLayout().setVisibility(View.VISIBLE);

            // The current calendar is used only to compare years, so a date in the current year
            // omits its year.
            Calendar calendar = Calendar.getInstance();

            StringBuilder sb = new StringBuilder();
            // Example: in the current year, with month 3, day 7, hour 9 and minute 5, the text
            // becomes "3" + month string + "7" + day string + " 09:05". A month or day that is not
            // positive is omitted, but the hour and minute are always shown.
            if (reminder.event_time.year > 0 && calendar.get(Calendar.YEAR) != reminder.event_time.year) {
                sb.append(reminder.event_time.year)
                        .append(context.getResources().getString(R.string.year));
            }
            if (reminder.event_time.month > 0) {
                sb.append(reminder.event_time.month)
                        .append(context.getResources().getString(R.string.month));
            }
            if (reminder.event_time.day > 0) {
                sb.append(reminder.event_time.day)
                        .append(context.getResources().getString(R.string.day));
            }
            sb.append(" ");
            // The format pads to at least two integer digits, so 9 becomes "09". It follows the
            // default locale.
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMinimumIntegerDigits(2);
            sb.append(numberFormat.format(reminder.event_time.hour) + ":" + numberFormat.format(reminder.event_time.minute));

            // The alert icon stays hidden (from the reset above) when the list is null or empty.
            // It is hidden when the list contains the value 1 and shown otherwise.
            if (reminder.advance_remind_seconds != null && reminder.advance_remind_seconds.size() > 0) {
                if (reminder.advance_remind_seconds.contains(1)) {
                    itemHolder.getAlertIcon().setVisibility(View.GONE);
                } else {
                    itemHolder.getAlertIcon().setVisibility(View.VISIBLE);
                }
            }

            String repeatDescription = null;
            // repetition_frequency is a 1-based index into AlertUtils.repeatOptions. Zero, a
            // negative value or one past the end gives no repeat label. For example, frequency 2
            // reads repeatOptions[1], which is appended after two spaces.
            if (reminder.repetition_frequency > 0
                    && (reminder.repetition_frequency -1) < AlertUtils.repeatOptions.length) {
                repeatDescription = AlertUtils.repeatOptions[reminder.repetition_frequency -1];
            }
            if (!TextUtils.isEmpty(repeatDescription)) {
                sb.append("  ").append(repeatDescription);
            }

            itemHolder.getTime().setText(sb.toString());
        }

        // family
        if (reminder.shared_family != null && !TextUtils.isEmpty(reminder.shared_family.family_name)) {
            // The family section needs a shared family with a non-empty name; its divider is shown
            // along with it.
            itemHolder.getFamilyLayout().setVisibility(View.VISIBLE);
            itemHolder.getNotifyFamilyDivide().setVisibility(View.VISIBLE);
            itemHolder.getFamilyName().setText(reminder.shared_family.family_name);
            // The default-family marker follows as_default.
            itemHolder.getDefaultFamily().setVisibility(reminder.shared_family.as_default ? View.VISIBLE : View.GONE);
            // An already-notified family shows the notified label. Otherwise the notify button is
            // shown and given a listener.
            if (reminder.shared_family.notify_yet) {
                itemHolder.getNotifyFamily().setVisibility(View.GONE);
                itemHolder.getNotifyYet().setVisibility(View.VISIBLE);
            } else {
                itemHolder.getNotifyFamily().setVisibility(View.VISIBLE);
                itemHolder.getNotifyYet().setVisibility(View.GONE);
                itemHolder.getNotifyFamily().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog needs an activity, so the tap is ignored if none is current.
                        Activity activity = ContextHolder.getCurrentActivity();
                        if (activity == null) {
                            return;
                        }
                        ConfirmDialog dialog = new ConfirmDialog(activity);
                        dialog.setTitle(R.string.notify_family_share);
                        dialog.setNegativeText(R.string.cancel);
                        dialog.setPositiveText(R.string.notify);
                        dialog.setMessage(R.string.send_family_notice);

                        // Cancelling only closes the dialog; no request is sent.
                        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes before the request starts. The request runs on
                                // the AsyncExecutors executor, and its result arrives on the main
                                // thread, so the callbacks can touch views directly.
                                dialog.dismiss();
                                NetManager.getInstance().createService(AlertNetApi.class)
                                        .notifyFamily(reminder.reminder_uuid, UserManager.getInstance().getUserUuid(), 1L)
                                        .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(response -> {
                                            // Success needs a non-null response, a result_code
                                            // exactly equal to "success", and data set to true.
                                            // Anything else shows the failure toast.
                                            if (response != null
                                                    && "success".equals(response.result_code)
                                                    && response.data) {
                                                // Setting the flag on the reminder object makes a
                                                // later rebind of this card show the notified state.
                                                // AlertUtils.markFamilyNotifyYet is also given the
                                                // uuid.
                                                reminder.shared_family.notify_yet = true;
                                                itemHolder.getNotifyFamily().setVisibility(View.GONE);
                                                itemHolder.getNotifyYet().setVisibility(View.VISIBLE);
                                                AlertUtils.markFamilyNotifyYet(reminder.reminder_uuid);

                                                // On success, an analytics event is reported with
                                                // the current user's uuid.
                                                Map<String, Object> params = new HashMap<>();
                                                params.put("user_uuid", UserManager.getInstance().getUserUuid());
                                                Analytics.reportEvent("create_todo_notice", params);
                                            } else {
                                                ToastUtils.showLongToastRes(R.string.operation_fail);
                                            }
                                        }, e -> {
                                            // A request error shows a different toast from a
                                            // non-success response, and the error is logged.
                                            ToastUtils.showLongToastRes(R.string.operation_fail_tip);
                                            LogUtils.error(e);
                                        });
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }

        // edit
        itemHolder.getEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit listener is set on every bind and reads reminder at click time. It does
                // nothing if there is no current activity.
                if (ContextHolder.getCurrentActivity() == null) {
                    return;
                }
                Intent intent = new Intent(ContextHolder.getCurrentActivity(), EditAlertTodoActivity.class);
                intent.putExtra("reminder_uuid", reminder.reminder_uuid);
                ContextHolder.getCurrentActivity().startActivity(intent);
            }
        });
        // The deleted flag swaps the whole operation area for the deleted label. Both views are
        // set on each bind because a reused holder may still be showing the other state.
        if (this.reminder.deleted) {
            itemHolder.getOperateLayout().setVisibility(View.GONE);
            itemHolder.getDeleted().setVisibility(View.VISIBLE);
        } else {
            itemHolder.getOperateLayout().setVisibility(View.VISIBLE);
            itemHolder.getDeleted().setVisibility(View.GONE);
        }
    }

    /**
     * Holder that looks up every view once at construction, so each bind only changes text and
     * visibility on the cached references.
     */
    public static class TodoViewHolder extends BaseMsgLeftViewHolder {
        private TextView title;
        private TextView remark;
        private TextView time;
        private ImageView alertIcon;
        private TextView location;
        private TextView edit;
        private View remarkLayout;
        private View locationLayout;
        private View timeLayout;
        private TextView deleted;
        private TextView familyName;
        private ImageView defaultFamily;
        private View familyLayout;
        private TextView notifyFamily;
        private TextView notifyYet;
        private View notifyFamilyDivide;
        private View operateLayout;

        public TodoViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.todo_name);
            remark = itemView.findViewById(R.id.remark);
            time = itemView.findViewById(R.id.time);
            alertIcon = itemView.findViewById(R.id.alert_icon);
            location = itemView.findViewById(R.id.location);
            edit = itemView.findViewById(R.id.edit);
            remarkLayout = itemView.findViewById(R.id.remark_layout);
            locationLayout = itemView.findViewById(R.id.location_layout);
            timeLayout = itemView.findViewById(R.id.time_layout);
            deleted = itemView.findViewById(R.id.deleted);
            familyName = itemView.findViewById(R.id.family_name);
            defaultFamily = itemView.findViewById(R.id.default_family);
            familyLayout = itemView.findViewById(R.id.family_layout);
            notifyFamily = itemView.findViewById(R.id.notify_family);
            notifyYet = itemView.findViewById(R.id.notify_yet);
            notifyFamilyDivide = itemView.findViewById(R.id.notify_family_divide);
            operateLayout = itemView.findViewById(R.id.operate_layout);
        }

        public View getRemarkLayout() {
            return remarkLayout;
        }

        public View getLocationLayout() {
            return locationLayout;
        }

        public TextView getRemark() {
            return remark;
        }

        public TextView getLocation() {
            return location;
        }

        public TextView getTime() {
            return time;
        }

        public TextView getFamilyName() {
            return familyName;
        }

        public TextView getEdit() {
            return edit;
        }

        public View getOperateLayout() {
            return operateLayout;
        }

        public TextView getDeleted() {
            return deleted;
        }

        public View getTimeLayout() {
            return timeLayout;
        }

        public ImageView getAlertIcon() {
            return alertIcon;
        }

        public View getFamilyLayout() {
            return familyLayout;
        }

        public ImageView getDefaultFamily() {
            return defaultFamily;
        }

        public TextView getNotifyFamily() {
            return notifyFamily;
        }

        public TextView getNotifyYet() {
            return notifyYet;
        }

        public View getNotifyFamilyDivide() {
            return notifyFamilyDivide;
        }

        public TextView getTitle() {
            return title;
        }
    }
}

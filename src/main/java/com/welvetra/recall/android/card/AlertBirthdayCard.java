/*
 * Renders a chat message card that lists one or more birthday reminders. createViewHolder inflates
 * the outer card and caches its row container. bindViewHolder first lets the base class fill the
 * avatar and name. It then rebuilds the container with one inflated row per entry in birthdays.
 * Each row gets a lunar or solar date string, a description of the advance reminder, and an edit
 * button that opens the birthday editor for that reminder's uuid. A row marked deleted shows a
 * deleted label in place of the edit button.
 */
package com.welvetra.recall.android.card;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.alert.AlertUtils;
import com.welvetra.recall.android.alert.EditAlertBirthdayActivity;
import com.welvetra.recall.android.net.bean.AideChatResult;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.view.datepick.lunar.LunarNames;

import java.util.ArrayList;

public class AlertBirthdayCard extends BaseMsgLeftCard {
    /**
     * Entries are shown in list order. If the list is null or empty, the container stays empty
     * after it is cleared in bindViewHolder.
     */
    public ArrayList<AideChatResult.BirthdayInfo> birthdays;

    @Override
    public int getViewType() {
        return CardFactory.TYPE_ALERT_BIRTHDAY;
    }

    /**
     * This is static so the factory can build a holder for this view type without a card instance.
     * Inflating with attachToRoot false leaves attaching to the RecyclerView.
     */
    public static RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_msg_alert_birthday_left, parent, false);
        return new BirthdayViewHolder(view);
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.bindViewHolder(holder, position);

        // Returns early on a holder of another type. By this point the base class has already
        // bound the avatar and name.
        if (!(holder instanceof BirthdayViewHolder)) {
            return;
        }
        BirthdayViewHolder itemHolder = (BirthdayViewHolder) holder;
        final Context context = itemHolder.itemView.getContext();

        // Holders are recycled, so rows added for an earlier card must be removed first. Otherwise
        // rows would pile up across bindings.
        itemHolder.getAlertContainer().removeAllViews();

        if (birthdays != null && birthdays.size() > 0) {
            TextView birthdayName;
            TextView time;
            TextView alert;
            TextView edit;
            TextView deletedText;
            for (final AideChatResult.BirthdayInfo birthdayInfo : birthdays) {
                View itemView = LayoutInflater.from(itemHolder.getAlertContainer().getContext())
                        .inflate(R.layout.item_msg_alert_birthday_item, itemHolder.getAlertContainer(), false);

                birthdayName = itemView.findViewById(R.id.birthday_name);
                time = itemView.findViewById(R.id.time);
                alert = itemView.findViewById(R.id.alert);
                edit = itemView.findViewById(R.id.edit);
                deletedText = itemView.findViewById(R.id.deleted);

                birthdayName.setText(birthdayInfo.username);
                // A calendar type of 2 takes the branch below; any other value is formatted as a
                // solar date.
                if (birthdayInfo.calendar_type == 2L) {
                    // 农历
                    StringBuilder sb = new StringBuilder();
                    if (birthdayInfo.year > 0) {
                        sb.append(birthdayInfo.year).append(context.getResources().getString(R.string.year));
                    }
                    // Month and day are 1-based indexes into the lunar name tables. A value of 0,
                    // or one past the table end, is left out instead of indexing out of bounds.
                    // For example, month 1 reads MONTH_NAMES[0].
                    if (birthdayInfo.month > 0 && (birthdayInfo.month - 1) < LunarNames.MONTH_NAMES.length) {
                        sb.append(LunarNames.MONTH_NAMES[birthdayInfo.month - 1])
                                .append(context.getResources().getString(R.string.month));
                    }
                    if (birthdayInfo.day > 0 && (birthdayInfo.day - 1) < LunarNames.DAY_NAMES.length) {
                        // No unit string follows the lunar day, unlike the solar branch.
                        sb.append(LunarNames.DAY_NAMES[birthdayInfo.day - 1]);
                    }
                    time.setText(sb.toString());
                } else {
                    StringBuilder sb = new StringBuilder();
                    // Year and month are left out when they are not positive, but the day is
                    // always appended. For example, year 1990, month 5, day 12 gives "1990" + year
                    // string + "5" + month string + "12" + day string. Year 0 drops the leading
                    // year part.
                    if (birthdayInfo.year > 0) {
                        sb.append(birthdayInfo.year).append(context.getResources().getString(R.string.year));
                    }
                    if (birthdayInfo.month > 0) {
                        sb.append(birthdayInfo.month).append(context.getResources().getString(R.string.month));
                    }
                    sb.append(birthdayInfo.day).append(context.getResources().getString(R.string.day));
                    time.setText(sb.toString());
                }
                alert.setText(AlertUtils.describeAdvance(birthdayInfo.advance_remind_seconds));

                // The listener captures this row's birthdayInfo, so each row edits its own
                // reminder. It looks up the current activity at click time.
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no current activity the click does nothing.
                        if (ContextHolder.getCurrentActivity() == null) {
                            return;
                        }
                        Intent intent = new Intent(ContextHolder.getCurrentActivity(), EditAlertBirthdayActivity.class);
                        intent.putExtra("reminder_uuid", birthdayInfo.reminder_uuid);
                        ContextHolder.getCurrentActivity().startActivity(intent);
                    }
                });

                LogUtils.debug("onBindViewHolder deleted="+birthdayInfo.deleted);
                // A deleted row is still shown, but its edit action is swapped for the deleted
                // label. Both branches set both views, so neither depends on the layout's
                // defaults.
                if (birthdayInfo.deleted) {
                    edit.setVisibility(View.GONE);
                    deletedText.setVisibility(View.VISIBLE);
                } else {
                    edit.setVisibility(View.VISIBLE);
                    deletedText.setVisibility(View.GONE);
                }

                itemHolder.getAlertContainer().addView(itemView);
            }
        }
    }

    /**
     * Holder that adds the container into which bindViewHolder inflates one row per birthday.
     */
    public static class BirthdayViewHolder extends BaseMsgLeftViewHolder {
        private LinearLayout alertContainer;

        public BirthdayViewHolder(View itemView) {
            super(itemView);

            alertContainer = itemView.findViewById(R.id.alert_container);
        }

        public LinearLayout getAlertContainer() {
            return alertContainer;
        }
    }
}

/*
 * Drives a RecyclerView chat list where adapter position 0 is always a load-more row and positions
 * 1..n show cards[position-1]. getItemViewType gives 0 for that row, so onCreateViewHolder
 * inflates a ProgressViewHolder for it. Every other type comes from the card, CardFactory builds
 * its holder, and the card binds itself. saveToDatabase turns a card into an AideMsg row, plus
 * AlertInfo rows for reminders, and inserts them through AideMsgDatabase.execute. The update and
 * mark methods find a reminder by reminder_uuid across the cards, change the card's data in place
 * and redraw with notifyDataSetChanged.
 */
package com.welvetra.recall.android.aide;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.aide.db.AideMsg;
import com.welvetra.recall.android.aide.db.AideMsgDatabase;
import com.welvetra.recall.android.aide.db.AlertConstants;
import com.welvetra.recall.android.aide.db.AlertInfo;
import com.welvetra.recall.android.card.CardFactory;
import com.welvetra.recall.android.card.AlertBirthdayCard;
import com.welvetra.recall.android.card.AlertTodoCard;
import com.welvetra.recall.android.card.MsgCard;
import com.welvetra.recall.android.card.SearchImagesCard;
import com.welvetra.recall.android.card.TextCard;
import com.welvetra.recall.android.card.TextRightMsgCard;
import com.welvetra.recall.android.net.bean.AideChatResult;
import com.welvetra.recall.android.net.bean.AlertDetailEditeRequest;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户消息列表的适配器，该适配器可以绑定多种类型的数据（文本、生日提醒、待办、图片搜索消息），实现绑定不同数据时加载不同的布局。
 * 所有该列表的数据都存储进MsgCard，由MsgCard的子类完成与实际数据关联的View绑定操作。
 * bindViewHolder实现了数据与UI的绑定,getViewType作为适配不同MsgCard类型UI的分类ID。
 * 最后由CardFactory在onCreateViewHolder中生成不同类型的ViewHolder
 */

public class AideChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Card i is shown at adapter position i+1. addCard and addCards change this list without any
     * notify call, so callers must refresh the adapter themselves.
     */
    public List<MsgCard> cards = new ArrayList<>(); // 存放所有卡片的数组
    /**
     * Starts true. It decides how the row at position 0 looks: a visible progress bar 44dp tall
     * when true, a hidden bar in a 1dp row when false.
     */
    public boolean hasMore = true;// 是否含有更多的数据可加载
    /**
     * Holder for the load-more row only; onBindViewHolder recognises it by type, not by position.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * 将加载好UI的MsgCard添加进入列表数据中
     *
     * @param baseCard MsgCard实例
     */
    public void addCard(MsgCard baseCard) {
        // Appends at the end, which is the bottom of the list, one past the last adapter position.
        cards.add(baseCard);
    }

    /**
     * 将MsgCard列表加入到现有的列表当中
     *
     * @param index    加入列表的索引
     * @param listData MsgCard列表
     */
    public void addCards(int index, List<MsgCard> listData) {
        // index counts cards, not adapter rows, so index 0 puts the cards just below the load-more
        // row at adapter position 1. As with List.addAll, an index below 0 or above cards.size()
        // throws IndexOutOfBoundsException.
        cards.addAll(index, listData);
    }

    /**
     * 获取ViewHolder类型：位置0为加载更多的布局，其余位置通过MsgCard的getViewType获取类型，onCreateViewHolder根据viewType生成不同的ViewHolder
     */
    @Override
    public int getItemViewType(int position) {
        // Type 0 is reserved for the load-more row, so a card whose getViewType returned 0 would
        // also get a load-more holder.
        if (position == 0) {
            return 0; // position为0时为加载更多的布局
        }
        // Shifts past the load-more row. Example with 3 cards: position 2 becomes index 1 and
        // returns cards.get(1).getViewType(), while position 4 is out of range and falls back to
        // 0.
        position--;
        if (position >= 0 && position < cards.size()) {
            return cards.get(position).getViewType(); // 通过getViewType
        }
        return 0;
    }

    /**
     * With no cards this still returns 1, so the load-more row is always present.
     */
    @Override
    public int getItemCount() {
        // 因为有一行加载更多的布局，数量应当比cards大1
        return cards.size() + 1;
    }

    public boolean isHasMore(){ return  hasMore;}

    /**
     * Unlike getItemCount, this leaves out the load-more row.
     */
    public int getCardCount(){ return cards.size();}

    /**
     * 创建与LayoutId绑定的ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 0 is handled here; any other value is passed straight to CardFactory.
        if(viewType == 0) { // 加载更多
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_load_more, parent,false);
            return new ProgressViewHolder(view);
        }else
            return CardFactory.createViewHolder(parent, viewType);
    }

    /**
     * ViewHolder与Card数据绑定,这里通过调用MsgCard的bindViewHolder来进行绑定，通过不同的MsgCard进行不同的UI绑定 如果是加载更多消息卡片，则加载转菊花时的状态
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ProgressViewHolder) {
            ProgressViewHolder holder1 = (ProgressViewHolder)holder;
            holder1.progressBar.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            // The height is set on every bind, so a change of hasMore changes the row's size once
            // setHasMore rebinds position 0; dp2px turns the dp value into pixels.
            holder1.itemView.getLayoutParams().height = DensityUtils.dp2px(hasMore ? 44 : 1);
        }else{
            // The card is given the adapter position, not its index in cards; an index outside
            // cards binds nothing.
            int index = position - 1;
            if (index >= 0 && index < cards.size()) {
                cards.get(index).bindViewHolder(holder, position);
            }
        }
    }

    /**
     * 修改是否含有更多卡片数据的状态，并刷新加载更多的布局
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Only row 0 is rebound, because hasMore affects no other row.
        notifyItemChanged(0);
    }

    /**
     * 将卡片对应的消息保存到数据库
     */
    public void saveToDatabase(MsgCard baseCard){
        // Marks entry so the final log reports the time spent in this method, which covers
        // building the rows and the execute calls.
        long start = System.currentTimeMillis();
        // A TextCard is a message from the aide, so it is stored with uid "aide"; TextRightMsgCard
        // below uses the same type and differs only in uid.
        if(baseCard instanceof TextCard){
            final AideMsg aideMsg = new AideMsg();
            aideMsg.msgContent = ((TextCard) baseCard).text;
            aideMsg.uid = "aide";
            aideMsg.type = "type_text";

            // The AideMsg is fully built before execute and captured as final, so the Runnable
            // only inserts it.
            AideMsgDatabase.execute(new Runnable(){

                @Override
                public void run(){
                    long start = System.currentTimeMillis();
                    AideMsgDatabase.getInstance().getAideMsgDao().insert(aideMsg);
                    LogUtils.log("time= " + (System.currentTimeMillis() - start));
                }
            });
        }else if(baseCard instanceof TextRightMsgCard){
            final AideMsg aideMsg = new AideMsg();
            aideMsg.msgContent = ((TextRightMsgCard) baseCard).text;
            // The user's own message is tagged with the current user's uuid as text, which
            // separates it from "aide" rows of the same type.
            aideMsg.uid = String.valueOf(UserManager.getInstance().getUserUuid());
            aideMsg.type = "type_text";

            AideMsgDatabase.execute(new Runnable(){

                @Override
                public void run(){
                    long start = System.currentTimeMillis();
                    AideMsgDatabase.getInstance().getAideMsgDao().insert(aideMsg);
                    LogUtils.log("time= " + (System.currentTimeMillis() - start));
                }
            });
        }else if(baseCard instanceof AlertBirthdayCard){
            final AideMsg aideMsg = new AideMsg();
            AlertBirthdayCard alertBirthdayCard = (AlertBirthdayCard) baseCard;
            Gson gson = new Gson();
            ArrayList<Long> uuids = new ArrayList<>();
            // A birthday card with a null list saves nothing and returns before the final log.
            if(alertBirthdayCard.birthdays == null)
                return;
            final ArrayList<AlertInfo> alertInfos = new ArrayList<>();
            // Each birthday becomes one AlertInfo keyed by its reminder_uuid and holding the whole
            // birthday as JSON. The message row keeps only the list of uuids; for example,
            // birthdays 11 and 12 give msgContent "[11,12]".
            for(AideChatResult.BirthdayInfo birthdayInfo : alertBirthdayCard.birthdays){
                uuids.add(birthdayInfo.reminder_uuid);
                AlertInfo alertInfo = new AlertInfo();
                alertInfo.reminderUuid = birthdayInfo.reminder_uuid;
                alertInfo.type = AlertConstants.TYPE_BIRTHDAY;
                alertInfo.content = gson.toJson(birthdayInfo);
                alertInfos.add(alertInfo);
            }
            aideMsg.msgContent = gson.toJson(uuids);
            aideMsg.uid = "aide";
            aideMsg.type = "type_alert_birthday";

            AideMsgDatabase.execute(new Runnable(){

                @Override
                public void run(){
                    long start = System.currentTimeMillis();
                    AideMsgDatabase.getInstance().getAideMsgDao().insert(aideMsg);
                    // The message is inserted first, then all alert rows in one varargs call.
                    AideMsgDatabase.getInstance().getAlertInfoDao().insert(alertInfos.toArray(new AlertInfo[0]));
                    LogUtils.log("time= " + (System.currentTimeMillis() - start));
                }
            });
        }else if(baseCard instanceof AlertTodoCard){
            final AideMsg aideMsg = new AideMsg();
            AlertTodoCard alertTodoCard = (AlertTodoCard)baseCard;
            Gson gson = new Gson();
            if(alertTodoCard.reminder == null)
                return;
            final AlertInfo alertInfo = new AlertInfo();
            alertInfo.reminderUuid = alertTodoCard.reminder.reminder_uuid;
            alertInfo.type = AlertConstants.TYPE_TODO;
            alertInfo.content = gson.toJson(alertTodoCard.reminder);
            // The message keeps only the uuid as JSON, for example 42 becomes "42", while the full
            // reminder goes into the AlertInfo row.
            aideMsg.msgContent = gson.toJson(alertTodoCard.reminder.reminder_uuid);
            aideMsg.uid = "aide";
            aideMsg.type = "type_alert_todo";

            AideMsgDatabase.execute(new Runnable(){

                @Override
                public void run(){
                    long start = System.currentTimeMillis();
                    AideMsgDatabase.getInstance().getAideMsgDao().insert(aideMsg);
                    AideMsgDatabase.getInstance().getAlertInfoDao().insert(alertInfo);
                    LogUtils.log("time= " + (System.currentTimeMillis() - start));
                }
            });
        }else if(baseCard instanceof SearchImagesCard){
            final AideMsg aideMsg = new AideMsg();
            SearchImagesCard searchImagesCard = (SearchImagesCard)baseCard;
            // The search data is stored whole as JSON in the message row, with no AlertInfo rows.
            aideMsg.msgContent = new Gson().toJson(searchImagesCard.searchData);
            aideMsg.uid = "aide";
            aideMsg.type = "type_search_images";

            AideMsgDatabase.execute(new Runnable(){

                @Override
                public void run(){
                    long start = System.currentTimeMillis();
                    AideMsgDatabase.getInstance().getAideMsgDao().insert(aideMsg);
                    LogUtils.log("time= " + (System.currentTimeMillis() - start));
                    // Reads every stored message back and logs it after each image-search insert.
                    LogUtils.log("list= " + AideMsgDatabase.getInstance().getAideMsgDao().getAll());
                }
            });
        }
        // Cards of any other type reach this point without saving anything.
        LogUtils.log("insertDB time= " + (System.currentTimeMillis() - start));
    }

    /**
     * 标记共享日程已通知家人：在AlertTodoCard中找到对应 {@code reminder_uuid} 并设置{@code notify_yet}为true
     */
    public void markSharedFamilyNotified(long reminderUuid) {
        // Uuids of 0 or below are ignored without a scan.
        if (reminderUuid <= 0) {
            return;
        }
        for (MsgCard card : cards) {
            if (!(card instanceof AlertTodoCard)) {
                continue;
            }
            AlertTodoCard todoCard = (AlertTodoCard) card;
            AideChatResult.ReminderInfo reminder = todoCard.reminder;
            if (reminder == null || reminderUuid != reminder.reminder_uuid) {
                continue;
            }
            if (reminder.shared_family != null) {
                reminder.shared_family.notify_yet = true;
                notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * 标记删除日程：给目标日程标记deleted
     */
    public void markReminderDeleted(long reminder_uuid) {
        for(MsgCard card : cards){
            if(card instanceof AlertBirthdayCard){
                AlertBirthdayCard alertBirthdayCard = (AlertBirthdayCard)card;
                if(alertBirthdayCard.birthdays != null){
                    for(AideChatResult.BirthdayInfo birthdayInfo : alertBirthdayCard.birthdays){
                        if(reminder_uuid == birthdayInfo.reminder_uuid){
                            // The card stays in the list; only its flag changes, and the redraw
                            // shows the new state.
                            birthdayInfo.deleted = true;
                            notifyDataSetChanged();
                            LogUtils.log("deleteAlertBirthday deleted=" + birthdayInfo.deleted);
                            break;
                        }
                    }
                }
            }else if(card instanceof AlertTodoCard){
                AlertTodoCard alertTodoCard = (AlertTodoCard)card;
                if(alertTodoCard.reminder != null && reminder_uuid == alertTodoCard.reminder.reminder_uuid){
                    alertTodoCard.reminder.deleted = true;
                    notifyDataSetChanged();
                    LogUtils.log("deleteAlertBirthday deleted=" + alertTodoCard.reminder.deleted);
                    break;
                }
            }
        }
    }

    /**
     * 更新标题：通过reminder_uuid找到对应的日程数据，更新标题，并更新UI数据
     */
    public void updateTitle(AlertDetailEditeRequest request, long reminder_uuid) {
        // Both card kinds read from request.reminder, so a null there changes nothing.
        if (request == null || request.reminder == null) {
            return;
        }
        for(MsgCard card : cards){
            if(card instanceof AlertBirthdayCard){
                AlertBirthdayCard alertBirthdayCard = (AlertBirthdayCard)card;
                if(alertBirthdayCard.birthdays != null){
                    for(AideChatResult.BirthdayInfo birthdayInfo : alertBirthdayCard.birthdays){
                        if(reminder_uuid == birthdayInfo.reminder_uuid){
                            // For birthdays the title goes into username, and it is copied even
                            // when empty.
                            birthdayInfo.username = request.reminder.title;
                            notifyDataSetChanged();
                            LogUtils.log("editAlertTimeEvent birthdayInfo=" + birthdayInfo);
                            break;
                        }
                    }
                }
            }else if(card instanceof AlertTodoCard){
                AlertTodoCard alertTodoCard = (AlertTodoCard)card;
                if(alertTodoCard.reminder != null && reminder_uuid == alertTodoCard.reminder.reminder_uuid){
                    if (!TextUtils.isEmpty(request.reminder.title)) {
                        alertTodoCard.reminder.title = request.reminder.title;
                    }
                    alertTodoCard.reminder.remark = request.reminder.remark;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 更新提前提醒以及日事件时间
     */
    public void updateEventTime(AlertDetailEditeRequest request, long reminder_uuid) {
        // event_time is needed by both branches, so without it nothing changes.
        if (request == null || request.reminder == null || request.reminder.event_time == null) {
            return;
        }
        for(MsgCard card : cards){
            if(card instanceof  AlertBirthdayCard){
                AlertBirthdayCard alertBirthdayCard = (AlertBirthdayCard)card;
                if(alertBirthdayCard.birthdays != null){
                    for(AideChatResult.BirthdayInfo birthdayInfo : alertBirthdayCard.birthdays){
                        if(reminder_uuid == birthdayInfo.reminder_uuid){
                            // Birthdays take only calendar_type, month and day; year, hour, minute
                            // and second are dropped.
                            birthdayInfo.calendar_type = request.reminder.calendar_type;
                            birthdayInfo.month = request.reminder.event_time.month;
                            birthdayInfo.day = request.reminder.event_time.day;
                            notifyDataSetChanged();
                            LogUtils.log("editAlertTimeEvent birthdayInfo=" + birthdayInfo);
                            break;
                        }
                    }
                }
            }else if(card instanceof AlertTodoCard){
                AlertTodoCard alertTodoCard = (AlertTodoCard)card;
                if(alertTodoCard.reminder != null && reminder_uuid == alertTodoCard.reminder.reminder_uuid){
                    if(alertTodoCard.reminder.event_time != null) {
                        alertTodoCard.reminder.event_time.year = request.reminder.event_time.year;
                        alertTodoCard.reminder.event_time.month = request.reminder.event_time.month;
                        alertTodoCard.reminder.event_time.day = request.reminder.event_time.day;
                        alertTodoCard.reminder.event_time.hour = request.reminder.event_time.hour;
                        alertTodoCard.reminder.event_time.minute = request.reminder.event_time.minute;
                        alertTodoCard.reminder.event_time.second = request.reminder.event_time.second;
                    }
                    // The advance reminder comes from the request's top level, not from
                    // request.reminder.
                    alertTodoCard.reminder.advance_remind_seconds = request.advance_remind_seconds;
                    alertTodoCard.reminder.repetition_frequency = request.reminder.repetition_frequency;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 更新提前提醒
     */
    public void updateAdvanceRemind(AlertDetailEditeRequest request, long reminder_uuid) {
        if (request == null || request.advance_remind_seconds == null) {
            return;
        }
        for(MsgCard card : cards){
            if(card instanceof  AlertBirthdayCard){
                AlertBirthdayCard alertBirthdayCard = (AlertBirthdayCard)card;
                if(alertBirthdayCard.birthdays != null){
                    for(AideChatResult.BirthdayInfo birthdayInfo : alertBirthdayCard.birthdays){
                        if(reminder_uuid == birthdayInfo.reminder_uuid){
                            birthdayInfo.advance_remind_seconds = request.advance_remind_seconds;
                            notifyDataSetChanged();
                            LogUtils.log("editAlertTimeEvent birthdayInfo=" + birthdayInfo);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新地址：找到 reminder_uuid 对应的日程并更新地址
     */
    public void updateAddress(AlertDetailEditeRequest request, long reminder_uuid) {
        if (request == null || request.reminder == null) {
            return;
        }
        for(MsgCard card : cards){
            if(card instanceof AlertTodoCard){
                AlertTodoCard alertTodoCard = (AlertTodoCard)card;
                if(alertTodoCard.reminder != null && reminder_uuid == alertTodoCard.reminder.reminder_uuid){
                    // The address is overwritten even when the request carries null.
                    alertTodoCard.reminder.address = request.reminder.address;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 更新共享家庭信息：找到 reminder_uuid 对应的日程并更新对应字段
     */
    public void updateFamily(AlertDetailEditeRequest request, long reminder_uuid) {
        if (request == null || request.reminder == null) {
            return;
        }
        for(MsgCard card : cards){
            if(card instanceof AlertTodoCard){
                AlertTodoCard alertTodoCard = (AlertTodoCard)card;
                if(alertTodoCard.reminder != null && reminder_uuid == alertTodoCard.reminder.reminder_uuid){
                    // A null family member leaves the card unchanged and skips the redraw, but the
                    // break still ends the search.
                    if(request.reminder_family_member != null){
                        if(alertTodoCard.reminder.shared_family == null){
                            // Creates the shared family object if the reminder had none, so the
                            // three fields below always have a target; notify_yet is left as it
                            // was.
                            alertTodoCard.reminder.shared_family = new AideChatResult.SharedFamily();
                        }
                        alertTodoCard.reminder.shared_family.family_name = request.reminder_family_member.family_name;
                        alertTodoCard.reminder.shared_family.family_uuid = request.reminder_family_member.family_uuid;
                        alertTodoCard.reminder.shared_family.as_default = request.reminder_family_member.as_default;
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }
}

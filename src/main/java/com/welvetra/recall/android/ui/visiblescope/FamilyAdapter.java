/*
 * Shows the user's families as a single-choice list. Each row has a select icon, an optional
 * description, a default-family marker, and a set-default control. Tapping a clickable row moves
 * the selection, which is held both in selectedPosition and in the items' selected flags, and then
 * reports the tapped index to the listener. Tapping set-default posts a JSON request on the io
 * scheduler. On the main thread, a successful reply moves the default flag to that row and logs an
 * event. The FamilyItem objects belong to the caller as well, so every flag change here shows up
 * in the caller's list.
 */
package com.welvetra.recall.android.ui.visiblescope;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.R;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class FamilyAdapter extends RecyclerView.Adapter<FamilyAdapter.LocViewHolder> {
    /**
     * Held by reference, not copied, so the setSelected and setDefault calls below change the
     * caller's FamilyItem objects.
     */
    private List<FamilyItem> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * -1 means no row is selected; otherwise this is the index whose selected flag this adapter
     * last set.
     */
    private int selectedPosition = -1;
    /**
     * The list this adapter is attached to. It is used to find the on-screen holder of the
     * previous selection so that holder can be reset in place.
     */
    private RecyclerView recyclerView;
    private SelectVisibleScopeActivity.ScopeSelectListener listener;

    public FamilyAdapter(List<FamilyItem> items, Context context, RecyclerView recyclerView, SelectVisibleScopeActivity.ScopeSelectListener listener) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        this.listener = listener;

        // If several items arrive selected, the last one wins: flags at 1 and 3 give
        // selectedPosition 3. The earlier item keeps its flag, because a click only clears the row
        // at selectedPosition.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isSelected()) {
                this.selectedPosition = i;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(LocViewHolder holder, final int position) {
        new StringBuilder().append("onBindViewHolder() called with: holder = [").append(holder).append("], position = [")
                .append(position).append("]");
        FamilyItem item = items.get(position);
        holder.selectIcon.setSelected(item.isSelected());
        holder.title.setText(item.getTitle());
        // TextUtils.isEmpty treats null as empty. The text is cleared and the view set to GONE, so
        // a recycled holder never shows a stale description and the row collapses.
        if (!TextUtils.isEmpty(item.getDesc())) {
            holder.desc.setText(item.getDesc());
            holder.desc.setVisibility(View.VISIBLE);
        } else {
            holder.desc.setText("");
            holder.desc.setVisibility(View.GONE);
        }
        if (item.isDefault()) {
            holder.defaultIcon.setVisibility(View.VISIBLE);
        } else {
            holder.defaultIcon.setVisibility(View.GONE);
        }

        // The set-default control appears only on the selected row, and only when that row is not
        // already the default.
        if (item.isSelected() && !item.isDefault()) {
            holder.setDefaultView.setVisibility(View.VISIBLE);
        } else {
            holder.setDefaultView.setVisibility(View.GONE);
        }

        if (item.isClickable()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear the previous selection first. If its holder is on screen, the icon and
                    // set-default control are reset directly; otherwise notifyItemChanged rebinds
                    // it when it returns. Either way its model flag is cleared.
                    if (selectedPosition >= 0) {
                        FamilyAdapter.LocViewHolder holder = (FamilyAdapter.LocViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
                        if (holder != null) {
                            holder.selectIcon.setSelected(false);
                            holder.setDefaultView.setVisibility(View.GONE);
                        } else {
                            notifyItemChanged(selectedPosition);
                        }
                        items.get(selectedPosition).setSelected(false);
                    }

                    // position is the value captured at bind time. The holder used below is this
                    // row's own bound holder, because the one looked up above is scoped to the if
                    // block.
                    selectedPosition = position;
                    items.get(selectedPosition).setSelected(true);
                    holder.selectIcon.setSelected(true);
                    if (items.get(position).isSelected() && !items.get(position).isDefault()) {
                        holder.setDefaultView.setVisibility(View.VISIBLE);
                    } else {
                        holder.setDefaultView.setVisibility(View.GONE);
                    }
                    // The listener receives the index within this family list, not a scope index.
                    if (listener != null) {
                        listener.onSelect(position);
                    }
                }
            });
            // A set-default tap sends the request for the family of the row bound here.
            holder.setDefaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDefaultFamily(position);
                }
            });
        } else {
            // A recycled holder that is now non-clickable must not keep the click listener of the
            // row it showed before.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public void onBindViewHolder(LocViewHolder holder, int position, List<Object> payloads) {
        new StringBuilder().append("onBindViewHolder() called with: holder = [").append(holder)
                .append("], position = [").append(position).append("], payloads = [").append(payloads).append("]");
        // An empty payload list means a full rebind. Otherwise only the first payload is read, as
        // a Bundle, and only its KEY_BOOLEAN entry changes the select icon.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle o = (Bundle) payloads.get(0);
            for (String key : o.keySet()) {
                if ("KEY_BOOLEAN".equals(key)) {
                    boolean isSelected = o.getBoolean("KEY_BOOLEAN");
                    holder.selectIcon.setSelected(isSelected);
                }
            }
        }
    }

    @Override
    public FamilyAdapter.LocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself, while parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.item_family, parent, false);
        return new FamilyAdapter.LocViewHolder(view);
    }

    private void requestDefaultFamily(int position) {
        final long familyUuid = items.get(position).getFamilyUuid();
        // The body is a JSON object carrying family_uuid, user_uuid and as_default=true, sent with
        // the application/json media type.
        Map<String, Object> params = new HashMap<>();
        params.put("family_uuid", familyUuid);
        params.put("user_uuid", ComponentManager.getInstance().getUserComponent().getUserUuid());
        params.put("as_default", true);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject(params).toString());
        Logger.d("setDefaultFamily() request = " + new JSONObject(params).toString());
        // Both callbacks run on the main thread, because they change adapter data and show toasts.
        TaskFactory.getPublishService().setDefaultFamily(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onDefaultFamilySet(familyUuid, position, response),
                        throwable -> onDefaultFamilyError(throwable));
    }

    /**
     * Acts only when result_code is "success" and data is true. Any other reply is ignored without
     * a toast.
     */
    private void onDefaultFamilySet(long familyUuid, int position, BaseResponse<Boolean> response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data) {
            Logger.d("familyUuid = %d, setDefaultFamily() response data = %s", familyUuid, JsonUtils.getInstance().toJson(response.data));
            // The new default is marked first. Then the first other row still flagged default is
            // cleared and the loop stops. Example: old default at 2, new at 0 gives row 0 set, row
            // 2 cleared, and both rebound.
            items.get(position).setDefault(true);
            notifyItemChanged(position);
            for (int i = 0; i < items.size(); i++) {
                if (i != position) {
                    if (items.get(i).isDefault()) {
                        items.get(i).setDefault(false);
                        notifyItemChanged(i);
                        break;
                    }
                }

            }
            Map<String, Object> param = new HashMap<>();
            // context is cast to Activity here. Its request_code extra chooses which of two
            // set_default_way labels is logged: 152 gives the first, and any other value,
            // including the default -1, gives the second.
            int requestCode = ((Activity)context).getIntent().getIntExtra("request_code", -1);
            if (requestCode == 152) {
                param.put("set_default_way", "发布");
            } else {
                param.put("set_default_way", "精选集");
            }
            ComponentManager.getInstance().getEventLogComponent().logEvent("set_default_family", param);

        }
    }

    /**
     * On failure only a toast and a log entry are produced; no item flags change.
     */
    private static void onDefaultFamilyError(Throwable e) throws Throwable {
        ToastUtils.showShortToastRes(R.string.set_default_familiy_fail);
        Logger.e(e, "setDefaultFamily() response");
    }

    /**
     * Looks up the row's views once per inflated view so each bind reuses them.
     */
    public static class LocViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView desc;
        private ImageView selectIcon;
        private ImageView defaultIcon;
        private TextView setDefaultView;

        public LocViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_item_title);
            desc = (TextView) itemView.findViewById(R.id.tv_item_desc);
            selectIcon = (ImageView) itemView.findViewById(R.id.ivSelect);
            defaultIcon = (ImageView) itemView.findViewById(R.id.iv_default_familiy);
            setDefaultView = (TextView) itemView.findViewById(R.id.tv_set_default_family);
        }
    }
}

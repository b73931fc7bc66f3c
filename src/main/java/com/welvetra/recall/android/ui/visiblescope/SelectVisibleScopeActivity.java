/*
 * Lets the user choose a visible scope, built here as a single family option whose row embeds the
 * user's families. On create it requests the family list. On success it turns each family into a
 * FamilyItem, pre-selecting those whose ids arrived in the family_uuids extra. On failure or error
 * it still shows the scope list, just without families. Done returns the selected scope index and,
 * for the family scope, the chosen ids, names and a joined name; cancel and back return
 * RESULT_CANCELED. The nested FamilyAdapter writes its selections into the same FamilyItem objects
 * that onClick reads back from familyItems.
 */
package com.welvetra.recall.android.ui.visiblescope;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.IdRes;

import com.luck.picture.lib.R;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.MarginDividerItemDecoration;
import com.welvetra.recall.android.ui.loc.Address;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.StatusBarUtils;
import com.welvetra.recall.android.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class SelectVisibleScopeActivity extends AppCompatActivity implements View.OnClickListener {

    private List<VisibleScopeItem> scopeItems = new ArrayList<>();
    /**
     * The same FamilyItem instances are passed to the nested FamilyAdapter through familyOption,
     * so selection flags set there are visible here.
     */
    private List<FamilyItem> familyItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private VisibleScopeAdapter adapter;
    private VisibleScopeItem familyOption;
    private ScopeSelectListener scopeListener;
    private TextView doneButton;
    private int scopeType = 0;
    private Address address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_visible_scope);
        recyclerView = (RecyclerView) findViewById(R.id.rv_visible_scope);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MarginDividerItemDecoration(this, 1, DensityUtils.dp2px(20), 0, false));

        // VisibleScopeAdapter calls this with the selected scope index, or -1 when nothing is
        // selected, and -1 disables Done. Any index other than 0 clears every family flag and
        // rebinds row 0 so the nested list drops its checks.
        scopeListener = new ScopeSelectListener() {
            @Override
            public void onSelect(int position) {
                doneButton.setEnabled(position >= 0);
                if (position != 0) {
                    // With no families loaded there are no flags to clear and no nested list to
                    // rebind.
                    if (familyItems.size() == 0) {
                        return;
                    }
                    for (FamilyItem familyItem : familyItems) {
                        familyItem.setSelected(false);
                    }
                    adapter.notifyItemRangeChanged(0, 1);
                }
            }
        };

        doneButton = (TextView) findViewById(R.id.tv_done);
        StatusBarUtils.setLightStatusBar(this, false);
        setClick(R.id.tv_cancel, R.id.tv_done);

        // Only exceptions thrown while setting up the request land here. Errors from the request
        // itself go to onFamilyListError.
        try {
            loadFamilies();
        } catch (Exception e) {
            Logger.e(e, "");
            ToastUtils.showShortToastRes(R.string.get_family_failed);
        }
    }

    /**
     * Each call appends another option to scopeItems and replaces familyOption. Each of the
     * response paths below calls it exactly once.
     */
    public List<VisibleScopeItem> buildScopeItems() {
        int selectedIndex = getIntent().getIntExtra("visible_scope", -1);
        // The option starts selected only when the incoming visible_scope extra is 0; the default
        // -1 leaves it unselected.
        familyOption = new VisibleScopeItem(getResources().getString(R.string.visible_scope_item_familiy), selectedIndex == 0, false);
        scopeItems.add(familyOption);
        return scopeItems;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_cancel == id) {
            onBackPressed();
        } else if (R.id.tv_done == id) {
            Intent result = new Intent();
            // This is -1 when no scope is selected.
            result.putExtra("visible_scope", adapter.getSelectedPosition());

            StringBuffer sb = new StringBuffer();
            // For the family scope, the selected families are collected in list order. Their
            // titles are also joined for display, so A and C selected give ids [a, c] and the name
            // "A、C".
            if (adapter.getSelectedPosition() == 0) {
                List<Long> familyUuids = new ArrayList<>();
                List<String> familyNames = new ArrayList<>();

                for (FamilyItem item : familyItems) {
                    if (item.isSelected()) {
                        familyUuids.add(item.getFamilyUuid());
                        familyNames.add(item.getTitle());
                        if (sb.length() > 0) {
                            // 顿号
                            sb.append('\u3001');
                        }
                        sb.append(item.getTitle());
                    }
                }
                // Passed as boxed Long arrays, matching the Long[] cast that bindFamilies uses
                // when it reads family_uuids back.
                result.putExtra("family_uuids", familyUuids.toArray(new Long[familyUuids.size()]));
                result.putExtra("family_names", familyNames.toArray(new String[familyNames.size()]));
            }

            // 可见范围名称
            if (adapter.getSelectedPosition() == 0) {
                result.putExtra("visible_scope_name", sb.toString());
            } else if (adapter.getSelectedPosition() == 1) {
                result.putExtra("visible_scope_name", scopeItems.get(adapter.getSelectedPosition()).getTitle());
            }

            setResult(RESULT_OK, result);
            finish();
        }

    }

    /**
     * Sends the clicks of each listed view to onClick. Each id has to exist in the current layout
     * for findViewById to find it.
     */
    private void setClick(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void loadFamilies() throws JSONException, IOException {
        TaskFactory.getPublishService().getFamilyList(1, 30, ComponentManager.getInstance().getUserComponent().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onFamilyListResponse(response),
                        throwable -> onFamilyListError(throwable));
    }

    /**
     * A non-success or empty reply still builds the adapter from the scope items alone, so the
     * list is shown even without families.
     */
    private void onFamilyListResponse(BaseResponse<FamilyListInfo> response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            bindFamilies(response.data);
            Logger.d("getFamilyList() response data = %s", JsonUtils.getInstance().toJson(response.data));
        } else {
            adapter = new VisibleScopeAdapter(buildScopeItems(), this, recyclerView, scopeListener);
            recyclerView.setAdapter(adapter);
        }
    }

    private void onFamilyListError(Throwable e) throws Throwable {
        adapter = new VisibleScopeAdapter(buildScopeItems(), this, recyclerView, scopeListener);
        recyclerView.setAdapter(adapter);
        ToastUtils.showShortToast(getString(R.string.get_family_failed) + "：" + e.getMessage());
        Logger.e(e, "getFamilyList() response");
    }

    private void bindFamilies(FamilyListInfo data) {
        List<VisibleScopeItem> items = buildScopeItems();
        Set<Long> selectedFamilies = new HashSet<>();
        // Ids chosen earlier. Every family whose id is in this set starts selected.
        Long[] familyUuids = (Long[]) getIntent().getSerializableExtra("family_uuids");
        if (familyUuids != null) {
            for (int i = 0; i < familyUuids.length; ++i) {
                selectedFamilies.add(familyUuids[i]);
            }
        }

        // data.items is iterated directly, so the reply must carry a non-null list.
        List<FamilyInfo> members = data.items;
        for (FamilyInfo familyInfo : members) {
            // The row description is the formatted member count.
            String desc = getString(R.string.family_item_desc, familyInfo.member_count);
            familyItems.add(new FamilyItem(familyInfo.family_uuid, familyInfo.family_name, desc, selectedFamilies.contains(familyInfo.family_uuid), familyInfo.as_default, true));

        }
        // Families are attached to the family option before the adapter is built, so row 0 can
        // hand them to its nested list when it binds.
        familyOption.setFamilyItems(familyItems);
        adapter = new VisibleScopeAdapter(items, this, recyclerView, scopeListener);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Reports a selected index, or -1 for none, from an adapter to its owner.
     */
    public interface ScopeSelectListener {

        void onSelect(int position);
    }
}

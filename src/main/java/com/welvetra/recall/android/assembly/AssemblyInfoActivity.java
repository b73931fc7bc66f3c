/*
 * Shows a bottom-anchored panel for naming an assembly and choosing who can see it. It creates a
 * new assembly when no "assembly_item" extra is given and edits that item otherwise. The fields
 * visibility, familyUuids and familyNames hold the choice made in this session, with visibility -1
 * meaning none yet; the edit and selector paths then fall back to the scope stored on
 * assemblyItem. A scope comes either from SelectVisibleScopeActivity through onActivityResult or,
 * when launched with request code 101, from a default family in the user's family list. OK
 * validates the name, then creates, edits or simply closes, returning any server result through
 * setResult before finishing.
 */
package com.welvetra.recall.android.assembly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import androidx.annotation.IdRes;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.ActivityAssemblyInfoBinding;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.AssemblyService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.AssemblyResponse;
import com.welvetra.recall.android.net.bean.CreateAssemblyRequest;
import com.welvetra.recall.android.net.bean.EditAssemblyRequest;
import com.welvetra.recall.android.net.bean.EditAssemblyResponse;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.visiblescope.SelectVisibleScopeActivity;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.IndexMapper;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AssemblyInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private ActivityAssemblyInfoBinding binding;
    /**
     * Non-null only in edit mode; its null check decides between the create and edit paths in
     * onClick.
     */
    private AssemblyResponse.AssemblyItem assemblyItem;
    /**
     * Parallel to familyNames: entry i of each describes one visible family. Both are set only
     * when visibility is 0.
     */
    private Long[] familyUuids;
    private String[] familyNames;
    /**
     * Scope index as used with the selector screen: 0 shows the families label and 1 the own
     * label. Stored server values are converted through IndexMapper, and -1 means nothing was
     * picked in this session.
     */
    private int visibility = -1;

    /**
     * onClick reaches this only when visibility is not -1, so for index 0 familyUuids has already
     * been filled by the selector or by the default-family lookup. Family uuids are attached only
     * for index 0.
     */
    private void createAssembly2() {
        CreateAssemblyRequest request = new CreateAssemblyRequest();
        request.operator_uuid = ComponentManager.getInstance().getUserComponent().getUserUuid();
        request.visibility = IndexMapper.mapFromIndex(visibility);
        if (visibility == 0) {
            ArrayList<Long> families = new ArrayList<>();
            for (int i = 0; i < familyUuids.length; i++) {
                families.add(familyUuids[i]);
            }
            request.visible_family_uuids = families;
        }

        request.name = binding.etName.getText().toString().trim();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), JsonUtils.getInstance().toJson(request));
        NetManager.getInstance().createService(AssemblyService.class)
                .createAssembly(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onCreateAssemblyResponse(response), throwable -> onCreateAssemblyError(throwable));
    }

    /**
     * Works on local copies, so filling in the stored scope leaves the session fields untouched
     * and visibility stays -1.
     */
    private void editAssembly2() {
        EditAssemblyRequest request = new EditAssemblyRequest();
        request.operator_uuid = ComponentManager.getInstance().getUserComponent().getUserUuid();
        Long[] familyUuids2 = familyUuids;
        String[] familyNames2 = familyNames;
        int visibility2 = visibility;
        // Without a new selection, the assembly's current visibility and families are sent.
        if (visibility2 == -1) {
            if (assemblyItem != null) {
                // The stored value is mapped back to an index. If that index is 0, both arrays are
                // rebuilt from assemblyItem.families in list order; otherwise both are cleared.
                visibility2 = IndexMapper.mapToIndex(assemblyItem.assembly.visibility);
                if (visibility2 == 0) {
                    List<Long> families = new ArrayList<>();
                    List<String> familyNames3 = new ArrayList<>();
                    for (AssemblyResponse.Family family : assemblyItem.families) {
                        families.add(family.family_uuid);
                        familyNames3.add(family.family_name);
                    }
                    familyUuids2 = families.toArray(new Long[families.size()]);
                    familyNames2 = familyNames3.toArray(new String[familyNames3.size()]);
                } else {
                    familyUuids2 = null;
                    familyNames2 = null;
                }
            }
        }
        request.visibility = IndexMapper.mapFromIndex(visibility2);
        if (visibility2 == 0) {
            ArrayList<Long> families = new ArrayList<>();
            for (int i = 0; i < familyUuids2.length; i++) {
                families.add(familyUuids2[i]);
            }
            request.visible_family_uuids = families;
        }

        request.name = binding.etName.getText().toString().trim();

        // The existing background-music uuid is sent back unchanged with the new name and scope.
        request.bgm_uuid = assemblyItem.assembly.bgm_uuid;

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), JsonUtils.getInstance().toJson(request));
        // Effectively final copies captured by the lambda, so the result handler returns exactly
        // the arrays that were sent in this request.
        Long[] familyUuids3 = familyUuids2;
        String[] familyNames4 = familyNames2;
        NetManager.getInstance().createService(AssemblyService.class)
                .editAssembly(assemblyItem.assembly.uuid, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onEditAssemblyResponse(familyUuids3, familyNames4, response), throwable -> onEditAssemblyError(throwable));
    }

    /**
     * Fetches page 1 with up to 30 families of the current user. The result is used only to
     * preselect a default scope.
     */
    private void loadFamilies() {
        TaskFactory.getPublishService()
                .getFamilyList(1, 30, ComponentManager.getInstance().getUserComponent().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onFamilyListResponse(response), throwable -> onFamilyListError(throwable));
    }

    /**
     * Returns the created item under "assembly_item". finish only returns control here, so the
     * analytics event and the log after it still run.
     */
    private void onCreateAssemblyResponse(BaseResponse response) throws Throwable {
        if (response != null) {
            if ("success".equals(response.result_code)) {
                if (response.data != null) {
                    AssemblyResponse.AssemblyItem assemblyItem = (AssemblyResponse.AssemblyItem) response.data;

                    Intent intent = new Intent();
                    intent.putExtra("assembly_item", assemblyItem);
                    setResult(RESULT_OK, intent);
                    finish();
                    Map<String, Object> eventProperties = new HashMap<>();
                    eventProperties.put("assembly_uuid", Long.toString(assemblyItem.assembly.uuid));
                    eventProperties.put("assembly_type", "手动创建");
                    Analytics.reportEvent("create_assembly", eventProperties);
                    Logger.d("createAssembly() response data = %s", JsonUtils.getInstance().toJson(response.data));
                }
            }
        }
    }

    private static void onCreateAssemblyError(Throwable throwable) throws Throwable {
        ToastUtils.showShortToastRes(R.string.create_assembly_failed);
        Logger.e(throwable, "createAssembly() response");
    }

    /**
     * The family arrays are added to the result only when the returned visibility equals 1; the
     * edited assembly itself is always returned under "edit_assembly_response".
     */
    private void onEditAssemblyResponse(Long[] familyUuids, String[] familyNames, BaseResponse response) throws Throwable {
        if (response != null) {
            if ("success".equals(response.result_code)) {
                if (response.data != null) {
                    EditAssemblyResponse assemblyResponse = (EditAssemblyResponse) response.data;

                    Intent intent = new Intent();
                    intent.putExtra("edit_assembly_response", assemblyResponse);
                    if (assemblyResponse.visibility == 1) {
                        intent.putExtra("family_uuids", familyUuids);
                        intent.putExtra("family_names", familyNames);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                    Logger.d("editAssembly() response data = %s", JsonUtils.getInstance().toJson(response.data));
                }
            }
        }
    }

    private static void onEditAssemblyError(Throwable throwable) throws Throwable {
        ToastUtils.showShortToastRes(R.string.edit_assembly_failed);
        Logger.e(throwable, "editAssembly() response");
    }

    /**
     * With exactly one family, that family is picked. With several, the first one flagged
     * as_default is picked. With none, or no default, nothing changes.
     */
    private void onFamilyListResponse(BaseResponse response) throws Throwable {
        if (response != null) {
            if ("success".equals(response.result_code)) {
                if (response.data != null) {
                    FamilyListInfo familyListInfo = (FamilyListInfo) response.data;
                    FamilyInfo selectedFamilyInfo = null;
                    if (familyListInfo.items.size() == 1) {
                        selectedFamilyInfo = familyListInfo.items.get(0);
                    } else if (familyListInfo.items.size() > 1) {
                        for (FamilyInfo familyInfo : familyListInfo.items) {
                            if (familyInfo.as_default) {
                                selectedFamilyInfo = familyInfo;
                                break;
                            }
                        }
                    }
                    // The default applies only while no scope has been chosen, so a selector
                    // result that arrives before this response is kept. The default becomes index
                    // 0 with a single family, e.g. uuids {42} and that family's name.
                    if (selectedFamilyInfo != null && visibility == -1) {
                        visibility = 0;
                        String visibility_scope = selectedFamilyInfo.family_name;
                        binding.tvVisibleScope.setText(visibility_scope);
                        if (visibility == 0) {
                            familyUuids = new Long[]{selectedFamilyInfo.family_uuid};
                            familyNames = new String[]{selectedFamilyInfo.family_name};
                            Logger.d("familiyUuids.size() = %d", familyUuids.length);
                        }
                        binding.tvVisibleScopeType.setText(getString(R.string.visible_scope_families));
                    }
                    Logger.d("getFamilyList() response data = %s", JsonUtils.getInstance().toJson(response.data));
                }
            }
        }
    }

    private static void onFamilyListError(Throwable throwable) throws Throwable {
        Logger.e(throwable, "getFamilyList() response");
    }

    /**
     * Passes the scope that should appear preselected: the session choice if there is one,
     * otherwise the stored scope mapped to an index. Family uuids are added only for index 0. A
     * new assembly with no choice yet sends -1. The result comes back under request code 160.
     */
    private void openVisibleScopeSelector() {
        Intent intent = new Intent(this, SelectVisibleScopeActivity.class);

        TaskFactory.getCurrentTask();
        Long[] familyUuids2 = familyUuids;
        int visibility2 = visibility;
        if (visibility2 == -1) {
            if (assemblyItem != null) {
                visibility2 = IndexMapper.mapToIndex(assemblyItem.assembly.visibility);
                List<Long> familyUuidList = new ArrayList<>();
                if (visibility2 == 0) {
                    for (AssemblyResponse.Family family : assemblyItem.families) {
                        familyUuidList.add(family.family_uuid);
                    }
                    familyUuids2 = familyUuidList.toArray(new Long[familyUuidList.size()]);
                }
            }
        }
        intent.putExtra("visible_scope", visibility2);
        if (visibility2 == 0) {
            intent.putExtra("family_uuids", familyUuids2);
        }
        intent.putExtra("request_code", 160);
        startActivityForResult(intent, 160);
    }

    // Resets the activity's requested screen orientation through reflection.
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void setClick(@IdRes int... id) {
        for (int i : id) {
            findViewById(i).setOnClickListener(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(2130772006, 2130771982);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request 160 are handled. visibility is always overwritten,
        // but the family arrays are replaced only for index 0; older arrays may remain otherwise
        // and are read only while visibility is 0.
        if (resultCode == RESULT_OK && 160 == requestCode) {
            visibility = data.getIntExtra("visible_scope", -1);
            String scopeName = data.getStringExtra("visible_scope_name");
            binding.tvVisibleScope.setText(scopeName);
            if (visibility == 0) {
                familyUuids = (Long[]) data.getSerializableExtra("family_uuids");
                familyNames = (String[]) data.getSerializableExtra("family_names");
                Logger.d("familiyUuids.size() = %d", familyUuids.length);
            }

            if (visibility == 0) {
                binding.tvVisibleScopeType.setText(getString(R.string.visible_scope_families));
            } else if (visibility == 1) {
                binding.tvVisibleScopeType.setText(getString(R.string.visible_scope_own));
            } else {
                binding.tvVisibleScopeType.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_edit == id) {
            openVisibleScopeSelector();
        } else if (R.id.tv_cancel == id) {
            finish();
        } else if (R.id.tv_ok == id) {
            // The trimmed name must be 1 to 20 characters long; each bound has its own toast.
            if (binding.etName.getText().toString().trim().trim().length() == 0) {
                ToastUtils.showShortToastRes(R.string.assembly_name_empty);
                return;
            }
            if (binding.etName.getText().toString().trim().trim().length() > 20) {
                ToastUtils.showShortToastRes(R.string.assembly_name_too_long);
                return;
            }
            // When creating, a scope is required: tapping OK without one opens the selector
            // instead of submitting, and the user has to tap OK again afterwards.
            if (assemblyItem == null) {
                if (visibility == -1) {
                    openVisibleScopeSelector();
                    return;
                }
                createAssembly2();
            } else {
                // The assembly is only edited when its name, visibility or visible families differ.
                boolean changed = !binding.etName.getText().toString().trim().equals(assemblyItem.assembly.name);
                if (!changed) {
                    if (visibility != -1) {
                        changed = IndexMapper.mapFromIndex(visibility) != assemblyItem.assembly.visibility;
                    }
                }
                // When the chosen scope maps to the stored value and that value is 1, the family
                // sets are compared. changed starts true and is cleared only if the counts match
                // and every stored uuid is among the chosen ones. Stored {5,7} with chosen {7,5}:
                // retainAll keeps 2 of 2, so nothing changed. Chosen {5,9}: it keeps 1, so
                // changed.
                if (!changed) {
                    if (visibility != -1 && IndexMapper.mapFromIndex(visibility) == assemblyItem.assembly.visibility) {
                        if (IndexMapper.mapFromIndex(visibility) == 1) {
                            changed = true;
                            if (familyUuids.length == assemblyItem.families.size()) {
                                List<Long> assemblyFamilyUuids = new ArrayList<>();
                                for (AssemblyResponse.Family family : assemblyItem.families) {
                                    assemblyFamilyUuids.add(family.family_uuid);
                                }
                                assemblyFamilyUuids.retainAll(Arrays.asList(familyUuids));
                                changed = assemblyFamilyUuids.size() != assemblyItem.families.size();
                            }
                        }
                    }
                }
                // An unchanged assembly closes without a request and without setting a result.
                if (changed) {
                    editAssembly2();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == 26)
            fixOrientation();

        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_assembly_info);
        binding.setClickListener(this);

        // Null when creating, which switches the whole screen into create mode.
        assemblyItem = getIntent().getParcelableExtra("assembly_item");

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        binding.etName.setFocusable(true);
        binding.etName.setFocusableInTouchMode(true);
        binding.etName.requestFocus();

        // A separate "assembly_name" extra prefills the name. In edit mode it is overwritten just
        // below by the assembly's stored name.
        String moment_name = getIntent().getStringExtra("assembly_name");
        if (!TextUtils.isEmpty(moment_name)) {
            binding.etName.setText(moment_name);
            binding.etName.setSelection(moment_name.length());
        }

        if (assemblyItem != null) {
            binding.etName.setText(assemblyItem.assembly.name);

            // For stored visibility 1 the scope text lists the family names, joined by '、'. For
            // other values the text is not set and only the type label is updated.
            if (assemblyItem.assembly.visibility == 1) {
                StringBuffer scopeName = new StringBuffer();
                for (AssemblyResponse.Family family : assemblyItem.families) {
                    if (scopeName.length() > 0) {
                        scopeName.append('、');
                    }
                    scopeName.append(family.family_name);
                }
                binding.tvVisibleScope.setText(scopeName.toString());
            }

            if (assemblyItem.assembly.visibility == 1) {
                binding.tvVisibleScopeType.setText(getString(R.string.visible_scope_families));
            } else if (assemblyItem.assembly.visibility == 2) {
                binding.tvVisibleScopeType.setText(getString(R.string.visible_scope_own));
            } else {
                binding.tvVisibleScopeType.setText("");
            }
        }

        // Only launch request code 101 triggers the default-family lookup.
        int request_code = getIntent().getIntExtra("request_code", -1);
        if (request_code == 101) {
            loadFamilies();
        }

        setClick(
                R.id.tv_edit,
                R.id.tv_cancel,
                R.id.tv_ok);

        overridePendingTransition(2130771981, 2130772006);
    }
}

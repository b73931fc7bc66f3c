/*
 * Shows the user's assemblies as a bottom-anchored paged list, ten per request, with the
 * assemblies named in the "assembly_uuids" extra preselected, and lets the user toggle which ones
 * hold the media. Loading starts in onCreate and repeats on pull-to-refresh and on scrolling to
 * the end; each non-empty page advances the shared page counter. On confirm, onClick compares the
 * selection with the original memberships. Removals alone are sent as deleteAsset calls chained
 * one after another through deleteIndex. Any addition hands both the delete and add lists to
 * AssemblyDescActivity. Both paths return RESULT_OK with "in_assebmly", which tells whether any
 * membership remains.
 */
package com.welvetra.recall.android.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.IdRes;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.assembly.AssemblyDescActivity;
import com.welvetra.recall.android.assembly.AssemblyInfoActivity;
import com.welvetra.recall.android.databinding.ActivityAddAssetBinding;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.AssemblyService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.AssemblyResponse;
import com.welvetra.recall.android.net.bean.AssemblyResponse.AssemblyItem;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.EndlessRecyclerViewScrollListener;
import com.welvetra.recall.android.view.pullrefresh.RefreshCallback;

import imageloader.ImageLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAssetActivity extends AppCompatActivity
    implements View.OnClickListener {
  /**
   * Next 1-based page to request; advanced only after a non-empty page and reset to 1 on refresh.
   */
  private int page = 1;
  /**
   * Original memberships, parallel by index with assemblyPageUuids and assemblyAssetUuids; onClick
   * relies on that order through indexOf, and no null check is made on any of the three.
   */
  private ArrayList<Long> assemblyUuids;
  /**
   * The same list instance is handed to the adapter, so changes here show up after
   * notifyDataSetChanged.
   */
  private List<AssemblyItem> assemblyItems = new ArrayList<>();
  /**
   * Tells which original memberships are already loaded; uuids missing here are treated as still
   * selected.
   */
  private Map<Long, AssemblyItem> itemsByUuid = new HashMap<>();
  private AssemblyAdapter adapter;
  private ActivityAddAssetBinding binding;
  private long momentUuid;
  private long mediaUuid;
  private String description;
  private EndlessRecyclerViewScrollListener scrollListener;
  private ArrayList<Long> assemblyPageUuids;
  private ArrayList<Long> assemblyAssetUuids;
  /**
   * The three to-delete lists are parallel: entry i of each describes the same asset to remove.
   */
  private ArrayList<Long> toDeleteAssemblyUuids;
  private ArrayList<Long> toDeleteAssemblyPageUuids;
  private ArrayList<Long> toDeleteAssemblyAssetUuids;
  private ArrayList<Long> toAddAssemblyUuids;
  /**
   * Position in the to-delete lists of the deletion currently in flight.
   */
  private int deleteIndex;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Runs only on API 26, and before super.onCreate so the cleared orientation is in place when
    // the base class starts.
    if (Build.VERSION.SDK_INT == 26) {
      fixOrientation();
    }
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_add_asset);
    binding.setClickListener(this);

    momentUuid = getIntent().getLongExtra("moment_uuid", -1);
    description = getIntent().getStringExtra("moment_desc");
    mediaUuid = getIntent().getLongExtra("media_uuid", -1);
    // Raw cast of the serialized list; it is null if the extra is absent, and later code uses it
    // unchecked.
    assemblyUuids = (ArrayList) getIntent().getSerializableExtra("assembly_uuids");
    assemblyPageUuids =
        (ArrayList) getIntent().getSerializableExtra("assembly_page_uuids");
    assemblyAssetUuids =
        (ArrayList) getIntent().getSerializableExtra("assembly_asset_uuids");

    // Full width, content height, pinned to the bottom, so the window sits as a sheet over the
    // caller.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.BOTTOM);

    LinearLayoutManager manager = new LinearLayoutManager(this);
    binding.rvAssemblies.setLayoutManager(manager);

    adapter = new AssemblyAdapter(assemblyItems);
    binding.rvAssemblies.setAdapter(adapter);

    binding.pullRefreshView.setRefreshCallback(new RefreshCallback() {
      @Override
      public void onRefresh() {
        loadAssemblies(true);
      }
    });

    // The response arrives through the main-thread scheduler after onCreate returns, so
    // scrollListener is assigned by the time the callbacks touch it.
    loadAssemblies(false);

    scrollListener = new EndlessRecyclerViewScrollListener(manager) {
      @Override
      public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        // your code to load more items into the adapter
        Logger.d("onLoadMore page = %d, totalItemsCount = %d", page, totalItemsCount);
        // Ignores the listener's own page argument; the activity's page field decides what is
        // fetched.
        loadAssemblies(false);
      }
    };

    binding.rvAssemblies.setOnScrollListener(scrollListener);

    setClick(R.id.tv_create, R.id.tv_cancel, R.id.tv_ok);

    overridePendingTransition(2130771981, 2130772006);
  }

  /**
   * Appends a page, or replaces the list on refresh, and marks items found in the original
   * memberships as selected. An empty page that is not a refresh returns early, so page does not
   * advance and the next scroll asks for the same page again. Example: page is 3 and 10 items
   * arrive, so page becomes 4. A refresh with 0 items clears the list and leaves page at 1.
   */
  private void updateAssemblyList(ArrayList<AssemblyItem> items, boolean isRefresh) {
    if (items.size() == 0 && !isRefresh) return;
    if (isRefresh) {
      assemblyItems.clear();
      itemsByUuid.clear();
      // The pull animation is ended even when the refreshed page is empty.
      binding.pullRefreshView.finishRefresh();
    }
    assemblyItems.addAll(items);
    for (AssemblyItem item : items) {
      itemsByUuid.put(item.assembly.uuid, item);
      if (assemblyUuids.contains(item.assembly.uuid)) {
        item.setSelected(true);
      }
    }
    adapter.notifyDataSetChanged();
    if (items.size() > 0) {
      page++;
    } else if (isRefresh) {
      page = 1;
    }
  }

  /**
   * A refresh restarts at page 1 before the request. The call runs on the io scheduler and results
   * are delivered on the main thread.
   */
  private void loadAssemblies(boolean isRefresh) {
    if (isRefresh) {
      page = 1;
    }
    NetManager.getInstance()
        .createService(AssemblyService.class)
        .getAssemblies(page, 10, UserManager.getInstance().getUserUuid())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> onAssembliesResponse(isRefresh, response),
            throwable -> onAssembliesError(throwable));
  }

  /**
   * A failed code or missing data only unlocks the scroll listener, so a later scroll can retry;
   * the list stays unchanged.
   */
  private void onAssembliesResponse(final boolean isRefresh, BaseResponse response)
      throws Throwable {
    if (response == null || !"success".equals(response.result_code)
        || response.data == null) {
      scrollListener.setLoading(false);
    } else {
      AssemblyResponse assemblyResponse = (AssemblyResponse) response.data;
      updateAssemblyList(assemblyResponse.items, isRefresh);

      // After a refresh the endless listener's counters start over to match the new list.
      if (isRefresh) scrollListener.resetState();
      Logger.d("getAssemblies() response data = %s",
          JsonUtils.getInstance().toJson(response.data));
    }
  }

  /**
   * Unlocks the scroll listener so loading can be tried again, then tells the user.
   */
  private void onAssembliesError(Throwable throwable) throws Throwable {
    scrollListener.setLoading(false);
    ToastUtils.showShortToastRes(R.string.get_assemblies_failed);
    Logger.e(throwable, "getAssemblies() response");
  }

  private static void onDeleteAssetError(Throwable throwable) throws Throwable {
    ToastUtils.showShortToastRes(R.string.delete_asset_failed);

    Logger.e(throwable, "deleteAsset() response");
  }

  /**
   * Each successful deletion advances deleteIndex and sends the next one, so requests run strictly
   * in order, one at a time. A non-success result ends the chain there and the activity stays
   * open.
   */
  private void onDeleteAssetResponse(BaseResponse response) throws Throwable {
    if (response == null || !"success".equals(response.result_code)
        || response.data == null) {
      return;
    } else {
      // Logs before the increment, so the asset uuid matches the request that just finished.
      Logger.d("assetUuid = %d, deleteAsset() response data = %s",
          toDeleteAssemblyAssetUuids.get(deleteIndex), JsonUtils.getInstance().toJson(response.data));
      deleteIndex++;
      if (deleteIndex < toDeleteAssemblyUuids.size()) {
        deleteAssets();
      } else {
        ToastUtils.showShortToastRes(R.string.operation_success);
        Intent intent = new Intent();
        // True when at least one original membership remains. Example: 3 originals with 2 deleted
        // gives 1 > 0, so true.
        intent.putExtra("in_assebmly", assemblyUuids.size() - toDeleteAssemblyUuids.size() > 0);
        setResult(RESULT_OK, intent);
        finish();
      }
    }
  }

  /**
   * Sends the deletion at deleteIndex using the matching entries of the three parallel lists;
   * deleteIndex must be below their size.
   */
  private void deleteAssets() {
    NetManager.getInstance().createService(AssemblyService.class)
        .deleteAsset(toDeleteAssemblyUuids.get(deleteIndex),
            toDeleteAssemblyPageUuids.get(deleteIndex),
            toDeleteAssemblyAssetUuids.get(deleteIndex),
            UserManager.getInstance().getUserUuid())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> onDeleteAssetResponse(response),
            throwable -> onDeleteAssetError(throwable));
  }

  /**
   * Request code 101 is matched in onActivityResult to insert the newly created assembly.
   */
  private void openCreateAssembly() {
    Intent intent = new Intent(this, AssemblyInfoActivity.class);
    intent.putExtra("request_code", 101);
    startActivityForResult(intent, 101);
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(2130772006, 2130771982);
  }

  /**
   * Passes the moment, the media, the description and both change lists; AssemblyDescActivity
   * performs the changes and answers under request code 150.
   */
  private void startDescActivity(ArrayList<Long> toDeleteAssemblyUuids,
      ArrayList<Long> toDeleteAssemblyPageUuids,
      ArrayList<Long> toDeleteAssemblyAssetUuids,
      ArrayList<Long> toAddAssemblyUuids) {
    Intent intent = new Intent(AddAssetActivity.this, AssemblyDescActivity.class);
    intent.putExtra("description", description);
    intent.putExtra("moment_uuid", momentUuid);
    intent.putExtra("media_uuid", mediaUuid);
    intent.putExtra("to_delete_assembly_uuids", toDeleteAssemblyUuids);
    intent.putExtra("to_delete_assembly_page_uuids", toDeleteAssemblyPageUuids);
    intent.putExtra("to_delete_assembly_asset_uuids", toDeleteAssemblyAssetUuids);
    intent.putExtra("to_add_assembly_uuids", toAddAssemblyUuids);
    startActivityForResult(intent, 150);
  }

  @Override
  @SuppressLint("MissingSuperCall")
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results other than RESULT_OK are ignored.
    if (resultCode == RESULT_OK) {
      if (101 == requestCode) {
        AssemblyItem assemblyItem = (AssemblyItem) data.getParcelableExtra("assembly_item");
        // The new assembly goes to the top without touching page, so later paging continues from
        // the server's own pages.
        assemblyItems.add(0, assemblyItem);
        itemsByUuid.put(assemblyItem.assembly.uuid, assemblyItem);
        adapter.notifyDataSetChanged();
      } else if (150 == requestCode) {
        ToastUtils.showShortToastRes(R.string.operation_success);
        Intent intent = new Intent();
        // Counts originals minus deletions plus additions. Example: 2 originals, 1 deleted, 1
        // added gives 2 > 0, so true.
        intent.putExtra("in_assebmly",
            assemblyUuids.size() - toDeleteAssemblyUuids.size() + toAddAssemblyUuids.size() > 0);
        setResult(RESULT_OK, intent);
        finish();
      }
    }
  }

  /**
   * Uses reflection on Activity's private mActivityInfo to set the requested orientation to
   * unspecified. Any exception is printed and false is returned; onCreate ignores the return
   * value.
   */
  private boolean fixOrientation() {
    try {
      Field field = Activity.class.getDeclaredField("mActivityInfo");
      field.setAccessible(true);
      ActivityInfo o = (ActivityInfo) field.get(this);
      o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
      field.setAccessible(false);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Each id must exist in the current layout, since the findViewById result is used unchecked.
   */
  private void setClick(@IdRes int... res) {
    for (int id : res) {
      findViewById(id).setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.tv_create == id) {
      openCreateAssembly();
    } else if (R.id.tv_cancel == id) {
      finish();
    } else if (R.id.tv_ok == id) {
      // Selection is gathered from loaded items; original memberships not yet loaded stay selected.
      ArrayList seletedUuids = new ArrayList();
      for (AssemblyItem item : assemblyItems) {
        if (item.isSelected()) {
          seletedUuids.add(item.assembly.uuid);
        }
      }
      // An original membership that is not loaded cannot have been deselected, so it stays in the
      // selection.
      for (Long uuid : assemblyUuids) {
        if (!itemsByUuid.containsKey(uuid)) {
          seletedUuids.add(uuid);
        }
      }
      // An unchanged selection needs no request; the window just closes.
      if (assemblyUuids.size() == seletedUuids.size()
          && assemblyUuids.containsAll(seletedUuids)) {
        finish();
        return;
      }

      // A selection that is a subset of the originals means removals only. Example: originals [A,
      // B, C] with [A] selected deletes B and C, using the page and asset uuids at their indexes
      // in the original list.
      if (assemblyUuids.containsAll(seletedUuids)) {
        toDeleteAssemblyUuids = new ArrayList(assemblyUuids);
        toDeleteAssemblyUuids.removeAll(seletedUuids);
        toDeleteAssemblyPageUuids = new ArrayList<Long>();
        toDeleteAssemblyAssetUuids = new ArrayList<Long>();
        for (Long assemblyId : toDeleteAssemblyUuids) {
          // indexOf on the original list finds the parallel page and asset entries for each
          // removed assembly.
          toDeleteAssemblyPageUuids.add(assemblyPageUuids.get(assemblyUuids.indexOf(assemblyId)));
          toDeleteAssemblyAssetUuids.add(assemblyAssetUuids.get(assemblyUuids.indexOf(assemblyId)));
        }
        deleteIndex = 0;
        deleteAssets();
      } else {
        toDeleteAssemblyUuids = new ArrayList(assemblyUuids);
        toDeleteAssemblyUuids.removeAll(seletedUuids);
        toDeleteAssemblyPageUuids = new ArrayList<Long>();
        toDeleteAssemblyAssetUuids = new ArrayList<Long>();
        for (Long assemblyId : toDeleteAssemblyUuids) {
          toDeleteAssemblyPageUuids.add(assemblyPageUuids.get(assemblyUuids.indexOf(assemblyId)));
          toDeleteAssemblyAssetUuids.add(assemblyAssetUuids.get(assemblyUuids.indexOf(assemblyId)));
        }
        // At least one selected assembly is new. Additions are the selection minus the originals,
        // and the deletions are computed as in the removal-only branch.
        toAddAssemblyUuids = new ArrayList(seletedUuids);
        toAddAssemblyUuids.removeAll(assemblyUuids);
        startDescActivity(toDeleteAssemblyUuids, toDeleteAssemblyPageUuids, toDeleteAssemblyAssetUuids, toAddAssemblyUuids);
      }
    }
  }

  /**
   * Binds the shared assemblyItems list. A tap flips the item's selected flag and refreshes the
   * confirm button.
   */
  public class AssemblyAdapter extends RecyclerView.Adapter<AddAssetActivity.AssemblyAdapter.AssemblyViewHolder> {

    private List<AssemblyItem> items;

    public AssemblyAdapter(List<AssemblyItem> items) {
      this.items = items;
    }

    @Override
    public void onBindViewHolder(
        final AddAssetActivity.AssemblyAdapter.AssemblyViewHolder holder,
        final int position) {
      final AssemblyItem item = items.get(position);
      // With no cover URLs, the default assembly drawable is shown; otherwise only the first URL
      // is loaded, center-cropped.
      if (item.assembly.cover_urls == null
              || item.assembly.cover_urls.size() == 0) {
        holder.coverView.setImageResource(R.drawable.assembly);
      } else {
        ImageLoader.getInstance()
                .loadImage(AddAssetActivity.this,
                    Uri.parse(item.assembly.cover_urls.get(0)),
                    holder.coverView,
                    new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    6);
      }
      holder.selectView.setSelected(item.isSelected());
      holder.nameView.setText(item.assembly.name);
      holder.userView.setText(getString(R.string.user_created, item.user.nickname));

      holder.selectView.setSelected(item.isSelected());
      // The listener captures the position from bind time and toggles the item found at that
      // position.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          items.get(position).setSelected(!items.get(position).isSelected());
          holder.selectView.setSelected(items.get(position).isSelected());
          updateSubmitState();
        }
      });
    }

    /**
     * Gathers the selection the same way onClick does. An unchanged selection disables confirm,
     * removals only show "complete", and any addition shows "next". Example: originals [A] with B
     * also selected is not a subset, so "next".
     */
    private void updateSubmitState() {
      ArrayList seletedUuids = new ArrayList();
      for (AssemblyItem item : assemblyItems) {
        if (item.isSelected()) {
          seletedUuids.add(item.assembly.uuid);
        }
      }
      for (Long uuid : assemblyUuids) {
        if (!itemsByUuid.containsKey(uuid)) {
          seletedUuids.add(uuid);
        }
      }
      if (assemblyUuids.size() == seletedUuids.size()
          && assemblyUuids.containsAll(seletedUuids)) {
        binding.tvOk.setEnabled(false);
      } else {
        binding.tvOk.setEnabled(true);
        if (assemblyUuids.containsAll(seletedUuids)) {
          binding.tvOk.setText(R.string.complete);
        } else {
          binding.tvOk.setText(R.string.next);
        }
      }
    }

    @Override
    public void onBindViewHolder(
        AssemblyViewHolder holder, int position, List<Object> payloads) {
      // Does a full bind when there are no payloads; otherwise only the select icon is updated
      // from "KEY_BOOLEAN" in the first Bundle payload.
      if (payloads.isEmpty()) onBindViewHolder(holder, position);
      else {
        Bundle payload = (Bundle) payloads.get(0);
        if (payload.containsKey("KEY_BOOLEAN")) {
          boolean selected = payload.getBoolean("KEY_BOOLEAN");
          holder.selectView.setSelected(selected);
        }
      }
    }

    @Override
    public AddAssetActivity.AssemblyAdapter.AssemblyViewHolder onCreateViewHolder(
        ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_add_asset_assembly, parent, false);
      return new AddAssetActivity.AssemblyAdapter.AssemblyViewHolder(view);
    }

    @Override
    public int getItemCount() {
      // A null list counts as empty.
      return items != null ? items.size() : 0;
    }

    /**
     * Looks up the four child views once per inflated row.
     */
    public class AssemblyViewHolder extends RecyclerView.ViewHolder {
      private ImageView coverView;
      private TextView nameView;
      private TextView userView;
      private ImageView selectView;

      public AssemblyViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_cover);
        nameView = itemView.findViewById(R.id.tv_name);
        userView = itemView.findViewById(R.id.tv_user);
        selectView = itemView.findViewById(R.id.ivSelect);
      }
    }
  }
}

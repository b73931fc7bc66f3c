/*
 * Lets the user choose how location is attached to a set of media: hidden, a recommended area, a
 * manually picked address, or a location taken from the media content. These are shown as four
 * rows in a fixed order. On creation it builds the rows, then fills the recommended and content
 * rows in one of three ways: from a reverse-geocoding request built from each media item's manual
 * or embedded coordinates, from addresses passed in, or from a text description. A manual pick
 * comes back through onActivityResult, and Done returns the selected row index plus the matching
 * address data.
 */
package com.welvetra.recall.android.ui.loc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.IdRes;

import com.luck.picture.lib.R;
import com.luck.picture.lib.entity.LocalMedia;
import android.net.Uri;
import com.luck.picture.lib.config.PictureMimeType;
import java.io.File;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.bean.base.Address;
import com.welvetra.recall.android.publish.net.PublishService;
import com.welvetra.recall.android.publish.net.bean.RegeoResponse;
import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.MarginDividerItemDecoration;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;

import app.util.MediaLocations;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectLocActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Media passed in under "photos"; each item's path is turned into a URI key for location
     * lookups and for the reverse-geocoding request.
     */
    private ArrayList<LocalMedia> mediaList;
    private RecyclerView recyclerView;
    private List<LocItem> items = new ArrayList<LocItem>();

    private LocAdapter adapter;

    //仅用于地点所在区域推荐项，根据片子地点，进行逆向地址解析，得到一个区域
    private LocItem recommendItem;
    //逆向地址解析后，可能返回一系列的地址，这些地址会在地点所在区域推荐项中排列展示
    //这里把他们赋值给regeoResponses,目的是为了在点击Done按钮后，可以把他们带到结果页中
    private ArrayList<RegeoResponse> regeoResponses;
    /**
     * Addresses handed in under "media_addresses" when the select mode is 2.
     */
    private ArrayList<Address> mediaAddresses;
    //片子内容位置
    private LocItem contentItem;

    //mode不同，对应的位置描述来源也不同
    //if mode == 1, it means that we use file's embeded lbs information
    //if mode == 2, it means that we use the media's lbs information provided by publisher
    //if mode == 3, it means we treat the content of media as the subject of location
    private int selectMode;

    /**
     * Running counter that gives every missing address part a distinct placeholder. Because of
     * this, an empty part never matches between two addresses and so ends the shared run in
     * buildCommonName. It is never reset, so the numbers keep rising across calls.
     */
    private int unnamedCount = 0;

    private void addAddressPart(List<String> addrPartList, String addressPart){
        if (!TextUtils.isEmpty(addressPart)){
            addrPartList.add(addressPart);
        } else {
            addrPartList.add(Integer.toString(unnamedCount));
            ++unnamedCount;
        }
    }

    /**
     * Relies on the row order from buildLocItems, where index 1 is the recommended row and index 3
     * the content row. An empty list still enables both rows, with empty subtitles.
     */
    private void applyAddresses(List<Address> addresses){
        recommendItem.setEnabled(true);
        recommendItem.setSubtitle(buildCommonName(addresses));

        contentItem.setEnabled(true);
        contentItem.setSubtitle(joinAddressLabels(addresses));

        adapter.notifyItemChanged(1);
        adapter.notifyItemChanged(3);
    }

    /**
     * Finds the longest leading run of parts (country, province, city, district, township, AOI
     * name) shared by every address, then names it. A run of up to three parts returns its last
     * part; a longer run returns the parts from the district onward, joined without separators.
     * Example: two addresses equal up to the district but with different townships give a run of
     * four, so the result is the district alone.
     */
    private String buildCommonName(List<Address> addresses){
        if (addresses.size() == 0){
            return "";
        }
        List<List<String> > addrPartTotal = new ArrayList<List<String> >();

        for (Address a : addresses){
            List<String> addrPart = new ArrayList<String>();
            addAddressPart(addrPart, a.country);
            addAddressPart(addrPart, a.province);
            addAddressPart(addrPart, a.city);
            addAddressPart(addrPart, a.district);
            addAddressPart(addrPart, a.township);
            if (a.aoi != null){
                addAddressPart(addrPart, a.aoi.name);
            } else {
                addAddressPart(addrPart, null);
            }
            addrPartTotal.add(addrPart);
        }

        List<String> resultParts = new ArrayList<String>();
        // Every inner list has exactly six entries, so the first list's length bounds them all.
        for (int i = 0; i < addrPartTotal.get(0).size(); ++i){
            Set<String> partsSet = new HashSet<String>();
            for (int j = 0; j < addrPartTotal.size(); ++j){
                partsSet.add(addrPartTotal.get(j).get(i));
            }
            //如果该地址部分在所有获取到的地址中都相同，那么该部分是可以用于聚类的
            if (partsSet.size() == 1){
                resultParts.add(addrPartTotal.get(0).get(i));
            } else {
                //如果某一部分不同，那么该部分之后的所有部分都不能用于聚类
                //比如获取到了深圳市南山区粤海街道高新南一道 和 深圳市南山区桂庙街道留仙大道
                //这里只能聚类到南山区为止
                break;
            }
        }
        if (resultParts.size() == 0){
            return "";
        }

        if (resultParts.size() <= 3){
            return resultParts.get(resultParts.size() - 1);
        } else{
            StringBuffer buf = new StringBuffer();
            for (int i = 3; i < resultParts.size(); ++i){
                buf.append(resultParts.get(i));
            }
            return buf.toString();
        }
    }

    /**
     * Prefers the AOI name, then falls back from the most specific field, township, up to country.
     * Gives "" when every field is empty.
     */
    private String getAddressLabel(Address addr){
        if (addr.aoi != null && !TextUtils.isEmpty(addr.aoi.name)) {
            return addr.aoi.name;
        }

        if (!TextUtils.isEmpty(addr.township))
            return addr.township;
        if (!TextUtils.isEmpty(addr.district))
            return addr.district;
        if (!TextUtils.isEmpty(addr.city))
            return addr.city;
        if (!TextUtils.isEmpty(addr.province))
            return addr.province;
        if (!TextUtils.isEmpty(addr.country))
            return addr.country;

        return "";
    }

    private String joinAddressLabels(List<Address> addresses){
        if (addresses.size() == 0){
            return "";
        }

        StringBuffer buf = new StringBuffer();
        // Labels are joined with the ideographic comma; an address with an empty label still adds
        // its separator.
        for (Address a : addresses){
            if (buf.length() > 0){
                buf.append('\u3001');
            }
            buf.append(getAddressLabel(a));
        }
        return buf.toString();
    }

    /**
     * Ignores any response whose result_code is not "success". It keeps the raw data for Done and
     * skips entries with no address before filling the rows.
     */
    private void onRegeoResponse(BaseArrayResponse<RegeoResponse> response) throws Throwable{
        if (response == null || !"success".equals(response.result_code)){
            return;
        }
        if (response.data != null){
            regeoResponses = response.data;
            List<Address> addresses = new ArrayList<Address>();
            for (RegeoResponse r : regeoResponses){
                if (r.address != null){
                    addresses.add(r.address);
                }
            }
            applyAddresses(addresses);

            Logger.d("regeo() response data = %s",
                    JsonUtils.getInstance().toJson(response.data));
        }
    }

    /**
     * Runs on the main thread for request or parsing failures and shows the error message in a
     * toast.
     */
    private void onRegeoError(Throwable e) throws Throwable{
        ToastUtils.showMessage(this.getString(R.string.get_location_failed)+"："+e.getMessage());

        Logger.e(e, "regeo() response");
    }

    /**
     * Builds a JSON array with one object per media item that has coordinates, tied back to the
     * item by its URI string under "file_oti". A location the user set on the current publish task
     * wins over the file's embedded one, and an item marked as not located is skipped. In lalo,
     * latitude is at index 0 and longitude at index 1.
     */
    private void requestRegeo() throws JSONException, IOException {
        PublishService publishService = TaskFactory.getPublishService();

        PublishTaskBase pubTasks = TaskFactory.getCurrentTask();

        DecimalFormat df = new DecimalFormat("0.000000");

        JSONArray jRequest = new JSONArray();
        int mediaCount = 0;
        // The key is the path parsed as a URI for content paths, otherwise a file URI built from
        // the path.
        for (LocalMedia media : mediaList) {
            //优先使用用户手动选择的位置信息
            if(pubTasks.getLocations().containsKey((PictureMimeType.isContent(media.getPath()) ? Uri.parse(media.getPath()) : Uri.fromFile(new File(media.getPath()))))){
                if (!pubTasks.getLocated().get((PictureMimeType.isContent(media.getPath()) ? Uri.parse(media.getPath()) : Uri.fromFile(new File(media.getPath()))))){
                    //如果无经纬度（不显示位置），那么不发请求
                    continue;
                }
                float[] lalo = pubTasks.getLocations().get((PictureMimeType.isContent(media.getPath()) ? Uri.parse(media.getPath()) : Uri.fromFile(new File(media.getPath()))));
                JSONObject geoCoord = new JSONObject();
                geoCoord.put("longitude", lalo[1]);
                geoCoord.put("latitude", lalo[0]);
                geoCoord.put("file_oti", (PictureMimeType.isContent(media.getPath()) ? Uri.parse(media.getPath()) : Uri.fromFile(new File(media.getPath()))).toString());
                // mediaCount counts only the items actually added, so skipped items leave no holes
                // in the array.
                jRequest.put(mediaCount, geoCoord);
                ++mediaCount;
                continue;
            }

            //如果读不到有效的位置信息，也直接跳过
            MediaTask mt = new MediaTask(media);
            float[] lalo = new float[2];
            if (!MediaLocations.readLatLong(mt, lalo)){
                continue;
            }

            JSONObject geoCoord = new JSONObject();
            geoCoord.put("longitude", lalo[1]);
            geoCoord.put("latitude", lalo[0]);
            geoCoord.put("file_oti", (PictureMimeType.isContent(media.getPath()) ? Uri.parse(media.getPath()) : Uri.fromFile(new File(media.getPath()))).toString());

            jRequest.put(mediaCount, geoCoord);
            ++mediaCount;
        }

        // No request is sent when no item has coordinates, so the recommended and content rows
        // stay disabled.
        if (mediaCount == 0){
            return;
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"), jRequest.toString());

        Logger.d("regeo() request = %s", jRequest.toString());
        // The call runs on the IO scheduler, and both handlers run on the main thread, where they
        // may touch the adapter.
        publishService.regeo(body).subscribeOn(
                io.reactivex.rxjava3.schedulers.Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response->onRegeoResponse(response),
                        e->onRegeoError(e));
    }

    /**
     * Makes this activity the click listener for each given view.
     */
    private void setClick(@IdRes int... viewIds) {
        for (@IdRes int viewId : viewIds) {
            findViewById(viewId).setOnClickListener(this);
        }
    }

    /**
     * Adds the four rows in the order the rest of the activity indexes by: 0 hidden, 1
     * recommended, 2 manual, 3 content. The incoming location_mode marks the row with the same
     * index as selected, and a missing extra counts as 0. Rows 1 and 3 start disabled until
     * addresses or a description arrive.
     */
    public List<LocItem> buildLocItems(){

        int locationMode = getIntent().getIntExtra("location_mode", -1);
        if (locationMode == -1){
            locationMode = 0;
        }

        items.add(new LocItem(getResources().getString(R.string.loc_item_invisible),
                locationMode == 0, true));

        recommendItem = new LocItem(getResources().getString(R.string.loc_item_recommend),
                locationMode == 1, false);
        items.add(recommendItem);

        LocItem mannualLocItem = new LocItem(getResources().getString(R.string.loc_item_mannual),
                locationMode == 2, true);
        // In mode 2 the previously chosen address is restored from the intent, and its AOI name is
        // shown as the subtitle.
        if (locationMode == 2){
            selectedAddress = getIntent().getParcelableExtra("address");
            mannualLocItem.setSubtitle(selectedAddress.aoi.name);
        }
        items.add(mannualLocItem);

        contentItem =
                new LocItem(getResources().getString(R.string.loc_item_content_loc),
                locationMode == 3, false);
        items.add(contentItem);

        return items;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the manual address picker's result. The old row is deselected and redrawn before
        // the selection moves to row 2, so both rows refresh.
        if (resultCode == RESULT_OK && REQUEST_SELECT_LOC == requestCode) {
            selectedAddress = data.getParcelableExtra("address");
            //刷新手动选择位置项
            items.get(adapter.getSelectedPosition()).setSelected(false);
            adapter.notifyItemChanged(adapter.getSelectedPosition());

            adapter.setSelectedPosition(2);//手动选择位置项的下标为2
            items.get(adapter.getSelectedPosition()).setSubtitle(selectedAddress.aoi.name);
            items.get(adapter.getSelectedPosition()).setSelected(true);
            adapter.notifyItemChanged(adapter.getSelectedPosition());
        }
    }

    @Override
    public void onBackPressed() {
        // Back and Cancel both close with RESULT_CANCELED and no data.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_cancel == id) {
            onBackPressed();
        } else if (R.id.tv_done == id) {
            Intent intent = new Intent();
            // The selected row index doubles as the returned location mode, matching the indexes
            // read in buildLocItems.
            intent.putExtra("location_mode", adapter.getSelectedPosition());
            if (adapter.getSelectedPosition() == 2) {
                intent.putExtra("address", selectedAddress);
            } else if (adapter.getSelectedPosition() == 1 || //使用文件内嵌的经纬度
                    adapter.getSelectedPosition() == 3){ //使用文件的文本描述
                if (regeoResponses != null) {
                    intent.putParcelableArrayListExtra("media_address",
                            regeoResponses);
                }
            }

            // Row 0 has no subtitle, so its title is returned as the name; every other row returns
            // its subtitle.
            if (adapter.getSelectedPosition() == 0){
                intent.putExtra("address_name", items.get(0).getTitle());
            } else {
                intent.putExtra("address_name", items.get(adapter.getSelectedPosition()).getSubtitle());
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_loc);
        mediaList = (ArrayList<LocalMedia>) getIntent().getSerializableExtra("photos");
        // The mode defaults to 1, which reverse-geocodes the media's own coordinates.
        selectMode = getIntent().getIntExtra("select_loc_mode", 1);

        recyclerView = (RecyclerView) findViewById(R.id.rv_loc);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MarginDividerItemDecoration(this, DividerItemDecoration.VERTICAL,
                DensityUtils.dp2px(20), 0, false));
        // The adapter must exist before the branches below, since applyAddresses and
        // notifyItemChanged use it and the rows it was built from.
        adapter = new LocAdapter(buildLocItems(), this, recyclerView);

        recyclerView.setAdapter(adapter);
        setClick(R.id.tv_cancel, R.id.tv_done);

        if (selectMode == 1){
            // Catches only failures while building the request; asynchronous failures go to
            // onRegeoError instead.
            try {
                this.requestRegeo();
            } catch (Exception e){
                Logger.e(e, "");
                ToastUtils.showMessageRes(R.string.get_location_failed);
            }
        }else if (selectMode == 2){
            mediaAddresses = getIntent().getParcelableArrayListExtra(
                    "media_addresses");
            if (mediaAddresses != null &&
                    mediaAddresses.size() > 0){
                applyAddresses(mediaAddresses);
            }
        }else{
            // Any other mode fills only the content row, from the description passed in.
            String contentLoc = getIntent().getStringExtra("content_loc_desc");
            contentItem.setEnabled(true);
            contentItem.setSubtitle(contentLoc);
            adapter.notifyItemChanged(3);
        }
    }

    /**
     * Request code that onActivityResult matches for the manual address picker's result.
     */
    public static final int REQUEST_SELECT_LOC = 160;

    /**
     * Address for the manual row, set from the intent in mode 2 or from the picker, and returned
     * on Done when row 2 is selected.
     */
    private com.welvetra.recall.android.ui.loc.Address selectedAddress;
}

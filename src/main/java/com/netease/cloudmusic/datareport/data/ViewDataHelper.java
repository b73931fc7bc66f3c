/*
 * Public entry points that attach report data to views or ActivityRecord objects. Each call looks
 * up, or creates, the object's DataEntity through DataBinder and edits it through
 * DataFieldAccessor. Some edits could change an entity that a live exposure record still holds.
 * Before those edits, refreshExposure or rebindDataPackage binds a copy to the view, so the record
 * keeps the old snapshot and the edit lands on the copy. Getters never create an entity, while
 * methods that add data create one on demand. The callback, dynamic-callback and event-listener
 * setters also store their values in their own view tags.
 */
package com.netease.cloudmusic.datareport.data;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.datareport.R;
import com.netease.cloudmusic.datareport.vtree.VTreeManager;
import com.netease.cloudmusic.datareport.vtree.VTreeUtils;
import com.netease.cloudmusic.datareport.vtree.logic.ExposureLogic;

import datareport.DynamicCallback;
import datareport.ExposureListener;

import exposure.ExposureManager;
import exposure.ExposureRecord;

import report.ActivityRecord;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 提供简单的页面和组件信息维护和获取接口
 */

public class ViewDataHelper {

    /**
     * If the view's exposure record still holds this very entity and its name, re-exposure flag and
     * identifier still match the exposure, the view gets a copy so the record keeps the old
     * snapshot.
     */
    private static void refreshExposure(Object object) {
        // The cast assumes resolveView returns either a View or null.
        View view = (View) VTreeUtils.resolveView(object);
        if (view == null) {
            return;
        }

        // Without an exposure manager there is no record to keep apart, so the bound entity is
        // edited in place.
        ExposureManager exposureManager = VTreeManager.instance.getExposureManager();
        if (exposureManager == null) {
            return;
        }

        ExposureRecord exposureRecord = exposureManager.getRecords().get(view);
        if (exposureRecord != null) {
            DataEntity dataEntity = getDataPackage(view, false);
            // Uses identity, not equals: only the exact instance the record holds can trigger a
            // copy.
            if (dataEntity != null && dataEntity == exposureRecord.getDataEntity()) {
                String name = dataEntity.page;
                if (name == null) {
                    name = dataEntity.element;
                }

                if (name == null) {
                    return;
                }

                Object o1 = dataEntity.params.get("view_re_exposure_flag");
                Object o2 = dataEntity.params.get("view_identifier");
                // A missing or non-Integer flag counts as 0, and a missing identifier counts as
                // "". For example, page "home" with neither value hashes Arrays.hashCode({"home",
                // 0, ""}).
                int reExpose = o1 instanceof Integer ? (int) o1 : 0;
                String identifier = o2 instanceof String ? (String) o2 : "";
                if (Arrays.hashCode(new Object[]{name, reExpose, identifier}) == exposureRecord.getHash()) {
                    // The copy becomes the bound entity. Callers run this before their own
                    // getDataPackage, so their edit reaches the copy and leaves the record's
                    // instance untouched.
                    DataBinder.setData(view, dataEntity.copy());
                }
            }
        }
    }

    /**
     * Unlike refreshExposure, this copies whenever the record holds this very instance, with no
     * name or hash check. It returns whichever entity the caller should keep editing: the original
     * or the new copy.
     */
    private static DataEntity rebindDataPackage(Object object, DataEntity dataEntity) {
        View view = (View) VTreeUtils.resolveView(object);
        if (view == null) {
            return dataEntity;
        }

        ExposureManager exposureManager = VTreeManager.instance.getExposureManager();
        if (exposureManager == null) {
            return dataEntity;
        }

        ExposureRecord exposureRecord = exposureManager.getRecords().get(view);
        if (exposureRecord != null) {
            // The record holds some other instance, so editing this one in place leaves the
            // record's snapshot unchanged.
            if (exposureRecord.getDataEntity() != dataEntity) {
                return dataEntity;
            }

            dataEntity = dataEntity.copy();
            DataBinder.setData(view, dataEntity);
        }

        return dataEntity;
    }

    /**
     * Replaces the bound entity with a copy of itself, and does nothing when no entity is bound.
     */
    public static void copyDataPackage(Object object) {
        DataEntity entity = getDataPackage(object, false);
        if (entity != null) {
            DataBinder.setData(object, entity.copy());
        }
    }

    /**
     * Returns the live extras map rather than a copy, so changes made through it change the bound
     * entity.
     */
    public static ConcurrentHashMap<String, Object> getParams(Object object) {
        DataEntity entity = getDataPackage(object, false);
        return entity == null ? null : entity.extras;
    }

    /**
     * 获取数据包
     */
    public static DataEntity getDataPackage(Object object, boolean create) {
        // With create, an empty entity is built and bound. If the object resolves to no View and
        // is not an ActivityRecord, the put stores nothing. The new entity is still returned, but
        // a later lookup yields null again.
        DataEntity entity = DataBinder.getData(object);
        if (entity == null && create) {
            entity = new DataEntity();
            DataBinder.setData(object, entity);
        }

        return entity;
    }

    /**
     * 获取页面名
     */
    public static String getPage(Object object) {
        return DataFieldAccessor.getPage(getDataPackage(object, false));
    }

    /**
     * 获取View的CallBack
     */
    public static ExposureListener getCallback(Object object) {
        return DataFieldAccessor.getCallback(getDataPackage(object, false));
    }

    /**
     * 提取View的额外信息
     */
    @Nullable
    public static Object getExtra(Object object, String key) {
        return DataFieldAccessor.getParam(getDataPackage(object, false), key);
    }

    /**
     * 提取View上的数据注解
     */
    public static String getElement(Object object) {
        return DataFieldAccessor.getElement(getDataPackage(object, false));
    }

    public static DynamicCallback getDynamic(Object object) {
        return DataFieldAccessor.getDynamic(getDataPackage(object, false));
    }

    /**
     * 获取视图是否为警告视图
     *
     * @param view 待设置任务控件
     * @return true 是警告视图
     */
    public static boolean isAlert(View view) {
        // Only a Boolean true under view_alert_flag in params gives true; a missing key or any
        // other type gives false.
        Object o = DataFieldAccessor.getParam(getDataPackage(view, false), "view_alert_flag");
        return o instanceof Boolean ? (boolean) o : false;
    }

    public static boolean isTransparentActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Reads the decor view's tag directly rather than through DataBinder. Only a Boolean true
        // under view_transparent_activity in params counts.
        Object object = activity.getWindow().getDecorView().getTag(R.id.key_data_package);
        if (object instanceof DataEntity) {
            Object o = ((DataEntity) object).params.get("view_transparent_activity");
            return o instanceof Boolean ? (boolean) o : false;
        } else {
            return false;
        }
    }

    /**
     * 清除所有自定义数据
     */
    public static void clearAll(Object object) {
        // refreshExposure must come first, so the clearing below hits the copy whenever the record
        // still holds the bound entity.
        refreshExposure(object);
        DataFieldAccessor.clearParams(getDataPackage(object, false));
    }

    /**
     * 移除单个元素自定义数据
     */
    public static void removeElement(Object object, String key) {
        refreshExposure(object);
        DataFieldAccessor.removeVisit(getDataPackage(object, false), key);
    }

    /**
     * 清除数据包
     */
    public static void clearDataPackage(Object object) {
        DataBinder.clearData(object);
    }

    /**
     * 移除单个自定义参数
     */
    public static void removeParam(Object object, String key) {
        // No refreshExposure runs before this edit, unlike putParam.
        DataFieldAccessor.removeParam(getDataPackage(object, false), key);
    }

    /**
     * 追加单个自定义参数
     */
    public static void putParam(Object object, String key, Object value) {
        refreshExposure(object);
        // Values given here are stored in the entity's extras map.
        DataFieldAccessor.putExtra(getDataPackage(object, true), key, value);
    }

    /**
     * 追加自定义参数
     */
    public static void putParams(Object object, Map<String, ?> params) {
        refreshExposure(object);
        DataFieldAccessor.putParams(getDataPackage(object, true), params);
    }

    /**
     * 更新页面名称，覆盖旧的参数
     */
    public static void setPage(Object object, String page) {
        // Cases traced: with element "btn" bound, setPage("home") rebinds and resets. With page
        // "home", setPage("list") rebinds and resets, while setPage("home") keeps every field.
        // With neither name set, the page is simply written.
        DataEntity dataEntity = getDataPackage(object, true);
        boolean clearParams;

        if (dataEntity.element != null) {
            dataEntity = rebindDataPackage(object, dataEntity);
            clearParams = true;
        } else if (dataEntity.page != null && !dataEntity.page.equals(page)) {
            dataEntity = rebindDataPackage(object, dataEntity);
            clearParams = true;
        } else {
            clearParams = false;
        }

        DataFieldAccessor.setPage(dataEntity, page, clearParams);
        // The rebind happens before the reset, so the record keeps the unreset original, while the
        // page and hash go to whichever entity is now bound.
        DataFieldAccessor.setHash(dataEntity, object.hashCode());
    }

    /**
     * 绑定自动事件监听器
     */
    public static void bindEventListeners(Object originObject, String[] events, DynamicCallback callback) {

        // A null object, events array or callback, or an empty events array, is ignored.
        if (originObject == null || events == null || events.length == 0 || callback == null) {
            return;
        }

        Object object = VTreeUtils.resolveView(originObject);
        if (object == null) {
            return;
        }

        DataEntity dataEntity = getDataPackage(object, true);
        // Listeners are kept twice: in a map under the key_data_event_params tag and in the
        // entity's listeners map. The unchecked cast assumes that tag holds only a Map of event
        // names to callbacks.
        Map<String, DynamicCallback> listeners = (Map<String, DynamicCallback>) ((View) object).getTag(R.id.key_data_event_params);
        if (listeners == null) {
            listeners = new HashMap<>();
            ((View) object).setTag(R.id.key_data_event_params, listeners);
        }

        // Registering the same event name again replaces its earlier callback in both maps.
        for (String name : events) {
            listeners.put(name, callback);
            DataFieldAccessor.putListener(dataEntity, name, callback);
        }
    }

    /**
     * 设置页面曝光回调接口
     */
    public static void setCallback(Object object, ExposureListener callback) {
        // The view tag holds a strong reference, which keeps the listener reachable for the
        // entity's weak reference. An object that resolves to no View is ignored.
        Object castObject = VTreeUtils.resolveView(object);
        if (castObject != null) {
            ((View) castObject).setTag(R.id.key_data_callback, callback);
            DataFieldAccessor.setCallback(getDataPackage(castObject, true), callback);
        }
    }

    /**
     * 追加单个扩展参数
     */
    public static void putExtra(Object object, String key, Object value) {
        // The value lands in params, and the key must be non-empty.
        DataFieldAccessor.putParam(getDataPackage(object, true), key, value);
    }

    /**
     * 更新页面元素ID，覆盖旧的元素参数
     */
    public static void setElement(Object object, String element) {
        // Mirrors setPage with the roles swapped. Any bound page forces a rebind and reset, and a
        // different element name does the same.
        DataEntity dataEntity = getDataPackage(object, true);
        boolean clearParams;

        if (dataEntity.page != null) {
            dataEntity = rebindDataPackage(object, dataEntity);
            clearParams = true;
        } else if (dataEntity.element != null && !dataEntity.element.equals(element)) {
            dataEntity = rebindDataPackage(object, dataEntity);
            clearParams = true;
        } else {
            clearParams = false;
        }

        DataFieldAccessor.setElement(dataEntity, element, clearParams);
        DataFieldAccessor.setHash(dataEntity, object.hashCode());
    }

    /**
     * 更新页面动态属性接口
     */
    public static void setDynamic(Object object, DynamicCallback dynamicCallback) {
        // A resolvable View gets the same tag-plus-weak-reference treatment as setCallback. An
        // ActivityRecord hands the callback to ExposureLogic and to its logic-store entity. Any
        // other object is ignored.
        Object castObject = VTreeUtils.resolveView(object);
        if (castObject != null) {
            ((View) castObject).setTag(R.id.key_data_dynamic, dynamicCallback);
            DataFieldAccessor.setDynamic(getDataPackage(castObject, true), dynamicCallback);
        } else if (object instanceof ActivityRecord) {
            ExposureLogic.instance.setDynamicCallback(((ActivityRecord) object).getActivity(), dynamicCallback);
            DataFieldAccessor.setDynamic(getDataPackage(object, true), dynamicCallback);
        }
    }

    /**
     * Reads view_re_exposure_flag from params, adds one and writes it back: an absent flag becomes
     * 1, and 1 becomes 2. The cast assumes any stored value is an Integer. Because the flag feeds
     * the hash that refreshExposure recomputes, an increment changes that hash.
     */
    public static void incrementReExposureFlag(Object object) {
        DataEntity dataEntity = getDataPackage(object, true);
        if (dataEntity != null) {
            Object value = DataFieldAccessor.getParam(dataEntity, "view_re_exposure_flag");
            int newValue = (value != null ? (int) value : 0) + 1;
            DataFieldAccessor.putParam(dataEntity, "view_re_exposure_flag", newValue);
        }
    }
}

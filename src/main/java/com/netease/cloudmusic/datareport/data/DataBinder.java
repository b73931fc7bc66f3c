/*
 * Routes reads, writes and clears of a DataEntity to one of two stores, chosen by the argument's
 * runtime type. ActivityRecord objects go to ExposureLogic, keyed by their activity and getStart
 * value. Every other object is resolved to a View, and the entity is kept in that view's
 * key_data_package tag. The two binding instances have no fields of their own and are shared by
 * every call. All three public methods ignore a null object, and getData returns null for it.
 */
package com.netease.cloudmusic.datareport.data;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.datareport.R;
import com.netease.cloudmusic.datareport.vtree.VTreeUtils;
import com.netease.cloudmusic.datareport.vtree.logic.ExposureLogic;

import report.ActivityRecord;

/**
 * 数据绑定器
 */
public class DataBinder {

    /**
     * Both bindings are created once and reused for every call, since neither keeps per-call
     * state.
     */
    private static final Binding viewTagBinding = new ViewTagBinding();
    private static final Binding logicBinding = new LogicBinding();

    @NonNull
    private static Binding resolveBinding(Object object) {
        // An ActivityRecord always takes the logic store, whatever its end value. Any other
        // object, including one that resolves to no View, takes the view-tag path.
        if (object instanceof ActivityRecord) {
            return logicBinding;
        } else {
            return viewTagBinding;
        }
    }

    /**
     * 获取数据，数据实际可能未绑定在View树中而是特殊的存储地方
     */
    @Nullable
    public static DataEntity getData(@Nullable Object object) {
        if (object == null) {
            return null;
        }

        return resolveBinding(object).get(object);
    }

    /**
     * 清除数据
     */
    public static void clearData(@Nullable Object object) {
        if (object == null) {
            return;
        }

        resolveBinding(object).clear(object);
    }

    /**
     * 保存数据
     */
    public static void setData(@Nullable Object object, @Nullable DataEntity dataEntity) {
        if (object == null) {
            return;
        }
        // A null dataEntity is passed on as is. On the view-tag path that stores a null tag, which
        // gives the same result as clearData.
        resolveBinding(object).put(object, dataEntity);
    }

    public interface Binding {
        void put(Object object, DataEntity dataEntity);

        @Nullable
        DataEntity get(Object object);

        void clear(Object object);
    }

    /**
     * Each method first maps the object to a View through VTreeUtils.resolveView. When no View
     * results, put and clear do nothing and get returns null.
     */
    public static class ViewTagBinding implements Binding {

        private ViewTagBinding() {
        }

        @Override
        public void put(Object object, DataEntity dataEntity) {
            View view = VTreeUtils.resolveView(object);
            if (view == null) {
                return;
            }

            view.setTag(R.id.key_data_package, dataEntity);
        }

        @Nullable
        @Override
        public DataEntity get(Object object) {
            View view = VTreeUtils.resolveView(object);
            // The cast assumes only a DataEntity or null is ever stored under this tag. Any other
            // type there would throw ClassCastException.
            return view == null ? null : (DataEntity) view.getTag(R.id.key_data_package);
        }

        @Override
        public void clear(Object object) {
            View view = VTreeUtils.resolveView(object);
            if (view == null) {
                return;
            }

            view.setTag(R.id.key_data_package, null);
        }
    }

    /**
     * Picks a slot by getEnd. A value of 1 uses the putLogicData/getLogicData pair, and 2 uses the
     * Alt pair, both keyed by activity and getStart. Any other value, for example 3, makes put
     * store nothing and makes get return null.
     */
    public static class LogicBinding implements Binding {

        private LogicBinding() {
        }

        @Override
        public void put(Object object, DataEntity dataEntity) {
            // The cast holds because resolveBinding hands this binding only ActivityRecord
            // instances.
            ActivityRecord activityRecord = (ActivityRecord) object;
            if (activityRecord.getEnd() == 1) {
                ExposureLogic.instance.putLogicData(activityRecord.getActivity(), activityRecord.getStart(), dataEntity);
            } else if (activityRecord.getEnd() == 2) {
                ExposureLogic.instance.putLogicDataAlt(activityRecord.getActivity(), activityRecord.getStart(), dataEntity);
            }
        }

        @Nullable
        @Override
        public DataEntity get(Object object) {
            ActivityRecord activityRecord = (ActivityRecord) object;
            if (activityRecord.getEnd() == 1) {
                return ExposureLogic.instance.getLogicData(activityRecord.getActivity(), activityRecord.getStart());
            } else if (activityRecord.getEnd() == 2) {
                return ExposureLogic.instance.getLogicDataAlt(activityRecord.getActivity(), activityRecord.getStart());
            }
            return null;
        }

        @Override
        public void clear(Object object) {

        }
    }
}

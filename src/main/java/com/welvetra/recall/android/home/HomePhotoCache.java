/*
 * Keeps one family's photos in memory, with a single process-wide instance reached through
 * getInstance. getFamily creates one FamilyPhotoStore per family id on first request. Each store
 * keeps photo collections for month, day, the current month and each year, alongside id sets for
 * the current month and per year that callers check to skip duplicates. clear drops every family
 * at once.
 */
package com.welvetra.recall.android.home;

import com.welvetra.recall.android.net.bean.HomeItemData;
import com.welvetra.recall.android.publish.task.face.ChildPhotoBean;
import com.welvetra.recall.android.utils.SortComparators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;

/*
    将获取到的照片分门别类的存放到不同的缓存中
 */
public class HomePhotoCache {

    /**
     * Delegates to the holder class, whose static field is built when that class is first loaded,
     * so the instance is created on the first call.
     */
    public static HomePhotoCache getInstance() {
        return SingletonHolder.getInstance();
    }

    private HashMap<Long, FamilyPhotoStore> families = new HashMap<>();

    public void clear() {
        families.clear();
    }

    /**
     * Never returns null: a missing id gets an empty store that is registered and returned. For
     * example, the first call for id 7 adds a store, and later calls for 7 return that same
     * object.
     */
    public FamilyPhotoStore getFamily(long familyUuid) {
        FamilyPhotoStore store = families.get(familyUuid);
        if (store == null) {
            store = new FamilyPhotoStore();
            families.put(familyUuid, store);
        }
        return store;
    }

    public static class SingletonHolder {

        private static final HomePhotoCache INSTANCE = new HomePhotoCache();

        private SingletonHolder() {
        }

        /**
         * 单例对象实例
         */
        public static HomePhotoCache getInstance() {

            return INSTANCE;
        }
    }


    public static class FamilyPhotoStore {


        public TreeMap<Integer, TreeMap<Integer, ChildPhotoBean>> monthPhotos = new TreeMap<>(
                SortComparators.descendingIntegerComparator());

        public TreeMap<Integer, ChildPhotoBean> dayPhotos = new TreeMap<>(
                SortComparators.descendingIntegerComparator());


        public TreeSet<ChildPhotoBean> nowMonthPhotos = new TreeSet<>(
                SortComparators.faceItemComparator());

        /**
         * Media ids already placed in nowMonthPhotos; callers check this set before adding, so
         * each id is stored once.
         */
        public HashSet<Long> nowMonthUuids = new HashSet<>();


        public TreeMap<Integer, TreeSet<ChildPhotoBean>> yearPhotos = new TreeMap<>(
                SortComparators.descendingIntegerComparator());

        /**
         * Per-year id sets, filled alongside the matching yearPhotos entries.
         */
        public TreeMap<Integer, HashSet<Long>> yearUuids = new TreeMap<>(
                SortComparators.descendingIntegerComparator());


        public ArrayList<HomeItemData> homeItems = new ArrayList<>();

        /**
         * Returns a new list holding only items whose itemViewType is 6, in their original order;
         * homeItems itself is left unchanged.
         */
        public ArrayList<HomeItemData> getPhotoItems() {

            ArrayList<HomeItemData> homeItemDatas = new ArrayList<>();
            for (HomeItemData homeItemData : homeItems) {
                if (homeItemData.itemViewType == 6) {
                    homeItemDatas.add(homeItemData);
                }
            }
            return homeItemDatas;
        }
    }
}

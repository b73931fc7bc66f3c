package com.welvetra.recall.android.utils;

import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.bean.MoodResponse;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The like moods (name and icon url) offered by the server, loaded once and kept for the process.
 */
public class MoodCache {

    public static final List<MoodResponse> MOODS = new ArrayList<>();

    /**
     * The icon url of the named mood, or null when it is not loaded or unknown.
     */
    public static String getMoodUrl(String mood) {
        for (MoodResponse item : MOODS) {
            if (item.mood != null && item.mood.equals(mood)) {
                return item.mood_file_url;
            }
        }
        return null;
    }

    /**
     * Loads the moods unless they are already here; onLoaded (may be null) then runs on the main
     * thread. A failed load leaves the list empty and does not call onLoaded.
     */
    public static void loadMoods(final Runnable onLoaded) {
        // With moods already cached, onLoaded runs at once on the calling thread, not posted to
        // the main thread.
        if (!MOODS.isEmpty()) {
            if (onLoaded != null) {
                onLoaded.run();
            }
            return;
        }
        // Two calls made before the first load finishes both go to the server.
        NetManager.getInstance().createService(MomentService.class)
                .getMoods(UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onMoodsResponse(response, onLoaded), throwable -> LogUtils.logError(throwable));
    }

    private static void onMoodsResponse(BaseArrayResponse<MoodResponse> response, Runnable onLoaded) {
        // A result other than "success", or null data, keeps the list as it was and skips
        // onLoaded.
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            // Clearing first makes a second load replace the moods rather than append duplicates.
            MOODS.clear();
            MOODS.addAll(response.data);
            if (onLoaded != null) {
                onLoaded.run();
            }
        }
    }
}

package com.welvetra.recall.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.welvetra.recall.android.databinding.FragmentHomeBinding;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.FamilyRequests;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.adapter.CommonPageAdapter;

import app.payload.FamilyInfoParam;
import app.payload.DissolveFamilyEvent;
import app.payload.ExitFamilyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The home tab of MainFragment: picks the family shown (the default one, else the first) and holds
 * its pages in a pager that does not swipe: the family's moments (HomeContentFragment) and the albums
 * (AssemblyFragment); MainFragment's top tabs switch them.
 */
public class HomeFragment extends Fragment {
    /**
     * Logical page numbers; when there is no moments page, showPage shifts them down by one.
     */
    public static final int PAGE_MOMENTS = 0;
    public static final int PAGE_ASSEMBLY = 1;

    /** The family the home shows; -1 while there is none. */
    public static long selectedFamilyUuid = -1;
    /** Photo categories offered as search keywords and hints. */
    public static String[] momentCategories = {"宝宝", "家人", "风景", "美食", "宠物", "旅行", "生日", "运动"};

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this fragment.
     */
    private static HomeFragment instance;

    public FragmentHomeBinding binding;
    private CommonPageAdapter pageAdapter;
    private HomeContentFragment contentFragment;
    private final Map<Long, FamilyDetailInfo> familyDetails = new HashMap<>();
    private int currentPage = PAGE_MOMENTS;

    public static HomeFragment getInstance() {
        return instance;
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Registered for the whole fragment lifetime, so events can also arrive while no view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Publishing progress is shown by the moments page itself.
        binding.rvPublishing.setVisibility(View.GONE);
        // A fresh adapter for each view; the child fragment manager keeps the page fragments
        // alive.
        pageAdapter = new CommonPageAdapter(getChildFragmentManager());
        // A moments page kept from an earlier view goes back in first; the child fragment manager
        // still holds it and restores its view.
        if (contentFragment != null) {
            pageAdapter.addFragment(contentFragment);
        }
        pageAdapter.addFragment(AssemblyFragment.newInstance(null, null));
        binding.viewPager.setAdapter(pageAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild them.
        binding.viewPager.setOffscreenPageLimit(2);
        // Reloads the families on every view creation and reselects through pickFamily.
        loadFamilies();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A newer HomeFragment may already own the static field; leave it in that case.
        if (instance == this) {
            instance = null;
        }
    }

    public void showPage(int page) {
        currentPage = page;
        if (binding != null) {
            // Without a family there is no moments page, so the others move up by one.
            binding.viewPager.setCurrentItem(contentFragment == null ? Math.max(page - 1, 0) : page);
        }
    }

    public void loadFamilies() {
        // Asks for page 1 with a size of 30, so only the first 30 families are candidates.
        FamilyRequests.getFamilyList2(1, 30, new ResultCallback<FamilyListInfo>() {
            @Override
            public void onSuccess(FamilyListInfo result) {
                selectFamily(pickFamily(result));
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors are only logged; the current family and pages stay as they were.
                LogUtils.logError(throwable);
            }
        });
    }

    /**
     * The family shown before if still there, else the default one, else the first.
     */
    private FamilyInfo pickFamily(FamilyListInfo result) {
        if (result == null || result.items == null || result.items.isEmpty()) {
            return null;
        }
        // 0 or -1 means nothing was selected yet, so fall back to the user's default family.
        long preferred = selectedFamilyUuid > 0 ? selectedFamilyUuid : UserManager.getInstance().getDefaultFamilyUuid();
        for (FamilyInfo info : result.items) {
            if (info.family_uuid == preferred) {
                return info;
            }
        }
        for (FamilyInfo info : result.items) {
            if (info.as_default) {
                return info;
            }
        }
        // The list is non-empty here because of the check at the top.
        return result.items.get(0);
    }

    /**
     * Shows the family's moments (none for null) and tells MainActivity, which loads its detail
     * for the chat pages and MainFragment.
     */
    public void selectFamily(FamilyInfo info) {
        // Without a view the choice is dropped, and selectedFamilyUuid keeps its old value.
        if (binding == null) {
            return;
        }
        long familyUuid = info == null ? -1 : info.family_uuid;
        // The same family keeps its existing page, so its loaded state survives.
        if (contentFragment == null || contentFragment.getFamilyUuid() != familyUuid) {
            if (contentFragment != null) {
                // Remove the old page before inserting the new one at PAGE_MOMENTS, so at most one
                // moments page exists.
                pageAdapter.removeFragment(contentFragment);
                contentFragment = null;
            }
            if (info != null) {
                contentFragment = HomeContentFragment.newInstance(familyUuid, info.children_access, info.has_children_media);
                pageAdapter.insertFragment(PAGE_MOMENTS, contentFragment);
            }
        }
        selectedFamilyUuid = familyUuid;
        if (info != null) {
            // Only a real family becomes current; with none, the previous current family is left
            // as it was.
            UserManager.getInstance().setCurrentFamily(familyUuid);
        }
        // Reapply the page, because adding or removing the moments page shifted the indexes.
        showPage(currentPage);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onFamilySelected(familyUuid);
        }
    }

    /**
     * Keeps the loaded details, which isUserInFamily answers from.
     */
    public void setFamily(long familyUuid, FamilyDetailInfo detailInfo) {
        // A null detail is ignored, and an earlier detail for that uuid is kept.
        if (detailInfo != null) {
            familyDetails.put(familyUuid, detailInfo);
        }
    }

    public boolean isUserInFamily(long familyUuid, long userUuid) {
        FamilyDetailInfo detailInfo = familyDetails.get(familyUuid);
        // This gives false until a detail for the family has been stored through setFamily.
        if (detailInfo == null || detailInfo.members == null) {
            return false;
        }
        for (FamilyMemberInfo member : detailInfo.members) {
            if (member.user_uuid == userUuid) {
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateFamilyEvent(FamilyInfoParam event) {
        // A family in the event is shown directly; without one, the list is reloaded.
        if (event.familyInfo != null) {
            selectFamily(event.familyInfo);
        } else {
            loadFamilies();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDissolveFamilyEvent(DissolveFamilyEvent event) {
        onFamilyLeft(event.familyUuid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitFamilyEvent(ExitFamilyEvent event) {
        onFamilyLeft(event.familyUuid);
    }

    private void onFamilyLeft(long familyUuid) {
        // Resetting to -1 makes the reload fall back to the default family.
        familyDetails.remove(familyUuid);
        if (selectedFamilyUuid == familyUuid) {
            selectedFamilyUuid = -1;
        }
        loadFamilies();
    }
}

/*
 * Builds the personal "my" tab: user info, version and photo-frame red dots, shortcuts to other
 * screens, and a grid of the selected family's members. In onViewCreated it creates the user and
 * family view models, binds them to the layout and then runs setupViews, which observes the family
 * detail and loads the family chosen in HomeFragment.selectedFamilyUuid. Each family detail update
 * rebuilds the shared members list, capped so the member tiles plus an optional invite tile number
 * at most ten, and redraws the adapter. EventBus handlers, registered in onCreate and unregistered
 * in onDestroy, reload the family list or detail when family events arrive.
 */
package com.welvetra.recall.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welvetra.recall.android.base.BaseFragment;
import com.welvetra.recall.android.clip.model.ClipPrefs;
import com.welvetra.recall.android.clip.model.ClipSearchEngine;
import com.welvetra.recall.android.clip.ui.ClipDownloadModelActivity;
import com.welvetra.recall.android.clip.ui.ClipGuideActivity;
import com.welvetra.recall.android.clip.ui.ClipIndexActivity;
import com.welvetra.recall.android.clip.ui.ClipSearchActivity;
import com.welvetra.recall.android.databinding.FragmentMyBinding;
import com.welvetra.recall.android.face.ui.FaceSearchActivity;
import com.welvetra.recall.android.family.DeleteFamilyMembersActivity;
import com.welvetra.recall.android.family.FamilyInfoActivity;
import com.welvetra.recall.android.family.FamilyMemberDetailActivity;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.family.InviteFamilyMemberActivity;
import com.welvetra.recall.android.login.FamilyInviteHandler;
import com.welvetra.recall.android.my.AboutActivity;
import com.welvetra.recall.android.my.NuanliuPhotoFrameActivity;
import com.welvetra.recall.android.my.SettingActivity;
import com.welvetra.recall.android.my.UserInfoActivity;
import com.welvetra.recall.android.my.UserViewModel;
import com.welvetra.recall.android.my.desk_photo_frame.DeskPhotoFrameActivity;
import com.welvetra.recall.android.my.version_update.VersionUpdateHelper;
import com.welvetra.recall.android.net.bean.AcceptFamilyInviteResult;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.utils.AppVersionUtils;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ScreenSizeUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.adapter.CommonAdapter;
import com.welvetra.recall.android.view.adapter.CommonViewHolder;

import app.payload.DissolveFamilyEvent;
import app.payload.ExitFamilyEvent;
import app.payload.FamilyInfoParam;
import app.payload.FamilyUuidHolder;
import app.payload.FamilyUuidParam;
import app.payload.NewVersionRedDotEvent;

import permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public FragmentMyBinding binding;
    public UserViewModel userViewModel;
    public FamilyViewModel familyViewModel;

    private FamilyMembersAdapter membersAdapter;
    /**
     * The list that backs membersAdapter; the detail observer clears and refills this same
     * instance, so the adapter sees the change after notifyDataSetChanged.
     */
    private ArrayList<FamilyMemberInfo> members = new ArrayList<>();
    private FamilyDetailInfo familyDetailInfo;
    /**
     * Created in onCreate; openQrScan starts a scan through it and onActivityResult hands the scan
     * result back to it.
     */
    private FamilyInviteHandler qrScanHelper;

    public MyFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after onViewCreated has set binding and familyViewModel, since it wires clicks, the
     * member grid and the detail observer on them.
     */
    private void setupViews() {
        // The family-member label and its icon open the same FamilyInfoActivity for the family
        // currently selected on the home tab.
        binding.tvFamilyMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FamilyInfoActivity.class);
                intent.putExtra("family_uuid", HomeFragment.selectedFamilyUuid);
                startActivity(intent);
            }
        });
        binding.ivFamilyMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FamilyInfoActivity.class);
                intent.putExtra("family_uuid", HomeFragment.selectedFamilyUuid);
                startActivity(intent);
            }
        });

        // A five-span grid, so member positions 0 to 4 form the first row, 5 to 9 the second, and
        // so on.
        LinearLayoutManager lm = new GridLayoutManager(getActivity(), 5);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        membersAdapter = new FamilyMembersAdapter(getActivity(), members);
        binding.rvFamilyMember.setLayoutManager(lm);
        binding.rvFamilyMember.setAdapter(membersAdapter);
        // Gives each tile a left inset by column and a bottom gap; the left inset shrinks by 3dp
        // per column, from 20dp in column 0 to 8dp in column 4.
        binding.rvFamilyMember.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int p = parent.getChildAdapterPosition(view);
                // For example, adapter position 7 gives column 2 and a 14dp left inset.
                int column = p % 5;
                if (column == 0) {
                    outRect.left = DensityUtils.dp2px(20);
                } else if (column == 1) {
                    outRect.left = DensityUtils.dp2px(17);
                } else if (column == 2) {
                    outRect.left = DensityUtils.dp2px(14);
                } else if (column == 3) {
                    outRect.left = DensityUtils.dp2px(11);
                } else if (column == 4) {
                    outRect.left = DensityUtils.dp2px(8);
                }
                // Only the first row of five gets the 16dp top gap, so it sits apart from the
                // header above.
                if (p == 0 || p == 1 || p == 2 || p == 3 || p == 4) {
                    outRect.top = DensityUtils.dp2px(16);
                }
                outRect.bottom = DensityUtils.dp2px(20);
            }
        });

        // Rebuilds the grid each time the family detail changes; a null detail leaves the current
        // tiles and familyDetailInfo unchanged.
        familyViewModel.familyDetailLiveData.observe(getActivity(), new Observer<FamilyDetailInfo>() {
            @Override
            public void onChanged(FamilyDetailInfo familyInfo) {
                LogUtils.log("ChangeFamilyAvatarActivity onChanged familyDetailInfo=" + familyInfo);
                if (familyInfo == null) {
                    return;
                }
                // Kept so the invite and remove tiles can pass this family's uuid, name or full
                // detail to the screens they open.
                familyDetailInfo = familyInfo;
                // The invite tile appears when the current user is the family creator or when
                // invite_privilege equals 2.
                boolean isCreator = familyInfo.creator_uuid == UserManager.getInstance().getUserUuid();
                boolean canInvite = familyInfo.invite_privilege == 2;
                if (familyInfo.members != null) {
                    // Reserves one of the ten grid slots for the invite tile when it will be
                    // shown.
                    int hasAddDelete = isCreator || canInvite ? 1 : 0;
                    members.clear();
                    // Caps the shown members so the grid holds at most ten tiles; for a creator
                    // with 12 members, 10 - 1 = 9 members are copied and the invite tile makes the
                    // tenth.
                    if (familyInfo.members.size() > 10 - hasAddDelete) {
                        for (int i = 0; i < 10 - hasAddDelete; i++) {
                            members.add(familyInfo.members.get(i));
                        }
                    } else {
                        members.addAll(familyInfo.members);
                    }
                    if (isCreator || canInvite) {
                        // A placeholder entry with no member data, which the adapter draws as the
                        // invite tile.
                        FamilyMemberInfo memberInfo = new FamilyMemberInfo();
                        memberInfo.add_delete_type = FamilyMemberInfo.ADD_MEMBER;
                        members.add(memberInfo);
                    }
                    membersAdapter.notifyDataSetChanged();
                }
            }
        });
        // Loads the family already selected on the home tab as soon as the views are set up.
        loadFamily(getActivity(), HomeFragment.selectedFamilyUuid);
    }

    /**
     * Stores the two strings in the arguments bundle so they survive re-creation of the fragment;
     * onCreate reads them back.
     */
    public static MyFragment newInstance(String param1, String param2) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void openUserInfo() {
        startActivity(new Intent(getActivity(), UserInfoActivity.class));
    }
    public void openAbout() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }
    public void openDeskPhotoFrame() {
        startActivity(new Intent(getActivity(), DeskPhotoFrameActivity.class));
    }
    public void openUserProfile() {
        startActivity(new Intent(getActivity(), UserInfoActivity.class));
    }
    /**
     * Hides the red dot right away and stores the flag, so onViewCreated keeps it hidden the next
     * time the view is built.
     */
    public void openNuanliuPhotoFrame() {
        startActivity(new Intent(getActivity(), NuanliuPhotoFrameActivity.class));
        binding.nuanliuFrameRedDot.setVisibility(View.GONE);
        UserManager.getInstance().setShowPhotoFrameRedDot(false);
        Analytics.logEvent("click_recall_album", null);
    }
    public void openQrScan() {
        qrScanHelper.requestScan();
        Analytics.logEvent("scan_qrcode", null);
    }
    public void openSettings() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    public void openUserInfoDetail() {
        startActivity(new Intent(getActivity(), UserInfoActivity.class));
    }

    /**
     * Shows the member section and asks for the family detail only for a uuid above zero; zero or
     * less hides the section. It does nothing before onCreateView has set binding.
     */
    public void loadFamily(Context context, long familyUuid) {
        if (binding == null) {
            return;
        }

        if (familyUuid > 0) {
            binding.rcFamilyMember.setVisibility(View.VISIBLE);
            familyViewModel.loadFamilyDetail(familyUuid);
        } else {
            binding.rcFamilyMember.setVisibility(View.GONE);
        }
    }

    /**
     * Hands every activity result to the invite handler, so a returning QR scan reaches it; super
     * is not called, hence the lint suppression.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        qrScanHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the detail of the family named in the event, which the detail observer then turns
     * into a new grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamilyInfoEvent(FamilyUuidHolder event) {
        familyViewModel.loadFamilyDetail(event.familyUuid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Built in onCreate, before any view exists, so openQrScan and onActivityResult can use it
        // later.
        qrScanHelper = new FamilyInviteHandler(this) {
            @Override
            public void onInviteAccepted(AcceptFamilyInviteResult result) {

            }
        };

        // Paired with unregister in onDestroy, so the Subscribe methods receive events across the
        // whole fragment lifetime, including times when no view exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateFamilyEvent(FamilyInfoParam event) {
        // A new family changes the family list, so the list is reloaded rather than a single
        // detail.
        familyViewModel.loadFamilyList(1, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my, container, false);
        // Binding the fragment itself lets the layout call the open methods directly.
        binding.setFragment(this);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDissolveFamilyEvent(DissolveFamilyEvent event) {
        familyViewModel.loadFamilyList(1, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitFamilyEvent(ExitFamilyEvent event) {
        familyViewModel.loadFamilyList(1, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteFamilyMemberSuccessEvent(FamilyUuidParam event) {
        // Only an invite into the family currently shown reloads the grid; invites to other
        // families are ignored here.
        if (HomeFragment.selectedFamilyUuid == event.familyUuid) {
            familyViewModel.loadFamilyDetail(event.familyUuid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVersionRedDotEvent(NewVersionRedDotEvent event) {
        // Shows the settings red dot as soon as a newer version is reported, without waiting for
        // the check in onViewCreated.
        binding.settingRedDot.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the cached user info every time the tab resumes, so changes made on other
        // screens show when the user comes back.
        userViewModel.loadCachedUserInfo();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view models are scoped to this fragment and must exist before setupViews, which
        // observes familyViewModel and calls loadFamily.
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        binding.setUserViewModel(userViewModel);
        // Cached info is loaded first so the header has content right away, then loadUserInfo is
        // called.
        userViewModel.loadCachedUserInfo();
        userViewModel.loadUserInfo();

        familyViewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setFamilyViewModel(familyViewModel);

        familyViewModel.loadFamilyList(1, 1);

        // The settings red dot shows only when a latest version name is stored and compareVersions
        // ranks it above the installed version name; an empty name, or one equal to or lower than
        // the installed one, hides the dot.
        binding.settingRedDot.setVisibility(TextUtils.isEmpty(UserManager.getInstance().getLatestVersionName()) || VersionUpdateHelper.compareVersions(UserManager.getInstance().getLatestVersionName(), AppVersionUtils.getVersionName()) <= 0 ? View.GONE : View.VISIBLE);
        binding.nuanliuFrameRedDot.setVisibility(!UserManager.getInstance().shouldShowPhotoFrameRedDot() ? View.GONE : View.VISIBLE);

        setupViews();
    }

    /**
     * Picks the first step the user has not finished: the guide if it has never been started, then
     * the model download, then the index screen if storage permission is missing or the recent
     * index has not been shown, and the search screen otherwise.
     */
    public void openClipSearch() {
        if (!ClipPrefs.getInstance().isClipClickStartYet()) {
            startActivity(new Intent(getActivity(), ClipGuideActivity.class));
        } else if (ClipPrefs.getInstance().isModelDownloaded() == false) {
            startActivity(new Intent(getActivity(), ClipDownloadModelActivity.class));
        } else if (PermissionUtils.hasPermission(ApplicationHolder.application, Manifest.permission.READ_EXTERNAL_STORAGE) == false
                || ClipPrefs.getInstance().isRecentIndexShown() == false) {
            Intent intent = new Intent(getActivity(), ClipIndexActivity.class);
            // Uses a random moment category as the search hint; momentCategories must not be
            // empty, or nextInt throws IllegalArgumentException.
            intent.putExtra("search_keyword_hint", HomeFragment.momentCategories[new Random().nextInt(HomeFragment.momentCategories.length)]);
            startActivity(intent);

            // 预加载模型
            ClipSearchEngine.getInstance().preload(getActivity());
        } else {
            Intent intent = new Intent(getActivity(), ClipSearchActivity.class);
            intent.putExtra("search_keyword_hint", HomeFragment.momentCategories[new Random().nextInt(HomeFragment.momentCategories.length)]);
            startActivity(intent);
            // Preloads the search engine here as well, in the same way as on the index path.
            ClipSearchEngine.getInstance().preload(getActivity());
        }
    }

    public void openFaceSearch() {
        startActivity(new Intent(getActivity(), FaceSearchActivity.class));
    }

    /**
     * Inner class, so its click handlers can start activities and read familyDetailInfo from the
     * fragment.
     */
    public class FamilyMembersAdapter extends CommonAdapter<FamilyMemberInfo> {

        public int itemSize;

        public FamilyMembersAdapter(Context context, List<FamilyMemberInfo> list) {
            super(context, list);
            // Divides the screen width less 140dp by five columns; a 1080px screen at density 3
            // gives (1080 - 420) / 5 = 132px per tile.
            itemSize = (ScreenSizeUtils.getScreenWidth(context) - DensityUtils.dp2px(140)) / 5;
        }

        @Override
        public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_item, parent, false);
            return CommonViewHolder.createHolder(parent.getContext(), view);
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder holder, int position) {
            ImageView avatar = (ImageView) holder.getView(R.id.avatar);
            TextView nickName = (TextView) holder.getView(R.id.nick_name);
            // Sizes are set on every bind because recycled views can come from any position; the
            // avatar is square and the name matches its width.
            ViewGroup.LayoutParams lp1 = avatar.getLayoutParams();
            lp1.width = itemSize;
            lp1.height = itemSize;
            avatar.setLayoutParams(lp1);
            ViewGroup.LayoutParams lp2 = nickName.getLayoutParams();
            lp2.width = itemSize;
            nickName.setLayoutParams(lp2);
            FamilyMemberInfo member = data.get(position);
            // Three kinds of tile: the invite placeholder, a remove-member tile, and a real member
            // with avatar, name and detail screen.
            if (member.add_delete_type == FamilyMemberInfo.ADD_MEMBER) {
                avatar.setImageResource(R.drawable.family_member_add);
                nickName.setText(R.string.invite);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), InviteFamilyMemberActivity.class);
                        // familyDetailInfo is set in the same observer call that adds the invite
                        // tile, so it is set whenever this tile is shown.
                        intent.putExtra("family_uuid", familyDetailInfo.family_uuid);
                        intent.putExtra("family_name", familyDetailInfo.family_name);
                        startActivity(intent);
                        Analytics.logEvent("click_invite_member", null);
                    }
                });
            } else if (member.add_delete_type == FamilyMemberInfo.DELETE_MEMBER) {
                avatar.setImageResource(R.drawable.family_member_delete);
                nickName.setText(R.string.remove_member);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DeleteFamilyMembersActivity.class);
                        intent.putExtra("family_detail_info", familyDetailInfo);
                        startActivity(intent);
                    }
                });
            } else {
                // Loads the member's avatar cropped to a circle.
                Glide.with(holder.itemView.getContext()).load(member.avatar).transform(new CircleCrop()).into(avatar);
                // Shows the account username when use_original_nickname is set, and the member's
                // family nickname otherwise.
                nickName.setText(member.use_original_nickname ? member.username : member.nickname);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), FamilyMemberDetailActivity.class);
                        // Passes the member entry itself as an extra, so the detail screen opens
                        // with the data already shown in the grid.
                        intent.putExtra("family_member_info", member);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}

/*
 * Shows the users who liked a moment as a five-column grid of round avatars with nicknames.
 * newInstance stores the follower list in the fragment arguments, and onCreate reads it back.
 * onCreateView hands the list to LikerAdapter, which sizes each avatar as a square from the screen
 * width before loading the image and setting the nickname.
 */
package com.welvetra.recall.android.interact;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.FragmentLikerBinding;
import com.welvetra.recall.android.net.bean.MomentDetailResponse;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;

import imageloader.ImageLoader;

import java.util.ArrayList;

public class LikerFragment extends Fragment {
    /**
     * Stays null when the fragment has no arguments; the adapter then reports zero items instead
     * of failing.
     */
    private ArrayList<MomentDetailResponse.Follower> followers;
    private FragmentLikerBinding binding;
    /**
     * Serves both as the grid column count and as the divisor in the avatar size formula, which
     * also assumes SPAN_COUNT + 1 gaps.
     */
    private static final int SPAN_COUNT = 5;

    public static LikerFragment newInstance(ArrayList<MomentDetailResponse.Follower> followers) {
        LikerFragment likerFragment = new LikerFragment();
        Bundle bundle = new Bundle();
        // Stored as a Parcelable list in the arguments so the fragment can rebuild it after being
        // recreated.
        bundle.putParcelableArrayList("moment_followers", followers);
        likerFragment.setArguments(bundle);
        return likerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            followers = getArguments().getParcelableArrayList("moment_followers");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_liker, container, false);
        // Tied to the view lifecycle rather than the fragment's, so bindings stop when this view
        // is destroyed even if the fragment lives on.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        binding.rvLiker.setLayoutManager(layoutManager);
        LikerAdapter adapter = new LikerAdapter(getContext(), followers);
        binding.rvLiker.setAdapter(adapter);
        return binding.getRoot();
    }

    public class LikerViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nameView;

        public LikerViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_user);
            nameView = (TextView) itemView.findViewById(R.id.tv_user);
        }
    }

    public class LikerAdapter extends RecyclerView.Adapter<LikerViewHolder> {
        private Context context;
        private ArrayList<MomentDetailResponse.Follower> followers;

        public LikerAdapter(Context context, ArrayList<MomentDetailResponse.Follower> followers) {
            this.context = context;
            this.followers = followers;
        }

        @Override
        public void onBindViewHolder(@NonNull LikerViewHolder viewHolder, int position) {
            ViewGroup.LayoutParams params = viewHolder.avatarView.getLayoutParams();
            // Takes the screen width minus six 20dp gaps (one per column plus one) and splits it
            // over five columns. For example, with a 1080px screen and dp2px(20) returning 60, the
            // result is (1080 - 360) / 5 = 144px. Integer division drops any remainder.
            int imageWidth = (ScreenUtils2.getScreenWidth(getContext()) - DensityUtils.dp2px(20) * (SPAN_COUNT + 1)) / SPAN_COUNT;
            // Equal width and height make the avatar square. This is recomputed on every bind, not
            // once per adapter.
            params.height = params.width = imageWidth;
            viewHolder.avatarView.setLayoutParams(params);

            // Uses the fragment's getContext() rather than the adapter's stored context, and
            // CircleCrop makes the avatar round.
            ImageLoader.getInstance().loadImage(getContext(), Uri.parse(followers.get(position).avatar), viewHolder.avatarView, new CircleCrop());
            viewHolder.nameView.setText(followers.get(position).nickname);
        }

        @NonNull
        @Override
        public LikerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LikerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_liker, parent, false));
        }

        @Override
        public int getItemCount() {
            // Guards against the null list case, so an empty grid shows when no followers were
            // passed.
            return followers == null ? 0 : followers.size();
        }
    }
}

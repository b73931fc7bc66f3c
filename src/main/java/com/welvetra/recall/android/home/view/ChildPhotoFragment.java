/*
 * Shows one item of a paged media viewer, either through a looping player or as an image. When its
 * view is created it builds a player, wires the seek bar and play button to it, and requests a
 * play credential for its media uuid. The response arrives on the main thread, and its first entry
 * decides which view is shown; only the page on screen starts playing and posts that credential on
 * EventBus. The static currentMediaUuid and isFullScreen of ViewChildPhotoActivity decide autoplay
 * and control visibility, and the activity calls preparePlayerPaused and resumePlayback when the
 * page changes.
 */
package com.welvetra.recall.android.home.view;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.FragmentChildPhotoBinding;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.ChildPhotosNetApi;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.bean.ChildPlayCredentialResponse;
import com.welvetra.recall.android.ui.banner.AliVideoPlayer;
import com.welvetra.recall.android.ui.banner.PlayerFactory;
import com.welvetra.recall.android.ui.banner.VideoPlayer;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.MediaUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;

import app.payload.CredentialParam;
import event.ExitFullScreenEvent;
import app.payload.EnterFullScreenEvent;

import imageloader.ImageLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildPhotoFragment extends Fragment implements View.OnClickListener {
  /**
   * Created in onCreateView, so every method that touches views assumes the view exists.
   */
  private FragmentChildPhotoBinding binding;
  /**
   * First entry of the last successful credential response, or null until one arrives; isVideo,
   * onClick and the full-screen handler all test for null first.
   */
  private ChildPlayCredentialResponse credential;
  /**
   * Rebuilt on every onCreateView; any previous instance is released there and in onDestroy.
   */
  private VideoPlayer player;
  private int position;

  /**
   * Compared with ViewChildPhotoActivity.currentMediaUuid to tell whether this page is the one on
   * screen.
   */
  private long mediaUuid;
  /**
   * The wrapped player taken from the wrapper in setupPlayer; togglePlayback and the listeners
   * call it directly, and other code goes through player.
   */
  private AliPlayer aliPlayer;
  /**
   * Change this only through setPlayState, which also refreshes the play/pause icon.
   */
  private PlayState playState = PlayState.NotPlaying;

  /**
   * The request runs on the IO scheduler and results come back on the main thread, so both
   * handlers can touch views; any error only shows a toast and logs.
   */
  private void requestPlayCredential(long mediaUuid) {
    NetManager.getInstance()
        .createService(ChildPhotosNetApi.class)
        .getPlayCredential(UserManager.getInstance().getUserUuid(), Long.toString(mediaUuid))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(r -> handleCredentialResponse(mediaUuid, r),
            ChildPhotoFragment::onCredentialError);
  }

  /**
   * Casts player to AliVideoPlayer, so PlayerFactory must return that type, and it must run after
   * onCreateView has created player and binding.
   */
  private void setupPlayer() {
    final AliVideoPlayer aliVideoPlayer = (AliVideoPlayer) player;
    aliPlayer = aliVideoPlayer.getPlayer();
    aliPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
      @Override
      public void onInfo(InfoBean infoBean) {
        int code = infoBean.getCode();
        String msg = infoBean.getExtraMsg();
        long value = infoBean.getExtraValue();
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
          // The position is on the same scale as getDuration, which onPrepared sets as the seek
          // bar max, so progress and max line up directly.
          int progress = (int) infoBean.getExtraValue();
          binding.playerSeekBar.setProgress(progress);
          binding.beginTimeView.setText(DateUtils.formatDuration(progress));
        } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
          int bufferPosition = (int) infoBean.getExtraValue();
          // Buffered position uses the same scale as the main progress, so it shows as the
          // secondary bar.
          binding.playerSeekBar.setSecondaryProgress(bufferPosition);
        } else if (infoBean.getCode() == InfoCode.LoopingStart) {
          // Each loop restart marks the state as playing so the icon shows pause.
          setPlayState(PlayState.Playing);
        }
      }
    });

    aliVideoPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
      @Override
      public void onPrepared() {
        final long duration = aliPlayer.getDuration();
        // The duration is narrowed to int to become the seek bar max.
        binding.playerSeekBar.setMax((int) duration);
        binding.endTimeView.setText(DateUtils.formatDuration(duration));
      }
    });
    binding.playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // onInfo's setProgress also triggers this callback with fromUser false; without the check
        // every position update would seek the player to where it already is.
        if (fromUser) {
          aliVideoPlayer.seekTo(progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    binding.playStateView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        togglePlayback();
      }
    });
  }

  /**
   * False until a credential has arrived, so the lifecycle hooks and page-change calls skip the
   * player until then.
   */
  private boolean isVideo() {
    return credential != null && MediaUtils.isVideoType(credential.media_type);
  }

  /**
   * Returns without doing anything on a null response, a result code other than "success", or null
   * data; an empty list skips binding but is still logged.
   */
  private void handleCredentialResponse(long mediaUuid,
      BaseArrayResponse<ChildPlayCredentialResponse> response) throws Throwable {
    if (response == null || !"success".equals(response.result_code)) {
      return;
    }

    List<ChildPlayCredentialResponse> credentialList = response.data;
    if (credentialList == null) {
      return;
    }
    if (credentialList != null && credentialList.size() > 0) {
      bindCredentials(credentialList);
    }

    Logger.d("mediaUuid = %d, getPlayCredential() response data = %s", mediaUuid, JsonUtils.getGson().toJson(response.data));
  }

  /**
   * Any failure, network or thrown by the success handler, ends here with a short toast.
   */
  private static void onCredentialError(Throwable e) throws Throwable {
    ToastUtils.showShortToastRes(R.string.query_timeline_error_tip);
    Logger.e(e, "getPlayCredential() response");
  }

  /**
   * Arguments go in a Bundle so they survive fragment recreation; onCreate reads position and
   * media_uuid, and getTitle reads title.
   */
  public static Fragment newInstance(String title, int position, long mediaUuid) {
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putInt("position", position);
    args.putLong("media_uuid", mediaUuid);
    Fragment fragment = new ChildPhotoFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Only the first credential is used. Type 2 takes the player path: the texture view is shown and
   * the source is loaded looping. Playback starts only on the current page, so pages kept off
   * screen by the pager stay prepared and silent; other types load image_url into the photo view.
   */
  private void bindCredentials(List<ChildPlayCredentialResponse> credentialList) {
    credential = credentialList.get(0);
    if (credential.media_type == 2) {
      binding.photoView.setVisibility(View.GONE);
      binding.playerTextureView.setVisibility(View.VISIBLE);
      if (ViewChildPhotoActivity.isFullScreen) {
        // In full screen the controls stay hidden until a tap posts ExitFullScreenEvent.
        binding.playerControl.setVisibility(View.GONE);
      } else {
        binding.playerControl.setVisibility(View.VISIBLE);
      }
      player.setAuthSource(credential.media_id, credential.play_auth);
      player.setLoop(true);
      player.prepare();
      if (ViewChildPhotoActivity.currentMediaUuid == mediaUuid) {
        player.start();
        setPlayState(PlayState.Playing);
      }
    } else {
      binding.playerControl.setVisibility(View.GONE);
      ImageLoader.getInstance().load(getContext(), Uri.parse(credential.image_url), binding.photoView);
    }
    // Only the on-screen page posts, so the activity's shoot info follows the visible item; other
    // pages are picked up later through getCredential in onPageSelected.
    if (ViewChildPhotoActivity.currentMediaUuid == mediaUuid) {
      EventBus.getDefault().post(new CredentialParam(credential));
    }
  }

  /**
   * Each id is looked up under the given view and routed to this fragment's onClick.
   */
  private void setOnClickListeners(View view, @IdRes int... viewIds) {
    for (int id : viewIds) {
      view.findViewById(id).setOnClickListener(this);
    }
  }

  /**
   * The state flips whatever the player does, so the icon reflects the last request, not a
   * confirmed player state.
   */
  private void togglePlayback() {
    if (playState == PlayState.Playing) {
      aliPlayer.pause();
      setPlayState(PlayState.NotPlaying);
    } else {
      aliPlayer.start();
      setPlayState(PlayState.Playing);
    }
  }

  /**
   * Shows the play icon while stopped and the pause icon while playing.
   */
  private void updatePlayIcon() {
    if (playState == PlayState.NotPlaying) {
      binding.playStateView.setImageResource(R.drawable.play_icon);
    } else if (playState == PlayState.Playing) {
      binding.playStateView.setImageResource(R.drawable.pause_icon);
    }
  }

  public ChildPlayCredentialResponse getCredential() {
    return credential;
  }

  public long getMediaUuid() {
    return mediaUuid;
  }

  public int getPosition() {
    return getArguments().getInt("position");
  }

  public String getTitle() {
    return getArguments().getString("title");
  }

  /**
   * Taps on the texture or image view act only in full screen: type 2 pages get their controls
   * back, and the activity is told to leave full screen. Outside full screen the taps are ignored.
   */
  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (R.id.viewpager_player_textureview == id || R.id.viewpager_imageview == id) {
      if (!ViewChildPhotoActivity.isFullScreen) {
        return;
      }
      if (credential != null && credential.media_type == 2) {
        binding.playerControl.setVisibility(View.VISIBLE);
      }
      EventBus.getDefault().post(new ExitFullScreenEvent());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments position and mediaUuid keep 0, so the credential request uses uuid 0.
    if (getArguments() != null) {
      position = getArguments().getInt("position");
      mediaUuid = getArguments().getLong("media_uuid");
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_child_photo, container, false);
    // Exposes this fragment to the layout's data-binding expressions.
    binding.setFragment(this);

    // The fragment instance can outlive its view, so a player left from an earlier view is
    // released before a new one is made.
    if (player != null) {
      player.release();
    }
    player = PlayerFactory.createPlayerHolder(getContext(), 0, binding.getRoot());
    player.setScaleMode(0);
    player.setMute(false);
    // A fresh view starts with an empty progress bar until the first position update.
    binding.playerSeekBar.setProgress(0);
    Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.child_album_seekbar_thumb);
    binding.playerSeekBar.setThumb(d);
    Drawable dd = ContextCompat.getDrawable(getContext(), R.drawable.child_album_seekbar_bg);
    binding.playerSeekBar.setProgressDrawable(dd);

    // Must follow player creation, because setupPlayer reads player and binding.
    setupPlayer();

    //刷新数据
     requestPlayCredential(mediaUuid);

    setOnClickListeners(binding.getRoot(), R.id.viewpager_player_textureview,
        R.id.viewpager_imageview);

    // Registered here but unregistered in onDestroy, so a recreated view may find it registered.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    return binding.getRoot();
  }

  @Override
  public void onDestroy() {
    // Unregistering here, not in onDestroyView, keeps the fragment receiving full-screen events
    // while only its view is gone.
    EventBus.getDefault().unregister(this);
    if (player != null) {
      player.release();
    }
    super.onDestroy();
  }

  /**
   * Posted by the activity's hide timer; every registered page hides its controls, but only type 2
   * pages ever show them.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(EnterFullScreenEvent event) {
    if (credential != null && credential.media_type == 2) {
      binding.playerControl.setVisibility(View.GONE);
    }
  }

  @Override
  public void onPause() {
    // Only the on-screen video page is paused; off-screen pages were already paused by
    // preparePlayerPaused.
    if (ViewChildPhotoActivity.currentMediaUuid == mediaUuid && player != null && isVideo()) {
      player.pause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    // Restarts the on-screen video after the activity comes back, and marks the state as playing
    // for the icon.
    if (ViewChildPhotoActivity.currentMediaUuid == mediaUuid && player != null && isVideo()) {
      player.start();
      setPlayState(PlayState.Playing);
    }
    super.onResume();
  }

  public void setPlayState(PlayState playState) {
    this.playState = playState;
    updatePlayIcon();
  }

  /**
   * Called for the newly selected page. If its credential has not arrived yet this does nothing,
   * and bindCredentials starts playback later because the activity has updated currentMediaUuid by
   * then.
   */
  public void resumePlayback() {
    if (player != null && isVideo()) {
      player.start();
      setPlayState(PlayState.Playing);
      if (ViewChildPhotoActivity.isFullScreen) {
        binding.playerControl.setVisibility(View.GONE);
      } else {
        binding.playerControl.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Called for the page being left: the source is set and prepared again, then paused, so the page
   * is ready but silent if the user returns.
   */
  public void preparePlayerPaused() {
    if (player != null && isVideo()) {
      player.setAuthSource(credential.media_id, credential.play_auth);
      player.prepare();
      player.pause();
    }
  }

  public static enum PlayState {
    Playing, NotPlaying
  }
}

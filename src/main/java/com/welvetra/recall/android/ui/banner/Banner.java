/*
 * Shows a list of VideoSourceInfo items as a paging carousel in which each page is either a
 * zoomable PhotoView image or a VideoPlayer with a thumbnail, and advances pages on a timer.
 * loadData inflates at most three PageHolder views and gives them to an ImageAdapter with 10000
 * positions. Each pager position maps onto a holder and a data item by modulo, and the start
 * position is dataList.size() * 10 so the user can swipe both ways. renderPage binds the current
 * position and preloadPage prepares the neighbour in the direction of travel. BannerHandler runs
 * the timer: MSG_AUTO_PLAY advances currentPosition, renders the page and schedules itself again,
 * while drags, zooms and stopAutoPlay cancel it and startAutoPlay schedules it again. The handler,
 * the page listener and the public methods all read and change the shared fields currentPosition,
 * currentVideo, needsProgressSync, editState and firstRun.
 */
package com.welvetra.recall.android.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.luck.picture.lib.R;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pt.tornelas.segmentedprogressbar.SegmentedProgressBar;

public class Banner extends FrameLayout {

    /**
     * Delay in milliseconds between automatic page advances, used when neither the time_interval
     * attribute nor setTimeInterval gives another value.
     */
    private static final int DEFAULT_TIME_INTERVAL = 3000;

    private int playerType = PlayerType.TYPE_SYSTEM;
    private int scaleType = ScaleType.SCALE_FIT_CENTER;
    private boolean playerMute = false;
    private boolean playerLoop = false;
    private boolean enableLocalProxy = false;
    private long timeInterval = DEFAULT_TIME_INTERVAL;
    private boolean stopOnClick;
    /**
     * Read from the scroll_duration attribute, with -1 when it is absent, and passed to
     * CustomViewPager in initViews, so readAttributes has to run before initViews.
     */
    private int scrollDuration;
    /**
     * Created while the fields are initialised, so it uses the Looper of the thread that
     * constructs the view; its messages change this Banner's fields directly.
     */
    private BannerHandler handler = new BannerHandler(new WeakReference<Context>(getContext()));
    /**
     * Pool of at most three page views, reused for every pager position through position %
     * itemCount.
     */
    private ArrayList<PageHolder> pageHolders = new ArrayList<>();
    private CustomViewPager viewPager;
    private SegmentedProgressBar progressBar;
    /**
     * Equals min(dataList.size(), 3) and is the modulus used to pick a holder; 5 items give 3
     * holders, 2 items give 2.
     */
    private int itemCount;
    /**
     * Set by a user drag or a zoom, and cleared only in startAutoPlay; while it is set,
     * onPageSelected renders pages itself and renderPage makes videos loop.
     */
    private boolean needsProgressSync = false;//flag to sync progress bar by scroll and click

    /**
     * Only the stopOnClick click handler flips this field, and loadData resets it to false, so it
     * is true after an odd number of clicks, which is the paused state that shows the play button.
     */
    private boolean userScrolling = false;
    /**
     * When true, renderPage shows the edit tips and backgrounds, and it does not restart an
     * already bound video unless autoPlay is passed.
     */
    private boolean editState = false;


    /**
     * Raw pager index, not a data index; it starts at dataList.size() * 10, so readers take
     * position % dataList.size() to find the item.
     */
    private int currentPosition = 0;//current position
    public ArrayList<VideoSourceInfo> dataList = new ArrayList<>();
    private ViewPager.OnPageChangeListener pageChangeListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private OnResizeListener resizeListener;
    /**
     * True until autoplay first starts, either from loadData or from startAutoPlay; the first
     * startAutoPlay call replaces its delay with timeInterval and prepares the current video.
     */
    private boolean firstRun = true;


    /**
     * Player of the most recently rendered video page; it is paused when a different page is
     * rendered or when autoplay stops.
     */
    private VideoPlayer currentVideo;


    /**
     * Overlay centred above the pager; it is visible only while the stopOnClick handler has paused
     * the carousel.
     */
    private ImageView playButton;


    /**
     * Values of the player_type attribute; the chosen one is passed to
     * PlayerFactory.createPlayerHolder.
     */
    public interface PlayerType {
        int TYPE_SYSTEM = 0;
        int TYPE_IJK = 1;
    }

    /**
     * Values of the scale_type attribute, mapped to ImageView scale types for the photo and
     * thumbnail views and passed to VideoPlayer.setScaleMode.
     */
    public interface ScaleType {
        int SCALE_FIT_CENTER = 0;
        int SCALE_CENTER_CROP = 1;
    }

    /**
     * Called by renderPage each time a page is bound, after applyLayout has sized the page.
     */
    public interface OnResizeListener {
        void onPageBind(Banner banner,final VideoSourceInfo dataBean);
    }

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before the views are built, because CustomViewPager is constructed with
     * scrollDuration.
     */
    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        initViews(context);
    }


    /**
     * An empty list returns at once and leaves the current pages and timer in place. Otherwise the
     * old state is torn down completely (timer, players, views) before new holders are built, so
     * this can be called again with new data.
     */
    public void loadData(List<VideoSourceInfo> data, final boolean autoPlay) {
        if (data.size() == 0) {
            Logger.d("setData() data.size() = 0");
            return;
        }
        dataList.clear();
        // Removes any queued MSG_AUTO_PLAY, so the old timer does not keep running next to the one
        // scheduled further down.
        stopAutoPlay();
        releasePlayers();

        // Old root views are detached from the pager before the pool is cleared, so only the new
        // holders appear as pages.
        for (PageHolder holder : pageHolders) {
            ViewParent parent = holder.rootView.getParent();
            if (parent != null)
                ((ViewGroup) parent).removeView(holder.rootView);
        }
        pageHolders.clear();

        dataList.addAll(data);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // at most three page holders are reused for all items
        itemCount = dataList.size() <= 3 ? dataList.size() : 3;

        FrameLayout rootView;
        VideoPlayer videoPlayer;
        PhotoView photoView;
        RelativeLayout thumbLayout;
        ImageView thumbView;


        for (int i = 0; i < itemCount; i++) {
            // Inflated without a parent; ImageAdapter.instantiateItem attaches the view to the
            // pager when that page is needed.
            rootView = (FrameLayout) inflater.inflate(R.layout.viewpager_item, null);
            photoView = rootView.findViewById(R.id.viewpager_imageview);
            // Zooming an image past 1x calls pauseForZoom, which cancels the timer and sets
            // needsProgressSync, so the next swipes render pages through onPageSelected.
            photoView.setOnScaleChangeListener(new OnScaleChangedListener() {
                @Override
                public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                    if (scaleFactor > 1.0f) {
                        pauseForZoom();
                    }
                }
            });
            thumbLayout = rootView.findViewById(R.id.viewpager_thumb_layout);
            // The player is configured from the banner's attributes once, when the holder is
            // created; later changes to these fields affect only holders built by the next
            // loadData.
            videoPlayer = PlayerFactory.createPlayerHolder(getContext(), playerType, rootView);
            if (scaleType == ScaleType.SCALE_FIT_CENTER)
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            else if (scaleType == ScaleType.SCALE_CENTER_CROP)
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            videoPlayer.setScaleMode(scaleType);
            videoPlayer.setMute(playerMute);
            videoPlayer.setLoop(playerLoop);
            videoPlayer.setCacheEnabled(enableLocalProxy);
            // The thumbnail is handed to the player as its display view; only center-crop is set
            // on it here, so in fit-center mode it keeps the default ImageView scale type.
            thumbView = new ImageView(getContext());
            if (scaleType == ScaleType.SCALE_CENTER_CROP)
                thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            videoPlayer.setDisplayView(thumbView);

            final PageHolder holder = new PageHolder(rootView, photoView, videoPlayer, thumbLayout, thumbView);

            pageHolders.add(holder);

            // set listeners
            if (stopOnClick) {
                // Toggles between paused and playing: from the paused state it resumes the timer
                // after 1000 ms, hides the play button and leaves edit state; from the playing
                // state it stops the timer, shows the play button and enters edit state.
                final OnClickListener clickHandler = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isScrolling()) {
                            startAutoPlay(1000);
                            playButton.setVisibility(GONE);
                            setEditSate(false);
                        } else {
                            stopAutoPlay();
                            playButton.setVisibility(VISIBLE);
                            setEditSate(true);
                        }
                        if (clickListener != null)
                            clickListener.onClick(v);
                        // The flip comes after the branch, so isScrolling() above sees the state
                        // from before this click.
                        userScrolling = !userScrolling;
                    }
                };


                // Returns false when no listener is set, so the long press is not consumed.
                final OnLongClickListener longClickHandler = new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null)
                            return longClickListener.onLongClick(v);

                        return false;
                    }
                };

                // Listeners go on each direct child of photoLayout, not on photoLayout itself.
                for (int j = 0; j < holder.photoLayout.getChildCount(); j++) {
                    holder.photoLayout.getChildAt(j).setOnClickListener(clickHandler);
                    holder.photoLayout.getChildAt(j).setOnLongClickListener(longClickHandler);
                }

                // The page info area gets the click handler only, so a long press there does not
                // reach longClickListener.
                PageHolder.getPageInfoLayout(holder).setOnClickListener(clickHandler);
            } else {

                // Without stopOnClick, clicks are only forwarded and do not affect the timer, the
                // play button or edit state.
                final OnClickListener clickHandler = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onClick(v);
                    }
                };

                final OnLongClickListener longClickHandler = new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null)
                            return longClickListener.onLongClick(v);

                        return false;
                    }
                };


                for (int j = 0; j < holder.photoLayout.getChildCount(); j++) {
                    holder.photoLayout.getChildAt(j).setOnClickListener(clickHandler);
                    holder.photoLayout.getChildAt(j).setOnLongClickListener(longClickHandler);
                }

                PageHolder.getPageInfoLayout(holder).setOnClickListener(clickHandler);

            }


        }


        // The adapter shares the same pageHolders list, so holders built here are the pages it
        // hands out.
        viewPager.setAdapter(new ImageAdapter(pageHolders));
        // A new listener replaces the previous one on every loadData; it forwards selections and
        // scroll states to pageChangeListener after its own handling.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            // Starts at -1, so the first selection counts as a forward move and preloads the next
            // page.
            private int lastPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {

                // Pages are rendered here only after a drag or a zoom. During timer advances the
                // flag is false and MSG_AUTO_PLAY calls showPage itself, so the page is not
                // rendered twice. Moving from 50 to 49 counts as backward, and renderPage then
                // preloads 48.
                if (needsProgressSync) {
                    renderPage(position, true, lastPosition < position);

                    if (progressBar != null) {
                        progressBar.setStep(99);
                        // The progress bar gets the data index; position 23 with 5 items gives
                        // segment 3.
                        progressBar.setPosition(position % dataList.size());
                    }
                    // currentPosition is updated here only for user-driven moves; timer moves have
                    // already set it in the handler.
                    currentPosition = position;
                }

                if (pageChangeListener != null)
                    pageChangeListener.onPageSelected(position);

                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // MSG_PAUSE cancels the pending advance, because handleMessage removes queued
                // MSG_AUTO_PLAY messages for any message. The timer restarts only when
                // startAutoPlay is called or MSG_RESUME is sent.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    handler.sendEmptyMessage(BannerHandler.MSG_PAUSE);

                    needsProgressSync = true;
                }

                if (pageChangeListener != null)
                    pageChangeListener.onPageScrollStateChanged(state);

            }
        });

        // With two or more items the pager starts at dataList.size() * 10; with 4 items that is
        // 40, which maps to data index 0 and leaves 40 positions to swipe backwards.
        if (itemCount > 1) {
            currentPosition = dataList.size() * 10;
            viewPager.setCurrentItem(currentPosition);

            VideoSourceInfo dataBean = dataList.get(currentPosition % dataList.size());

            // A video item's first render is posted to run after the pager's pending work; an
            // image item is rendered at once.
            if (dataBean.autoPlay) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        showPage(currentPosition, autoPlay);
                    }
                });
            } else {
                showPage(currentPosition, autoPlay);

            }

            if (autoPlay) {
                // The delay defaults to timeInterval. For a video item with width != -1 and height
                // > 0, height is used as the delay: when looping it is max(height, timeInterval),
                // otherwise height alone. With timeInterval 3000, height 8000 gives 8000, and
                // height 2000 gives 3000 when looping but 2000 when not.
                long delay = timeInterval;
                if (dataBean.autoPlay && dataBean.width != -1 && dataBean.height > 0) {
                    if (playerLoop) {
                        if (dataBean.height > delay) {
                            delay = dataBean.height;
                        }
                    } else {
                        delay = dataBean.height;
                    }
                }
                handler.sendEmptyMessageDelayed(BannerHandler.MSG_AUTO_PLAY, delay);
                if (progressBar != null)
                    progressBar.setTimePerSegmentMs(delay);
            }

            viewPager.setScanScroll(true);
            if (progressBar != null) {
                progressBar.setVisibility(VISIBLE);
                // There is one segment per data item, not per holder, so 7 items give 7 segments
                // even though only 3 holders exist.
                progressBar.setSegmentCount(dataList.size());
                progressBar.setViewPager(viewPager);

                if (autoPlay)
                    progressBar.i();
            }

        } else {
            // With a single item no timer is scheduled here and the progress bar is hidden;
            // startAutoPlay with one item only plays its video.
            viewPager.setCurrentItem(0);
            showPage(0, autoPlay);

            viewPager.setScanScroll(false);
            if (progressBar != null)
                progressBar.setVisibility(INVISIBLE);
        }

        // When autoPlay is false, firstRun stays true, and the first startAutoPlay call does the
        // initial prepare and start.
        if (autoPlay)
            firstRun = false;

        userScrolling = false;
        // The click toggle and play button are reset, but editState keeps its previous value.
        playButton.setVisibility(View.GONE);
    }

    private void showPage(int position, boolean autoPlay) {
        renderPage(position, autoPlay, true);
    }

    /**
     * Binds dataList[position % size] into holder[position % itemCount]; nextTransition picks
     * whether position + 1 or position - 1 is preloaded afterwards.
     */
    private void renderPage(int position, boolean autoPlay, boolean nextTransition) {

        // getContext() is cast to Activity, so the banner must sit in an Activity context. Once it
        // is destroyed, this stops the timer, pauses the video and binds nothing.
        if (((Activity) getContext()).isDestroyed()) {
            stopAutoPlay();
            return;
        }

        // For position 41 with 5 items, this picks holder 41 % 3 = 2 and data item 41 % 5 = 1.
        PageHolder holder = pageHolders.get(position % itemCount);
        VideoSourceInfo dataBean = dataList.get(position % dataList.size());
        applyLayout(holder, dataBean);

        if (resizeListener != null)
            resizeListener.onPageBind(Banner.this, dataBean);


        if (dataBean.autoPlay) {

            VideoPlayer currentPlayer = holder.videoPlayer;

            // Only one video plays at a time: the previous player is paused when the new page uses
            // a different holder.
            if (currentVideo != null && currentVideo != currentPlayer) {
                currentVideo.pause();
            }
            // A single item, or any render after a drag or zoom, switches this player to looping;
            // the player stays looping after this call.
            if (itemCount == 1) {
                currentPlayer.setLoop(true);
            }

            if (needsProgressSync) {
                currentPlayer.setLoop(true);
            }


            // The identity check means this holder was already bound to this item, for example by
            // preloadPage, so the video is only started. With enableLocalProxy on, the source is
            // always set again.
            if (holder.data == dataBean && !enableLocalProxy) {
                if (autoPlay || !editState)
                    currentPlayer.start();
            } else {

                // Switches the holder to video mode, showing the thumbnail layout and loading
                // label as an image Uri when it is not empty.
                holder.photoView.setVisibility(GONE);
                holder.videoPlayer.setVisibility(VISIBLE);

                PageHolder.getThumbLayout(holder).setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(dataBean.label)) {
                    ImageLoader.getInstance().loadImage(getContext(), Uri.parse(dataBean.label), holder.thumbView);
                }


                currentPlayer.setUriSource(dataBean.uri);

                currentPlayer.setAuthSource(dataBean.vid, dataBean.playAuth);


                // For cached items the mute setting comes from isLive, overriding the player_mute
                // attribute.
                if (dataBean.cached) {
                    new StringBuilder().append("  photo.isMute= ").append(dataBean.isLive);
                    currentPlayer.setMute(dataBean.isLive);
                }

                // Without autoPlay the source is set but not prepared or started. With it, the
                // player seeks to width in the same width/height case that sets the timer delay.
                if (autoPlay) {
                    currentPlayer.prepare();

                    if (dataBean.autoPlay
                            && dataBean.width != -1 && dataBean.height > 0) {
                        new StringBuilder().append("  videoStartTime= ").append(dataBean.width);
                        currentPlayer.seekTo(dataBean.width);
                    }
                    currentPlayer.start();
                }

            }

            currentVideo = currentPlayer;

        } else {

            // An image page pauses any active video; the image is loaded only when the holder was
            // bound to a different item.
            if (currentVideo != null) {

                currentVideo.pause();
            }

            if (holder.data != dataBean) {
                holder.videoPlayer.setVisibility(GONE);

                PageHolder.getThumbLayout(holder).setVisibility(GONE);


                holder.photoView.setVisibility(VISIBLE);
                ImageLoader.getInstance().loadImage(getContext(), dataBean.uri, holder.photoView);

            }
        }

        // Only cached items use the cover and info sections: loop shows the cover with region and
        // "@" + token, and hides the page info.
        if (dataBean.cached) {
            if (dataBean.loop) {
                PageHolder.getCoverLayout(holder).setVisibility(View.VISIBLE);
                PageHolder.getAssemblyNameView(holder).setText(dataBean.region);
                PageHolder.getAssemblyUserView(holder).setText("@" + dataBean.token);
            } else {
                PageHolder.getCoverLayout(holder).setVisibility(View.GONE);
            }

            if (dataBean.loop) {
                PageHolder.getPageInfoLayout(holder).setVisibility(View.GONE);
            } else {
                PageHolder.getPageInfoLayout(holder).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(dataBean.live)) {
                    holder.pageDescView.setText(dataBean.live);
                } else {
                    holder.pageDescView.setText(getContext().getString(R.string.no_desc));
                }


                // Joins format, title and "@" + subtitle with single spaces, skipping empty parts;
                // format "A", an empty title and subtitle "b" give "A @b".
                StringBuilder info = new StringBuilder();

                if (!TextUtils.isEmpty(dataBean.format)) {
                    info.append(dataBean.format);
                }
                if (!TextUtils.isEmpty(dataBean.title)) {
                    if (info.length() > 0) info.append(" ");
                    info.append(dataBean.title);
                }
                if (!TextUtils.isEmpty(dataBean.subtitle)) {
                    if (info.length() > 0) info.append(" ");
                    info.append("@" + dataBean.subtitle);
                }
                holder.pageInfoView.setText(info.toString());

                new StringBuilder().append("setBannerOnClickListener editSate=").append(editState);

                // In edit state the tips and edit backgrounds are shown, and the description and
                // info views forward clicks to clickListener; new listeners are set on every
                // render. Outside it the tips are INVISIBLE, so they still take up layout space.
                if (editState) {
                    holder.desTipLayout.setVisibility(View.VISIBLE);
                    holder.infoTipLayout.setVisibility(View.VISIBLE);
                    holder.pageDescView.setBackground(getResources().getDrawable(R.drawable.assembly_edit_bg));
                    holder.pageInfoView.setBackground(getResources().getDrawable(R.drawable.assembly_edit_bg));

                    holder.desTipLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null)
                                clickListener.onClick(v);
                        }
                    });
                    holder.pageDescView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null)
                                clickListener.onClick(v);
                        }
                    });
                    holder.infoTipLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null)
                                clickListener.onClick(v);
                        }
                    });
                    holder.pageInfoView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null)
                                clickListener.onClick(v);
                        }
                    });

                } else {
                    holder.desTipLayout.setVisibility(View.INVISIBLE);
                    holder.infoTipLayout.setVisibility(View.INVISIBLE);
                    holder.pageDescView.setBackground(null);
                    holder.pageInfoView.setBackground(null);

                }


            }


        }


        // Recording the bound item lets later renders and preloads skip reloading the same item.
        holder.data = dataBean;

        // The neighbour is preloaded only when more than one item exists; its holder differs from
        // this one because itemCount is at least 2 here.
        if (dataList.size() > 1) {

            if (nextTransition) {
                preloadPage(position + 1);
            } else {
                preloadPage(position - 1);
            }
        }


    }

    /**
     * Has effect only for cached items, and needs photoLayout to have LinearLayout params,
     * otherwise the cast throws. A looping item fills the remaining space with height 0 and weight
     * 1. Any other item gets height = width * quality / bitrate, capped at 1.2 * width, with 0.8 *
     * width used when the result is not positive.
     */
    private void applyLayout(PageHolder holder, VideoSourceInfo dataBean) {
        if (dataBean.cached) {
            int width = ScreenUtils2.getScreenWidth(getContext());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.photoLayout.getLayoutParams();
            params.width = width;

            if (dataBean.loop) {
                params.height = 0;
                params.weight = 1.0f;

            } else {
                double ratio;
                double scaleFactor = 1.2;

                // With width 1080, quality 1920 and bitrate 1080 the ratio is about 1.78, giving
                // 1920, which is capped to 1296. A quality of 0 gives 0 and then 864. A bitrate of
                // 0 gives Infinity, which casts to Integer.MAX_VALUE and is capped, or NaN, which
                // casts to 0.
                ratio = 1.0 * dataBean.quality / dataBean.bitrate;
                int height = (int) (ratio * width);
                int maxHeight = (int) (width * scaleFactor);


                if (height <= 0) {
                    height = (int) (width * 0.8);
                    params.height = height;

                } else if (height > maxHeight) {
                    height = maxHeight;
                    params.height = height;

                } else {
                    params.height = height;

                }

                params.weight = 0.0f;

            }

            holder.photoLayout.setLayoutParams(params);

            if (dataBean.loop)
                holder.photoLayout.setPadding(0, 0, 0, 0);
            else {
                // The padding goes on the left, top and right only; looping items get no padding
                // at all.
                int padding = DensityUtils.dp2px(14);
                holder.photoLayout.setPadding(padding, padding, padding, 0);

            }
        }
    }


    /**
     * Changes the holders that already exist and, through scaleType, the holders built by later
     * loadData calls.
     */
    public void useCenterCrop() {
        scaleType = ScaleType.SCALE_CENTER_CROP;

        for (PageHolder holder : pageHolders) {
            holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.videoPlayer.setScaleMode(scaleType);
            holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Unlike loadData, this also sets the thumbnails to FIT_CENTER explicitly.
     */
    public void useFitCenter() {
        scaleType = ScaleType.SCALE_FIT_CENTER;

        for (PageHolder holder : pageHolders) {
            holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.videoPlayer.setScaleMode(scaleType);
            holder.thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Prepares the page next to the current one so that it is ready when the user moves to it. For
     * a video the player is prepared even when it is already bound; for an image any zoom is reset
     * to 1x before the bound check, so the neighbour always appears unzoomed.
     */
    private void preloadPage(int position) {

        PageHolder holder = pageHolders.get(position % itemCount);
        VideoSourceInfo dataBean = dataList.get(position % dataList.size());
        applyLayout(holder, dataBean);

        if (dataBean.autoPlay) {

            // With the local proxy enabled, neighbour videos are not prepared ahead of time.
            if (enableLocalProxy == true)
                return;

            VideoPlayer currentPlayer = holder.videoPlayer;

            if (holder.data != dataBean) {

                holder.photoView.setVisibility(GONE);
                holder.videoPlayer.setVisibility(VISIBLE);
                PageHolder.getThumbLayout(holder).setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(dataBean.label)) {
                    ImageLoader.getInstance().loadImage(getContext(), Uri.parse(dataBean.label), holder.thumbView);
                }

                currentPlayer.setUriSource(dataBean.uri);

                currentPlayer.setAuthSource(dataBean.vid, dataBean.playAuth);


            }

            currentPlayer.prepare();

            // An already bound video only needed prepare(), so holder.data stays as it is.
            if (holder.data == dataBean)
                return;

        } else {

            if (holder.photoView.getScale() > 1.0f) {
                holder.photoView.setScale(1.0f);
            }

            if (holder.data == dataBean)
                return;


            holder.videoPlayer.setVisibility(GONE);

            PageHolder.getThumbLayout(holder).setVisibility(GONE);

            holder.photoView.setVisibility(VISIBLE);

            if (dataBean.cached) {
                // Cached images are loaded from a runnable posted to this view's queue, so they
                // run after the current call returns; other images load at once.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance().loadImage(getContext(), dataBean.uri, holder.photoView);
                    }
                });
            } else {
                ImageLoader.getInstance().loadImage(getContext(), dataBean.uri, holder.photoView);
            }

        }

        holder.data = dataBean;
    }

    /**
     * Does nothing with no data. With one item it starts only that item's video and schedules no
     * timer, and it relies on currentVideo being set by an earlier render of that item. With more
     * items it schedules MSG_AUTO_PLAY after delay.
     */
    public void startAutoPlay(long delay) {

        if (dataList.size() == 0) return;

        if (dataList.size() == 1) {

            if (dataList.get(0).autoPlay) {
                if (firstRun)
                    currentVideo.prepare();
                currentVideo.start();
            }

            return;
        }

        // The first call ignores the delay passed in, uses timeInterval, and prepares and starts
        // the current video if it has one.
        if (firstRun) {
            delay = timeInterval;
            if (progressBar != null)
                progressBar.i();

            firstRun = false;

            if (dataList.get(currentPosition % dataList.size()).autoPlay == true) {
                PageHolder holder = pageHolders.get(currentPosition % itemCount);

                holder.videoPlayer.prepare();
                holder.videoPlayer.start();
            }

        }
        // A second call before this message fires queues a second message, but handleMessage
        // removes any still queued MSG_AUTO_PLAY when it runs, so only one advance happens.
        handler.sendEmptyMessageDelayed(BannerHandler.MSG_AUTO_PLAY, delay);


        // After a drag or zoom, the progress bar is reattached to the pager, and clearing the flag
        // hands page rendering back to the timer.
        if (needsProgressSync == true) {
            if (progressBar != null) {
                progressBar.setViewPager(viewPager);
                progressBar.setStep(1);

            }

            needsProgressSync = false;
        }

    }


    /**
     * Leaves firstRun and needsProgressSync unchanged, so a later startAutoPlay call continues
     * from the same state.
     */
    public void stopAutoPlay() {

        if (handler.hasMessages(BannerHandler.MSG_AUTO_PLAY)) {
            handler.removeMessages(BannerHandler.MSG_AUTO_PLAY);

        }

        if (progressBar != null) {
            progressBar.d();
        }
        if (currentVideo != null) {

            currentVideo.pause();
        }

    }

    /**
     * Renders the current position again, with forward preloading.
     */
    public void renderCurrent(boolean timerStartPlay) {
        renderPage(currentPosition, timerStartPlay, true);
    }

    /**
     * Renders the current position again without preparing a newly bound video; an already bound
     * one restarts unless editState is on.
     */
    public void refreshCurrent() {

        showPage(currentPosition, false);
    }


    /**
     * Returns null when there is no data, otherwise the item at the current raw position modulo
     * the list size.
     */
    public VideoSourceInfo getCurrentDataBean() {

        return dataList.size() == 0 ? null : dataList.get(currentPosition % dataList.size());
    }


    public ImageView getIvPlay() {
        return playButton;
    }

    /**
     * Hands out the small holder pool across many positions; each position is mapped onto a holder
     * by modulo.
     */
    public class ImageAdapter extends PagerAdapter {

        private ArrayList<PageHolder> pageHolders;

        public ImageAdapter(ArrayList<PageHolder> pageHolders) {
            this.pageHolders = pageHolders;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // pages are recycled from the fixed pool of holders
            position %= pageHolders.size();
            // Java's % can be negative for negative input; -1 % 3 = -1 is mapped to holder 2.
            if (position < 0) {
                position = pageHolders.size() + position;
            }

            ViewParent parent;

            // Positions 40 and 43 both use holder 1 when there are 3 holders, so the same view is
            // moved from its current parent before it is added.
            FrameLayout view = pageHolders.get(position).rootView;
            parent = view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(view);
            }

            container.addView(view);
            return view;


        }

        /**
         * Nothing is removed, because a page's view may already be in use by another position
         * mapped to the same holder.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        /**
         * ViewPager limits setCurrentItem to count - 1, so positions past 9999 are never reached;
         * with 4 items the start at 40 leaves 9959 forward steps.
         */
        @Override
        public int getCount() {
            // large count so the pager can scroll almost endlessly
            return 10000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }

    /**
     * Holds the views of one inflated page, looked up by id once in the constructor, plus the item
     * last bound to it.
     */
    public static class PageHolder {

        public FrameLayout rootView;
        public ViewGroup photoLayout;
        public PhotoView photoView;
        public VideoPlayer videoPlayer;
        private final RelativeLayout thumbLayout;
        public ImageView thumbView;
        private final ViewGroup coverLayout;
        private final TextView assemblyNameView;
        private final TextView assemblyUserView;
        private final ViewGroup pageInfoLayout;
        public TextView pageDescView;
        public TextView pageInfoView;
        public ViewGroup desTipLayout;
        public ViewGroup infoTipLayout;

        /**
         * Compared with == against data items by renderPage and preloadPage to skip rebinding the
         * same item.
         */
        public VideoSourceInfo data;

        public PageHolder(FrameLayout rootView, PhotoView photoView, VideoPlayer videoPlayer, RelativeLayout thumbLayout, ImageView thumbView) {
            super();

            this.rootView = rootView;

            this.photoLayout = rootView.findViewById(R.id.viewpager_photo_layout);
            this.photoView = photoView;
            this.videoPlayer = videoPlayer;

            this.thumbLayout = thumbLayout;
            this.thumbView = thumbView;

            this.coverLayout = rootView.findViewById(R.id.viewpager_fl_cover_page);
            this.assemblyNameView = rootView.findViewById(R.id.viewpager_tv_assembly_name);
            this.assemblyUserView = rootView.findViewById(R.id.viewpager_tv_assembly_user);

            this.pageInfoLayout = rootView.findViewById(R.id.viewpager_ll_page_info);
            this.pageDescView = rootView.findViewById(R.id.viewpager_tv_page_desc);
            this.pageInfoView = rootView.findViewById(R.id.viewpager_tv_page_info);

            this.desTipLayout = rootView.findViewById(R.id.alter_des_tip_layout);
            this.infoTipLayout = rootView.findViewById(R.id.alter_info_tip_layout);
        }

        /**
         * Static accessors for the private final views; renderPage and preloadPage use them to
         * toggle visibility and set text.
         */
        public static RelativeLayout getThumbLayout(PageHolder holder) {
            return holder.thumbLayout;
        }

        public static ViewGroup getCoverLayout(PageHolder holder) {
            return holder.coverLayout;
        }

        public static TextView getAssemblyNameView(PageHolder holder) {
            return holder.assemblyNameView;
        }

        public static TextView getAssemblyUserView(PageHolder holder) {
            return holder.assemblyUserView;
        }

        public static ViewGroup getPageInfoLayout(PageHolder holder) {
            return holder.pageInfoLayout;
        }
    }

    /**
     * check whether the banner is scrolling
     *
     * @return whether the banner is scrolling
     */

    public boolean isScrolling() {

        // Returns the click toggle described on the field, not the pager's scroll state.
        return userScrolling;
    }


    /**
     * set the banner on click listener
     *
     * @param clickListener click listener
     */
    public void setBannerOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * set the banner on long click listener
     *
     * @param longClickListener long click listener
     */
    public void setBannerOnLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Stores the interval, and reschedules only when an advance is already pending. The delay is
     * worked out again for the current item with the new interval and counted from now, so time
     * already spent on the page is not kept.
     */
    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;

        if (handler.hasMessages(BannerHandler.MSG_AUTO_PLAY)) {
            handler.removeMessages(BannerHandler.MSG_AUTO_PLAY);

            long delay = timeInterval;

            VideoSourceInfo dataBean = getCurrentDataBean();


            LogUtils.log("setTimeInterval  photo.isVideo=" + dataBean.autoPlay);
            LogUtils.log("setTimeInterval  photo.videoStartDuration=" + dataBean.height);

            if (dataBean.autoPlay && dataBean.width != -1 && dataBean.height > 0) {
                if (playerLoop) {
                    if (dataBean.height > timeInterval) {
                        delay = dataBean.height;
                    }
                } else {
                    delay = dataBean.height;
                }
            }
            LogUtils.log("setTimeInterval  msg_delay=" + delay);

            handler.sendEmptyMessageDelayed(BannerHandler.MSG_AUTO_PLAY, delay);

            if (progressBar != null) {
                progressBar.setTimePerSegmentMs(delay);
            }
        }
    }

    /**
     * set the banner page change listener
     *
     * @param pageChangeListener banner page change listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setResizeListener(OnResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    /**
     * set the banner current view item
     *
     * @param currentItem banner current view item
     */
    public void setCurrentItem(int currentItem) {
        // Stores the raw position and moves the pager there; the page is rendered by
        // onPageSelected only if needsProgressSync is set.
        this.currentPosition = currentItem;
        viewPager.setCurrentItem(currentItem);
    }

    /**
     * set the banner data
     *
     * @param dataList the data list
     */
    public void setData(List<VideoSourceInfo> dataList) {

        // Always starts automatic playback; call loadData directly to load without it.
        loadData(dataList, true);

    }

    /**
     * Sends MSG_PAUSE, which through handleMessage removes the pending advance, and sets the flag
     * so the next swipes render pages.
     */
    public void pauseForZoom(){
        handler.sendEmptyMessage(BannerHandler.MSG_PAUSE);
        needsProgressSync = true;
    }

    /**
     * check whether the banner is in edit status
     *
     * @return whether the banner is in edit status
     */
    public boolean isEditState() {

        new StringBuilder().append("isEditSate=").append(editState);
        return editState;
    }

    /**
     * Renders the current page again without preparing a newly bound video, so the tips and
     * backgrounds follow the new state at once.
     */
    public void setEditSate(boolean editSate) {
        new StringBuilder().append("setEditSate=").append(editSate);
        this.editState = editSate;
        showPage(currentPosition, false);
    }

    /**
     * get photos size in viewpager
     *
     * @return photos size
     */
    public int getPhotosSize() {
        return dataList.size();
    }

    /**
     * Passes the setting straight to the pager; loadData sets it again on each call, depending on
     * the item count.
     */
    public void setScanScroll(boolean scanScroll) {
        viewPager.setScanScroll(scanScroll);
    }

    /**
     * set the segmented progress bar
     *
     * @param progressBar banner segmented progress bar
     */
    public void setSegmentedProgressBar(SegmentedProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * get the current view item
     *
     * @return the current view item
     */
    public int getCurrentItem() {
        return currentPosition;
    }

    /**
     * With null attrs the field defaults stay in place; the TypedArray is recycled once all values
     * are read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Banner);
            playerType = ta.getInt(R.styleable.Banner_player_type, PlayerType.TYPE_SYSTEM);
            scaleType = ta.getInt(R.styleable.Banner_scale_type, ScaleType.SCALE_FIT_CENTER);
            playerMute = ta.getBoolean(R.styleable.Banner_player_mute, false);
            playerLoop = ta.getBoolean(R.styleable.Banner_player_loop, false);
            enableLocalProxy = ta.getBoolean(R.styleable.Banner_enable_local_proxy, false);
            timeInterval = ta.getInt(R.styleable.Banner_time_interval, DEFAULT_TIME_INTERVAL);
            stopOnClick = ta.getBoolean(R.styleable.Banner_enable_click_stop_loop, false);
            scrollDuration = ta.getInt(R.styleable.Banner_scroll_duration, -1);
            ta.recycle();
        }
    }

    /**
     * The play button is added after the pager, so it draws on top of the pages.
     */
    private void initViews(Context context) {
        viewPager = new CustomViewPager(context, scrollDuration);
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .MATCH_PARENT));
        addView(viewPager);

        playButton = new ImageView(context);

        playButton.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton.setImageResource(R.drawable.banner_play);
        playButton.setVisibility(GONE);
        addView(playButton);
    }

    /**
     * Releases every holder's player; loadData calls this before discarding the holders.
     */
    public void releasePlayers() {
        for (PageHolder holder : pageHolders) {
            holder.videoPlayer.release();
        }
    }


    /**
     * An inner class, so it reads and changes the Banner's fields, such as currentPosition,
     * dataList and progressBar, directly.
     */
    public class BannerHandler extends Handler {

        public static final int MSG_AUTO_PLAY = 1;
        public static final int MSG_PAUSE = 2;
        public static final int MSG_RESUME = 3;
        public static final int MSG_SET_POSITION = 4;

        private WeakReference<Context> contextRef;

        public BannerHandler(WeakReference<Context> contextRef) {
            super();
            this.contextRef = contextRef;
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages are ignored once the referenced context has been garbage-collected.
            Context context = contextRef.get();
            if (context == null) return;


            // Every message, including MSG_PAUSE and MSG_SET_POSITION, cancels a pending advance
            // before it is handled.
            if (handler.hasMessages(MSG_AUTO_PLAY))
                handler.removeMessages(MSG_AUTO_PLAY);


            switch (msg.what) {
                case MSG_AUTO_PLAY:

                    // currentPosition moves forward even when the list is empty and nothing else
                    // happens.
                    currentPosition++;

                    if (dataList.size() == 0)
                        return;

                    // Runs when the data index wraps to 0; with 4 items, moving from 43 to 44
                    // triggers it.
                    if (currentPosition % dataList.size() == 0 && progressBar != null) {
                        progressBar.f();
                        progressBar.i();
                    }

                    // Moving the pager fires onPageSelected, which renders only when
                    // needsProgressSync is set; showPage then renders the new page here.
                    viewPager.setCurrentItem(currentPosition);

                    showPage(currentPosition, true);
                    // renderPage has already stopped the timer if the Activity was destroyed, so
                    // no new advance is scheduled.
                    if (((Activity) getContext()).isDestroyed())
                        return;
                    VideoSourceInfo dataBean = dataList.get(currentPosition % dataList.size());
                    long delay = timeInterval;
                    // Uses the same width/height rule as loadData to pick how long the new page
                    // stays.
                    if (dataBean.autoPlay && dataBean.width != -1 && dataBean.height > 0) {
                        if (playerLoop) {
                            if (dataBean.height > timeInterval) {
                                delay = dataBean.height;
                            }
                        } else {
                            delay = dataBean.height;
                        }
                    }

                    handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, delay);
                    if (progressBar != null)
                        progressBar.setTimePerSegmentMs(delay);
                    break;

                // Detaches the progress bar from the pager, so swipes made while paused do not
                // drive it until startAutoPlay reattaches it.
                case MSG_PAUSE:
                    if (progressBar != null) progressBar.setViewPager(null);
                    if (progressBar != null) progressBar.d();
                    break;

                // Resumes with a plain timeInterval delay, without applying the per-video height
                // rule.
                case MSG_RESUME:
                    handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, timeInterval);
                    break;
                // Sets the position from arg1 without moving the pager or rendering a page.
                case MSG_SET_POSITION:
                    currentPosition = msg.arg1;
                    break;
            }

        }
    }

}

/*
 * Renders a call-screen theme: an image or video background, a caller block, and decline and
 * accept buttons, the accept one overlaid by a Lottie animation. setThemeBean loads the button
 * images and starts the accept animation; playMedia adds media and music; resetMedia undoes both.
 * The Lottie file is parsed off the main thread, or taken from a cache, and then applied on the
 * main thread. While attached, the view flips the button row on an EventBus message and restarts a
 * playing video when the call state changes. Three overridable methods set sound and accept-button
 * size; here all audio stays off.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view.theme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieTask;
import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.MicroBean;
import com.calvofen.call.screen.color.phone.themes.bean.MsgBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.ui.view.FullscreenVideoView;

import app.common.DimenUtils;
import app.theme.helper.AppPrefs;
import app.theme.helper.AudioHelper;
import app.theme.helper.ThreadUtils;
import app.ads2.PhoneStateHelper;
import app.util2.FileTypes;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.util.Random;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.airbnb.lottie.model.LottieCompositionCache;

public class ThemeView extends FrameLayout {

    /**
     * Sample avatars, names and numbers for the preview caller. Each array is indexed by
     * simulateIndex modulo its length, so an index of 7 picks the eighth avatar and name and, with
     * four numbers, the fourth number.
     */
    public static final int[] avatarResIds = {
            R.drawable.img_avatar_1, R.drawable.img_avatar_2,
            R.drawable.img_avatar_3, R.drawable.img_avatar_4,
            R.drawable.img_avatar_5, R.drawable.img_avatar_6,
            R.drawable.img_avatar_7, R.drawable.img_avatar_8,
            R.drawable.img_avatar_9, R.drawable.img_avatar_10
    };
    public static final String[] avatarNames = {"Selina", "Thera", "Sophia", "Amber",
            "Irene", "Owen", "Angus", "Jasper", "Toby", "Luke"};
    public static final String[] telephoneNumbers = {"555-010-0100", "555-010-0101", "555-010-0102", "555-010-0103"};

    public final String tag = ThemeView.class.getSimpleName();
    /**
     * Drawn once at inflation, so a preview keeps the same sample person until setSimulateIndex
     * changes it.
     */
    public int simulateIndex;

    public ThemeBean themeBean;
    public MicroBean microBean;

    @BindView(R.id.iv_thumb)
    ImageView mIvThumb;
    @BindView(R.id.video_view)
    FullscreenVideoView mVideoView;
    @BindView(R.id.iv_micro_decline)
    ImageView mIvMicroDecline;

    @BindView(R.id.iv_portrait)
    ImageView mIvPortrait;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_tel)
    TextView mTvTel;
    /**
     * Optional binding: in layouts without a loading label this stays null, and setThemeBean then
     * skips both the label and the caller-block toggle.
     */
    @Nullable
    @BindView(R.id.tv_loading)
    TextView mTvLoading;

    @BindView(R.id.iv_gif)
    ImageView mIvGif;
    @BindView(R.id.lottie_micro_accept)
    LottieAnimationView mLottieMicroAccept;
    @BindView(R.id.iv_micro_accept)
    ImageView mIvMicroAccept;

    @BindView(R.id.layout_person)
    ViewGroup mLayoutPerson;
    @BindView(R.id.layout_micro)
    ViewGroup mLayoutMicro;
    @BindView(R.id.layout_lottie)
    ViewGroup mLayoutLottie;

    public AudioHelper audioHelper = new AudioHelper();
    public TelephonyManager telephonyManager;
    public PhoneStateListener phoneStateListener;

    public ThemeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadRandomPerson() {
        loadRandomPerson(true);
    }

    /**
     * With isImage true, the sample person appears only once every theme button file exists. With
     * false it is always shown and needs no theme.
     */
    public void loadRandomPerson(boolean isImage) {
        if (isImage && !hasAllMicroFiles()) {
            return;
        }
        Glide.with(getContext())
                .load(avatarResIds[simulateIndex % avatarResIds.length])
                .placeholder(R.drawable.img_avatar_default)
                .into(mIvPortrait);
        mTvName.setText(avatarNames[simulateIndex % avatarNames.length]);
        mTvTel.setText(telephoneNumbers[simulateIndex % telephoneNumbers.length]);
    }

    public void playMedia() {
        // Returns early while hidden, before microBean is set, or when the media file is not on
        // disk; hasMediaFile also covers a null themeBean.
        if (getVisibility() != VISIBLE
                || microBean == null
                || !hasMediaFile()) {
            return;
        }
        // Image backgrounds go into mIvGif through Glide and the accept animation starts at once.
        // Video waits for playback to begin before hiding the thumbnail and starting the
        // animation.
        if (FileTypes.isImage(themeBean.mediaPath)) {
            mIvThumb.setVisibility(GONE);
            mVideoView.setVisibility(GONE);

            mIvGif.setVisibility(VISIBLE);
            Glide.with(getContext()).load(themeBean.mediaPath).into(mIvGif);

            setMicroAnime(microBean.acceptLottiePath);

        } else if (FileTypes.isVideo(themeBean.mediaPath)) {
            mIvGif.setImageDrawable(null);
            mIvGif.setVisibility(GONE);

            mVideoView.setVisibility(VISIBLE);
            // If this same file is already playing, the video keeps running and only the accept
            // animation restarts. Otherwise playback starts from scratch.
            if (mVideoView.isPlaying()
                    && TextUtils.equals(mVideoView.getVideoPath(), themeBean.mediaPath)) {
                if (mVideoView.isPlaying()) {
                    startMicroAnimation();
                }
            } else {
                mVideoView.playVideo(themeBean.mediaPath,
                        true,
                        new FullscreenVideoView.PlaybackListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                // Volume is applied once the player is prepared, using the
                                // subclass's keepVideoSilent choice.
                                updateVideoVolume();
                            }

                            @Override
                            public void onVideoPlay() {
                                // The thumbnail stays up until playback actually begins, covering
                                // the gap while the video loads.
                                mIvThumb.setVisibility(GONE);
                                setMicroAnime(microBean.acceptLottiePath);
                            }
                        });
            }
        }
        // Music is decided last for both media kinds; when silence is chosen, any current track
        // stops.
        updateMusic();
    }

    public void startMicroAnimation() {
        try {
            // On start, the static accept icon is hidden and the Lottie view copies the decline
            // button's visibility, so both buttons appear or hide together. The previous start's
            // listener is dropped first, so only one runs.
            mLottieMicroAccept.removeAllAnimatorListeners();
            mLottieMicroAccept.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mIvMicroAccept.setVisibility(INVISIBLE);
                    mLottieMicroAccept.setVisibility(mIvMicroDecline.getVisibility());
                }
            });
            // Rewinds to frame 0, so each start plays from the beginning.
            mLottieMicroAccept.setFrame(0);
            mLottieMicroAccept.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every media view to idle: thumbnail shown, GIF cleared, video transparent, released
     * and hidden, music stopped, and the accept button back to its static icon. playMedia can run
     * again afterwards.
     */
    public void resetMedia() {
        mIvThumb.setVisibility(VISIBLE);

        mIvGif.setImageDrawable(null);
        mIvGif.setVisibility(GONE);

        mVideoView.setAlpha(0);
        mVideoView.release();
        mVideoView.setVisibility(GONE);

        audioHelper.stop();

        stopMicroAnimation();
    }

    public void stopMicroAnimation() {
        try {
            mLottieMicroAccept.setVisibility(INVISIBLE);
            mLottieMicroAccept.cancelAnimation();
            mLottieMicroAccept.removeAllAnimatorListeners();

            // The static icon copies the decline button's visibility, mirroring
            // startMicroAnimation, so the two buttons stay in step.
            mIvMicroAccept.setVisibility(mIvMicroDecline.getVisibility());

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on detach: stops call-state listening, resets media and drops the telephony references.
     */
    public void releaseResources() {
        PhoneStateHelper.stopListening();
        resetMedia();
        telephonyManager = null;
        phoneStateListener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeMicroOri(MsgBean msgBean) {
        // Only the CHANGE_MICRO_ORI message acts; every other MsgBean on the default bus is
        // ignored. Delivery is on the main thread because the handler changes views.
        if (TextUtils.equals(msgBean.msg, "CHANGE_MICRO_ORI")) {
            flipLayoutDirection();
        }
    }

    public void updateVideoVolume() {
        float volume = keepVideoSilent() ? 0 : 1.0f;
        mVideoView.setVolume(volume, volume);
    }

    public void flipLayoutDirection() {
        // Toggles between LTR and RTL and gives both the button row and the Lottie container the
        // same direction, so the animation stays over the accept icon.
        int dir = mLayoutMicro.getLayoutDirection() == LAYOUT_DIRECTION_LTR ?
                LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR;
        mLayoutMicro.setLayoutDirection(dir);
        mLayoutLottie.setLayoutDirection(dir);
    }

    public int getAcceptSize(MicroBean microBean) {
        return DimenUtils.dpToPx(getContext(), microBean.acceptLottieSmallSize);
    }

    public boolean hasMediaFile() {
        // Only the background media path is checked. When it is missing, playMedia does nothing
        // and updateMusic stops music.
        return themeBean != null && new File(themeBean.mediaPath).exists();
    }

    public boolean hasAllMicroFiles() {
        boolean result;
        // Any exception counts as files missing. For example, with no theme set, reading
        // themeBean.thumbPath throws and the result is false.
        try {
            File thumbFile = new File(themeBean.thumbPath);
            File declineFile = new File(microBean.declineMicroPath);
            File acceptFile = new File(microBean.acceptMicroPath);
            File lottieFile = new File(microBean.acceptLottiePath);
            result = themeBean != null
                    && thumbFile.exists()
                    && declineFile.exists()
                    && acceptFile.exists()
                    && lottieFile.exists();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public void hideLayoutPerson() {
        mLayoutPerson.setVisibility(GONE);
    }

    /**
     * Hides all three buttons and stops the animation; updateMicroVisibility shows them again.
     */
    public void resetMicroViews() {
        mIvMicroAccept.setVisibility(INVISIBLE);
        mLottieMicroAccept.setVisibility(INVISIBLE);
        mLottieMicroAccept.cancelAnimation();
        mIvMicroDecline.setVisibility(INVISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects a second register of the same object, so this must stay paired with the
        // unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);
        registerPhoneStateListener();
    }

    @Override
    public void onDetachedFromWindow() {
        // Media is released before unregistering and before the superclass detach runs.
        releaseResources();
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        Random random = new Random();
        // nextInt(10) gives 0 to 9, one value per avatar and name.
        simulateIndex = random.nextInt(10);
    }

    public boolean keepVideoSilent() {
        return true;
    }

    /**
     * Places the Lottie view so its centre sits on the static accept icon's centre, using bottom
     * and end margins. Example: a view 1920 px high, row top 1500, icon top 40 and icon height 200
     * give marginBottom 1920 - (1500 + 40 + 100) = 280. A 300 px animation then gets bottomMargin
     * 280 - 150 = 130. This needs laid-out positions, hence the post in setLottieLayoutParams.
     */
    public final void updateLottieLayout(MicroBean microBean) {
        float marginBottom = getHeight()
                - (mLayoutMicro.getTop() + mIvMicroAccept.getTop() + mIvMicroAccept.getHeight() / 2.0f);

        float marginEnd;
        if (mLayoutMicro.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            marginEnd = getWidth()
                    - (((LinearLayout) mIvMicroAccept.getParent()).getLeft()
                    + mIvMicroAccept.getLeft() + mIvMicroAccept.getWidth() / 2.0f);
        } else {
            // In RTL the end side is the left edge, so the icon centre's x position is itself the
            // end margin.
            marginEnd = ((LinearLayout) mIvMicroAccept.getParent()).getLeft()
                    + mIvMicroAccept.getLeft() + mIvMicroAccept.getWidth() / 2.0f;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLottieMicroAccept.getLayoutParams();
        layoutParams.width = getAcceptSize(microBean);
        layoutParams.height = getAcceptSize(microBean);
        marginBottom -= layoutParams.height / 2.0f;
        layoutParams.bottomMargin = (int) marginBottom;
        marginEnd -= layoutParams.width / 2.0f;
        layoutParams.setMarginEnd((int) marginEnd);
        mLottieMicroAccept.setLayoutParams(layoutParams);
    }

    /**
     * Used for a cache hit. The layout change is posted to run after layout, while the composition
     * is set and played at once.
     */
    public final void applyComposition(LottieComposition lottieComposition) {
        setLottieLayoutParams(microBean);
        mLottieMicroAccept.setComposition(lottieComposition);
        startMicroAnimation();
    }

    /**
     * Reached through dispatchComposition for a freshly parsed file; it takes the same steps as
     * applyComposition.
     */
    public final void applyCompositionOnMain(LottieComposition lottieComposition) {
        setLottieLayoutParams(microBean);
        mLottieMicroAccept.setComposition(lottieComposition);
        startMicroAnimation();
    }

    public void setLottieLayoutParams(MicroBean microBean) {
        // Posting defers the measurement until the view has been laid out; before that, the
        // positions read by updateLottieLayout are zero.
        post(() -> updateLottieLayout(microBean));
    }

    @SuppressLint("RestrictedApi")
    public void setMicroAnime(String path) {
        // Parsing the zip runs on a background thread. The result comes back to the main thread in
        // loadMicroAnimation.
        ThreadUtils.runOnBackground(() -> loadMicroAnimation(path));
    }

    public void setSimulateIndex(int simulateIndex) {
        this.simulateIndex = simulateIndex;
        mIvThumb.setBackgroundResource(R.drawable.bg_main_item_loading);
    }

    public void setThemeBean(ThemeBean themeBean) {
        this.themeBean = themeBean;
        // microBean comes from the theme and may be null, in which case playMedia returns early.
        this.microBean = themeBean.microBean;
        mIvThumb.setImageDrawable(null);
        mIvMicroDecline.setImageDrawable(null);
        mIvMicroAccept.setImageDrawable(null);

        if (mTvLoading != null) {
            // Without the button files, the loading label shows and the caller block hides; with
            // them, the reverse.
            mTvLoading.setVisibility(hasAllMicroFiles() ? GONE : VISIBLE);
            mLayoutPerson.setVisibility(hasAllMicroFiles() ? VISIBLE : GONE);
        }
        refreshMicroImages();

        // The saved orientation is compared with the row's current direction, and the row is
        // flipped once if they differ.
        if (AppPrefs.getMicroOrientation(getContext()) != mLayoutMicro.getLayoutDirection()) {
            flipLayoutDirection();
        }
    }

    public final void dispatchComposition(LottieComposition lottieComposition) {
        ThreadUtils.runOnMain(() -> applyCompositionOnMain(lottieComposition));
    }

    public final void loadMicroAnimation(String path) {
        try {
            // The path is also passed as the cache key when parsing, so a later load of the same
            // file is served from the cache.
            LottieComposition lottieComposition = LottieCompositionCache.getInstance().get(path);
            if (lottieComposition != null) {
                ThreadUtils.runOnMain(() -> applyComposition(lottieComposition));
            } else {
                ZipInputStream inputStream = new ZipInputStream(new FileInputStream(path));
                // Parsed here, while the stream is open, then handed to the main thread before it
                // touches the view.
                LottieResult<LottieComposition> lottieResult = LottieCompositionFactory.fromZipStreamSync(inputStream, path);
                // A failed parse gives a null value and nothing is applied, so the accept button
                // keeps its static icon.
                if (lottieResult.getValue() != null) dispatchComposition(lottieResult.getValue());
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshMicroImages() {
        // With every file present, the images load and the animation starts. Otherwise the buttons
        // are cleared and setSimulateIndex, keeping the current index, gives the thumbnail its
        // loading background.
        if (hasAllMicroFiles()) {
            Glide.with(getContext()).load(themeBean.thumbPath).into(mIvThumb);
            Glide.with(getContext()).load(microBean.declineMicroPath).into(mIvMicroDecline);
            Glide.with(getContext()).load(microBean.acceptMicroPath).into(mIvMicroAccept);
            mIvThumb.setBackgroundColor(Color.BLACK);
            setMicroAnime(microBean.acceptLottiePath);
        } else {
            mLottieMicroAccept.setVisibility(GONE);
            mLottieMicroAccept.cancelAnimation();
            mIvThumb.setImageDrawable(null);
            mIvMicroDecline.setImageDrawable(null);
            mIvMicroAccept.setImageDrawable(null);
            setSimulateIndex(simulateIndex);
        }
    }

    public void updateMusic() {
        if (hasMediaFile() && !keepMusicSilent()) {
            audioHelper.play(themeBean.musicPath);
        } else {
            audioHelper.stop();
        }
    }

    public final void registerPhoneStateListener() {
        // The listener is built on the main thread. It acts only on idle and off-hook states, and
        // only while a video plays, by resetting and replaying media, which reapplies volume and
        // music.
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String phoneNumber) {
                        super.onCallStateChanged(state, phoneNumber);
                        if (state == TelephonyManager.CALL_STATE_IDLE
                                || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                            if (mVideoView.isPlaying()) {
                                resetMedia();
                                playMedia();
                            }
                        }
                    }
                };
                PhoneStateHelper.startListening(phoneStateListener);
            }
        });
    }

    /**
     * Maps a style name to a bundled JSON asset; any unlisted type falls back to
     * accept_normal.json. The returned task loads the composition asynchronously.
     */
    public LottieTask<LottieComposition> getMicroLottieTask(String type) {
        String fileName;
        switch (type) {
            case "3d":
                fileName = "theme/micro_lottie_json/accept_3d.json";
                break;
            case "star":
                fileName = "theme/micro_lottie_json/accept_star.json";
                break;
            case "gradient":
                fileName = "theme/micro_lottie_json/accept_gradient.json";
                break;
            case "emoji":
                fileName = "theme/micro_lottie_json/accept_emoji.json";
                break;
            case "chaticon":
                fileName = "theme/micro_lottie_json/accept_chaticon.json";
                break;
            case "neon_star":
                fileName = "theme/micro_lottie_json/accept_neon_star.json";
                break;
            case "neon":
                fileName = "theme/micro_lottie_json/accept_neon.json";
                break;
            case "normal2":
                fileName = "theme/micro_lottie_json/accept_normal2.json";
                break;
            default:
                fileName = "theme/micro_lottie_json/accept_normal.json";
                break;
        }

        return LottieCompositionFactory.fromAsset(MyApp.app, fileName);
    }

    // Accept button
    public void updateMicroVisibility() {
        // If the animation is running, it keeps playing and the static accept icon hides;
        // otherwise the animation stops and the icon shows. Decline is always made visible.
        boolean isAnim = mLottieMicroAccept.isAnimating();
        mLottieMicroAccept.setVisibility(isAnim ? VISIBLE : INVISIBLE);
        if (isAnim) {
            mLottieMicroAccept.playAnimation();
        } else {
            mLottieMicroAccept.cancelAnimation();
        }
        mIvMicroAccept.setVisibility(isAnim ? INVISIBLE : VISIBLE);
        mIvMicroDecline.setVisibility(VISIBLE);
    }

    /**
     * Default keeps music off; RingIncomingView overrides this.
     */
    public boolean keepMusicSilent() {
        return true;
    }
}

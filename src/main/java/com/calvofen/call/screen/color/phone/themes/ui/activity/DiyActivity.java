/*
 * Shows the user's DIY call themes in a two-column grid, lets them select and delete some, and
 * keeps an adaptive banner below the list. Themes are read from ThemeDbManager on a background
 * thread and handed to the adapter on the UI thread. One loadThemes path does this at start-up,
 * after a deletion, and when a replaced theme is missing from the list. The adapter reports
 * edit-mode and selection changes through DiyStateListener, and those callbacks keep the toggles,
 * delete label, delete bar and banner in step. EventBus stays registered from initData to
 * onDestroy, so theme change messages update items in place.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdSizeType;

import banner.BannerAdListener;
import banner.BannerAdManager;
import banner.LoadedAd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import adcore.AdLoadError;
import ads.core.AdEventNotifier;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.adapter.RecyclerThemeDiyAdapter;
import com.calvofen.call.screen.color.phone.themes.bean.DataBean;
import com.calvofen.call.screen.color.phone.themes.bean.MsgBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.ui.view.GridDividerItemDecoration;
import com.google.android.gms.ads.AdView;

import nativead.NativeAdItem;
import app.nativead.NativeAdBuilder;

import app.common.DimenUtils;

import app.theme.helper.AppPrefs;
import app.theme.helper.ThemeDbManager;
import app.theme.helper.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.dialog.ThemeDialogs;

public class DiyActivity extends BaseActivity implements RecyclerThemeDiyAdapter.DiyStateListener {

    @BindView(R.id.btn_edit)
    ToggleButton mBtnEdit;

    @BindView(R.id.layout_confirm_delete)
    ViewGroup mLayoutConfirmDelete;

    @BindView(R.id.btn_select_all)
    ToggleButton mBtnSelectAll;

    @BindView(R.id.tv_delete)
    TextView mTvDelete;

    @BindView(R.id.rv_theme)
    RecyclerView mRvTheme;

    @BindView(R.id.adview)
    ViewGroup mAdView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_diy;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // setupViews must run first, because it creates the adapter that the EventBus subscribers
        // and click handlers use without a null check.
        setupViews();

        EventBus.getDefault().register(this);

        loadBannerAd();
    }

    /**
     * Created in setupViews. Only onBackPressed and onResume check it for null; the other handlers
     * assume it is set.
     */
    public RecyclerThemeDiyAdapter adapter;

    public AdView adView = null;

    @Override
    public void onBackPressed() {
        // While the adapter is in edit mode, back leaves edit mode instead of closing the screen.
        if (adapter != null && adapter.isEditMode()) {
            adapter.exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is released through the same manager and container that loadBannerAd used.
        // Unregistering stops further MsgBean delivery to this activity.
        BannerAdManager.getInstance().destroyBanner(mAdView);
        EventBus.getDefault().unregister(this);

        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        BannerAdManager.getInstance().pauseBanner(mAdView);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.refreshAllChosen();
        }

        // Banner pause and resume follow the activity's own onPause and onResume.
        BannerAdManager.getInstance().resumeBanner(mAdView);

    }

    @OnClick(R.id.btn_edit)
    public void startEdit() {
        // A ToggleButton flips its checked state before the click handler runs, so checked is the
        // state the user just asked for.
        boolean checked = mBtnEdit.isChecked();
        if (checked) {
            List<ThemeBean> themeBeanList = adapter.getData();
            // The list always starts with the tag item from buildThemeList, so a size of 1 means
            // no DIY themes. For example, the tag plus 0 stored themes gives 1 and the request is
            // refused; before the first load finishes the list is empty (size 0) and is refused
            // too.
            if (themeBeanList.size() <= 1) {
                Toast.makeText(this, R.string.edit_nothing, Toast.LENGTH_SHORT).show();
                // The click has already checked the toggle, so it is unchecked again here.
                mBtnEdit.setChecked(false);
                return;
            }
            adapter.enterEditMode();
        } else {
            adapter.exitEditMode();
        }
    }

    @OnClick(R.id.btn_select_all)
    public void toggleSelectAll() {
        // As in startEdit, isChecked already holds the new state; onCountChanged later sets it to
        // match the adapter.
        boolean checked = mBtnSelectAll.isChecked();
        if (checked) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
        }
    }

    @Override
    public void onCountChanged(int count, boolean isAllChosen) {
        // The adapter calls this after each selection change. The count is formatted into the
        // delete label, and select-all follows isAllChosen, so unpicking one item of a full
        // selection unchecks it.
        mTvDelete.setText(getString(R.string.delete_count, count));
        mBtnSelectAll.setChecked(isAllChosen);
    }

    @OnClick(R.id.tv_delete)
    public void deleteDiyTheme() {
        // The selection is captured when the delete label is tapped, and both the dialog count and
        // the background deletion use this same list.
        final List<ThemeBean> selectedThemes = adapter.getSelectedThemes();

        ThemeDialogs.showDeleteThemeDialog(this, selectedThemes.size(), new ThemeDialogs.DialogCallbackAdapter() {
            @Override
            public void onPositive() {
                super.onPositive();

                // The dialog also opens with a count of 0; confirming then does nothing.
                if (!selectedThemes.isEmpty()) {
                    ThreadUtils.runInBackground(() -> deleteThemesInBackground(DiyActivity.this, selectedThemes));
                }
            }

            // Runs on a background thread. If any target matches the chosen theme, the chosen
            // theme is reset to "circle" before the rows are deleted, and the loop stops at the
            // first match. The UI thread then leaves edit mode and reloads the list from the
            // database.
            public final void deleteThemesInBackground(Context context, List<ThemeBean> targets) {
                // Fall back to the default theme if the chosen one is being deleted
                String chosenThemeId = AppPrefs.getChosenThemeName(context);
                for (ThemeBean theme : targets) {
                    if (TextUtils.equals(theme.id, chosenThemeId)) {
                        AppPrefs.setChosenTheme(context, "circle");
                        break;
                    }
                }

                ThemeDbManager.deleteThemes(targets);

                // this::refreshAfterDelete is the dialog callback's own method, while
                // runOnUiThread belongs to the activity.
                runOnUiThread(this::refreshAfterDelete);
            }

            public final void refreshAfterDelete() {
                adapter.exitEditMode();
                loadThemes();
            }
        });
    }

    @Override
    public void onEditModeEntered() {
        // The toggle is set here so its state matches the adapter however edit mode was entered.
        mBtnEdit.setChecked(true);
        mLayoutConfirmDelete.setVisibility(View.VISIBLE);

        // The banner is hidden while the delete bar is shown, and comes back in onEditModeExited.
        mAdView.setVisibility(View.GONE);

        // Posted to the RecyclerView so refreshAllChosen runs after the work already queued on it.
        mRvTheme.post(this::refreshAfterEnterEdit);
    }

    @Override
    public void onEditModeExited() {
        // Mirrors onEditModeEntered: it unchecks the toggle, hides the delete bar, shows the
        // banner again and posts the same chosen-state refresh.
        mBtnEdit.setChecked(false);
        mLayoutConfirmDelete.setVisibility(View.GONE);

        mAdView.setVisibility(View.VISIBLE);

        mRvTheme.post(this::refreshAfterExitEdit);
    }

    /**
     * EventBus delivers every MsgBean to all three subscribers on the main thread, so each one
     * filters by msg and ignores the rest.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockResource(MsgBean msgBean) {
        if (TextUtils.equals(msgBean.msg, "USER_EARNED_REWARD")) {
            this.adapter.refreshTheme((ThemeBean) msgBean.obj);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeThemeData(MsgBean msgBean) {
        // Ringtone and micro-type changes both update the stored item and then refresh playing
        // state across the adapter.
        if (TextUtils.equals(msgBean.msg, "CHANGE_THEME_RINGTONE") || TextUtils.equals(msgBean.msg, "CHANGE_THEME_MICRO_TYPE")) {
            this.adapter.updateTheme((ThemeBean) msgBean.obj);
            this.adapter.refreshAllPlaying();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeThemeResource(MsgBean msgBean) {
        if (TextUtils.equals(msgBean.msg, "CHANGE_THEME_RESOURCE")) {
            // When replaceTheme returns false, the screen falls back to a full reload from the
            // database.
            if (!this.adapter.replaceTheme((ThemeBean) msgBean.obj)) {
                loadThemes();
            }
        }
    }

    public final void setupViews() {
        // The grid has two columns, and the decoration below is built with the same span count of
        // 2.
        mRvTheme.setLayoutManager(new GridLayoutManager(this, 2));

        adapter = new RecyclerThemeDiyAdapter(new ArrayList<>());
        mRvTheme.setAdapter(adapter);
        adapter.setListener(this);

        // Spacing is given in dp and converted to pixels for the current screen.
        int space = DimenUtils.dpToPx(this, 6.0F);
        int topSpace = DimenUtils.dpToPx(this, 16.0F);
        int bottomSpace = DimenUtils.dpToPx(this, 12.0F);

        GridDividerItemDecoration decoration = new GridDividerItemDecoration(2, 1, space, topSpace, space, bottomSpace, true);
        mRvTheme.addItemDecoration(decoration);
        mRvTheme.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Refresh the playing state once scrolling has stopped
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.refreshAllPlaying();
                }
            }
        });

        // Posted so the first playing-state refresh runs after the RecyclerView has been laid out.
        mRvTheme.post(this::refreshAfterLayout);

        // The adapter starts empty; loadThemes fills it asynchronously.
        loadThemes();
    }

    public final void refreshAfterLayout() {
        adapter.refreshAllPlaying();
    }

    public final void refreshAfterEnterEdit() {
        adapter.refreshAllChosen();
    }

    public final void refreshAfterExitEdit() {
        adapter.refreshAllChosen();
    }

    public final void loadThemes() {
        // The database read happens off the UI thread. loadThemesInBackground returns through
        // runOnUiThread because RecyclerView adapters must be changed on the UI thread.
        ThreadUtils.runInBackground(this::loadThemesInBackground);
    }

    public final void loadThemesInBackground() {
        List<ThemeBean> themes = buildThemeList();
        runOnUiThread(() -> updateThemeList(themes));
    }

    public final void updateThemeList(List<ThemeBean> themes) {
        adapter.setNewData(themes);
    }

    /**
     * Index 0 is always the tag item with itemType 0, followed by the DIY themes in the order
     * getDiyThemes returns; startEdit relies on this leading item.
     */
    public final List<ThemeBean> buildThemeList() {
        List<ThemeBean> themes = new ArrayList<>();
        // Leading tag item before the stored DIY themes
        ThemeBean tag = new ThemeBean();
        tag.id = ThemeBean.TAG;
        tag.itemType = 0;
        themes.add(tag);
        List<ThemeBean> diyThemes = ThemeDbManager.getDiyThemes();
        themes.addAll(diyThemes);

        for (ThemeBean theme : themes) {

            // Every item gets resolveData, the tag item included.
            theme.resolveData(DataBean.parseFromLocalJson().microList);
        }

        return themes;
    }

    public final void loadBannerAd() {
        // Loads an adaptive banner into mAdView under the "Adaptive_DIYBottom" placement. The
        // loaded and failed callbacks do nothing; click, close, impression and open are forwarded
        // to AdEventNotifier with the listener as source.
        BannerAdManager.getInstance().loadBanner(this, mAdView, AdSizeType.ADAPTIVE, "Adaptive_DIYBottom", new BannerAdListener() {
            @Override
            public void onAdLoaded(@NonNull LoadedAd ad) {
            }

            @Override
            public void onAdFailed(@NonNull AdLoadError error) {
            }

            @Override
            public void onAdClicked() {
                AdEventNotifier.notifyAdClicked(this);
            }

            @Override
            public void onAdClosed() {
                AdEventNotifier.notifyAdClosed(this);
            }

            @Override
            public void onAdImpression() {
                AdEventNotifier.notifyAdImpression(this);
            }

            @Override
            public void onAdOpened() {
                AdEventNotifier.notifyAdOpened(this);
            }

            @Nullable
            @Override
            public NativeAdBuilder<?> createNativeAd(@NonNull List<? extends NativeAdItem> ads) {
                // Returning null supplies no native ad builder for this banner.
                return null;
            }
        });
    }
}

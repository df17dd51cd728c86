/*
 * Shows one page of ten call themes in a two-column grid and keeps that page in step with
 * downloads and app events. onCreateView reads the page index and two flags from the arguments.
 * loadData then builds the adapter on empty lists, parses the local theme JSON on a worker thread,
 * cuts out this page's slice and posts it back through the main-looper handler to setData.
 * EventBus handlers swap in newer theme data, downloaded resources, rewarded themes and edited
 * themes. Page 0 alone runs the first-launch permission check, the permission dialog and a grid
 * header that is shown while permissions are missing.
 */
package com.calvofen.call.screen.color.phone.themes.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.adapter.RecyclerThemeMainAdapter;
import com.calvofen.call.screen.color.phone.themes.bean.DataBean;
import com.calvofen.call.screen.color.phone.themes.bean.MsgBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.ui.view.GridDividerItemDecoration;
import com.calvofen.call.screen.color.phone.themes.ui.view.PermissionView;
import com.calvofen.call.screen.color.phone.themes.ui.view.theme.LargeThemeView;
import com.google.android.gms.ads.AdView;

import app.choice.DialogHolder;

import app.theme.helper.AppPrefs;
import app.theme.helper.ThreadUtils;

import java.util.ArrayList;

import app.ads2.AdLauncher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dialog.ThemeDialogs;

import http.HttpManager;

import app.common.DimenUtils;

import download.DownloadManager;

public class MainThemeFragment extends BaseFragment {

    /**
     * position is the page index: page n shows list indices n*10 through n*10+9, so page 2 gets 20
     * to 29. The two flags go unchanged to the adapter.
     */
    public boolean hasDiy, hasTop;
    public int position;

    @BindView(R.id.rv_theme)
    RecyclerView mRvTheme;

    public RecyclerThemeMainAdapter adapter;

    public AdView adView = null;
    /**
     * Starts empty and is replaced by each load. Its version field is what a freshly downloaded
     * main JSON is compared against.
     */
    public DataBean dataBean = new DataBean();
    /**
     * Bound to the main looper so that code running on worker threads can hand results to the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public GridDividerItemDecoration dividerDecoration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no arguments the fields keep false, false and 0, so the fragment behaves as page 0.
        if (getArguments() != null) {
            this.hasDiy = getArguments().getBoolean("mHasDiy", false);
            this.hasTop = getArguments().getBoolean("hasTop", false);
            this.position = getArguments().getInt("position", 0);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void loadData() {
        // Restricting the check to page 0 keeps several pages from each opening the permission
        // dialog.
        if (position == 0) {
            checkPermission();
        }
        // The adapter is created on the empty lists set here. The parsed page reaches it later
        // through setData, once the worker thread finishes.
        initThemeLists();
        setupRecyclerView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_theme;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pending callbacks on the shared handlers are dropped, retriesStopped stops the main-file and
        // download retry loops (SplashActivity clears it), and the static download-prompt flags
        // are reset to false.
        MyApp.mainHandler.removeCallbacksAndMessages(null);
        AdLauncher.mainHandler.removeCallbacksAndMessages(null);
        MyApp.retriesStopped = true;
        LargeThemeView.downloadPromptDismissed = false;
        LargeThemeView.downloadPromptShown = false;

        HttpManager.getInstance().release();
        DownloadManager.getInstance().cancelAll();

        handler.removeCallbacksAndMessages(null);

        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // adapter is null until loadData has run. On return, the chosen marks and the permission
        // header are recomputed because permissions may have changed while the fragment was
        // hidden.
        if (adapter != null) {
            adapter.refreshAllChosen();
            updateNoPermissionHeader();
        }

        // Lets an open permission dialog recheck which permissions are now granted.
        if (permissionDialog != null) {
            permissionView.refreshPermissionStatus();
        }
    }

    private void initThemeLists() {
        dataBean.themeList = new ArrayList<>();
        dataBean.microList = new ArrayList<>();

        // Parsing runs off the main thread through ThreadUtils, and loadLocalData posts back when
        // it is done.
        ThreadUtils.execute(this::loadLocalData);
    }

    private void setupRecyclerView() {
        mRvTheme.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new RecyclerThemeMainAdapter(getActivity(), dataBean, hasDiy, hasTop);
        mRvTheme.setAdapter(adapter);

        if (getActivity() != null) {
            // Puts a 6 dp gap beside each cell, with no top or bottom gap.
            int w = DimenUtils.dp2px(getActivity(), 6f);
            int h = DimenUtils.dp2px(getActivity(), 0f);
            int b = DimenUtils.dp2px(getActivity(), 0f);
            dividerDecoration = new GridDividerItemDecoration(2, RecyclerView.VERTICAL, w, h, w, b, true);
        }
        mRvTheme.addItemDecoration(dividerDecoration);
        mRvTheme.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback previews are refreshed only once scrolling stops, not on every scroll
                // step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.refreshAllPlaying();
                }
            }
        });
        // Posting defers the first playback refresh until the RecyclerView has been attached and
        // laid out.
        mRvTheme.post(this::prepareAdapter);
    }

    private void bindAdapterData() {
        adapter.setData(dataBean);
    }

    public final void loadLocalData() {
        // Runs on a worker thread and replaces dataBean with a new object, so the adapter keeps
        // the old object until bindAdapterData runs.
        dataBean = DataBean.parseFromLocalJson();
        // Each page shows ten themes.
        dataBean.themeList = dataBean.themeList.subList(position * 10, (position + 1) * 10);
        dataBean.resolveData();
        // The adapter is only touched on the main thread, so binding is posted to the main-looper
        // handler. It reads the dataBean field at the moment it runs.
        handler.post(this::bindAdapterData);

    }

    public final void prepareAdapter() {
        adapter.refreshAllPlaying();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeThemeData(MsgBean msgBean) {
        // A ringtone change and a type change are applied the same way, by updating the matching
        // theme in the adapter.
        if (TextUtils.equals(msgBean.msg, "CHANGE_THEME_RINGTONE") || TextUtils.equals(msgBean.msg, "CHANGE_THEME_MICRO_TYPE")) {
            ThemeBean bean = (ThemeBean) msgBean.obj;
            adapter.updateTheme(bean);
        }
    }

    /**
     * BACKGROUND mode keeps JSON parsing off the main thread. The downloaded data is sliced to
     * this page as in loadLocalData and is adopted only when its version is strictly higher:
     * version 5 replaces 4, but another 4 is ignored. The adapter update is then posted to the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void completeDownloadMainJson(MsgBean msgBean) {
        if (TextUtils.equals(msgBean.msg, "COMPLETE_DOWNLOAD_MAIN_JSON")) {
            DataBean lists = DataBean.parseFromLocalJson();
            lists.themeList = lists.themeList.subList(position * 10, (position + 1) * 10);
            if (lists.version > dataBean.version) {
                this.dataBean = lists;
                dataBean.resolveData();
                handler.post(this::refreshThemeData);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void completeDownloadResource(MsgBean msgBean) {
        // Once a theme's resource finishes downloading, the adapter swaps in the theme object
        // carried by the message.
        if (TextUtils.equals(msgBean.msg, "COMPLETE_DOWNLOAD_RESOURCE")) {
            ThemeBean theme = (ThemeBean) msgBean.obj;
            adapter.replaceTheme(theme);
        }
    }

    public final void refreshThemeData() {
        adapter.setData(dataBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockResource(MsgBean msgBean) {
        // After a reward is earned, the theme carried by the message is refreshed in the adapter.
        if (TextUtils.equals(msgBean.msg, "USER_EARNED_REWARD")) {
            ThemeBean theme = (ThemeBean) msgBean.obj;
            adapter.refreshTheme(theme);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPermissionDialog(MsgBean msgBean) {
        // Only page 0 answers, so a single dialog opens however many pages are listening.
        if (TextUtils.equals(msgBean.msg, "SHOW_PERMISSION_DIALOG") && position == 0) {
            showPermission(false, true);
        }
    }

    /**
     * The first-open flag is written first, so later launches skip this block. need becomes true
     * only on a first launch with a permission missing. In every other case showPermission gets
     * force false and does nothing.
     */
    public void checkPermission() {
        boolean need = false;
        if (AppPrefs.isFirstTimeOpen(getContext())) {
            AppPrefs.markFirstTimeOpened(getContext());
            if (!PermissionView.isAllPermissionsGranted(getActivity())) {
                AppPrefs.setCallerThemeEnabled(getContext(), false); // 默认不启用
                need = true;
            } else {
                AppPrefs.setCallerThemeEnabled(getContext(), true); // 默认启用
            }
        }
        showPermission(true, need);
    }

    public View noPermissionView;
    public DialogHolder permissionDialog;
    public PermissionView permissionView;

    /**
     * Without force nothing happens. The dialog is created once and then reused; when its content
     * is a PermissionView, a grant refreshes the grid header.
     */
    public void showPermission(boolean auto, boolean force) {
        if (force) {
            if (permissionDialog == null) {
                permissionDialog = ThemeDialogs.createPermissionDialog(getActivity());
                permissionView = (PermissionView) permissionDialog.getContentView();
                if (permissionView != null) {
                    permissionView.setOnPermissionGrantedListener(this::updateNoPermissionHeader);
                }
            }
            // The dismiss listener is set again on every show.
            permissionDialog.setOnDismissListener(MainThemeFragment::onDialogDismiss);
            permissionDialog.show();
        }
    }

    public final void onNoPermissionClick(View v) {
        showPermission(false, true);
    }

    public static void onDialogDismiss(DialogInterface dialog) {
        // Nothing to do when the dialog is dismissed.
    }

    /**
     * The header is inflated once and reused, so removeHeaderView receives the same instance that
     * addHeaderView added. While a permission is missing, the header is added only if no header
     * exists yet, and the divider switches to reverse mode so the header counts as its own row.
     * Once every permission is granted, both steps are undone. adapter and dividerDecoration must
     * already exist, as they do after loadData.
     */
    public final void updateNoPermissionHeader() {
        if (noPermissionView == null) {
            noPermissionView = View.inflate(getActivity(), R.layout.layout_no_permission, null);
            noPermissionView.setOnClickListener(this::onNoPermissionClick);
        }
        if (PermissionView.isAllPermissionsGranted(getActivity())) {
            dividerDecoration.setReverse(false);
            adapter.removeHeaderView(noPermissionView);
        } else if (adapter.getHeaderLayoutCount() <= 0) {
            dividerDecoration.setReverse(true);
            adapter.addHeaderView(noPermissionView);
        }
    }
}

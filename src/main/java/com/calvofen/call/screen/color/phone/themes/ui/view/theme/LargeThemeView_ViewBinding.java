/*
 * Connects LargeThemeView's fields to their views in the inflated layout and routes each button's
 * clicks to its handler. The parent binding runs first and handles the fields inherited from
 * ThemeView. unbind clears the fields and listeners, and the parent's unbind runs last.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.color.phone.themes.R;

/**
 * Keeps a reference to every view that has a click listener, so unbind can remove each listener.
 */
public class LargeThemeView_ViewBinding extends ThemeView_ViewBinding {
    /**
     * Set to null by unbind, which makes a second unbind call throw.
     */
    public LargeThemeView target;

    public View downloadView;

    public View applyView;

    public View contactView;

    public View changeResourceView;

    public View lockView;

    public View musicView;

    public View magicView;

    public View doneView;

    public View closeView;

    @UiThread
    public LargeThemeView_ViewBinding(LargeThemeView target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_download, "field 'mTvDownload' and method 'checkToDownloadTheme'");
        target.mTvDownload = Utils.castView(view, R.id.tv_download, "field 'mTvDownload'", TextView.class);
        downloadView = view;
        // DebouncingOnClickListener ignores clicks that follow the previous one too quickly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the clicked view, which is never null here. checkToDownloadTheme treats
                // this as a user click and may show the cellular dialog again.
                target.checkToDownloadTheme(v);
            }
        });
        target.mPbDownload = Utils.findRequiredViewAsType(source, R.id.pb_download, "field 'mPbDownload'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.tv_apply, "field 'mTvApply' and method 'chooseTheme'");
        target.mTvApply = Utils.castView(view, R.id.tv_apply, "field 'mTvApply'", TextView.class);
        applyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseTheme();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_contact, "field 'mTvContact' and method 'selectContacts'");
        target.mTvContact = Utils.castView(view, R.id.tv_contact, "field 'mTvContact'", TextView.class);
        contactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectContacts();
            }
        });
        target.mLayoutBaseOperate = Utils.findRequiredViewAsType(source, R.id.layout_base_operate, "field 'mLayoutBaseOperate'", ViewGroup.class);
        target.mLayoutSelectMicroType = Utils.findRequiredViewAsType(source, R.id.layout_select_micro_type, "field 'mLayoutSelectMicroType'", ViewGroup.class);
        target.mRvMicroType = Utils.findRequiredViewAsType(source, R.id.rv_micro_type, "field 'mRvMicroType'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_change_resource, "field 'mIvChangeResource' and method 'changeResource'");
        target.mIvChangeResource = Utils.castView(view, R.id.iv_change_resource, "field 'mIvChangeResource'", ImageView.class);
        changeResourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeResource();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_lock, "field 'mLLLock' and method 'selectLock'");
        target.mLLLock = Utils.castView(view, R.id.ll_lock, "field 'mLLLock'", LinearLayout.class);
        lockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectLock();
            }
        });
        target.mIvLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'mIvLock'", ImageView.class);
        // The music, magic, done and close views have no field of their own; they are bound only
        // for their clicks.
        view = Utils.findRequiredView(source, R.id.iv_music, "method 'selectRingtone'");
        musicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectRingtone();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_magic, "method 'showSelectMicroTypeLayout'");
        magicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showSelectMicroTypeLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_done, "method 'confirmToSelectNewMicroType'");
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirmToSelectNewMicroType();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'cancelSelectMicroType'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelSelectMicroType();
            }
        });
    }

    @Override
    public void unbind() {
        LargeThemeView target = this.target;
        // A repeated unbind call stops here, before touching any field that has already been
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvDownload = null;
        target.mPbDownload = null;
        target.mTvApply = null;
        target.mTvContact = null;
        target.mLayoutBaseOperate = null;
        target.mLayoutSelectMicroType = null;
        target.mRvMicroType = null;
        target.mIvChangeResource = null;
        target.mLLLock = null;
        target.mIvLock = null;

        // Removes the listeners so the views no longer hold references to the target through them.
        downloadView.setOnClickListener(null);
        downloadView = null;
        applyView.setOnClickListener(null);
        applyView = null;
        contactView.setOnClickListener(null);
        contactView = null;
        changeResourceView.setOnClickListener(null);
        changeResourceView = null;
        lockView.setOnClickListener(null);
        lockView = null;
        musicView.setOnClickListener(null);
        musicView = null;
        magicView.setOnClickListener(null);
        magicView = null;
        doneView.setOnClickListener(null);
        doneView = null;
        closeView.setOnClickListener(null);
        closeView = null;

        super.unbind();
    }
}

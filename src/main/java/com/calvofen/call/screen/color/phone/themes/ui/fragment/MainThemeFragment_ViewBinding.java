/*
 * Butter Knife binding for the fragment's RecyclerView field. The constructor finds rv_theme in
 * the source view and stores it in mRvTheme, failing if the view is missing or is not a
 * RecyclerView. unbind clears the field and may run only once, because a second call finds
 * fragment null and throws.
 */
package com.calvofen.call.screen.color.phone.themes.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvofen.call.screen.color.phone.themes.R;

public class MainThemeFragment_ViewBinding implements Unbinder {
    public MainThemeFragment fragment;

    @UiThread
    public MainThemeFragment_ViewBinding(MainThemeFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mRvTheme = Utils.findRequiredViewAsType(source, R.id.rv_theme, "field 'mRvTheme'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainThemeFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        fragment.mRvTheme = null;
    }
}

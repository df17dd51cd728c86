/*
 * Base for fragments whose layout comes from getLayoutId: onCreateView inflates it, binds
 * annotated views with ButterKnife and registers the fragment with EventBus, and onDestroyView
 * undoes both. Subclass setup goes in loadData, which onResume runs once per view through the
 * initialized flag, so a view rebuilt after onDestroyView loads again.
 */
package com.calvofen.call.screen.color.phone.themes.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    public Unbinder unbinder;
    public boolean initialized = false;

    public abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // EventBus throws on register when the class has no @Subscribe method, so every subclass
        // needs at least one.
        EventBus.getDefault().register(this);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        initialized = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadData runs once per view, on the first resume after it is created. The flag is reset
        // in onDestroyView.
        if (!initialized) {
            loadData();
            initialized = true;
        }
    }


    public abstract int getLayoutId();
}

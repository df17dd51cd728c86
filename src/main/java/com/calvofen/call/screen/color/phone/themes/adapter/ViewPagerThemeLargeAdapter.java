/*
 * Pages through a list of themes, one LargeThemeView per page, for a QMUI pager. hydrate inflates
 * the page without a parent and fills it with the theme and its position, then populate attaches
 * it to the container. destroy releases that page's resources before detaching it. largeThemeView
 * holds only the most recently hydrated page.
 */
package com.calvofen.call.screen.color.phone.themes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.ui.view.theme.LargeThemeView;
import com.qmuiteam.qmui.widget.QMUIPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class ViewPagerThemeLargeAdapter extends QMUIPagerAdapter {

    public List<ThemeBean> themes;
    /**
     * Held weakly so the adapter does not keep the context alive. Inflation reads it on each
     * hydrate.
     */
    public WeakReference<Context> contextRef;
    public LargeThemeView largeThemeView;


    public ViewPagerThemeLargeAdapter(@NonNull List<ThemeBean> themeBeans, Context context) {
        themes = themeBeans;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void destroy(ViewGroup container, int position, Object object) {
        // Releases the page being destroyed, not the one hydrated last.
        ((LargeThemeView) object).releaseResources();
        System.gc();
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object hydrate(ViewGroup container, int position) {
        ThemeBean themeBean = themes.get(position);
        // Inflated with a null parent because populate adds the view to the container afterwards.
        largeThemeView = (LargeThemeView) LayoutInflater.from(contextRef.get()).inflate(R.layout.layout_theme_large, null);
        largeThemeView.setThemeAndRefresh(themeBean, position);
        return largeThemeView;
    }

    @Override
    public void populate(ViewGroup container, Object item, int position) {
        container.addView((View) item);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are matched by identity, since hydrate returns the view itself as the page object.
        return view == o;
    }
}

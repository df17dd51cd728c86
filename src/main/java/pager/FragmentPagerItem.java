/*
 * Describes one pager tab as a title, a width scale, a Fragment class name and an argument Bundle,
 * and builds the fragment on demand. The static factories funnel into createScaledWithArguments,
 * filling in width 1.0 and a new empty Bundle where they are omitted.
 */
package pager;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ogaclejapan.smarttablayout.utils.PagerItem;

/**
 * A {@link PagerItem} class which provides instances of a specific
 * {@link Fragment} class.
 */
public class FragmentPagerItem extends PagerItem {

    public final String className;
    public final Bundle arguments;

    public FragmentPagerItem(CharSequence title, float width, String className, Bundle args) {
        super(title, width);
        this.className = className;
        this.arguments = args;
    }

    public static FragmentPagerItem createScaled(CharSequence title, float width,
            Class<? extends Fragment> clazz) {
        return createScaledWithArguments(title, width, clazz, new Bundle());
    }

    public static FragmentPagerItem createScaledWithArguments(CharSequence title, float width,
            Class<? extends Fragment> clazz, Bundle args) {
        return new FragmentPagerItem(title, width, clazz.getName(), args);
    }

    public static FragmentPagerItem create(CharSequence title, Class<? extends Fragment> clazz) {
        return createScaled(title, 1.0f, clazz);
    }

    public static FragmentPagerItem createWithArguments(CharSequence title, Class<? extends Fragment> clazz,
            Bundle args) {
        return createScaledWithArguments(title, 1.0f, clazz, args);
    }

    /**
     * Stores the page index under the key FragmentPagerItem:Position.
     */
    public static void putPosition(Bundle args, int position) {
        args.putInt("FragmentPagerItem:Position", position);
    }

    /**
     * Writes the position into this item's stored arguments Bundle before each build, so that
     * Bundle is changed on every call and holds the last position passed.
     */
    public Fragment instantiate(Context context, int position) {
        putPosition(arguments, position);
        return Fragment.instantiate(context, className, arguments);
    }
}

/*
 * Holds a list of FragmentPagerItem entries tied to a Context, filled through a fluent Builder
 * started by with.
 */
package pager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.ogaclejapan.smarttablayout.utils.PagerItems;

/**
 * A {@link PagerItems} list holding instances of {@link FragmentPagerItem}.
 */
public class FragmentPagerItems extends PagerItems<FragmentPagerItem> {

    public FragmentPagerItems(Context context) {
        super(context);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Collects items into one list. create returns that same list, so adding after create still
     * changes it.
     */
    public static class Builder {

        public final FragmentPagerItems items;

        public Builder(Context context) {
            items = new FragmentPagerItems(context);
        }

        /**
         * Resolves the title from a string resource using the list's own context, then adds an
         * item with the given arguments and width 1.0.
         */
        public Builder add(@StringRes int resId, Class<? extends Fragment> clazz, Bundle args) {
            return add(FragmentPagerItem.createWithArguments(items.getContext().getString(resId), clazz, args));
        }

        /**
         * Uses width 1.0 and a fresh empty Bundle.
         */
        public Builder add(CharSequence title, Class<? extends Fragment> clazz) {
            return add(FragmentPagerItem.create(title, clazz));
        }

        /**
         * Every add overload ends here and returns the same builder, so calls can be chained.
         */
        public Builder add(FragmentPagerItem item) {
            items.add(item);
            return this;
        }

        public FragmentPagerItems create() {
            return items;
        }
    }
}

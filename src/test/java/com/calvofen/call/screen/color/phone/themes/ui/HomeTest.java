/*
 * Starts MainActivity through AppRunner.startMain, which copies the bundled catalog and clears the
 * first-open flags. It then checks the theme grid of each category page and the double-back exit.
 * holder finds the RecyclerView row for a data index by adding the adapter's header count, because
 * adapter positions count the headers first.
 */
package com.calvofen.call.screen.color.phone.themes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvofen.call.screen.color.phone.themes.AppRunner;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.ui.activity.MainActivity;
import com.calvofen.call.screen.color.phone.themes.ui.activity.ThemeActivity;
import com.calvofen.call.screen.color.phone.themes.ui.fragment.MainTabFragment;
import com.calvofen.call.screen.color.phone.themes.ui.fragment.MainThemeFragment;

import app.util2.ToastThrottle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = AppRunner.startMain();
    }

    @Test
    public void eachCategoryListsItsTenThemesAndOpensOneAtItsPosition() throws Exception {
        // The activity's first fragment is the tab host. Its child fragments are the category
        // pages, and their list order is not relied on: each page is stored under its own position
        // field.
        MainTabFragment tabs = (MainTabFragment) main.getSupportFragmentManager().getFragments().get(0);
        MainThemeFragment[] pages = new MainThemeFragment[3];
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            MainThemeFragment page = (MainThemeFragment) f;
            pages[page.position] = page;
            View grid = page.getView().findViewById(R.id.rv_theme);
            // A height of 20000 px lets the RecyclerView lay out every row at once. Rows left off
            // screen would have no view holder, and holder would then get null.
            grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 720, 20000);
        }
        // The first category holds eleven entries, the first with itemType 0; the other two pages
        // hold ten each.
        assertEquals(11, pages[0].adapter.getData().size());
        assertEquals(0, pages[0].adapter.getData().get(0).itemType);
        assertEquals(10, pages[1].adapter.getData().size());
        assertEquals(10, pages[2].adapter.getData().size());
        for (int i = 0; i < 4; i++) {
            // On the third page only rows 0 to 2 show a rank image; row 3 shows none.
            ImageView rank = holder(pages[2], i).findViewById(R.id.iv_top);
            assertEquals(i < 3, rank.getDrawable() != null);
        }

        // Tapping data index 3 on the first page must send CURRENT_ITEM_POS 2, one less than the
        // index, which matches the extra leading entry on that page.
        holder(pages[0], 3).performClick();
        AppRunner.settle();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("CURRENT_ITEM_POS", -1));
    }

    private static View holder(MainThemeFragment page, int dataIndex) {
        RecyclerView grid = page.getView().findViewById(R.id.rv_theme);
        return grid.findViewHolderForAdapterPosition(page.adapter.getHeaderLayoutCount() + dataIndex).itemView;
    }

    @Test
    public void backTwiceWithinThreeSecondsOpensTheHomeScreen() {
        // Clearing the throttle's time means the first press cannot fall within three seconds of a
        // toast left by another test. That press only warns, and the second one starts the home
        // intent.
        ToastThrottle.lastShowTime = 0;
        main.onBackPressed();
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertNotNull(home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(Intent.ACTION_MAIN, home.getAction());
    }
}

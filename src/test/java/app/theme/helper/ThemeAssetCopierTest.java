/*
 * Checks ThemeAssetCopier against the catalog file main in MyApp.themeDir. A first run copies the
 * bundled catalog and its art, and a later run replaces the local catalog only when the bundled
 * version is newer.
 */
package app.theme.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.StartedApp;
import com.calvofen.call.screen.color.phone.themes.bean.DataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.common.AssetUtils;

@RunWith(RobolectricTestRunner.class)
public class ThemeAssetCopierTest {
    private MyApp app;

    @Before
    public void setUp() {
        app = StartedApp.get();
    }

    @Test
    public void firstStartCopiesTheCatalogAndItsArt() {
        ThemeAssetCopier.copyThemeAssets(app);

        DataBean catalog = DataBean.parseFromLocalJson();
        // At least 30 themes shows that the bundled catalog was copied, not an empty one.
        assertTrue(catalog.themeList.size() >= 30);
        assertTrue(new File(MyApp.themeDir, "circle/image.jpg").isFile());
        assertTrue(new File(MyApp.themeDir, "micro_image/accept_default.png").isFile());
        assertTrue(new File(MyApp.themeDir, "micro_lottie_json/accept_default.zip").isFile());
    }

    @Test
    public void newerBundledCatalogReplacesOlderLocalOne() {
        // Local version 0 is older than the bundled version 1, so the copy overwrites it.
        writeLocalCatalog(0);

        ThemeAssetCopier.copyThemeAssets(app);

        assertEquals(1, DataBean.parseFromLocalJson().version);
        assertTrue(DataBean.parseFromLocalJson().themeList.size() >= 30);
    }

    @Test
    public void olderBundledCatalogLeavesNewerLocalOne() {
        // Local version 7 is newer, so the copy keeps it, with its empty theme list.
        writeLocalCatalog(7);

        ThemeAssetCopier.copyThemeAssets(app);

        assertEquals(7, DataBean.parseFromLocalJson().version);
        assertEquals(0, DataBean.parseFromLocalJson().themeList.size());
    }

    private static void writeLocalCatalog(int version) {
        new File(MyApp.themeDir).mkdirs();
        // For version 7 this writes {"version":7,"themeList":[]}, the shape parseFromLocalJson
        // reads back.
        AssetUtils.writeText("{\"version\":" + version + ",\"themeList\":[]}", new File(MyApp.themeDir, "main"));
    }
}

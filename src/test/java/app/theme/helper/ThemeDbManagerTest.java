/*
 * Checks ThemeDbManager's storage of themes and contacts: saving and reading back across a reopen,
 * listing and deleting DIY themes, and counting contacts by theme id.
 */
package app.theme.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.StartedApp;
import com.calvofen.call.screen.color.phone.themes.bean.ContactBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeDbManagerTest {
    private MyApp app;

    @Before
    public void setUp() {
        app = StartedApp.get();
    }

    @Test
    public void savedThemeIsFoundAfterReopening() {
        ThemeBean saved = new ThemeBean("diy_5", "Mine", "/t.jpg", "/v.mp4", "ori_video_sound", 5L, "star");
        ThemeDbManager.saveTheme(saved);

        // Reopens the database before reading, so the theme has to come back from storage.
        ThemeDbManager.initDatabase(app);
        ThemeBean found = ThemeDbManager.getThemeById("diy_5");

        // A different object with the same toString shows that the read built a fresh copy with
        // the same text form.
        assertNotSame(saved, found);
        assertEquals(saved.toString(), found.toString());
    }

    @Test
    public void diyThemesAreListedNewestFirstAndDeleted() {
        ThemeDbManager.saveTheme(new ThemeBean("diy_1", "One", "", "", "ori_video_sound", 1L, "default"));
        ThemeDbManager.saveTheme(new ThemeBean("diy_2", "Two", "", "", "ori_video_sound", 2L, "default"));
        ThemeDbManager.saveTheme(new ThemeBean("love", "Love", "", "", "system_ringtone", 3L, "default"));

        // Only the two diy_ ids are listed, diy_2 before diy_1; love is left out.
        List<ThemeBean> diyThemes = ThemeDbManager.getDiyThemes();
        assertEquals(Arrays.asList("diy_2", "diy_1"), Arrays.asList(diyThemes.get(0).id, diyThemes.get(1).id));
        assertEquals(2, diyThemes.size());

        // Deleting the listed themes removes only them, and love remains.
        ThemeDbManager.deleteThemes(diyThemes);
        assertTrue(ThemeDbManager.getDiyThemes().isEmpty());
        assertNotNull(ThemeDbManager.getThemeById("love"));
    }

    @Test
    public void contactsAreCountedByTheirTheme() {
        ThemeDbManager.saveContacts(Arrays.asList(
                new ContactBean("1", "Ann", "5550100", null, "love"),
                new ContactBean("2", "Bob", "5550101", null, "love"),
                new ContactBean("3", "Cid", "5550102", null, "cat")));
        assertEquals(2, ThemeDbManager.countContactsForTheme("love"));

        // Saving contact 2 again with an empty theme replaces its row, so love's count drops from
        // 2 to 1 and "" is read back.
        ThemeDbManager.saveContact(new ContactBean("2", "Bob", "5550101", null, ""));

        assertEquals(1, ThemeDbManager.countContactsForTheme("love"));
        assertEquals("", ThemeDbManager.getContactByContactId("2").themeId);
    }
}

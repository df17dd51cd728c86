/*
 * Drives one launch end to end through AppRunner, the way a user would, and turns each screen
 * reached into printed output and a PNG. The launcher class is looked up through the package
 * manager instead of being named, so the test follows whatever the manifest declares.
 * AppRunner.follow moves from screen to screen, and each screen goes to show. show lays the decor
 * view out at a fixed pixel size, prints the visible tree through dump and idName, and draws the
 * view into a bitmap that it saves.
 */
package com.calvofen.call.screen.color.phone.themes;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvofen.call.screen.color.phone.themes.ui.activity.MainActivity;
import com.calvofen.call.screen.color.phone.themes.ui.activity.PrivacyPolicyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import app.lifecycle2.ViewIds;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: MyApp and the manifest's launcher activity, with a local theme server behind
 * MyApp.themeServiceUrl; follows it past the splash and the policy screen (agreeing) to
 * MainActivity, printing each screen's view tree and saving target/screenshots/<screen>.png.
 * Not a *Test, so `mvn test` skips it: run it with `mvn -B -q -Dtest=LaunchApp test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // startThemeServer waits for the app's own start-up before it sets the URL, so the printed
        // URL is the one the splash will use.
        MockWebServer server = AppRunner.startThemeServer();
        System.out.println("Theme server: " + MyApp.themeServiceUrl);

        // Limiting the intent to this package means queryIntentActivities only matches this app's
        // launcher entries; the same intent is later given to buildActivity, so the splash sees a
        // launcher start.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertFalse("no launcher activity in the manifest", found.isEmpty());
        // When several activities match, the first one found is used; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        System.out.println("Launching " + cls.getName() + " (application "
                + RuntimeEnvironment.getApplication().getClass().getName() + ")");

        // setup runs the activity through create, start and resume, so the splash has posted its
        // start-up work before follow begins polling.
        Activity splash = Robolectric.buildActivity(cls, main).setup().get();
        show("splash", splash);
        // follow fails an assertion if the splash starts nothing, or starts something other than
        // PrivacyPolicyActivity, while it advances the fake clock.
        Activity policy = AppRunner.follow(splash, PrivacyPolicyActivity.class);
        show("policy", policy);
        // Only the agree click lets the policy screen move on, and follow then waits for that
        // move.
        policy.findViewById(ViewIds.agreeButton).performClick();
        show("main", AppRunner.follow(policy, MainActivity.class));
        server.shutdown();
    }

    private static void show(String name, Activity activity) throws Exception {
        System.out.println("== " + name + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the size whatever the window reports: 720 by 1280 pixels at xhdpi
        // (2x density) is the 360 by 640 dp that @Config asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        dump(root, "");
        // 720 × 1280 × 4 bytes comes to 3,686,400 bytes per screenshot; drawing real pixels into
        // it relies on the NATIVE graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + name + ".png");
        // mkdirs creates target/screenshots on the first run and does nothing when the folder
        // already exists; its result is not checked.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void dump(View view, String indent) {
        // INVISIBLE and GONE views are skipped together with their whole subtree, so the dump
        // lists only views that take part in drawing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (View.NO_ID is -1) print no #name.
        String id = view.getId() > 0 && view.getResources() != null ? " #" + idName(view) : "";
        // Every TextView subclass, such as Button or EditText, also gets its current text printed
        // in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces, so the indent shows the depth in the
                // tree.
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            // An id that has no resource entry, such as one from View.generateViewId, makes
            // getResourceEntryName throw NotFoundException; the raw number is printed in its
            // place.
            return Integer.toString(view.getId());
        }
    }
}

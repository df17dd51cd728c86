/*
 * Checks BaseApplication's remote-config init callbacks, and its process-state listener as
 * activities are built, paused, stopped and destroyed under Robolectric. setUp points the static
 * instance at the test application, so static lookups and instance methods reach the same object.
 */
package app.lifecycle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    private BaseApplication app;

    @Before
    public void setUp() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        BaseApplication.instance = app;
    }

    @Test
    public void offlineRemoteConfigFailsTheInitCallbacks() {
        boolean[] failed = {false};
        // With the remote-config backend unreachable, only onFailure may run; onSuccess fails the
        // test.
        app.addInitCallback(new BaseApplication.InitCallback() {
            @Override
            public void onSuccess() {
                fail("the remote-config backend is offline");
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        });
        // Runs posted work, so the init result can arrive before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(failed[0]);
        assertEquals(2, app.getInitState());
    }

    @Test
    public void processStateFollowsTheActivities() {
        List<String> events = new ArrayList<>();
        app.addStateListener(new StateListener() {
            @Override public void onCreate() { events.add("create"); }
            @Override public void onStart() { events.add("start"); }
            @Override public void onResume() { events.add("resume"); }
            @Override public void onPause() { events.add("pause"); }
            @Override public void onStop() { events.add("stop"); }
            @Override public void onDestroy() { events.add("destroy"); }
        });

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // setup() drives create, start and resume, and each is reported at once, in that order.
        assertEquals(Arrays.asList("create", "start", "resume"), events);
        assertEquals(2, BaseApplication.getState());

        // Pausing and stopping is reported only after the 700 ms debounce.
        controller.pause().stop();
        // Right after pause and stop nothing new is reported, because the debounce holds both
        // back.
        assertEquals(3, events.size());
        // Advancing exactly 700 ms releases pause and stop together, and the process then counts
        // as in background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop"), events);
        assertTrue(BaseApplication.isInBackground());

        controller.destroy();
        // Destroy is reported without a delay, as the sixth event.
        assertEquals("destroy", events.get(5));
        assertEquals(5, BaseApplication.getState());
    }
}

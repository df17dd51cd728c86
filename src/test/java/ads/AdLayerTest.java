/*
 * Drives the app's ad entry points under Robolectric and checks the order of the callbacks each
 * one produces. The entry points covered are consent, the enter interstitial, the theme-detail
 * launch, rewarded, banner, the network-return load, the interstitial primary and secondary,
 * rewarded loaders without config, and stored house ads. setUp makes ThreadUtils' executor run
 * tasks inline and switches StandIn's fill off, so each test releases main-looper work by hand
 * with idle, idleFor or runOneTask. Tests that change shared singletons put them back in finally
 * blocks.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.google.android.gms.ads.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import adcore.AdLoadError;
import adconfig.AdIds;
import ads.core.AdErrorInfo;
import ads.core.AdInfo;
import ads.core.AdInstance;
import ads.core.AdLoadListener;
import ads.fullscreen.AdRequestData;
import ads.fullscreen.LoadListener;
import ads.interstitial.InterstitialManager;
import ads.listeners.AdConfigData;
import ads.rewarded.RewardedAdAdapter;
import ads.rewarded.RewardedInterstitialLoader;
import app.ads.NativeAdComponent;
import app.ads.ViewCacheManager;
import app.ads2.AdLauncher;
import app.common.ConnectivityObserver;
import app.common.PreferenceUtils;
import app.common.PreferencesHelper;
import app.lifecycle2.BaseApplication;
import app.nativead.NativeAdBuilder;
import app.theme.helper.ThreadUtils;
import banner.BannerAdListener;
import banner.BannerAdManager;
import banner.LoadedAd;
import interstitial.InterstitialCallback;
import load.LoadCallback;
import load.RequestConfig;
import nativead.NativeAdItem;
import reward.AdHolder;
import reward.RewardAdManager;
import reward.RewardHolder;
import reward.RewardLoadListener;
import reward.RewardShowListener;
import reward.TimeoutSettings;
import tasks.TimedTask;

/**
 * The screens' ad calls, through the app's ad layer to the stand-in SDKs (no fill unless a test
 * makes the stand-in fill).
 */
@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    /**
     * Each callback appends a short label here; tests compare the whole list, so both the order
     * and the count of callbacks matter.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    /**
     * ThreadUtils' own executor, kept so tearDown can restore it.
     */
    private Executor executor;

    /** A splash-like screen: it schedules its start task once the ads are ready. */
    public static class SplashLike extends Activity implements AdsReadyListener {
        int ready;
        boolean taskRan;

        @Override
        public void onAdsReady() {
            ready++;
            // Sets taskRan when AdManager runs the scheduled task; the test reads it only after
            // advancing the main looper four seconds.
            AdManager.getInstance().schedule(new TimedTask() {
                @Override
                public void run() {
                    taskRan = true;
                }
            });
        }
    }

    @Before
    public void setUp() {
        executor = ThreadUtils.executor;
        // Runs each submitted task at once on the calling thread, so work given to this executor
        // is done before the test calls idle(); only main-looper posts stay queued.
        ThreadUtils.executor = Runnable::run;
        // Every test starts with no fill; tests that turn fill on switch it off again in a finally
        // block.
        StandIn.setFill(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ThreadUtils.executor = executor;
    }

    private void idle() {
        // Robolectric's paused main looper holds posted tasks until idled; this runs those due at
        // the current clock without advancing it, so delayed posts need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashIsToldOnceConsentIsDoneAndItsScheduledTaskRuns() {
        // Clears showingFlag on the shared manager, so the checks start from a cleared flag
        // whatever an earlier test left.
        ConsentAdsManager.getInstance().showingFlag.set(false);
        SplashLike splash = Robolectric.buildActivity(SplashLike.class).setup().get();

        ConsentAdsManager.getInstance().checkConsent(splash);
        // A second check on the same screen; the assertion below expects the screen to be told
        // only once.
        ConsentAdsManager.getInstance().checkConsent(splash);
        idle();
        assertEquals(1, splash.ready);

        // Advances the clock four seconds, so any delay on the task scheduled from onAdsReady has
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.taskRan);
    }

    @Test
    public void enterInterstitialReportsOneNotShownResultAndNoAd() {
        // With no fill, the show answers onShowResult(false) exactly once and never onAdLoaded; a
        // second result or an "ad" entry would fail the list check.
        AdLauncher.showEnterAd(activity, new InterstitialCallback() {
            @Override
            public void onShowResult(boolean shown) {
                events.add("result " + shown);
            }

            @Override
            public void onAdLoaded(AdInstance ad) {
                events.add("ad");
            }
        });
        idle();

        assertEquals(List.of("result false"), events);
    }

    @Test
    public void themeDetailStartsItsIntentAfterNoFill() {
        // Seeds the stored count and resets MyApp's static enter-ad flag and last interstitial
        // time before the launch.
        PreferenceUtils.putLongPref(activity, "click_heme_detail_count", 1L);
        MyApp.enterAdShown = false;
        MyApp.lastInterstitialTime = 0;
        Intent intent = new Intent(activity, SplashLike.class);

        AdLauncher.launchThemeDetail(activity, intent);
        idle();

        // filterEquals compares action, data, type, class, package and categories but not extras,
        // so this checks that the started screen is SplashLike whatever extras are added.
        assertTrue(intent.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void rewardUnlocksOnlyThroughAFilledAd() {
        RewardLoadListener load = new RewardLoadListener() {
            @Override
            public void onLoadFailed(AdFailure failure) {
                events.add("failed");
            }

            @Override
            public void onLoaded(AdInstance ad) {
                events.add("loaded");
            }
        };
        AdIds.rewardId.reset();
        RewardAdManager.getInstance().load(activity, AdIds.rewardId, load);
        idle();
        assertEquals(List.of("failed"), events);

        StandIn.setFill(true);
        // Fill stays on only inside this try; the finally switches it off even when an assertion
        // fails, so later tests keep the no-fill default.
        try {
            RewardAdManager.getInstance().load(activity, AdIds.rewardId, load);
            idle();
            assertTrue(RewardAdManager.getInstance().isLoaded());
            // Shows under the Reward_ThemeDetailUnlock placement; onFinished is left out of
            // events, so only the reward and the close are checked, in that order.
            RewardAdManager.getInstance().show(activity, AdIds.rewardId, "Reward_ThemeDetailUnlock", new RewardShowListener() {
                @Override
                public void onFinished(boolean shown) {
                }

                @Override
                public void onUserEarnedReward(RewardHolder reward) {
                    events.add("reward");
                }

                @Override
                public void onAdClosed() {
                    events.add("closed");
                }
            });
            idle();
        } finally {
            StandIn.setFill(false);
        }
        // The whole run is a failed load, a filled load, the reward, then the close; the reward
        // must come before the close.
        assertEquals(List.of("failed", "loaded", "reward", "closed"), events);
    }

    @Test
    public void bannerContainerStaysEmptyAndIsFoundByItsTag() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The container has no tag until loadBanner sets one, and the checks below use that tag as
        // the key into the ads2 manager.
        BannerAdManager.getInstance().loadBanner(activity, container, AdSizeType.ADAPTIVE, "Adaptive_DIYBottom", new BannerAdListener() {
            @Override
            public void onAdLoaded(LoadedAd ad) {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(AdLoadError error) {
                events.add("failed");
            }

            @Override
            public NativeAdBuilder<?> createNativeAd(List<? extends NativeAdItem> ads) {
                return null;
            }
        });
        idle();
        // No fill reaches onAdFailed only, and nothing is added to the container.
        assertEquals(List.of("failed"), events);
        assertEquals(0, container.getChildCount());

        String tag = container.getTag().toString();
        ads2.BannerAdManager banners = ads2.BannerAdManager.getInstance();
        BannerAdManager.getInstance().pauseBanner(container);
        // Pausing and then resuming the container change the state stored under its tag, first to
        // 2 and then to 1.
        assertEquals(2, banners.getLoadState(tag));
        BannerAdManager.getInstance().resumeBanner(container);
        assertEquals(1, banners.getLoadState(tag));
        BannerAdManager.getInstance().destroyBanner(container);
        // Destroy drops the stored result for the tag and still leaves the container empty.
        assertNull(banners.getLoadResult(tag));
        assertEquals(0, container.getChildCount());
    }

    /** Records a load's outcome in events. */
    private class Recorder<T extends AdInstance> implements AdLoadListener<T> {
        @Override
        public void onLoaded(AdInstance ad) {
            events.add("loaded");
        }

        @Override
        public void onError(AdErrorInfo adError) {
            events.add("failed");
        }
    }

    /**
     * Mixes the recorder into LoadListener, so one object fits the rewarded loaders' listener
     * parameter.
     */
    private class RewardedRecorder extends Recorder<AdHolder> implements LoadListener {
    }

    private class FullScreenRecorder extends Recorder<load.LoadedAd> implements LoadCallback {
    }

    @Test
    public void networkBackWithNoActivityContextInTheManagerStartsNoLoad() {
        ConsentAdsManager ads = ConsentAdsManager.getInstance();
        BaseApplication context = ads.activityContext;
        // Registers a pending rewarded load under the key network_back; that key is used below to
        // fetch its connectivity callback and to unregister it.
        RewardedAdAdapter.getInstance().registerPendingLoad(activity, new AdRequestData(AdIds.rewardId, false), new RewardedRecorder(), "network_back");
        // With no activity context in the manager, the network callback must start no load.
        ads.activityContext = null;
        try {
            // Calls the callback directly as if a network had become available, passing null as
            // the network.
            ConnectivityObserver.callbacks.get("network_back").onAvailable(null);
        } finally {
            ads.activityContext = context;
            RewardedAdAdapter.getInstance().unregisterPendingListener("network_back");
        }
        idle();
        assertEquals(List.of(), events);
    }

    /** Runs body with the interstitial manager on the given ads, then gives it back its own and ends any fill. */
    private void withInterstitialAds(AdInfo primary, AdInfo secondary, Runnable body) {
        // The config object is changed in place, so its two ad fields are saved first and written
        // back in finally.
        AdConfigData config = InterstitialManager.getInstance().getConfig();
        AdInfo ownPrimary = config.primaryAd;
        AdInfo ownSecondary = config.secondaryAd;
        config.primaryAd = primary;
        config.secondaryAd = secondary;
        try {
            body.run();
        } finally {
            // Fill is switched off here as well, so a body that turned it on cannot leave it on.
            StandIn.setFill(false);
            config.primaryAd = ownPrimary;
            config.secondaryAd = ownSecondary;
        }
    }

    @Test
    public void interstitialIsReadyOnceItsPrimaryHasLoaded() {
        // Only a primary ad; with secondary null, the fill on the primary alone must make
        // hasReadyAd true.
        withInterstitialAds(new AdInfo().setPrimaryAdUnitId("interstitial_ready"), null, () -> {
            StandIn.setFill(true);
            InterstitialManager.getInstance().loadAdsWithCallback(activity, null);
            idle();
            assertTrue(InterstitialManager.getInstance().hasReadyAd());
        });
    }

    @Test
    public void interstitialSecondaryLoadingAfterThePrimaryFailedIsReported() {
        withInterstitialAds(new AdInfo().setPrimaryAdUnitId("interstitial_primary"),
                new AdInfo().setPrimaryAdUnitId("interstitial_secondary"), () -> {
            // Drains tasks already queued, so that runOneTask below handles the load's first
            // posted answer.
            idle();
            InterstitialManager.getInstance().loadAdsWithCallback(activity, new Recorder<>());
            // the primary's answer comes first: no fill; then the secondary's fills
            shadowOf(Looper.getMainLooper()).runOneTask();
            // Fill is turned on only after the primary's answer, so only the secondary's load can
            // fill.
            StandIn.setFill(true);
            idle();
        });
        // A single loaded with no failed before it: the primary's failure does not reach the
        // listener when the secondary then loads.
        assertEquals(List.of("loaded"), events);
    }

    @Test
    public void rewardedLoadersAnswerWhileTheirConfigIsNotAvailable() {
        // Each loader's getConfig is overridden to return null; both must still answer their
        // listener with an error, one failed each in call order.
        new RewardedAdAdapter() {
            @Override
            public RequestConfig getConfig() {
                return null;
            }
        }.doLoad(activity, new AdRequestData(new AdInfo().setPrimaryAdUnitId("rewarded_no_config"), false), new RewardedRecorder());
        new RewardedInterstitialLoader() {
            @Override
            public TimeoutSettings getConfig() {
                return null;
            }
        }.doLoad(activity, new AdRequestData(new AdInfo().setPrimaryAdUnitId("rewarded_interstitial_no_config"), false), new FullScreenRecorder());
        idle();

        assertEquals(List.of("failed", "failed"), events);
    }

    @Test
    public void storedHouseAdsAreDeliveredBeforeTheyAreFetchedAgain() {
        // The house-ad list is stored in the app's preferences under the cache's own key, which
        // loadItems reads before fetching.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        ViewCacheManager cache = ViewCacheManager.getInstance();
        // The stored list's field names are hidden strings, which all read "" here
        PreferencesHelper.putString(app, cache.storageKey, "[{\"\": \"https://ads.test/app\"}]");

        // Here loadItems answers twice, first with the stored list and then after its refresh.
        cache.loadItems(app, new ViewCacheManager.Callback() {
            @Override
            public void onEmpty() {
                events.add("empty");
            }

            @Override
            public void onLoaded(List<NativeAdComponent> items) {
                events.add("loaded " + items.size());
            }
        });
        idle();

        // the stored ad first, then the refresh, which finds nothing offline
        assertEquals(List.of("loaded 1", "empty"), events);
    }
}

/*
 * Shows a rotating set of native ads inside a caller's container view. The constructor builds a
 * root view from the options, tags it and attaches it, and hooks a draw listener that reports
 * impressions and closes through ViewCacheManager's last callback. It then starts a Timer whose
 * ticks post work to AdScheduler, which binds the next ad's text and images into the views the
 * options point to. Clicks on the root or on the action view go through handleAdClick, which opens
 * the ad's link. release cancels the timer, removes the tagged views and detaches the listener;
 * after it, every method that checks hasContainer returns early.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import ads.core.ContextProvider;
import ads.core.ObfuscatedStrings;

import app.nativead.NativeAdBuilder;

import image.cache.CachedImageLoader;

import threading.AdScheduler;

import links.LinkOpener;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdRotator {
    
    public static final String LOG_TAG = ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});

    /**
     * Tag put on the root view this rotator attaches, so removeStaleViews can tell it apart from
     * the caller's views; the check uses equals, so any child tagged with an equal Integer also
     * matches.
     */
    public static final Integer VIEW_TAG_KEY = 2024;
    
    /**
     * Held weakly, so this object does not keep the container alive; hasContainer must pass before
     * every get, since the referent can be cleared and release sets the field to null.
     */
    public WeakReference<ViewGroup> container = null;
    public List<NativeAdComponent> ads;
    public NativeAdBuilder options;
    /**
     * Last visibility seen by the draw listener, so impression and close are reported only on a
     * change and not on every frame.
     */
    public boolean adVisible = false;
    /**
     * Ad most recently bound by bindAdViews; a click on the root view acts on it and does nothing
     * while it is null.
     */
    public NativeAdComponent currentAd;
    public Timer rotationTimer = null;
    public ViewTreeObserver.OnDrawListener drawListener = null;
    /**
     * Index of the next ad to bind; onTick keeps it within 0..size-1 by wrapping.
     */
    public int currentIndex = 0;

    public static AdRotator create(ViewGroup container, List<NativeAdComponent> ads, NativeAdBuilder options) {
        new StringBuilder()
                .append(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})).append(container == null);
        return new AdRotator(container, ads, options);
    }
    
    public AdRotator(ViewGroup container, List<NativeAdComponent> ads, NativeAdBuilder options) {
        this.ads = ads;
        this.options = options;
        this.container = new WeakReference<>(container);
        
        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        new StringBuilder()
                .append(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})).append(this.container.get());
        
        // Everything below depends on getStarRating: when it is null, no listener is added,
        // nothing is attached and no rotation starts, though the fields above are still set.
        if (hasContainer() && this.options.getStarRating() != null) {
            ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
            ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
            
            // Reports impression / close to the listener as the container becomes shown or hidden
            drawListener = new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    synchronized (this) {
                        if (hasContainer() && AdRotator.this.container.get().isShown()) {
                            if (!adVisible) {
                                adVisible = true;
                                // An impression is reported only while ViewCacheManager's
                                // fromCache flag is set; clearing it here allows one impression
                                // per setting of the flag, even if the container is hidden and
                                // shown again.
                                if (ViewCacheManager.getInstance().fromCache) {
                                    ViewCacheManager.getInstance().fromCache = false;
                                    if (ads != null && ViewCacheManager.getInstance().getLastCallback() != null) {
                                        ViewCacheManager.getInstance().getLastCallback().onAdImpression();
                                    }
                                }
                            }
                        } else {
                            // Each change from shown to not shown reports onAdClosed, so a
                            // container scrolled away and back can report close several times.
                            if (adVisible) {
                                adVisible = false;
                                if (ads != null && ViewCacheManager.getInstance().getLastCallback() != null) {
                                    ViewCacheManager.getInstance().getLastCallback().onAdClosed();
                                }
                            }
                        }
                    }
                }
            };
            
            container.getViewTreeObserver().addOnDrawListener(drawListener);
            
            
            // Clears a root left in this container by an earlier rotator before the new one is
            // added.
            removeStaleViews(container);
            
            
            View starView = null;
            
            // An Integer is inflated as a layout resource id, with the container supplying layout
            // params but not attaching; a View is used as given; any other type leaves starView
            // null, so nothing is attached.
            if (this.options.getStarRating() instanceof Integer) {
                int layoutId = (int) this.options.getStarRating();
                starView = LayoutInflater.from(ContextProvider.getInstance().getContext())
                        .inflate(layoutId, container, false);
            } else if (this.options.getStarRating() instanceof View) {
                View customView = (View) this.options.getStarRating();
                starView = customView;
            }
            
            
            if (starView != null) {
                // A click anywhere on the root acts on whichever ad is current at click time.
                starView.setOnClickListener(this::onRootClicked);
                
                
                starView.setTag(VIEW_TAG_KEY);
                
                
                container.removeAllViews();
                
                
                // A supplied View may already sit in another parent, and a view with a parent
                // cannot be added elsewhere.
                if (starView.getParent() != null) {
                    ((ViewGroup) starView.getParent()).removeView(starView);
                }
                
                
                attachView(container, starView, null);
            }

            // Called even when starView is null, which happens when getStarRating is neither an
            // Integer nor a View.
            this.options.registerView(starView);

            
            // Passes the constructor's arguments, so the timer task keeps these references even
            // after release nulls the fields.
            startRotation(ads, options);
        } else {
            ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
            ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        }
    }
    
    /**
     * Each option may be the view itself or an Integer id looked up inside the container; a
     * missing id or any other type leaves that part untouched. Returns early, without changing
     * currentAd, when the container is gone, getStarRating is null or ad is null.
     */
    public final void bindAdViews(NativeAdComponent ad, NativeAdBuilder options) {
        if (!hasContainer() || options.getStarRating() == null || ad == null) {
            return;
        }
        
        currentAd = ad;
        // Null when the container's context chain holds no Activity; in that case only cached
        // images are loaded.
        Activity activity = unwrapActivity(container.get().getContext());
        
        
        if (options.getHeadline() != null) {
            TextView tv = null;
            if (options.getHeadline() instanceof TextView) {
                tv = (TextView) options.getHeadline();
            } else if (options.getHeadline() instanceof Integer) {
                tv = container.get().findViewById((int) options.getHeadline());
            }
            if (tv != null) {
                tv.setText(ad.getTexts().getHeadline());
            }
        }
        
        
        if (options.getTitle() != null) {
            TextView tv = null;
            if (options.getTitle() instanceof TextView) {
                tv = (TextView) options.getTitle();
            } else if (options.getTitle() instanceof Integer) {
                tv = container.get().findViewById((int) options.getTitle());
            }
            if (tv != null) {
                tv.setText(ad.getTexts().getTitle());
            }
        }
        
        
        if (options.getStore() != null) {
            ImageView imageView = null;
            if (options.getStore() instanceof ImageView) {
                imageView = (ImageView) options.getStore();
            } else if (options.getStore() instanceof Integer) {
                imageView = container.get().findViewById((int) options.getStore());
            }
            if (imageView != null) {
                try {
                    // Cached images go through CachedImageLoader; others are loaded with Glide
                    // only while the host activity is alive, since Glide.with rejects a destroyed
                    // activity.
                    if (ad.isImageCached()) {
                        CachedImageLoader.loadCachedImage(ad.getImageUrl(), imageView);
                    } else {
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            com.bumptech.glide.Glide.with(container.get().getContext())
                                    .load(ad.getImageUrl())
                                    .into(imageView);
                        }
                    }
                } catch (Exception e) {
                    // Load failures are only printed, so one bad image does not stop the rest of
                    // the binding.
                    e.printStackTrace();
                }
            }
        }
        
        
        if (options.getAdvertiser() != null) {
            ViewGroup viewGroup = null;
            if (options.getAdvertiser() instanceof ViewGroup) {
                viewGroup = (ViewGroup) options.getAdvertiser();
            } else if (options.getAdvertiser() instanceof Integer) {
                viewGroup = container.get().findViewById((int) options.getAdvertiser());
            }
            if (viewGroup != null) {
                // A fresh ImageView is built on every tick and replaces whatever the group held,
                // filling it in both directions.
                ImageView imageView = new ImageView(viewGroup.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                try {
                    if (ad.isImageCached()) {
                        CachedImageLoader.loadCachedImage(ad.getCoverUrl(), imageView);
                    } else {
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            com.bumptech.glide.Glide.with(container.get().getContext())
                                    .load(ad.getCoverUrl())
                                    .into(imageView);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewGroup.removeAllViews();
                attachView(viewGroup, imageView, layoutParams);
            }
        }
        
        
        if (options.getIcon() != null) {
            TextView adChoicesView = null;
            if (options.getIcon() instanceof TextView) {
                adChoicesView = (TextView) options.getIcon();
            } else if (options.getIcon() instanceof Integer) {
                adChoicesView = container.get().findViewById((int) options.getIcon());
            }
            if (adChoicesView != null) {
                adChoicesView.setText(ad.getTexts().getActionText());
                // Set again on each tick, so the handler always carries the ad bound into this
                // view.
                adChoicesView.setOnClickListener((view) -> onAdViewClicked(ad, view));
            }
        }
    }
    
    
    public final boolean hasContainer() {
        // Both checks are needed: release nulls the reference, and the referent may be collected.
        return container != null && container.get() != null;
    }
    
    
    public final void onRootClicked(View view) {
        handleAdClick(currentAd);
    }
    
    public final void onAdViewClicked(NativeAdComponent ad, View view) {
        handleAdClick(ad);
    }
    
    /**
     * Does nothing without a container, an ad or a non-empty link; onAdClicked is reported only
     * after a link has been opened.
     */
    public final void handleAdClick(NativeAdComponent ad) {
        if (!hasContainer() || ad == null) {
            return;
        }
        
        Context context = container.get().getContext();
        
        if (!TextUtils.isEmpty(ad.getLink())) {
            // A store link with an extractable package id is opened by package, using the Activity
            // found in the context chain, which may be null; any other link is opened as a URL.
            if (ad.isStoreLink()) {
                String packageId = LinkOpener.getPackageId(ad.getLink());
                if (TextUtils.isEmpty(packageId)) {
                    LinkOpener.openUrl(context, ad.getLink(), ad.getExtras());
                } else {
                    LinkOpener.openPackage(unwrapActivity(context), packageId, ad.getExtras());
                }
            } else {
                LinkOpener.openUrl(context, ad.getLink(), ad.getExtras());
            }
            
            if (ViewCacheManager.getInstance().getLastCallback() != null) {
                ViewCacheManager.getInstance().getLastCallback().onAdClicked();
            }
        }
    }
    
    
    /**
     * The timer is cancelled first so no further ticks are scheduled, and the views and listener
     * are removed while container is still set, because hasContainer is false once it is nulled. A
     * second call finds everything null and does nothing.
     */
    public void release() {
        if (rotationTimer != null) {
            rotationTimer.cancel();
            rotationTimer = null;
        }
        ads = null;
        
        
        if (options != null && hasContainer()) {
            
            removeStaleViews(container.get());
        }
        if (drawListener != null && hasContainer()) {
            container.get().getViewTreeObserver().removeOnDrawListener(drawListener);
        }
        
        options = null;
        container = null;
    }
    
    
    @SuppressLint("DiscouragedApi")
    public final void startRotation(List<NativeAdComponent> ads, NativeAdBuilder options) {
        // A null or empty list returns before anything changes, leaving any existing timer running
        // and currentIndex as it was.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        
        currentIndex = 0;
        
        if (ads.size() > 0) {
            // The old timer is cancelled so two tasks never advance currentIndex together.
            if (rotationTimer != null) {
                rotationTimer.cancel();
                rotationTimer = null;
            }
            
            // Fires at once, because the start date is now, then every getRotationInterval
            // milliseconds; the Timer thread only posts, and binding runs wherever AdScheduler
            // runs posted work.
            rotationTimer = new Timer(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
            rotationTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Binding touches views, so it is handed off to the scheduler
                    AdScheduler.getInstance().post(() -> onTick(ads, options));
                }
                
                // Stops the timer once the container is gone; otherwise binds ads[currentIndex]
                // and advances with wrap, so for three ads the bound indices run 0, 1, 2, 0. The
                // first check also resets an index that is out of range for the list's current
                // size.
                private void onTick(List<NativeAdComponent> ads, NativeAdBuilder options) {
                    if (!hasContainer()) {
                        if (rotationTimer == null) {
                            return;
                        }
                        rotationTimer.cancel();
                        return;
                    }
                    
                    
                    if (currentIndex < 0 || currentIndex >= ads.size()) {
                        currentIndex = 0;
                    }
                    bindAdViews(ads.get(currentIndex), options);
                    currentIndex++;
                    
                    if (currentIndex < 0 || currentIndex >= ads.size()) {
                        currentIndex = 0;
                    }
                }
            }, new Date(), ViewCacheManager.getInstance().getSettings().getRotationInterval());
        }
    }
    
    // Removes the views this rotator tagged with VIEW_TAG_KEY
    public final void removeStaleViews(ViewGroup container) {
        if (container != null && container.getChildCount() > 0) {
            int childCount = container.getChildCount();
            // Backwards, so a removal does not shift the children still to check
            for (int i = childCount - 1; i >= 0; i--) {
                View child = container.getChildAt(i);
                // The instanceof test keeps non-Integer tags away from equals; only direct
                // children are checked, not nested ones.
                if (child != null && child.getTag() instanceof Integer && child.getTag().equals(VIEW_TAG_KEY)) {
                    container.removeView(child);
                }
            }
        }
    }
    
    /**
     * Makes view the only child of container. If its old parent is container itself, the removal,
     * removeAllViews and the indexOfChild check still leave exactly one copy.
     */
    public final void attachView(ViewGroup container, View view, ViewGroup.LayoutParams layoutParams) {
        synchronized (this) {
            
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            
            
            container.removeAllViews();
            
            
            if (container.indexOfChild(view) == -1) {
                // Without layout params, addView falls back to the container's default params.
                if (layoutParams != null) {
                    container.addView(view, layoutParams);
                } else {
                    container.addView(view);
                }
            }
        }
    }
    
    /**
     * Walks ContextWrapper base contexts until an Activity turns up; returns null for a null
     * context or for a chain without one, such as the application context.
     */
    public Activity unwrapActivity(Context context) {
        if (context == null) {
            return null;
        }
        
        if (context instanceof Activity) {
            return (Activity) context;
        }
        
        if (context instanceof ContextWrapper) {
            return unwrapActivity(((ContextWrapper) context).getBaseContext());
        }
        
        return null;
    }
}

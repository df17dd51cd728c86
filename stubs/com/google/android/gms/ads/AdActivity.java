package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Stand-in for the activity the Google Mobile Ads SDK shows full-screen ads in (a type only).
 */
public class AdActivity extends Activity {
}

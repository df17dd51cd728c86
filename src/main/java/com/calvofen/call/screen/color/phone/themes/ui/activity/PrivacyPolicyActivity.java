package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.content.Intent;

import magic.mobile.tech.MagicPolicyActivity;

/**
 * First-open privacy policy gate between the splash and the home screen.
 */
public class PrivacyPolicyActivity extends MagicPolicyActivity {

    @Override
    public void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}

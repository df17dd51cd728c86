package com.calvofen.call.screen.color.phone.themes.global;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Adds nothing of its own; all Glide setup comes from AppGlideModule.
 */
public class MyGlideModule extends AppGlideModule {
}

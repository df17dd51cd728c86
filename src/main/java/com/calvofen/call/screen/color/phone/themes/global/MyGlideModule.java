package com.calvofen.call.screen.color.phone.themes.global;

import image.BaseGlideModule;

/**
 * Adds nothing of its own; all Glide setup comes from BaseGlideModule.
 */
public class MyGlideModule extends BaseGlideModule {
}

/*
 * Puts AlbumActivity's views from the inflated layout into its fields and hooks two clicks: the
 * album title calls changeAlbum and the mask calls hideAlbumLayout, each through a debouncing
 * listener that drops rapid repeat clicks. The base binding runs first and handles the back views.
 * unbind clears this class's fields and listeners before calling the base unbind, and a second
 * unbind throws IllegalStateException.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.color.phone.themes.R;

public class AlbumActivity_ViewBinding extends BaseActivity_ViewBinding {
   public AlbumActivity target;
   /**
    * Kept so unbind can remove the click listener from the album title.
    */
   public View albumTitleView;
   public View maskingView;

   @UiThread
   public AlbumActivity_ViewBinding(AlbumActivity target, View source) {
      super(target, source);
      this.target = target;
      // Each required lookup throws if the id is missing or the view has another type; the quoted
      // text names the field in that error.
      target.mRvMedia = Utils.findRequiredViewAsType(source, R.id.rv_media, "field 'mRvMedia'", RecyclerView.class);
      target.mRvAlbum = Utils.findRequiredViewAsType(source, R.id.rv_album, "field 'mRvAlbum'", RecyclerView.class);
      // One view serves both as the mTvAlbum field and as the changeAlbum click target, so it is
      // looked up once and then cast.
      View view = Utils.findRequiredView(source, R.id.tv_album, "field 'mTvAlbum' and method 'changeAlbum'");
      target.mTvAlbum = Utils.castView(view, R.id.tv_album, "field 'mTvAlbum'", TextView.class);
      this.albumTitleView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.changeAlbum();
         }
      });
      target.mLayoutChangeAlbum = Utils.findRequiredViewAsType(source, R.id.layout_change_album, "field 'mLayoutChangeAlbum'", ViewGroup.class);
      view = Utils.findRequiredView(source, R.id.layout_masking, "field 'mLayoutMasking' and method 'hideAlbumLayout'");
      target.mLayoutMasking = Utils.castView(view, R.id.layout_masking, "field 'mLayoutMasking'", ViewGroup.class);
      // Kept so unbind can remove the click listener from the mask.
      this.maskingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.hideAlbumLayout();
         }
      });
   }

   @Override
   public void unbind() {
      AlbumActivity target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Nulled first, so any later unbind hits the exception above.
         this.target = null;
         target.mRvMedia = null;
         target.mRvAlbum = null;
         target.mTvAlbum = null;
         target.mLayoutChangeAlbum = null;
         target.mLayoutMasking = null;
         this.albumTitleView.setOnClickListener(null);
         this.albumTitleView = null;
         this.maskingView.setOnClickListener(null);
         this.maskingView = null;
         // Called last so the base class can clear the back views after this class has cleared its
         // own.
         super.unbind();
      }
   }
}

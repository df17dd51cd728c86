/*
 * Promo tile pairing an icon with a title; its setters write into its two child views.
 */
package magic.mobile.tech;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class PromoteIconView extends ConstraintLayout {
    private ImageView iconView;
    private TextView titleView;

    public void setClickListener(OnClickListener listener) {
        // Clicks register on the whole tile.
        setOnClickListener(listener);
    }

    public void setIconBmp(Bitmap bmp) {
        // Setting a bitmap also makes the icon visible; nothing here hides it again.
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageBitmap(bmp);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    protected PromoteIconView() {
        super(null);
    }
}

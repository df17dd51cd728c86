// Stand-in for SimpleCropView 1.1.x's CropImageView (com.isseiaoki:simplecropview, not served by a
// registry), with only the members CropImageActivity calls: an ImageView
// that shows its image with a centred crop frame of the chosen ratio (the image dimmed outside it),
// crops the shown bitmap to that frame and saves a bitmap as PNG to a file Uri. Crop and save run on
// the view's own thread; their callbacks come on the main looper once the busy flag is cleared.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import crop.Callback;
import crop.CropCallback;
import crop.SaveCallback;

public class CropImageView extends AppCompatImageView {

    /**
     * The frame ratio each mode sets.
     */
    public enum CropMode {
        SQUARE(1, 1);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ratioX = 1;
    private float ratioY = 1;
    private boolean cropping;
    private boolean saving;

    public CropImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        setCustomRatio(mode.ratioX, mode.ratioY);
    }

    /**
     * The frame becomes ratioX wide to ratioY high.
     */
    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        invalidate();
    }

    public boolean isCropping() {
        return cropping;
    }

    public boolean isSaving() {
        return saving;
    }

    /**
     * Release, for the owner's onDestroy: stops the view's thread; pending results are dropped.
     */
    public void release() {
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Crops the shown image to the centred frame.
     */
    public void cropAsync(CropCallback callback) {
        Drawable drawable = getDrawable();
        cropping = true;
        runAsync(() -> {
            Bitmap source = toBitmap(drawable);
            RectF frame = frame(new RectF(0, 0, source.getWidth(), source.getHeight()));
            int left = Math.round(frame.left);
            int top = Math.round(frame.top);
            Bitmap cropped = Bitmap.createBitmap(source, left, top, Math.round(frame.right) - left, Math.round(frame.bottom) - top);
            return () -> callback.saveCroppedBitmap(cropped);
        }, callback, () -> cropping = false);
    }

    /**
     * The request's execute(uri, callback) writes the bitmap.
     */
    public SaveRequest save(Bitmap bitmap) {
        return new SaveRequest(bitmap);
    }

    public class SaveRequest {
        private final Bitmap bitmap;

        SaveRequest(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Writes the bitmap as PNG to the file Uri.
         */
        public void execute(Uri uri, SaveCallback callback) {
            saving = true;
            runAsync(() -> {
                try (OutputStream out = new FileOutputStream(uri.getPath())) {
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        throw new IOException("Cannot encode the bitmap");
                    }
                }
                return () -> callback.onSaveSuccess(uri);
            }, callback, () -> saving = false);
        }
    }

    /**
     * Runs work on the view's thread. On the main looper, unless release came first, clears the busy flag
     * (done), then runs the result work returned, or the callback's onError if work threw.
     */
    private void runAsync(Callable<Runnable> work, Callback callback, Runnable done) {
        executor.execute(() -> {
            Runnable result;
            try {
                result = work.call();
            } catch (Exception e) {
                result = () -> callback.onError(e);
            }
            Runnable delivery = result;
            mainHandler.post(() -> {
                if (!executor.isShutdown()) {
                    done.run();
                    delivery.run();
                }
            });
        });
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalStateException("No image to crop");
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The largest rectangle of the crop ratio centred in bounds.
     */
    private RectF frame(RectF bounds) {
        float width = bounds.width();
        float height = bounds.height();
        if (width * ratioY > height * ratioX) {
            width = height * ratioX / ratioY;
        } else {
            height = width * ratioY / ratioX;
        }
        float left = bounds.centerX() - width / 2;
        float top = bounds.centerY() - height / 2;
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(image);
        image.offset(getPaddingLeft(), getPaddingTop());
        RectF frame = frame(image);
        canvas.save();
        canvas.clipRect(image);
        // DIFFERENCE rather than clipOutRect (API 26), as minSdk is 21.
        canvas.clipRect(frame, Region.Op.DIFFERENCE);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawRect(frame, framePaint);
    }
}

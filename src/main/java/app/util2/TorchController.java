/*
 * Switches the camera torch on and off and can blink it on a timer. On API 23 and above it calls
 * CameraManager.setTorchMode for camera id "0"; below that it opens the legacy Camera, sets torch
 * flash mode and starts a preview, releasing the camera again in turnOff. startFlashing schedules
 * a Timer task that alternates turnOn and turnOff every intervalMs, and stopFlashing cancels it
 * and leaves the torch off; the torchOn and flashing flags are shared between the caller's thread
 * and the timer thread.
 */
package app.util2;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import java.util.Timer;
import java.util.TimerTask;

public class TorchController {
    public Context context;
    public CameraManager cameraManager;
    public final String cameraId = "0";
    public final int intervalMs = 300;

    public Timer timer;
    public boolean torchOn;
    public boolean flashing;

    public Camera camera;

    public TorchController(Context c) {
        context = c;
        // cameraManager stays null below API 23; only the API 23+ branches of turnOn and turnOff
        // use it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    public final void turnOff() {

        // The flag is set before the hardware call, so after a swallowed exception torchOn
        // reflects the request, not the torch.
        torchOn = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.setTorchMode(cameraId, false);
            } else {

                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void turnOn() {

        torchOn = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.setTorchMode(cameraId, true);
            } else {

                // check whether this device has a camera flash
                FeatureInfo[] fis = context.getPackageManager().getSystemAvailableFeatures();
                // Without the flash feature the loop finds no match and no camera is opened,
                // although torchOn is already true.
                for (FeatureInfo fi : fis) {
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(fi.name)) {
                        if (camera == null) {
                            camera = Camera.open();
                        }
                        if (camera != null) {
                            Camera.Parameters p = camera.getParameters();
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(p);
                            camera.startPreview();
                        }
                        break;
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startFlashing() {
        if (flashing == false) {
            flashing = true;

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Holding the lock lets stopFlashing wait for a running tick, and a tick that
                    // ran after it leaves the torch off.
                    synchronized (TorchController.this) {
                        if (flashing == false) {
                            return;
                        }
                        if (torchOn == false) {
                            turnOn();
                        } else {
                            turnOff();
                        }
                    }
                }
            };
            timer = new Timer();
            // A zero delay makes the first tick run at once, so the torch flips immediately and
            // then again every 300 ms.
            timer.schedule(task, 0, intervalMs);
        }
    }

    public synchronized void stopFlashing() {
        if (flashing) {
            flashing = false;
            timer.cancel();
            turnOff();
        }
    }

}

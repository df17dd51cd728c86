/*
 * Keeps a call-state listener registered with the TelephonyManager and holds the service in the
 * foreground with a low-importance notification. bindToService binds through MyApp's context; on
 * connect, this object's binder is replaced by the one the running service returns, and its
 * startForegroundNotification creates the listener, wraps it in a telephony callback on API 31+,
 * fetches the TelephonyManager, registers, and posts the notification. registerListener and
 * unregisterListener use the callback API on S and above and listen() below it. The
 * telephonyManager and phoneStateListener fields are shared by binder and service and are nulled
 * on unregister, so a later registration needs startForegroundNotification to run again.
 */
package com.calvofen.call.screen.color.phone.themes.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.ui.activity.MainActivity;

import ringer.CallStateCallback;
import ringer.IncomingCallListener;

public class PhoneStateService extends Service {
   public TelephonyManager telephonyManager;
   public PhoneStateListener phoneStateListener;
   /**
    * Returned from onBind; onServiceConnected overwrites it with the binder handed back by the
    * bound service.
    */
   public PhoneStateService.PhoneStateBinder binder;
   /**
    * Only created on API 31+ inside startForegroundNotification; while it is null,
    * registerListener does nothing on that path.
    */
   public CallStateCallback telephonyCallback;
   public String tag;
   /**
    * The same connection object is passed to bindService and unbindService; unbinding needs the
    * instance that was bound.
    */
   public ServiceConnection serviceConnection;
   public static PhoneStateService instance;

   public PhoneStateService() {
      this.binder = new PhoneStateService.PhoneStateBinder();
      this.telephonyCallback = null;
      this.tag = "PhoneStateService";
      this.serviceConnection = new ServiceConnection() {
         @Override
         public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because onBind of this class returns a PhoneStateBinder.
            PhoneStateService.this.binder = (PhoneStateService.PhoneStateBinder)service;
            PhoneStateService.this.binder.startForegroundNotification();
         }

         @Override
         public void onServiceDisconnected(ComponentName name) {
         }
      };
   }

   /**
    * Creates the shared object on the first call under a class lock; every later call returns that
    * same object.
    */
   public static PhoneStateService getInstance() {
      if (instance == null) {
         synchronized(PhoneStateService.class) {
            if (instance == null) {
               instance = new PhoneStateService();
            }
         }
      }

      return instance;
   }

   /**
    * Needs telephonyManager to be set first. On S and above it returns when neither permission is
    * granted (either one is enough) or when no callback exists yet. The callback is removed and
    * then added, so a repeated call does not add it twice; any exception from either call is
    * printed, not thrown.
    */
   public final void registerListener() {
      if (this.telephonyManager != null) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
               return;
            }

            if (this.telephonyCallback == null) {
               return;
            }

            try {
               this.telephonyManager.unregisterTelephonyCallback(this.telephonyCallback);
               this.telephonyManager.registerTelephonyCallback(this.getMainExecutor(), this.telephonyCallback);
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else {
            // Below S no permission check is made here; only a listener is needed.
            if (this.phoneStateListener == null) {
               return;
            }

            // Only call-state changes are delivered.
            this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
         }
      }

   }

   /**
    * Any IllegalStateException from binding is printed and swallowed, so the caller gets no signal
    * that binding failed.
    */
   public void bindToService() {
      try {
         // Binding creates the service if it is not running.
         MyApp.getContext().bindService(new Intent(MyApp.getContext(), PhoneStateService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }

   }

   /**
    * If unbindService throws, for example because nothing was bound, the catch skips
    * unregisterListener as well.
    */
   public void unbindFromService() {
      try {
         MyApp.getContext().unbindService(this.serviceConnection);
         this.unregisterListener();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Removes whichever registration matches the API level. The callback field is kept, so a later
    * startForegroundNotification reuses it, while the manager and listener are nulled.
    */
   public final void unregisterListener() {
      if (this.telephonyManager != null) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (this.telephonyCallback != null) {
               this.telephonyManager.unregisterTelephonyCallback(this.telephonyCallback);
            }
         } else if (this.phoneStateListener != null) {
            // LISTEN_NONE stops all updates for this listener.
            this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
         }
      }

      this.telephonyManager = null;
      this.phoneStateListener = null;
   }

   @Override
   @Nullable
   public IBinder onBind(Intent intent) {
      return this.binder;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.unregisterListener();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      return super.onStartCommand(intent, flags, startId);
   }

   public class PhoneStateBinder extends Binder {
      public void startForegroundNotification() {
         // A new listener replaces any earlier one on each call; the callback reads the field at
         // every event, so it always forwards to the latest listener.
         PhoneStateService.this.phoneStateListener = new IncomingCallListener(MyApp.getContext());
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && PhoneStateService.this.telephonyCallback == null) {
            // Forwards each call-state change to the listener created above, so both API paths end
            // in the same listener code.
            PhoneStateService.this.telephonyCallback = new CallStateCallback() {
               @Override
               public void onCallStateChanged(int state) {
                  if (PhoneStateService.this.phoneStateListener != null) {
                     PhoneStateService.this.phoneStateListener.onCallStateChanged(state, "");
                  }

               }
            };
         }

         // Must be fetched before registerListener, which does nothing while telephonyManager is
         // null.
         PhoneStateService.this.telephonyManager = (TelephonyManager)PhoneStateService.this.getSystemService(Context.TELEPHONY_SERVICE);
         PhoneStateService.this.registerListener();

         // The channel and the builder must use this same id, or on O+ the notification has no
         // channel to post to.
         String channelId = "phone.themes.notification";
         // Channels exist only on O+; creating one that already exists again on a later call is
         // allowed by the platform.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = PhoneStateService.this.getString(R.string.notification_name);
            NotificationChannel channelNotify = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager)PhoneStateService.this.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channelNotify);
         }

         NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApp.getContext(), channelId);
         Intent notificationIntent = new Intent(MyApp.getContext(), MainActivity.class);
         // On API 31+ a mutability flag is required, so FLAG_IMMUTABLE is used there. Older
         // versions use FLAG_UPDATE_CURRENT.
         PendingIntent contentIntent = PendingIntent.getActivity(MyApp.getContext(), 0, notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
         mBuilder.setContentIntent(contentIntent);
         mBuilder.setContentTitle(PhoneStateService.this.getString(R.string.app_name));
         // The message string is formatted with the app name as its argument.
         mBuilder.setContentText(PhoneStateService.this.getString(R.string.notify_msg, PhoneStateService.this.getString(R.string.app_name)));
         mBuilder.setSmallIcon(R.drawable.ic_notification_small);
         Notification notification = mBuilder.build();
         // Repeated calls with the same id 10001 update the one foreground notification rather
         // than adding another.
         PhoneStateService.this.startForeground(10001, notification);
      }
   }
}

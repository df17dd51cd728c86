/*
 * Ad config that starts not ready with its inherited entries cleared, and leaves retrying to the
 * inherited retryAllowed flag.
 */
package app.nativead;

import android.app.Activity;

import ads.core.AdConfig;

public class AdLoadConfig extends AdConfig<AdResponse> {
        public boolean ready;

        public AdLoadConfig(){
            ready=false;
               entries.clear();

            }

        public boolean isReady() {
            return ready;
        }

        @Override
        public long getTimeout() {
            // 50 × 60 × 1000 = 3,000,000 ms, or 50 minutes.
            return 50*60*1000;
        }

        public boolean canRetry(Activity activity) {
            return retryAllowed;
        }
    }

/*
 * Holds an SDK RewardItem in a final field so it can be passed around as a RewardHolder.
 */
package ads.rewarded;

import com.google.android.gms.ads.rewarded.RewardItem;

import reward.RewardHolder;

public class RewardItemWrapper implements RewardHolder {

    public final RewardItem reward;

    public RewardItemWrapper(RewardItem reward) {
        this.reward = reward;
    }

}

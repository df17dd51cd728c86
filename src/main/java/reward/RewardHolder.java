package reward;

/**
 * The reward a rewarded ad earned.
 */
public interface RewardHolder {
}

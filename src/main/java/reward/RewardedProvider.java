package reward;

/**
 * Marks the rewarded loader.
 */
public interface RewardedProvider {
}

package ads.manager;

import ads.core.AdInstance;

/**
 * A loaded banner as the home tabs name it.
 */
public interface AdResult extends AdInstance {
}

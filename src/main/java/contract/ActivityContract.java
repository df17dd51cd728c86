package contract;

import android.os.Bundle;

/** What each screen of the app supplies to BaseActivity: its layout and its set-up. */
public interface ActivityContract {
    int getLayoutId();

    void initData(Bundle savedInstanceState);
}

/*
 * Full-size, bottom-aligned prompt that explains one permission, chosen by the int extra
 * PROMPT_TYPE: 0 for overlay, 1 for notifications, 2 for do-not-disturb. A missing extra (default
 * -1) or any other value finishes the activity at once. Tapping the root view closes it.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvofen.call.screen.color.phone.themes.R;

public class PromptActivity extends AppCompatActivity {

    @BindView(R.id.tv_prompt_title)
    TextView mTvtTitle;

    @BindView(R.id.tv_prompt_msg)
    TextView mTvMsg;

    @BindView(R.id.guide_root)
    ConstraintLayout mRoot;

    public int promptType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt);
        // Binding must happen before applyPromptContent writes to the text views.
        ButterKnife.bind(this);

        // The window fills the screen, and its gravity is set to the bottom.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);

        applyPromptContent();

        mRoot.setOnClickListener(this::onRootClicked);
    }

    @Override
    public void onBackPressed() {
        // The do-not-disturb prompt can't be dismissed with back
        if (promptType != 2) {
            super.onBackPressed();
        }
    }

    public final void applyPromptContent() {
        int type = getIntent().getIntExtra("PROMPT_TYPE", -1);
        // Stored before the switch so onBackPressed can check it later.
        this.promptType = type;
        switch (type) {
            case 0:
                mTvtTitle.setText(R.string.prompt_permission_overlay_title);
                mTvMsg.setText(R.string.prompt_permission_overlay_msg);
                break;
            case 1:
                mTvtTitle.setText(R.string.prompt_permission_notification_title);
                mTvMsg.setText(R.string.prompt_permission_notification_msg);
                break;
            case 2:
                mTvtTitle.setText(R.string.prompt_permission_disturb_title);
                mTvMsg.setText(R.string.prompt_permission_disturb_msg);
                break;
            default:
                // No text is set for an unknown type, and the activity closes without showing a
                // prompt.
                finish();
        }
    }

    public final void onRootClicked(View view) {
        finish();
    }
}

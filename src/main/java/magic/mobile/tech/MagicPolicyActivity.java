package magic.mobile.tech;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import appupdate.AppUtils;

import res.ColorIds;
import res.LayoutIds;
import res.StringIds;
import app.lifecycle2.ViewIds;

/**
 * Subclasses supply openMainScreen. The policy is shown only while the first-open flag is set.
 */
public abstract class MagicPolicyActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.policyActivity);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        //
        // SHOW App's Main Screen if not first time running
        //
        if (!AppUtils.isFirstTimeOpen(this)) {

            // Returning users go straight to the main screen, though the layout is still inflated
            // first.
            openMainScreen();


        } else { // Otherwise show Privacy Policy

            //
            // Show Privacy Policy
            //

            showPolicyText();
        }
    }

    public abstract void openMainScreen();

    public void showPolicyText() {
        final TextView policyTxt = findViewById(ViewIds.policyText);

        // first, get the linked part of the caption
        String last = getString(StringIds.policyLink);

        // add more words and create the caption
        String txt = getString(StringIds.policyMessage, last);

        // creating spannable string so that certain words are individual
        final SpannableString str = new SpannableString(txt);

        // index of the part we'd like to format into a different appearance
        int policyPosstart = txt.indexOf(last);
        // The message resource must contain the link text, otherwise the start is -1 and setSpan
        // rejects the range. For example, a 14-character link at index 20 spans 20 to 34.
        int policyPosend = policyPosstart + last.length();

        // underline
        str.setSpan(new UnderlineSpan(), policyPosstart, policyPosend,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // change the color of this spannable object
        str.setSpan(new ForegroundColorSpan(getResources().getColor(ColorIds.linkColor)),
                policyPosstart, policyPosend,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Have something execute when clicking on the linked section
        ClickableSpan policyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the link only shows the privacy dialog; it does not clear the first-open
                // flag.
                showPrivacyDialog();
            }
        };

        // finalize what the user can interact with or not
        str.setSpan(policyClick, policyPosstart, policyPosend,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // set text to spannable string
        policyTxt.setText(str);


        // This button clears the first-open flag before opening the main screen, so later launches
        // skip the policy screen.
        final TextView agreeTxt = findViewById(ViewIds.agreeButton); // grab our textview from the layout
        agreeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Don't show the policy screen again

                AppUtils.setFirstTimeOpen(MagicPolicyActivity.this, false);

                // Show App's Main Activity
                openMainScreen();
            }
        });
    }

    public final void showPrivacyDialog() {
        AppUtils.showPrivacyDialog(MagicPolicyActivity.this);
    }
}

// Stand-in for MaterialDialogs 0.9.x' MaterialDialog and its Builder (com.afollestad.material-dialogs;
// the served 0.9.6.0 is built on the pre-AndroidX support library): an AppCompatDialog with an
// optional title, message, custom view and up to three text buttons. A button click runs its
// callback, then dismisses the dialog. Only the members this app calls, under the names it calls.
package app.choice;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;

import java.util.EnumMap;
import java.util.Map;

public class DialogHolder extends AppCompatDialog {
    private final View customView;
    private final Map<DialogButton, TextView> buttons = new EnumMap<>(DialogButton.class);

    public DialogHolder(@NonNull DialogBuilder builder) {
        super(builder.context);
        customView = builder.customView;
        int padding = Math.round(24 * builder.context.getResources().getDisplayMetrics().density);
        // The dialog is built in code from plain LinearLayouts and TextViews with 24dp padding,
        // where the library inflates its own themed dialog layouts; tests see these views, not the
        // library's.
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (builder.title != null) {
            root.addView(createText(builder.title, 20, builder.mediumFont, null, padding));
        }
        if (builder.content != null) {
            root.addView(createText(builder.content, 16, builder.regularFont, builder.contentColor, padding));
        }
        if (customView != null) {
            root.addView(customView);
        }
        if (!builder.buttonTexts.isEmpty()) {
            LinearLayout bar = new LinearLayout(builder.context);
            bar.setGravity(Gravity.END);
            bar.setPadding(padding / 3, padding / 3, padding / 3, padding / 3);
            for (Map.Entry<DialogButton, CharSequence> entry : builder.buttonTexts.entrySet()) {
                DialogButton which = entry.getKey();
                TextView button = createText(entry.getValue(), 14, builder.mediumFont, builder.buttonColors.get(which), padding / 2);
                button.setAllCaps(true);
                if (which == DialogButton.NEUTRAL) {
                    // On the left: the space it takes pushes the other buttons right.
                    button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                button.setOnClickListener(v -> onButtonClick(builder.callbacks.get(which), which));
                buttons.put(which, button);
                bar.addView(button);
            }
            root.addView(bar);
        }
        setContentView(root);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setOnShowListener(builder.showListener);
        setOnDismissListener(builder.dismissListener);
    }

    private TextView createText(CharSequence text, int sizeSp, Typeface typeface, Integer color, int padding) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTypeface(typeface);
        if (color != null) {
            view.setTextColor(color);
        }
        view.setPadding(padding, padding, padding, 0);
        return view;
    }

    private void onButtonClick(SingleButtonCallback callback, DialogButton which) {
        if (callback != null) {
            callback.onClick(this, which);
        }
        dismiss();
    }

    /**
     * The button's view, or null when the builder gave it no text.
     */
    public TextView getButton(@NonNull DialogButton which) {
        return buttons.get(which);
    }

    /**
     * The builder's custom view, or null.
     */
    public View getContentView() {
        return customView;
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull DialogHolder dialog, @NonNull DialogButton which);
    }

    public static class DialogBuilder {
        final Context context;
        CharSequence title;
        CharSequence content;
        Integer contentColor;
        View customView;
        Typeface mediumFont;
        Typeface regularFont;
        final Map<DialogButton, CharSequence> buttonTexts = new EnumMap<>(DialogButton.class);
        final Map<DialogButton, Integer> buttonColors = new EnumMap<>(DialogButton.class);
        final Map<DialogButton, SingleButtonCallback> callbacks = new EnumMap<>(DialogButton.class);
        DialogInterface.OnShowListener showListener;
        DialogInterface.OnDismissListener dismissListener;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;

        public DialogBuilder(@NonNull Context context) {
            this.context = context;
        }

        public DialogBuilder title(@StringRes int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public DialogBuilder content(CharSequence text) {
            content = text;
            return this;
        }

        public DialogBuilder content(@StringRes int contentRes) {
            return content(context.getText(contentRes));
        }

        public DialogBuilder contentColor(@ColorInt int color) {
            contentColor = color;
            return this;
        }

        /**
         * medium for the title and buttons, regular for the message.
         */
        public DialogBuilder typeface(Typeface medium, Typeface regular) {
            mediumFont = medium;
            regularFont = regular;
            return this;
        }

        /**
         * Every caller passes wrapInScrollView false: the view is shown as it is.
         */
        public DialogBuilder setCustomView(View view, boolean wrapInScrollView) {
            customView = view;
            return this;
        }

        public DialogBuilder positiveText(@StringRes int textRes) {
            buttonTexts.put(DialogButton.POSITIVE, context.getText(textRes));
            return this;
        }

        public DialogBuilder setPositiveText(@StringRes int textRes) {
            return positiveText(textRes);
        }

        public DialogBuilder negativeText(@StringRes int textRes) {
            buttonTexts.put(DialogButton.NEGATIVE, context.getText(textRes));
            return this;
        }

        public DialogBuilder neutralText(@StringRes int textRes) {
            buttonTexts.put(DialogButton.NEUTRAL, context.getText(textRes));
            return this;
        }

        public DialogBuilder positiveColor(@ColorInt int color) {
            buttonColors.put(DialogButton.POSITIVE, color);
            return this;
        }

        public DialogBuilder negativeColor(@ColorInt int color) {
            buttonColors.put(DialogButton.NEGATIVE, color);
            return this;
        }

        public DialogBuilder neutralColor(@ColorInt int color) {
            buttonColors.put(DialogButton.NEUTRAL, color);
            return this;
        }

        public DialogBuilder onPositive(SingleButtonCallback callback) {
            callbacks.put(DialogButton.POSITIVE, callback);
            return this;
        }

        public DialogBuilder onNegative(SingleButtonCallback callback) {
            callbacks.put(DialogButton.NEGATIVE, callback);
            return this;
        }

        public DialogBuilder onNeutral(SingleButtonCallback callback) {
            callbacks.put(DialogButton.NEUTRAL, callback);
            return this;
        }

        public DialogBuilder setOnShowListener(DialogInterface.OnShowListener listener) {
            showListener = listener;
            return this;
        }

        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public DialogHolder build() {
            return new DialogHolder(this);
        }

        public DialogHolder show() {
            DialogHolder dialog = build();
            dialog.show();
            return dialog;
        }
    }
}

/*
 * Butter Knife binding that wires four clickable views of the incoming-call layout to
 * RingIncomingView's handlers, after the superclass binding has bound the shared ThemeView fields.
 * Both accept views, the Lottie animation and the static icon, call answerPhone; decline calls
 * hangUpPhone and close calls performOffhook. unbind drops the target, every listener and every
 * view reference.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view.theme;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.color.phone.themes.R;

public class RingIncomingView_ViewBinding extends ThemeView_ViewBinding {
    public RingIncomingView target;

    public View viewMicroDecline;
    public View viewLottieMicroAccept;
    public View viewMicroAccept;
    public View viewClose;

    @UiThread
    public RingIncomingView_ViewBinding(RingIncomingView target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the inflated layout. The description
        // string names the handler in that error.
        view = Utils.findRequiredView(source, R.id.iv_micro_decline, "method 'hangUpPhone'");
        viewMicroDecline = view;
        // The debouncing listener ignores a click that follows another too closely, so a quick
        // double tap cannot run a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hangUpPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.lottie_micro_accept, "method 'answerPhone'");
        viewLottieMicroAccept = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.answerPhone();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_micro_accept, "method 'answerPhone'");
        viewMicroAccept = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.answerPhone();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_close, "method 'performOffhook'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.performOffhook();
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared first, so any second unbind hits this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;
        viewMicroDecline.setOnClickListener(null);
        viewMicroDecline = null;
        viewLottieMicroAccept.setOnClickListener(null);
        viewLottieMicroAccept = null;
        viewMicroAccept.setOnClickListener(null);
        viewMicroAccept = null;
        viewClose.setOnClickListener(null);
        viewClose = null;

        // The superclass unbinding runs last, after this class has released its own references.
        super.unbind();
    }
}

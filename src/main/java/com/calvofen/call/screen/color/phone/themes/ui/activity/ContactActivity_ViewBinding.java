/*
 * Connects ContactActivity's annotated fields and handlers to its layout. The constructor finds
 * each view by id, stores it in the activity, and attaches listeners that forward to the
 * activity's methods; unbind reverses this by clearing the fields and detaching every listener.
 * Views that carry listeners are kept in fields so unbind can reach them, and a second unbind
 * throws.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.color.phone.themes.R;

public class ContactActivity_ViewBinding  extends BaseActivity_ViewBinding {
  public ContactActivity target;

  public View viewApply;

  public View viewSearch;

  public TextWatcher viewSearchTextWatcher;

  public View viewClear;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails if the id is missing, and the text names the field and method for
    // that error.
    target.mIvApply = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_apply, "field 'mIvApply' and method 'applyNewContacts'"), R.id.iv_apply, "field 'mIvApply'", ImageView.class);
    viewApply = view;
    // Butter Knife's debouncing listener drops a second click that comes right after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyNewContacts();
      }
    });
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    target.mEtSearch = Utils.castView(view = Utils.findRequiredView(source, R.id.et_search, "field 'mEtSearch', method 'onEditorAction', method 'onEditSearchTextChanged', and method 'onTouchEditSearch'"), R.id.et_search, "field 'mEtSearch'", EditText.class);
    viewSearch = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the action id is passed on, and the returned flag tells the TextView whether the
        // action was consumed.
        return target.onEditorAction(actionId);
      }
    });
    // The watcher is kept in a field because removeTextChangedListener needs this same instance;
    // only onTextChanged forwards.
    viewSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onEditSearchTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewSearchTextWatcher);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The activity returns false here, so the EditText still handles the touch itself.
        return target.onTouchEditSearch();
      }
    });
    target.mIvClear = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_clear, "field 'mIvClear' and method 'clearSearch'"), R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearSearch();
      }
    });
    target.mRvContact = Utils.findRequiredViewAsType(source, R.id.rv_contact, "field 'mRvContact'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ContactActivity target = this.target;
    // The target is cleared first, so calling unbind twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvApply = null;
    target.mIvSearch = null;
    target.mEtSearch = null;
    target.mIvClear = null;
    target.mRvContact = null;

    // Detaching the listeners stops the views from holding the activity.
    viewApply.setOnClickListener(null);
    viewApply = null;
    ((TextView) viewSearch).setOnEditorActionListener(null);
    ((TextView) viewSearch).removeTextChangedListener(viewSearchTextWatcher);
    viewSearchTextWatcher = null;
    viewSearch.setOnTouchListener(null);
    viewSearch = null;
    viewClear.setOnClickListener(null);
    viewClear = null;

    super.unbind();
  }
}

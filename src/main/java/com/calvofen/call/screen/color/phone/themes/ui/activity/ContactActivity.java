/*
 * Lets the user choose which contacts use a given theme and set a contact's portrait from the
 * album. The theme comes from the intent or saved state; once both contact permissions are held,
 * loadContacts runs LoadContactsTask, which groups contacts under two headers, and setupAdapter
 * shows them fully expanded. Tapping a portrait stores editingContact and opens AlbumActivity; the
 * result is saved off the main thread and then redrawn on it. The apply button writes theme ids in
 * the background, posts an event and closes the screen, while the search field filters the list
 * once it has loaded.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.adapter.RecyclerContactAdapter;
import com.calvofen.call.screen.color.phone.themes.bean.ContactBean;
import com.calvofen.call.screen.color.phone.themes.bean.ContactHeadEntity;
import com.calvofen.call.screen.color.phone.themes.bean.MsgBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import app.theme.helper.ContactLoader;
import app.theme.helper.PermissionUtils;
import app.theme.helper.ThemeDbManager;
import app.theme.helper.ThreadUtils;
import app.common.ActivityUtils;
import app.common.DimenUtils;
import app.dialog.ThemeDialogs;
import org.greenrobot.eventbus.EventBus;
import app.listener.PreviewTouchListener;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity {

    /**
     * The theme being assigned, stored under ThemeBean.TAG; without it the screen closes before
     * any permission request.
     */
    public ThemeBean theme;

    @BindView(R.id.iv_apply)
    ImageView mIvApply;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.rv_contact)
    RecyclerView mRvContact;

    /**
     * Null until the first load finishes, which is why search filtering and the apply button check
     * it first.
     */
    public RecyclerContactAdapter adapter;

    public LoadContactsTask loadTask;

    /**
     * Set by a portrait tap and cleared when the album returns nothing or after the row is
     * redrawn; onSaveInstanceState keeps it as a five-string array.
     */
    public ContactBean editingContact;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            theme = getIntent().getParcelableExtra(ThemeBean.TAG);
        } else {
            theme = savedInstanceState.getParcelable(ThemeBean.TAG);
            // A contact whose portrait was being picked when the screen was recreated.
            String[] contact = savedInstanceState.getStringArray("EDITING_CONTACT");
            if (contact != null) {
                // Index order must match onSaveInstanceState: id, name, tel, portraitUri, themeId.
                editingContact = new ContactBean(contact[0], contact[1], contact[2], contact[3], contact[4]);
            }
        }
        if (theme == null) {
            finish();
            return;
        }
        String message = getString(R.string.request_contact_permission_msg);
        // Both read and write contact permissions are requested; denial closes the screen and a
        // grant starts the load.
        PermissionUtils.requestPermissions(this, new PermissionUtils.BasePermissionCallback() {

            @Override
            public void onPermissionsDenied() {
                finish();
            }

            @Override
            public void onPermissionsGranted() {
                loadContacts();
            }

        }, message, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1000) {
            // For request code 1000 the same two permissions are checked again: if held the list
            // loads, otherwise the screen closes.
            if (PermissionUtils.hasPermissions(this, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
                loadContacts();
            } else {
                finish();
            }
        } else if (requestCode == 2000) {
            // onAlbumResult writes to the database, so it runs in the background and hops back to
            // the main thread only to redraw.
            ThreadUtils.runInBackground(() -> onAlbumResult(data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ThemeBean.TAG, theme);
        if (editingContact != null) {
            outState.putStringArray("EDITING_CONTACT", new String[]{editingContact.contactId, editingContact.name,
                    editingContact.tel, editingContact.portraitUri, editingContact.themeId});
        }
    }

    @Override
    public void onDestroy() {
        // A load still running skips the dismissal in onPostExecute, so its tip closes here.
        if (loadTask != null && loadTask.progressDialog != null) {
            loadTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public final void loadContacts() {
        // setup listener
        mIvApply.setOnTouchListener(new PreviewTouchListener());
        // The task is kept in a field so onDestroy can reach its loading tip.
        loadTask = new LoadContactsTask();
        loadTask.execute();
    }

    public class LoadContactsTask extends AsyncTask<Void, Void, Object[]> {

        public QMUITipDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ThemeDialogs.createLoadingTip(ContactActivity.this);
        }

        @Override
        public Object[] doInBackground(Void... voids) {
            // Each loaded contact goes under exactly one header by isSelected, e.g. A selected
            // with B and C unselected gives "selected" {A} and "others" {B, C}.
            ContactHeadEntity selected = new ContactHeadEntity(getString(R.string.selected_contacts));
            ContactHeadEntity others = new ContactHeadEntity(getString(R.string.other_contacts));
            List<ContactBean> contacts = ContactLoader.getContactsForTheme(ContactActivity.this, theme);
            for (ContactBean bean : contacts) {
                if (bean.isSelected) {
                    selected.addSubItem(bean);
                } else {
                    others.addSubItem(bean);
                }
            }
            List<MultiItemEntity> list = new ArrayList<>();
            list.add(selected);
            list.add(others);
            // Index 0 holds the grouped rows and index 1 the flat list; setupAdapter casts them
            // back in that order.
            return new Object[]{list, contacts};
        }

        @Override
        public void onPostExecute(Object[] list) {
            super.onPostExecute(list);
            // A result arriving after the activity is gone is dropped without touching views.
            if (!ActivityUtils.isAlive(ContactActivity.this)) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            setupAdapter(list);
        }

    }

    @SuppressWarnings("unchecked")
    public final void setupAdapter(Object[] list) {
        List<MultiItemEntity> data = (List<MultiItemEntity>) list[0];
        List<ContactBean> contacts = (List<ContactBean>) list[1];
        mRvContact.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerContactAdapter(data, contacts);
        mRvContact.setAdapter(adapter);
        // Expanding both headers shows every contact without the user opening a group.
        adapter.expandAll();
        // add listener
        adapter.setOnItemChildClickListener(this::onContactPortraitClick);
    }

    public final void onContactPortraitClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.layout_portrait:
                // Positions count header rows as well, so only ContactBean rows open the album and
                // header taps are ignored.
                MultiItemEntity item = this.adapter.getData().get(position);
                if (item instanceof ContactBean) {
                    editingContact = (ContactBean) item;
                    Intent intent = new Intent(this, AlbumActivity.class);
                    intent.putExtra("IS_ONLY_IMAGE", true);
                    startActivityForResult(intent, 2000);
                }
                break;
            default:
                break;
        }
    }

    public final void applyThemeToContacts() {
        // Runs on a background thread. With theme id "t1": a selected contact gets "t1", an
        // unselected one holding "t1" is reset to "", and an unselected one holding "t2" keeps
        // "t2".
        List<ContactBean> newList = new ArrayList<>(adapter.getContacts());
        for (ContactBean c : newList) {
            if (c.isSelected) {
                c.themeId = theme.id;
            } else if (TextUtils.equals(c.themeId, theme.id)) {
                c.themeId = "";
            }
        }
        // save to db
        ThemeDbManager.saveContacts(newList);
        // Posting the event and finishing happen back on the UI thread after the save.
        runOnUiThread(this::onContactsApplied);
    }

    public final void onContactsApplied() {
        // notify
        EventBus.getDefault().post(new MsgBean("CHANGE_THEME_CONTACT", null));
        finish();
    }

    public final void onAlbumResult(@Nullable Intent data) {
        // No data or no MEDIA_PATH extra means the pick was abandoned, so nothing is saved and the
        // edit ends.
        if (data == null || !data.hasExtra("MEDIA_PATH")) {
            editingContact = null;
            return;
        }
        String newPath = data.getStringExtra("MEDIA_PATH");
        editingContact.portraitUri = newPath;
        // The database write happens here on the background thread, before the row is redrawn.
        ThemeDbManager.saveContact(editingContact);
        ThreadUtils.runOnMainThread(this::refreshPortrait);
    }

    public final void refreshPortrait() {
        // After recreation the list may still be loading, and then reads the stored portrait. A
        // list loaded before the result holds its own copy of the contact, which takes the path.
        if (adapter != null) {
            // indexOf matches by ContactBean.equals, so this finds the adapter's own entry for the
            // edited contact.
            int index = adapter.getContacts().indexOf(editingContact);
            if (index >= 0) adapter.getContacts().get(index).portraitUri = editingContact.portraitUri;
            // The position in the data list, headers included, is the one the RecyclerView needs
            // to redraw the row.
            int position = adapter.getData().indexOf(editingContact);
            adapter.notifyItemChanged(position);
        }
        editingContact = null;
    }

    @OnEditorAction(R.id.et_search)
    public boolean onEditorAction(int actionId) {
        boolean handle = false;
        // Only the search action is consumed; dropping focus hides the caret, and the search icon
        // stays active only while text remains.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!isDestroyed()) {
                mEtSearch.setFocusable(false);
                mEtSearch.setFocusableInTouchMode(false);
                mIvSearch.setActivated(!TextUtils.isEmpty(mEtSearch.getText()));
                mIvClear.setVisibility(View.GONE);
                DimenUtils.hideSoftInput(this);
                handle = true;
            }
        }
        return handle;
    }

    @OnTextChanged(R.id.et_search)
    public void onEditSearchTextChanged(CharSequence keyword) {
        // Before the list loads, typing only toggles the clear icon; afterwards every change
        // filters the list again.
        mIvClear.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        if (adapter != null) {
            adapter.filter(keyword.toString());
        }
    }

    @OnTouch(R.id.et_search)
    public boolean onTouchEditSearch() {
        // The first touch after a search makes the field focusable again; returning false lets the
        // EditText still handle the touch and take focus.
        if (!mEtSearch.isFocusable()) {
            mEtSearch.setFocusable(true);
            mEtSearch.setFocusableInTouchMode(true);
            mIvSearch.setActivated(true);
            mIvClear.setVisibility(TextUtils.isEmpty(mEtSearch.getText()) ? View.GONE : View.VISIBLE);
        }
        return false;
    }

    @OnClick(R.id.iv_clear)
    public void clearSearch() {
        // The empty text goes through onEditSearchTextChanged, which hides the clear icon and
        // removes the filter.
        mEtSearch.setText("");
    }

    @OnClick(R.id.iv_apply)
    public void applyNewContacts() {
        if (adapter == null) {
            return;
        }
        // The theme assignment writes to the database, so it runs off the main thread.
        ThreadUtils.runInBackground(this::applyThemeToContacts);
    }
}

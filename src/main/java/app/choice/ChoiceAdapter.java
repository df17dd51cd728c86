/*
 * Binds the dialog's item list into RecyclerView rows, each a LinearLayout holding a checkable
 * button and a label. All state is read from the shared DialogHolder host: the builder's items,
 * disabled indices, colours, tints and selected index, plus the host's selectedItems set in MULTI
 * mode. Binding sets the check state, tint, text, colour and font, and then reorders the row's
 * children to suit the alignment and layout direction. Clicks and long clicks go from the view
 * holder to the listener given to setListener; with no listener they are dropped.
 */
package app.choice;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import app.compat.TintHelper;
import app.util.ViewUtils;

public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> {

    /**
     * Copied from the builder once, in the constructor, so later builder changes do not move the
     * checkables.
     */
    public final Alignment alignment;
    @LayoutRes
    public final int layoutId;
    public final DialogHolder host;

    /**
     * May be null, in which case clicks do nothing and long clicks return false.
     */
    public OnItemClickListener listener;

    public ChoiceAdapter(DialogHolder host, @LayoutRes int layoutId) {
        this.host = host;
        this.layoutId = layoutId;
        this.alignment = host.builder.itemAlignment;
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params, while leaving the RecyclerView to attach the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The ripple is set once per created view, not on every bind, because holders are
        // recycled.
        ViewUtils.setRipple(v, host.getRipple());
        return new ChoiceViewHolder(v, this);
    }

    @TargetApi(17)
    public final boolean isRtl() {
        Configuration config = host.getDialog()
                .getContext()
                .getResources()
                .getConfiguration();
        // getLayoutDirection needs API 17, which is why the method is marked @TargetApi(17).
        return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onBindViewHolder(final ChoiceViewHolder holder, int index) {
        View itemView = holder.itemView;
        // A disabled row gets its text colour passed through withAlpha with 0.4, and both the row
        // and its button are disabled.
        final boolean disabled = ViewUtils.isDisabled(index, host.builder.disabledIndices);
        int color = disabled ? ViewUtils.withAlpha(host.builder.textColor, 0.4f) :
                host.builder.textColor;
        holder.itemView.setEnabled(!disabled);

        // Only SINGLE and MULTI touch the checkable, and each cast expects the layout's control
        // view to match the mode: a RadioButton for SINGLE, a CheckBox for MULTI.
        switch (host.mode) {
            case SINGLE:
                RadioButton radio = (RadioButton) holder.checkable;
                boolean selected = host.builder.selectedIndex == index;
                // A tint list, when set, wins over the single tint colour.
                if (host.builder.tintList != null) {
                    TintHelper.setRadioTintList(radio, host.builder.tintList);
                } else {
                    TintHelper.setRadioTintColor(radio, host.builder.tintColor);
                }
                // The checked state is set on every bind because a recycled holder still shows the
                // previous row's state.
                radio.setChecked(selected);
                radio.setEnabled(!disabled);
                break;
            case MULTI:
                CheckBox checkBox = (CheckBox) holder.checkable;
                boolean selectedMulti = host.selectedItems.contains(index);
                if (host.builder.tintList != null) {
                    TintHelper.setCheckBoxTintList(checkBox, host.builder.tintList);
                } else {
                    TintHelper.setCheckBoxTintColor(checkBox, host.builder.tintColor);
                }
                checkBox.setChecked(selectedMulti);
                checkBox.setEnabled(!disabled);
                break;
        }

        holder.label.setText(host.builder.items.get(index));
        holder.label.setTextColor(color);
        host.applyFont(holder.label, host.builder.font);

        ViewGroup itemLay = (ViewGroup) itemView;
        alignCheckable(itemLay);

        // Ids are optional, and rows past the end of the array get NO_ID so a recycled view does
        // not keep another row's id; for example, with 3 ids and 5 items, rows 3 and 4 get NO_ID.
        if (host.builder.itemIds != null) {
            if (index < host.builder.itemIds.length) itemView.setId(host.builder.itemIds[index]);
            else itemView.setId(View.NO_ID);
        }

        // This runs after alignCheckable, which may have moved the button, so it checks both
        // positions.
        if (itemLay.getChildCount() == 2) {
            if (itemLay.getChildAt(0) instanceof CompoundButton) {
                itemLay.getChildAt(0).setBackground(null);
            } else if (itemLay.getChildAt(1) instanceof CompoundButton) {
                itemLay.getChildAt(1).setBackground(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null item list gives an empty adapter.
        return host.builder.items != null ? host.builder.items.size() : 0;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // Moves the checkable to the side given by the alignment, swapping the label's horizontal padding.
    @TargetApi(17)
    public final void alignCheckable(ViewGroup itemRoot) {
        // The root must be a LinearLayout, or the cast throws.
        LinearLayout ll = (LinearLayout) itemRoot;
        ll.setGravity(Gravity.CENTER_VERTICAL | alignment.getGravityInt());

        if (itemRoot.getChildCount() == 2) {

            // The instanceof check makes the swap run once per view: a recycled row that already
            // has the label first is left as it is.
            if (alignment == Alignment.END && !isRtl() && itemRoot.getChildAt(0) instanceof CompoundButton) {
                CompoundButton radio = (CompoundButton) itemRoot.getChildAt(0);
                itemRoot.removeView(radio);
                // After the button is removed, the label shifts to index 0.
                TextView label = (TextView) itemRoot.getChildAt(0);
                itemRoot.removeView(label);
                // Swapping left and right padding keeps the gap between label and button; for
                // example, left 16 and right 0 become left 0 and right 16.
                label.setPadding(label.getPaddingRight(), label.getPaddingTop(), label.getPaddingLeft(),
                        label.getPaddingBottom());
                itemRoot.addView(label);
                itemRoot.addView(radio);
            } else if (alignment == Alignment.START && isRtl() && itemRoot.getChildAt(1) instanceof CompoundButton) {
                CompoundButton radio = (CompoundButton) itemRoot.getChildAt(1);
                itemRoot.removeView(radio);
                // Removing the button at index 1 leaves the label at index 0.
                TextView label = (TextView) itemRoot.getChildAt(0);
                itemRoot.removeView(label);
                label.setPadding(label.getPaddingRight(), label.getPaddingTop(), label.getPaddingLeft(),
                        label.getPaddingBottom());
                itemRoot.addView(radio);
                itemRoot.addView(label);
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * The return value only matters for long presses, where true consumes the press.
         */
        boolean onItemAction(DialogHolder dialog, View itemView, int index, CharSequence text, boolean longPress);
    }

    public static class ChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View
            .OnLongClickListener {
        public final CompoundButton checkable;
        public final TextView label;
        public final ChoiceAdapter adapter;

        public ChoiceViewHolder(View itemView, ChoiceAdapter adapter) {
            super(itemView);
            this.checkable = itemView.findViewById(ItemIds.control);
            this.label = itemView.findViewById(ItemIds.title);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            DialogHolder.DialogBuilder builder = adapter.host.builder;
        }

        @Override
        public void onClick(View view) {

            // Clicks that arrive while the position is NO_POSITION, during pending adapter
            // changes, are ignored.
            if (adapter.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The text is null when there is no item list or the position lies past its end.
                CharSequence tag = adapter.host.builder.items != null &&
                        getAdapterPosition() < adapter.host.builder.items.size() ? adapter
                        .host.builder.items
                        .get(getAdapterPosition()) : null;
                adapter.listener.onItemAction(adapter.host, view, getAdapterPosition(), tag, false);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (adapter.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                CharSequence tag = adapter.host.builder.items != null &&
                        getAdapterPosition() < adapter.host.builder.items.size() ? adapter
                        .host.builder.items
                        .get(getAdapterPosition()) : null;
                // Returning the listener's result means false lets the long press go on to other
                // handlers.
                return adapter.listener.onItemAction(adapter.host, view, getAdapterPosition(), tag, true);
            }
            return false;
        }
    }
}

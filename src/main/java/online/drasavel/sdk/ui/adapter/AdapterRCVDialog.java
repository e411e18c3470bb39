/*
 * Recycler adapter for a single-choice list of MethodModel items, each shown with a name, an image
 * and a radio button. The adapter stores the id of the checked item. A click on a row or on its
 * radio button records that item's id, redraws the whole list so only the matching row shows
 * checked, then reports the item and its position to the EventRecyclerView listener. Binding reads
 * the checked state back through getIdChecked, so the selection survives view recycling.
 */
package online.drasavel.sdk.ui.adapter;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import online.drasavel.sdk.core.BaseRVAdapter;
import online.drasavel.sdk.core.BaseViewHolder;
import online.drasavel.sdk.data.model.MethodModel;
import online.drasavel.sdk.databinding.ItemMtSdkBinding;
import online.drasavel.sdk.utils.ImageLoader;

public final class AdapterRCVDialog extends BaseRVAdapter<MethodModel, AdapterRCVDialog.ItemViewHolder> {

    /**
     * Id of the selected MethodModel, compared against item ids in onBind; if no item has this id,
     * no radio button is checked.
     */
    private int idChecked;
    private EventRecyclerView listener;

    public AdapterRCVDialog(Context context, int idChecked, EventRecyclerView listener) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.idChecked = idChecked;
        this.listener = listener;
    }

    public final int getIdChecked() {
        return this.idChecked;
    }

    public final EventRecyclerView getListener() {
        return this.listener;
    }

    public final void setIdChecked(int idChecked) {
        this.idChecked = idChecked;
    }

    public final void setListener(EventRecyclerView listener) {
        Intrinsics.checkNotNullParameter(listener, "<set-?>");
        this.listener = listener;
    }

    /**
     * Receives the chosen item and its adapter position after the checked id has already been
     * updated.
     */
    public interface EventRecyclerView {
        void onItemSelected(MethodModel model, int position);
    }

  
    /**
     * Declared as an inner class so its click handlers and onBind can read the adapter's data and
     * checked id.
     */
    public final class ItemViewHolder extends BaseViewHolder<ItemMtSdkBinding> {
        public ItemViewHolder(ItemMtSdkBinding binding) {
            super(binding);
            Intrinsics.checkNotNullParameter(binding, "binding");
            final ItemViewHolder itemViewHolder = this;
            binding.layoutMain.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    onLayoutClick(AdapterRCVDialog.this, itemViewHolder, view);
                }
            });
            binding.rdoButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    onRadioClick(AdapterRCVDialog.this, itemViewHolder, view);
                }
            });
        }

        private void onLayoutClick(AdapterRCVDialog adapter, ItemViewHolder holder, View view) {
            // The position is read at click time rather than captured at bind time, so the item
            // matches the row's current place. If getDataPosition yields null, the click is
            // ignored.
            MethodModel item = adapter.getDataPosition(holder.getAdapterPosition());
            if (item != null) {
                adapter.setIdChecked(item.getId());
                // A full refresh is needed because the previously checked row must also rebind to
                // clear its radio button.
                adapter.notifyDataSetChanged();
                adapter.getListener().onItemSelected(item, holder.getAdapterPosition());
            }
        }

        /**
         * Runs the same steps as onLayoutClick, so tapping the radio button directly selects the
         * item in the same way.
         */
        private void onRadioClick(AdapterRCVDialog adapter, ItemViewHolder holder, View view) {
            MethodModel item = adapter.getDataPosition(holder.getAdapterPosition());
            if (item != null) {
                adapter.setIdChecked(item.getId());
                adapter.notifyDataSetChanged();
                adapter.getListener().onItemSelected(item, holder.getAdapterPosition());
            }
        }

        @Override // online.drasavel.sdk.core.BaseViewHolder
        @SuppressLint("SetTextI18n")
        public void onBind(int position) {
            MethodModel item = AdapterRCVDialog.this.getDataPosition(position);
            if (item != null) {
                getBinding().tvName.setText(item.getName());
                String icon = item.getIcon();
                ImageView imvMethod = getBinding().imvMethod;
                Intrinsics.checkNotNullExpressionValue(imvMethod, "imvMethod");
                ImageLoader.Companion.loadImage(icon, imvMethod);
                // The button is checked only when this item's id equals the stored id. Setting
                // false explicitly also clears any checked state left over from a recycled view.
                getBinding().rdoButton.setChecked(item.getId() == AdapterRCVDialog.this.getIdChecked());
            }
        }
    }

    @Override
  
    public void onBindViewHolder(ItemViewHolder viewholder, int position) {
        Intrinsics.checkNotNullParameter(viewholder, "viewholder");
        viewholder.onBind(position);
    }

    @Override
     
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToParent is false because the RecyclerView attaches the item view itself.
        ItemMtSdkBinding binding = ItemMtSdkBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        return new ItemViewHolder(binding);
    }
}

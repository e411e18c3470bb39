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

    public final void setIdChecked(int i) {
        this.idChecked = i;
    }

    public final void setListener(EventRecyclerView eventRecyclerView) {
        Intrinsics.checkNotNullParameter(eventRecyclerView, "<set-?>");
        this.listener = eventRecyclerView;
    }

    public interface EventRecyclerView {
        void onItemSelected(MethodModel model, int i);
    }

  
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
            MethodModel dataPosition = adapter.getDataPosition(holder.getAdapterPosition());
            if (dataPosition != null) {
                adapter.setIdChecked(dataPosition.getId());
                adapter.notifyDataSetChanged();
                adapter.getListener().onItemSelected(dataPosition, holder.getAdapterPosition());
            }
        }

        private void onRadioClick(AdapterRCVDialog adapter, ItemViewHolder holder, View view) {
            MethodModel dataPosition = adapter.getDataPosition(holder.getAdapterPosition());
            if (dataPosition != null) {
                adapter.setIdChecked(dataPosition.getId());
                adapter.notifyDataSetChanged();
                adapter.getListener().onItemSelected(dataPosition, holder.getAdapterPosition());
            }
        }

        @Override // online.drasavel.sdk.core.BaseViewHolder
        @SuppressLint("SetTextI18n")
        public void onBind(int position) {
            MethodModel dataPosition = AdapterRCVDialog.this.getDataPosition(position);
            if (dataPosition != null) {
                AdapterRCVDialog adapterRCVDialog = AdapterRCVDialog.this;
                ((ItemMtSdkBinding) getBinding()).tvName.setText(dataPosition.getName());
                ImageLoader.Companion companion = ImageLoader.Companion;
                String icon = dataPosition.getIcon();
                ImageView imvMethod = ((ItemMtSdkBinding) getBinding()).imvMethod;
                Intrinsics.checkNotNullExpressionValue(imvMethod, "imvMethod");
                companion.loadImage(icon, imvMethod);
                ((ItemMtSdkBinding) getBinding()).rdoButton.setChecked(dataPosition.getId() == adapterRCVDialog.getIdChecked());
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
        ItemMtSdkBinding inflate = ItemMtSdkBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return new ItemViewHolder(inflate);
    }
}

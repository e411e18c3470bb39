/*
 * RecyclerView view holder that keeps a view binding, uses the binding's root as the item view,
 * and remembers the last bound adapter position.
 */
package online.drasavel.sdk.core;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public class BaseViewHolder <T extends ViewBinding> extends RecyclerView.ViewHolder {
    private final T binding;
    private int mCurrentPosition;

    public BaseViewHolder(T binding) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }

    public final T getBinding() {
        return this.binding;
    }

    /**
     * Subclasses that override this should call it, so getMCurrentPosition reflects the latest
     * bound position.
     */
    public void onBind(int position) {
        this.mCurrentPosition = position;
    }

    public final int getMCurrentPosition() {
        return this.mCurrentPosition;
    }

    public final void setMCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }
}

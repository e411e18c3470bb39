/*
 * Keeps one in-memory list as the RecyclerView's data and item count, and gives subclasses helpers
 * to read strings and resources and to inflate item layouts from the constructor's context. Each
 * mutation method changes the list first and then sends a RecyclerView change notification.
 * Whole-list changes (add, add many, set, clear, insert) redraw every row, while single-item
 * changes and most removals notify just one position.
 */
package online.drasavel.sdk.core

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRVAdapter<T, VH : RecyclerView.ViewHolder>(private val mContext: Context) : RecyclerView.Adapter<VH>() {
    /**
     * The only store for items; listData returns this same list, so edits made through it send no
     * notification.
     */
    private val mData: MutableList<T> = ArrayList()

    protected open fun getString(resId: Int, vararg objects: Any?): String {
        return mContext.getString(resId, *objects)
    }

    protected open fun getString(resId: Int): String {
        return mContext.getString(resId)
    }

    protected open val context: Context
        get() = mContext

    protected open val resources: Resources
        get() = mContext.resources

    /**
     * attachToRoot defaults to false because RecyclerView attaches item views itself.
     */
    protected open fun inflateView(layoutId: Int, parent: ViewGroup, attachToRoot: Boolean = false): View {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, attachToRoot)
    }

    fun addData(data: T) {
        if (data != null) {
            mData.add(data)
            notifyDataSetChanged()
        }
    }

    fun addDatas(data: List<T>?) {
        if (!data.isNullOrEmpty()) {
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * A null or empty list leaves the current items in place; clearData is the way to empty it.
     * The copy is taken before clearing, so passing listData itself keeps its items.
     */
    fun setData(data: List<T>?) {
        if (!data.isNullOrEmpty()) {
            val copy: List<T> = ArrayList(data)
            mData.clear()
            mData.addAll(copy)
            notifyDataSetChanged()
        }
    }

    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    val listData: MutableList<T>?
        get() = mData

    /**
     * Returns null when out of range: with 3 items, position 3 fails the size check and -1 throws
     * inside the try, both giving null.
     */
    fun getDataPosition(position: Int): T? {
        try {
            if (mData.isNotEmpty() && mData.size > position) return mData[position]
        } catch (_: Exception) {}
        return null
    }

    fun addDataPosition(position: Int, data: T?) {
        if (data != null) {
            mData.add(position, data)
            notifyDataSetChanged()
        }
    }

    fun changeDataPosition(position: Int, data: T?) {
        if (data != null) {
            mData.set(position, data)
            notifyItemChanged(position)
        }
    }

    fun removeDataPosition(position: Int) {
        mData.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * position indexes the list, while positionRemove is the row index reported to RecyclerView.
     */
    fun removeDataPosition(position: Int, positionRemove: Int) {
        mData.removeAt(position)
        notifyItemRemoved(positionRemove)
    }

    /**
     * reload true redraws all rows instead of animating one removal.
     */
    fun removeDataPosition(position: Int, reload: Boolean) {
        mData.removeAt(position)
        if (reload) notifyDataSetChanged() else notifyItemRemoved(position)
    }

    override fun getItemCount(): Int {
        return if (mData.isNotEmpty()) mData.size else 0
    }

}

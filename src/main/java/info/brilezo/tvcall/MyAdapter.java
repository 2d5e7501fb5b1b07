/*
 * Base RecyclerView adapter over a list that is never null. The base supplies the item count and a
 * null-safe getItem, while subclasses create and bind the holders.
 */
package info.brilezo.tvcall;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list; subclasses make and bind the holders.
 */
public abstract class MyAdapter<T, VH extends NormalViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Starts empty, and setData swaps null for a new empty list, so getItemCount never meets null.
     */
    protected List<T> mData = new ArrayList<>();
    /**
     * Set only when the first holder is created, so subclasses can rely on it inside
     * onCreateNormalViewHolder and later, not before.
     */
    protected LayoutInflater mLayoutInflater;

    public void setData(List<T> data) {
        // A non-null list is kept as given, not copied, so the caller's later changes to it show
        // through.
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /**
     * Null for a position past the end of the data.
     */
    public T getItem(int position) {
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        mLayoutInflater = LayoutInflater.from(parent.getContext());
        return onCreateNormalViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindNormalViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public abstract VH onCreateNormalViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindNormalViewHolder(VH holder, int position);
}

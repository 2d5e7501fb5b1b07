/*
 * Plain RecyclerView holder that MyAdapter subclasses build and bind.
 */
package info.brilezo.tvcall;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NormalViewHolder extends RecyclerView.ViewHolder {
    public NormalViewHolder(View itemView) {
        super(itemView);
    }
}

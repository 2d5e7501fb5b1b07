/*
 * Puts one header row at position 0 in front of the data rows. getItemCount adds one to the data
 * size, and getItem returns null for the header and shifts every other position down by one.
 * onCreateViewHolder sends view type 0 to onCreateHeadHolder and every other type to
 * onCreateItemHolder.
 */
package info.brilezo.anframe.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * 需要有标题的使用此类
 */
public abstract class BrilezoRecyclerAdapterHead<H,D> extends BrilezoRecyclerAdapter<D> {
    private H headItem;/**<标题实体*/
    public BrilezoRecyclerAdapterHead(Activity activity, H headItem){
        super(activity);
        this.headItem = headItem;
    }
    public BrilezoRecyclerAdapterHead(Activity activity, List<D> dataList,H headItem){
        super(activity,dataList);
        this.headItem = headItem;
    }
    @Override
    public D getItem(int position)
    {
        // Position 0 is the header, so there is no data item for it; position 3 reads dataList
        // index 2.
        if(position==0){
            return null;
        }else{
            return dataList.get(position-1);
        }
    }
    @Override
    public int getItemCount() {
        return super.getItemCount()+1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==0){//返回头item
            return onCreateHeadHolder(parent,viewType);
        }
        else{//返回内容item
            return onCreateItemHolder(parent,viewType);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position is its own view type, so only the header has type 0 and holders are never
        // shared between positions by type; for example, position 3 has type 3 and goes to
        // onCreateItemHolder.
        return position;
    }
    public abstract RecyclerView.ViewHolder onCreateHeadHolder(ViewGroup parent, int viewType);
    public abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);
    public H getHeadItem(){ return headItem;}/**<获取内容title实体*/
    public void setHeadItem(H headItem){this.headItem = headItem;}/**<设置内容title实体*/

}

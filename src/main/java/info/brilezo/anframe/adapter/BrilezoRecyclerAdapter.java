/*
 * Base for RecyclerView adapters that keeps a private copy of its data and optional click and
 * touch listeners, which the inner holder attaches to each item view when it is built. addDataList
 * appends, setDataList replaces and clear empties the copy, each followed by a full refresh.
 * sendMessage passes a message on through the manager of the hosting BrilezoActivity, while
 * subclasses create and bind their own holders.
 */
package info.brilezo.anframe.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import info.brilezo.anframe.app.BrilezoActivity;
import info.brilezo.anframe.app.BrilezoFindViewable;
import info.brilezo.anframe.app.BrilezoInjectors;
import info.brilezo.anframe.manager.BrilezoActivityManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BrilezoRecyclerAdapter<D> extends RecyclerView.Adapter {
    protected Activity activity = null;/**<依附的Activity*/
    protected List<D> dataList = null;/**<数据列表*/
    protected LayoutInflater inflater = null;
    protected View.OnClickListener onItemClickListener = null;/**<点击监听*/
    protected View.OnTouchListener onTouchListener = null;/**<触摸监听*/
    /**
     * The list is copied as in BrilezoAdapter, so the caller's list stays separate; a null list
     * starts empty.
     */
    public BrilezoRecyclerAdapter(Activity activity, List<D> dataList) {
        this.activity = activity;
        this.dataList = new ArrayList<>();
        if(dataList!=null)
         this.dataList.addAll(dataList);
        inflater = LayoutInflater.from(activity);
    }
    /**
     * With a null list the copy starts empty.
     */
    public BrilezoRecyclerAdapter(Activity activity){this(activity,null);}
    public D getItem(int position) { return dataList.get(position); }
    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow rows rather than items.
        return position;
    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }
    public List<D> getDataList(){ return dataList; }
    /**
     * Unlike setDataList there is no null check here, and ArrayList.addAll throws a
     * NullPointerException when given null.
     */
    public void addDataList(List<D> dataList){
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }
    public void setDataList(List<D> dataList){
        this.dataList.clear();
        if(dataList!=null)
         this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }
    public void clear(){
        dataList.clear();
        notifyDataSetChanged();
    }
    /**
     * The listener is read only when a holder is constructed, so holders built before this call
     * keep the old listener or none.
     */
    public void setOnItemClickListener (View.OnClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    public void setOnTouchListener(View.OnTouchListener onTouchListener){
        this.onTouchListener = onTouchListener;
    }
    /**
     * 使用本方法需要依附的activity是MixunActivity
     */
    public void sendMessage(int what,Bundle data,String ...targetAlias){
        // A ClassCastException is thrown when the adapter was built with an Activity that is not a
        // BrilezoActivity.
        BrilezoActivity brilezoActivity = (BrilezoActivity) activity;
        BrilezoActivityManager brilezoActivityManager = brilezoActivity.getManager();
        brilezoActivityManager.sendContextMessage(what,data,targetAlias);
    }
    /**
     * 使用本方法需要依附的activity是MixunActivity
     */
    public void sendMessage(int what,String ...targetAlias){
        // As in the other overload, the adapter must have been built with a BrilezoActivity, or
        // this cast throws a ClassCastException.
        BrilezoActivity brilezoActivity = (BrilezoActivity) activity;
        BrilezoActivityManager brilezoActivityManager = brilezoActivity.getManager();
        brilezoActivityManager.sendContextMessage(what,targetAlias);
    }
    public class BrilezoRecyclerHolder extends RecyclerView.ViewHolder implements BrilezoFindViewable {
        public BrilezoRecyclerHolder(View itemView) {
            super(itemView);
            // bindView receives the holder after super has set itemView, which this holder's
            // findViewById reads from.
            BrilezoInjectors.bindView(this);
            if (onItemClickListener != null)  // 判断是否设置了监听器
                itemView.setOnClickListener(onItemClickListener);// 为ItemView设置监听器
            if(onTouchListener != null)
                itemView.setOnTouchListener(onTouchListener);
        }
        /**
         * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
         * only where the caller assigns the result.
         */
        public <V extends View> V getViewById(int id) {
            return (V) itemView.findViewById(id);
        }
        @Override
        public View findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }
}

/*
 * Adapts a CircularArray to a RecyclerView and treats a null element as a footer row that shows a
 * progress bar and status text. Subclasses create and bind the ordinary rows, and this class picks
 * each row's type by checking its element for null. Once a loading listener is set, a scroll
 * listener appends the null footer and calls the listener when the list can no longer scroll down.
 * The caller then ends that cycle with setLoadingComplete, setLoadingNoMore or setLoadingError.
 * The mIsLoading flag is shared by the scroll callback and these methods, and it stops a second
 * load from starting while one is under way.
 */
package info.brilezo.anframe.adapter;

import android.app.Activity;
import android.support.v4.util.CircularArray;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.brilezo.anframe.R;

/**
 * recyclerView 的 adapter，带类型为加载更多，点击刷新的adapter
 *
 * @param <T>
 */
public abstract class BrilezoRecyclerMoreAdapter2<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the most recently created footer row. The status methods change its views only when
     * one exists.
     */
    private BrilezoRecyclerMoreAdapter2<T>.LoadingViewHolder mLoadingViewHolder;
    private OnLoadingListener mOnLoadingListener;
    /**
     * Set only when the RecyclerView's layout manager at construction is a
     * StaggeredGridLayoutManager. onBindViewHolder then makes the footer span all columns.
     */
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private RecyclerView mRecyclerView;

    protected Activity activity = null;
    protected LayoutInflater inflater = null;
    protected View.OnClickListener onItemClickListener = null;

    private static final int TYPE_NORMAL_ITEM = 0;
    private static final int TYPE_LOADING_ITEM = 1;

    /**
     * True while a load is under way or after setLoadingNoMore. While it is true, the scroll
     * callback asks for nothing.
     */
    public boolean mIsLoading = false;
    /**
     * Makes the first onScrolled callback skip loading. RecyclerView can report a scroll after a
     * layout pass, so a list too short to scroll would otherwise start a load at once.
     */
    private boolean mFirstEnter = true;

    /**
     * Stored by reference, so the caller and this adapter share one array. A null element marks
     * the footer position.
     */
    private CircularArray<T> circularArray;

    public BrilezoRecyclerMoreAdapter2(Activity activity, RecyclerView recyclerView, CircularArray<T> circularArray) {
        this.activity = activity;
        this.circularArray = circularArray;
        mRecyclerView = recyclerView;
        inflater = LayoutInflater.from(activity);
        // The layout manager must already be attached to recyclerView here. Otherwise
        // getLayoutManager matches neither grid type and no span handling is set up.
        setSpanSizeLookup(recyclerView);
    }

    /**
     * 设置加载监听
     *
     * @param onLoadingListener 监听
     */
    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        // Each call adds one more scroll listener to the same RecyclerView. The listener field is
        // read at scroll time, so a listener set later still takes effect.
        setScrollListener(mRecyclerView);
        this.mOnLoadingListener = onLoadingListener;
    }

    /**
     * 设置加载完成
     */
    public void setLoadingComplete() {
        // This acts only when the last element is the null footer. A second call, or a call before
        // any footer was added, does nothing.
        if (circularArray.size() > 0 && null == circularArray.getLast()) {
            this.mIsLoading = false;
            circularArray.removeFromEnd(1);
            // 被移除的加载项位于原列表末尾，即移除后的size位置
            notifyItemRemoved(circularArray.size());
        }
    }

    /**
     * 设置没有更多
     */
    public void setLoadingNoMore() {
        // Left set, so that scrolling to the bottom asks for no more until setLoadingComplete.
        this.mIsLoading = true;
        // With no footer created yet, only the flag changes.
        if (mLoadingViewHolder != null) {
            mLoadingViewHolder.progressBar.setVisibility(View.GONE);
            mLoadingViewHolder.tvLoading.setText("已加载完！");
        }
    }

    /**
     * 设置加载错误
     */
    public void setLoadingError() {
        // Without a created footer this does nothing, and mIsLoading keeps its value.
        if (mLoadingViewHolder != null) {
            this.mIsLoading = false;
            mLoadingViewHolder.progressBar.setVisibility(View.GONE);
            mLoadingViewHolder.tvLoading.setText("加载失败，点击重新加载！");
            // The retry click calls loading() directly, without the scroll check. notifyLoading is
            // not needed here because the footer row is still at the end of the list.
            mLoadingViewHolder.tvLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLoadingListener != null) {
                        mIsLoading = true;
                        mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                        mLoadingViewHolder.tvLoading.setText("正在加载...");
                        mOnLoadingListener.loading();
                    }
                }
            });
        }
    }

    /**
     * recyclerView是否可以向下滑动
     *
     * @param view
     * @return
     */
    private boolean canScrollDown(RecyclerView view) {
        // Direction 1 asks whether the view can still scroll down. A false result means the bottom
        // is reached, or the content is shorter than the view.
        return ViewCompat.canScrollVertically(view, 1);
    }

    /**
     * 设置SpanSize
     *
     * @param recyclerView
     */
    private void setSpanSizeLookup(RecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Normal rows take one span and the footer takes the whole span count. In a
                    // 3-column grid the footer therefore fills a row of its own.
                    return (type == TYPE_NORMAL_ITEM) ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
        }
    }

    /**
     * 显示加载布局
     */
    private void notifyLoading() {
        // The footer is appended only when the list has items and does not already end with null.
        // On an empty list no row is added, but the caller still sets mIsLoading and calls the
        // listener.
        if (circularArray.size() != 0 && null != circularArray.getLast()) {
            circularArray.addLast(null);
            // After addLast, size() - 1 is the footer's index. With 10 items the footer lands at
            // position 10.
            notifyItemInserted(circularArray.size() - 1);
        }
    }

    /**
     * 设置滑动监听，判断是否应该加载更多
     *
     * @param recyclerView
     */
    private void setScrollListener(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }


                //显示加载更多或刷新
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A load starts only at the bottom, with no load running, and never on the
                    // first callback.
                    if (!canScrollDown(recyclerView) && !mIsLoading && !mFirstEnter) {
                        notifyLoading();
                        mIsLoading = true;
                        // The new footer row is created in a later layout pass. Here the holder
                        // may still be null or may be an earlier footer.
                        if (mLoadingViewHolder != null) {
                            mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                            mLoadingViewHolder.tvLoading.setText("正在加载...");
                        }
                        if (mOnLoadingListener != null) {
                            mOnLoadingListener.loading();
                        }
                    }
                    // Cleared after the first callback, whatever that callback did.
                    if (mFirstEnter) {
                        mFirstEnter = false;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        T t = circularArray.get(position);
        // Every non-null element is a normal row.
        return (t == null) ? TYPE_LOADING_ITEM : TYPE_NORMAL_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_NORMAL_ITEM) {
            holder = onCreateNormalViewHolder(parent);
        } else {
            // Each footer is inflated from loading_layout, and the new holder replaces
            // mLoadingViewHolder.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_layout, parent, false);
            mLoadingViewHolder = new LoadingViewHolder(view);
            holder = mLoadingViewHolder;
        }
        return holder;
    }

    /**
     * 绑定子类
     *
     * @param holder
     * @param position
     */
    public abstract void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * 创建子类
     *
     * @param parent
     * @return
     */
    public abstract RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_NORMAL_ITEM) {
            onBindNormalViewHolder(holder, position);
        } else {
            // For a staggered grid, full-span params are set on mLoadingViewHolder's root on every
            // footer bind, so the footer covers all columns.
            if (mStaggeredGridLayoutManager != null) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                mLoadingViewHolder.llyLoading.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getItemCount() {
        return circularArray.size();
    }

    /**
     * 获取Item
     *
     * @param position
     * @return
     */
    public T getItem(int position) {
        // Returns null at the footer position.
        return circularArray.get(position);
    }

    /**
     * 为adapter设置item的点击事件
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the progress bar, status text and root layout once, when the holder is built.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView tvLoading;
        public LinearLayout llyLoading;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progress_loading);
            tvLoading = view.findViewById(R.id.tv_loading);
            llyLoading = view.findViewById(R.id.lly_loading);
        }
    }

    /**
     * 自定义的Holder
     */
    public class FrameRecyclerHolder extends RecyclerView.ViewHolder {
        public FrameRecyclerHolder(View itemView) {
            super(itemView);
            // The listener is read when the holder is constructed. setOnItemClickListener must be
            // called before holders are created for them to get it.
            if (onItemClickListener != null) {
                itemView.setOnClickListener(onItemClickListener);
            }
        }

        public <V extends View> V findViewById(int viewId) {
            // Unchecked cast. A wrong V fails with ClassCastException where the result is
            // assigned.
            return (V) itemView.findViewById(viewId);
        }
    }


    /**
     * 加载更多的监听类
     */
    public interface OnLoadingListener {
        /**
         * Called from the scroll callback and from the retry click, both with mIsLoading already
         * set to true.
         */
        void loading();
    }
}

/*
 * RecyclerView adapter with a load-more footer: items live in a CircularArray, and a null entry at
 * its end stands for the loading row. After setOnLoadingListener installs a scroll listener,
 * reaching the bottom appends that null, sets mIsLoading and calls the listener. The caller then
 * adds data and calls setLoadingComplete to drop the row, or calls setLoadingNoMore or
 * setLoadingError to change its text. In grid layouts the loading row spans all columns, and in
 * staggered grids it is made full span when bound.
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

import java.util.List;

public abstract class BrilezoRecyclerMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * While this is set, reaching the bottom does not ask for more. The scroll listener and the
	 * retry click set it; setDataList, setLoadingComplete and setLoadingError clear it.
	 */
	public boolean mIsLoading = false;
	protected OnLoadingListener mOnLoadingListener;
	private final static int TYPE_NORMAL_ITEM = 0;
	private final static int TYPE_LOADING_ITEM = 1;
	/**
	 * The first onScrolled callback after the listener is added never starts a load; it only
	 * clears this flag.
	 */
	private boolean mFirstEnter = true;
	private BrilezoRecyclerMoreAdapter<T>.LoadingViewHolder mLoadingViewHolder;
	private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
	private RecyclerView mRecyclerView;
	protected Activity activity = null;
	protected LayoutInflater inflater = null;
	protected View.OnClickListener onItemClickListener = null; //点击监听
	protected CircularArray<T> circularArray;

	/**
	 * 设置更多加载监听
	 *
	 * @param onLoadingListener
	 */
	public void setOnLoadingListener(OnLoadingListener onLoadingListener)
	{
		// Each call registers one more scroll listener on the RecyclerView passed to the
		// constructor.
		setScrollListener(mRecyclerView);
		mOnLoadingListener = onLoadingListener;
	}

	/**
	 * 加载完毕后调用
	 */
	public void setLoadingComplete()
	{
		// Removes the last entry only when it is the null loading row; after removal the size
		// equals its old index, e.g. 11 entries become 10 and position 10 is reported removed.
		if(circularArray.size() > 0 && circularArray.getLast() == null)
		{
			mIsLoading = false;
			circularArray.removeFromEnd(1);
			notifyItemRemoved(circularArray.size());
		}
	}

	/**
	 * 没有多余数据
	 */
	public void setLoadingNoMore()
	{
		if(mIsLoading)
		{
			// mIsLoading stays set, so that scrolling to the bottom asks for no more until
			// setLoadingComplete or new data.
			// Only the most recently created loading holder is kept; until one exists only the
			// flag changes.
			if(mLoadingViewHolder != null)
			{
				mLoadingViewHolder.progressBar.setVisibility(View.GONE);
				mLoadingViewHolder.tvLoading.setText("已加载完！");
			}
		}
	}

	/**
	 * 加载失败调用
	 */
	public void setLoadingError()
	{
		if(mLoadingViewHolder != null)
		{
			mIsLoading = false;
			mLoadingViewHolder.progressBar.setVisibility(View.GONE);
			mLoadingViewHolder.tvLoading.setText("加载失败，点击重新加载！");
			// The retry handler shows the loading state again and calls the listener only if one
			// is set. The null row stays in place, so nothing new is inserted.
			mLoadingViewHolder.tvLoading.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(mOnLoadingListener != null)
					{
						mIsLoading = true;
						mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
						mLoadingViewHolder.tvLoading.setText("正在加载...");
						mOnLoadingListener.loading();
					}
				}
			});
		}
	}

	public interface OnLoadingListener
	{
		void loading();
	}

	//判断是否还能向下滚动
	private boolean canScrollDown(RecyclerView recyclerView)
	{
		// A direction of 1 means downward; this is false both at the bottom and when the list is
		// too short to scroll.
		return ViewCompat.canScrollVertically(recyclerView, 1);
	}

	public BrilezoRecyclerMoreAdapter(Activity activity, RecyclerView recyclerView)
	{
		this.activity = activity;
		circularArray = new CircularArray<>();
		mRecyclerView = recyclerView;
		inflater = LayoutInflater.from(activity);
		// The layout manager has to be set on the RecyclerView before the adapter is built, or
		// neither the grid nor the staggered handling applies.
		setSpanSizeLookup(recyclerView);
	}

	private void setSpanSizeLookup(RecyclerView recyclerView)
	{
		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if(layoutManager instanceof GridLayoutManager)
		{
			final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
			{
				@Override
				public int getSpanSize(int position)
				{
					int type = getItemViewType(position);
					// With 3 spans, for example, a data row takes 1 span and the loading row takes
					// all 3.
					return type == TYPE_NORMAL_ITEM ? 1 : gridLayoutManager.getSpanCount();
				}
			});
		}
		if(layoutManager instanceof StaggeredGridLayoutManager)
		{
			mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
		}
	}

	/**
	 * 仅添加值为null的Item
	 */
	private void notifyLoading()
	{
		// An empty list gets no loading row, and no second null is appended when one is already
		// last. The scroll listener still sets mIsLoading and calls the listener in both cases.
		if(circularArray.size() == 0 || circularArray.getLast() == null)
		{
			return;
		}
		circularArray.addLast(null);
		// For example, 10 items become 11, and position 10 is reported as inserted.
		notifyItemInserted(circularArray.size() - 1);
	}

	/**
	 * 设置滚动监听
	 *
	 * @param recyclerView
	 */
	private void setScrollListener(final RecyclerView recyclerView)
	{
		if(recyclerView != null)
		{
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState)
				{
					super.onScrollStateChanged(recyclerView, newState);
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					super.onScrolled(recyclerView, dx, dy);
					// A load starts only when the list cannot scroll further down, no load is
					// running, and this is not the first callback.
					if(!canScrollDown(recyclerView) && !mIsLoading && !mFirstEnter)
					{
						notifyLoading();
						mIsLoading = true;
						if(mLoadingViewHolder != null)
						{
							mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
							mLoadingViewHolder.tvLoading.setText("正在加载...");
						}
						if(mOnLoadingListener != null)
						{
							mOnLoadingListener.loading();
						}
					}
					if(mFirstEnter)
					{
						mFirstEnter = false;
					}
				}
			});
		}
	}

	//根据Item的值为null与否决定显示不同的Item View
	@Override
	public int getItemViewType(int position)
	{
		// A null entry selects the loading type, so a null data item is shown as a loading row.
		T t = circularArray.get(position);
		return t == null ? TYPE_LOADING_ITEM : TYPE_NORMAL_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if(viewType == TYPE_NORMAL_ITEM)
		{
			return onCreateNormalViewHolder(parent);
		}
		else
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
			// Only the newest loading holder is kept, and the setLoading methods update that one.
			mLoadingViewHolder = new LoadingViewHolder(view);
			return mLoadingViewHolder;
		}
	}

	public abstract RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent);

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		int type = getItemViewType(position);
		if(type == TYPE_NORMAL_ITEM)
		{
			onBindNormalViewHolder(holder, position);
		}
		else
		{
			if(mStaggeredGridLayoutManager != null)
			{
				// Only staggered grids take this branch: the loading row gets full-span layout
				// params here, because such grids have no SpanSizeLookup.
				StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setFullSpan(true);
				mLoadingViewHolder.llyLoading.setLayoutParams(layoutParams);
			}
		}
	}

	public abstract void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position);

	@Override
	public int getItemCount()
	{
		return circularArray.size();
	}
	public T getItem(int position)
	{
		return circularArray.get(position);
	}
	/**
	 * The click listener is attached when the holder is built, so setOnItemClickListener must come
	 * before holders are created.
	 */
	public class FrameRecyclerHolder extends RecyclerView.ViewHolder {// 一个内部类，用于缓存列表项的视图
		public FrameRecyclerHolder(View itemView) {
			super(itemView);
			if (onItemClickListener != null)  // 判断是否设置了监听器
				itemView.setOnClickListener(onItemClickListener);// 为ItemView设置监听器
		}
		public <V extends View> V findViewById(int id){return (V) itemView.findViewById(id);}
	}

	public void setOnItemClickListener (View.OnClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Replaces all entries, which drops any trailing loading row, and clears mIsLoading. A null
	 * list throws a NullPointerException in the loop.
	 */
	protected void setDataList(List<T> dataList)
	{
		mIsLoading = false;
		circularArray.clear();
		for(T t : dataList)
		{
			circularArray.addLast(t);
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds the progress bar, the text and the container found in loading_layout, which the
	 * setLoading methods and onBindViewHolder change.
	 */
	private class LoadingViewHolder extends RecyclerView.ViewHolder
	{
		public ProgressBar progressBar;
		public TextView tvLoading;
		public LinearLayout llyLoading;

		public LoadingViewHolder(View view)
		{
			super(view);
			progressBar = view.findViewById(R.id.progress_loading);
			tvLoading = view.findViewById(R.id.tv_loading);
			llyLoading = view.findViewById(R.id.lly_loading);
		}
	}
}

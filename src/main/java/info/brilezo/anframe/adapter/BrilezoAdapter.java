/*
 * Base for list adapters that keeps its own copy of the items: the constructor and setDatas copy
 * the given list into a private ArrayList, a null list leaves it empty, and every read goes
 * through that copy. setDatas and clear refresh the view after each change, and subclasses supply
 * getView.
 */
package info.brilezo.anframe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，数据源保存在本类的副本中
 * @param <E> 数据类型
 */
public abstract class BrilezoAdapter<E> extends BaseAdapter
{
	protected Activity activity = null;
	protected List<E> datas = null;
	protected LayoutInflater inflater = null;
	public BrilezoAdapter(Activity activity, List<E> datas)
	{
		this.activity = activity;
		this.datas = new ArrayList<>();
		if(datas!=null)
		 this.datas.addAll(datas);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public E getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so an id belongs to a row and not to a particular item.
		return position;
	}
	
	@Override
	public abstract View getView(int position, View view, ViewGroup viewGroup);
	public void setDatas(List<E> datas)
	{
		this.datas.clear();
		if(datas!=null)
		 this.datas.addAll(datas);
		notifyDataSetChanged();
	}
	/** 
	* 清除数据
	*/
	public void clear()
	{
		datas.clear();
		notifyDataSetChanged();
	}

	public List<E> getDatas() {
		return datas;
	}
}

/*
 * List adapter base like MyAdapter, except that row holders must extend MyHolder, whose
 * constructor can bind views by annotation. getView inflates the layout, creates and tags the
 * holder once per new row, and then calls setViewDisplay and setClickListener on every bind. A 400
 * ms repeat-tap guard and a MyListener callback are offered to subclasses.
 */
package com.cynemex.base;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cynemex.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/** adapter的基类 */
public abstract class MySimpleAdapter<T, V extends MyHolder> extends BaseAdapter {

	protected BaseAty mContext;
	protected LayoutInflater mInflater;

	protected List<T> data = new ArrayList<T>();

	public MySimpleAdapter(Context context) {
		// Throws ClassCastException unless the context is a BaseAty.
		mContext = (BaseAty) context;
		mInflater = LayoutInflater.from(context);
	}

	public MySimpleAdapter(Context context, List<T> list) {
		mContext = (BaseAty) context;
		mInflater = LayoutInflater.from(context);
		// The caller's items are copied in, so later changes to that list are not seen here.
		data.addAll(list);
	}

	/** 设置数据 */
	public void setData(List<T> list) {
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		V holder;
		if (convertView == null) {
			convertView = mInflater.inflate(getLayoutId(), null);
			holder = findViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// Safe to cast only because every new row stored its holder in the tag in the branch
			// above.
			holder = (V) convertView.getTag();
		}
		setViewDisplay(position, data.get(position), holder);
		// Rebound each time, because recycled rows would otherwise keep listeners built for their
		// old item.
		setClickListener(position, data.get(position), holder);
		return convertView;
	}

	/** 子类需要重写实现 */
	protected abstract V findViewHolder(View convertView);

	/** 子类需要重写实现 */
	protected abstract int getLayoutId();

	/** 设置布局的显示,如果重写视图中实现,此方法可以为空 */
	protected abstract void setViewDisplay(int position, T item, V holder);

	/** 列表中的点击事件 */
	protected abstract void setClickListener(int position, T item, V holder);

	/**
	 * The first call returns false and starts a 400 ms window in which later calls return true;
	 * the Handler needs the calling thread to have a Looper.
	 */
	protected boolean ifPressed() {
		if (!ifPressed) {
			ifPressed = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ifPressed = false;
				}
			}, 400);
			return false;
		}
		return true;
	}

	/** 点击后是否会有事件处理 */
	private boolean ifPressed;

	// ================回调监听================

	private MyListener<T> lis;

	public void setOnMyListener(MyListener<T> lis) {
		this.lis = lis;
	}

	public void selectItem(T item) {
		if (lis != null) {
			lis.onSelectItem(item);
		} else {
			// With no listener registered, the selection is only logged.
			LogUtil.e("MyAdapter --- lis为空, 无法回调！");
		}
	}

}

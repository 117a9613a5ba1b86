/*
 * Generic list adapter base that keeps its own copy of the items. Items passed to the constructor
 * or to setData are copied into data. getView inflates getLayoutId, builds a holder through
 * findViewHolder, caches it as the row's tag, then calls setViewDisplay and setClickListener for
 * every row shown, whether new or reused. ifPressed gives subclasses a 400 ms repeat-tap guard,
 * and selectItem forwards an item to the registered MyListener.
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
public abstract class MyAdapter<T, V extends MyAdapter.ViewHolder> extends
		BaseAdapter {

	protected BaseAty mContext;
	protected LayoutInflater mInflater;

	protected List<T> data = new ArrayList<T>();

	public MyAdapter(Context context) {
		// The context must be a BaseAty, or this cast throws ClassCastException.
		mContext = (BaseAty) context;
		mInflater = LayoutInflater.from(context);
	}

	public MyAdapter(Context context, List<T> list) {
		mContext = (BaseAty) context;
		mInflater = LayoutInflater.from(context);
		// The elements are copied, so later changes to the caller's list are not shown until
		// setData is called.
		data.addAll(list);
	}

	/** 设置数据 */
	public void setData(List<T> list) {
		data.clear();
		data.addAll(list);
		// Tells the attached list view to redraw with the new items.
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
		// The id is just the position, so ids do not stay with an item across setData.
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
			// This unchecked cast works only because every row was created by the branch above,
			// with its holder stored in the tag.
			holder = (V) convertView.getTag();
		}
		setViewDisplay(position, data.get(position), holder);
		// Listeners are set again on every bind, because a reused row would otherwise keep
		// listeners built for its previous item.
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
	 * Inner non-static class with no members; V must be this class or a subclass of it.
	 */
	public class ViewHolder {
	}

	/**
	 * Returns false on the first call and true for calls within 400 ms after it; taps at 0, 200
	 * and 500 ms give false, true, false. Must run on a Looper thread, since new Handler() binds
	 * to the current one.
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
			// Without a listener the item is only logged, and nothing is called back.
			LogUtil.e("MyAdapter --- lis为空, 无法回调！");
		}
	}

}

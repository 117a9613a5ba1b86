/*
 * Shows a list of strings with one row per entry, using the test_item layout. findViewHolder looks
 * up each row's alert_title TextView into a TestViewHolder. setViewDisplay then writes the string
 * for that row's position into it. Row clicks are left unhandled.
 */
package com.cynemex.base.test;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baseframe.R;
import com.cynemex.base.MyAdapter;

import java.util.List;

public class TestAdapter extends MyAdapter<String,TestAdapter.TestViewHolder> {

    public TestAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<String> datas) {
        super.setData(datas);
    }

    @Override
    protected TestViewHolder findViewHolder(View itemView) {
        TestViewHolder viewHolder = new TestViewHolder();
        viewHolder.alert_title= (TextView) itemView.findViewById(R.id.alert_title);
        return viewHolder;
    }

    @Override
    protected void setViewDisplay(int position, String item, TestViewHolder viewHolder) {
        // The text comes from the inherited data list by position, not from the item argument, so
        // data must have an entry at that position.
        viewHolder.alert_title.setText(data.get(position));
    }

    @Override
    protected void setClickListener(int position, String item, TestViewHolder viewHolder) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.test_item;
    }

    /**
     * Holds the looked-up title view so each row needs only one findViewById call.
     */
    public class TestViewHolder extends MyAdapter.ViewHolder {
        TextView alert_title;
    }
}

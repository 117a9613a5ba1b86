/*
 * Binds a list of ServerInfo items to rows that show only each item's name, using the
 * self_gv_adapter layout. setClickListener is left empty, so the rows attach no click handling of
 * their own.
 */
package com.challenge.person.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.ServerInfo;
import com.cynemex.base.MyAdapter;

import java.util.List;

public class GvAdapter extends MyAdapter<ServerInfo, GvAdapter.GvViewHolder>{


    public GvAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<ServerInfo> list) {
        super.setData(list);
    }

    @Override
    protected GvViewHolder findViewHolder(View view) {
        GvViewHolder holder=new GvViewHolder();
        holder.name=(TextView) view.findViewById(R.id.qufu_name);
        return holder;
    }

    @Override
    protected void setViewDisplay(int position, ServerInfo serverInfo, GvViewHolder gvViewHolder) {
        gvViewHolder.name.setText(serverInfo.getName());
    }

    @Override
    protected void setClickListener(int position, ServerInfo serverInfo, GvViewHolder gvViewHolder) {

    }

    @Override
    protected int getLayoutId() {
        return  R.layout.self_gv_adapter;
    }

    public class GvViewHolder extends ViewHolder
    {
        TextView name;
    }
}

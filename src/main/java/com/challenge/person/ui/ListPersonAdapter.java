/*
 * Binds one row per MatchMyInfo into the list_adapter layout: avatar, rank, nickname, bar name and
 * win points. findViewHolder looks up the row's views from the inflated layout, and setViewDisplay
 * fills them from one item. setClickListener makes a tap on the row open PersonDetailAty with that
 * item's id.
 */
package com.challenge.person.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.MatchMyInfo;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.List;

public class ListPersonAdapter extends MyAdapter<MatchMyInfo, ListPersonAdapter.ListViewHolder> {

    public ListPersonAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<MatchMyInfo> list) {
        super.setData(list);
    }

    public class ListViewHolder extends MyAdapter.ViewHolder {
        CircleImageView img;
        TextView paiming;
        TextView name;
        TextView home;
        TextView win;
        RelativeLayout lay;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_adapter;
    }

    @Override
    protected ListViewHolder findViewHolder(View inflate) {
        ListViewHolder holder = new ListViewHolder();
        holder.img = (CircleImageView) inflate.findViewById(R.id.list_img);
        holder.paiming = (TextView) inflate.findViewById(R.id.list_paiming);
        holder.name = (TextView) inflate.findViewById(R.id.list_name);
        holder.home = (TextView) inflate.findViewById(R.id.list_home);
        holder.win = (TextView) inflate.findViewById(R.id.list_win);
        holder.lay = (RelativeLayout) inflate.findViewById(R.id.rank_layout);
        return holder;
    }

    @Override
    protected void setViewDisplay(int position, MatchMyInfo item, ListViewHolder holder) {
        MyBitmapUtil.getInstance(mContext).setBitmap(
                holder.img, item.getUserPic());
        // The rank label is selected when the current rank is greater than or equal to beforeRank.
        // For example, rank 5 against beforeRank 5 or 3 selects it, and rank 2 against beforeRank
        // 4 does not. Setting the state in both branches means a holder bound earlier never
        // carries the previous item's state.
        if (item.getRank() >= item.getBeforeRank()) {
            holder.paiming.setSelected(true);
        } else {
            holder.paiming.setSelected(false);
        }
        holder.paiming.setText(item.getRank() + "");
        holder.name.setText(item.getNickName());
        holder.home.setText(item.getBarName());
        holder.win.setText(item.getWinPoints() + "胜点");
    }

    @Override
    protected void setClickListener(int position, MatchMyInfo item, ListViewHolder holder) {
        // The listener captures this row's item, so each rebind replaces it with a listener for
        // the newly bound item.
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonDetailAty.actionStart(mContext, item.getId());
            }
        });
    }
}

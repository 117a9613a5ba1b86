/*
 * Lists a team's past matches, one row per TeamMatchInfo, showing the opposing team's name and its
 * national rank. A win is marked by putting the name view into its selected state.
 */
package com.challenge.person.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.person.bean.TeamMatchInfo;
import com.cynemex.base.MyAdapter;

import java.util.List;

public class HistoryAdapter extends MyAdapter<TeamMatchInfo, HistoryAdapter.HistoryViewHolder>
{

    public HistoryAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void setData(List<TeamMatchInfo> list)
    {
        super.setData(list);
    }

    @Override
    protected HistoryViewHolder findViewHolder(View view)
    {
        HistoryViewHolder holder = new HistoryViewHolder();
        holder.name = (TextView) view.findViewById(R.id.history_name);
        holder.paiming = (TextView) view.findViewById(R.id.history_paiming);
        return holder;
    }

    @Override
    protected void setViewDisplay(int position, TeamMatchInfo teamMatchInfo, HistoryViewHolder historyViewHolder)
    {
        // Only a winFlg of 1 counts as a win. Any other value clears the selected state, which a
        // recycled row would otherwise keep.
        if (teamMatchInfo.getWinFlg()==1)
        {
            historyViewHolder.name.setSelected(true);
        }else{
            historyViewHolder.name.setSelected(false);
        }
        historyViewHolder.name.setText(teamMatchInfo.getAgainstTeamName());
        // The rank is appended to a fixed label. For example, rank 12 shows as 全国排名12.
        historyViewHolder.paiming.setText("全国排名"+teamMatchInfo.getAgainstTeamRank());
    }

    /**
     * No click handling is attached to the rows.
     */
    @Override
    protected void setClickListener(int position, TeamMatchInfo teamMatchInfo, HistoryViewHolder historyViewHolder)
    {

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.item_lishi;
    }
    public class HistoryViewHolder extends ViewHolder
    {
        TextView name, paiming;
    }
}

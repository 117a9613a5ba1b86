/*
 * Binds MatchInfo items to list rows, showing each match's start time and server name. Type 3 rows
 * show how many of five slots are still open and a single button; all other types show the bet in
 * points and a challenge button. Rows are built from the zone_challenge_adapter layout;
 * findViewHolder fills a ChallengeViewHolder that setViewDisplay and setClickListener then use.
 * Both buttons lead to btnOnclick, which opens a detail screen chosen by the match type and by
 * whether the current user or team started the match.
 */
package com.challenge.zone.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.MatchInfo;
import com.challenge.book.ui.KaiHeiBookDetailAty;
import com.challenge.book.ui.KaiHeiDetailAty;
import com.challenge.book.ui.WarBookDetailAty;
import com.challenge.book.ui.WarDetailAty;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.TimeUtil;

import java.util.List;

public class ZoneChallengeAdapter extends MyAdapter<MatchInfo, ZoneChallengeAdapter.ChallengeViewHolder> {

    public ZoneChallengeAdapter(Context context) {
        super(context);
    }

    /**
     * Only delegates to the base class and adds no behavior of its own.
     */
    @Override
    public void setData(List<MatchInfo> data) {
        super.setData(data);
    }

    @Override
    protected ChallengeViewHolder findViewHolder(View convertView) {
        // findViewById returns null for any id missing from the row layout, so all five ids must
        // exist there.
        ChallengeViewHolder holder = new ChallengeViewHolder();
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.betValue = (TextView) convertView.findViewById(R.id.betValue);
        holder.challengeBtn = (TextView) convertView.findViewById(R.id.challengeBtn);
        holder.kaiheiBtn = (TextView) convertView.findViewById(R.id.kaiheiBtn);
        return holder;
    }

    @Override
    protected void setViewDisplay(final int position, final MatchInfo item, ChallengeViewHolder holder) {
        holder.time.setText(TimeUtil.getStrTime5(item.getStartTime()));
        // The name gets the open-slot count 5 - joinNum unless the match is full; for example,
        // joinNum 3 appends 2.
        if (item.getType() == 3) { // 开黑
            if(item.getJoinNum() == 5){
                holder.name.setText(item.getServerName());
            }else {
                holder.name.setText(item.getServerName() + " 开黑缺" + (5 - item.getJoinNum()) + "位");
            }
            // Each branch sets all three visibilities, so a row never keeps the button or bet
            // state left by an earlier item.
            holder.betValue.setVisibility(View.GONE);
            holder.challengeBtn.setVisibility(View.GONE);
            holder.kaiheiBtn.setVisibility(View.VISIBLE);
        } else {
            holder.name.setText(item.getServerName());
            holder.betValue.setText(item.getBet() + "积分");
            holder.betValue.setVisibility(View.VISIBLE);
            holder.challengeBtn.setVisibility(View.VISIBLE);
            holder.kaiheiBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setClickListener(final int position,final MatchInfo item, ChallengeViewHolder holder) {
        // Both buttons share one handler; setViewDisplay leaves only one of them visible per row.
        holder.challengeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnOnclick(item);
            }
        });
        holder.kaiheiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnOnclick(item);
            }
        });
    }

    /**
     * The match owner opens the Detail screen and anyone else opens the BookDetail screen. Types 1
     * and 3 compare the starter's id with the stored user id, while type 2 compares the starting
     * team's id with the stored team id. Any other type does nothing.
     */
    private void btnOnclick(MatchInfo item){
        switch (item.getType()) {
            case 1:
                if (item.getStarter().getId().equals(SPUtil.getInstance().getUserId())) {
                    WarDetailAty.actionStart(mContext,item.getId());
                } else {
                    WarBookDetailAty.actionStart(mContext,item.getId());
                }
                break;
            case 2:
                if (item.getStarterTeam().getId().equals(SPUtil.getInstance().getTeamId())) {
                    WarDetailAty.actionStart(mContext,item.getId());
                } else {
                    WarBookDetailAty.actionStart(mContext,item.getId());
                }
                break;
            case 3:
                if (item.getStarter().getId().equals(SPUtil.getInstance().getUserId())) {
                    KaiHeiDetailAty.actionStart(mContext, item.getId());
                } else {
                    KaiHeiBookDetailAty.actionStart(mContext,item.getId());
                }
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zone_challenge_adapter;
    }

    /**
     * The fields are package-private and are filled only by findViewHolder.
     */
    public class ChallengeViewHolder extends MyAdapter.ViewHolder {
        TextView time;
        TextView name;
        TextView betValue;
        TextView challengeBtn;
        TextView kaiheiBtn;
    }
}

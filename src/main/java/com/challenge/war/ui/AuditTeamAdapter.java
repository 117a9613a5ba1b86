/*
 * Binds each team application record into a row showing the applicant's picture, name and rank,
 * with agree and refuse buttons. findViewHolder looks the row's views up once into an
 * AuditViewHolder, setViewDisplay fills them from a TeamAppealInfo, and setClickListener routes
 * the taps. Agree and refuse go to the hosting ChatActivity2 with the applicant id, and the
 * picture opens that applicant's profile. The constructor's context is cast to ChatActivity2 on
 * every button tap, so only that activity can host this adapter.
 */
package com.challenge.war.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.person.ui.PersonDetailAty;
import com.challenge.war.bean.TeamAppealInfo;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.List;

public class AuditTeamAdapter extends MyAdapter<TeamAppealInfo, AuditTeamAdapter.AuditViewHolder>{


    public AuditTeamAdapter(Context context) {
        super(context);
    }

    public void setData(List<TeamAppealInfo> datas){
        super.setData(datas);
    }

    @Override
    protected AuditViewHolder findViewHolder(View view) {
        AuditViewHolder holder = new AuditViewHolder();
        holder.userImg = (CircleImageView) view.findViewById(R.id.userImg);
        holder.userName = (TextView) view.findViewById(R.id.userName);
        holder.userRank = (TextView) view.findViewById(R.id.userRank);
        holder.agreeBtn = (TextView) view.findViewById(R.id.agreeBtn);
        holder.cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        holder.auditHint = (TextView) view.findViewById(R.id.auditHint);
        return holder;
    }

    @Override
    protected void setViewDisplay(int position, final TeamAppealInfo item, AuditViewHolder holder) {

        MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, item.getApplyerPic());
        holder.userName.setText(item.getApplyerName());
        // Concatenating with an empty string turns the rank into a CharSequence. A numeric rank is
        // then shown as text instead of reaching TextView.setText(int), which treats its argument
        // as a string resource id.
        holder.userRank.setText("" + item.getApplyerRank());
        holder.auditHint.setText(mContext.getResources().getString(R.string.audit_into_team_lavel));
        holder.agreeBtn.setBackgroundResource(R.drawable.green_border_bg);
        holder.cancelBtn.setText(mContext.getResources().getString(R.string.no_agree_lavel));
    }

    @Override
    protected void setClickListener(int position, final TeamAppealInfo item, AuditViewHolder holder) {
        holder.agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChatActivity2) mContext).agreeTeam(item.getApplyerId());
            }
        });

        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChatActivity2) mContext).refuseTeam(item.getApplyerId());
            }
        });

        holder.userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonDetailAty.actionStart(mContext, item.getApplyerId());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audit_adapter;
    }

    /**
     * Caches the six row views so each bind needs no further findViewById lookups.
     */
    public class AuditViewHolder extends ViewHolder{
        CircleImageView userImg;
        TextView userName;
        TextView userRank;
        TextView agreeBtn;
        TextView cancelBtn;
        TextView auditHint;
    }
}

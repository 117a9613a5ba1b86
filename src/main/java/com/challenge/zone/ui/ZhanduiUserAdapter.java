/*
 * Same ranked avatar row as PlayerUserAdapter but for teams (MatchTeamInfo): a team picture, an
 * optional text line, and medal backgrounds for the first three positions. Tapping any team opens
 * ZhanDuiAty for that team id with the stored user id and false. Unlike the player adapter, it
 * does not check whether the viewer owns the entry.
 */
package com.challenge.zone.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.MatchTeamInfo;
import com.challenge.person.ui.ZhanDuiAty;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.List;

public class ZhanduiUserAdapter extends MyAdapter<MatchTeamInfo, ZhanduiUserAdapter.UserViewHolder> {

    public ZhanduiUserAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Defaults to true, which shows userContent; false hides it with GONE. The change applies to
     * rows bound after it is made.
     */
    private boolean isNoUserName = true;

    public boolean isNoUserName() {
        return isNoUserName;
    }

    public void setNoUserName(boolean isNoUserName) {
        this.isNoUserName = isNoUserName;
    }

    @Override
    public void setData(List<MatchTeamInfo> list) {
        super.setData(list);
    }

    @Override
    protected UserViewHolder findViewHolder(View view) {
        UserViewHolder viewHolder = new UserViewHolder();
        viewHolder.userImg = (CircleImageView) view.findViewById(R.id.userImg);
        viewHolder.userContent = (TextView) view.findViewById(R.id.userContent);
        viewHolder.rankBg = view.findViewById(R.id.rankBg);
        viewHolder.userLayout=view.findViewById(R.id.userLayout);
        return viewHolder;
    }

    @Override
    protected void setViewDisplay(int position, MatchTeamInfo item, UserViewHolder viewHolder) {
        // Unlike PlayerUserAdapter, no error image is set here before loading the team picture.
        MyBitmapUtil.getInstance(mContext).setBitmap(viewHolder.userImg, item.getTeamPic());
        if (isNoUserName) {
            viewHolder.userContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.userContent.setVisibility(View.GONE);
        }
        // Positions 0, 1 and 2 get yellow, silver and copper; later positions get transparent,
        // which also clears backgrounds left on recycled views.
        switch (position) {
            case 0:
                viewHolder.rankBg.setBackgroundResource(R.drawable.yellow);
                break;
            case 1:
                viewHolder.rankBg.setBackgroundResource(R.drawable.silver);
                break;
            case 2:
                viewHolder.rankBg.setBackgroundResource(R.drawable.copper);
                break;
            default:
                viewHolder.rankBg.setBackgroundResource(R.color.transparent);
                break;
        }
    }

    @Override
    protected void setClickListener(int position,final MatchTeamInfo item, UserViewHolder viewHolder) {
        viewHolder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every team opens the same screen; the viewer's stored user id is passed
                // alongside the team id.
                ZhanDuiAty.actionStart(mContext, item.getId(), SPUtil.getInstance().getUserId(),false);
            }
        });
    }

    public class UserViewHolder extends MyAdapter.ViewHolder {
        CircleImageView userImg;
        TextView userContent;
        View rankBg;
        View userLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zone_user_adapter;
    }
}

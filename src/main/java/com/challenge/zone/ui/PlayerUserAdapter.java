/*
 * Shows a ranked row of block players as round avatars. The first three positions get yellow,
 * silver and copper backgrounds, and the rest get a transparent one. Tapping an avatar opens the
 * viewer's own data screen when the player id matches the stored user id, and that player's detail
 * screen otherwise. The isNoUserName flag shows or hides the text line under every avatar.
 */
package com.challenge.zone.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.person.ui.PersonDataAty;
import com.challenge.person.ui.PersonDetailAty;
import com.challenge.zone.bean.BlockPlayer;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.List;

public class PlayerUserAdapter extends MyAdapter<BlockPlayer, PlayerUserAdapter.PlayerUserViewHolder> {

    public PlayerUserAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Defaults to true, which shows userContent; false hides it with GONE so it takes no space.
     * The change applies to rows bound after it is made.
     */
    private boolean isNoUserName = true;

    public boolean isNoUserName() {
        return isNoUserName;
    }

    public void setNoUserName(boolean isNoUserName) {
        this.isNoUserName = isNoUserName;
    }

    @Override
    public void setData(List<BlockPlayer> list) {
        super.setData(list);
    }

    @Override
    protected PlayerUserViewHolder findViewHolder(View view) {
        PlayerUserViewHolder viewHolder = new PlayerUserViewHolder();
        viewHolder.userImg = (CircleImageView) view.findViewById(R.id.userImg);
        viewHolder.userContent = (TextView) view.findViewById(R.id.userContent);
        viewHolder.rankBg = view.findViewById(R.id.rankBg);
        viewHolder.userLayout = view.findViewById(R.id.userLayout);
        return viewHolder;
    }

    @Override
    protected void setViewDisplay(int position, BlockPlayer item, PlayerUserViewHolder viewHolder) {
        // The error image is set on MyBitmapUtil before each load, so an avatar that fails to load
        // falls back to the mystery_people drawable.
        MyBitmapUtil.getInstance(mContext).setErrorImgId(R.drawable.mystery_people);
        MyBitmapUtil.getInstance(mContext).setBitmap(viewHolder.userImg, item.getUserPic());
        if (isNoUserName) {
            viewHolder.userContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.userContent.setVisibility(View.GONE);
        }
        // Rank colour comes from list position, so the list is expected in rank order; for
        // example, index 2 gets copper and index 3 onward gets none.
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
                // The default case also clears any medal background left on a recycled view.
                viewHolder.rankBg.setBackgroundResource(R.color.transparent);
                break;
        }
    }

    @Override
    protected void setClickListener(int position, final BlockPlayer item, PlayerUserViewHolder viewHolder) {
        viewHolder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the viewer's own entry, the stored user id is passed; it equals the item's
                // id at this point.
                if(item.getId().equals(SPUtil.getInstance().getUserId())){
                    PersonDataAty.actionStart(mContext, SPUtil.getInstance().getUserId());
                }else{
                    PersonDetailAty.actionStart(mContext, item.getId());
                }
            }
        });
    }

    public class PlayerUserViewHolder extends MyAdapter.ViewHolder {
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

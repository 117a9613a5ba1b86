/*
 * Grid adapter that draws MatchCheckInfo entries as an avatar with a caption; both match screens
 * use it. The MyAdapter base calls getLayoutId, findViewHolder, setViewDisplay and
 * setClickListener for each cell. Entries without an applyer id are drawn as empty "waiting to
 * join" slots. The isNoUserName flag hides every caption.
 */
package com.challenge.book.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.MatchCheckInfo;
import com.challenge.person.ui.PersonDataAty;
import com.challenge.person.ui.PersonDetailAty;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.List;

public class KaiheiUserAdapter extends MyAdapter<MatchCheckInfo, KaiheiUserAdapter.UserViewHolder> {
    /**
     * Defaults to false; KaiHeiDetailAty sets it to false explicitly after loading data.
     */
    private boolean isNoUserName;

    public boolean isNoUserName() {
        return isNoUserName;
    }

    public void setNoUserName(boolean noUserName) {
        isNoUserName = noUserName;
    }

    public KaiheiUserAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<MatchCheckInfo> datas) {
        super.setData(datas);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.user_adapter;
    }

    public class UserViewHolder extends ViewHolder {
        CircleImageView userImg;
        TextView userContent;
        View userLayout;
    }

    @Override
    protected UserViewHolder findViewHolder(View view) {
        UserViewHolder viewHolder = new UserViewHolder();
        viewHolder.userImg = view.findViewById(R.id.userImg);
        viewHolder.userContent = view.findViewById(R.id.userContent);
        viewHolder.userLayout = view.findViewById(R.id.userLayout);
        return viewHolder;
    }

    @Override
    protected void setViewDisplay(int position, MatchCheckInfo item, UserViewHolder holder) {
        // A blank applyer id marks a padding slot: it sets the people drawable as the error image
        // and passes an empty URL, so the loader shows that drawable.
        if (TextUtils.isEmpty(item.getApplyerId())) {//加入待定:
            MyBitmapUtil.getInstance(mContext).setErrorImgId(R.drawable.people);
            MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, "");
            holder.userContent.setText("等待加入");
        } else {
            MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, item.getApplyerPic());
            // Real users show their rank as the caption.
            holder.userContent.setText("排名" + item.getApplyerRank() + "名");
        }
        // Visibility is set in both branches, so each bind applies the current flag whatever state
        // the view had before.
        if (isNoUserName) {
            holder.userContent.setVisibility(View.GONE);
        } else {
            holder.userContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setClickListener(int position, MatchCheckInfo item, UserViewHolder holder) {
        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder cells do nothing on tap. The signed-in user's own cell opens
                // PersonDataAty; anyone else's opens PersonDetailAty.
                if (!TextUtils.isEmpty(item.getApplyerId())) {
                    if (item.getApplyerId().equals(SPUtil.getInstance().getUserId())) {
                        PersonDataAty.actionStart(mContext, SPUtil.getInstance().getUserId());
                    } else {
                        PersonDetailAty.actionStart(mContext, item.getApplyerId());
                    }
                }
            }
        });

    }
}

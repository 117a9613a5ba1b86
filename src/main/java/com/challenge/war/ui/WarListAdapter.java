/*
 * Renders match rows of three types, chosen by MatchInfo.getType(): 1 for a single player, 2 for a
 * team and 3 for a kaihei group. setViewDisplay first sets the status label through setStatusView.
 * It then picks, per type, which opponent, picture, rank and button text to show, and finally
 * fills bet, start time and location. setClickListener opens the kaihei or war detail screen on a
 * row tap. The contact button works out the other party by the same starter-or-challenger rule
 * before opening ChatActivity2. Rows whose type is outside 1 to 3 get no type-specific views set.
 */
package com.challenge.war.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.MatchInfo;
import com.challenge.book.ui.KaiHeiDetailAty;
import com.challenge.book.ui.WarDetailAty;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.utils.SetActionTagUtils;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.request.StatusServer;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.StringUtil;
import com.cynemex.base.utils.TimeUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.List;

public class WarListAdapter extends MyAdapter<MatchInfo, WarListAdapter.WarListViewHolder>{


    public WarListAdapter(Context context) {
        super(context);
    }

    public void setData(List<MatchInfo> datas){
        super.setData(datas);
    }

    @Override
    protected WarListViewHolder findViewHolder(View view) {
        WarListViewHolder warListViewHolder = new WarListViewHolder();
        warListViewHolder.warListLay = (LinearLayout) view.findViewById(R.id.warListLay);
        warListViewHolder.warName = (TextView) view.findViewById(R.id.warName);
        warListViewHolder.warStatus = (TextView) view.findViewById(R.id.warStatus);
        warListViewHolder.userImg = (CircleImageView) view.findViewById(R.id.userImg);
        warListViewHolder.betValue = (TextView) view.findViewById(R.id.betValue);
        warListViewHolder.userName = (TextView) view.findViewById(R.id.userName);
        warListViewHolder.userRank = (TextView) view.findViewById(R.id.userRank);
        warListViewHolder.contactBtn = (TextView) view.findViewById(R.id.contactBtn);
        warListViewHolder.startTime = (TextView) view.findViewById(R.id.startTime);
        warListViewHolder.addressValue = (TextView) view.findViewById(R.id.addressValue);
        warListViewHolder.distance = (TextView) view.findViewById(R.id.distance);
        return warListViewHolder;
    }

    @Override
    protected void setViewDisplay(int position, final MatchInfo item, WarListViewHolder holder) {
        setStatusView(position, item, holder);
        // The status string is parsed on every bind, so a non-numeric status throws
        // NumberFormatException here.
        int status = Integer.parseInt(item.getStatus());
        switch (item.getType()) {
            // 单人
            case 1:
                holder.warName.setText(R.string.solo_level);
                holder.warName.setBackgroundResource(R.drawable.solo_adapter_bg);
                // The error image is stored as state on the object returned by getInstance and
                // read by the later setBitmap call, so each branch sets it again before loading a
                // picture.
                MyBitmapUtil.getInstance(mContext).setErrorImgId(R.drawable.mystery_people);
                // In statuses 1, 8 and 22 no opponent is revealed: the row shows the placeholder
                // name and picture and hides both the rank and the contact button.
                if(status==1||status==8||status==22){
                    holder.userName.setText("神秘人物");
                    holder.userRank.setVisibility(View.GONE);
                    MyBitmapUtil.getInstance(mContext).setErrorImgId(R.drawable.mystery_people);
                    MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, "");
                    holder.contactBtn.setVisibility(View.GONE);
                }else{
                    // With a challenger present, the row shows whoever the viewer is not. A viewer
                    // whose user id equals the starter's id sees the challenger, and everyone else
                    // sees the starter; so a viewer who is the challenger sees the starter's name,
                    // rank and picture.
                    if(item.getChallenger()!=null){
                        if(SPUtil.getInstance().getUserId().equals(item.getStarter().getId())){
                            holder.userName.setText(item.getChallenger().getNickName());
                            holder.userRank.setVisibility(View.VISIBLE);
                            holder.userRank.setText("排名" + item.getChallenger().getRank() + "名");
                            MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, item.getChallenger().getUserPic());
                        }else{
                            holder.userName.setText(item.getStarter().getNickName());
                            holder.userRank.setVisibility(View.VISIBLE);
                            holder.userRank.setText("排名" + item.getStarter().getRank() + "名");
                            MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, item.getStarter().getUserPic());
                        }
                    }else {
                        holder.userName.setText("神秘人物");
                        holder.userRank.setVisibility(View.GONE);
                        MyBitmapUtil.getInstance(mContext).setErrorImgId(R.drawable.mystery_people);
                        MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, "");
                    }
                    holder.contactBtn.setVisibility(View.VISIBLE);
                }
                holder.betValue.setVisibility(View.VISIBLE);
                holder.contactBtn.setText(R.string.contact_opponent_level);
                break;
            // 战队
            case 2:
                holder.warName.setText(R.string.zhandui_level);
                holder.warName.setBackgroundResource(R.drawable.solo_adapter_bg);
                // This team placeholder remains the error image only for real team pictures; the
                // placeholder branches below replace it with the single-person image.
                MyBitmapUtil.getInstance(mContext).setErrorImgId(R.drawable.shenmizhandui);
                // Status 9 joins 1, 8 and 22 as a hidden-opponent status, for team matches only.
                if(status==1||status==8||status==9||status==22){
                    holder.userName.setText("神秘人物");
                    holder.userRank.setVisibility(View.GONE);
                    MyBitmapUtil.getInstance(mContext).setErrorImgId(R.drawable.mystery_people);
                    MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, "");
                    holder.contactBtn.setVisibility(View.GONE);
                }else{
                    if(item.getChallengerTeam()!=null){
                        // Same perspective rule as single matches, but it compares the stored team
                        // id with the starter team's id and shows team name and picture.
                        if(SPUtil.getInstance().getTeamId().equals(item.getStarterTeam().getId())){
                            holder.userName.setText(item.getChallengerTeam().getName());
                            holder.userRank.setVisibility(View.VISIBLE);
                            holder.userRank.setText("排名" + item.getChallengerTeam().getRank() + "名");
                            MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, item.getChallengerTeam().getTeamPic());
                        }else{
                            holder.userName.setText(item.getStarterTeam().getName());
                            holder.userRank.setVisibility(View.VISIBLE);
                            holder.userRank.setText("排名" + item.getStarterTeam().getRank() + "名");
                            MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, item.getStarterTeam().getTeamPic());
                        }
                    }else{
                        holder.userName.setText("神秘人物");
                        holder.userRank.setVisibility(View.GONE);
                        MyBitmapUtil.getInstance(mContext).setErrorImgId(R.drawable.mystery_people);
                        MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, "");
                    }
                    holder.contactBtn.setVisibility(View.VISIBLE);
                }
                holder.betValue.setVisibility(View.VISIBLE);
                holder.contactBtn.setText(R.string.contact_opponent_level);
                break;
            // 开黑
            case 3:
                holder.warName.setText(R.string.kaihei_level);
                holder.warName.setBackgroundResource(R.drawable.kaihei_adapter_bg);
                // The count adds one to the number of check entries; for example, three entries
                // show "已有4/5人加入". A null list would throw here.
                holder.userName.setText("已有" + (item.getJsonMatchCheckList().size() + 1) + "/5人加入");
                holder.userRank.setVisibility(View.GONE);
                MyBitmapUtil.getInstance(mContext).setErrorImgId(R.drawable.people);
                MyBitmapUtil.getInstance(mContext).setBitmap(holder.userImg, "");
                holder.betValue.setVisibility(View.GONE);
                holder.contactBtn.setText(R.string.contact_kaihei_level);
                holder.contactBtn.setVisibility(View.VISIBLE);
                break;
        }
        // The bet text is written for every type, but only types 1 and 2 make it visible.
        holder.betValue.setText(item.getBet() + "");
        holder.startTime.setText(TimeUtil.getDateDetail(TimeUtil.getStrTime7(item.getStartTime())));
        // An online match ("1") shows the online label with no distance. Otherwise the block name
        // is shown, and the distance appears only when it is non-zero, formatted by
        // StringUtil.toDistance.
        if(item.getOnline().equals("1")){
            holder.addressValue.setText(R.string.online_war_level2);
            holder.distance.setVisibility(View.GONE);
        }else{
            holder.addressValue.setText(item.getBlockName());
            if(item.getDistance()==0){
                holder.distance.setVisibility(View.GONE);
            }else{
                holder.distance.setVisibility(View.VISIBLE);
                holder.distance.setText(StringUtil.toDistance(item.getDistance()));
            }
        }
    }

    /**
     * Sets the status label and returns the action tag it came from. Types 1 and 2 share
     * getWarListActionTag and the war text table, while type 3 uses getKaiHeiTag and the kaihei
     * text table.
     */
    private int setStatusView(int position, final MatchInfo item, WarListViewHolder holder) {
        int actionTag = 0;
        switch (item.getType()) {
            // 单人
            case 1:
                actionTag = SetActionTagUtils.getInstance().getWarListActionTag(item);
                holder.warStatus.setText(StatusServer.getWarListText(actionTag));
                break;
            // 战队
            case 2:
                actionTag = SetActionTagUtils.getInstance().getWarListActionTag(item);
                holder.warStatus.setText(StatusServer.getWarListText(actionTag));
                break;
            // 开黑
            case 3:
                actionTag = SetActionTagUtils.getInstance().getKaiHeiTag(item);
                // Status "5" bypasses the tag lookup and shows the fixed label "成功开黑".
                if(item.getStatus().equals("5")){
                    holder.warStatus.setText("成功开黑");
                }else{
                    holder.warStatus.setText(StatusServer.getKaiHeiStatusText(actionTag));
                }
                break;
        }
        return actionTag;
    }

    @Override
    protected void setClickListener(int position, final MatchInfo item, WarListViewHolder holder) {
        holder.warListLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kaihei rows open KaiHeiDetailAty and every other type opens WarDetailAty, both
                // with the match id.
                if (item.getType() == 3) {
                    KaiHeiDetailAty.actionStart(mContext, item.getId());
                } else {
                    WarDetailAty.actionStart(mContext, item.getId());
                }
            }
        });

        holder.contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nickname and picture start as empty strings because the kaihei branch passes
                // them without assigning them. The huanxin id and user id are assigned on every
                // path that reads them, so they need no initial value.
                String otherPeople_huanxinId, otherPeople_nickName = "", otherPeople_headPic = "", otherPeople_userId;
                switch (item.getType()) {
                    // 单人
                    case 1:
                        if (SPUtil.getInstance().getUserId().equals(item.getStarter().getId())) {
                            // A starter with no challenger yet has nobody to contact, so break
                            // leaves the switch without starting a chat.
                            if (item.getChallenger() == null) {
                                break;
                            }
                            otherPeople_huanxinId = item.getChallenger().getHuanxinId();
                            otherPeople_nickName = item.getChallenger().getNickName();
                            otherPeople_headPic = item.getChallenger().getUserPic();
                            otherPeople_userId = item.getChallenger().getId();
                        } else {
                            otherPeople_huanxinId = item.getStarter().getHuanxinId();
                            otherPeople_nickName = item.getStarter().getNickName();
                            otherPeople_headPic = item.getStarter().getUserPic();
                            otherPeople_userId= item.getStarter().getId();
                        }
                        // Passes 1 with the other person's huanxin id, plus their picture, name
                        // and user id and the match type.
                        ChatActivity2.actionStart(mContext, 1, "", otherPeople_huanxinId,
                                item.getType(), otherPeople_headPic, otherPeople_nickName, "", "", "", otherPeople_userId);
                        break;
                    // 战队
                    case 2:
                        // The viewer's side is decided by team id, but the chat target is still
                        // the challenger or starter person, not the team record.
                        if (SPUtil.getInstance().getTeamId().equals(item.getStarterTeam().getId())) {
                            // Checks the single challenger, not the challenger team, before
                            // reading its fields.
                            if (item.getChallenger() == null) {
                                break;
                            }
                            otherPeople_huanxinId = item.getChallenger().getHuanxinId();
                            otherPeople_nickName = item.getChallenger().getNickName();
                            otherPeople_headPic = item.getChallenger().getUserPic();
                            otherPeople_userId = item.getChallenger().getId();
                        } else {
                            otherPeople_huanxinId= item.getStarter().getHuanxinId();
                            otherPeople_nickName = item.getStarter().getNickName();
                            otherPeople_headPic = item.getStarter().getUserPic();
                            otherPeople_userId = item.getStarter().getId();
                        }
                        ChatActivity2.actionStart(mContext, 1, "", otherPeople_huanxinId,
                                item.getType(), otherPeople_headPic, otherPeople_nickName, "", "", "", otherPeople_userId);
                        break;
                    // 开黑
                    case 3:
                        // Kaihei contact passes 2 with item.getGroups() and the match id instead
                        // of a person, with empty name and picture.
                        ChatActivity2.actionStart(mContext, 2, item.getGroups(), "", item.getType(),
                                otherPeople_headPic, otherPeople_nickName, item.getId(), "", "", "");
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.war_list_adapter;
    }

    /**
     * Holds the eleven row views looked up once in findViewHolder.
     */
    public class WarListViewHolder extends ViewHolder{
        LinearLayout warListLay;
        TextView warName;
        TextView warStatus;
        CircleImageView userImg;
        TextView betValue;
        TextView userName;
        TextView userRank;
        TextView contactBtn;
        TextView startTime;
        TextView addressValue;
        TextView distance;
    }
}

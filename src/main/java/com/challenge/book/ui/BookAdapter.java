/*
 * List adapter that draws each MatchInfo row in one of three styles chosen by getType, 1, 2 or 3,
 * while any other value gets only the shared fields. findViewHolder binds the book_adapter row
 * views into a BookViewHolder and gives the player grid its own KaiheiUserAdapter. setViewDisplay
 * fills the holder from the item. setClickListener routes a tap on the row to one of four detail
 * activities, choosing by type, by whether a login token is stored, and by whether the stored user
 * or team started the match.
 */
package com.challenge.book.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.MatchCheckInfo;
import com.challenge.book.bean.MatchInfo;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.StringUtil;
import com.cynemex.base.utils.TimeUtil;
import com.cynemex.base.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends MyAdapter<MatchInfo, BookAdapter.BookViewHolder> {
    /**
     * Fragment reference exposed only through its getter and setter; no method in this class reads
     * it.
     */
    private BookFrg bookFrg;

    public BookFrg getBookFrg() {
        return bookFrg;
    }

    public void setBookFrg(BookFrg bookFrg) {
        this.bookFrg = bookFrg;
    }

    public BookAdapter(Context context) {
        super(context);
    }

    /**
     * Adds nothing over MyAdapter.setData; the list is passed straight through.
     */
    @Override
    public void setData(List<MatchInfo> list) {
        super.setData(list);
    }

    /**
     * Looks up every row view by id and wires the player grid once, so setViewDisplay only has to
     * swap the grid's data.
     */
    @Override
    protected BookViewHolder findViewHolder(View view) {
        BookViewHolder holder = new BookViewHolder();
        holder.bookLayout = (LinearLayout) view.findViewById(R.id.bookLayout);
        holder.warName = (TextView) view.findViewById(R.id.warName);
        holder.willPkBtn = (ImageView) view.findViewById(R.id.willPkBtn);
        holder.willAddBtn = (ImageView) view.findViewById(R.id.willAddBtn);
        holder.price = (TextView) view.findViewById(R.id.price);

        holder.userNumber = (TextView) view.findViewById(R.id.userNumber);
        holder.userLayout = (LinearLayout) view.findViewById(R.id.userLayout);
        holder.userList = (MyGridView) view.findViewById(R.id.userList);
        // Each holder gets its own grid adapter; one shared adapter would leave every row's grid
        // showing whichever list was set last.
        holder.userAdapter = new KaiheiUserAdapter(mContext);
        holder.userList.setAdapter(holder.userAdapter);

        holder.kaiheiStatus = (TextView) view.findViewById(R.id.kaiheiStatus);
        holder.userName = (TextView) view.findViewById(R.id.userName);
        holder.userRank = (TextView) view.findViewById(R.id.userRank);
        holder.serverName = (TextView) view.findViewById(R.id.serverName);
        holder.startTime = (TextView) view.findViewById(R.id.startTime);
        holder.warAddress = (TextView) view.findViewById(R.id.warAddress);
        holder.warMsg = (TextView) view.findViewById(R.id.warMsg);
        holder.msgLayout = (LinearLayout) view.findViewById(R.id.msgLayout);

        return holder;
    }

    /**
     * Works in two stages. The type switch sets the title, buttons, price visibility and player
     * area. The shared tail then sets the server, start time, address, message and price text for
     * every type, unknown types included.
     */
    @Override
    protected void setViewDisplay(int position, final MatchInfo item, BookViewHolder holder) {
        // 1单挑,2战队,3开黑
        switch (item.getType()) {
            case 1:
                holder.warName.setText(R.string.solo_level);
                holder.warName.setTextColor(mContext.getResources().getColor(R.color.text_red));
                holder.warName.setVisibility(View.VISIBLE);
                holder.willPkBtn.setVisibility(View.VISIBLE);
                holder.willAddBtn.setVisibility(View.GONE);
                holder.price.setVisibility(View.VISIBLE);
                holder.userLayout.setVisibility(View.GONE);

                holder.kaiheiStatus.setVisibility(View.GONE);
                holder.userName.setText(item.getStarter().getNickName());
                // The rank is built inline, so rank 5 becomes the text 排名5名.
                holder.userRank.setText("排名" + item.getStarter().getRank() + "名");
                break;
            case 2:
                holder.warName.setText(R.string.zhandui_level);
                holder.warName.setTextColor(mContext.getResources().getColor(R.color.text_red));
                holder.warName.setVisibility(View.VISIBLE);
                holder.willPkBtn.setVisibility(View.VISIBLE);
                holder.willAddBtn.setVisibility(View.GONE);
                holder.price.setVisibility(View.VISIBLE);
                holder.userLayout.setVisibility(View.GONE);

                holder.kaiheiStatus.setVisibility(View.GONE);
                // Without a starter team, userName and userRank keep whatever text the reused row
                // held before.
                if (item.getStarterTeam() != null) {
                    holder.userName.setText(item.getStarterTeam().getName());
                    holder.userRank.setText("排名" + item.getStarterTeam().getRank() + "名");
                }
                break;
            case 3:
                holder.warName.setText(R.string.kaihei_level);
                holder.warName.setTextColor(mContext.getResources().getColor(R.color.base_blue));
                holder.willPkBtn.setVisibility(View.GONE);
                holder.willAddBtn.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.GONE);
                holder.userLayout.setVisibility(View.VISIBLE);
                // The check list and its size are kept on the holder, and that size drives both
                // the padding loop and the joined-count text.
                holder.userInfos = item.getJsonMatchCheckList();
                holder.userSize = item.getJsonMatchCheckList().size();
                Log.i("ss", "userSize=" + item.getJsonMatchCheckList().size());


                List<MatchCheckInfo> list = new ArrayList<>();
                // The grid always receives at least four entries. With 1 joined player it gets
                // that player plus 3 empty MatchCheckInfo placeholders. With 0 it gets four
                // placeholders. With 4 or more it gets the real list as is, unpadded.
                if (holder.userInfos.size() < 4) {
                    // 需要4个数据赋值，其中如果小于4就需要用实体空个几个，其余的补全
                    if (holder.userInfos.size() != 0) {
                        list.addAll(item.getJsonMatchCheckList());
                    }
                    // userSize equals userInfos.size() here and is below 4, so the loop adds
                    // between 1 and 4 placeholders.
                    for (int i = 0; i < (4 - holder.userSize); i++) {
                        MatchCheckInfo matchCheckInfo = new MatchCheckInfo();
                        list.add(matchCheckInfo);
                    }

                } else {
                    list.addAll(holder.userInfos);
                }
                // Passes true to setNoUserName before handing the padded list to this row's grid
                // adapter.
                holder.userAdapter.setNoUserName(true);
                holder.userAdapter.setData(list);
                // Counts only real joiners, never placeholders: 3 joined gives 已有3人加入了 and 0 gives
                // 虚位以待.
                if (holder.userSize > 0) {
                    holder.userNumber.setText("已有" + holder.userSize + "人加入了");
                } else {
                    holder.userNumber.setText("虚位以待");
                }
                holder.userName.setText(item.getStarter().getNickName());
                holder.userRank.setText("排名" + item.getStarter().getRank() + "位");
                // 判断是否已经挑战
                if (item.getJsonMatchCheck() != null) {
                    holder.kaiheiStatus.setVisibility(View.GONE);
                    holder.willAddBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.kaiheiStatus.setVisibility(View.GONE);
                    holder.willAddBtn.setVisibility(View.VISIBLE);
                }

                break;

            default:
                break;

        }
        // The server name always gets the fixed prefix 英雄联盟. before the item's server name.
        holder.serverName.setText("英雄联盟." + item.getServerName());
        // 对于开始时间来说和当前时间做比较，小于当前时间就显示尽快开始，大于的就显示实际时间
        if (TimeUtil.getTimeSpace3(TimeUtil.getCurrentTime7(), TimeUtil.getStrTime7(item.getStartTime())) <= 0) {
            holder.startTime.setText("尽快开始");
        } else {
            holder.startTime.setText(TimeUtil.getDateDetail(TimeUtil.getStrTime7(item.getStartTime())));
        }
        // 地址和线上比赛的融合
        if (item.getOnline().equals("1")) {
            holder.warAddress.setText(R.string.online_war_level2);
        } else {
            // A zero or negative distance shows only the block name, while a positive one appends
            // the StringUtil.toDistance text in parentheses.
            if (item.getDistance() > 0) {
                holder.warAddress.setText(item.getBlockName() + "(" + StringUtil.toDistance(item.getDistance()) + ")");
            } else {
                holder.warAddress.setText(item.getBlockName());
            }
        }

        // The text is set even when empty. The whole msgLayout is hidden when the message is null
        // or empty, as TextUtils.isEmpty treats both alike.
        holder.warMsg.setText(item.getMsg());
        if (TextUtils.isEmpty(item.getMsg())) {
            holder.msgLayout.setVisibility(View.GONE);
        } else {
            holder.msgLayout.setVisibility(View.VISIBLE);
        }
        // Set for all types, though the price view is visible only for types 1 and 2. Appending an
        // empty string makes the bet a String, so setText takes the CharSequence overload rather
        // than the int resource-id one.
        holder.price.setText(item.getBet() + "");

    }

    /**
     * A new listener replaces the previous one each time the row is bound, so a reused row always
     * opens the match it currently shows. With no stored token, every type opens its book-detail
     * screen.
     */
    @Override
    protected void setClickListener(int position, final MatchInfo item, BookViewHolder holder) {
        holder.bookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断发起人，如果发起人是自己就进入详情页面，发布者是别人就进入立即约战页面
                switch (item.getType()) {
                    case 1:
                        if (TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
                            WarBookDetailAty.actionStart(mContext, item.getId());
                        } else {
                            // For a logged-in tap, the starter and its id must be non-null, since
                            // equals is called on the id.
                            if (item.getStarter().getId().equals(SPUtil.getInstance().getUserId())) {
                                WarDetailAty.actionStart(mContext, item.getId());
                            } else {
                                WarBookDetailAty.actionStart(mContext, item.getId());
                            }
                        }
                        break;
                    case 2:
                        if (TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
                            WarBookDetailAty.actionStart(mContext, item.getId());
                        } else {
                            // Team matches are matched by the stored team id, not the user id.
                            // Without a starter team the book-detail page opens.
                            if (item.getStarterTeam() != null && item.getStarterTeam().getId().equals(SPUtil.getInstance().getTeamId())) {
                                WarDetailAty.actionStart(mContext, item.getId());
                            } else {
                                WarBookDetailAty.actionStart(mContext, item.getId());
                            }
                        }
                        break;
                    case 3:
                        if (TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
                            KaiHeiBookDetailAty.actionStart(mContext, item.getId());
                        } else {
                            if (item.getStarter().getId().equals(SPUtil.getInstance().getUserId())) {
                                KaiHeiDetailAty.actionStart(mContext, item.getId());
                            } else if (item.getJsonMatchCheck() != null) {
                                KaiHeiDetailAty.actionStart(mContext, item.getId());
                            } else {
                                KaiHeiBookDetailAty.actionStart(mContext, item.getId());
                            }


                        }
                        break;
                    default:
                        break;

                }

            }
        });
    }

    /**
     * Row layout used for every item; it must contain each id looked up in findViewHolder, or
     * binding fails on a null view.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.book_adapter;
    }

    /**
     * Per-row cache of views, plus the current check list and its size. userInfos and userSize are
     * written and read only in the type 3 branch.
     */
    public class BookViewHolder extends ViewHolder {
        LinearLayout bookLayout;
        TextView warName;
        ImageView willPkBtn;
        ImageView willAddBtn;
        TextView price;

        TextView userName;
        TextView userRank;
        LinearLayout userLayout;
        MyGridView userList;
        TextView userNumber;
        KaiheiUserAdapter userAdapter;

        TextView kaiheiStatus;
        TextView serverName;
        TextView startTime;
        TextView warAddress;
        TextView warMsg;
        LinearLayout msgLayout;

        List<MatchCheckInfo> userInfos;
        int userSize;
    }

}

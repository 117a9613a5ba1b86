/*
 * Shows another user's profile read-only: avatar, nickname, rank, home venue, game servers and
 * received comments, with actions to report the user, enlarge the avatar or start a chat. onCreate
 * reads the id, builds the views and issues the "INFO" request once; requestSuccess stores info
 * and setData fills the views. Every action waits for info, so taps before the response arrives
 * are ignored.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.bean.ServerInfo;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.person.bean.CommentInfo;
import com.challenge.person.bean.MyBean;
import com.challenge.person.bean.MyInfo;
import com.easemob.chatuidemo.activity.ShowBigImage;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.widget.CircleImageView;
import com.cynemex.base.widget.MyGridView;
import com.cynemex.base.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonDetailAty extends PushBaseAty {

  private CircleImageView img;
  private TextView name;
  private TextView paiming;
  private TextView home;
  private MyListView lv;
  private MyGridView gv;
  private MyInfo info;
  private String id;
  private GvAdapter gvAdapter;
  private LvAdapter lvAdapter;
  private List<ServerInfo> gvList = new ArrayList<ServerInfo>();
  private List<CommentInfo> lvList = new ArrayList<CommentInfo>();
  private TextView noqufu;
  private TextView send;
  private TextView nocomment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.aty_person_detail);
    // User id supplied by actionStart and sent as "userId" in loadData.
    id = getIntent().getStringExtra("id");
    initUI();
    loadData();
  }

  private void initUI() {
    showTitle("详细资料");
    // The top-right "举报" button opens the report screen through topRightClick.
    showTopRight("举报");
    img = (CircleImageView) findViewById(R.id.self_img);
    img.setOnClickListener(this);
    name = (TextView) findViewById(R.id.self_name);
    paiming = (TextView) findViewById(R.id.self_paiming);
    home = (TextView) findViewById(R.id.self_home);
    noqufu = (TextView) findViewById(R.id.self_no_qufu);
    nocomment = (TextView) findViewById(R.id.self_no_comment);
    send = (TextView) findViewById(R.id.send_btn);

    gv = (MyGridView) findViewById(R.id.selfGv);
    lv = (MyListView) findViewById(R.id.selfLv);
    gvAdapter = new GvAdapter(this);
    gv.setAdapter(gvAdapter);

    lvAdapter = new LvAdapter(this);
    lv.setAdapter(lvAdapter);

    findViewById(R.id.send_btn).setOnClickListener(this);
  }

  @Override public void topRightClick(View v) {
    super.topRightClick(v);

    // Reporting needs the loaded avatar and nickname, so it is ignored until the profile arrives.
    if (info == null) {
      return;
    }
    ReportAty.actionStart(this, info.getUserPic(),
        info.getNickName(), 1, id);
  }

  @Override public void onClick(View v) {
    // Both the avatar and the send button need loaded data, so any click before the response does
    // nothing.
    if (info == null) {
      return;
    }
    switch (v.getId()) {
      case R.id.self_img:
        Intent intent = new Intent(this, ShowBigImage.class);
        // ShowBigImage receives the avatar address under the key "remotepath".
        intent.putExtra("remotepath", info.getUserPic());
        startActivity(intent);
        break;
      case R.id.send_btn:
        // Starts a chat with the user's Huanxin id, avatar, nickname and user id; the empty
        // strings fill arguments this screen has no values for.
        ChatActivity2.actionStart(this, 1, "", info.getHuanxinId(), 1, info.getUserPic(),
            info.getNickName(), "", "", "", info.getId());
        break;
    }
  }

  private void loadData() {
    HashMap<String, String> map = new HashMap<>();
    map.put("userId", id);
    requestData("INFO", Urls.APP_URL_DOMAIN + "/api/player/myinfo", RM.GET, MyBean.class, map);
  }

  @Override public void requestSuccess(RequestBean baseBean, Config config) {
    super.requestSuccess(baseBean, config);
    if (baseBean.getRequestTag().equals("INFO")) {
      MyBean bean = (MyBean) baseBean;
      info = bean.getData();
      setData();
    }
  }

  private void setData() {
    MyBitmapUtil.getInstance(this).setBitmap(img, info.getUserPic());
    name.setText(info.getNickName());
    // Sex is shown through the name view's selected state: "0" selects it, any other value clears
    // it.
    if (info.getSex().equals("0")) {
      name.setSelected(true);
    } else {
      name.setSelected(false);
    }
    // Rank is wrapped in fixed text, e.g. rank 5 shows "排名：5名".
    paiming.setText("排名：" + info.getRank() + "名");
    if (!TextUtils.isEmpty(info.getBarName())) {
      // An empty venue name shows a placeholder message instead.
      home.setText(info.getBarName());
    } else {
      home.setText("暂时无法获取网咖信息");
    }

    // With no servers the grid is hidden and a "no servers set" message shown; otherwise the grid
    // is filled.
    if (info.getServers().size() > 0) {
      noqufu.setVisibility(View.GONE);
      gv.setVisibility(View.VISIBLE);
      gvList.addAll(info.getServers());
      gvAdapter.setData(gvList);
    } else {
      gv.setVisibility(View.GONE);
      noqufu.setVisibility(View.VISIBLE);
      noqufu.setText("该用户未设置游戏区服");
    }

    // Comments follow the same rule: the list appears only when there is at least one, otherwise a
    // "no comments yet" message.
    if (info.getComments().size() > 0) {
      nocomment.setVisibility(View.GONE);
      lv.setVisibility(View.VISIBLE);
      lvList.addAll(info.getComments());
      lvAdapter.setData(lvList);
    } else {
      lv.setVisibility(View.GONE);
      nocomment.setVisibility(View.VISIBLE);
      nocomment.setText("该用户还未收到任何评论~");
    }
  }

  public static void actionStart(Context context, String id) {
    Intent intent = new Intent(context, PersonDetailAty.class);
    intent.putExtra("id", id);
    context.startActivity(intent);
  }
}

/*
 * Shows a paged list of a block's players or teams under a two-tab switcher. The type field (1 for
 * players, 2 for teams) decides which adapter the refresh list uses, which tag the request carries
 * and which bean the reply is parsed into. Both types query the same endpoint with type, blockId
 * and nowPage. Replies append to the matching list, so a tab switch or pull-to-refresh must call
 * clearData before initData to reset the page and lists, and PlayMateTypeAdapter's tab taps do
 * this. onLoad advances nowPage and appends the next page.
 */
package com.challenge.zone.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.challenge.R;
import com.challenge.base.BaseRefreshAty;
import com.challenge.zone.bean.ZonePlayerBean;
import com.challenge.zone.bean.ZonePlayerInfo;
import com.challenge.zone.bean.ZoneZhanduiBean;
import com.challenge.zone.bean.ZoneZhanduiInfo;
import com.cynemex.base.BaseAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayMateAty extends BaseRefreshAty {

    private GridView playmateTypeList;
    private PlayMateTypeAdapter playMateTypeAdapter;
    private List<String> playmateTypeInfos = new ArrayList<String>();
    /**
     * 1 selects players and 2 selects teams; any other value leaves the list without an adapter
     * and sends no request.
     */
    private int type=1;
    private List<ZonePlayerInfo> zonePlayerInfos = new ArrayList<ZonePlayerInfo>();
    private List<ZoneZhanduiInfo> zoneZhanduiInfos = new ArrayList<ZoneZhanduiInfo>();
    /**
     * Page index starting at 1; clearData resets it to 1 and onLoad increments it.
     */
    private int nowPage=1;
    private ZonePlayerAdapter zonePlayerAdapter;
    private ZoneZhanduiAdapter zoneZhanduiAdapter;
    private String blockId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_playmate_list);
        blockId = getIntent().getStringExtra("blockId");
       // Defaults to 0 when the extra is absent; initData then sets no adapter, loadData sends
       // nothing, and the tab adapter gets -1 so no tab is underlined.
       type= getIntent().getIntExtra("type",0);
        showTitle(R.string.play_mate_title);
        initView();
        showLoading();
        initData(type);
    }


    private void initView() {
        initRefreshLayout();
        mRefreshListView.setDividerHeight(0);
        playmateTypeList = (GridView) findViewById(R.id.playmateTypeList);
        playMateTypeAdapter = new PlayMateTypeAdapter(this);
        playmateTypeList.setAdapter(playMateTypeAdapter);
        playmateTypeInfos.add("街区玩家");
        playmateTypeInfos.add("街区战队");
        // Tab positions count from 0 while type counts from 1, so type 2 underlines the second
        // tab.
        playMateTypeAdapter.setSelectPs(type - 1);
        playMateTypeAdapter.setData(playmateTypeInfos);
       zonePlayerAdapter = new ZonePlayerAdapter(this);
        zoneZhanduiAdapter=new ZoneZhanduiAdapter(this);
    }
    /**
     * Public so PlayMateTypeAdapter can switch tabs; it swaps the list adapter but does not touch
     * the lists or the page, so callers clear them first.
     */
    public void initData(int type){
        this.type=type;
      if(this.type==1) {
          mRefreshListView.setAdapter(zonePlayerAdapter);
      }else if(this.type==2){
            mRefreshListView.setAdapter(zoneZhanduiAdapter);
        }
      loadData();


    }

    private void loadData() {
        HashMap<String ,String> map=new HashMap<String,String>();
        map.put("type",type+"");
        map.put("blockId",blockId);
        map.put("nowPage",nowPage+"");
        if(this.type==1){
            // Both types hit the same URL; only the tag and the response class differ, and the tag
            // is how requestSuccess knows which list to fill.
            requestDataWithoutLoading("INFO", Urls.APP_URL_DOMAIN + "/api/block/playerAndTeam", RM.GET,ZonePlayerBean.class,map);
        }else if(this.type==2){
            requestDataWithoutLoading("REQUEST", Urls.APP_URL_DOMAIN + "/api/block/playerAndTeam", RM.GET,ZoneZhanduiBean.class,map);
        }
    }

    public void clearData() {
      // A pull-to-refresh already shows its own indicator, so the loading overlay is shown only
      // for tab switches; the flag is consumed here.
      if(!isSlideRefresh) {
          showLoading();
      }else{
            isSlideRefresh=false;
        }
        zonePlayerInfos.clear();
        zoneZhanduiInfos.clear();
            nowPage=1;
    }

    @Override
    public void requestSuccess(RequestBean baseBean, Config config) {
        // Stops the refresh indicator, the load-more indicator and the overlay whichever request
        // finished.
        onRefreshComplete();
        onLoadComplete();
        hideLoading();

        if(baseBean.getRequestTag().equals("INFO")){
            ZonePlayerBean zonePlayerBean=(ZonePlayerBean) baseBean;
            // Appends, so page 2 is added after page 1; only clearData empties the list.
            zonePlayerInfos.addAll(zonePlayerBean.getData());
            zonePlayerAdapter.setData(zonePlayerInfos);
            // Tests the accumulated list, so the empty message appears only when no page so far
            // has returned a player.
            if(zonePlayerInfos.size()==0){
                hasNoMoreData(true, R.string.zone_empty_player_level);
            }else{
                hasNoMoreData(false, R.string.zone_empty_player_level);
            }

        }else if(baseBean.getRequestTag().equals("REQUEST")){
           ZoneZhanduiBean zoneZhanduiBean= (ZoneZhanduiBean) baseBean;
            zoneZhanduiInfos.addAll(zoneZhanduiBean.getData());
            zoneZhanduiAdapter.setData(zoneZhanduiInfos);
            // Same empty-list rule as the player branch, but with the team empty message.
            if(zoneZhanduiInfos.size()==0){
                hasNoMoreData(true, R.string.zone_empty_zhandui_level);
            }else{
                hasNoMoreData(false, R.string.zone_empty_zhandui_level);
            }
        }
    }
    /**
     * onRefresh sets this and clearData clears it, telling clearData whether to show the loading
     * overlay.
     */
    private boolean isSlideRefresh = false ;
    @Override
    public void onRefresh() {
        isSlideRefresh = true ;
        clearData();
        initData(type);
    }

    @Override
    public void onLoad() {
        // Incremented before the request, so the request uses the new value; after the first page
        // it becomes 2, and the current type is kept.
        nowPage++;
        loadData();
    }
    public static void actionStart(BaseAty baseAty,String blockId ,int type){
        Intent intent=new Intent(baseAty,PlayMateAty.class);
        intent.putExtra("blockId",blockId);
        intent.putExtra("type",type);
        baseAty.startActivity(intent);
    }
}

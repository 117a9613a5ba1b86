/*
 * Lets the user edit a team's profile: picture, name, intro, game server and home location.
 * onResume loads the team detail (tag "INFO") into info and the views. Each row click either opens
 * an editor screen, starts the image pick, camera and crop sequence, or requests a list (tags
 * "MORE" and "PARAMS") that feeds a choice dialog. Choosing a server, choosing a block or
 * finishing a crop calls btnUpload. btnUpload sends a multipart update built from the teamId, the
 * current view texts, the chosen ids and any pending picture. isImg stops the reload after a crop
 * from replacing the picture just shown.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.bean.ServerBean;
import com.challenge.book.bean.ServerInfo;
import com.challenge.person.bean.TeamDetailBean;
import com.challenge.person.bean.TeamDetailInfo;
import com.challenge.person.utils.SelectImageUtils;
import com.challenge.person.utils.ZoomBitmap;
import com.challenge.user.ui.LoginAty;
import com.challenge.utils.WarAlertUtils;
import com.challenge.utils.ZoneAlertUtils;
import com.challenge.utils.ZoneAreaUtils;
import com.challenge.zone.bean.AddressBean;
import com.challenge.zone.bean.AreaBlockInfo;
import com.challenge.zone.bean.CityBlockInfo;
import com.lidroid.xutils.util.LogUtils;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.uploadFile.FormFile;
import com.cynemex.base.uploadFile.HttpRequester;
import com.cynemex.base.utils.GeoUtils;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.ToastUtil;
import com.cynemex.base.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditAty extends PushBaseAty {

	private static final String TAG = "EditAty";
	private TextView home, qufu;
	private CircleImageView img;
	private TextView name;
	private TextView jianjie;
	private List<CityBlockInfo> cityBlockInfos = new ArrayList<>();
	private List<ServerInfo> teleComInfos = new ArrayList<>();
	private List<ServerInfo> netComInfos = new ArrayList<>();
	/**
	 * Stays null until the "INFO" response arrives. While it is null, the editors receive teamId
	 * instead, and btnUpload leaves out name and intro.
	 */
	private TeamDetailInfo info;
	/**
	 * Holds the cropped picture waiting to be sent. btnUpload attaches it only when it is not
	 * null, and it is cleared after any parsed response.
	 */
	private FormFile uploadFile;
	private String teamId;
	private String pathName;
	/**
	 * Empty until the user picks a block or a server. btnUpload sends each one only when it is
	 * non-empty.
	 */
	private String blockId = "", serverId = "";
	/**
	 * These request codes share the onActivityResult switch with the SelectImageUtils codes. They
	 * must stay distinct from those codes, or one result branch would swallow the other.
	 */
	public static final int NAME = 4;
	public static final int INTRO = 5;
	public static final String EDIT_NAME = "name";
	public static final String EDIT_INTRO = "intro";
	/**
	 * Set when a crop finishes, which happens before onResume runs. This lets onResume skip one
	 * detail reload and keep the bitmap just shown.
	 */
	private boolean isImg = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_edit_zhandui);
		teamId = getIntent().getStringExtra("teamId");
		initUI();
	}

	private void initUI() {
		showTitle("编辑战队资料");
		img = (CircleImageView) findViewById(R.id.edit_img);
		name = (TextView) findViewById(R.id.edit_name);
		jianjie = (TextView) findViewById(R.id.edit_jianjie);
		qufu = (TextView) findViewById(R.id.edit_qufu);
		home = (TextView) findViewById(R.id.edit_home);
		findViewById(R.id.lay_img).setOnClickListener(this);
		findViewById(R.id.lay_name).setOnClickListener(this);
		findViewById(R.id.lay_jianjie).setOnClickListener(this);
		findViewById(R.id.lay_qufu).setOnClickListener(this);
		findViewById(R.id.lay_home).setOnClickListener(this);
	}

	private void setData(){
		MyBitmapUtil.getInstance(this).setBitmap(img,info.getTeamPic());
		name.setText(info.getName());
		jianjie.setText(info.getIntro());
		qufu.setText(info.getServers());
		home.setText(info.getBlock());
	}

	@Override
	public void onClick(View v) {
		// A click is handled only when ifPressed() returns false. Otherwise it is ignored
		// completely, including the superclass handling.
		if (!ifPressed()) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.lay_img :
					// 选择头像
					SelectImageUtils.selectedImage(this);
					break;
				case R.id.lay_name :
					// The current name is passed in so the editor opens with it. An empty name, or
					// a detail that has not loaded yet, passes "" instead.
					if(info!=null){
						if (!TextUtils.isEmpty(info.getName())) {
							EditZhanAty.actionStart(this, NAME, info.getName(),
									info.getId());
						} else {
							EditZhanAty.actionStart(this, NAME, "", info.getId());
						}
					}else{
						EditZhanAty.actionStart(this, NAME, "", teamId);
					}

					break;
				case R.id.lay_jianjie :
					if(info!=null){
						if (!TextUtils.isEmpty(info.getIntro())) {
							EditIntroAty.actionStart(this, INTRO, info.getIntro(),
									info.getId());
						} else {
							EditIntroAty.actionStart(this, INTRO, "", info.getId());
						}
					}else{
						EditIntroAty.actionStart(this, INTRO, "", teamId);
					}

					break;
				case R.id.lay_qufu:
					HashMap<String,String> map = new HashMap<>();
					// The server list takes no parameters. Its "MORE" response is split by zone in
					// requestSuccess before the choice dialog opens.
					requestData("MORE",Urls.APP_URL_DOMAIN + "/api/server/list",RM.GET,ServerBean.class,map);
					break;
				case R.id.lay_home:
					// The block list request waits for a location fix. It sends longitude and
					// latitude as strings, together with the city name from GeoUtils, which is
					// also stored as the current city.
					LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {
						@Override
						public void OnLocated(LatLng latLng) {
							HashMap<String, String> map = new HashMap<>();
							double latitude = latLng.latitude, longitude = latLng.longitude;
							String addr = GeoUtils.getInstance().getCity();
							ZoneAreaUtils.getInstance().setCurrentCity(addr);
							map.put("lng", longitude + "");
							map.put("lat", latitude + "");
							map.put("cityName", addr);
							requestData("PARAMS",
									Urls.APP_URL_DOMAIN + "/api/block/list", RM.GET,
									AddressBean.class, map);
						}
					});
					break;
			}
		}
	}
	
	/** 上传保存时 */
	private void btnUpload() {
		HttpRequester.OnRequestListener listener = new HttpRequester.OnRequestListener() {
			@Override
			public void onProgressing(int progressLen, int fileLen) {
				// 显示总数量和当前以上传数量
				Log.e("AddDrugsActivity", "已上传:" + progressLen + "/总量:"
						+ fileLen);
				
			}

			@Override
			public void onFinish(String result) {
				// An empty result is ignored. A body that cannot be turned into a RequestBean is
				// only logged. A status of "1" counts as success, and every other status shows the
				// failure toast.
				if (!TextUtils.isEmpty(result)) {
					// 处理返回值
					RequestBean requestBean = JSON.parseObject(result,
							RequestBean.class);
					if (requestBean == null) {
						Log.e("编辑头像信息异常：返回的JSON不能转换为UserBean对象", "JSON:"
								+ result);
					} else {
						if (requestBean.getStatus().equals("1")) {
							// Clearing the pending picture on both outcomes means a later name,
							// server or block update does not send the same picture again.
							uploadFile = null;
							ToastUtil.getInstance().toast("保存成功");
						} else {
							ToastUtil.getInstance().toast("保存失败");
							uploadFile = null;
						}
							
					}
				}
			}
		};

		// 有待上传的图片时才附带文件
		FormFile[] files = null;
		if (uploadFile != null) {
			files = new FormFile[]{uploadFile};
		}

		Map<String, String> params = new HashMap<String, String>();
		// Name and intro are read back from the TextViews, not from info. Texts changed by the
		// editor screens are therefore sent with the next upload.
		params.put("teamId", teamId);
		if(info!=null){
			params.put("name", name.getText().toString());
			params.put("intro", jianjie.getText().toString());
		}
		// Only ids the user has actually picked are sent, so an upload started by a picture change
		// leaves the server and block unchanged unless one was chosen earlier.
		if(!TextUtils.isEmpty(serverId)){
			params.put("serverId",serverId);
		}
		if(!TextUtils.isEmpty(blockId)){
			params.put("blockId",blockId);
		}
		uploadFiles(Urls.APP_URL_DOMAIN + "/api/team/update", params,
				files, listener);
	}

	private void loadData(){
		HashMap<String,String> map = new HashMap<>();
		map.put("teamId",teamId);
		requestData("INFO",Urls.APP_URL_DOMAIN + "/api/team/detail",RM.GET,TeamDetailBean.class,map);
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		super.requestSuccess(baseBean, config);
		if (baseBean.getRequestTag().equals("PARAMS")) {
			AddressBean addressBean = (AddressBean) baseBean;
			cityBlockInfos = addressBean.getData();
			// Choosing a block shows its bar name, stores its id and uploads right away. An empty
			// list shows the no-location dialog instead.
			if (cityBlockInfos.size() > 0) {
				ZoneAlertUtils.getInstance().showAddressItemDialog(this,
						new WarAlertUtils.GetAddressListener() {

							@Override
							public void getAddress(AreaBlockInfo info) {
								home.setText(info.getBarName());
								blockId = info.getId();
								btnUpload();
								ZoneAlertUtils.getInstance().dismissDailog();
							}
						}, cityBlockInfos, 3);
			} else {
				ZoneAlertUtils.getInstance().showNoLocationDialog(this);
			}
		}else if(baseBean.getRequestTag().equals("MORE")){
			ServerBean serverBean = (ServerBean) baseBean;
			// Both zone lists are rebuilt before the dialog opens, so it always shows the latest
			// server list.
			resetServerInfo(serverBean.getData());
			WarAlertUtils.getInstance().showGameServiceDialog(this, teleComInfos, netComInfos);
		}else if(baseBean.getRequestTag().equals("INFO")){
			TeamDetailBean bean = (TeamDetailBean)baseBean;
			info = bean.getData();
			// The team name and logo are also saved through SPUtil, so other screens can read them
			// without loading the detail again.
			SPUtil.getInstance().setTeamName(info.getName());
			SPUtil.getInstance().setTeamLogo(info.getTeamPic());
			setData();
		}
	}

	private void resetServerInfo(List<ServerInfo> list) {
		netComInfos.clear();
		teleComInfos.clear();
		// Only gameZone "0" and "1" are kept; a server with any other value appears in neither
		// list. A null gameZone throws.
		for (int i = 0; i < list.size(); i++) {
			/** 就是网通 */
			if (list.get(i).getGameZone().equals("0"))
				netComInfos.add(list.get(i));

			/** 就是电信 */
			if (list.get(i).getGameZone().equals("1"))
				teleComInfos.add(list.get(i));
		}
	}

	/**
	 * Takes the chosen server, stores its id, shows its name and uploads straight away. The upload
	 * also carries whatever name, intro and block are current.
	 */
	public void getServiceAreaValue(ServerInfo info) {
		serverId = info.getId();
		qufu.setText(info.getName());
		btnUpload();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		switch (requestCode) {
			case SelectImageUtils.REQUEST_CAMERA:
				// 拍照的反馈
				try {
					Log.e(TAG, "------拍照的反馈------");
					// The camera writes to a path that SelectImageUtils chose before the capture.
					// The crop starts only when the capture succeeded and that path is known.
					pathName = SelectImageUtils.getImagePathName();
					// 从照相集找不到相片文件
					if (resultCode == RESULT_OK && !TextUtils.isEmpty(pathName)) {
						// 调用裁切相片
						File tempFile = new File(pathName);
						SelectImageUtils.doCropPhoto(this, tempFile);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SelectImageUtils.REQUEST_ALBUM:
				// 相册的反馈
				Log.e(TAG, "------相册反馈------");
				if ((imageReturnIntent != null)) {
					try {
						// 从相册集直接选取头像完毕
						Uri originalUri = imageReturnIntent.getData();
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
							// API 18
							// 包括以下
							pathName = SelectImageUtils.getAbsoluteImagePath(this,
									imageReturnIntent.getData());

						} else {
							// API 19
							// 包括以上
							pathName = SelectImageUtils.getPath(this,
									originalUri);
						}
						// When the picked image's path cannot be resolved, the method returns
						// without cropping, so nothing is uploaded.
						if (pathName == null) {
							LogUtils.i("获取不到pathName");
							return;
						}
						// 调用裁切相片
						File tempFile = new File(pathName);
						SelectImageUtils.doCropPhoto(this, tempFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case SelectImageUtils.REQUEST_CROP: // 裁减图片
				if (imageReturnIntent != null) {
					Log.e(TAG, "------裁剪图片反馈------");
					try {
						// 从集合中取出图片
						Bundle bundle = imageReturnIntent.getExtras();
						if (bundle != null) {
							// The cropped image arrives as a Bitmap under the "data" extra. It is
							// written to a file, so the same path can be shown on screen and
							// attached as the "teamPic" form field.
							Bitmap photo = (Bitmap) bundle.get("data");

							// 返回的头像相片完毕,将相片保存到SD卡上
							pathName = ZoomBitmap.bitmap2FilePath(photo,
									SelectImageUtils.getImageName());
							// 显示头像
							img.setImageBitmap(BitmapFactory
									.decodeFile(pathName));
							// 将拍照生成的文件做为上传文件
							File imgFile = new File(pathName);
							// 重新创建form file
							uploadFile = new FormFile(pathName, imgFile,
									"teamPic", null, null);
							// The flag is set before the upload, so the following onResume keeps
							// this bitmap instead of reloading the detail.
							isImg = true;
							btnUpload();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Name and intro results only update the TextView here. They reach the server through
			// the parameters of the next btnUpload.
			case NAME :
				if (imageReturnIntent != null) {
					Log.e(TAG, "------修改名称反馈------");
					try {
						String names = imageReturnIntent.getStringExtra(EDIT_NAME);
						name.setText(names);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case INTRO :
				if (imageReturnIntent != null) {
					Log.e(TAG, "------修改简介反馈------");
					try {
						String intro = imageReturnIntent.getStringExtra(EDIT_INTRO);
						jianjie.setText(intro);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Starts the editor for one team. The "teamId" extra is the only input onCreate reads.
	 */
	public static void actionStart(Context context, String teamId){
		Intent intent = new Intent(context, EditAty.class);
		intent.putExtra("teamId", teamId);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
			// A reload after returning from a crop is skipped once and the flag is reset. Every
			// other return reloads the detail.
			if(!isImg) {
				loadData();
			} else {
				isImg = false;
			}
		} else {
			ToastUtil.getInstance().toast("还未登录，请先登录");
			startActivity(new Intent(this, LoginAty.class));
		}
	}
}

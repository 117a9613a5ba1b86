/*
 * Builds a new team from a badge image, name, intro, game server and home block, then uploads them
 * as a multipart form. The badge goes through camera or album and then a crop step in
 * onActivityResult, which stores the cropped file as uploadFile. Tapping the server field fetches
 * the server list under tag "MORE" and opens a picker split by zone. Tapping the home field
 * locates the device and fetches nearby blocks under tag "PARAMS" for an address dialog that fills
 * blockId. The create button runs isValid and then btnUpload, whose listener saves the returned
 * team id and offers next steps according to the "type" extra.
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
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.bean.ServerBean;
import com.challenge.book.bean.ServerInfo;
import com.challenge.person.bean.TeamId;
import com.challenge.person.utils.SelectImageUtils;
import com.challenge.person.utils.ZoomBitmap;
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
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.ToastUtil;
import com.cynemex.base.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateAty extends PushBaseAty {

	private static final String TAG = "CreateAty";

	private CircleImageView img;
	private EditText name;
	private EditText jianjie;
	private EditText qufu;
	private EditText home;
	private TextView btn;

	private String userId;
	private String teamId;
	/**
	 * Holds the latest image path: first the camera or album file, then the cropped file that gets
	 * uploaded.
	 */
	private String pathName;
	/**
	 * Set true only after a crop result is written and shown, and isValid refuses to create a team
	 * without it.
	 */
	private boolean hasHeadImg;
	/**
	 * Extra from actionStart: "1" selects the two-choice dialog after creation, and any other
	 * value selects the second dialog.
	 */
	private String type;

	private List<CityBlockInfo> cityBlockInfos = new ArrayList<>();
	private List<ServerInfo> teleComInfos = new ArrayList<>();
	private List<ServerInfo> netComInfos = new ArrayList<>();

	private FormFile uploadFile;

	/**
	 * Both start empty. serverId comes from getServiceAreaValue and blockId comes from the block
	 * dialog, and they are sent as serverId and blockId.
	 */
	private String serverId = "";
	private String blockId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_create_zhandui);
		type = getIntent().getStringExtra("type");
		userId = getIntent().getStringExtra("userId");
		initUI();
	}

	private void initUI() {

		showTitle("创建战队");

		img = (CircleImageView) findViewById(R.id.create_img);
		img.setOnClickListener(this);

		name = (EditText) findViewById(R.id.create_name);
		jianjie = (EditText) findViewById(R.id.create_jianjie);
		qufu = (EditText) findViewById(R.id.create_qufu);
		// TYPE_NULL keeps the soft keyboard away, so these fields are filled by the picker flows
		// rather than typed.
		qufu.setInputType(InputType.TYPE_NULL);
		qufu.setOnClickListener(this);
		home = (EditText) findViewById(R.id.create_home);
		home.setInputType(InputType.TYPE_NULL);
		home.setOnClickListener(this);

		btn = (TextView) findViewById(R.id.create_btn);
		btn.setOnClickListener(this);

	}

	private void btnUpload() {

		HttpRequester.OnRequestListener onRequestListener = new HttpRequester.OnRequestListener() {

			@Override
			public void onProgressing(int uploaded, int total) {
				Log.e("AddDrugsActivity", "已上传:" + uploaded + "/总量:" + total);
			}

			@Override
			public void onFinish(String responseBody) {

				// An empty body ends the callback without action, and a body that parses to null
				// is logged and dropped.
				if (!TextUtils.isEmpty(responseBody)) {

					TeamId bean = JSON.parseObject(responseBody, TeamId.class);
					if (bean == null) {
						Log.e("编辑头像信息异常：返回的JSON不能转换为UserBean对象", "JSON:" + responseBody);
						return;
					} else if (bean.getStatus().equals("1")) {

						// uploadFile is cleared on both outcomes, and hasHeadImg with it on failure,
						// so that a retry asks for the badge again.
						uploadFile = null;
						teamId = bean.getData();

						// Stores the new id in the SPUtil singleton as well as in teamId, which
						// the dialog buttons pass to ZhanDuiAty.
						SPUtil.getInstance().setTeamId(teamId);

						// With type "1", both buttons open ZhanDuiAty, differing only in the last
						// flag (false or true), and both close this screen. Otherwise the first
						// button opens ZhanDuiAty without closing, and the second button only
						// closes.
						if (CreateAty.this.type.equals("1")) {

							WarAlertUtils.getInstance().showOk1Dialog(CreateAty.this, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ZhanDuiAty.actionStart(CreateAty.this, teamId, userId, false);
									WarAlertUtils.getInstance().dismissDailog();
									finish();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ZhanDuiAty.actionStart(CreateAty.this, teamId, userId, true);
									WarAlertUtils.getInstance().dismissDailog();
									finish();
								}
							});

						} else {

							WarAlertUtils.getInstance().showOk2Dialog(CreateAty.this, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ZhanDuiAty.actionStart(CreateAty.this, teamId, userId, false);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});

						}

					} else {

						ToastUtil.getInstance().toast("战队创建失败");
						uploadFile = null;
						hasHeadImg = false;

					}

				}

			}
		};

		// Left null when no cropped badge is stored, and the request then carries only the text
		// fields.
		FormFile[] files = null;

		if (uploadFile != null) {
			files = new FormFile[] { uploadFile };
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name.getText().toString());
		params.put("intro", jianjie.getText().toString());
		// Both stay empty strings until their pickers run, while isValid checks the visible field
		// texts rather than these values.
		params.put("serverId", serverId);
		params.put("blockId", blockId);

		// uploadFiles is inherited; the form goes to the team create endpoint, and the reply
		// arrives in onRequestListener.onFinish.
		uploadFiles(Urls.APP_URL_DOMAIN + "/api/team/create", params, files, onRequestListener);

	}

	@Override
	public void onClick(View v) {
		if (ifPressed()) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {

		case R.id.create_img:
			SelectImageUtils.selectedImage(CreateAty.this);
			break;
		case R.id.create_qufu:
			// The server list comes back in requestSuccess under tag "MORE", which opens the
			// picker dialog.
			HashMap<String, String> params = new HashMap<String, String>();
			requestData("MORE", Urls.APP_URL_DOMAIN + "/api/server/list", RM.GET, ServerBean.class,
					params);
			break;
		case R.id.create_home:
			// The location arrives asynchronously. The city name comes from GeoUtils rather than
			// from latLng, is also stored in ZoneAreaUtils, and is sent with the coordinates to
			// fetch blocks under tag "PARAMS".
			LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {

				@Override
				public void OnLocated(LatLng latLng) {
					HashMap<String, String> params = new HashMap<String, String>();
					double latitude = latLng.latitude;
					double longitude = latLng.longitude;
					String name = GeoUtils.getInstance().getCity();
					ZoneAreaUtils.getInstance().setCurrentCity(name);
					params.put("lng", longitude + "");
					params.put("lat", latitude + "");
					params.put("cityName", name);
					requestData("PARAMS", Urls.APP_URL_DOMAIN + "/api/block/list", RM.GET,
							AddressBean.class, params);

				}
			});

			break;
		case R.id.create_btn:
			// Only a form that passes every check reaches btnUpload; isValid stops at the first
			// missing item and shows its toast.
			if (isValid()) {
				btnUpload();
			}
			break;
		}
	}

	private boolean isValid() {

		// Checks run in on-screen order: badge, name, intro, server, home. A text field counts as
		// empty when it holds only whitespace.
		if (!hasHeadImg) {
			ToastUtil.getInstance().toast("请选择战队队徽");
			return false;
		}
		if (TextUtils.isEmpty(name.getText().toString().trim())) {
			ToastUtil.getInstance().toast("请输入战队名称");
			return false;
		}
		if (TextUtils.isEmpty(jianjie.getText().toString().trim())) {
			ToastUtil.getInstance().toast("请输入战队简介");
			return false;
		}
		if (TextUtils.isEmpty(qufu.getText().toString().trim())) {
			ToastUtil.getInstance().toast("请选择游戏区服");
			return false;
		}
		if (TextUtils.isEmpty(home.getText().toString().trim())) {
			ToastUtil.getInstance().toast("请选择主场网咖");
			return false;
		}

		return true;
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		super.requestSuccess(baseBean, config);
		if (baseBean.getRequestTag().equals("PARAMS")) {

			AddressBean addressBean = (AddressBean) baseBean;
			cityBlockInfos = addressBean.getData();

			// An empty block list shows the no-location dialog instead of an empty picker.
			if (cityBlockInfos.size() > 0) {
				ZoneAlertUtils.getInstance().showAddressItemDialog(this, new WarAlertUtils.GetAddressListener() {

					@Override
					public void getAddress(AreaBlockInfo areaBlockInfo) {
						home.setText(areaBlockInfo.getBarName());
						// Besides filling the visible field, the chosen block's id is kept for the
						// upload.
						blockId = areaBlockInfo.getId();
						ZoneAlertUtils.getInstance().dismissDailog();
					}

				}, cityBlockInfos, 3);
			} else {
				ZoneAlertUtils.getInstance().showNoLocationDialog(this);
			}

		} else if (baseBean.getRequestTag().equals("MORE")) {
			ServerBean serverBean = (ServerBean) baseBean;
			resetServerInfo(serverBean.getData());
			// The dialog gets the freshly filled zone lists; resetServerInfo clears them on every
			// fetch, so repeated taps don't stack entries.
			WarAlertUtils.getInstance().showGameServiceDialog(this, teleComInfos, netComInfos);
		}

	}

	private void resetServerInfo(List<ServerInfo> serverInfos) {
		netComInfos.clear();
		teleComInfos.clear();
		for (int i = 0; i < serverInfos.size(); i++) {
			// Same zone split as the server picker: "0" goes to netcom, "1" goes to telecom, and
			// other zones are dropped.
			if (serverInfos.get(i).getGameZone().equals("0")) {
				netComInfos.add(serverInfos.get(i));
			}
		}
		for (int i = 0; i < serverInfos.size(); i++) {
			if (serverInfos.get(i).getGameZone().equals("1")) {
				teleComInfos.add(serverInfos.get(i));
			}
		}

	}

	/**
	 * Stores the chosen server: serverId for the upload, and the name that isValid checks.
	 */
	public void getServiceAreaValue(ServerInfo serverInfo) {
		serverId = serverInfo.getId();
		qufu.setText(serverInfo.getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// photo taken with the camera
		case SelectImageUtils.REQUEST_CAMERA:
			try {
				Log.e(TAG, "------拍照的反馈------");
				pathName = SelectImageUtils.getImagePathName();
				// The camera result is read from the path SelectImageUtils recorded rather than
				// from the Intent, and a cancelled shot leaves the crop step unrun.
				if (resultCode == RESULT_OK && !TextUtils.isEmpty(pathName)) {
					File f = new File(pathName);
					SelectImageUtils.doCropPhoto(this, f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// image picked from the gallery
		case SelectImageUtils.REQUEST_ALBUM:
			Log.e(TAG, "------相册反馈------");
			if (data == null) {
				return;
			}
			try {
				Uri uri = data.getData();
				// Up to API 18 the path comes from getAbsoluteImagePath; later versions resolve
				// the Uri through getPath.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					pathName = SelectImageUtils.getAbsoluteImagePath(this, data.getData());
				} else {
					pathName = SelectImageUtils.getPath(this, uri);
				}

				// Without a resolvable file path, the album pick stops here and no crop is
				// started.
				if (pathName == null) {
					LogUtils.i("获取不到pathName");
					return;
				}
				File f = new File(pathName);
				SelectImageUtils.doCropPhoto(this, f);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// cropped image
		case SelectImageUtils.REQUEST_CROP:
			if (data != null) {
				Log.e(TAG, "------裁剪图片反馈------");
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop returns the image as a Bitmap in the "data" extra; it is
						// written to a file so that FormFile can send it under the form field
						// "teamPic".
						Bitmap mBitmap = (Bitmap) extras.get("data");

						pathName = ZoomBitmap.bitmap2FilePath(mBitmap, SelectImageUtils.getImageName());

						img.setImageBitmap(BitmapFactory.decodeFile(pathName));
						hasHeadImg = true;
						File f = new File(pathName);

						uploadFile = new FormFile(pathName, f, "teamPic", null, null);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;

		default:
			break;
		}

	}

	public static void actionStart(Context context, String type, String userId) {
		Intent intent = new Intent(context, CreateAty.class);
		intent.putExtra("type", type);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}
}

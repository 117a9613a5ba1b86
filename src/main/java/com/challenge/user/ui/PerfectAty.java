/*
 * Profile-completion screen for a new user. It receives the login TokenInfo through the "info"
 * extra set by actionStart. The user picks an avatar (camera or album, then crop, then a saved
 * file wrapped as a FormFile), a sex from an action sheet, a nickname, and a block chosen from a
 * list fetched by location. Complete runs isValid, then btnUpload sends a multipart update
 * authorised by the token. On status "1" it saves the session from info plus the chosen block and
 * nickname, logs into the chat account and finishes.
 */
package com.challenge.user.ui;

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
import com.challenge.book.ui.BookFrg;
import com.challenge.person.utils.ActionSheetDialog;
import com.challenge.person.utils.SelectImageUtils;
import com.challenge.person.utils.ZoomBitmap;
import com.challenge.user.bean.TokenInfo;
import com.challenge.utils.AccountManager;
import com.challenge.utils.WarAlertUtils;
import com.challenge.utils.ZoneAlertUtils;
import com.challenge.utils.ZoneAreaUtils;
import com.challenge.zone.bean.AddressBean;
import com.challenge.zone.bean.AreaBlockInfo;
import com.challenge.zone.bean.CityBlockInfo;
import com.challenge.zone.ui.ZoneFrg;
import com.lidroid.xutils.util.LogUtils;
import com.cynemex.base.BasePreference;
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

public class PerfectAty extends PushBaseAty {

	private CircleImageView img;
	private TextView sex, complete;
	private EditText nick, name;
	private String pathName, sex1;
	/**
	 * Built after a successful crop and set back to null after any save response, success or
	 * failure.
	 */
	private FormFile uploadFile;
	/**
	 * Set to true only in the crop branch of onActivityResult, and never reset.
	 */
	private boolean hasHeadImg;
	private List<CityBlockInfo> cityBlockInfos = new ArrayList<CityBlockInfo>();
	private AreaBlockInfo areaBlockInfo;
	/**
	 * Block id from the address dialog. It is sent as blockId and saved as BlockId, and stays null
	 * until a block is chosen.
	 */
	private String id;
	/**
	 * Login token data. btnUpload needs it for the token and for every value saved on success.
	 */
	private TokenInfo info;
	private static final String TAG = "PerfectAty";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_perfect);
		// Read from the key that actionStart writes. It is null if the activity is started any
		// other way.
		info = (TokenInfo) getIntent().getSerializableExtra("info");
		initUI();
	}

	private void initUI() {
		showTitle("完善资料");
		img = (CircleImageView) findViewById(R.id.iv_logo);
		img.setOnClickListener(this);
		sex = (TextView) findViewById(R.id.sex);
		nick = (EditText) findViewById(R.id.nick);
		name = (EditText) findViewById(R.id.name);
		// TYPE_NULL keeps the keyboard away. The block name is filled only from the dialog, and
		// tapping the field starts the lookup.
		name.setInputType(InputType.TYPE_NULL);
		name.setOnClickListener(this);
		complete = (TextView) findViewById(R.id.complete);
		complete.setOnClickListener(this);
		findViewById(R.id.layout_sex).setOnClickListener(this);
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		super.requestSuccess(baseBean, config);
		// Only the "PARAMS" block-list response is handled.
		if (baseBean.getRequestTag().equals("PARAMS")) {
			AddressBean addressBean = (AddressBean) baseBean;
			cityBlockInfos = addressBean.getData();
			// A non-empty list opens the picker dialog. An empty list shows the no-location dialog
			// instead.
			if (cityBlockInfos.size() > 0) {
				ZoneAlertUtils.getInstance().showAddressItemDialog(this, new WarAlertUtils.GetAddressListener() {
					@Override
					public void getAddress(AreaBlockInfo fenceInfo) {
						// Name text and block id are set together here, then the dialog is closed.
						name.setText(fenceInfo.getBarName());
						id = fenceInfo.getId();
						ZoneAlertUtils.getInstance().dismissDailog();
					}
				}, cityBlockInfos, 3);
			} else {
				ZoneAlertUtils.getInstance().showNoLocationDialog(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// After the ifPressed guard, the base onClick runs before the id switch.
		if (!ifPressed()) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.name:
				LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {
					@Override
					public void OnLocated(LatLng latLng) {
						HashMap<String, String> params = new HashMap<String, String>();
						double mLat = latLng.latitude;
						double mLng = latLng.longitude;
						// The city comes from the GeoUtils singleton and is also stored in
						// ZoneAreaUtils before the block list is requested.
						String city = GeoUtils.getInstance().getCity();
						ZoneAreaUtils.getInstance().setCurrentCity(city);

						params.put("lng", mLng + "");
						params.put("lat", mLat + "");
						params.put("cityName", city);
						requestData("PARAMS", Urls.APP_URL_DOMAIN + "/api/block/list", RM.GET,
								AddressBean.class, params);
					}
				});
				break;
			case R.id.iv_logo:
				SelectImageUtils.selectedImage(this);
				break;
			case R.id.layout_sex:
				new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
						.addSheetItem("男", ActionSheetDialog.SheetItemColor.Dark, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Only the label is set. btnUpload turns it into the sex value.
								sex.setText("男生");
							}
						}).addSheetItem("女", ActionSheetDialog.SheetItemColor.Dark, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								sex.setText("女生");
							}
						}).show();
				break;
			case R.id.complete:
				if (isValid()) {
					btnUpload();
				}
				break;
			}
		}
	}

	/**
	 * Each failed check also starts the step that fixes it. No avatar opens the image picker, an
	 * empty nickname shows a toast, and an empty block starts the same lookup as tapping the
	 * field. Sex is not checked here.
	 */
	private boolean isValid() {
		if (!hasHeadImg) {
			SelectImageUtils.selectedImage(this);
			return false;
		} else if (TextUtils.isEmpty(nick.getText().toString().trim())) {
			ToastUtil.getInstance().toast("请输入您的昵称");
			return false;
		} else if (TextUtils.isEmpty(name.getText().toString().trim())) {
			LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {
				@Override
				public void OnLocated(LatLng latLng) {
					HashMap<String, String> params = new HashMap<String, String>();
					double mLat = latLng.latitude;
					double mLng = latLng.longitude;
					String city = GeoUtils.getInstance().getCity();
					ZoneAreaUtils.getInstance().setCurrentCity(city);

					params.put("lng", mLng + "");
					params.put("lat", mLat + "");
					params.put("cityName", city);
					requestData("PARAMS", Urls.APP_URL_DOMAIN + "/api/block/list", RM.GET,
							AddressBean.class, params);
				}
			});
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SelectImageUtils.REQUEST_CAMERA:// 调用相机返回
			try {
				Log.e(TAG, "------拍照的反馈------");
				pathName = SelectImageUtils.getImagePathName();
				// Crops only when the camera returned RESULT_OK and a path is known.
				if (resultCode == RESULT_OK && !TextUtils.isEmpty(pathName)) {
					File beforeFile = new File(pathName);
					SelectImageUtils.doCropPhoto(this, beforeFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case SelectImageUtils.REQUEST_ALBUM:// 相册选择的反馈
			Log.e(TAG, "------相册反馈------");
			if (data != null) {
				try {
					Uri selectImage = data.getData();// 获取返回图片的uri
					// API 18 and below resolve the path with getAbsoluteImagePath. Newer versions
					// use getPath.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						pathName = SelectImageUtils.getAbsoluteImagePath(PerfectAty.this, data.getData());
					} else {
						pathName = SelectImageUtils.getPath(PerfectAty.this, selectImage);
					}
					// With no path it returns without cropping, so hasHeadImg keeps its previous
					// value.
					if (pathName == null) {
						LogUtils.i("获取不到pathName");
						return;
					}
					File beforeFile = new File(pathName);
					SelectImageUtils.doCropPhoto(this, beforeFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case SelectImageUtils.REQUEST_CROP:// 裁剪图片返回
			if (data != null) {
				Log.e(TAG, "------裁剪图片反馈------");
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The cropped bitmap comes back under "data". It is written to a file and
						// that file is shown, so the preview is the image that gets uploaded.
						Bitmap bitmap = (Bitmap) extras.get("data");
						pathName = ZoomBitmap.bitmap2FilePath(bitmap, SelectImageUtils.getImageName());
						img.setImageBitmap(BitmapFactory.decodeFile(pathName));
						hasHeadImg = true;
						File file = new File(pathName);
						// The file is sent under the form field "userPic".
						uploadFile = new FormFile(pathName, file, "userPic", null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	private void btnUpload() {
		HttpRequester.OnRequestListener mOnRequesrListener = new HttpRequester.OnRequestListener() {
			@Override
			public void onProgressing(int currentLength, int totalLength) {
				Log.e("AddDrugsActivity", "已上传:" + currentLength + "/总量:" + totalLength);
			}

			@Override
			public void onFinish(String responseStr) {
				// An empty response does nothing: no toast, and uploadFile is kept for a retry.
				if (!TextUtils.isEmpty(responseStr)) {
					RequestBean baseBean = JSON.parseObject(responseStr, RequestBean.class);
					if (baseBean == null) {
						Log.e("编辑头像信息异常：返回的JSON不能转换为UserBean对象", "JSON:" + responseStr);
					} else if (baseBean.getStatus().equals("1")) {
						ToastUtil.getInstance().toast("保存成功");
						uploadFile = null;

						SPUtil.getInstance().setToken(info.getToken());
						SPUtil.getInstance().setUserId(info.getJsonMatchMyinfo().getId());
						SPUtil.getInstance().setTeamId(info.getJsonMatchMyinfo().getTeamId());
						SPUtil.getInstance().setTeamLogo(info.getTeamPic());
						// BlockId comes from the block chosen here, not from info.
						SPUtil.getInstance().setBlockId(id);

						BasePreference.getInstance(PerfectAty.this).setNickName(nick.getText().toString());
						// The nickname comes from the field, but the picture URL comes from info,
						// which was received at login.
						BasePreference.getInstance(PerfectAty.this).setUserPic(info.getJsonMatchMyinfo().getUserPic());
						BasePreference.getInstance(PerfectAty.this).setUserPoints(
								info.getJsonMatchMyinfo().getPoints() + "");
						BookFrg.isRefresh = true;
						ZoneFrg.isRefresh = true;
						AccountManager.getInstance().login(info.getHuanxinId(), info.getHuanxinPwd());
						PerfectAty.this.finish();
					} else {
						ToastUtil.getInstance().toast("保存失败");
						uploadFile = null;
					}
				}
			}
		};
		// After a failed save uploadFile is null while hasHeadImg stays true, so a retry passes
		// formFiles as null.
		FormFile[] formFiles = null;
		if (uploadFile != null) {
			formFiles = new FormFile[] { uploadFile };
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("nickName", nick.getText().toString());

		// "女生" maps to "0". Anything else, including a sex never chosen, maps to "1".
		if (sex.getText().toString().equals("女生")) {
			sex1 = "0";
		} else {
			sex1 = "1";
		}
		params.put("sex", sex1);
		params.put("blockId", id);
		uploadFiles(Urls.APP_URL_DOMAIN + "/api/player/updMyinfo", params, formFiles,
				mOnRequesrListener, info.getToken());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Puts the TokenInfo under "info", the key onCreate reads.
	 */
	public static void actionStart(Context context, TokenInfo recommend) {
		Intent intent = new Intent(context, PerfectAty.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("info", recommend);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
}

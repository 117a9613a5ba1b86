/*
 * Shows the signed-in user's own profile (avatar, nickname, sex, home area, game servers) and
 * saves edits to the server. onResume reloads the profile through the "INFO" request, and
 * requestSuccess fills the views from it. Avatar, sex and area edits all end in btnUpload, which
 * posts a multipart form built from the shared fields sex, blockId and uploadFile. Picking an area
 * is a chain: a location fix, then a "PARAMS" block-list request, then a picker dialog, then the
 * upload.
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
import com.challenge.book.bean.ServerInfo;
import com.challenge.person.bean.MyBean;
import com.challenge.person.bean.MyInfo;
import com.challenge.person.utils.ActionSheetDialog;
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
import com.cynemex.base.BasePreference;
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
import com.cynemex.base.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonDataAty extends PushBaseAty {

  /**
   * Stays null until the first "INFO" response; the nickname and add-service taps check it before
   * use.
   */
  private MyInfo info;
  private CircleImageView img;
  private TextView mTvname;
  private TextView mTvsex;
  private TextView mTvhome;
  private TextView mTvadd;
  private MyGridView gv;
  /**
   * Holds the path of the image at each step: the camera output, the album file, then the file
   * written from the cropped bitmap.
   */
  private String pathName;
  /**
   * Avatar waiting to be sent; set only by the crop result and cleared once the server answers, so
   * later sex or area saves do not resend it.
   */
  private FormFile uploadFile;
  private String id;
  private static final String TAG = "PersonDataAty";
  private GvAdapter gvAdapter;
  private List<CityBlockInfo> cityBlockInfos = new ArrayList<>();
  /**
   * sex and blockId start empty and are left out of the upload while empty; once set they stay
   * set, so every later save sends them again.
   */
  private String sex = "";
  private String blockId = "";
  private String serverId = "";
  private List<ServerInfo> gvList = new ArrayList<ServerInfo>();
  /**
   * Set when a crop result arrives so the onResume that follows skips the reload, which would
   * otherwise replace the locally decoded avatar with the server copy.
   */
  private boolean isImg = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.aty_edit_person);
    // User id passed by actionStart; loadData sends it as "userId".
    id = getIntent().getStringExtra("id");
    // Loading is not started here because onResume runs after onCreate and does it.
    initUI();
  }

  private void initUI() {
    showTitle("个人资料");

    img = (CircleImageView) findViewById(R.id.genren_img);
    mTvname = (TextView) findViewById(R.id.geren_name);
    mTvsex = (TextView) findViewById(R.id.geren_sex);
    mTvhome = (TextView) findViewById(R.id.geren_home);
    mTvadd = (TextView) findViewById(R.id.geren_add);

    gv = (MyGridView) findViewById(R.id.intGv);
    gvAdapter = new GvAdapter(this);
    gv.setAdapter(gvAdapter);
    findViewById(R.id.lay1).setOnClickListener(this);
    findViewById(R.id.lay2).setOnClickListener(this);
    findViewById(R.id.lay4).setOnClickListener(this);
    findViewById(R.id.lay5).setOnClickListener(this);
    findViewById(R.id.lay6).setOnClickListener(this);
  }

  private void loadData() {
    HashMap<String, String> map = new HashMap<>();
    map.put("userId", id);
    requestData("INFO", Urls.APP_URL_DOMAIN + "/api/player/myinfo", RM.GET, MyBean.class, map);
  }

  @Override public void requestSuccess(RequestBean baseBean, Config config) {
    super.requestSuccess(baseBean, config);
    // Responses are told apart by the tag given to requestData.
    if (baseBean.getRequestTag().equals("INFO")) {
      MyBean bean = (MyBean) baseBean;
      info = bean.getData();
      // Stores the loaded nickname and avatar in BasePreference so they persist outside this
      // activity.
      BasePreference.getInstance(this).setNickName(info.getNickName());
      BasePreference.getInstance(this).setUserPic(info.getUserPic());
      setData();
    } else if (baseBean.getRequestTag().equals("PARAMS")) {
      AddressBean addressBean = (AddressBean) baseBean;
      cityBlockInfos = addressBean.getData();

      // An empty block list shows the no-location dialog instead of the picker.
      if (cityBlockInfos.size() > 0) {
        ZoneAlertUtils.getInstance()
            .showAddressItemDialog(PersonDataAty.this, new WarAlertUtils.GetAddressListener() {
              @Override public void getAddress(AreaBlockInfo areaBlockInfo) {
                mTvhome.setText(areaBlockInfo.getBarName());
                blockId = areaBlockInfo.getId();
                // The pick is saved at once; SPUtil keeps the block id only after the server
                // reports success.
                btnUpload();

                ZoneAlertUtils.getInstance().dismissDailog();
              }
            }, cityBlockInfos, 3);
      } else {
        ZoneAlertUtils.getInstance().showNoLocationDialog(PersonDataAty.this);
      }
    }
  }

  private void setData() {
    MyBitmapUtil.getInstance(this).setBitmap(img, info.getUserPic());
    mTvname.setText(info.getNickName());
    // Sex "0" is shown as 女 and any other value as 男, matching the codes the sex sheet sends ("0"
    // and "1").
    if (info.getSex().equals("0")) {
      mTvsex.setText("女");
    } else {
      mTvsex.setText("男");
    }
    mTvhome.setText(info.getBarName());
    // onResume clears gvList before each reload, so appending here does not duplicate servers.
    gvList.addAll(info.getServers());
    gvAdapter.setData(gvList);
  }

  @Override public void onClick(View v) {
    // Clicks are handled only when ifPressed() returns false.
    if (!ifPressed()) {
      super.onClick(v);
      switch (v.getId()) {
        case R.id.lay1://头像
          SelectImageUtils.selectedImage(PersonDataAty.this);
          break;
        case R.id.lay2://昵称
          if (info != null) {
            if (!TextUtils.isEmpty(info.getNickName())) {
              // Opens the nickname editor with request code NAME, prefilled with the current name
              // or empty when none is known.
              EditNameAty.actionStart(this, NAME, info.getNickName());
            }else{
              EditNameAty.actionStart(this, NAME, "");
            }
          }else{
            EditNameAty.actionStart(this, NAME, "");
          }

          break;
        case R.id.lay4://性别
          // Each choice updates the label, stores the server code in sex and saves immediately.
          new ActionSheetDialog(PersonDataAty.this).builder()
              .setCancelable(true)
              .setCanceledOnTouchOutside(true)
              .addSheetItem("男", ActionSheetDialog.SheetItemColor.Dark,
                  new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override public void onClick(int which) {
                      mTvsex.setText("男");
                      sex = "1";
                      btnUpload();
                    }
                  })
              .addSheetItem("女", ActionSheetDialog.SheetItemColor.Dark,
                  new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override public void onClick(int which) {
                      mTvsex.setText("女");
                      sex = "0";
                      btnUpload();
                    }
                  })
              .show();
          break;
        case R.id.lay5://区域
          // The location arrives asynchronously; the block list is requested only inside this
          // callback, and the picker opens later in requestSuccess.
          LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {
              @Override public void OnLocated(LatLng latLng) {
                HashMap<String, String> map = new HashMap<>();
                double lat = latLng.latitude;
                double lng = latLng.longitude;
                String city = GeoUtils.getInstance().getCity();
                ZoneAreaUtils.getInstance().setCurrentCity(city);
                // Coordinates are sent as decimal strings through concatenation, e.g. 31.2 becomes
                // "31.2".
                map.put("lng", lng + "");
                map.put("lat", lat + "");
                map.put("cityName", city);
                requestData("PARAMS",
                    Urls.APP_URL_DOMAIN + "/api/block/list", RM.GET, AddressBean.class, map);
              }
          });
          break;
        case R.id.lay6:
          if (info != null) {
            AddServiceAty.actionStart(this, info);
          }
          break;
      }
    }
  }

  /**
   * Request code for the nickname editor; EDIT_NAME is the extra key its result carries the new
   * name under.
   */
  public static final int NAME = 4;
  public static final String EDIT_NAME = "name";

  /**
   * Camera and album results both go to doCropPhoto, and only the crop result triggers an upload,
   * so every avatar passes through cropping.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case SelectImageUtils.REQUEST_CAMERA://拍照回调
        try {
          Log.e(TAG, "------拍照的反馈------");
          pathName = SelectImageUtils.getImagePathName();
          // The camera path was recorded by SelectImageUtils before launch; a cancelled capture
          // fails the RESULT_OK check and nothing is cropped.
          if (resultCode == RESULT_OK && !TextUtils.isEmpty(pathName)) {
            File file = new File(pathName);
            SelectImageUtils.doCropPhoto(this, file);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case SelectImageUtils.REQUEST_ALBUM://相册回调
        Log.e(TAG, "------相册反馈------");
        if (data != null) {
          try {
            Uri uri = data.getData();
            // Up to API 18 the path is resolved with getAbsoluteImagePath, on newer versions with
            // getPath.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
              pathName = SelectImageUtils.getAbsoluteImagePath(this, data.getData());
            } else {
              pathName = SelectImageUtils.getPath(this, uri);
            }
            // When no file path can be resolved the pick is only logged and no crop starts.
            if (pathName == null) {
              LogUtils.i("获取不到pathName");
            } else {
              File file = new File(pathName);
              SelectImageUtils.doCropPhoto(this, file);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
      case SelectImageUtils.REQUEST_CROP://裁剪图片回调
        if (data != null) {
          Log.e(TAG, "------裁剪图片反馈------");
          try {
            Bundle extras = data.getExtras();
            if (extras != null) {
              Bitmap bitmap = (Bitmap) extras.get("data");
              // The crop returns a Bitmap in the "data" extra; it is written to a file so it can
              // be both displayed and sent as the multipart field "userPic".
              pathName = ZoomBitmap.bitmap2FilePath(bitmap, SelectImageUtils.getImageName());
              img.setImageBitmap(BitmapFactory.decodeFile(pathName));

              File file = new File(pathName);
              uploadFile = new FormFile(pathName, file, "userPic", null, null);
              isImg = true;
              btnUpload();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        break;
      case NAME://修改昵称
        if (data != null) {
          Log.e(TAG, "------修改昵称反馈------");
          try {
            String name = data.getStringExtra(EDIT_NAME);
            // Only the label is updated here; btnUpload never sends the nickname.
            mTvname.setText(name);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
    }
  }

  /**
   * Sends the current edits and returns at once; the outcome is handled later in onFinish.
   */
  private void btnUpload() {
    HttpRequester.OnRequestListener listener = new HttpRequester.OnRequestListener() {
      @Override public void onProgressing(int size, int allSize) {
        Log.e("AddDrugsActivity", "已上传:" + size + "/总量:" + allSize);
      }

      @Override public void onFinish(String response) {
        // An empty response gives no toast and keeps uploadFile, so the next save sends the avatar
        // again.
        if (!TextUtils.isEmpty(response)) {
          RequestBean baseBean = JSON.parseObject(response, RequestBean.class);

          if (baseBean == null) {
            Log.e("编辑头像信息异常：返回的JSON不能转换为UserBean对象", "JSON:" + response);
          } else if (baseBean.getStatus().equals("1")) {
            ToastUtil.getInstance().toast("保存成功");
            // The block id is written to SPUtil only when the status is "1".
            if (!TextUtils.isEmpty(blockId)) SPUtil.getInstance().setBlockId(blockId);
            uploadFile = null;
          } else {
            ToastUtil.getInstance().toast("保存失败");
            uploadFile = null;
          }
        }
      }
    };
    // With no pending avatar, files stays null and only the text fields are sent.
    FormFile[] files = null;
    if (uploadFile != null) {
      files = new FormFile[]{ uploadFile };
    }
    Map<String, String> params = new HashMap<>();
    if (!TextUtils.isEmpty(sex)) {
      params.put("sex", sex);
    }
    if (!TextUtils.isEmpty(blockId)) {
      params.put("blockId", blockId);
    }
    uploadFiles(Urls.APP_URL_DOMAIN + "/api/player/updMyinfo", params, files, listener);
  }

  public static void actionStart(Context context, String id) {
    Intent intent = new Intent(context, PersonDataAty.class);
    intent.putExtra("id", id);
    context.startActivity(intent);
  }

  @Override protected void onResume() {
    super.onResume();

    // Without a stored token the screen sends the user to login instead of loading.
    if (!TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
      if (!isImg) {
        gvList.clear();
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

/*
 * Lazily created singleton that shares a fixed app-promotion message and download link, with no
 * per-call data. init stores a static context, initialises ShareSDK and starts a background
 * thread. That thread writes a bundled share icon into the ShareSDK cache directory and records
 * its path in logoImg. share attaches that local image only if the path is set and the file
 * exists, so a share that runs before the thread finishes, or after the write fails, goes out
 * without the image. The dialog adds one custom Copy entry that puts the message and link on the
 * clipboard.
 */
package cynemex.shareframe;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cynemex.base.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享工具类
 */
public class ShareUtil2 {

	private static ShareUtil2 shareUtil;
	
	private static Context mContext;
	
	private String logoImg ;
	private String FILE_NAME = "shareicon.png";
	
	private ShareUtil2() {
		super();
	}
	
	/**
	 * Double-checked creation: the outer check avoids locking once the instance exists, and the
	 * inner one keeps concurrent first callers from each creating an instance.
	 */
	public static ShareUtil2 getInstance(){
		if(shareUtil == null){
			synchronized (ShareUtil2.class) {
				if(shareUtil == null)
					shareUtil = new ShareUtil2();
			}
		}
		return shareUtil;
	}
	
	/**
	 * Must be called before share, which needs mContext for resources and to show the dialog.
	 */
	public void init(Context context){
		mContext = context;
		ShareSDK.initSDK(mContext);
		new Thread(){
			// Runs the file write off the calling thread; logoImg stays null until it completes.
			public void run() {
				initImagePath(mContext);
			};
		}.start();
	}
	
	public void share(PlatformActionListener callback){
		
		// A new OnekeyShare per call, so no earlier share's settings leak in.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题
		oks.setTitle("战友们，一起来乐动战起来"); 
		// titleUrl标题链接
		oks.setTitleUrl("http://www.app-download.example/download/app.html");
		// text是分享文本
		oks.setText("乐动APP——在线约战，充值订座，赢积分，兑好礼，我在乐动等你！");
		//复制链接
		oks.setCustomerLogo(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ssdk_oks_classic_fuzhi), "复制", new View.OnClickListener() {
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText("乐动APP——在线约战，充值订座，赢积分，兑好礼，我在乐动等你！ 戳http://www.app-download.example/download/app.html");
				ToastUtil.getInstance().toast("复制成功");
			}
		});
		// 本地分享图标存在时使用
		if(logoImg != null){
			File file=new File(logoImg);
			if(file.exists()){
				oks.setImagePath(logoImg);
				oks.setFilePath(logoImg);
			}
		}
		oks.setUrl("http://www.app-download.example/download/app.html"); 
		// comment是对这条分享的评论
		oks.setComment("战友们，一起来乐动战起来");
		// site是分享此内容的网站名称
		oks.setSite("乐动");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.app-download.example/download/app.html");
		// 启动分享GUI
		oks.show(mContext);
		oks.setCallback(callback);
	}
	
	
	/**
	 * 保存分享图标到本地文件，方便调用
	 * @param context
	 */
	private void initImagePath(Context context) {
		try {
			// The icon file sits directly in the ShareSDK cache directory under FILE_NAME.
			String cache = com.mob.tools.utils.R.getCachePath(context, null);
			logoImg = cache + FILE_NAME;
			File file = new File(logoImg);
			// An existing file is reused as is, so later changes to the bundled drawable don't
			// replace an icon already written to the cache.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.share_icon);
				FileOutputStream fos = new FileOutputStream(file);
				// Quality 100 keeps the maximum JPEG quality for the shared icon.
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure clears the path, so share falls back to sending without a local image.
			logoImg = null;
		}
	}

}

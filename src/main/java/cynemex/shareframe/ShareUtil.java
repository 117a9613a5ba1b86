/*
 * Lazily created singleton that opens the OnekeyShare dialog for a team invitation. init stores a
 * context in a static field and initialises ShareSDK, and it must run before share, which uses
 * that context for resources, the SMS intent, the clipboard and show. share builds the title, text
 * and links from the team name and id, uses teamPic as a remote image and hides WeChat Moments. It
 * adds two custom entries: SMS opens the messaging app with the invitation text, and Copy puts the
 * same text on the clipboard.
 */
package cynemex.shareframe;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cynemex.base.utils.ToastUtil;

/**
 * 分享工具类
 */
public class ShareUtil {

	private static ShareUtil shareUtil;
	
	private static Context mContext;
	
	private String logoImg ;
	private String FILE_NAME = "shareicon.png";
	
	private ShareUtil() {
		super();
	}
	
	/**
	 * The first null check skips locking once the instance exists; the second, inside the lock,
	 * keeps two threads that both saw null from each creating an instance.
	 */
	public static ShareUtil getInstance(){
		if(shareUtil == null){
			synchronized (ShareUtil.class) {
				if(shareUtil == null)
					shareUtil = new ShareUtil();
			}
		}
		return shareUtil;
	}
	
	public void init(Context context){
		mContext = context;
		ShareSDK.initSDK(mContext);
		new Thread(){
			public void run() {
			};
		}.start();
	}
	
	public void share(PlatformActionListener callback,final String id,final String name,String teamPic){
		
		// A fresh OnekeyShare per call, so settings from an earlier share never carry over.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题
		oks.setTitle(name+"的求贤令"); 
		// titleUrl标题链接
		oks.setTitleUrl("http://www.team-share.example/app/index.html?teamId="+id);
		// text是分享文本
		oks.setText("您有一封来自乐动APP  "+name+"  的求贤令！");
		//分享网络图片
		oks.setImageUrl(teamPic);
		
		//隐藏微信朋友圈
		oks.addHiddenPlatform(WechatMoments.NAME);
		//发短信
		oks.setCustomerLogo(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ssdk_oks_classic_shortmessage), "短信", new View.OnClickListener() {
			public void onClick(View v) {
				// An smsto URI with no number leaves the recipient for the user to choose; the
				// body is the share text plus the team link.
				Uri smsToUri = Uri.parse("smsto:");     
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);     
				sendIntent.putExtra("sms_body", "您有一封来自乐动APP  "+name+"  的求贤令！查看详情请点击http://www.team-share.example/app/index.html?teamId="+id);     

				sendIntent.setType("vnd.android-dir/mms-sms");  
				mContext.startActivity(sendIntent); 
			}
		});
		//复制链接
		oks.setCustomerLogo(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ssdk_oks_classic_fuzhi), "复制", new View.OnClickListener() {
			public void onClick(View v) {
				// Writes the same invitation text and link to the system clipboard, then confirms
				// with a toast.
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				String text = "您有一封来自乐动APP  "+name+"  的求贤令！查看详情请点击http://www.team-share.example/app/index.html?teamId="+id;
				cmb.setText(text);
				ToastUtil.getInstance().toast("复制成功");
			}
		});
		oks.setUrl("http://www.team-share.example/app/index.html?teamId="+id); 
		// comment是对这条分享的评论
		oks.setComment(name+"的求贤令");
		// site是分享此内容的网站名称
		oks.setSite("乐动");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.team-share.example/app/index.html?teamId="+id);
		// 启动分享GUI
		oks.show(mContext);
		// The callback receives the success, error and cancel results of platform shares made from
		// this dialog.
		oks.setCallback(callback);
	}

}

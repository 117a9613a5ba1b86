/*
 * Builds its whole screen in code: a black, title-less ImageView that fits the picture while
 * keeping its proportions. MyBitmapUtil fills it from the remotepath extra, and any tap finishes
 * the screen.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.cynemex.base.utils.MyBitmapUtil;

/**
 * 查看大图, 图片地址在extra "remotepath"里; 点击关闭
 */
public class ShowBigImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(image);
		MyBitmapUtil.getInstance(this).setBitmap(image, getIntent().getStringExtra("remotepath"));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

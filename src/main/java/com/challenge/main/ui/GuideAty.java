package com.challenge.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.challenge.R;
import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.widget.Indicator;

import java.util.ArrayList;

public class GuideAty extends BaseAty {

	private ViewPager mPager;
	private Indicator mIndicator;
	private View btnSkip;
	
	private ArrayList<View> list = new ArrayList<View>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SPUtil.getInstance().isFirst()) {
			skipToMain(null);
			return;
		}
		setContentView(R.layout.aty_guide);
		btnSkip = findViewById(R.id.btnSkip);
		initList();
		initViewPager();
		initIndicator();
	}
	/**
	 * 初始化List
	 */
	private void initList() {
		LayoutInflater inflater = getLayoutInflater();
		int[] resId={R.drawable.a1,R.drawable.a2,R.drawable.a3,R.drawable.a4,R.drawable.a5};
		list.clear();
		for (int i = 0; i < resId.length; i++) {
			View view = inflater.inflate(R.layout.layout_guide_item, null);
			ImageView imgItem = (ImageView) view.findViewById(R.id.imgItem);
			imgItem.setImageResource(resId[i]);
			list.add(view);
		}
	}
	
	/**
	 * 初始化Viewpager
	 */
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.viewPager);
		// 绑定主界面适配器
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			@Override
			public int getCount() {
				return list.size();
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View itemView = list.get(position);
				mPager.addView(itemView);
				return itemView;
			}
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				View itemView = list.get(position);
				mPager.removeView(itemView);
			}
		});
		
	}
	private void initIndicator() {
		mIndicator = (Indicator) findViewById(R.id.indicator);
		mIndicator.setCount(list.size());
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				if (pos == list.size()-1) {
					btnSkip.setVisibility(View.VISIBLE);
				}else {
					btnSkip.setVisibility(View.INVISIBLE);
				}
				
			}
			@Override
			public void onPageScrolled(int pos, float positionOffset,
					int positionOffsetPixels) {
				mIndicator.move(pos, positionOffset);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
	}
	public void skipToMain(View v){
		Intent intent = new Intent(this, MainAty.class);
		startActivity(intent);
		SPUtil.getInstance().setFirst(false);
		finish();
	}
}

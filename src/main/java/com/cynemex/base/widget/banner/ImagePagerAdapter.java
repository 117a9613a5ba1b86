/*
 * Backs a pager with one ImageView per URL. instantiateItem builds a center-cropped view that
 * fills the page, hands it and its URL to MyBitmapUtil, and adds it to the container. It returns
 * the view itself as the page key. setData swaps in a new list and tells the pager its data
 * changed.
 */
package com.cynemex.base.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynemex.base.utils.MyBitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图适配器: 每页一个ImageView, 用MyBitmapUtil加载图片地址
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context mContext;

    // A copy: the screens clear and refill their own list before handing it to a new adapter.
    private List<String> imageUrls = new ArrayList<String>();

    public ImagePagerAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<String> imageUrls) {
        // A null list throws here, and an empty one gives a pager with no pages.
        this.imageUrls = new ArrayList<String>(imageUrls);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This test works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view is made for each page and never reused, and destroyItem removes it from the
        // container.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        MyBitmapUtil.getInstance(mContext).setBitmap(imageView, imageUrls.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

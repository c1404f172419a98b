/*
 * Pages a list of image URLs horizontally in a ViewPager, inflating one list_pager_garage page per
 * URL and loading its image with Glide. instantiateItem adds the page to the container and returns
 * the page view itself as the key. isViewFromObject compares that key by identity, and destroyItem
 * removes it. getPageWidth narrows the pages when there is more than one image, so part of the
 * next page shows.
 */
package com.quaronix.taxi.quocte.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.app.MyApplication;

import java.util.List;

public class ImageViewGaraPageSliderAdapter extends PagerAdapter{

    Context mContext;
    LayoutInflater mInflater;
    List<String> mListHinh;

    public ImageViewGaraPageSliderAdapter(Context context, List<String> listHinh){
        this.mContext = context;
        this.mListHinh = listHinh;
        // The context is cast to Activity, so this adapter must be built with an Activity, not an
        // application or service context.
        mInflater = ((Activity) mContext).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mListHinh.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position){

        View itemView = mInflater.inflate(R.layout.list_pager_garage, container, false);

        ImageView image_item = (ImageView) itemView.findViewById(R.id.img_hinh_gara);
        image_item.setAdjustViewBounds(true);

        itemView.setTag(position);
        ((ViewPager) container).addView(itemView);

        String urlHinhHienTai = mListHinh.get(position);
        // Glide is bound to the application context, so image loads are not tied to the lifecycle
        // of the hosting Activity.
        Glide.with(MyApplication.getContext())
                .load(urlHinhHienTai)
                .into(image_item);

        return itemView;
    }

    @Override
    public float getPageWidth(int position) {
        // Zero or one image fills the whole page; otherwise each page takes 70% of the width,
        // leaving 30% for the neighbouring page.
        if (mListHinh.size() <= 1)
            return (1F);
        else
            return 0.7f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}

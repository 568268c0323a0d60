/*
 * Fills a GridView with images whose sources are the strings in the list, one ImageView per cell.
 * Inflated cells are reused through a ViewHolder kept in the view's tag. Glide loads each cell at
 * 80dp square with 6dp rounded corners, and shows the setting icon as both placeholder and error
 * image.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galdarix.naichong.R;
import com.galdarix.naichong.utils.DensityUtils;

import java.util.List;

public class AfterSaleImgsAdapter extends BaseAdapter {

    private Context mContext;
    //GridView数据源
    private List<String> mImgs;

    public AfterSaleImgsAdapter(Context context, List<String> imgs){
        mContext = context;
        mImgs = imgs;
    }

    @Override
    public int getCount() {
        // The list must not be null, since it is used directly.
        return mImgs.size();
    }

    @Override
    public Object getItem(int position) {
        //返回该条目对象
        return mImgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        //返回条目ID
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        // Inflate only when no recycled cell is offered; otherwise the holder cached in the tag
        // avoids another findViewById.
        if(convertView == null){
            holder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.item_after_sale_gv_imgs,null);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_img);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The options are rebuilt on every call, and the dp values go through DensityUtils so the
        // size follows screen density. Loading into the same recycled ImageView lets Glide replace
        // the earlier request for that view.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(mContext, 6))).override(DensityUtils.dp2px(mContext, 80), DensityUtils.dp2px(mContext, 80));
        options.placeholder(R.drawable.setting_icon);
        options.error(R.drawable.setting_icon);
        Glide.with(mContext).load(mImgs.get(position)).apply(options).into(holder.imageView);

        return view;
    }

    //缓存条目中的控件，避免重复查找
    class ViewHolder {
        ImageView imageView;
    }
}

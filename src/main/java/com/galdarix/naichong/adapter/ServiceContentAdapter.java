/*
 * Lists service reviews in a ListView. Each row shows the user's head image, name, creation time
 * and content, with the content's semicolon-separated parts shown on separate lines. Only the
 * first row shows a header, set in a bold font loaded once from assets in the constructor. Rows
 * are recycled with a ViewHolder kept in the view's tag.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdarix.naichong.R;
import com.galdarix.naichong.bean.ServiceContentBean;
import com.galdarix.naichong.view.RoundImageView;

import java.util.List;

public class ServiceContentAdapter extends BaseAdapter {
    private Context mContext;
    private List<ServiceContentBean.ListBean> mList;
    private Typeface typeface;

    public ServiceContentAdapter(Context mContext, List<ServiceContentBean.ListBean> mList) {
        this.mContext = mContext;
        this.mList = mList;

        // Created once here and reused by every row, rather than loaded on each getView call.
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/PingFang Bold.ttf");

    }

    private String TAG = this.getClass().getSimpleName();

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_service_content, null);
            holder = new ViewHolder();

            holder.imageView = (RoundImageView) convertView.findViewById(R.id.iv_service_content);
            holder.tvServiceContnetName = (TextView) convertView.findViewById(R.id.tv_service_content_name);
            holder.tvServiceContentTime = (TextView) convertView.findViewById(R.id.tv_service_content_time);
            holder.tvServiceContent = (TextView) convertView.findViewById(R.id.tv_service_content);
            holder.tvHeader = (TextView) convertView.findViewById(R.id.tv_header);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The typeface is set on every call, including on recycled rows whose header stays hidden.
        holder.tvHeader.setTypeface(typeface);

        // Visibility is reset on every call because a recycled view may have been row 0 before.
        holder.tvHeader.setVisibility(position == 0 ? View.VISIBLE : View.GONE);


        ServiceContentBean.ListBean item = mList.get(position);
        String serviceContent = item.getContent();
        // Example: "clean;feed" becomes "clean\nfeed". split drops trailing empty parts, so
        // "clean;feed;" also gives two lines.
        String[] strings = serviceContent.split(";");
        StringBuffer content = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            // A newline goes after every part except the last, so no blank line ends the text.
            if (i == strings.length - 1) {
                content.append(strings[i]);
            } else {

                content.append(strings[i] + "\n");
            }
        }
        item.getImages();
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.icon_head_48);
        options.error(R.drawable.icon_head_48);
        // icon_head_48 is shown while the head image loads and stays if the load fails.
        Glide.with(mContext).load(item.getUserHead()).apply(options).into(holder.imageView);
        holder.tvServiceContnetName.setText(item.getUserName());
        holder.tvServiceContentTime.setText(item.getCreateTime());
        holder.tvServiceContent.setText(content);

        return convertView;
    }

    class ViewHolder {
        RoundImageView imageView;
        TextView tvServiceContnetName;
        TextView tvServiceContentTime;
        TextView tvServiceContent;
        TextView tvHeader;
    }

}

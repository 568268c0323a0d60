/*
 * Lists express companies in a ListView and marks the one chosen row. The choice is stored as a
 * position index, given at construction and changed through setChecked. getView compares each
 * position with that index, so the marks follow the index and not any field of the company.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.naichong.R;
import com.galdarix.naichong.bean.ExpressListBean;

import java.util.List;

public class ChooseExpressAdapter extends BaseAdapter {
    private Context mContext;
    //list数据源
    private List<ExpressListBean.ListBean> mExpressList;

    /**
     * Position of the chosen row. A value that matches no position, such as -1, leaves every row
     * unmarked.
     */
    private int checked;

    public ChooseExpressAdapter(Context context, List<ExpressListBean.ListBean> expressList, int checked) {
        this.mContext = context;
        this.mExpressList = expressList;
        this.checked = checked;
    }

    @Override
    public int getCount() {
        return mExpressList.size();
    }

    @Override
    public Object getItem(int position) {
        //返回条目对象
        return mExpressList.get(position);
    }

    /**
     * Only stores the index. Rows already on screen keep their old marks until the owner asks the
     * list to redraw, for example with notifyDataSetChanged.
     */
    public void setChecked(int checked) {
        this.checked = checked;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_choose_express, null);
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.tv_choose_express);
            holder.imageView = (ImageView) view.findViewById(R.id.ivf_choose_express);
            view.setTag(holder);//将录好子项的布局的ViewHolder对象放入View的缓存
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.textView.setText(mExpressList.get(position).getCompany());
        //页面重绘之后也能重新更新
        if (checked == position) {
            holder.imageView.setBackgroundResource(R.drawable.optional);
        } else {
            holder.imageView.setBackgroundResource(R.drawable.not_optional);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        //返回条目ID
        return position;
    }

    //优化listView，防止多次从XML转为View造成资源浪费(优化ListView)
    class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}

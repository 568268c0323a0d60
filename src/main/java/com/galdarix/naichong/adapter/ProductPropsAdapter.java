/*
 * Turns a list of integer period counts into tag TextViews for a FlowLayout. A value of 1 is
 * labelled as a single period, and any other value n is labelled as an n-period subscription.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galdarix.naichong.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class ProductPropsAdapter extends TagAdapter {
    private List<Integer> datas;
    private Context context;
    public ProductPropsAdapter(Context context, List datas) {
        super(datas);
        this.context = context;
        this.datas = datas;

    }
    /**
     * This constructor leaves context null; getView takes its context from the parent instead.
     */
    public ProductPropsAdapter(List datas) {
        super(datas);
        this.datas = datas;
    }
    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_props, parent, false);
        // Example: 1 gives "单期", and 3 gives "订阅3期".
        if(datas.get(position) == 1){
            tv.setText("单期");
        }else {
            tv.setText("订阅"+datas.get(position)+"期");
        }
        return tv;
    }
}

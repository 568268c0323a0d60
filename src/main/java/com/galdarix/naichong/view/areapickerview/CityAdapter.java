/*
 * Binds each city entry to one list row, putting its label in R.id.textview and coloring it
 * orange-red when isStatus() is true, dark gray otherwise.
 */
package com.galdarix.naichong.view.areapickerview;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galdarix.naichong.R;

import java.util.List;

public class CityAdapter extends BaseQuickAdapter<AddressBean.CityBean, BaseViewHolder> {
    public CityAdapter(int layoutResId, @Nullable List<AddressBean.CityBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean.CityBean item) {
        helper.setText(R.id.textview, item.getLabel());
        // Both branches set a color, so a recycled row never keeps the previous item's highlight.
        helper.setTextColor(R.id.textview, Color.parseColor(item.isStatus() ? "#f94517" : "#333333"));
    }
}

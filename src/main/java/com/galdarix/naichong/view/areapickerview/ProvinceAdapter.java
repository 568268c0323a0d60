/*
 * Binds each top-level AddressBean entry to one list row, writing its label and picking orange-red
 * or dark gray text from isStatus().
 */
package com.galdarix.naichong.view.areapickerview;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galdarix.naichong.R;

import java.util.List;

public class ProvinceAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {
    public ProvinceAdapter(int layoutResId, @Nullable List<AddressBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        helper.setText(R.id.textview, item.getLabel());
        // Color is set on every bind, so reused rows always show the current item's status.
        helper.setTextColor(R.id.textview, Color.parseColor(item.isStatus() ? "#f94517" : "#333333"));
    }
}

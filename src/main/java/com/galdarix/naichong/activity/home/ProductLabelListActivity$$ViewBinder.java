/*
 * Connects ProductLabelListActivity's annotated view fields to the views in its content layout and
 * later releases them. ButterKnife.bind(this) in the activity's initView runs bind, which looks up
 * each id in the source and assigns the cast view to the matching field. ButterKnife.unbind in
 * onDestroy runs unbind, which clears those fields.
 */
package com.galdarix.naichong.activity.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdarix.naichong.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class ProductLabelListActivity$$ViewBinder<T extends ProductLabelListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; it only carries the found view from
        // findRequiredView to castView.
        View view;
        // findRequiredView throws, naming the quoted field, when the id is absent from the source,
        // so a layout without any of these ids fails at bind time instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.ib_back, "field 'ibBack'");
        // castView converts the view to the declared field type; a view of another type at this id
        // makes the bind fail with the same field description.
        target.ibBack = finder.castView(view, R.id.ib_back, "field 'ibBack'");
        view = finder.findRequiredView(source, R.id.ll_type, "field 'llType'");
        target.llType = finder.castView(view, R.id.ll_type, "field 'llType'");
        view = finder.findRequiredView(source, R.id.tv_page_title, "field 'tvPageTitle'");
        target.tvPageTitle = finder.castView(view, R.id.tv_page_title, "field 'tvPageTitle'");
        view = finder.findRequiredView(source, R.id.tv_type_recommend, "field 'tvTypeRecommend'");
        target.tvTypeRecommend = finder.castView(view, R.id.tv_type_recommend, "field 'tvTypeRecommend'");
        view = finder.findRequiredView(source, R.id.tv_type_sale, "field 'tvTypeSale'");
        target.tvTypeSale = finder.castView(view, R.id.tv_type_sale, "field 'tvTypeSale'");
        view = finder.findRequiredView(source, R.id.tv_type_price, "field 'tvTypePrice'");
        target.tvTypePrice = finder.castView(view, R.id.tv_type_price, "field 'tvTypePrice'");
        view = finder.findRequiredView(source, R.id.ll_type_price, "field 'llTypePrice'");
        target.llTypePrice = finder.castView(view, R.id.ll_type_price, "field 'llTypePrice'");
        view = finder.findRequiredView(source, R.id.tv_type_select, "field 'tvTypeSelect'");
        target.tvTypeSelect = finder.castView(view, R.id.tv_type_select, "field 'tvTypeSelect'");
        view = finder.findRequiredView(source, R.id.iv_price_up, "field 'ivPriceUp'");
        target.ivPriceUp = finder.castView(view, R.id.iv_price_up, "field 'ivPriceUp'");
        view = finder.findRequiredView(source, R.id.iv_price_down, "field 'ivPriceDown'");
        target.ivPriceDown = finder.castView(view, R.id.iv_price_down, "field 'ivPriceDown'");
        view = finder.findRequiredView(source, R.id.ll_shade, "field 'llShade'");
        target.llShade = finder.castView(view, R.id.ll_shade, "field 'llShade'");
        view = finder.findRequiredView(source, R.id.ll_shade_maxlayout, "field 'llShadeMaxLayout'");
        target.llShadeMaxLayout = finder.castView(view, R.id.ll_shade_maxlayout, "field 'llShadeMaxLayout'");
        view = finder.findRequiredView(source, R.id.tfl_props, "field 'tflProps'");
        target.tflProps = finder.castView(view, R.id.tfl_props, "field 'tflProps'");
    }

    @Override
    public void unbind(T target) {
        // Every field assigned in bind is set back to null here, so the activity keeps no
        // references to its views after it is destroyed.
        target.ibBack = null;
        target.llType = null;
        target.tvPageTitle = null;
        target.tvTypeRecommend = null;
        target.tvTypeSale = null;
        target.tvTypePrice = null;
        target.llTypePrice = null;
        target.tvTypeSelect = null;
        target.ivPriceUp = null;
        target.ivPriceDown = null;
        target.llShade = null;
        target.llShadeMaxLayout = null;
        target.tflProps = null;
    }
}

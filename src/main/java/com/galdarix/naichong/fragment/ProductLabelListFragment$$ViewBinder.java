/*
 * Binds thirteen views from the fragment's layout to the fragment's fields, and later releases
 * them. bind looks up each id in the source view tree and casts the view to the field's type.
 * unbind sets the same thirteen fields to null. Calls must go bind, then unbind, so that the
 * fragment does not hold its views after its view tree is gone.
 */
package com.galdarix.naichong.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.galdarix.naichong.R;
import com.galdarix.naichong.view.MyExpandableTextView;

/**
 * Butter Knife's runtime finds this class by its name, built from the target class name plus
 * "$$ViewBinder". T is bounded to the fragment so that each assignment reaches a package-visible
 * field of the fragment.
 */
public class ProductLabelListFragment$$ViewBinder<T extends ProductLabelListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each looked-up view in turn; each view is then cast and stored in a field
    // before the next lookup.
    View view;
    // findRequiredView fails with a message that names the quoted field if the id is not in the
    // inflated layout. A changed layout therefore breaks binding at once, not later at first use.
    view = finder.findRequiredView(source, R.id.rl_brand_info, "field 'rlBrandInfo'");
    // castView casts to the declared field type, here LinearLayout. If the layout declares another
    // type under this id, binding fails with the same field description.
    target.rlBrandInfo = finder.castView(view, R.id.rl_brand_info, "field 'rlBrandInfo'");
    view = finder.findRequiredView(source, R.id.riv_brand_info_img, "field 'rivBrandInfoImg'");
    target.rivBrandInfoImg = finder.castView(view, R.id.riv_brand_info_img, "field 'rivBrandInfoImg'");
    view = finder.findRequiredView(source, R.id.tv_brand_info_title, "field 'tvBrandInfoTitle'");
    target.tvBrandInfoTitle = finder.castView(view, R.id.tv_brand_info_title, "field 'tvBrandInfoTitle'");
    view = finder.findRequiredView(source, R.id.tv_brand_info_desc, "field 'tvBrandInfoDesc'");
    target.tvBrandInfoDesc = finder.castView(view, R.id.tv_brand_info_desc, "field 'tvBrandInfoDesc'");
    view = finder.findRequiredView(source, R.id.rl_success, "field 'rlSuccess'");
    target.rlSuccess = finder.castView(view, R.id.rl_success, "field 'rlSuccess'");
    view = finder.findRequiredView(source, R.id.rl_error, "field 'rlError'");
    target.rlError = finder.castView(view, R.id.rl_error, "field 'rlError'");
    view = finder.findRequiredView(source, R.id.ib_error, "field 'ibError'");
    target.ibError = finder.castView(view, R.id.ib_error, "field 'ibError'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.srv_list, "field 'srvList'");
    target.srvList = finder.castView(view, R.id.srv_list, "field 'srvList'");
    // The id and the field name differ in spelling, so renaming either one means updating both
    // strings here and the annotation in the fragment.
    view = finder.findRequiredView(source, R.id.ll_order_liset_empty, "field 'llOrderListEmpty'");
    target.llOrderListEmpty = finder.castView(view, R.id.ll_order_liset_empty, "field 'llOrderListEmpty'");
    view = finder.findRequiredView(source, R.id.iv_img_empty, "field 'ivImgEmpty'");
    target.ivImgEmpty = finder.castView(view, R.id.iv_img_empty, "field 'ivImgEmpty'");
    view = finder.findRequiredView(source, R.id.tv_empty_top, "field 'tvEmptyTop'");
    target.tvEmptyTop = finder.castView(view, R.id.tv_empty_top, "field 'tvEmptyTop'");
    view = finder.findRequiredView(source, R.id.tv_empty_bottom, "field 'tvEmptyBottom'");
    target.tvEmptyBottom = finder.castView(view, R.id.tv_empty_bottom, "field 'tvEmptyBottom'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is cleared here; a field added to bind without a matching line here
    // would keep its view alive after the view is destroyed.
    target.rlBrandInfo = null;
    target.rivBrandInfoImg = null;
    target.tvBrandInfoTitle = null;
    target.tvBrandInfoDesc = null;
    target.rlSuccess = null;
    target.rlError = null;
    target.ibError = null;
    target.refreshLayout = null;
    target.srvList = null;
    target.llOrderListEmpty = null;
    target.ivImgEmpty = null;
    target.tvEmptyTop = null;
    target.tvEmptyBottom = null;
  }
}

/*
 * Connects each annotated view field of the points screen to its view in the inflated layout, and
 * clears those fields again. bind looks up every id in the given source through the finder, casts
 * the view to the field's type and stores it on the target. unbind sets the same thirteen fields
 * back to null, so the activity no longer holds the views.
 */
package com.galdarix.naichong.activity.mycenter;

import android.view.View;

import butterknife.ButterKnife;

import com.galdarix.naichong.R;

public class MyPointsActivity$$ViewBinder<T extends MyPointsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view here is required: findRequiredView fails when the id is absent from the source, and
   * castView fails when the view is not of the field's type. The quoted field name only describes
   * such a failure. The lookups run in a fixed order, so the first missing id stops binding and
   * leaves the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ib_back, "field 'ibBack'");
    target.ibBack = finder.castView(view, R.id.ib_back, "field 'ibBack'");
    view = finder.findRequiredView(source, R.id.tv_page_title, "field 'tvPageTitle'");
    target.tvPageTitle = finder.castView(view, R.id.tv_page_title, "field 'tvPageTitle'");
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
    view = finder.findRequiredView(source, R.id.ll_order_liset_empty, "field 'llOrderListEmpty'");
    target.llOrderListEmpty = finder.castView(view, R.id.ll_order_liset_empty, "field 'llOrderListEmpty'");
    view = finder.findRequiredView(source, R.id.iv_img_empty, "field 'ivImgEmpty'");
    target.ivImgEmpty = finder.castView(view, R.id.iv_img_empty, "field 'ivImgEmpty'");
    view = finder.findRequiredView(source, R.id.tv_empty_top, "field 'tvEmptyTop'");
    target.tvEmptyTop = finder.castView(view, R.id.tv_empty_top, "field 'tvEmptyTop'");
    view = finder.findRequiredView(source, R.id.tv_empty_bottom, "field 'tvEmptyBottom'");
    target.tvEmptyBottom = finder.castView(view, R.id.tv_empty_bottom, "field 'tvEmptyBottom'");
    view = finder.findRequiredView(source, R.id.tv_all_points, "field 'tvAllPoints'");
    target.tvAllPoints = finder.castView(view, R.id.tv_all_points, "field 'tvAllPoints'");
    view = finder.findRequiredView(source, R.id.tv_points_info, "field 'tvPointsInfo'");
    target.tvPointsInfo = finder.castView(view, R.id.tv_points_info, "field 'tvPointsInfo'");
  }

  /**
   * Mirrors bind field for field, so a field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.ibBack = null;
    target.tvPageTitle = null;
    target.rlSuccess = null;
    target.rlError = null;
    target.ibError = null;
    target.refreshLayout = null;
    target.srvList = null;
    target.llOrderListEmpty = null;
    target.ivImgEmpty = null;
    target.tvEmptyTop = null;
    target.tvEmptyBottom = null;
    target.tvAllPoints = null;
    target.tvPointsInfo = null;
  }
}

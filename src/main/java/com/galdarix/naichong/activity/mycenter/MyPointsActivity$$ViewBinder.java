package com.galdarix.naichong.activity.mycenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.galdarix.naichong.R;

/**
 * Binds each view field by id. Every view is required, so a layout missing any of these ids fails
 * at bind time.
 */
public class MyPointsActivity$$ViewBinder<T extends MyPointsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails on a missing id and castView fails on a wrong widget type. The message
   * string names the field that could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ib_back, "field 'ibBack'");
    target.ibBack = (TextView) finder.castView(view, R.id.ib_back, "field 'ibBack'");
    view = finder.findRequiredView(source, R.id.tv_page_title, "field 'tvPageTitle'");
    target.tvPageTitle = (TextView) finder.castView(view, R.id.tv_page_title, "field 'tvPageTitle'");
    view = finder.findRequiredView(source, R.id.rl_success, "field 'rlSuccess'");
    target.rlSuccess = (RelativeLayout) finder.castView(view, R.id.rl_success, "field 'rlSuccess'");
    view = finder.findRequiredView(source, R.id.rl_error, "field 'rlError'");
    target.rlError = (RelativeLayout) finder.castView(view, R.id.rl_error, "field 'rlError'");
    view = finder.findRequiredView(source, R.id.ib_error, "field 'ibError'");
    target.ibError = (TextView) finder.castView(view, R.id.ib_error, "field 'ibError'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.srv_list, "field 'srvList'");
    target.srvList = (SwipeMenuRecyclerView) finder.castView(view, R.id.srv_list, "field 'srvList'");
    view = finder.findRequiredView(source, R.id.ll_order_liset_empty, "field 'llOrderListEmpty'");
    target.llOrderListEmpty = (LinearLayout) finder.castView(view, R.id.ll_order_liset_empty, "field 'llOrderListEmpty'");
    view = finder.findRequiredView(source, R.id.iv_img_empty, "field 'ivImgEmpty'");
    target.ivImgEmpty = (ImageView) finder.castView(view, R.id.iv_img_empty, "field 'ivImgEmpty'");
    view = finder.findRequiredView(source, R.id.tv_empty_top, "field 'tvEmptyTop'");
    target.tvEmptyTop = (TextView) finder.castView(view, R.id.tv_empty_top, "field 'tvEmptyTop'");
    view = finder.findRequiredView(source, R.id.tv_empty_bottom, "field 'tvEmptyBottom'");
    target.tvEmptyBottom = (TextView) finder.castView(view, R.id.tv_empty_bottom, "field 'tvEmptyBottom'");
    view = finder.findRequiredView(source, R.id.tv_all_points, "field 'tvAllPoints'");
    target.tvAllPoints = (TextView) finder.castView(view, R.id.tv_all_points, "field 'tvAllPoints'");
    view = finder.findRequiredView(source, R.id.tv_points_info, "field 'tvPointsInfo'");
    target.tvPointsInfo = (TextView) finder.castView(view, R.id.tv_points_info, "field 'tvPointsInfo'");
  }

  /**
   * Clears every bound field so the activity no longer holds its views after ButterKnife.unbind in
   * onDestroy. Callbacks that arrive later would then see null fields.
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

/*
 * Copies the fragment's nine bound views out of an inflated layout into its fields, and clears
 * them again. bind looks up each view by resource id with findRequiredView, which fails with the
 * quoted field text when that id is absent. castView then converts the view to the field's
 * declared type. unbind nulls the same fields, so the fragment keeps no views once its view is
 * gone. bind must run after the layout is inflated and before any of these fields is read.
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

/**
 * It writes the fragment's fields directly, which works because they are package-private and this
 * class is in the same package.
 */
public class OrderListFragment$$ViewBinder<T extends OrderListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each result is cast into its field straight away.
    View view;
    view = finder.findRequiredView(source, R.id.rl_success, "field 'rlSuccess'");
    target.rlSuccess = finder.castView(view, R.id.rl_success, "field 'rlSuccess'");
    view = finder.findRequiredView(source, R.id.rl_error, "field 'rlError'");
    target.rlError = finder.castView(view, R.id.rl_error, "field 'rlError'");
    view = finder.findRequiredView(source, R.id.ib_error, "field 'ibError'");
    target.ibError = finder.castView(view, R.id.ib_error, "field 'ibError'");
    view = finder.findRequiredView(source, R.id.refresh_order_list, "field 'refreshOrderList'");
    target.refreshOrderList = finder.castView(view, R.id.refresh_order_list, "field 'refreshOrderList'");
    view = finder.findRequiredView(source, R.id.srv_order_list, "field 'srvOrderList'");
    target.srvOrderList = finder.castView(view, R.id.srv_order_list, "field 'srvOrderList'");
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
    // This list must match the assignments in bind; a field set there but not nulled here would
    // keep a destroyed view reachable.
    target.rlSuccess = null;
    target.rlError = null;
    target.ibError = null;
    target.refreshOrderList = null;
    target.srvOrderList = null;
    target.llOrderListEmpty = null;
    target.ivImgEmpty = null;
    target.tvEmptyTop = null;
    target.tvEmptyBottom = null;
  }
}

/*
 * Connects BalanceFragment's @Bind fields to the views of an inflated layout and detaches them
 * again. bind looks up each id in source, casts the view to the field's type and stores it on
 * target; unbind sets the same ten fields back to null. ButterKnife.bind(this, view) in
 * BalanceFragment.initView drives bind, and ButterKnife.unbind(this) in onDestroyView drives
 * unbind. The fields are therefore usable only between those two calls.
 */
package com.galdarix.naichong.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.galdarix.naichong.R;

/**
 * T is bounded by BalanceFragment so the binder can write its package-private fields directly; a
 * private field there would not compile.
 */
public class BalanceFragment$$ViewBinder<T extends com.galdarix.naichong.fragment.BalanceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from
    // source, so every id here must exist in the layout. The quoted text is used only in that
    // message. castView likewise fails at bind time if the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.rl_success, "field 'rlSuccess'");
    target.rlSuccess = finder.castView(view, R.id.rl_success, "field 'rlSuccess'");
    view = finder.findRequiredView(source, R.id.rl_error, "field 'rlError'");
    target.rlError = finder.castView(view, R.id.rl_error, "field 'rlError'");
    view = finder.findRequiredView(source, R.id.ib_error, "field 'ibError'");
    target.ibError = finder.castView(view, R.id.ib_error, "field 'ibError'");
    // The field is named for an order list but holds the refresh_balance_list view; binding goes
    // by id, not by name.
    view = finder.findRequiredView(source, R.id.refresh_balance_list, "field 'refreshOrderList'");
    target.refreshOrderList = finder.castView(view, R.id.refresh_balance_list, "field 'refreshOrderList'");
    view = finder.findRequiredView(source, R.id.srv_balance_list, "field 'srvOrderList'");
    target.srvOrderList = finder.castView(view, R.id.srv_balance_list, "field 'srvOrderList'");
    view = finder.findRequiredView(source, R.id.ll_order_liset_empty, "field 'llOrderListEmpty'");
    target.llOrderListEmpty = finder.castView(view, R.id.ll_order_liset_empty, "field 'llOrderListEmpty'");
    view = finder.findRequiredView(source, R.id.iv_img_empty, "field 'ivImgEmpty'");
    target.ivImgEmpty = finder.castView(view, R.id.iv_img_empty, "field 'ivImgEmpty'");
    view = finder.findRequiredView(source, R.id.tv_empty_top, "field 'tvEmptyTop'");
    target.tvEmptyTop = finder.castView(view, R.id.tv_empty_top, "field 'tvEmptyTop'");
    view = finder.findRequiredView(source, R.id.tv_empty_bottom, "field 'tvEmptyBottom'");
    target.tvEmptyBottom = finder.castView(view, R.id.tv_empty_bottom, "field 'tvEmptyBottom'");
    view = finder.findRequiredView(source, R.id.tv_total, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tv_total, "field 'tvTotal'");
  }

  @Override
  public void unbind(T target) {
    target.rlSuccess = null;
    target.rlError = null;
    target.ibError = null;
    target.refreshOrderList = null;
    target.srvOrderList = null;
    target.llOrderListEmpty = null;
    target.ivImgEmpty = null;
    target.tvEmptyTop = null;
    target.tvEmptyBottom = null;
    target.tvTotal = null;
  }
}

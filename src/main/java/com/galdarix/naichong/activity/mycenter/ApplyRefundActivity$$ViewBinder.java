/*
 * Wires the views of ApplyRefundActivity's layout into its fields and clears them again. bind
 * looks each id up in the source through the finder and casts the view to the field's declared
 * type, passing a description of the field with each lookup. unbind nulls the same twelve fields,
 * so the activity stops holding references to those views.
 */
package com.galdarix.naichong.activity.mycenter;

import butterknife.ButterKnife;

import com.galdarix.naichong.R;

public class ApplyRefundActivity$$ViewBinder<T extends ApplyRefundActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks any of these twelve ids fails here
   * with the quoted field name in the message rather than later with a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The field for ib_back is declared as a TextView in the activity, so the cast produces a
    // TextView.
    target.ibBack = finder.castView(finder.findRequiredView(source, R.id.ib_back, "field 'ibBack'"), R.id.ib_back, "field 'ibBack'");
    target.tvPageTitle = finder.castView(finder.findRequiredView(source, R.id.tv_page_title, "field 'tvPageTitle'"), R.id.tv_page_title, "field 'tvPageTitle'");
    target.rlChooseReason = finder.castView(finder.findRequiredView(source, R.id.rl_choose_reason, "field 'rlChooseReason'"), R.id.rl_choose_reason, "field 'rlChooseReason'");
    target.tvChooseReason = finder.castView(finder.findRequiredView(source, R.id.tv_choose_reason, "field 'tvChooseReason'"), R.id.tv_choose_reason, "field 'tvChooseReason'");
    target.tvGroupPrice = finder.castView(finder.findRequiredView(source, R.id.tv_group_price, "field 'tvGroupPrice'"), R.id.tv_group_price, "field 'tvGroupPrice'");
    target.etAfterScale = finder.castView(finder.findRequiredView(source, R.id.et_after_scale, "field 'etAfterScale'"), R.id.et_after_scale, "field 'etAfterScale'");
    target.tvCount = finder.castView(finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'");
    target.btnCommit = finder.castView(finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'"), R.id.btn_commit, "field 'btnCommit'");
    target.ivIcon = finder.castView(finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'"), R.id.iv_icon, "field 'ivIcon'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvOrderPrice = finder.castView(finder.findRequiredView(source, R.id.tv_order_price, "field 'tvOrderPrice'"), R.id.tv_order_price, "field 'tvOrderPrice'");
    target.tvOrderCount = finder.castView(finder.findRequiredView(source, R.id.tv_order_count, "field 'tvOrderCount'"), R.id.tv_order_count, "field 'tvOrderCount'");
  }

  /**
   * Nulls exactly the fields that bind set, in the same order; no other state is touched.
   */
  @Override public void unbind(T target) {
    target.ibBack = null;
    target.tvPageTitle = null;
    target.rlChooseReason = null;
    target.tvChooseReason = null;
    target.tvGroupPrice = null;
    target.etAfterScale = null;
    target.tvCount = null;
    target.btnCommit = null;
    target.ivIcon = null;
    target.tvTitle = null;
    target.tvOrderPrice = null;
    target.tvOrderCount = null;
  }
}

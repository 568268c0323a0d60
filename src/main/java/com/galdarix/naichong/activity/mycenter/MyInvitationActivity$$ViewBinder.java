/*
 * Binds the activity's view fields to the views of its layout, and clears them again. bind looks
 * up each view by its resource id in source through the finder, casts it to the field's type and
 * stores it on target. unbind sets the same twelve fields back to null. The quoted field names
 * only label which field each lookup was for.
 */
package com.galdarix.naichong.activity.mycenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.galdarix.naichong.R;

/**
 * The type bound T extends MyInvitationActivity, so the same binder also serves subclasses of the
 * activity.
 */
public class MyInvitationActivity$$ViewBinder<T extends MyInvitationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so under ButterKnife a view missing from source makes
   * findRequiredView throw, naming the field from the description string. The layout and these
   * fields must change together. The local view is reused for each pair, and castView returns the
   * field's own type through generics.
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
    // The id btn_submit is bound to the field btnInvite, so renaming either side means editing
    // both strings here.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnInvite'");
    target.btnInvite = finder.castView(view, R.id.btn_submit, "field 'btnInvite'");
  }
  /**
   * Dropping these references once the activity is done lets its views be collected. The fields
   * stay null until bind runs again.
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
    target.btnInvite = null;
  }
}

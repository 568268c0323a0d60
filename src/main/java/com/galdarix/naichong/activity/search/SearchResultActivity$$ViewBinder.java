/*
 * Connects SearchResultActivity's twelve @Bind fields to their views, and cuts them loose again.
 * bind runs when SearchResultActivity calls ButterKnife.bind(this) in initView, and unbind runs
 * when it calls ButterKnife.unbind(this) in onDestroy. Each field is looked up by its id in the
 * same layout and cast to the field's declared type. The fields must be reachable from this
 * package, which is why they are not private.
 */
package com.galdarix.naichong.activity.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.galdarix.naichong.R;

public class SearchResultActivity$$ViewBinder<T extends com.galdarix.naichong.activity.search.SearchResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when an id is missing from the
        // inflated layout. castView fails when the view's class does not match the field type, so
        // a layout change must keep each id and its widget type.
        View view;
        view = finder.findRequiredView(source, R.id.view_search, "field 'viewSearch'");
        target.viewSearch = finder.castView(view, R.id.view_search, "field 'viewSearch'");
        view = finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch'");
        target.tvSearch = finder.castView(view, R.id.tv_search, "field 'tvSearch'");
        view = finder.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle'");
        target.tvCancle = finder.castView(view, R.id.tv_cancle, "field 'tvCancle'");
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
    }

    @Override
    public void unbind(T target) {
        // Nulls the same twelve fields that bind set, so after onDestroy the activity keeps no
        // view references.
        target.viewSearch = null;
        target.tvSearch = null;
        target.tvCancle = null;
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

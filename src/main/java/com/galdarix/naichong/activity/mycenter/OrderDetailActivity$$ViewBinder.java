/*
 * Binds the order-detail activity's view fields to views in its layout, and clears them again.
 * ButterKnife calls bind with a Finder and a source to search, and bind fills the target's fields
 * one by one. For each field it looks the view up by resource id, then casts it to the field's
 * declared type. unbind sets that same set of fields back to null, so both methods must change
 * together whenever the activity gains or loses a bound field.
 */
package com.galdarix.naichong.activity.mycenter;

import android.view.View;

import butterknife.ButterKnife;

import com.galdarix.naichong.R;

/**
 * T may be the activity or any subclass of it. The fields are assigned directly from this class,
 * so in the activity they must be visible to the package, not private.
 */
public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Must run before the activity touches any field. findRequiredView throws when the id is not
     * under source. The quoted text, such as "field 'ibBack'", only names the field in that error
     * message. castView then converts the found view to the field's type, and fails if the layout
     * holds a view of a different class. The single local view is reused for every lookup, so each
     * find only has to come before its own cast.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ib_back, "field 'ibBack'");
        target.ibBack = finder.castView(view, R.id.ib_back, "field 'ibBack'");
        view = finder.findRequiredView(source, R.id.tv_page_title, "field 'tvPageTitle'");
        target.tvPageTitle = finder.castView(view, R.id.tv_page_title, "field 'tvPageTitle'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
        target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
        view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
        target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_orderNo, "field 'tvOrderDetailOrderNo'");
        target.tvOrderDetailOrderNo = finder.castView(view, R.id.tv_order_detail_orderNo, "field 'tvOrderDetailOrderNo'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_orderno_copy, "field 'tvOrderNoCopy'");
        target.tvOrderNoCopy = finder.castView(view, R.id.tv_order_detail_orderno_copy, "field 'tvOrderNoCopy'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_create_time, "field 'tvOrderDetailCreateTime'");
        target.tvOrderDetailCreateTime = finder.castView(view, R.id.tv_order_detail_create_time, "field 'tvOrderDetailCreateTime'");
        view = finder.findRequiredView(source, R.id.rl_pay_time, "field 'rlPayTime'");
        target.rlPayTime = finder.castView(view, R.id.rl_pay_time, "field 'rlPayTime'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_pay_type, "field 'tvOrderDetailPayType'");
        target.tvOrderDetailPayType = finder.castView(view, R.id.tv_order_detail_pay_type, "field 'tvOrderDetailPayType'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_pay_time, "field 'tvOrderDetailPayTime'");
        target.tvOrderDetailPayTime = finder.castView(view, R.id.tv_order_detail_pay_time, "field 'tvOrderDetailPayTime'");
        view = finder.findRequiredView(source, R.id.ll_order_detail_send_goods, "field 'llOrderDetailSendGoods'");
        // No cast here because llOrderDetailSendGoods is declared as a plain View, so the found
        // view is assigned as it is. The same holds for viewExpressNo and viewBuyerMessage below.
        target.llOrderDetailSendGoods = view;
        view = finder.findRequiredView(source, R.id.tv_order_detail_send_time, "field 'tvOrderDetailSendTime'");
        target.tvOrderDetailSendTime = finder.castView(view, R.id.tv_order_detail_send_time, "field 'tvOrderDetailSendTime'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_favour_way, "field 'tvFavourWay'");
        target.tvFavourWay = finder.castView(view, R.id.tv_order_detail_favour_way, "field 'tvFavourWay'");
        view = finder.findRequiredView(source, R.id.view_express_no, "field 'viewExpressNo'");
        target.viewExpressNo = view;
        view = finder.findRequiredView(source, R.id.tv_order_detail_express_no, "field 'tvOrderDetailExpressNo'");
        target.tvOrderDetailExpressNo = finder.castView(view, R.id.tv_order_detail_express_no, "field 'tvOrderDetailExpressNo'");
        view = finder.findRequiredView(source, R.id.tv_confirm_order_reality_price, "field 'tvConfirmOrderRealityPrice'");
        target.tvConfirmOrderRealityPrice = finder.castView(view, R.id.tv_confirm_order_reality_price, "field 'tvConfirmOrderRealityPrice'");
        view = finder.findRequiredView(source, R.id.iv_store_phone, "field 'ivStorePhone'");
        target.ivStorePhone = finder.castView(view, R.id.iv_store_phone, "field 'ivStorePhone'");
        view = finder.findRequiredView(source, R.id.tv_store_phone, "field 'tvStorePhone'");
        target.tvStorePhone = finder.castView(view, R.id.tv_store_phone, "field 'tvStorePhone'");
        view = finder.findRequiredView(source, R.id.tv_refund, "field 'tvRefund'");
        target.tvRefund = finder.castView(view, R.id.tv_refund, "field 'tvRefund'");
        view = finder.findRequiredView(source, R.id.ll_success, "field 'llSuccess'");
        // llSuccess and the two error views are bound like the rest, even though the activity's
        // shown methods never read them. Removing one still means removing both its pair here and
        // its line in unbind.
        target.llSuccess = finder.castView(view, R.id.ll_success, "field 'llSuccess'");
        view = finder.findRequiredView(source, R.id.ib_error, "field 'ibError'");
        target.ibError = finder.castView(view, R.id.ib_error, "field 'ibError'");
        view = finder.findRequiredView(source, R.id.rl_error, "field 'rlError'");
        target.rlError = finder.castView(view, R.id.rl_error, "field 'rlError'");
        view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
        target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_order_price, "field 'tvOrderPrice'");
        target.tvOrderPrice = finder.castView(view, R.id.tv_order_price, "field 'tvOrderPrice'");
        view = finder.findRequiredView(source, R.id.tv_order_count, "field 'tvOrderCount'");
        target.tvOrderCount = finder.castView(view, R.id.tv_order_count, "field 'tvOrderCount'");
        view = finder.findRequiredView(source, R.id.view_buyer_message, "field 'viewBuyerMessage'");
        target.viewBuyerMessage = view;
        // The buyer-message text sits beside viewBuyerMessage. The activity shows or hides that
        // block depending on whether the order has a remark.
        view = finder.findRequiredView(source, R.id.tv_buyer_message, "field 'tvBuyerMessage'");
        target.tvBuyerMessage = finder.castView(view, R.id.tv_buyer_message, "field 'tvBuyerMessage'");
    }

    /**
     * Nulls each of the 29 fields that bind assigns, so the activity keeps no view references
     * after unbinding. Calling it on a target that was never bound just writes nulls.
     */
    @Override
    public void unbind(T target) {
        target.ibBack = null;
        target.tvPageTitle = null;
        target.tvName = null;
        target.tvPhone = null;
        target.tvAddress = null;
        target.tvOrderDetailOrderNo = null;
        target.tvOrderNoCopy = null;
        target.tvOrderDetailCreateTime = null;
        target.rlPayTime = null;
        target.tvOrderDetailPayType = null;
        target.tvOrderDetailPayTime = null;
        target.llOrderDetailSendGoods = null;
        target.tvOrderDetailSendTime = null;
        target.tvFavourWay = null;
        target.viewExpressNo = null;
        target.tvOrderDetailExpressNo = null;
        target.tvConfirmOrderRealityPrice = null;
        target.ivStorePhone = null;
        target.tvStorePhone = null;
        target.tvRefund = null;
        target.llSuccess = null;
        target.ibError = null;
        target.rlError = null;
        target.ivIcon = null;
        target.tvTitle = null;
        target.tvOrderPrice = null;
        target.tvOrderCount = null;
        target.viewBuyerMessage = null;
        target.tvBuyerMessage = null;
    }
}

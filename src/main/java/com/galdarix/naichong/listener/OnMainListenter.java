package com.galdarix.naichong.listener;

import com.galdarix.naichong.bean.ProductListBean;

/**
 * Host of the product lists (feed pages and label lists): the list hands its item actions up.
 */
public interface OnMainListenter {

    void onShareTuiGuang(ProductListBean.ProductListItemBean bean);

    void onGoToProductDetail(ProductListBean.ProductListItemBean bean);

    /**
     * position is the item's index in the list, passed back with the item.
     */
    void onAttention(ProductListBean.ProductListItemBean bean, int position);

    void onGoToBuy(ProductListBean.ProductListItemBean bean);
}

/*
 * Connects each view field of a ProductDetailActivity to its view in the layout, and later
 * releases those fields. bind looks up every id through the finder in the given source, casts the
 * view to the field's declared type and stores it in the target. unbind sets the same fields back
 * to null. The quoted text passed with each id names the field, so the finder's error message for
 * a missing or mistyped view points at the right field.
 */
package com.galdarix.naichong.activity.purchase;

import android.view.View;

import butterknife.ButterKnife;

import com.galdarix.naichong.R;

/**
 * T is bounded by ProductDetailActivity, so subclasses reuse these bindings. The activity's view
 * fields are package-private, which lets this class in the same package assign them directly.
 */
public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every view is looked up at once, so the layout must already be inflated in source before
     * this runs. In the activity, ButterKnife.bind(this) is called in initView before any field is
     * touched. Each field takes two steps: findRequiredView, then castView to the field's type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused as a scratch reference for each lookup. Only the cast result is kept in the
        // target.
        View view;
        // findRequiredView throws if the id is absent from the layout. Removing any of these ids
        // from the layout therefore fails here at bind time, instead of later at the first use of
        // the field.
        view = finder.findRequiredView(source, R.id.ib_back, "field 'ibBack'");
        target.ibBack = finder.castView(view, R.id.ib_back, "field 'ibBack'");
        view = finder.findRequiredView(source, R.id.tv_page_title, "field 'tvPageTitle'");
        target.tvPageTitle = finder.castView(view, R.id.tv_page_title, "field 'tvPageTitle'");
        // The id rl_banner is stored in a field spelled rLBanner. Both the field name and the
        // description string must match that exact spelling.
        view = finder.findRequiredView(source, R.id.rl_banner, "field 'rLBanner'");
        target.rLBanner = finder.castView(view, R.id.rl_banner, "field 'rLBanner'");
        view = finder.findRequiredView(source, R.id.banner_detail, "field 'bannerDetail'");
        target.bannerDetail = finder.castView(view, R.id.banner_detail, "field 'bannerDetail'");
        view = finder.findRequiredView(source, R.id.tv_banner_count, "field 'tvBannerCount'");
        target.tvBannerCount = finder.castView(view, R.id.tv_banner_count, "field 'tvBannerCount'");
        view = finder.findRequiredView(source, R.id.tv_banner_position, "field 'tvBannerPosition'");
        target.tvBannerPosition = finder.castView(view, R.id.tv_banner_position, "field 'tvBannerPosition'");
        view = finder.findRequiredView(source, R.id.tv_detail_name, "field 'tvDetailName'");
        target.tvDetailName = finder.castView(view, R.id.tv_detail_name, "field 'tvDetailName'");
        view = finder.findRequiredView(source, R.id.tv_detail_price, "field 'tvDetailPrice'");
        target.tvDetailPrice = finder.castView(view, R.id.tv_detail_price, "field 'tvDetailPrice'");
        view = finder.findRequiredView(source, R.id.ll_detail_tuiguang, "field 'llDetailTuiguang'");
        target.llDetailTuiguang = finder.castView(view, R.id.ll_detail_tuiguang, "field 'llDetailTuiguang'");
        view = finder.findRequiredView(source, R.id.tv_detail_tuiguang, "field 'tvDetailTuiguang'");
        target.tvDetailTuiguang = finder.castView(view, R.id.tv_detail_tuiguang, "field 'tvDetailTuiguang'");
        view = finder.findRequiredView(source, R.id.rl_price, "field 'rlPrice'");
        target.rlPrice = finder.castView(view, R.id.rl_price, "field 'rlPrice'");
        view = finder.findRequiredView(source, R.id.btn_buy, "field 'btnBuy'");
        target.btnBuy = finder.castView(view, R.id.btn_buy, "field 'btnBuy'");
        view = finder.findRequiredView(source, R.id.tv_pet_code, "field 'tvPetCode'");
        target.tvPetCode = finder.castView(view, R.id.tv_pet_code, "field 'tvPetCode'");
        view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
        target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
        view = finder.findRequiredView(source, R.id.iv_store_header, "field 'ivStoreHeader'");
        target.ivStoreHeader = finder.castView(view, R.id.iv_store_header, "field 'ivStoreHeader'");
        view = finder.findRequiredView(source, R.id.tv_store_name, "field 'tvStoreName'");
        target.tvStoreName = finder.castView(view, R.id.tv_store_name, "field 'tvStoreName'");
        view = finder.findRequiredView(source, R.id.tv_store_addr, "field 'tvStoreAddr'");
        target.tvStoreAddr = finder.castView(view, R.id.tv_store_addr, "field 'tvStoreAddr'");
        view = finder.findRequiredView(source, R.id.tv_store_phone, "field 'tvStorePhone'");
        target.tvStorePhone = finder.castView(view, R.id.tv_store_phone, "field 'tvStorePhone'");
        view = finder.findRequiredView(source, R.id.tv_store_weixin, "field 'tvStoreWeixin'");
        target.tvStoreWeixin = finder.castView(view, R.id.tv_store_weixin, "field 'tvStoreWeixin'");
        view = finder.findRequiredView(source, R.id.tv_store_weixin_copy, "field 'tvStoreWeixinCopy'");
        target.tvStoreWeixinCopy = finder.castView(view, R.id.tv_store_weixin_copy, "field 'tvStoreWeixinCopy'");
        view = finder.findRequiredView(source, R.id.tv_pet_age, "field 'tvPetAge'");
        target.tvPetAge = finder.castView(view, R.id.tv_pet_age, "field 'tvPetAge'");
        view = finder.findRequiredView(source, R.id.tv_pet_sex, "field 'tvPetSex'");
        target.tvPetSex = finder.castView(view, R.id.tv_pet_sex, "field 'tvPetSex'");
        view = finder.findRequiredView(source, R.id.tv_pet_vaccinum, "field 'tvPetVaccinum'");
        target.tvPetVaccinum = finder.castView(view, R.id.tv_pet_vaccinum, "field 'tvPetVaccinum'");
        // The id tv_pet_insect goes to the field tvPetInect. The description string uses that
        // field spelling, so errors for this view name tvPetInect.
        view = finder.findRequiredView(source, R.id.tv_pet_insect, "field 'tvPetInect'");
        target.tvPetInect = finder.castView(view, R.id.tv_pet_insect, "field 'tvPetInect'");
        view = finder.findRequiredView(source, R.id.tv_pet_des, "field 'tvPetDes'");
        target.tvPetDes = finder.castView(view, R.id.tv_pet_des, "field 'tvPetDes'");
        view = finder.findRequiredView(source, R.id.iv_attention, "field 'ivAttention'");
        target.ivAttention = finder.castView(view, R.id.iv_attention, "field 'ivAttention'");
        // The id webview_detail is cast to the type of the noScrollWebView field, NoScrollWebView.
        // The layout must declare that view class, or castView fails.
        view = finder.findRequiredView(source, R.id.webview_detail, "field 'noScrollWebView'");
        target.noScrollWebView = finder.castView(view, R.id.webview_detail, "field 'noScrollWebView'");
        view = finder.findRequiredView(source, R.id.tv_deposit, "field 'tvDeposit'");
        target.tvDeposit = finder.castView(view, R.id.tv_deposit, "field 'tvDeposit'");
        view = finder.findRequiredView(source, R.id.tv_pet_breed, "field 'tvPetBreed'");
        target.tvPetBreed = finder.castView(view, R.id.tv_pet_breed, "field 'tvPetBreed'");
    }

    /**
     * Clears exactly the fields that bind set, in the same order. A binding added to bind needs a
     * matching null here. After this runs, activity code still touching these fields gets null,
     * which is why callbacks in the activity check bannerDetail and tvBannerPosition before use.
     */
    @Override public void unbind(T target) {
        target.ibBack = null;
        target.tvPageTitle = null;
        target.rLBanner = null;
        target.bannerDetail = null;
        target.tvBannerCount = null;
        target.tvBannerPosition = null;
        target.tvDetailName = null;
        target.tvDetailPrice = null;
        target.llDetailTuiguang = null;
        target.tvDetailTuiguang = null;
        target.rlPrice = null;
        target.btnBuy = null;
        target.tvPetCode = null;
        target.tvDistance = null;
        target.ivStoreHeader = null;
        target.tvStoreName = null;
        target.tvStoreAddr = null;
        target.tvStorePhone = null;
        target.tvStoreWeixin = null;
        target.tvStoreWeixinCopy = null;
        target.tvPetAge = null;
        target.tvPetSex = null;
        target.tvPetVaccinum = null;
        target.tvPetInect = null;
        target.tvPetDes = null;
        target.ivAttention = null;
        target.noScrollWebView = null;
        target.tvDeposit = null;
        target.tvPetBreed = null;
    }
}

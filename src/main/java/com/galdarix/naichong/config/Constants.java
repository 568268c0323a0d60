/*
 * Collects shared string keys and integer request codes as constants, so the code that writes a
 * value and the code that reads it name the same key. Several values differ from their constant
 * names (CATEGORY_CODE is "code", COUPONRULEID is "couponId", ADVERT_JUMP_TITLE is
 * "advert_jump_name"), so match entries by constant, not by text.
 */
package com.galdarix.naichong.config;

/**
 * 常量类
 */
public class Constants {
    /**
     * The only member here that is not final, so any code can reassign it at runtime;
     * BalanceFragment keeps its own private TYPE with the same "type" value.
     */
    public static String TYPE = "type";

    //key
    public static final String IS_LOGIN = "is_login";
    public static final String NO_TIPS = "no_tips";
    public static final String NEW_VERSION = "new_version";
    public static final String ACCOUNT_ID = "account_id";
    public static final String ACCOUNT_INFO = "account_info";
    public static final String ACCOUNT_INFO_MAP = "account_info_map";
    public static final String ACCOUNT_INFO_BEAN = "account_info_bean";
    public static final String QIYU_USERINFO_KEY = "qiyu_userinfo_key";
    public static final String CATEGORY_NAME = "category_name";
    public static final String CATEGORY_CODE = "code";
    public static final String COUPONRULEID = "couponId";
    public static final String BRANDID = "brandId";
    public static final String BRAND_NAME = "brand_name";
    public static final String PROVINCE = "Province";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    //广告
    public static final String ADVERT_IMG_URL = "advert_img_url";
    public static final String ADVERT_JUMP_URL = "advert_jump_url";
    public static final String ADVERT_JUMP_TYPE = "advert_jump_type";
    public static final String ADVERT_JUMP_TITLE = "advert_jump_name";


    public static final String KEYWORD = "KeyWord";
    //商品详情字段
    public static final String PRODUCT_SKU_DETAIL = "product_sku_detail";
    public static final String CAN_USE_LIST = "can_use_list";

    //订单
    public static final String PRODUCT_DETAIL = "ProductDetail";
    public static final String ORDER_LIST_USER = "order_list_user";
    public static final String ORDER_LIST_CREATE = "order_list_create";
    public static final String PRE_CREATE_ORDER = "pre_create_order";
    public static final String CREATE_ORDER = "create_order";
    public final static String ERRCORD = "errCord";

    //startActivityForResult
    public final static int START_LOGIN_FROM_ACTIVITY = 1000;
    public final static int LOGIN_SUCCESS = 1001;
    public final static int LOGIN_BACK = 1002;

    public static final String CART_SKUID = "cart_skuId";
}

/*
 * Holds the server base address and the request paths the app posts to, as string constants with
 * no logic. Each path starts with "/" and is relative, so callers join it to BASEURL;
 * BalanceFragment.newInstance, for example, builds BASEURL + getProceedPreList. Paths fall into
 * prefix groups ("/ec/app", "/ec/pet/app", "/api/fkxg/v1" and a few short ones). A constant's name
 * does not always match the end of its path, so locate an endpoint's callers by the constant, not
 * by the path text.
 */
package com.galdarix.naichong.config;

public class Config {
    /**
     * Has no trailing slash, while every path starts with one, so plain concatenation puts exactly
     * one "/" between them: BASEURL + checkUpdate ends in "/app/checkUpdate".
     */
    public static final String BASEURL = "https://api.shop.example";     //发布线路
    public static final String WeiXinKeFuAccount = "support_account01";
    /**
     * Unlike the paths here, this is a complete address with its own scheme and query string, so
     * joining it to BASEURL would produce a doubled address.
     */
    public static final String H5_POINTS_RULE_RESULT = "https://h5.shop.example/mine/rule?appTag=app";

    public static final String checkUpdate = "/app/checkUpdate";
    public static final String postConfigInfo = "/weixin/getConfigInfo";

    public static final String getReginCpInfo = "/common/regionCp/getReginCpInfo";

    //用户相关URL
    public static final String wxAuthdata = "/ec/app/account/wxAuthdata";   //微信获取token
    public static final String login = "/ec/app/account/appLogin";          //登录
    public static final String smsCode = "/ec/common/code/getMobileCode";          //发送短信验证码
    public static final String bind = "/ec/app/account/bind";                 //绑定账号
    public static final String getAccountInfo = "/ec/app/account/getAccountInfo";                 //获取用户信息
    /**
     * The name and the path end differ (getPetWishList); collectionProduct, invition and
     * getIndexBox differ in the same way.
     */
    public static final String getAttentionList = "/ec/app/account/getPetWishList";               //获取关注商品列表接口
    public static final String collectionProduct = "/ec/app/account/wishOrCanel";               //取消或添加关注
    public static final String invition = "/ec/app/account/invites";               //获取用户的邀请码
    public static final String myInvites = "/ec/app/account/myInvites";               //获取用户的邀请
    public static final String myPoints = "/ec/app/account/myPoints";               //获取用户的积分
    public static final String shareGetPoint = "/ec/app/account/shareGetPoint";               //分享获取积分
    public static final String getShopShareInfo = "/ec/app/account/getShopShareInfo";            //获取特定店铺的推广收益接口


    //div首页
    public static final String getIndexBox = "/ec/app/petAnimal/getPetListByKind";                //首页列表
    public static final String getLabels = "/ec/app/product/product/getLabels";                //主界面筛选出的标签接口
    public static final String getRecommendList = "/ec/app/petAnimal/recommend";                //大家都爱抽
    public static final String getShippingFee = "/ec/app/order/order/calExpressFee";            //获取运费
    public static final String getSearchList = "/ec/app/petAnimal/getSearchList";            //搜索
    public static final String getSearchHistory = "/ec/app/petAnimal/getSearchHistory";            //搜索历史
    public static final String deleteSearchHistory = "/ec/app/petAnimal/deleteSearchHistory";            //删除搜索历史
    public static final String getAccBoxTermInfo = "/ec/app/product/product/getAccBoxTermInfo";            //获取期次信息

    //店铺
    public static final String getShareShopInfo = "/ec/app/shop/shareShop";

    //美包详情
    public static final String getBoxListByLabel = "/ec/app/petAnimal/getPetListByLabel";                //根据标签查询美包列表接口
    public static final String getProductDetail = "/ec/app/petAnimal/get";                //获取美包详情接口
    public static final String getBoxShareInfo = "/ec/app/petAnimal/getPetShareInfo";                //获取分享信息接口

    //我的显示
    public static final String getCashoutList = "/ec/app/account/getCashoutList";               //获取我可提现的现金记录接口
    /**
     * With getCashoutList above, these are the three list endpoints BalanceFragment chooses by
     * type: 0 uses getProceedPreList, 1 uses getProceedList and 2 uses getCashoutList.
     */
    public static final String getProceedList = "/ec/app/account/getProceedList";               //获取我的已入账的收益记录接口
    public static final String getProceedPreList = "/ec/app/account/getProceedPreList";         //获取我的预计收益记录接口

    //地址
    public static final String getAddress = "/api/fkxg/v1/address/listAddress";
    /**
     * The address paths use the "/api/fkxg/v1" prefix instead of "/ec", yet they are joined to the
     * same BASEURL.
     */
    public static final String deleteAddress = "/api/fkxg/v1/address/deleteAddress";
    public static final String saveAddress = "/api/fkxg/v1/address/saveOrUpdate";

    //订单

    public static final String createOrder = "/ec/pet/app/order/order/createOrder";                 //创建订单
    /**
     * Most order paths sit under "/ec/pet/app/order", but removeOrder, getExpress and
     * getShippingFee use "/ec/app/order", so a prefix change has to be made constant by constant.
     */
    public static final String getPreCreateOrder = "/ec/pet/app/order/order/preCreateOrder"; //下单详情
    public static final String changeStatus = "/ec/pet/app/order/order/changeStatus";           //更改订单状态
    public static final String payOrderResult = "/ec/pet/app/order/pay/getOrderInfo";           //单个订单支付结果
    public static final String signOrder = "/ec/pet/app/order/pay/sign";           //签名
    public static final String getOrderDetailUser = "/ec/pet/app/order/order/detail";          //获取用户订单详情接口
    public static final String getOrderListUserSplit = "/ec/pet/app/order/order/getAccountOrderList";    //获取该用户的所有订单(分页)接口
    public static final String removeOrder = "/ec/app/order/order/removeOrder";//订单删除接口
    public static final String getExpress = "/ec/app/order/express/getExpress";//物流信息接口
    public static final String getCheckOrderIsCancle = "/ec/pet/app/order/order/checkOrderNormal";

    //售后
    public static final String applyAfterSale = "/ec/pet/app/order/customerService/afterSale";             //申请售后服务
    /**
     * This path and updateAfterSaleExpress use "/ec/app/...", while the other after-sale paths use
     * "/ec/pet/app/...".
     */
    public static final String getServiceContent = "/ec/app/order/customerService/getServiceContentByCustomerServiceId";             //根据售后ID查询：数量、申请原因
    public static final String afterSaleDetail = "/ec/pet/app/order/customerService/afterSaledetail";             //售后详情
    public static final String updateAfterSaleExpress = "/ec/app/order/express/updateAfterSaleExpress";          //填写退货物流单号接口


}

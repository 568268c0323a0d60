/*
 * Maps a product detail reply: an int result code, msg and one ProductBean with prices, 0/1 flags,
 * shop contact fields and media links. Banner is a separate local model, built through its
 * constructor for an image or video slide. All three types are Serializable.
 */
package com.galdarix.naichong.bean;

import java.io.Serializable;

public class ProductDetailBean implements Serializable{


    public int code;//返回的Code 码
    public String msg;
    public ProductBean data;  //返回的那个宠物的详情

    public static class ProductBean implements Serializable {

        public String id;
        public String name;
        public double price;
        /**
         * A String product code, separate from the outer int result code.
         */
        public String code;
        /**
         * Starts as an empty string, so it is not null unless something assigns null.
         */
        public String detail="";
        public String url;   //养宠详情（图文形式展示），内容由工作人员后台填写。为空时页面不展示本档次内容
        public int isVaccinum;//是否进行疫苗接种；1=是；0=否（需要根据该字段来判断是拼接“已接种”）
        public int isInsect;//是否进行体内外驱虫；1=是；0=否（需要根据该字段来判断是拼接“已驱虫”）
        public int isDeposit; //该字段用于判断商品是否支持寄养服务。0为不支持，1为支持，当该商品不支持寄养时，状态栏不显示寄养服务标识。
        public double depositAmount;  //寄养定金（订金）
        public int sex;    //性别 0公 1母 2幼体
        public String age;      //年龄
        public int isCollection;   //是否被收藏 1=是；0=否；
        public int collectionId;    //被收藏之后的收藏ID

        public String coverImg;
        public String weChat;
        public String shopWechat;
        public String labelId;   //"JGLB0028yhmcjhmy",
        public String labelName;   //"猫咪超级品类",
        public String videoDesc;   //视频地址
        public double shareMoney; //分享赚
        public String shopAddress;
        public String shopTitle;
        public String shopMobile;
        public String shopHeadImg;
        public String petDesc;  //宠物详情
        public String breedName;
        public String distance;

    }


    public static class Banner implements Serializable{

        public String url;
        public String videoUrl;
        public int type;//0表示图片，1表示视频

        /**
         * Takes url, videoUrl and type in that order. The fields are assigned in a different
         * order, which has no effect.
         */
        public Banner(String url, String videoUrl, int type) {
            this.url = url;
            this.type = type;
            this.videoUrl = videoUrl;
        }

    }

}

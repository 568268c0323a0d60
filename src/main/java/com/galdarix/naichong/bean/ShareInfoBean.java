/*
 * Maps the share reply: code, msg and a ResultBean of strings for titles, text, links, images and
 * mini program ids.
 */
package com.galdarix.naichong.bean;

/**
 * 分享内容
 */

public class ShareInfoBean {


    /**
     * code : 200
     * msg : 获取成功
     * data : {"shareTitle":"动物价格网·邀请你来看金科","url":"","shareContent":"在APP上我学到了很多养宠的技术，真的非常专业有用的张好战有用","content":"分享内容","shopTitle":"北京五环外","title":"ygm测试动物","imgUrl":""}
     */

    public int code;
    public String msg;
    public ResultBean data;
    public static class ResultBean {
        /**
         * shareTitle : 动物价格网·邀请你来看金科
         * url :
         * shareContent : 在APP上我学到了很多养宠的技术，真的非常专业有用的张好战有用
         * content : 分享内容
         * shopTitle : 北京五环外
         * title : ygm测试动物
         * imgUrl :
         */

        public String shareTitle;
        public String url;
        public String shareContent;
        public String content;
        public String shopTitle;
        public String title;
        public String imgUrl;
        /**
         * miniAppId through posterImg are absent from the sample. Any field the reply leaves out
         * stays null, so callers should check these before use.
         */
        public String miniAppId;//小程序原始id
        public String appId;
        public String miniPath;
        public String animalShareImg;
        public String shareImgUrl;
        public String poster;
        public String posterImg;

    }
}

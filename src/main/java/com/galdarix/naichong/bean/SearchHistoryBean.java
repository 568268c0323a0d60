/*
 * Maps the search history reply: a list of past query strings in data, which stays null unless the
 * reply sets it.
 */
package com.galdarix.naichong.bean;

import java.util.ArrayList;

/**
 * 品类搜索历史记录
 */

public class SearchHistoryBean {



    /**
     * code : 200
     * msg :
     * data : ["我收藏的蝶","鲤鱼","蝶"]
     */

    public int code;
    public String msg;
    public ArrayList<String> data;

}

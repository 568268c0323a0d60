package com.galdarix.naichong.bean;

import java.io.Serializable;

public class GoodsBean implements Serializable{

    public String animalId;
    public String img;
    public String name;
    public  int stock;
    public int buyCount;
    public  double price;
    public  double discountPrice;

    /**
     * -1 means no blind box price has been computed yet.
     */
    public double endPrice=-1; //用于盲盒计算，
    public String propsName; //用于盲盒的辅助描述 ，如 第一期 拉力赛
    public int boxTerm;  //盲盒 期数

    /**
     * Non-null only when the form holds shop information.
     */
    public String distanceStr;//判断表单里面是否有 商店信息，有的话该字段将有值
}

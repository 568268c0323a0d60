/*
 * Maps the reply to a favourite change and returns the collectionId; the sample delete reply
 * carries 0.
 */
package com.galdarix.naichong.bean;

import java.io.Serializable;

/**
 * 收藏
 */

public class CollectionBean implements Serializable {

    /**
     * code : 200
     * msg : ----删除收藏成功
     * collectionId : 0
     */

    public int code;
    public String msg;
    public int collectionId;
}

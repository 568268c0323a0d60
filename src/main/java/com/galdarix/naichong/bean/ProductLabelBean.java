/*
 * Maps the category label list: code, msg and a list of labelId and name pairs.
 */
package com.galdarix.naichong.bean;

import java.util.ArrayList;

public class ProductLabelBean {



    /**
     * code : 200
     * msg : 获取成功
     * list : [{"labelId":"lb20","name":"军鸡1"},{"labelId":"lb24","name":"猪1"},{"labelId":"lb25","name":"猪猪1"},{"labelId":"lb27","name":"鸡鸭鹅"},{"labelId":"lb53","name":"哺乳"},{"labelId":"JGLB0028GpBq08w2","name":"品类"},{"labelId":"JGLB0028yhmcjhmy","name":"猫猫超级品类"},{"labelId":"JGLB0028Wbt8Nfm7","name":"猫爪分类"},{"labelId":"lb02","name":"鸡"},{"labelId":"lb04","name":"鸭"},{"labelId":"lb05","name":"鹅鹅"},{"labelId":"lb06","name":"狗1"},{"labelId":"lb13","name":"仓鼠"},{"labelId":"lb14","name":"鱼"},{"labelId":"lb15","name":"兔子"},{"labelId":"JGLB0028lLzG5rTV","name":"狗品类"},{"labelId":"JGLB0028PV8Uv0gx","name":"品类1"}]
     */

    public int code;
    public String msg;
    /**
     * Starts empty instead of null.
     */
    public ArrayList<LabelListItemBean> list =new ArrayList<>();

    /**
     * Has the same two fields as ProductListBean.LabelListItemBean but is a separate type, so an
     * instance of one cannot be assigned to the other.
     */
    public static class LabelListItemBean {
        /**
         * labelId : lb20
         * name : 军鸡1
         */

        public String labelId;
        public String name;

    }
}

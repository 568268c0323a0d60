/*
 * Message posted between screens: an action string compared against the constants below, plus an
 * optional Map or Object payload. Each constructor fills at most one payload and leaves the other
 * null.
 */
package com.galdarix.naichong.bean;

import java.util.Map;

public class EventBusBean {

    public static final String ACTION_WEIXIN_AUTHORIZE="ACTION_WEIXIN_AUTHORIZE";//微信授权

    public static final String ACTION_PLAY_VIDEO="ACTION_PLAY_VIDEO";//切换到播放视频的

    public static final String ACTION_REFRESH_BOXDATA="ACTION_REFRESH_BOXDATA";//刷新盲盒数据

    public static final String ACTION_REFRESH_PRODUCTDETAIL="ACTION_REFRESH_PRODUCTDETAIL";  //数据改变了，需要刷新

    public static final String ACTION_LOGIN_EXPIRED="ACTION_LOGIN_EXPIRED"; //登陆过期了

    private String actionType;
    private Map<String, String> map;
    private  Object param;

    public EventBusBean(String actionType) {
        this.actionType = actionType;
    }

    public EventBusBean(String actionType, Map<String, String> map) {
        this.actionType = actionType;
        this.map = map;
    }

    /**
     * The overload is chosen at compile time. A variable typed Map<String,String> goes to map,
     * while the same map held in an Object variable lands in param.
     */
    public EventBusBean(String actionType, Object param) {
        this.actionType = actionType;
        this.param = param;
    }


    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Returns actionType, because there is no separate message field.
     */
    public String getMsg() {
        return actionType;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }
}

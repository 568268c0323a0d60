/*
 * Holds a tracking answer. Gson's SerializedName alternates map both the server's capitalised keys
 * and their lower-case forms onto the same fields.
 */
package com.galdarix.naichong.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tracking of a parcel, newest step first.
 * {"code":1000,"msg":"","Traces":[{"AcceptStation":"已签收","AcceptTime":"2018-12-14 12:00:00"}]}
 */
public class OrderExpressInfoBean {

    public int code;
    public String msg;
    /**
     * Either "Traces" or "traces" fills this list; if both appear in one answer, the one read last
     * wins.
     */
    @SerializedName(value = "Traces", alternate = {"traces"})
    public List<TracesBean> traces;

    /**
     * One step of the parcel.
     */
    public static class TracesBean {
        @SerializedName(value = "AcceptStation", alternate = {"acceptStation"})
        private String acceptStation;
        @SerializedName(value = "AcceptTime", alternate = {"acceptTime"})
        private String acceptTime;

        public String getAcceptStation() {
            return acceptStation;
        }

        public String getAcceptTime() {
            return acceptTime;
        }
    }
}

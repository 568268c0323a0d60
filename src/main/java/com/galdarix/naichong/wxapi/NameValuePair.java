package com.galdarix.naichong.wxapi;

/**
 * A name and its value, e.g. one param of a signature.
 */
public class NameValuePair {

    /**
     * Both are set once in the constructor; null is accepted as is.
     */
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

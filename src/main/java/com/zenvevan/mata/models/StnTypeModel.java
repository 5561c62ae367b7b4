/*
 * Pairs a station code with its name; both are fixed by the constructor, and the getters keep the
 * fields' underscored names.
 */
package com.zenvevan.mata.models;

/**
 * A station of the requisition spinner: its code and its name.
 */
public class StnTypeModel {

    private String stn_code;
    private String stn_name;

    public StnTypeModel(String stn_code, String stn_name) {
        this.stn_code = stn_code;
        this.stn_name = stn_name;
    }

    public String getStn_code() {
        return stn_code;
    }

    public String getStn_name() {
        return stn_name;
    }
}

/*
 * Plain public fields whose names match the service's JSON keys, read by Gson with no custom
 * mapping.
 */
package com.zenvevan.mata.models;

import com.google.gson.Gson;

/**
 * One consignment as the SOAP service's JSON array holds it. fromstn and tostn are "code:Name";
 * mf1..mf6 are the manifest records.
 */
public class Consignment {

    public String status;
    public String message;
    public String cnmtdt;
    public String fromstn;
    public String tostn;
    public String totalpkg;
    public String bookingtype;
    public String currstatus;
    public String actualdestinationname;
    public String mf1, mf2, mf3, mf4, mf5, mf6;

    /**
     * Parses the whole answer as an array; keys without a field are skipped, and fields without a
     * key stay null.
     */
    public static Consignment[] fromJson(String json) {
        return new Gson().fromJson(json, Consignment[].class);
    }
}

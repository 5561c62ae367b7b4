/*
 * Six text fields with public access and no methods; every value, dates and counts included, is
 * kept as a string.
 */
package com.zenvevan.mata.models;

/**
 * One leg of a consignment: from where and when, to where and when, the godown and the packages.
 */
public class MfDetails {

    public String mfFrom;
    public String mfFromDate;
    public String mfTo;
    public String mfToDate;
    public String godown;
    public String packages;
}

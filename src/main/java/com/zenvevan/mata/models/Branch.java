/*
 * Holds one branch's name, phone, address and e-mail. It has getters only and no constructor, so
 * only the code reading the answer sets them.
 */
package com.zenvevan.mata.models;

/**
 * One branch as the branch lookup returns it.
 */
public class Branch {

    private String branch;
    private String tel_no;
    private String address;
    private String email_id;

    public String getBranch() {
        return branch;
    }

    public String getTel_no() {
        return tel_no;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail_id() {
        return email_id;
    }
}

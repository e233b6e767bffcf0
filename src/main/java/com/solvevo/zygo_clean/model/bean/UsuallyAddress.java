/*
 * A saved address entry with its id, address and address_ext text, all strings and read-only.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 常用地址
 */
public class UsuallyAddress {
    private String id;
    private String address;
    private String address_ext;

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_ext() {
        return address_ext;
    }
}

/*
 * Plain public-field holder for a bank card, with type, name and endNum all kept as strings.
 */
package com.dorvanex.changyun.bean;

public class BankCardBean {
    public String type;
    public String name;
    public String endNum;
}

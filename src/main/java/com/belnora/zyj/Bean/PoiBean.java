package com.belnora.zyj.Bean;

import java.io.Serializable;

/**
 * A place picked for an address: its province, city, name and address; isAdd tells a place the
 * user typed in from one found by search.
 */
public class PoiBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String province;
    private String city;
    private String name;
    private String address;
    private boolean add;

    public PoiBean() {
    }

    public PoiBean(String province, String city, String name, String address, boolean add) {
        this.province = province;
        this.city = city;
        this.name = name;
        this.address = address;
        this.add = add;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isAdd() {
        return add;
    }
}

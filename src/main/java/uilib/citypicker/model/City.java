/*
 * Holds one city's name, code, short pinyin and full pinyin as a mutable value object. The
 * constructor sets all four fields, and each field has its own getter and setter.
 */
package uilib.citypicker.model;

import java.io.Serializable;

/**
 * 城市信息实体类
 */
public class City implements Serializable {
    /**
     * All four fields are Strings, so a City can be written out through Java serialization, for
     * example as a Serializable Intent extra.
     */
    private String name; // 城市名
    private String code; // 城市编码
    private String shortPinyin; // 城市名简拼，及取每个汉字首字母
    private String allPinyin; // 城市全拼

    public City(String name, String code, String shortPinyin, String allPinyin) {
        this.name = name;
        this.code = code;
        this.shortPinyin = shortPinyin;
        this.allPinyin = allPinyin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShortPinyin() {
        return shortPinyin;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

    public String getAllPinyin() {
        return allPinyin;
    }

    public void setAllPinyin(String allPinyin) {
        this.allPinyin = allPinyin;
    }

}

/*
 * Serializable holder of display options: background, header/footer and divider colour resource
 * ids, divider height, two divider-enable flags, a text for the empty-data case and a
 * footer-hiding flag. Every value starts from its field initialiser. Two constructors override the
 * divider height, or the height and the colour, and setters change any field afterwards.
 */
package com.belnora.zyj.Bean;

import com.belnora.zyj.R;

import java.io.Serializable;

public class PageViewConfigBean implements Serializable {

    //背景色
    private int bgColorResId = -1;
    /**
     * Defaults to 8. The one-argument and two-argument constructors replace it.
     */
    private float dividerHeight = 8;
    //分割线的颜色
    private int dividerColorResId = R.color.item_line_color;
    /**
     * Starts at -1 like bgColorResId. No constructor sets it; only its setter does.
     */
    private int headerAndFooterColorResId = -1;

    /**
     * Both divider flags start false and change only through their setters.
     */
    private boolean headerDividersEnabled = false;
    private boolean footerDividersEnabled = false;

    /**
     * Keeps every default, including the divider colour R.color.item_line_color.
     */
    public PageViewConfigBean() {

    }

    /**
     * Overrides only the height, so the divider colour stays R.color.item_line_color.
     */
    public PageViewConfigBean(float dividerHeight){
        this.dividerHeight = dividerHeight;
    }

    public PageViewConfigBean(float dividerHeight, int dividerColorResId) {
        this.dividerHeight = dividerHeight;
        this.dividerColorResId = dividerColorResId;
    }

    //空数据时 提示语
    private String emptyText = "";

    /**
     * Starts true and changes only through setHideFooter. Like emptyText, it is declared after the
     * constructors, but Java runs all field initialisers before any constructor body, so both are
     * set in every instance.
     */
    private boolean hideFooter = true;//加载更多(FooterView)

    public int getBgColorResId() {
        return bgColorResId;
    }

    public void setBgColorResId(int bgColorResId) {
        this.bgColorResId = bgColorResId;
    }

    public float getDividerHeight() {
        return dividerHeight;
    }

    /**
     * Takes an int, so a fractional height can be given only through a constructor.
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public int getDividerColorResId() {
        return dividerColorResId;
    }

    public void setDividerColorResId(int dividerColorResId) {
        this.dividerColorResId = dividerColorResId;
    }

    public int getHeaderAndFooterColorResId() {
        return headerAndFooterColorResId;
    }

    public void setHeaderAndFooterColorResId(int headerAndFooterColorResId) {
        this.headerAndFooterColorResId = headerAndFooterColorResId;
    }

    public boolean isHeaderDividersEnabled() {
        return headerDividersEnabled;
    }

    public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
        this.headerDividersEnabled = headerDividersEnabled;
    }

    public boolean isFooterDividersEnabled() {
        return footerDividersEnabled;
    }

    public void setFooterDividersEnabled(boolean footerDividersEnabled) {
        this.footerDividersEnabled = footerDividersEnabled;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public void setHideFooter(boolean hideFooter){
        this.hideFooter = hideFooter;
    }

    public boolean isHideFooter(){
        return this.hideFooter;
    }
}

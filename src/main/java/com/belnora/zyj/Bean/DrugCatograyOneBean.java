package com.belnora.zyj.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * A filter category (性, 味, 功效 ...) with its selectable entries. type becomes the key of the
 * filter pairs sent for the selected entries; mutiChoosed allows more than one entry to be ticked.
 */
public class DrugCatograyOneBean implements Serializable {

    private int type;
    private String catogray;
    private boolean mutiChoosed;
    private List<DrugCatograyTwoBean> dataList;

    public DrugCatograyOneBean(int type, String catogray, boolean mutiChoosed, List<DrugCatograyTwoBean> dataList) {
        this.type = type;
        this.catogray = catogray;
        this.mutiChoosed = mutiChoosed;
        this.dataList = dataList;
    }

    public boolean isMutiChoosed() {
        return mutiChoosed;
    }

    public int getType() {
        return type;
    }

    public String getCatogray() {
        return catogray;
    }

    public List<DrugCatograyTwoBean> getDataList() {
        return dataList;
    }
}

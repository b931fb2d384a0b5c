package com.belnora.zyj.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * A filter category (性, 味, 功效 ...) with its selectable entries. type becomes the key of the
 * filter pairs sent for the selected entries.
 */
public class DrugCatograyOneBean implements Serializable {

    private int type;
    private String catogray;
    private boolean last;
    private List<DrugCatograyTwoBean> dataList;

    public DrugCatograyOneBean(int type, String catogray, boolean last, List<DrugCatograyTwoBean> dataList) {
        this.type = type;
        this.catogray = catogray;
        this.last = last;
        this.dataList = dataList;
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

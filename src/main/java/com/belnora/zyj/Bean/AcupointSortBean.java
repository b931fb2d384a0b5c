package com.belnora.zyj.Bean;

import java.io.Serializable;

/**
 * An entry of the acupoint side bar: a meridian name and the index of its group in the list.
 */
public class AcupointSortBean implements Serializable {

    private int index;
    private String name;

    public AcupointSortBean(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}

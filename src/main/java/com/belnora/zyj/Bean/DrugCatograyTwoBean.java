package com.belnora.zyj.Bean;

import java.io.Serializable;

/**
 * One selectable entry of a filter category; selected is toggled by the filter grid.
 */
public class DrugCatograyTwoBean implements Serializable {

    private String name;
    private boolean selected;
    private int type;

    public DrugCatograyTwoBean(String name, boolean selected, int type) {
        this.name = name;
        this.selected = selected;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

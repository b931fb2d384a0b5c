package com.belnora.zyj.Bean;

import java.io.Serializable;

/** A channel (tab) of the home feed: its category code, its name, whether it is the current one and whether it is new. */
public class ChannelItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int category;
    private String name;
    private boolean selected;
    private boolean isNew;

    public ChannelItem() {
    }

    public ChannelItem(int category, String name) {
        this.category = category;
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}

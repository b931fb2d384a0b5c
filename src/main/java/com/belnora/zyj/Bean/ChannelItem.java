package com.belnora.zyj.Bean;

import java.io.Serializable;

/**
 * One channel of the home page: the topic category it shows, its name, whether it is the one
 * chosen last and whether the user has not opened it yet.
 */
public class ChannelItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int category;
    private final String name;
    private boolean selected;
    private boolean isNew;

    public ChannelItem(int category, String name, boolean isNew) {
        this.category = category;
        this.name = name;
        this.isNew = isNew;
    }

    public int getCategory() {
        return category;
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

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}

/*
 * Serializable holder of one accessory's name, dose text and tick state. Only the tick can change
 * after construction.
 */
package com.belnora.zyj.Bean;

import java.io.Serializable;

/**
 * One accessory (辅料) with its dose text and whether it is ticked.
 */
public class AccessoryBean implements Serializable {

    private String name;
    private String dose;
    private boolean selected;

    public AccessoryBean(String name, String dose, boolean selected) {
        this.name = name;
        this.dose = dose;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getDose() {
        return dose;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The only setter, so name and dose stay as constructed.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

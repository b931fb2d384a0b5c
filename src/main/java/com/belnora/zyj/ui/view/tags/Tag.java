package com.belnora.zyj.ui.view.tags;

/**
 * One tag a TagListView shows: its title, an id the caller picks (often its position in the
 * caller's list), a type, whether it is checked and an optional background drawable.
 */
public class Tag {
    private int id;
    private String title;
    private int type;
    private boolean checked;
    private int backgroundResId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** 0 when the tag uses the list's default background. */
    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }
}

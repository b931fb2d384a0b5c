package com.belnora.zyj.Bean;

/** A letter of the acupoint index bar and the position of its first group in the list. */
public class AcupointSortBean {
    private final int position;
    private final String letter;

    public AcupointSortBean(int position, String letter) {
        this.position = position;
        this.letter = letter;
    }

    public int getPosition() {
        return position;
    }

    public String getLetter() {
        return letter;
    }
}

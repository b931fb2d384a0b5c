package com.belnora.zyj.Bean;

/**
 * One answered question of an inquiry: its text, the chosen options joined, and whether it was
 * required.
 */
public class InquiryQuestionBean {

    private String name;
    private String answer;
    private boolean must;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }
}

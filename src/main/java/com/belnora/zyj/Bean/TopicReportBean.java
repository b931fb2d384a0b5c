package com.belnora.zyj.Bean;

import cyviro.model.KModelTopic;

/**
 * One reason offered when reporting a topic: its type, its label and whether it is checked.
 */
public class TopicReportBean {

    private KModelTopic.EReportTopicType type;
    private boolean checked;
    private String reason;

    public TopicReportBean(KModelTopic.EReportTopicType type, boolean checked, String reason) {
        this.type = type;
        this.checked = checked;
        this.reason = reason;
    }

    public KModelTopic.EReportTopicType getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getReason() {
        return reason;
    }
}

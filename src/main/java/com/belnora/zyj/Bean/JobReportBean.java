package com.belnora.zyj.Bean;

import cyviro.model.KModelRecruit;

/**
 * One reason offered when reporting a job offer: its type, its label and whether it is checked.
 */
public class JobReportBean {

    private KModelRecruit.EReportOffferJobType type;
    private boolean checked;
    private String reason;

    public JobReportBean(KModelRecruit.EReportOffferJobType type, boolean checked, String reason) {
        this.type = type;
        this.checked = checked;
        this.reason = reason;
    }

    public KModelRecruit.EReportOffferJobType getType() {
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

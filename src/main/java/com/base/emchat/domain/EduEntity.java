package com.base.emchat.domain;

/**
 * A patient-education article as carried by a teach message: title, cover, summary and page url.
 */
public class EduEntity {
    private String title;
    private String cover;
    private String summary;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

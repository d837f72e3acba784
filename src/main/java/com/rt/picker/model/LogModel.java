/*
 * Filled only through setters, with no getters, so its values are read by whatever serializes the
 * object.
 */
package com.rt.picker.model;

/**
 * One report for the log server, sent as JSON.
 */
public class LogModel {
    private String appVersion;
    private String code;
    private String msg;
    private String url;
    /**
     * An int, so a project that is never set stays 0.
     */
    private int logProject;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLogProject(int logProject) {
        this.logProject = logProject;
    }
}

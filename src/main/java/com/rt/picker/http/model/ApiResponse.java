package com.rt.picker.http.model;

/**
 * Reply envelope. The body is read separately, as JSON text.
 */
public class ApiResponse {
    private int errorCode;
    private String errorDesc;
    private Long serverTime;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public Long getServerTime() {
        return serverTime;
    }
}

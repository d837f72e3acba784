/*
 * Holds the parsed response envelope and, only when errorCode is 0, the raw body JSON text for
 * subclasses to deserialize.
 */
package com.rt.picker.http.model;

public class ApiResult {
    private ApiResponse apiResponse;
    private String body;

    public ApiResponse getApiResponse() {
        return this.apiResponse;
    }

    public void setApiResponse(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }

}

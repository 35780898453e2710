/*
 * Wrapper read through getters; only data has a setter, so the payload can be replaced after
 * parsing, while status and message change only through their public fields.
 */
package com.dorteno.hsp.manyu.network;

/**
 * The backend's wrapped answer: status 0 is success, message is the server's text and data is
 * the payload as fastjson parsed it (a JSONObject, a JSONArray or a plain value).
 */
public class ResponseJson {
    public int status;
    public String message;
    public Object data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

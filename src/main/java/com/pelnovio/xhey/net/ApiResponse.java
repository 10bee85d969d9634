/*
 * Envelope for every server reply: a success flag, error code, message and a data payload kept as
 * raw JSON text. ResponseCallback fills it with org.json, while the Gson annotations serve any
 * Gson-based mapping.
 */
package com.pelnovio.xhey.net;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    /**
     * Error codes as strings, in the same form as errorCode.
     */
    public static final String CODE_UNKNOWN_ERROR = "xh-00001";
    public static final String CODE_NOT_FOUND = "404";
    @SerializedName("success") @Expose
    private boolean success;

    @SerializedName("errorCode") @Expose
    private String errorCode;

    @SerializedName("msg") @Expose
    private String msg;

    /**
     * Held as a String so each ResponseCallback subclass can parse it into its own type in
     * asDataObject.
     */
    @SerializedName("data") @Expose
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}

/*
 * Contract for receiving a request's result: asObject turns the raw reply text into T, then
 * onSuccessed or onFailed delivers it. SuccessRunnable, FailNotifier and UnknownErrorRunnable
 * invoke these callbacks on a request's behalf. ResponseCallback adapts the contract to
 * ApiResponse envelopes and adds a second parse of the data field into K.
 */
package com.pelnovio.xhey.net;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResponseHandler<T> {
    void onSuccessed(T data);

    void onFailed(String code, String message);

    T asObject(String resultJsonStr);

    /**
     * realData is set in asObject and read in onSuccessed, so asObject must run first on the same
     * instance; reusing one instance across requests can return a previous result.
     */
    abstract class ResponseCallback<K> implements ResponseHandler<ApiResponse> {
        private K realData;

        @Override
        public void onSuccessed(ApiResponse data) {
            // A false flag sends the server's code and message to onFailed; onSuccessResult never
            // runs.
            if (data.isSuccess()) {
                onSuccessResult(realData);
            } else {
                onFailed(data.getErrorCode(), data.getMsg());
            }
        }

        public abstract void onSuccessResult(K data);

        @Override
        public abstract void onFailed(String code, String message);

        @Override
        public ApiResponse asObject(String resultJsonStr) {
            ApiResponse resp = new ApiResponse();
            // Null or empty text skips parsing, so resp keeps success false and onSuccessed routes
            // to onFailed with a null code.
            if (!TextUtils.isEmpty(resultJsonStr)) {
                try {
                    JSONObject json = new JSONObject(resultJsonStr);
                    resp.setErrorCode(json.optString("errorCode"));
                    resp.setMsg(json.optString("msg"));
                    resp.setData(json.optString("data"));
                    // org.json renders a JSON null as "null"; for {"success":true,"data":null},
                    // data becomes "" before asDataObject sees it.
                    if("null".equals(resp.getData())) {
                        resp.setData("");
                    }
                    // Fall back to the local message table when the server sends none
                    if (TextUtils.isEmpty(resp.getMsg())) {
                        // Can still be null if the code is unknown or the table is not loaded.
                        resp.setMsg(ErrorMessages.getMessage(resp.getErrorCode()));
                    }
                    // A missing or non-boolean "success" reads as false.
                    resp.setSuccess(json.optBoolean("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    resp.setMsg(e.getMessage());
                    // Malformed JSON escapes as an unchecked exception to asObject's caller; the
                    // message set just before is not returned.
                    throw new AndroidRuntimeException(e.getMessage());
                }
            }
            if (resp.isSuccess()) {
                // Parsing happens only on success, so on failure realData keeps its earlier value.
                realData = asDataObject(resp.getData());
            }
            return resp;
        }

        public abstract K asDataObject(String dataJsonStr);
    }
}

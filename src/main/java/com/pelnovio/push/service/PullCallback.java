/*
 * Response handler for the pull request: asDataObject passes the body to parseResponse, which has
 * PullService broadcast each message and returns the raw text, and onSuccessResult hands that text
 * to onPulled, which does nothing here.
 */
package com.pelnovio.push.service;

import com.pelnovio.util.Logger;
import com.pelnovio.xhey.net.ResponseHandler;

import org.json.JSONException;

class PullCallback extends ResponseHandler.ResponseCallback {
    final PullService service;

    PullCallback(PullService service) {
        this.service = service;
    }

    @Override
    public Object asDataObject(String data) {
        return parseResponse(data);
    }

    @Override
    public void onSuccessResult(Object result) {
        onPulled((String) result);
    }

    @Override
    public void onFailed(String code, String message) {
        Logger.debug(PullService.TAG, "getSendInfo onFailed:" + code + "--"
                + message);
    }

    public void onPulled(String data) {
    }

    public String parseResponse(String data) {
        Logger.debug(PullService.TAG, "getSendInfo onSuccessed:" + data);
        // A body that is not a JSON array of objects is printed and swallowed; the data is still
        // returned.
        try {
            service.dispatchMessages(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

}

package com.pelnovio.push.service;

import com.pelnovio.util.Logger;
import com.pelnovio.xhey.net.ResponseHandler;

import org.json.JSONException;

/**
 * Handles pull responses by dispatching the message array as it is parsed.
 */
class PullCallback extends ResponseHandler.ResponseCallback {
    final PullService service;

    PullCallback(PullService service) {
        this.service = service;
    }

    @Override
    public Object asDataObject(String localObject) {
        // Parsing also broadcasts the messages, so they go out before onSuccessResult runs.
        return parseResponse(localObject);
    }

    @Override
    public void onSuccessResult(Object paramObject) {
        onPulled((String) paramObject);
    }

    @Override
    public void onFailed(String paramString1, String paramString2) {
        Logger.debug(PullService.TAG, "getSendInfo onFailed:" + paramString1 + "--"
                + paramString2);
    }

    /**
     * Does nothing here; dispatching is already done in parseResponse.
     */
    public void onPulled(String data) {
    }

    public String parseResponse(String data) {
        Logger.debug(PullService.TAG, "getSendInfo onSuccessed:" + data);
        try {
            service.dispatchMessages(data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return data;
    }

}

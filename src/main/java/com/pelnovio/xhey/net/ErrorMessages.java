/*
 * The table lives in one static map shared across the app, so loadMessages must run before
 * getMessage gives results; until then, and for unknown codes, lookups return null.
 */
package com.pelnovio.xhey.net;

import android.content.Context;

import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.StringUtils;
import com.pelnovio.xhey.entity.DataDic;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps error codes to messages read from the "errorMsg" asset.
 */
public class ErrorMessages {
    public static Map<String, String> messages = new HashMap<>();

    public static void loadMessages(Context c) {
        try {
            // Reads the whole asset as one JSON string of code/name pairs.
            String s = StringUtils.readStream(c.getAssets().open("errorMsg"));
            List<DataDic> list = JsonUtils.fromJson(new ErrorListTypeToken().getType(), s);
            for (DataDic da : list) {
                // On duplicate codes, put keeps the later entry.
                messages.put(da.getCode(), da.getName());
            }
        } catch (IOException e) {
            // On read failure, the map keeps whatever it held before, often nothing.
            e.printStackTrace();
        }
    }

    public static String getMessage(String code) {
        return messages.get(code);
    }
}

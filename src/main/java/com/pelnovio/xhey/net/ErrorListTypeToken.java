/*
 * Captures List<DataDic> as a runtime Type so a JSON array can be parsed into that generic list,
 * which a plain class literal cannot express.
 */
package com.pelnovio.xhey.net;

import com.google.gson.reflect.TypeToken;
import com.pelnovio.xhey.entity.DataDic;

import java.util.List;

final class ErrorListTypeToken extends TypeToken<List<DataDic>> {
}

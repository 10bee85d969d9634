/*
 * Carries List<DataDic> as a runtime type so Gson can parse getDicList's JSON.
 */
package com.pelnovio.xhey;

import com.pelnovio.xhey.entity.DataDic;

import java.util.List;

final class DataDicTypeToken extends com.google.gson.reflect.TypeToken<List<DataDic>> {
}

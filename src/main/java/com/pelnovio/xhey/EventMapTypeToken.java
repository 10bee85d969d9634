/*
 * Carries List<DataDic> as a runtime type for parsing the eventMap asset in getEventCode.
 */
package com.pelnovio.xhey;

import com.pelnovio.xhey.entity.DataDic;

import java.util.List;

final class EventMapTypeToken extends com.google.gson.reflect.TypeToken<List<DataDic>> {
}

/*
 * Gives Gson the List<DataDic> type to parse the asset that getOrderStateName reads.
 */
package com.pelnovio.xhey;

import com.pelnovio.xhey.entity.DataDic;

import java.util.List;

final class OrderStateTypeToken extends com.google.gson.reflect.TypeToken<List<DataDic>> {
}

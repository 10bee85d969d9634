/*
 * Carries List<DataDic> as a runtime type for Gson when getOrderStateList parses its asset.
 */
package com.pelnovio.xhey;

import com.pelnovio.xhey.entity.DataDic;

import java.util.List;

final class OrderStateListTypeToken extends com.google.gson.reflect.TypeToken<List<DataDic>> {
}

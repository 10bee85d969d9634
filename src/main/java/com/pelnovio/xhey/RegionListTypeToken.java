/*
 * Gives Gson the List<RegionInfo> type for the plain region tree in getRegionInfo.
 */
package com.pelnovio.xhey;

import com.pelnovio.xhey.entity.RegionInfo;

import java.util.List;

final class RegionListTypeToken extends com.google.gson.reflect.TypeToken<List<RegionInfo>> {
}

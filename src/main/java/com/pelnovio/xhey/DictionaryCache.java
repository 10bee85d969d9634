/*
 * Keeps dictionary data in SharedPreferences and parses it on demand into static caches. At
 * start-up, loadDictionaryAssets fills each category that has no saved value from bundled assets.
 * syncDictionaries then requests each category still flagged unsynced, and DictSyncCallback writes
 * the replies over the same keys. Lookups read the preference JSON, or the orderState and eventMap
 * assets, only on first use and then serve the parsed copy. The synchronized static methods share
 * one class lock, and the region lookups build two separate trees from the same area JSON.
 */
package com.pelnovio.xhey;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.StringUtils;
import com.pelnovio.xhey.entity.DataDic;
import com.pelnovio.xhey.entity.DataDicSynInfo;
import com.pelnovio.xhey.entity.RegionInfo;
import com.pelnovio.xhey.net.ApiClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DictionaryCache {

	// 数据字典编码
	public static final String KEY_SETTLEMENT_MODES = "SettlementModes"; // 计价方式
	public static final String KEY_PRODUCT_TYPE = "ProductType"; // 物品类型
	public static final String KEY_CAR_TYPE = "CarType"; // 车型号
	public static final String KEY_CAR_LENGTH = "CarLength"; // 车长度
	public static final String KEY_CAR_BRAND = "CarBrand"; // 车品牌
	public static final String KEY_CARRYING_CAPACITY = "CarryingCapacity"; // 载重范围
	public static final String KEY_PROVINCE = "Province"; // 省份
	public static final String KEY_AREA = "area"; // 地区
	public static final String KEY_ORDER_STATE = "OrderState"; // 订单状态
	public static final String KEY_SYSTEM_PARAM = "SystemParam"; // 系统参数

	public static final String SCYDZ_CODE = "SCYDZ01";
	public static final String MCYDZ_CODE = "MCYDZ01";
	public static final String DEFAULT_CODE = "01";

	/**
	 * Filled only by getDicList and getOrderStateList. A list parsed once is not reread, so later
	 * writes to the same preference key do not reach it.
	 */
	private static Map<String, List<DataDic>> dicCache = new HashMap<String, List<DataDic>>();

	/**
	 * Each top-level key of the dictionary asset becomes a preference of the same name unless a
	 * non-empty value is already saved, so values synced from the server are kept. The city asset
	 * seeds the area key the same way. All puts go through one editor that is committed at the
	 * end, so an exception before the commit, such as a missing city asset, drops all of them.
	 */
	static void loadDictionaryAssets(BaseApplication bapp) {
		try {
			String dic = StringUtils
					.readStream(bapp.getAssets().open("dictionary"));
			JSONObject json = new JSONObject(dic);
			Iterator<String> keys = json.keys();
			SharedPreferences.Editor edit = bapp.getPrefs().edit();
			while (keys.hasNext()) {
				String code = keys.next();
				String saved = bapp.getPrefs().getString(code, "");
				if (TextUtils.isEmpty(saved)) {
					edit.putString(code, json.optString(code));
				}
			}
			String savedArea = bapp.getPrefs().getString(KEY_AREA, "");
			if (TextUtils.isEmpty(savedArea)) {
				String areaStr = StringUtils.readStream(bapp.getAssets().open(
						"city"));
				edit.putString(KEY_AREA, areaStr);
			}
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs InitTask through the application's execute method; InitTask loads the assets and then
	 * starts the sync.
	 */
	public static void initAsync(BaseApplication bapp, final ApiClient client) {
		bapp.execute(new InitTask(bapp, client));
	}

	public synchronized static List<DataDic> getDicList(Context context,
			String category) {
		List<DataDic> cache = dicCache.get(category);
		// Only a non-empty preference is parsed and cached. A missing category returns null and is
		// looked up again on the next call.
		if (cache == null) {
			String json = ((BaseApplication) context.getApplicationContext())
					.getPrefs().getString(category, "");
			if (!TextUtils.isEmpty(json)) {
				Type type = new DataDicTypeToken().getType();
				cache = JsonUtils.fromJson(type, json);

				dicCache.put(category, cache);
			}
		}
		return dicCache.get(category);
	}

	/**
	 * 查找字典数据项
	 * 
	 * @param context
	 * @param category
	 *            字典分类
	 * @param code
	 *            字典数据的编码
	 * @return DataDic 字典项
	 */
	public synchronized static DataDic getDicItem(Context context,
			String category, String code) {
		for (DataDic dc : getDicList(context, category)) {
			if (dc.getCode().equals(code)) {
				return dc;
			}
		}
		// No match gives a fresh empty DataDic rather than null.
		return new DataDic();
	}

	private static Map<String, String> orderStateNames;

	public synchronized static String getOrderStateName(Context context,
			String code) {
		// The asset is read once. If reading fails, the map stays empty but non-null, so every
		// later code maps to "".
		if (orderStateNames == null) {
			orderStateNames = new HashMap<String, String>();
			try {
				String json = StringUtils.readStream(context.getAssets()
						.open("orderState"));
				Type type = new OrderStateTypeToken().getType();
				List<DataDic> orderStates = JsonUtils.fromJson(type, json);
				for (DataDic dd : orderStates) {
					orderStateNames.put(dd.getCode(), dd.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String name = orderStateNames.get(code);
		return name == null ? "" : name;
	}

	public synchronized static List<DataDic> getOrderStateList(Context context) {
		List<DataDic> list = dicCache.get(KEY_ORDER_STATE);
		if (list == null) {
			try {
				String json = StringUtils.readStream(context.getAssets()
						.open("orderState"));
				Type type = new OrderStateListTypeToken().getType();
				list = JsonUtils.fromJson(type, json);
				dicCache.put(KEY_ORDER_STATE, list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns a new list on each call, so callers can sort or change it without touching the
		// cached one.
		return new ArrayList<DataDic>(list);
	}

	public synchronized static String getEventCode(Context context,
			String pageCode) {
		// Uses the same one-time load as the order-state names, but reversed: the item name is the
		// key and the code is the value, so an unknown page name gives null.
		if (eventCodeMap == null) {
			eventCodeMap = new HashMap<String, String>();
			try {
				String json = StringUtils.readStream(context.getAssets()
						.open("eventMap"));
				Type type = new EventMapTypeToken().getType();
				List<DataDic> list = JsonUtils.fromJson(type, json);
				for (DataDic dd : list) {
					eventCodeMap.put(dd.getName(), dd.getCode());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return eventCodeMap.get(pageCode);
	}

	private static Map<String, String> eventCodeMap;

	private static RegionInfo regionRoot;

	/**
	 * Returns the tree without the whole-country entries.
	 */
	public synchronized static RegionInfo getRegion(Context context) {
		return getRegionInfo(context, false);
	}

	/**
	 * Builds a three-level branch with code 00 at every level: a named whole-country node over one
	 * unnamed province over one unnamed city, and that city has no child list.
	 */
	public static RegionInfo createWholeCountryRegion(Context context) {
		RegionInfo countryRegion = new RegionInfo();
		countryRegion.setName(context.getResources().getString(
				R.string.whole_contry));
		countryRegion.setCode("00");
		countryRegion.setChilds(new ArrayList<RegionInfo>());

		RegionInfo provRegion = new RegionInfo();
		provRegion.setCode("00");
		provRegion.setName("");
		provRegion.setChilds(new ArrayList<RegionInfo>());
		countryRegion.getChilds().add(provRegion);

		RegionInfo cityRegion = new RegionInfo();
		cityRegion.setCode("00");
		cityRegion.setName("");
		provRegion.getChilds().add(cityRegion);

		return countryRegion;
	}

	/**
	 * Each flag value has its own tree, parsed once from the area preference and then changed in
	 * place. The two trees parse the JSON separately, so entries added to one never appear in the
	 * other.
	 */
	public synchronized static RegionInfo getRegionInfo(Context context,
			boolean wholeCountry) {
		BaseApplication app = (BaseApplication) context
				.getApplicationContext();
		if (!wholeCountry) {
			if (regionRoot == null) {
				regionRoot = new RegionInfo();
				try {
					String json = app.getPrefs().getString(
							KEY_AREA, "");
					Type type = new RegionListTypeToken().getType();
					List<RegionInfo> list = JsonUtils.fromJson(type, json);
					// The tree is the first element of the stored list; if parsing fails, an empty
					// RegionInfo stays in its place.
					regionRoot = list.get(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				List<RegionInfo> provList = regionRoot.getChilds();
				String noLimit = context.getResources().getString(
						R.string.no_limit);
				for (RegionInfo prov : provList) {
					List<RegionInfo> cityList = prov.getChilds();
					for (RegionInfo cit : cityList) {
						RegionInfo newCity = new RegionInfo();
						newCity.setCode("");
						newCity.setName(noLimit);
						// Only a city with more than one child gets a leading no-limit entry with
						// an empty code. For example, three children become four with no-limit at
						// index 0, while a single child stays alone.
						if (cit.getChilds().size() > 1) {
							cit.getChilds().add(0, newCity);
						}
					}
				}
			}
		}
		if (wholeCountry) {
			if (allRegion == null) {
				allRegion = new RegionInfo();
				try {
					String json = app.getPrefs().getString(
							KEY_AREA, "");
					Type type = new RegionChildListTypeToken().getType();
					List<RegionInfo> list = JsonUtils.fromJson(type, json);
					allRegion = list.get(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				List<RegionInfo> provList = allRegion.getChilds();
				RegionInfo countryRegion = createWholeCountryRegion(context);
				// The whole-country branch becomes the first province.
				provList.add(0, countryRegion);

				RegionInfo wholelineRegion = new RegionInfo();
				wholelineRegion.setName(context.getResources().getString(
						R.string.all_of));
				wholelineRegion.setCode("00");
				wholelineRegion.setChilds(new ArrayList<RegionInfo>());
				wholelineRegion.getChilds().add(wholelineRegion);

				for (RegionInfo prov : provList) {
					List<RegionInfo> cityList = prov.getChilds();
					// Provinces with more than one child get the all-of entry at index 0. The
					// whole-country branch has only one child, so it does not get one.
					if (cityList.size() > 1) {
						cityList.add(0, wholelineRegion);
					}
				}
			}
		}
		return wholeCountry ? allRegion : regionRoot;
	}

	private static RegionInfo allRegion;

	public static class DictionaryHolder {

		@com.google.gson.annotations.Expose
		@com.google.gson.annotations.SerializedName(KEY_CAR_LENGTH)
		public List<DataDic> carLengths;

		@com.google.gson.annotations.Expose
		@com.google.gson.annotations.SerializedName(KEY_PRODUCT_TYPE)
		public List<DataDic> productTypes;

		public List<DataDic> getProductTypes() {
			return productTypes;
		}

		public void setProductTypes(List<DataDic> productTypes) {
			this.productTypes = productTypes;
		}

		public List<DataDic> getCarLengths() {
			return carLengths;
		}

		public void setCarLengths(List<DataDic> carLengths) {
			this.carLengths = carLengths;
		}

		public List<DataDic> getCarTypes() {
			return carTypes;
		}

		public void setCarTypes(List<DataDic> carTypes) {
			this.carTypes = carTypes;
		}

		public List<DataDic> getCarBrands() {
			return carBrands;
		}

		public void setCarBrands(List<DataDic> carBrands) {
			this.carBrands = carBrands;
		}

		@com.google.gson.annotations.Expose
		@com.google.gson.annotations.SerializedName(KEY_CAR_TYPE)
		public List<DataDic> carTypes;

		@com.google.gson.annotations.Expose
		@com.google.gson.annotations.SerializedName(KEY_CAR_BRAND)
		public List<DataDic> carBrands;

		@com.google.gson.annotations.Expose
		@com.google.gson.annotations.SerializedName(KEY_SETTLEMENT_MODES)
		private List<DataDic> settlementModes;

		public List<DataDic> getSettlementModes() {
			return settlementModes;
		}

		public void setSettlementModes(List<DataDic> settlementModes) {
			this.settlementModes = settlementModes;
		}

	}

	/**
	 * On the first run, the nine listed categories are saved as unsynced (order state is not among
	 * them), and the mark keeps this step from running again. Each category whose stored flag is
	 * false then gets its own request. A category stays false until DictSyncCallback sets it, so a
	 * failed category is requested again on the next call.
	 */
	static void syncDictionaries(BaseApplication bapp, final ApiClient client) {
		// 首次运行时把所有分类标记为未同步
		boolean flag = bapp.getPrefs().getBoolean("is.init.syn.dic.data.mark",
				false);
		if (!flag) {
			SharedPreferences.Editor edit = bapp.getPrefs().edit();
			edit.putBoolean("is.init.syn.dic.data.mark", true);

			DataDicSynInfo info = new DataDicSynInfo();
			info.getCategoryCodeList().put(KEY_CAR_BRAND, false);
			info.getCategoryCodeList().put(KEY_CAR_LENGTH, false);
			info.getCategoryCodeList().put(KEY_CAR_TYPE, false);
			info.getCategoryCodeList().put(KEY_CARRYING_CAPACITY, false);
			info.getCategoryCodeList().put(KEY_AREA, false);
			info.getCategoryCodeList().put(KEY_PRODUCT_TYPE, false);
			info.getCategoryCodeList().put(KEY_SETTLEMENT_MODES, false);
			info.getCategoryCodeList().put(KEY_PROVINCE, false);
			info.getCategoryCodeList().put(KEY_SYSTEM_PARAM, false);

			edit.putString("data.dic.syn.info", JsonUtils.toJson(info));
			// Committed before the read below, so that read sees the new flags.
			edit.commit();
		}

		String synInfoJson = bapp.getPrefs().getString("data.dic.syn.info", "");
		DataDicSynInfo dsi = new DataDicSynInfo();
		if (!TextUtils.isEmpty(synInfoJson)) {
			dsi = JsonUtils.fromJson(DataDicSynInfo.class, synInfoJson);
		}
		Map<String, Boolean> categoryCodeList = dsi.getCategoryCodeList();
		Iterator<Map.Entry<String, Boolean>> iterator = categoryCodeList.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Boolean> next = iterator.next();
			if (!next.getValue())
				syncDictionary(next.getKey(), bapp, client);
		}
	}

	private static void syncDictionary(final String category,
			final BaseApplication bapp, final ApiClient client) {
		client.getDictItems(category, new DictSyncCallback(bapp, category));
	}
}

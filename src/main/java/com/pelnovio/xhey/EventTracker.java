/*
 * Collects app events in a local database and uploads them in batches. Saves, page ends, clears
 * and uploads all run as tasks on one single-thread scheduled executor, so they run one at a time
 * in the order submitted, which saveTagRecord depends on. recordPageStart must come before
 * recordPageEnd, and the two share start times through pageStartTimes. startUpload repeats
 * UploadTask, which loads the oldest records, turns them into JSON and reports them;
 * PostTagCallback deletes them once the report succeeds.
 */
package com.pelnovio.xhey;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnovio.util.ActivityNavigator;
import com.pelnovio.util.DeviceInfoUtil;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.Logger;
import com.pelnovio.xhey.entity.TagRecord;
import com.pelnovio.xhey.entity.TagRecord.TagAttr;
import com.pelnovio.xhey.entity.TokenInfo;
import com.pelnovio.xhey.net.ApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;

public class EventTracker {

	static final String TAG = EventTracker.class.getSimpleName();
	private UploadConfig config;
	private static EventTracker instance;
	Context context;
	/**
	 * A single thread, so queued tasks never overlap.
	 */
	private ScheduledExecutorService executor;
	private ScheduledFuture<?> uploads;
	FinalDb db;
	private ApiClient apiClient;

	private EventTracker(Context context, UploadConfig config) {
		this.config = config;
		this.context = context;
		this.apiClient = ((BaseApplication) context.getApplicationContext())
				.getSdkManager();
		this.db = FinalDb.create(context, false);
		this.executor = Executors.newScheduledThreadPool(1);
	}

	public static class UploadConfig {
		// 执行上传数据间隔，秒
		private int uploadIntervalSeconds;
		private int batchSize;

		public int getUploadIntervalSeconds() {
			return uploadIntervalSeconds;
		}

		public void setUploadIntervalSeconds(int uploadIntervalSeconds) {
			this.uploadIntervalSeconds = uploadIntervalSeconds;
		}

		public int getBatchSize() {
			return batchSize;
		}

		public void setBatchSize(int batchSize) {
			this.batchSize = batchSize;
		}
	}

	public synchronized static EventTracker getInstance(Context context,
			UploadConfig config) {
		// The first call builds the only instance with createDefaultConfig's values; later calls
		// return that instance unchanged.
		if (instance == null) {
			instance = new EventTracker(context.getApplicationContext(),
					createDefaultConfig());
		}
		return instance;
	}

	private static UploadConfig createDefaultConfig() {
		UploadConfig config = new UploadConfig();
		// 5 * 60 * 60 = 18000 seconds, so the periodic upload runs every five hours.
		config.setUploadIntervalSeconds(5 * 60 * 60);
		// At most 100 records go into one upload.
		config.setBatchSize(100);
		return config;
	}

	/**
	 * 记录页面进入的时间
	 */
	public void recordPageStart(String pageCode) {
		long time = System.currentTimeMillis();
		// Runs on the caller's thread. A second start for the same page before its end overwrites
		// the first time.
		pageStartTimes.put(pageCode, String.valueOf(time));
	}

	Map<String, String> pageStartTimes = new HashMap<String, String>();

	/**
	 * 记录带设备信息和经纬度的事件
	 */
	public void recordEventWithLocation(String name, String logitude,
			String latitude) {
		// collectDeviceInfo returns a fresh map, so the coordinates can be added to it. All these
		// entries are saved as optional and sent under "content".
		Map<String, String> deviceInfo = collectDeviceInfo(context);
		deviceInfo.put("logitude", logitude);
		deviceInfo.put("latitude", latitude);
		postEvent(name, deviceInfo);
	}

	/**
	 * 记录事件，eventType=“01”
	 */
	public void recordEvent(String name) {
		postEvent(name, null);
	}

	public void postEvent(final String name, final Map<String, String> xinfo) {
		executor.execute(new EventSaveTask(this, name, xinfo));
	}

	public void startUpload() {
		Logger.info(TAG, "start");
		// The first run starts at once; each later run begins one interval after the previous run
		// ends.
		uploads = executor.scheduleWithFixedDelay(new UploadTask(), 0,
				this.config.getUploadIntervalSeconds(), TimeUnit.SECONDS);
	}

	class UploadTask implements Runnable {
		// 上传成功后的回调通过它访问数据库
		final EventTracker tracker = EventTracker.this;

		@Override
		public void run() {
			List<TagRecord> tagList = loadTags();
			if (tagList == null || tagList.isEmpty()) {
				return;
			}
			String tagJson = toTagJson(tagList);

			// Records come in ascending id order, so the last one has the highest id;
			// PostTagCallback deletes everything up to it.
			int lastId = tagList.get(tagList.size() - 1).getId();

			TokenInfo token = apiClient.getToken();
			// Without a token that carries user info, nothing is sent and the rows stay for a
			// later run.
			if (token == null || token.getUserInfo() == null) {
				return;
			}
			String userId = token.getUserInfo().getUserId();
			apiClient.reportEvents(userId, tagJson, new PostTagCallback(this,
					lastId, tagList));
		}

	}

	public void triggerUpload() {
		// Scheduling on a shut-down executor would throw.
		if (executor != null && !executor.isShutdown()) {
			executor.schedule(new UploadTask(), 0, TimeUnit.SECONDS);
		}
	}

	public void stopUpload() {
		if (uploads != null) {
			// Only the periodic upload stops; the executor goes on saving events and page ends.
			uploads.cancel(false);
		}
		Logger.info(TAG, "stop");
	}

	public void recordPageEnd(String name) {
		executor.execute(new PageEndTask(this, name));
	}

	public static String buildDeviceInfoJson(Context context) {
		return JsonUtils.toJson(collectDeviceInfo(context));
	}

	public static Map<String, String> collectDeviceInfo(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("AppVersion", String.valueOf(ActivityNavigator
				.getVersionCode(context)));
		map.put("SystemType", "Android");
		map.put("SystemVersion", DeviceInfoUtil.getSystemVersion());
		map.put("IMEI", DeviceInfoUtil.getImei(context));
		map.put("DeviceType", DeviceInfoUtil.getDeviceType());
		final int[] resolution = DeviceInfoUtil.getResolution(context);
		// For example, a 1080 by 1920 screen gives "1080x1920".
		map.put("Resolution", resolution[0] + "x" + resolution[1]);
		map.put("NetworkType", DeviceInfoUtil.getNetworkType(context));
		map.put("NetworkOperator", DeviceInfoUtil.getNetworkOperator(context));
		return map;
	}

	TagAttr newTagAttr(int id) {
		TagAttr attr = new TagAttr();
		attr.setTagId(id);
		// Attributes are mandatory by default; EventSaveTask marks its extra entries optional.
		attr.setOptional(false);
		return attr;
	}

	/**
	 * Builds one JSON object per record. The record's name maps to its value, mandatory attributes
	 * sit beside it, and optional ones go into a "content" object that is created only when the
	 * first optional attribute appears. For example, eventFrom=login with startTime 1 and an
	 * optional IMEI 2 gives {"eventFrom":"login","startTime":"1","content":{"IMEI":"2"}}.
	 */
	public static String toTagJson(List<TagRecord> tagList) {
		JsonArray tagArray = new JsonArray();
		for (TagRecord tagRecord : tagList) {
			JsonObject obj = new JsonObject();
			tagArray.add(obj);
			obj.addProperty(tagRecord.getName(), tagRecord.getValue());
			List<TagAttr> attrList = tagRecord.getAttrList();
			if (attrList != null) {
				JsonObject contentObject = null;
				for (TagAttr tagAttr : attrList) {
					if (tagAttr.isOptional()) {
						if (contentObject == null) {
							contentObject = new JsonObject();
							obj.add("content", contentObject);
						}
						contentObject.addProperty(tagAttr.getAttrName(),
								tagAttr.getAttrValue());
					} else {
						obj.addProperty(tagAttr.getAttrName(), tagAttr.getAttrValue());
					}
				}
			}
		}
		return tagArray.toString();
	}

	public static synchronized EventTracker getInstance(Context context) {
		// Returns the same single instance as the two-argument form.
		return getInstance(context, null);
	}

	public void clearTags() {
		executor.execute(new ClearTagsTask(this));
	}

	public List<TagRecord> loadTags() {
		String countSql = "select count(*) from "
				+ TagRecord.class.getSimpleName();
		int count = 0;
		try {
			DbModel countModel = this.db.findDbModelBySQL(countSql);
			count = countModel.getInt("count(*)");
		} catch (RuntimeException e) {
			// a fresh install has no table before its first save; the upload goes on
		}
		// With more than 1000 rows, both tables are emptied before reading. For example, with 1001
		// records nothing is loaded and this run uploads nothing.
		if (count > 1000) {
			db.deleteByWhere(TagRecord.class, null);
			db.deleteByWhere(TagAttr.class, null);
		}

		// Loads the oldest rows first, at most batchSize of them. With 250 stored and a batch size
		// of 100, the first 100 ids go now and the rest wait for later runs.
		List<TagRecord> tagList = db.findAll(TagRecord.class, "id asc limit "
				+ config.getBatchSize());
		for (TagRecord tagRecord : tagList) {
			int id = tagRecord.getId();
			// One query per record fetches its attributes by tagId.
			List<TagAttr> attrList = db.findAllByWhere(TagAttr.class,
					" tagId = " + id);
			tagRecord.setAttrList(attrList);
		}
		return tagList;
	}

	int saveTagRecord(TagRecord tagRecord) {
		try {
			db.save(tagRecord);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		// Takes the highest id as the id of the row just saved. This only holds because every save
		// runs on the single executor thread. If the save throws, it returns -1.
		List<TagRecord> latest = db.findAll(TagRecord.class, " id desc limit 1");
		if (!latest.isEmpty())
			return latest.get(0).getId();
		return -1;
	}

}

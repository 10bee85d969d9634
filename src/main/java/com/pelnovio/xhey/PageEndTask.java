/*
 * Records a page visit when a page ends. getEventCode maps the page name to an event code, and if
 * recordPageStart saved a start time, one record is saved with startTime, endTime, curPage and
 * eventType "03" attributes.
 */
package com.pelnovio.xhey;

import android.text.TextUtils;

import com.pelnovio.xhey.entity.TagRecord;
import com.pelnovio.xhey.entity.TagRecord.TagAttr;

final class PageEndTask implements Runnable {
	final EventTracker owner;
	final String pagename;

	PageEndTask(EventTracker owner, String pagename) {
		this.owner = owner;
		this.pagename = pagename;
	}

	@Override
	public void run() {
		String eventCode = DictionaryCache.getEventCode(this.owner.context,
				this.pagename);
		// A page with no mapped code, or one that was never started, produces no record, and any
		// start time it has stays in the map.
		if (!TextUtils.isEmpty(eventCode)) {
			String startTime = this.owner.pageStartTimes.get(this.pagename);
			if (!TextUtils.isEmpty(startTime)) {
				TagRecord record = new TagRecord();
				record.setName("eventFrom");
				record.setValue(eventCode);
				int id = this.owner.saveTagRecord(record);
				if (id >= 0) {
					TagAttr attr = owner.newTagAttr(id);
					attr.setAttrName("startTime");
					// 进入页面的时间
					attr.setAttrValue(startTime);
					this.owner.db.save(attr);

					TagAttr attr1 = owner.newTagAttr(id);
					attr1.setAttrName("endTime");
					// 退出页面的时间
					attr1.setAttrValue(String.valueOf(System
							.currentTimeMillis()));
					this.owner.db.save(attr1);

					TagAttr attr2 = owner.newTagAttr(id);
					attr2.setAttrName("curPage");
					// 当前页面
					attr2.setAttrValue(eventCode);
					this.owner.db.save(attr2);

					TagAttr attr3 = owner.newTagAttr(id);
					attr3.setAttrName("eventType");
					attr3.setAttrValue("03");
					this.owner.db.save(attr3);

					// The start time is removed only after a successful save, so a failed save
					// leaves it for a later end to retry.
					this.owner.pageStartTimes.remove(this.pagename);
				}
			}
		}
	}
}

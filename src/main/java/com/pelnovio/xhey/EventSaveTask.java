/*
 * Saves one event on the tracker's executor. It writes an "eventFrom" record holding the event
 * name, then a startTime attribute, an eventType "01" attribute and one optional attribute for
 * each extra map entry, all tied to the record's id. toTagJson later nests the optional attributes
 * under "content".
 */
package com.pelnovio.xhey;

import com.pelnovio.xhey.entity.TagRecord;
import com.pelnovio.xhey.entity.TagRecord.TagAttr;

import java.util.Iterator;
import java.util.Map;

final class EventSaveTask implements Runnable {
	final EventTracker owner;
	final String eventName;
	final Map xinfo;

	EventSaveTask(EventTracker owner, String eventName, Map xinfo) {
		this.owner = owner;
		this.eventName = eventName;
		this.xinfo = xinfo;
	}

	@Override
	public void run() {
		TagRecord record = new TagRecord();
		record.setName("eventFrom");
		record.setValue(eventName);
		int id = owner.saveTagRecord(record);
		// A failed save returns -1, and then no attributes are written.
		if (id >= 0) {
			TagAttr attr = owner.newTagAttr(id);
			attr.setAttrName("startTime");
			attr.setAttrValue(String.valueOf(System.currentTimeMillis()));
			this.owner.db.save(attr);

			TagAttr eventType = owner.newTagAttr(id);
			eventType.setAttrName("eventType");
			eventType.setAttrValue("01");
			this.owner.db.save(eventType);

			if (xinfo != null) {
				Iterator it = xinfo.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					TagAttr newTagAttr = owner.newTagAttr(id);
					newTagAttr.setAttrName((String) entry.getKey());
					// Map keys and values must be Strings; these casts throw for anything else.
					newTagAttr.setAttrValue((String) entry.getValue());
					newTagAttr.setOptional(true);
					this.owner.db.save(newTagAttr);

				}
			}
		}
	}
}

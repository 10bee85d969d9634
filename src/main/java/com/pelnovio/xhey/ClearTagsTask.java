/*
 * Deletes every event record and attribute row. It is queued on the tracker's single executor, so
 * it runs after saves already queued there.
 */
package com.pelnovio.xhey;

import com.pelnovio.xhey.entity.TagRecord;
import com.pelnovio.xhey.entity.TagRecord.TagAttr;

final class ClearTagsTask implements Runnable {
	final EventTracker owner;

	ClearTagsTask(EventTracker owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.db.deleteByWhere(TagRecord.class, null);
		this.owner.db.deleteByWhere(TagAttr.class, null);
	}
}

/*
 * Finishes one upload batch. On success, the uploaded records and their attributes are deleted; on
 * failure, only the message is logged, so the rows stay for the next upload.
 */
package com.pelnovio.xhey;

import com.pelnovio.util.Logger;
import com.pelnovio.xhey.entity.TagRecord;
import com.pelnovio.xhey.entity.TagRecord.TagAttr;
import com.pelnovio.xhey.net.ResponseHandler;

import java.util.List;

class PostTagCallback extends ResponseHandler.ResponseCallback {
	final EventTracker.UploadTask owner;
	final int lastTagId;
	final List tagList;

	PostTagCallback(EventTracker.UploadTask uploadTask,
			int lastId, List tagList) {
		this.owner = uploadTask;
		this.lastTagId = lastId;
		this.tagList = tagList;
	}

	@Override
	public Object asDataObject(String data) {
		return this.parseResponse(data);
	}

	public String parseResponse(String data) {
		// Always returns null, so cleanupAfterPost receives null and does not use it.
		return null;
	}

	@Override
	public void onSuccessResult(Object data) {
		this.cleanupAfterPost(((String) data));
	}

	@Override
	public void onFailed(String code, String message) {
		Logger.info(EventTracker.TAG, message);
	}

	public void cleanupAfterPost(String data) {
		// Deletes by id range rather than by list. With lastTagId 42, rows with ids up to 42 are
		// removed, while a row 43 saved after the batch was loaded stays.
		String deleteWhere = "id <= " + this.lastTagId;
		this.owner.tracker.db.deleteByWhere(TagRecord.class, deleteWhere);
		deleteWhere = "tagId <= " + this.lastTagId;
		this.owner.tracker.db.deleteByWhere(TagAttr.class, deleteWhere);
		Logger.info(EventTracker.TAG, "post tag info ok  count:" + this.tagList.size());
		Logger.info(EventTracker.TAG, "post event ok");
	}
}

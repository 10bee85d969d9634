package com.pelnovio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pelnovio.xhey.entity.GoodsOrderInfo;
import com.pelnovio.xhey.entity.TagRecord;
import com.pelnovio.xhey.entity.TagRecord.TagAttr;

import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalDb;

@RunWith(RobolectricTestRunner.class)
public class FinalDbTest {

	private final FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), false);

	@Test
	public void savedRowsComeBackWithTheirKeyAndFields() {
		TagRecord first = new TagRecord();
		first.setName("page");
		first.setValue("main");
		db.save(first);
		TagRecord second = new TagRecord();
		second.setName("event");
		second.setValue("01");
		db.save(second);
		TagRecord last = db.findAll(TagRecord.class, " id desc limit 1").get(0);
		assertEquals("event", last.getName());
		assertEquals("01", last.getValue());
		assertEquals(2, db.findDbModelBySQL("select count(*) from TagRecord").getInt("count(*)"));

		TagAttr attr = new TagAttr();
		attr.setTagId(last.getId());
		attr.setAttrName("latitude");
		attr.setOptional(true);
		db.save(attr);
		TagAttr read = db.findAllByWhere(TagAttr.class, " tagId = " + last.getId()).get(0);
		assertEquals("latitude", read.getAttrName());
		assertTrue(read.isOptional());

		db.deleteByWhere(TagRecord.class, "id <= " + last.getId());
		assertEquals(0, db.findAll(TagRecord.class).size());
	}

	@Test
	public void ordersAreKeptByCategoryAndDeletedByKey() {
		GoodsOrderInfo a = new GoodsOrderInfo();
		a.setOrderId("1");
		a.setCategory("order.category.dealing");
		GoodsOrderInfo b = new GoodsOrderInfo();
		b.setOrderId("2");
		b.setCategory("order.category.dealing");
		GoodsOrderInfo c = new GoodsOrderInfo();
		c.setOrderId("3");
		c.setCategory("20");
		db.save(Arrays.asList(a, b, c), GoodsOrderInfo.class);

		List<GoodsOrderInfo> dealing = db.findAllByWhere(GoodsOrderInfo.class,
				" category = \"order.category.dealing\"", "id DESC");
		assertEquals(2, dealing.size());
		assertEquals("2", dealing.get(0).getOrderId());

		db.delete(dealing.get(0));
		assertEquals(1, db.findAllByWhere(GoodsOrderInfo.class, " category = \"order.category.dealing\"").size());
		assertEquals(1, db.findAllByWhere(GoodsOrderInfo.class, " category = \"20\"").size());
	}
}

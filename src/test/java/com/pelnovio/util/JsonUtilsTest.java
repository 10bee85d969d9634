/*
 * Checks JsonUtils in both directions on the order and supplier entities. It covers which JSON
 * keys fill which fields, which fields toJson leaves out, and that empty or bad input gives null
 * instead of an exception.
 */
package com.pelnovio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pelnovio.xhey.entity.GoodsOrderInfo;
import com.pelnovio.xhey.entity.SupplierInfo;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	@Test
	public void readsBothAnnotationFamiliesBesideTheLocalId() {
		// GoodsOrderInfo and UserInfo each hold an unannotated local id beside a field named "id"
		GoodsOrderInfo order = JsonUtils.fromJson(GoodsOrderInfo.class,
				"{\"id\":\"77\",\"orderNo\":\"N7\",\"price\":\"300\",\"member\":{\"id\":\"1001\",\"memberName\":\"张三\",\"companyName\":\"张三物流\"}}");
		// The JSON "id" fills orderId and "orderNo" fills orderCode, while the local id stays at
		// its default of 0.
		assertEquals("77", order.getOrderId());
		assertEquals("N7", order.getOrderCode());
		assertEquals("300", order.getPrice());
		assertEquals(0, order.getId());
		// The nested "member" object becomes a SupplierInfo whose userId comes from that object's
		// own "id".
		SupplierInfo member = order.getUserInfo();
		assertEquals("1001", member.getUserId());
		assertEquals("张三物流", member.getCompanyName());
	}

	@Test
	public void writesExposedFieldsButNotTheServerIds() {
		GoodsOrderInfo order = new GoodsOrderInfo();
		order.setOrderId("77");
		order.setOrderCode("N7");
		order.setPrice("300");
		String json = JsonUtils.toJson(order);
		assertTrue(json, json.contains("\"price\":\"300\""));
		// orderId and orderCode are set, yet their values must not appear anywhere in the output.
		assertFalse(json, json.contains("77"));
		assertFalse(json, json.contains("N7"));
	}

	@Test
	public void emptyOrMalformedTextGivesNull() {
		assertNull(JsonUtils.fromJson(SupplierInfo.class, ""));
		assertNull(JsonUtils.fromJson(SupplierInfo.class, null));
		// A truncated object is treated as malformed, just like empty and null text.
		assertNull(JsonUtils.fromJson(SupplierInfo.class, "{\"id\":"));
	}
}

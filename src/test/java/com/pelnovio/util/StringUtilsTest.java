/*
 * Pins StringUtils' phone and email checks with boundary cases.
 */
package com.pelnovio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void phoneNumberIsElevenDigitsStartingWithOne() {
		assertTrue(StringUtils.isPhoneNumber("13800138000"));
		// The failing cases, in order: wrong first digit, ten digits, twelve digits, and a letter
		// at the end.
		assertFalse(StringUtils.isPhoneNumber("23800138000"));
		assertFalse(StringUtils.isPhoneNumber("1380013800"));
		assertFalse(StringUtils.isPhoneNumber("138001380001"));
		assertFalse(StringUtils.isPhoneNumber("1380013800a"));
	}

	@Test
	public void anEmailIsTheWholeText() {
		assertTrue(StringUtils.isEmail("zhang_san@example.com.cn"));
		// An address embedded in other text must not pass, so the match has to cover the whole
		// string.
		assertFalse(StringUtils.isEmail("邮箱 zhang@example.com 或电话"));
	}
}

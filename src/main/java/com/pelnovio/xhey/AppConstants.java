package com.pelnovio.xhey;

public class AppConstants {

	/** The customer service line that the contact texts dial. */
	public static String SERVICE_PHONE = "400-800-1234";
}

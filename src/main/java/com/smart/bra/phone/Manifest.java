package com.smart.bra.phone;

/**
 * Permission names; PHONE_BROADCAST is what PhoneApplication returns as its broadcast permission.
 */
public final class Manifest {
	 public static final class permission {
	    /**
	    * Permission for right use broadcast  
	    */
		public static final String PHONE_BROADCAST = "com.smart.bra.phone.permission.PHONE_BROADCAST";
	}
}

package com.solrivo.designsextended;

/**
 * Names of permissions declared by the application.
 */
public final class Manifest {
	/**
	 * Permissions required to receive messages
	 */
	public static final class permission {
		/**
		 * Must match the permission name declared in the application manifest.
		 */
		public static final String C2D_MESSAGE = "com.solrivo.designsextended.permission.C2D_MESSAGE";
	}

}

// Stand-in for the MoPub ads library: the error codes that a failed ad load reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	/**
	 * Only NO_FILL; MoPub has more.
	 */
	NO_FILL
}

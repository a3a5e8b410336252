// Stand-in for the Google Cloud Messaging client library. There is no push server: register makes
// a registration id on the device (a name-based UUID of the device's ANDROID_ID, the package and
// the sender ids) and hands it to the app's GCMIntentService in a registration intent.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private GCMRegistrar() {
	}

	/**
	 * Empty, unlike the library, which throws when the device cannot use GCM.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * Empty; the library throws IllegalStateException when the manifest lacks GCM's entries.
	 */
	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String seed = androidId + ":" + context.getPackageName() + ":" + Arrays.toString(senderIds);
		String registrationId = UUID.nameUUIDFromBytes(seed.getBytes()).toString();

		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		context.startService(intent);
	}
}

// Stand-in for the ads list library: the database holder handed to its AdListIn. It holds
// nothing.
package com.taltarel.ads;

import android.content.Context;

public class init_db {

	public init_db(Context context) {
	}
}

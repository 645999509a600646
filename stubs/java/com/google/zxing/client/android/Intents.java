// Stands in for Intents of the barcode scanner app (com.google.zxing.client.android): the intent
// actions, which the app renames at run time. The scanner itself is a separate app.
package com.google.zxing.client.android;

public final class Intents {
	public static final class Scan {
		public static String ACTION = "com.google.zxing.client.android.SCAN";
	}

	public static final class Share {
		public static String ACTION = "com.google.zxing.client.android.SHARE";
	}

	public static final class Encode {
		public static String ACTION = "com.google.zxing.client.android.ENCODE";
	}

	public static final class SearchBookContents {
		public static String ACTION = "com.google.zxing.client.android.SEARCH_BOOK_CONTENTS";
	}

	public static final class WifiConnect {
		public static String ACTION = "com.google.zxing.client.android.WIFI_CONNECT";
	}
}

package com.galmelia.zzy.lib;

public final class R {
	public static final class string {
		public static final int action_settings = 0x7f070036;

		/**
         * 应用程序的名字
         */
		public static final int app_name = 0x7f070034;

		public static final int hello_world = 0x7f070035;

	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f02002f;
		public static final int bg_left = 0x7f020000;
		public static final int bg_right = 0x7f020001;
	}
}

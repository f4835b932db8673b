package com.garvodex.streamdecktv;

public final class R {
	private R() {
	}

	public static final class color {
		public static int stream_background = 0x7f03000d;

		private color() {
		}
	}

	public static final class drawable {
		public static int app_banner = 0x7f050001;
		public static int ic_launcher_foreground = 0x7f050059;
		public static int ic_launcher_monochrome = 0x7f05005a;

		private drawable() {
		}
	}

	public static final class mipmap {
		public static int ic_launcher = 0x7f0a0000;

		private mipmap() {
		}
	}

	public static final class string {
		public static int app_name = 0x7f0c0003;

		private string() {
		}
	}

	public static final class style {
		public static int Theme_StreamDeckTV = 0x7f0d0029;

		private style() {
		}
	}
}

package com.garvodex.streamdecktv.shared;

public final class R {
	private R() {
	}
}

package com.ralvovo.natives.avcodec;

public final class R {
	private R(){}
}

package com.ralvovo.natives.p2pv2;

public final class R {
    private R() {
    }
}

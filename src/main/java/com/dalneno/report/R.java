package com.dalneno.report;

public final class R {
    private R() {
    }
}

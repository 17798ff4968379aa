package com.dalneno.petweather.game;

public final class R {
    private R() {
    }
}

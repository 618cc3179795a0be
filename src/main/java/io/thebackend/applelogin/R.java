package io.thebackend.applelogin;

public final class R {
    private R(){}

    public static final class drawable {
        public static final int x_button = 2131231015;
        private drawable() {
        }
    }
}

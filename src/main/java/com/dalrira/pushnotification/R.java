package com.dalrira.pushnotification;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int PushNotificationStyle = 2131951923;
        public static final int PushNotificationStyleNoAnimation = 2131951924;
    }
}

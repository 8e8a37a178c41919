package com.github.mellanor.badgecounter;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int action_settings = 2131689511;
        public static final int app_name = 2131689512;
        public static final int hello_world = 2131689565;

        private string() {
        }
    }

    public static final class layout {
        public static final int badge_counter = 2131492905;

        private layout() {
        }
    }

    public static final class id {
        public static final int count_badge = 2131296354;
        public static final int icon_badge = 2131296450;

        private id() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;

        private dimen() {
        }
    }
}

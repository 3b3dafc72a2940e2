package resources;

public abstract class DrawableIds {
        /**
         * Assigned once in the static initializer and final, so it never changes afterwards.
         */
        public static final int ICON_ID;
        static {
                ICON_ID = 2131231429;
        }
};

package ee.zenleno;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name is the app package followed by a fixed suffix.
         */
        public static final String C2D_MESSAGE = "ee.zenleno.permission.C2D_MESSAGE";
    }
}

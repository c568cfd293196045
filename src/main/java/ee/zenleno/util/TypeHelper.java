/*
 * Maps six door type identifiers, grouped in three pairs (interior/exterior, single/double,
 * classic/modern), to and from the button names, string resources and drawables used for them. The
 * selection check reads the stored choice for each pair from MainApp under Key.TYPE1, Key.TYPE2 or
 * Key.TYPE3. Because the two types of a pair share one key, at most one of them can count as
 * enabled at a time.
 */
package ee.zenleno.util;

import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.R;

import java.util.Arrays;
import java.util.List;

/**
 * Helper for door types
 */

public class TypeHelper {
    public static final String TYPE_INTERIOR = "InteriorDoor";
    public static final String TYPE_EXTERIOR = "ExteriorDoor";
    public static final String TYPE_SINGLE = "SingleDoor";
    public static final String TYPE_DOUBLE = "DoubleDoor";
    public static final String TYPE_CLASSIC = "Classic";
    public static final String TYPE_MODERN = "Modern";


    /**
     * Arrays.asList returns a fixed-size list, so callers can read or set elements, but add or
     * remove throws UnsupportedOperationException; the order follows the pairs above.
     */
    public static List<String> getAllTypes() {
        return Arrays.asList(TYPE_INTERIOR, TYPE_EXTERIOR, TYPE_SINGLE, TYPE_DOUBLE, TYPE_CLASSIC, TYPE_MODERN);
    }

    /**
     * Any button name outside the six cases returns an empty string rather than null; a null
     * argument throws NullPointerException in the string switch.
     */
    public static String getTypeFromButtonName(String buttonName) {
        String doorType = "";
        switch (buttonName) {
            case "type11":
                doorType = TYPE_INTERIOR;
                break;
            case "type12":
                doorType = TYPE_EXTERIOR;
                break;
            case "type21":
                doorType = TYPE_SINGLE;
                break;
            case "type22":
                doorType = TYPE_DOUBLE;
                break;
            case "type31":
                doorType = TYPE_CLASSIC;
                break;
            case "type32":
                doorType = TYPE_MODERN;
                break;
        }
        return doorType;
    }

    /**
     * Returns 0 for an unknown type, which is not a valid resource id, so callers must check the
     * result before loading the string.
     */
    public static int getTypeName(String type) {
        int name = 0;
        switch (type) {
            case TYPE_INTERIOR:
                name = R.string.type_interior;
                break;
            case TYPE_EXTERIOR:
                name = R.string.type_exterior;
                break;
            case TYPE_SINGLE:
                name = R.string.type_single;
                break;
            case TYPE_DOUBLE:
                name = R.string.type_double;
                break;
            case TYPE_CLASSIC:
                name = R.string.type_classic;
                break;
            case TYPE_MODERN:
                name = R.string.type_modern;
                break;
        }
        return name;
    }

    /**
     * Same lookup pattern as getTypeName: 0 comes back for anything outside the six types.
     */
    public static int getTypeDrawable(String type) {
        int drawable = 0;
        switch (type) {
            case TYPE_INTERIOR:
                drawable = R.drawable.interior;
                break;
            case TYPE_EXTERIOR:
                drawable = R.drawable.exterior;
                break;
            case TYPE_SINGLE:
                drawable = R.drawable.single;
                break;
            case TYPE_DOUBLE:
                drawable = R.drawable.double_;
                break;
            case TYPE_CLASSIC:
                drawable = R.drawable.classic;
                break;
            case TYPE_MODERN:
                drawable = R.drawable.modern;
                break;
        }
        return drawable;
    }

    /**
     * Each type is compared with the value stored under its pair's key. For example,
     * isEnabled(TYPE_DOUBLE) is true only when Key.TYPE2 holds "DoubleDoor", so it is false when
     * TYPE2 holds "SingleDoor" or nothing was stored; unknown types stay false.
     */
    public static boolean isEnabled(String type) {
        boolean enabled = false;
        switch (type) {
            case TYPE_INTERIOR:
                enabled = TYPE_INTERIOR.equals(MainApp.getInstance().getString(Key.TYPE1, ""));
                break;
            case TYPE_EXTERIOR:
                enabled = TYPE_EXTERIOR.equals(MainApp.getInstance().getString(Key.TYPE1, ""));
                break;
            case TYPE_SINGLE:
                enabled = TYPE_SINGLE.equals(MainApp.getInstance().getString(Key.TYPE2, ""));
                break;
            case TYPE_DOUBLE:
                enabled = TYPE_DOUBLE.equals(MainApp.getInstance().getString(Key.TYPE2, ""));
                break;
            case TYPE_CLASSIC:
                enabled = TYPE_CLASSIC.equals(MainApp.getInstance().getString(Key.TYPE3, ""));
                break;
            case TYPE_MODERN:
                enabled = TYPE_MODERN.equals(MainApp.getInstance().getString(Key.TYPE3, ""));
                break;
        }
        return enabled;
    }

    /**
     * Equivalent to isEnabled(TYPE_SINGLE) without going through the switch.
     */
    public static boolean isSingleDoor() {
        return TYPE_SINGLE.equals(MainApp.getInstance().getString(Key.TYPE2, ""));
    }
}

/*
 * Constant key names; MainApp uses the language, country, product-update and selection keys as
 * names for its stored string and int settings.
 */
package ee.zenleno;

public class Key {
    public static final String TAB_SELECTED = "TAB_SELECTED";

    /**
     * LANG_REQUEST, LANG_LOCALE and LANG_MCC are always written together by MainApp.saveLang; no
     * value under LANG_LOCALE means no language was chosen yet.
     */
    public static final String LANG_REQUEST = "LANG_REQUEST";
    public static final String LANG_LOCALE = "LANG_LOCALE";
    public static final String LANG_MCC = "LANG_MCC";

    /**
     * Reset to 0, with both COUNTRY keys emptied, whenever the language is changed.
     */
    public static final String LAST_PRODUCT_UPDATE_DAY = "DD2_LAST_PRODUCT_UPDATE_DAY";

    public static final String COUNTRY_WEBSITE = "COUNTRY_WEBSITE";
    public static final String COUNTRY_RESELLERS = "COUNTRY_RESELLERS";

    /**
     * These six keys are set to null by MainApp.startOver before it returns to the main screen.
     */
    public static final String TYPE1 = "DD2_TYPE1";
    public static final String TYPE2 = "DD2_TYPE2";
    public static final String TYPE3 = "DD2_TYPE3";
    public static final String STYLES = "DD2_STYLES_SELECTED";
    public static final String IMAGE_PATH = "DD2_IMAGE_PATH";
    public static final String IMAGE_POINTS = "DD2_IMAGE_POINTS";

    public static final String doorUrl = "doorUrl";

    public static final String fromSplashActivity = "fromSplashActivity";

    public static final String imagePath = "imagePath";
    public static final String imagePathNew = "imagePathNew";

    public static final String isSingleDoor = "isSingleDoor";

    public static final String userSelectionPoints = "userSelectionPoints";


}

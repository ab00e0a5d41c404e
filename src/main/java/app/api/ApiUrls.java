/*
 * Returns the back-end addresses for the block-list and home-blocks routes from static getters, so
 * every caller uses the same string.
 */
package app.api;

/**
 * Back-end routes shared by several tasks.
 */
public class ApiUrls {

    public static String getApiUrl() {
        return "https://app.estate-portal.example//index.php?route=apis/clientapp/getblocklist";
    }

    public static String getHomeBlocksUrl() {
        return "https://app.estate-portal.example//index.php?route=apis/clientapp/gethomeblocks";
    }
}

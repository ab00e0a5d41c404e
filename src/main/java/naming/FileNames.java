/*
 * Joins the three parts with no separator: "a", "1" and ".jpg" give "a1.jpg".
 */
package naming;

/**
 * Names for files the app saves.
 */
public class FileNames {

    public static String buildFileName(String prefix, String stamp, String suffix) {
        return prefix + stamp + suffix;
    }
}

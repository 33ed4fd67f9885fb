/*
 * Shared mutable effect and filter indices, all starting at zero.
 */
package app.com.balintmaker.rainvideo.utils;

public class Rain_VariableUtils {

    public static int effect_filter = 0;
    public static int effect=0;
    public static int filter=0;

}

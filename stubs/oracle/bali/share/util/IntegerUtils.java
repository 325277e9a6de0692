// Stand-in for the maker's utility class oracle.bali.share.util.IntegerUtils: boxes an int,
// handing the caching to Integer.valueOf.
package oracle.bali.share.util;

public class IntegerUtils {
    public static Integer getInteger(int value) {
        return Integer.valueOf(value);
    }
}

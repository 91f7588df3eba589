/*
 * Stand-in for the toolbox host's number conversions.
 */
package gebe;

public class Converter {

    /**
     * "0A" gives 10
     */
    public static int hexString2int(String hex) {
        return Integer.parseInt(hex, 16);
    }
}

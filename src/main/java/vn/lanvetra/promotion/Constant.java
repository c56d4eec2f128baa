/*
 * Holds the request base URL and a suffix that setTesting overwrites.
 */
package vn.lanvetra.promotion;

public class Constant {

    public static final String BASE_URL = "https://promo-host.example/promotion";
    public static String TEST = "";
}

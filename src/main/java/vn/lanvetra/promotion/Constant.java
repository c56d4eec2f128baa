package vn.lanvetra.promotion;

public class Constant {

    public static final String BASE_URL = "http://promo-host.example/promotion";
    public static String TEST = "";
}

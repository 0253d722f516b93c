package app.chat;

/*
a price as the coach reads it: digits grouped by thousands, e.g. "150000" -> "150,000" (null for anything but
an integer, as DialogHelper.formatNumber does)
 */
public class PriceFormatter {

    public String format(String price) {
        return DialogHelper.formatNumber(price);
    }
}

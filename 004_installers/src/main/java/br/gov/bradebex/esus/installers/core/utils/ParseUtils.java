package br.gov.bradebex.esus.installers.core.utils;

public class ParseUtils {

    /**
     * The number the text holds, or the default when it holds none.
     */
    public static int parseInt(String value, int defaultValue) {
        try {
            // Surrounding spaces are accepted, so " 42 " gives 42. Null, non-numeric or
            // out-of-range text yields the default.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private ParseUtils() {
    }
}

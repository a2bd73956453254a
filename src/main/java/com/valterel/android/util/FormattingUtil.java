package com.valterel.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class FormattingUtil {

    /**
     * Groups thousands and drops needless decimals. For example, 125000 gives "125,000" and 79.5
     * gives "79.5".
     */
    public static String formatDecimal(double number) {
        return new DecimalFormat("#,##0.##").format(number);
    }

    /**
     * Appends the parameters to url as an encoded query string. For example, q "baby oil" gives
     * url?q=baby+oil. With no parameters the url comes back as it is.
     */
    public static String getUrlStringRequest(String url, HashMap<String, String> parameters) {
        StringBuilder builder = new StringBuilder(url);
        String separator = "?";
        try {
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                builder.append(separator)
                        .append(URLEncoder.encode(parameter.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
                separator = "&";
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}

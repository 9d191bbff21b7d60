package com.elmeza.driverconnect.utils;

import java.util.regex.Pattern;

/**
 * Checks a colour text from the server before it is handed to Color.parseColor, which takes
 * "#RRGGBB" and "#AARRGGBB" hex colours.
 */
public class HexaColorValidator {

    private static final Pattern HEX_COLOR = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$");

    public boolean validate(String color) {
        return color != null && HEX_COLOR.matcher(color).matches();
    }
}

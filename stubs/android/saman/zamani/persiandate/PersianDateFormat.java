/*
 * Stand-in for the PersianDateFormat class of the persiandate library, which no registry reachable
 * here serves. It formats a PersianDate by a pattern whose letters are l (weekday name), j (day of
 * the month), F (month name) and y (year), in Persian; any other character is copied as it is.
 * The weekday name comes from java.time's Persian locale data.
 */
package saman.zamani.persiandate;

import java.time.format.TextStyle;
import java.util.Locale;

public class PersianDateFormat {

    private static final Locale PERSIAN = new Locale("fa");

    private final String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        com.github.mfathi91.time.PersianDate solar = date.toSolar();
        StringBuilder out = new StringBuilder();
        for (char letter : pattern.toCharArray()) {
            switch (letter) {
                case 'l': out.append(date.toGregorian().getDayOfWeek().getDisplayName(TextStyle.FULL, PERSIAN)); break;
                case 'j': out.append(solar.getDayOfMonth()); break;
                case 'F': out.append(solar.getMonth().getPersianName()); break;
                case 'y': out.append(solar.getYear()); break;
                // The library also reads letters such as Y, m, d, H, i and s; this stub copies
                // them unchanged.
                default: out.append(letter);
            }
        }
        return out.toString();
    }
}

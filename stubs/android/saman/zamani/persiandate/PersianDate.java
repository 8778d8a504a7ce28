/*
 * Stand-in for the PersianDate class of the persiandate library, which no registry reachable here
 * serves: a date that History sets from the Gregorian calendar. The Solar (Persian) calendar itself
 * comes from com.github.mfathi91:persian-date-time.
 */
package saman.zamani.persiandate;

import java.time.LocalDate;

public class PersianDate {

    /**
     * Keeps no time of day, unlike the library's PersianDate.
     */
    private LocalDate gregorian = LocalDate.now();

    public PersianDate initGrgDate(int year, int month, int day) {
        gregorian = LocalDate.of(year, month, day);
        return this;
    }

    LocalDate toGregorian() {
        return gregorian;
    }

    com.github.mfathi91.time.PersianDate toSolar() {
        return com.github.mfathi91.time.PersianDate.fromGregorian(gregorian);
    }
}

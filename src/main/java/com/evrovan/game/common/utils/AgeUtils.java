/*
 * Turns a birth date string into a whole age in years, measured against the device clock.
 */
package com.evrovan.game.common.utils;

import java.util.Calendar;

public class AgeUtils {

    /**
     * Full years from a birth date of the form yyyyMMdd (other characters, such as separators, are
     * skipped) until today; 0 when the date cannot be read.
     */
    public static int getAgeFromBirthTime(String birthTime) {
        // Only the first eight digits are used, so strings that add a time after the date still
        // work.
        String digits = birthTime == null ? "" : birthTime.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return 0;
        }
        int year = Integer.parseInt(digits.substring(0, 4));
        int month = Integer.parseInt(digits.substring(4, 6));
        int day = Integer.parseInt(digits.substring(6, 8));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // Example: birth month 6, day 15, against today's month 6, day 14, takes one year off the
        // year difference.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        // A birth year after the current one gives a negative age, which is returned as 0.
        return Math.max(age, 0);
    }
}

/*
 * Converts Gregorian dates to Jalali dates as yyyy/MM/dd strings, using fixed tables of month
 * boundaries instead of day arithmetic. The three inner classes are non-static and reach each
 * other through the shared outer instance. TodayProvider reads the system calendar and calls
 * converter, and DateConverter asks leapYearChecker which of its two tables applies. Each table
 * branch maps a day range to a Jalali month and day, then subtracts 622 or 621 from the year.
 */
package app.chat;

import java.util.Calendar;

public class PersianCalendar {
    /**
     * TodayProvider reaches this through the outer instance. Fields are read only when methods
     * run, so their declaration order does not matter.
     */
    public DateConverter converter = new DateConverter();
    public TodayProvider todayProvider = new TodayProvider();
    public LeapYearChecker leapYearChecker = new LeapYearChecker();




    public class TodayProvider {
        public String getToday() {
            // Calendar.MONTH is zero-based (January is 0), so 1 is added to give the 1 to 12 month
            // the tables expect. The date is taken in the device's default time zone.
            Calendar calendar = Calendar.getInstance();
            return converter
                    .toJalali(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    public class LeapYearChecker {
        public boolean isLeapYear(int year) {
            // Gregorian rule: divisible by 4, except centuries not divisible by 400. 2024 and 2000
            // are leap years; 1900 and 2023 are not.
            return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
        }
    }

    public class DateConverter {

        // Converts a Gregorian date to a Jalali date formatted as yyyy/MM/dd
        public String toJalali(int gy, int gm, int gd) {

            // Only a Gregorian leap year uses the leap table. Otherwise the previous year's leap
            // status matters, because it moves the January and February boundaries and March's
            // offset by one day. For example, 2025 follows leap 2024, so January 20, 2025 lies
            // past the day-19 boundary and becomes 1403/11/01. 2023 follows non-leap 2022, so
            // January 20, 2023 becomes 1401/10/30.
            if (leapYearChecker.isLeapYear(gy)) {
                return toJalaliLeapYear(gy, gm, gd);
            } else {
                final boolean previousYearIsLeapYear = leapYearChecker.isLeapYear(gy - 1);
                return toJalaliYear(gy, gm, gd, previousYearIsLeapYear);
            }

        }

        // Days outside a month's range only shift the year
        private String toJalaliLeapYear(int gy, int gm, int gd) {
            // Each month splits at one boundary day. Days up to it are shifted into the Jalali
            // month that began in the month before, and days after it start a new Jalali month at
            // day 1. The year drops by 622 until the March boundary and by 621 from then on, where
            // month 1 begins. Example for 2024: March 20 gives month 1, day 20 - 19 = 1 and year
            // 2024 - 621, so 1403/01/01.
            switch (gm) {
                case 1:
                    // January 1 to 20 add 10 days in month 10, so January 20 becomes day 30.
                    // January 21 becomes month 11, day 1.
                    if (gd >= 1 && gd <= 20) {
                        gm = 10;
                        gd += 10;
                        gy -= 622;
                    } else if (gd >= 21 && gd <= 31) {
                        gm = 11;
                        gd -= 20;
                        gy -= 622;
                    } else {
                        gy -= 622;
                    }
                    break;
                case 2:
                    // February 19 adds 11 to give month 11, day 30. February 20 to 29 subtract 19,
                    // so February 29 becomes month 12, day 10.
                    if (gd >= 1 && gd <= 19) {
                        gm = 11;
                        gd += 11;
                        gy -= 622;
                    } else if (gd >= 20 && gd <= 29) {
                        gm = 12;
                        gd -= 19;
                        gy -= 622;
                    } else {
                        gy -= 622;
                    }
                    break;
                // March 1 to 19 add 10 in month 12 of the previous Jalali year, so March 19, 2024
                // gives 1402/12/29. March has no else branch, so a day outside 1 to 31 leaves
                // year, month and day all unchanged.
                case 3:
                    if (gd >= 1 && gd <= 19) {
                        gm = 12;
                        gd += 10;
                        gy -= 622;
                    } else if (gd >= 20 && gd <= 31) {
                        gm = 1;
                        gd -= 19;
                        gy -= 621;
                    }
                    break;
                // From April on, the lower range ends on the last day of the previous Jalali
                // month. April 19 adds 12 to give month 1, day 31, and April 20 gives month 2, day
                // 1.
                case 4:
                    if (gd >= 1 && gd <= 19) {
                        gm = 1;
                        gd += 12;
                        gy -= 621;
                    } else if (gd >= 20 && gd <= 30) {
                        gm = 2;
                        gd -= 19;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                case 5:
                    if (gd >= 1 && gd <= 20) {
                        gm = 2;
                        gd += 11;
                        gy -= 621;
                    } else if (gd >= 21 && gd <= 31) {
                        gm = 3;
                        gd -= 20;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                case 6:
                    if (gd >= 1 && gd <= 20) {
                        gm = 3;
                        gd += 11;
                        gy -= 621;
                    } else if (gd >= 21 && gd <= 30) {
                        gm = 4;
                        gd -= 20;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                // July, August and September share the day-21 boundary, so each ends its lower
                // range on day 31 and starts the next Jalali month on the 22nd.
                case 7:
                    if (gd >= 1 && gd <= 21) {
                        gm = 4;
                        gd += 10;
                        gy -= 621;
                    } else if (gd >= 22 && gd <= 31) {
                        gm = 5;
                        gd -= 21;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                case 8:
                    if (gd >= 1 && gd <= 21) {
                        gm = 5;
                        gd += 10;
                        gy -= 621;
                    } else if (gd >= 22 && gd <= 31) {
                        gm = 6;
                        gd -= 21;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                case 9:
                    if (gd >= 1 && gd <= 21) {
                        gm = 6;
                        gd += 10;
                        gy -= 621;
                    } else if (gd >= 22 && gd <= 30) {
                        gm = 7;
                        gd -= 21;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                // From October the lower range ends on day 30. October 21 adds 9 to give month 7,
                // day 30, and November and December both split after the 20th.
                case 10:
                    if (gd >= 1 && gd <= 21) {
                        gm = 7;
                        gd += 9;
                        gy -= 621;
                    } else if (gd >= 22 && gd <= 31) {
                        gm = 8;
                        gd -= 21;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                case 11:
                    if (gd >= 1 && gd <= 20) {
                        gm = 8;
                        gd += 10;
                        gy -= 621;
                    } else if (gd >= 21 && gd <= 30) {
                        gm = 9;
                        gd -= 20;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                case 12:
                    if (gd >= 1 && gd <= 20) {
                        gm = 9;
                        gd += 10;
                        gy -= 621;
                    } else if (gd >= 21 && gd <= 31) {
                        gm = 10;
                        gd -= 20;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
            }

            // Month and day below 10 get a leading zero, so month 1 and day 5 print as 01/05. The
            // year is not padded.
            String date = String.valueOf(gy) + "/";
            if (gm < 10){
                date += "0" + gm;
            }else{
                date += gm;
            }
            date += "/";
            if (gd < 10){
                date += "0" + gd;
            }else{
                date += gd;
            }

            return date;
        }

        // Days outside a month's range only shift the year
        private String toJalaliYear(int gy, int gm, int gd, boolean previousYearIsLeapYear) {
            // This is the non-leap table. The January and February boundaries depend on
            // previousYearIsLeapYear: after a leap year, January splits after the 19th and
            // February after the 18th; otherwise they split after the 20th and 19th. From April on
            // the flag is not used, and each boundary is one day later than in toJalaliLeapYear.
            switch (gm) {
                case 1:
                    if (previousYearIsLeapYear) {
                        if (gd >= 1 && gd <= 19) {
                            gm = 10;
                            gd += 11;
                            gy -= 622;
                        } else if (gd >= 20 && gd <= 31) {
                            gm = 11;
                            gd -= 19;
                            gy -= 622;
                        } else {
                            gy -= 622;
                        }
                    } else if (gd >= 1 && gd <= 20) {
                        gm = 10;
                        gd += 10;
                        gy -= 622;
                    } else if (gd >= 21 && gd <= 31) {
                        gm = 11;
                        gd -= 20;
                        gy -= 622;
                    } else {
                        gy -= 622;
                    }
                    break;
                case 2:
                    if (previousYearIsLeapYear) {
                        // After a leap year, February 18 adds 12 to give month 11, day 30, and
                        // February 19 becomes month 12, day 1. A February 29 in a non-leap year
                        // falls to the else branch, so only the year shifts.
                        if (gd >= 1 && gd <= 18) {
                            gm = 11;
                            gd += 12;
                            gy -= 622;
                        } else if (gd >= 19 && gd <= 28) {
                            gm = 12;
                            gd -= 18;
                            gy -= 622;
                        } else {
                            gy -= 622;
                        }
                    } else if (gd >= 1 && gd <= 19) {
                        gm = 11;
                        gd += 11;
                        gy -= 622;
                    } else if (gd >= 20 && gd <= 28) {
                        gm = 12;
                        gd -= 19;
                        gy -= 622;
                    } else {
                        gy -= 622;
                    }
                    break;
                // March 1 to 20 stay in month 12, adding 10 after a leap year and 9 otherwise. So
                // March 20, 2025 gives 1403/12/30, and March 20, 2023 gives 1401/12/29. March 21
                // starts month 1 at day 1 with the year reduced by 621. As in the leap table, an
                // out-of-range March day changes nothing.
                case 3:
                    if (gd >= 1 && gd <= 20) {
                        gm = 12;
                        if (previousYearIsLeapYear) {
                            gd += 10;
                        } else {
                            gd += 9;
                        }
                        gy -= 622;
                    } else if (gd >= 21 && gd <= 31) {
                        gm = 1;
                        gd -= 20;
                        gy -= 621;
                    }
                    break;
                // April 20 adds 11 to give month 1, day 31, and April 21 becomes month 2, day 1.
                case 4:
                    if (gd >= 1 && gd <= 20) {
                        gm = 1;
                        gd += 11;
                        gy -= 621;
                    } else if (gd >= 21 && gd <= 30) {
                        gm = 2;
                        gd -= 20;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                case 5:
                    if (gd >= 1 && gd <= 21) {
                        gm = 2;
                        gd += 10;
                        gy -= 621;
                    } else if (gd >= 22 && gd <= 31) {
                        gm = 3;
                        gd -= 21;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                case 6:
                    if (gd >= 1 && gd <= 21) {
                        gm = 3;
                        gd += 10;
                        gy -= 621;
                    } else if (gd >= 22 && gd <= 30) {
                        gm = 4;
                        gd -= 21;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                // July through September split after the 22nd, so July 23, 2023 becomes
                // 1402/05/01.
                case 7:
                    if (gd >= 1 && gd <= 22) {
                        gm = 4;
                        gd += 9;
                        gy -= 621;
                    } else if (gd >= 23 && gd <= 31) {
                        gm = 5;
                        gd -= 22;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                case 8:
                    if (gd >= 1 && gd <= 22) {
                        gm = 5;
                        gd += 9;
                        gy -= 621;
                    } else if (gd >= 23 && gd <= 31) {
                        gm = 6;
                        gd -= 22;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                case 9:
                    if (gd >= 1 && gd <= 22) {
                        gm = 6;
                        gd += 9;
                        gy -= 621;
                    } else if (gd >= 23 && gd <= 30) {
                        gm = 7;
                        gd -= 22;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                // October splits after the 22nd with an offset of 8, and November and December
                // after the 21st with 9. So December 22, 2023 becomes 1402/10/01.
                case 10:
                    if (gd >= 1 && gd <= 22) {
                        gm = 7;
                        gd += 8;
                        gy -= 621;
                    } else if (gd >= 23 && gd <= 31) {
                        gm = 8;
                        gd -= 22;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                case 11:
                    if (gd >= 1 && gd <= 21) {
                        gm = 8;
                        gd += 9;
                        gy -= 621;
                    } else if (gd >= 22 && gd <= 30) {
                        gm = 9;
                        gd -= 21;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
                case 12:
                    if (gd >= 1 && gd <= 21) {
                        gm = 9;
                        gd += 9;
                        gy -= 621;
                    } else if (gd >= 22 && gd <= 31) {
                        gm = 10;
                        gd -= 21;
                        gy -= 621;
                    } else {
                        gy -= 621;
                    }
                    break;
            }

            // Same zero-padding as the leap table, so June 5, 2023 becomes 1402/03/15.
            String date = String.valueOf(gy) + "/";
            if (gm < 10) {
                date += "0" + gm;
            } else {
                date += gm;
            }
            date += "/";
            if (gd < 10) {
                date += "0" + gd;
            } else {
                date += gd;
            }

            return date;
        }
    }
}

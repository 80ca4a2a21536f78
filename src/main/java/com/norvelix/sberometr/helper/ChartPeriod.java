/*
 * Lists the chart time ranges with codes 1 to 5 and maps a code back to its constant.
 */
package com.norvelix.sberometr.helper;

public enum ChartPeriod {
    TWOYEARS    (1),
    YEAR        (2),
    MONTH       (3),
    WEEK        (4),
    DAY         (5);

    private final int periodCode;

    ChartPeriod(int periodCode) {
        this.periodCode = periodCode;
    }

    public int getCode() {
        return periodCode;
    }

    public static ChartPeriod getPeriodByCode(int code)
    {
        for (ChartPeriod p : ChartPeriod.values()) {
            if (p.getCode() == code) {
                return p;
            }
        }
        // Any unmatched code, such as 0 or 6, falls back to DAY.
        return DAY;
    }
}

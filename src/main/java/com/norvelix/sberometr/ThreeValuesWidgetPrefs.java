/*
 * Holds the settings of one three-value widget: three currency codes with their display titles, a
 * theme index, a rounded-corners flag and an opacity. Positions 1 to 3 select a code and title
 * pair. Nothing in the class changes the fields after construction.
 */
package com.norvelix.sberometr;

public class ThreeValuesWidgetPrefs {
    private String currency1;
    private String currency2;
    private String currency3;
    private String currencyTitle1;
    private String currencyTitle2;
    private String currencyTitle3;
    private int themeId;
    private boolean roundedCorners;
    private int opacity;

    /**
     * Used when nothing was saved for a widget; each title equals its code, and theme 0, rounded
     * corners and opacity 100 match the defaults loadWidgetPref reads.
     */
    ThreeValuesWidgetPrefs() {
        currency1 = "BUSD";
        currency2 = "BEUR";
        currency3 = "BCNY";
        currencyTitle1 = "BUSD";
        currencyTitle2 = "BEUR";
        currencyTitle3 = "BCNY";
        themeId = 0;
        roundedCorners = true;
        opacity = 100;
    }

    /**
     * Parameters alternate code and title per slot, which differs from the field order; callers
     * must pass code1, title1, code2, title2, code3, title3.
     */
    ThreeValuesWidgetPrefs(String currency1, String currencyTitle1, String currency2, String currencyTitle2, String currency3, String currencyTitle3, int themeId, boolean roundedCorners, int opacity) {
        this.currency1 = currency1;
        this.currency2 = currency2;
        this.currency3 = currency3;
        this.currencyTitle1 = currencyTitle1;
        this.currencyTitle2 = currencyTitle2;
        this.currencyTitle3 = currencyTitle3;
        this.themeId = themeId;
        this.roundedCorners = roundedCorners;
        this.opacity = opacity;
    }

    /**
     * Any position other than 1 or 2, such as 0 or 4, returns the third code.
     */
    String getCurrency(int position) {
        if (position == 1) {
            return currency1;
        } else if (position == 2) {
            return currency2;
        }
        return currency3;
    }

    /**
     * Same position rule as getCurrency: anything but 1 or 2 returns the third title.
     */
    String getCurrencyTitle(int position) {
        if (position == 1) {
            return currencyTitle1;
        } else if (position == 2) {
            return currencyTitle2;
        }
        return currencyTitle3;
    }

    int getOpacity() {
        return opacity;
    }

    boolean getRoundedCorners() {
        return roundedCorners;
    }

    int getThemeId() {
        return themeId;
    }
}

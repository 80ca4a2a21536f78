/*
 * Holds one small widget's settings: currency code, currency title, theme id, rounded corners and
 * opacity. It is built either from stored preferences or from the configure screen's choices, and
 * read through getters.
 */
package com.norvelix.sberometr;

class SmallWidgetPrefs {
    private String currency;
    private String currencyTitle;
    private int themeId;
    private boolean roundedCorners;
    private int opacity;

    /**
     * Defaults used when nothing complete is stored. currencyTitle is left null here.
     */
    SmallWidgetPrefs () {
        this.currency = "BUSD";
        this.themeId = 0;
        this.roundedCorners = true;
        this.opacity = 100;
    }

    SmallWidgetPrefs (String currency, String currencyTitle, int themeId, boolean roundedCorners, int opacity) {
        this.currency = currency;
        this.currencyTitle = currencyTitle;
        this.themeId = themeId;
        this.roundedCorners = roundedCorners;
        this.opacity = opacity;
    }

    String getCurrency() {
        return this.currency;
    }

    String getCurrencyTitle() {
        return this.currencyTitle;
    }

    int getOpacity() {
        return this.opacity;
    }

    boolean getRoundedCorners() {
        return this.roundedCorners;
    }

    int getThemeId () {return this.themeId;}
}

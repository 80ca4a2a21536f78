/*
 * Keeps the app's latest rate data in static fields of nested holder classes and lets callers look
 * up any instrument by a short string key. Each key in CURRENCY_MAP maps to a supplier that reads
 * its static field at call time, so a field that is reassigned later is picked up without touching
 * the map. The string getters share one lookup helper and return an empty string for an unknown
 * key or an unset field. getValueNum returns 0.0 in those cases. getLastOfficialCb builds on
 * getValue to choose between the current and the previous official figures.
 */
package com.norvelix.sberometr;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class RatesStructure {

    /**
     * Every holder class has only static fields, so there is one global set of rates. Each
     * SberCurrency field stays null until it is assigned, and the lookups treat null as missing.
     */
    public static class MarketNow {
        public static SberCurrency USD;
        public static SberCurrency EUR;
        public static SberCurrency CNY;
        public static String time;
    }

    public static class otherMarket {
        public static SberCurrency EURUSD;
        public static SberCurrency OilBrent;
        public static SberCurrency GoldOz;
        public static SberCurrency GoldGr;
        public static SberCurrency CNYUSD;
    }

    public static class officialCB {
        public static SberCurrency USD;
        public static SberCurrency EUR;
        public static SberCurrency CNY;
        public static String time;
        public static String timeStr;
    }

    public static class officialPrev {
        public static SberCurrency USD;
        public static SberCurrency EUR;
        public static SberCurrency CNY;
        public static String time;
        public static String timeStr;
    }

    public static class officialNext {
        public static SberCurrency USD;
        public static SberCurrency EUR;
        public static SberCurrency CNY;
        public static String time;
        public static String timeStr;
        /**
         * The other string fields start as null, but this one starts as an empty string.
         */
        public static String timeLeftTitle = "";
    }

    public static class cryptoCurrency {
        public static SberCurrency BTCRUB;
        public static SberCurrency ETHRUB;
        public static SberCurrency BTC;
        public static SberCurrency ETH;
    }

    public static class indexes {
        public static SberCurrency IMOEX;
        public static SberCurrency RTSI;
    }


    public static String currentAngle;
    public static String nextUpdate;
    public static String lastSave;
    public static String customMessage;
    public static int minVersion;
    public static int yadsPercent;
    public static String cbCursesDate;
    public static HashMap<String, JsonObject> cbCurses;


    /**
     * Falls back to the previous official value when the current one is empty or "?". For example,
     * if officialCB.USD holds "?", this returns getValue("PUSD"). The current field is
     * dereferenced directly, so officialCB.USD, EUR or CNY must be non-null before the matching
     * code is requested. Any other code returns "0".
     */
    public static String getLastOfficialCb(String code) {
        if ("USD".equals(code)){
            return (("".equals(officialCB.USD.getValue()) || "?".equals(officialCB.USD.getValue())) ? getValue("PUSD") : getValue("CUSD"));
        } else
        if ("EUR".equals(code)){
            return (("".equals(officialCB.EUR.getValue()) || "?".equals(officialCB.EUR.getValue())) ? getValue("PEUR") : getValue("CEUR"));
        } else
        if ("CNY".equals(code)){
            return (("".equals(officialCB.CNY.getValue()) || "?".equals(officialCB.CNY.getValue())) ? getValue("PCNY") : getValue("CCNY"));
        } else {
            return "0";
        }
    }



    /**
     * Stores suppliers rather than the objects themselves, so the map can be filled once in the
     * static block while the fields it points to are still null.
     */
    private static final Map<String, Supplier<SberCurrency>> CURRENCY_MAP = new HashMap<>();
    
    static {
        CURRENCY_MAP.put("BUSD", () -> MarketNow.USD);
        CURRENCY_MAP.put("BEUR", () -> MarketNow.EUR);
        CURRENCY_MAP.put("BCNY", () -> MarketNow.CNY);
        CURRENCY_MAP.put("CUSD", () -> officialCB.USD);
        CURRENCY_MAP.put("CEUR", () -> officialCB.EUR);
        CURRENCY_MAP.put("CCNY", () -> officialCB.CNY);
        CURRENCY_MAP.put("USDEUR", () -> otherMarket.EURUSD);
        CURRENCY_MAP.put("OIL", () -> otherMarket.OilBrent);
        CURRENCY_MAP.put("DGOLD", () -> otherMarket.GoldOz);
        CURRENCY_MAP.put("RGOLD", () -> otherMarket.GoldGr);
        CURRENCY_MAP.put("CNYUSD", () -> otherMarket.CNYUSD);
        CURRENCY_MAP.put("PUSD", () -> officialPrev.USD);
        CURRENCY_MAP.put("PEUR", () -> officialPrev.EUR);
        CURRENCY_MAP.put("PCNY", () -> officialPrev.CNY);
        CURRENCY_MAP.put("NUSD", () -> officialNext.USD);
        CURRENCY_MAP.put("NEUR", () -> officialNext.EUR);
        CURRENCY_MAP.put("NCNY", () -> officialNext.CNY);
        CURRENCY_MAP.put("BTC", () -> cryptoCurrency.BTC);
        CURRENCY_MAP.put("ETH", () -> cryptoCurrency.ETH);
        CURRENCY_MAP.put("BTCRUB", () -> cryptoCurrency.BTCRUB);
        CURRENCY_MAP.put("ETHRUB", () -> cryptoCurrency.ETHRUB);
        CURRENCY_MAP.put("IMOEX", () -> indexes.IMOEX);
        CURRENCY_MAP.put("RTSI", () -> indexes.RTSI);
    }

    private enum CurrencyProperty {
        COLOR, VALUE, CHANGE, VALUE_NUM
    }

    /**
     * Calls the supplier once for the null check and again to read the value. VALUE_NUM has no
     * string case, so it falls to the default empty string; numeric values go through getValueNum
     * instead.
     */
    private static String getCurrencyProperty(String currency, CurrencyProperty property) {
        Supplier<SberCurrency> supplier = CURRENCY_MAP.get(currency);
        if (supplier == null || supplier.get() == null) {
            return "";
        }
        SberCurrency fx = supplier.get();
        switch (property) {
            case COLOR:    return fx.getColor();
            case VALUE:    return fx.getValue();
            case CHANGE:   return fx.getChange();
            default:       return "";
        }
    }

    public static String getColor(String FX) {
        return getCurrencyProperty(FX, CurrencyProperty.COLOR);
    }

    public static String getChangeColor(String FX) {
        return getColor(FX);  // Same logic as getColor
    }

    public static String getValue(String FX) {
        return getCurrencyProperty(FX, CurrencyProperty.VALUE);
    }

    /**
     * Mirrors getCurrencyProperty but returns 0.0 for an unknown key or an unset field, so a
     * caller can't tell a missing rate from a real zero.
     */
    public static double getValueNum(String FX) {
        Supplier<SberCurrency> supplier = CURRENCY_MAP.get(FX);
        if (supplier == null || supplier.get() == null) {
            return 0.0;
        }
        SberCurrency fx = supplier.get();
        return fx == null ? 0.0 : fx.getValueNum();
    }

    public static String getChange(String FX) {
        return getCurrencyProperty(FX, CurrencyProperty.CHANGE);
    }

}

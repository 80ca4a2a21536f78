package com.norvelix.sberometr;

import com.norvelix.sberometr.ListView.Elements.NewsItem;
import com.norvelix.sberometr.gson.DataMain;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed server data shared by the whole process. MyJSONParser fills it.
 */
public class DataStore {
    public static List<NewsItem> listNews = new ArrayList<>();
    public static DataMain dataMain;

    /**
     * True while any rate that RatesFragment.showRatesValues reads without a null check is still
     * missing.
     */
    public static boolean isEmptySberData() {
        return RatesStructure.MarketNow.USD == null
                || RatesStructure.currentAngle == null
                || RatesStructure.officialNext.USD == null
                || RatesStructure.officialNext.EUR == null
                || RatesStructure.officialNext.CNY == null
                || RatesStructure.otherMarket.GoldOz == null
                || RatesStructure.otherMarket.GoldGr == null
                || RatesStructure.otherMarket.EURUSD == null
                || RatesStructure.otherMarket.OilBrent == null
                || RatesStructure.cryptoCurrency.BTC == null
                || RatesStructure.cbCurses == null;
    }
}

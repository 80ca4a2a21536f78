/*
 * Turns server JSON into the app's static data holders: a news array goes into DataStore.listNews,
 * and the main payload goes into RatesStructure fields plus a Gson-mapped DataMain in DataStore.
 * parseData is the main entry. It reads the technical fields, calls ParseGraph on the same string,
 * then walks the data object one section at a time. Each public parse method catches its own
 * exceptions and only logs them, so a bad payload leaves earlier values in place from the point
 * where parsing stopped.
 */
package com.norvelix.sberometr;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvelix.sberometr.ListView.Elements.NewsItem;
import com.norvelix.sberometr.gson.DataMain;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONParser {
    private static final String TAG = "MyJSONParser"; //Имя для логов

    // Парсер JSON для класса новостей
    public static void parseNews(String strJSON) {
        try {
            // The list is assigned only after prepareNews returns, so an exception that escapes
            // it, such as a non-numeric comments value, leaves the previous DataStore.listNews
            // untouched.
            DataStore.listNews = prepareNews(new JSONArray(strJSON));
        } catch (Exception e) {
            MyLog.e("Error", "ParseNews");
        }
    }

    /**
     * Always returns a list, even on error. A JSONException stops the loop and the items built
     * before it are returned, so a bad fifth element yields the first four.
     */
    public static ArrayList<NewsItem> prepareNews(JSONArray jsonArray) {
        ArrayList<NewsItem> listNews = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                NewsItem news = new NewsItem();
                news.setId(jsonObject.getString("id"));
                news.setType(0);
                news.setTitle(jsonObject.getString("title"));
                // Multiplying by 1000 turns a seconds value into milliseconds, so 1700000000
                // becomes 1700000000000.
                news.setTime(jsonObject.getLong("time")*1000L);
                news.setLink(jsonObject.getString("link"));
                news.setComments(jsonObject.getString("comments"));
                // The same comments field is kept both as text and as a number. Integer.parseInt
                // throws NumberFormatException, not JSONException, so that error passes the catch
                // below.
                news.setCommentsNum(Integer.parseInt(jsonObject.getString("comments")));
                news.setOwn(jsonObject.getBoolean("own"));

                listNews.add(news);
            }
        } catch (JSONException e) {
            MyLog.e(TAG, "prepare news error", e);
        }
        return listNews;
    }

    // Парсер JSON для класса графика актуальных данных
    public void ParseGraph(String strJSON) {
        try {
            JsonObject root = JsonParser.parseString(strJSON).getAsJsonObject();
            root.getAsJsonObject("graph");
            // Gson maps the whole payload, not only the graph object, onto DataMain, and
            // DataStore.dataMain is replaced only if the mapping succeeds.
            DataStore.dataMain = new Gson().fromJson(strJSON, DataMain.class);
            MyLog.d("ParseGraph", "ok");
        } catch (Exception e) {
            MyLog.e("Error", "ParseRates");
        }
    }


    // Парсер JSON для курсов валют и данных
    public void parseData(String strJSON) {
        try {
            // From here on, any missing key or wrong type throws into the catch at the end. Fields
            // assigned before the failing line keep their new values, and later ones keep what the
            // previous parse set.
            JsonObject root = JsonParser.parseString(strJSON).getAsJsonObject();
            JsonObject dataMain = root.getAsJsonObject("data");

            // 0. Технические данные

            RatesStructure.lastSave = root.get("last_save").getAsString();
            RatesStructure.minVersion = root.get("min_version").getAsInt();
            RatesStructure.customMessage = root.get("custom_message").getAsString();
            RatesStructure.yadsPercent = root.get("a_yads_new").getAsInt();

            // ParseGraph has its own try/catch, so a graph failure is logged and parsing of the
            // rates goes on.
            ParseGraph(strJSON);

            // 1. Текущее значение
            RatesStructure.currentAngle = dataMain.get("currentAngle").getAsString(); // текущее приблизительное значение биржевого курса
            RatesStructure.nextUpdate = dataMain.get("nextUpdate").getAsString(); // время следующего обновления биржевого курса

            // 2. Данные с биржи
            JsonElement marketNow = dataMain.get("marketNow");
            RatesStructure.MarketNow.time = marketNow.getAsJsonObject().get("time").getAsString(); // время получения данных с биржи
            JsonObject marketNowUSD = marketNow.getAsJsonObject().get("USD").getAsJsonObject(); // данные по курсу доллара с биржи
            RatesStructure.MarketNow.USD = new SberCurrency(marketNowUSD);
            JsonObject marketNowEUR = marketNow.getAsJsonObject().get("EUR").getAsJsonObject(); // данные по курсу евро с биржи
            RatesStructure.MarketNow.EUR = new SberCurrency(marketNowEUR);
            JsonObject marketNowCNY = marketNow.getAsJsonObject().get("CNY").getAsJsonObject(); // данные по курсу юаня с биржи
            RatesStructure.MarketNow.CNY = new SberCurrency(marketNowCNY);

            // 3. Данные последнего прошедшего дня ЦБ
            JsonObject officialCB = dataMain.getAsJsonObject("officialCB");
            RatesStructure.officialCB.time = officialCB.get("time").getAsString(); // время получения данных с сайта ЦБ
            // Optional string keys fall back to an empty string, while a missing required time key
            // throws.
            RatesStructure.officialCB.timeStr = officialCB.has("timeStr") ? officialCB.get("timeStr").getAsString() : ""; // время получения данных с сайта ЦБ - строковое значение
            RatesStructure.officialCB.USD = new SberCurrency(officialCB.get("USD").getAsJsonObject());
            RatesStructure.officialCB.EUR = new SberCurrency(officialCB.get("EUR").getAsJsonObject());
            RatesStructure.officialCB.CNY = new SberCurrency(officialCB.get("CNY").getAsJsonObject());

            // 4. Данные следующего дня ЦБ
            JsonObject officialNext = dataMain.getAsJsonObject("officialNext");
            // In this section the time comes from nextTimestamp and the string form from nextDate,
            // unlike the time and timeStr keys of the other official sections.
            RatesStructure.officialNext.time = officialNext.get("nextTimestamp").getAsString(); // время следущего дня
            RatesStructure.officialNext.timeStr = officialNext.has("nextDate") ? officialNext.get("nextDate").getAsString() : ""; // время следущего дня в строковом формате
            RatesStructure.officialNext.timeLeftTitle = officialNext.has("timeLeftTitle") ? officialNext.get("timeLeftTitle").getAsString() : ""; // title-обозначение времени до выхода новых данных по ЦБ

            RatesStructure.officialNext.USD = new SberCurrency(officialNext.get("USD").getAsJsonObject());
            RatesStructure.officialNext.EUR = new SberCurrency(officialNext.get("EUR").getAsJsonObject());
            RatesStructure.officialNext.CNY = new SberCurrency(officialNext.get("CNY").getAsJsonObject());

            // 5. Данные предыдущего дня ЦБ
            JsonObject officialPrev = dataMain.getAsJsonObject("officialPrev");
            RatesStructure.officialPrev.time = officialPrev.get("time").getAsString(); // время предыдущего дня
            RatesStructure.officialPrev.timeStr = officialPrev.has("timeStr") ? officialPrev.get("timeStr").getAsString() : ""; // время предыдущего дня в строковом формате

            RatesStructure.officialPrev.USD = new SberCurrency(officialPrev.get("USD").getAsJsonObject());
            RatesStructure.officialPrev.EUR = new SberCurrency(officialPrev.get("EUR").getAsJsonObject());
            RatesStructure.officialPrev.CNY = new SberCurrency(officialPrev.get("CNY").getAsJsonObject());


            // 6. Данные по другим рынкам
            JsonObject otherMarket = dataMain.getAsJsonObject("otherMarket");

            RatesStructure.otherMarket.GoldOz = new SberCurrency(otherMarket.get("GoldOz").getAsJsonObject());
            RatesStructure.otherMarket.GoldGr = new SberCurrency(otherMarket.get("GoldGr").getAsJsonObject());
            RatesStructure.otherMarket.EURUSD = new SberCurrency(otherMarket.get("EURUSD").getAsJsonObject());
            RatesStructure.otherMarket.OilBrent = new SberCurrency(otherMarket.get("OilBrent").getAsJsonObject());
            RatesStructure.otherMarket.CNYUSD = new SberCurrency(otherMarket.get("CNYUSD").getAsJsonObject());

            // 6.1 Индексы
            JsonObject indexes = dataMain.getAsJsonObject("indexes");
            RatesStructure.indexes.IMOEX = new SberCurrency(indexes.get("IMOEX").getAsJsonObject());
            RatesStructure.indexes.RTSI = new SberCurrency(indexes.get("RTSI").getAsJsonObject());

            // 7. Крипто
            JsonObject cryptoCurrency = dataMain.getAsJsonObject("cryptoCurrency");
            // Each ticker must equal a static field name declared in
            // RatesStructure.cryptoCurrency, because the loop below sets that field by reflection
            // with a null target.
            String[] currencies = {
                    "BTC",
                    "ETH",
                    "BTCRUB",
                    "ETHRUB"
            };
                for (String ticker : currencies) {
                    JsonObject crOb = cryptoCurrency.getAsJsonObject(ticker);
                    // getDeclaredField throws NoSuchFieldException for an unknown ticker, which
                    // skips the rest of parseData through the outer catch; setAccessible lets a
                    // non-public field be written.
                    Field field = RatesStructure.cryptoCurrency.class.getDeclaredField(ticker);
                    field.setAccessible(true);
                    field.set(null, new SberCurrency(crOb));
                }

//          8. Курсы ЦБ РФ на разные даты
            HashMap<String, JsonObject> cbCursesHM = new HashMap<>();
            // The map is filled locally and only then assigned, so RatesStructure.cbCurses never
            // holds a half-built map. Each value must be a JSON object, or getAsJsonObject throws.
            JsonObject cbCursesJO = dataMain.get("cbCurses").getAsJsonObject();
            JsonObject cbCursesDataJO = cbCursesJO.get("data").getAsJsonObject();
            for (String key : cbCursesDataJO.keySet()) {
                cbCursesHM.put(key, cbCursesDataJO.get(key).getAsJsonObject());
            }
            RatesStructure.cbCurses = cbCursesHM;
            RatesStructure.cbCursesDate = cbCursesJO.get("date").getAsString();

            MyLog.d("Parsing", "Done");
        } catch (Exception e) {
            MyLog.e("Error", "in parsing", e);
        }
    }
}

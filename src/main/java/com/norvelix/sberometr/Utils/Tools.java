/*
 * Static helpers used across the app: alert dialogs and snackbars, XOR byte coding, MD5 and salted
 * SHA-256 hex digests, number rounding, Russian plural choice, date formatting, lookups in the
 * cached JSON file, and HTTPS download and form POST. Time handling forms one chain: for URLs
 * containing "mob_data", downloadGzipedDataFrom reads the server Date header, stores it in seconds
 * in dataReceivedTimestamp and derives MyPreferences.timeShift through findTimeShift.
 * correctedTime, getDate(String) and getNextUpdateTime then read those values. Rounding goes from
 * getAppropriateRoundingFor or adoptiveRounding through getAppropriateRoundingParam into
 * roundingWithSign. Within this class, the values written at run time are the cached random tail,
 * the received timestamp and the shift stored in MyPreferences.
 */
package com.norvelix.sberometr.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvelix.sberometr.CacheFile;
import com.norvelix.sberometr.LoadTimer;
import com.norvelix.sberometr.MyLog;
import com.norvelix.sberometr.MyPreferences;
import com.norvelix.sberometr.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class Tools {

    private static String TAG = "Tools";
    /**
     * Random addition in milliseconds, cached by getRandomTail; 0 means not chosen yet, and once
     * set it keeps its value for the life of the process.
     */
    private static int timeRandomTail = 0;
    /**
     * Server time in seconds from the Date header of the last successful mob_data download;
     * getNextUpdateTime subtracts it, and it stays 0 until such a download succeeds.
     */
    public static long dataReceivedTimestamp = 0;
    /**
     * Appended to the message before hashing in signMessage, so the digest depends on both the
     * message and this value.
     */
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /**
     * Currency codes whose green and red colours getColorForRate swaps when the "pref_key_invert"
     * preference is on.
     */
    private static final Set<String> invertCurrencyList = new HashSet<>(Arrays.asList("BUSD", "BEUR", "CUSD", "CEUR", "BCNY", "CCNY", "PUSD", "PEUR", "PCNY"));

    /**
     * Shows a cancelable dialog titled with the app name, with the small icon and one negative
     * button that only cancels the dialog.
     */
    public static void alert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.app_name))
                .setMessage(message)
                .setIcon(R.drawable.icon_small)
                .setCancelable(true)
                .setNegativeButton("ОК",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * XORs each byte of the text with the secret's bytes, repeating the key cyclically; the output
     * has the same length as the text's bytes. A non-empty text needs a non-empty secret, because
     * i % 0 throws ArithmeticException.
     */
    public static byte[] encodeString(String text, String secret) {
        byte[] baText = text.getBytes();
        byte[] baKey = secret.getBytes();
        byte[] result = new byte[baText.length];

        for (int i = 0; i < baText.length; i++) {
            // With a key of "ab", byte 0 is XORed with 'a', byte 1 with 'b', and byte 2 with 'a'
            // again.
            result[i] = (byte) (baText[i] ^ baKey[i % baKey.length]);
        }
        return result;
    }

    /**
     * Applies the same XOR as encodeString, so decoding with the same secret gives back the
     * original bytes, which are then turned into a String using the default charset.
     */
    public static String decodeString(byte[] baText, String secret) {
        byte[] result = new byte[baText.length];
        byte[] baKey = secret.getBytes();
        for (int i = 0; i < baText.length; i++) {
            result[i] = (byte) (baText[i] ^ baKey[i % baKey.length]);
        }
        return new String(result);
    }

    /**
     * Метод возвращает случайную добавку для таймера обновления
     *
     * @return милисекунды
     */
    public static int getRandomTail() {
        Random r = new Random();
        // Only the first call draws a number; every later call returns the same tail.
        if (timeRandomTail == 0) {
            // nextInt(60) gives 0..59, so the tail falls between 61000 and 120000 ms; a draw of 0
            // gives 61000.
            timeRandomTail = 1000 * (r.nextInt(60) + 61);
        }
        return timeRandomTail;
    }

    /**
     * Метод возвращает время следующего обновления по времени сервера
     *
     * @return время следующего обновления в милисекундах
     */
    public static long getNextUpdateTime(long phpTimeMilis) {
        // Treats the argument as server seconds and moves the gap from the last received server
        // time onto the phone clock. Example: argument 1000 with dataReceivedTimestamp 940 gives
        // now + 60000 ms.
        return (phpTimeMilis - dataReceivedTimestamp) * 1000 + System.currentTimeMillis();
    }

    /**
     * Метод возвращает время от сейчас до указанного времени
     *
     * @param nextPhpTimeMilis время в милисекундах
     * @return милисекунды
     */
    public static long timerTime(long nextPhpTimeMilis) {
        // A zero target means no scheduled update, so the result is 0 and the random tail is not
        // added.
        if (nextPhpTimeMilis == 0) return 0;
        long current = System.currentTimeMillis();
        MyLog.d("Tools", "Next = " + Tools.getDate(nextPhpTimeMilis, "dd.MM.yy kk:mm:ss") + "; now = " + Tools.getDate(current, "dd.MM.yy kk:mm:ss"));
        // A time that has already passed gives no delay beyond the tail. Example: a target 30 s in
        // the past gives just the tail.
        return (Math.max(nextPhpTimeMilis - current, 0) + Tools.getRandomTail());
    }

    /**
     * Метод вернет true, есть онлайн
     *
     * @param context контекст
     * @return true, если онлайн
     */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns true only when an active network exists and reports itself connected; any
            // exception, for example from a null context, ends in false.
            if (cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Метод возвращает дату округлённую до следующей четверти часа
     *
     * @return дата
     */
    public static long closestQuarter() {
        Calendar calendar = Calendar.getInstance();
        // Adds enough minutes to reach the next multiple of 15. At minute 37 it adds 8 and gives
        // 45; at minute 30 it adds a full 15 and gives 45, so the current minute is never
        // returned. Seconds and milliseconds are left unchanged.
        calendar.add(Calendar.MINUTE, 15 - calendar.get(Calendar.MINUTE) % 15);
        return calendar.getTimeInMillis();
    }

    /**
     * Метод переводит время сервера в милисекунды и добавляет сдвиг времени телефона
     *
     * @return время в милисекундах
     */
    public static long correctedTime(String phpDate) {
        try {
            // Server seconds become milliseconds and the phone-minus-server shift is added.
            // Example: "100" with a timeShift of 2000 gives 102000. Text that is not a number is
            // logged, and the method returns 0.
            long timeMilis = Long.parseLong(phpDate) * 1000;
            return (timeMilis + MyPreferences.timeShift);
        } catch (Exception e) {
            MyLog.e(TAG, "correctedTime error", e);
        }
        return 0;
    }

    /**
     * Метод возвращает форматированную дату
     *
     * @param timestamp время в милисекундах
     * @param format    формат
     * @return дата
     */
    public static String getDate(long timestamp, String format) {
        // The format string is the fallback, so if formatting throws, the caller gets the pattern
        // text back.
        String date = format;
        try {
            Locale locale = new Locale("ru", "RU");
            Calendar calendar = new GregorianCalendar(locale);
            calendar.setTimeInMillis(timestamp);
            date = DateFormat.format(format, calendar).toString();
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Метод возвращает форматированное московское время
     *
     * @param timestamp время в милисекундах
     * @param format    формат
     * @return дата
     */
    public static String getDateInMoscow(long timestamp, String format) {
        String date = format;
        try {
            // Uses the Moscow zone whatever zone the device is set to; as in getDate, a failure
            // returns the format text.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
            calendar.setTimeInMillis(timestamp);
            date = DateFormat.format(format, calendar).toString();
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Метод возвращает форматированную дату
     *
     * @param sDate  время сервера в секундах
     * @param format формат
     * @return дата
     */
    public static String getDate(String sDate, String format) {
        String result = format;
        try {
            // Shifts the server seconds onto the phone clock first; text that does not parse
            // reaches the calendar as timestamp 0, because correctedTime returns 0 on error.
            long timestamp = correctedTime(sDate);
            Locale locale = new Locale("ru", "RU");
            Calendar calendar = new GregorianCalendar(locale);
            calendar.setTimeInMillis(timestamp);
            result = DateFormat.format(format, calendar).toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Метод заменяет "0" на "?"
     *
     * @param s исходная строка
     * @return "?" либо исходная строка
     */
    public static String ifZero(String s) {
        try {
            String result = s;
            // Both "0" and "?" give "?"; a null argument throws inside the try and gives "0".
            if (result.equals("0") || result.equals("?")) {
                result = "?";
            }
            return result;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Округляет значение до указаного количества знаков
     *
     * @param value  число для округления
     * @param rounds количество знаков
     * @return округлённое значение см. roundingWithSign()
     */
    public static String rounding(String value, int rounds) {
        return roundingWithSign(value, rounds, false);
    }


    /**
     * Округляет значение до указаного количества знаков
     *
     * @param value  число для округления
     * @param rounds количество знаков
     * @param sign   если False, то не учитываем знак, иначе пишем + либо -
     * @return округлённое значение
     */
    public static String roundingWithSign(String value, int rounds, boolean sign) {
        String result = value;
        try {
            // Accepts a comma as the decimal mark. If parsing fails, result still holds the input,
            // so the unchanged value is returned.
            double num = Double.parseDouble(result.replace(",", "."));
            String signs = "";
            // With sign on, the prefix is taken from the original number and the rest of the work
            // uses its absolute value; zero gets no prefix. With sign off, a negative number keeps
            // its minus through Math.round and BigDecimal.
            if (sign) {
                if (num > 0)
                    signs = "+";
                else if (num < 0)
                    signs = "-";
                else
                    signs = "";
                num = Math.abs(num);
            }
            if (rounds == 0) {
                // With zero digits the cast drops the fraction toward zero, so "2,9" gives "2" and
                // "-2,9" gives "-2".
                result = signs + (int) num;
            } else {
                // Scales, rounds half up and rescales. Example: "-3,14159", 2 digits, with sign:
                // 3.14159 becomes 314, then "3.14", then "3,14", and the result is "-3,14".
                result = BigDecimal.valueOf(Math.round(num * Math.pow(10, rounds)), rounds).toPlainString();
                result = result.replace(".", ",");
                String[] mass = result.split(",");

                // если целое число, то дробная часть ""
                if (mass.length == 1) {
                    mass = new String[]{mass[0], ""};
                    result = result + ",";
                }

                // For rounds above zero the plain string already has exactly rounds fraction
                // digits, so the final branch applies; the pad and cut branches cover other
                // shapes.
                if (mass[1].length() < rounds) {
                    for (int i = mass[1].length(); i < rounds; i++)
                        result = result + "0";
                    result = signs + result;
                } else if (mass[1].length() > rounds) {
                    result = signs + mass[0] + "," + mass[1].substring(0, rounds);
                } else {
                    result = signs + result;
                }
            }
        } catch (Exception e) {
            MyLog.e(TAG, "Cannot round number " + value, e);
        }
        return result;
    }

    public static float GetMax(ArrayList<ArrayList<String>> array) {
        List<Float> list = new ArrayList<>();
        // Reads only the first inner list. The outer list must be non-empty, the inner list must
        // be non-empty for Collections.max, and each entry must parse with Float.valueOf, which
        // takes a dot, not a comma.
        for (int i = 0; i < array.get(0).size(); i++) {
            list.add(Float.valueOf(array.get(0).get(i)));
        }
        return Collections.max(list);
    }

    public static float GetMin(ArrayList<ArrayList<String>> array) {
        List<Float> list = new ArrayList<>();
        // Same preconditions as GetMax, but returns the smallest value of the first inner list.
        for (int i = 0; i < array.get(0).size(); i++) {
            list.add(Float.valueOf(array.get(0).get(i)));
        }
        return Collections.min(list);
    }

    /**
     * Округляет значение до количества знаков, зависящего от величины числа: 3 знака для значений меньше 10, 2 знака меньше 100, 1 знак меньше 1000, иначе 0
     *
     * @param value число для округления
     * @return округлённое значение см. rounding()
     */
    public static String adoptiveRounding(String value) {
        // Parsing in getAppropriateRoundingParam is not inside a try, so a non-numeric value
        // throws from here rather than being returned unchanged.
        return rounding(value, getAppropriateRoundingParam(value));
    }

    public static int getAppropriateRoundingParam(String value) {
        int result;
        // Examples: "5,5" gives 3 digits, "42" gives 2, "250" gives 1 and "1500" gives 0; any
        // negative value is below 10 and gets 3.
        double d = Double.parseDouble(value.replace(",", "."));
        if (d < 10)
            result = 3;
        else if (d < 100)
            result = 2;
        else if (d < 1000)
            result = 1;
        else
            result = 0;
        return result;
    }

    public static int getAppropriateRoundingFor(String currency, String value) {
        int result;
        // These codes get a fixed number of digits whatever their size; any other code, "BCNY" for
        // example, falls back to the size-based rule.
        if (currency.equals("BUSD") || currency.equals("BEUR")) {
            result = 2;
        } else if (currency.equals("USDEUR") || currency.equals("CUSD") || currency.equals("CEUR") || currency.equals("CCNY") || currency.equals("CNYUSD")) {
            result = 4;
        } else if (currency.equals("DGOLD") || currency.equals("RGOLD")) {
            result = 1;
        } else
            result = getAppropriateRoundingParam(value);
        return result;
    }

    /**
     * Метод находит разность между временем телефона и временем сервера
     *
     * @param phpTime время сервера в секундах
     */
    private static void findTimeShift(long phpTime) {
        try {
            // Phone seconds minus server seconds, in milliseconds; both are whole seconds, so
            // parts of a second are dropped. Example: phone 1005 s and server 1000 s give 5000,
            // which correctedTime adds to server times.
            MyPreferences.timeShift = (System.currentTimeMillis() / 1000 - phpTime) * 1000;
            MyLog.d(TAG, "timeShift = " + MyPreferences.timeShift);
        } catch (Exception e) {
            MyLog.e(TAG, "Time conversion error ", e);
        }
    }

    /**
     * Метод, который возвращает хеш пользовательского значения
     *
     * @param s значение
     * @return хеш
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] messageDigest = digest.digest(s.getBytes());

            // Create Hex String
            String hexString = String.format("%0" + messageDigest.length * 2 + "X", new BigInteger(1, messageDigest));
            return hexString.toLowerCase();
        } catch (Exception ex) {
            MyLog.e(TAG, "Cannot sign message.", ex);
        }
        return "";
    }

    /**
     * Метод, который выполняет подпись сообщения
     *
     * @param s сообщение
     * @return подпись
     */
    public static String signMessage(String s) {
        try {
            // Create Hash
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Hashing the message followed by the salt gives a 64-character lowercase hex digest;
            // on failure the method returns "".
            s = s + SIGN_SALT;
            byte[] messageDigest = digest.digest(s.getBytes());

            // Create Hex String
            String hexString = String.format("%0" + messageDigest.length * 2 + "X", new BigInteger(1, messageDigest));
            hexString = hexString.toLowerCase();
            return hexString;
        } catch (Exception e) {
            MyLog.e(TAG, "Cannot sign message.", e);
            return "";
        }
    }

    public static String findDeclension(int valueNumber, String[] variants) {
        int pos = 2;
        // variants must hold three forms. 11 to 19 at the end always take the third. Otherwise the
        // last digit decides: 1 takes the first, 2 to 4 take the second, and anything else takes
        // the third. Example: 112 takes [2], 23 takes [1], 21 takes [0].
        int b = valueNumber % 100;
        if (b < 11 || b > 19) {
            b = valueNumber % 10;
            if (b == 1)
                pos = 0;
            else if (b == 2 || b == 3 || b == 4)
                pos = 1;
        }
        return variants[pos];
    }

    public static HashMap<String, String> getJsonValues(Context context, String fieldName) {
        CacheFile cacheFile = new CacheFile(context);
        String text = cacheFile.readFromFile("sber_data.json");
        // No cached file, or an empty one, gives null, just as an unknown key or a JSON error
        // does; a non-null map always has exactly value, color and change.
        if (text.equals("")) {
            MyLog.d(TAG, "no json cache saved!");
            return null;
        }
        try {
            MyLog.d(TAG, "get json values for " + fieldName);
            HashMap<String, String> hashMap = new HashMap<>();
            JSONObject jObj = new JSONObject(text);

            switch (fieldName) {
                //Глобальные индексы
                case "RTSI":
                case "IMOEX": {
                    JSONObject node = jObj.getJSONObject("data").getJSONObject("indexes").getJSONObject(fieldName);
                    hashMap.put("value", node.getString("value"));
                    hashMap.put("color", node.getString("color"));
                    hashMap.put("change", node.getString("change"));
                    break;
                }

                // Криптовалюта
                case "BTC":
                case "BTCRUB":
                case "ETHRUB":
                case "ETH": {
                    JSONObject node = jObj.getJSONObject("data").getJSONObject("cryptoCurrency").getJSONObject(fieldName);
                    hashMap.put("value", node.getString("value"));
                    hashMap.put("color", node.getString("color"));
                    hashMap.put("change", node.getString("change"));
                    break;
                }

                // Официальный курс ЦБ
                case "CUSD":
                case "CEUR":
                case "CCNY": {
                    // The leading letter is dropped to find the node, so "CUSD" reads
                    // data.officialCB.USD.
                    String newFieldName = fieldName.substring(1);
                    JSONObject node = jObj.getJSONObject("data").getJSONObject("officialCB").getJSONObject(newFieldName);
                    hashMap.put("value", node.getString("value"));
                    hashMap.put("color", node.getString("color"));
                    hashMap.put("change", node.getString("change"));
                    break;
                }

                // Курс на бирже
                case "BUSD":
                case "BEUR":
                case "BCNY": {
                    //берем то, что после первой буквы
                    String newFieldName = fieldName.substring(1);
                    JSONObject node = jObj.getJSONObject("data").getJSONObject("marketNow").getJSONObject(newFieldName);
                    hashMap.put("value", node.getString("value"));
                    hashMap.put("color", node.getString("color"));
                    hashMap.put("change", node.getString("change"));
                    break;
                }

                // Биржевые цены
                case "CNYUSD": {
                    JSONObject node = jObj.getJSONObject("data").getJSONObject("otherMarket").getJSONObject("CNYUSD");
                    hashMap.put("value", node.getString("value"));
                    hashMap.put("color", node.getString("color"));
                    hashMap.put("change", node.getString("change"));
                    break;
                }
                case "USDEUR": {
                    // The key is "USDEUR" but the node it reads is "EURUSD".
                    JSONObject node = jObj.getJSONObject("data").getJSONObject("otherMarket").getJSONObject("EURUSD");
                    hashMap.put("value", node.getString("value"));
                    hashMap.put("color", node.getString("color"));
                    hashMap.put("change", node.getString("change"));
                    break;
                }
                case "OIL": {
                    JSONObject node = jObj.getJSONObject("data").getJSONObject("otherMarket").getJSONObject("OilBrent");
                    hashMap.put("value", node.getString("value"));
                    hashMap.put("color", node.getString("color"));
                    hashMap.put("change", node.getString("change"));
                    break;
                }

                case "OILRUB": {
                    JSONObject node = jObj.getJSONObject("data").getJSONObject("otherMarket").getJSONObject("OILRUB");
                    hashMap.put("value", node.getString("value"));
                    hashMap.put("color", node.getString("color"));
                    hashMap.put("change", node.getString("change"));
                    break;
                }
                case "DGOLD": {
                    JSONObject node = jObj.getJSONObject("data").getJSONObject("otherMarket").getJSONObject("GoldOz");
                    hashMap.put("value", node.getString("value"));
                    hashMap.put("color", node.getString("color"));
                    hashMap.put("change", node.getString("change"));
                    break;
                }

                case "RGOLD": {
                    JSONObject node = jObj.getJSONObject("data").getJSONObject("otherMarket").getJSONObject("GoldGr");
                    hashMap.put("value", node.getString("value"));
                    hashMap.put("color", node.getString("color"));
                    hashMap.put("change", node.getString("change"));
                    break;
                }
                default:
                    return null;
            }
            return hashMap;
        } catch (Exception e) {
            MyLog.e(TAG, "getJsonValues error for " + fieldName, e);
        }
        return null;
    }

    public static String addVersionAndRandomToUrl(Context context, String url) {
        // Adds a query with "?", so the URL must not already have one; the random number makes
        // each request URL different, so HTTP caches do not serve an earlier response.
        return url + "?va=" + MyPreferences.getAppVersionWithBuildNumber(context) + "&r=" + Math.random();
    }

    /**
     * Связывается с сервером и, если удается загрузить данные, то возвращает ответ в виде строки
     *
     * @param requestUrl - адрес
     * @return Строка с ответом в случае удачи, либо ""
     */
    public static String downloadGzipedDataFrom(String requestUrl) {
        String drivedData = "";
        HttpsURLConnection connection = null;
        InputStream input;
        MyLog.d(TAG, "downloadGzipedDataFrom is called");
        String requestId = "download_" + System.currentTimeMillis();
        // Each started timing is finished in the finally block with the same id, whether the
        // request succeeds or fails.
        LoadTimer.startNetworkRequest(requestId, requestUrl);
        boolean success = false;
        try {
            MyLog.d(TAG, "Loading file = " + requestUrl);
            StringBuilder builder = new StringBuilder();
            long serverTime = 0;
            URL url = new URL(requestUrl);
            // A URL that is not https makes this cast throw; the outer catch logs it and the
            // method returns "".
            connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            try {
                // Set up the SSL context with the custom TLS factory
                connection.setSSLSocketFactory(new TLSSocketFactory());
            } catch (Exception e) {
                MyLog.e(TAG, "Failed to set custom TLS factory, using default", e);
            }
            connection.setConnectTimeout(30000); // 30 seconds timeout
            // Any status other than 200 is logged and gives ""; only a 200 response marks success.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The Date header in milliseconds, or 0 when it is missing, which later skips the
                // time sync.
                serverTime = connection.getHeaderFieldDate("Date", 0);
                MyLog.d(TAG, "Date = " + connection.getHeaderField("Date") + "; serverTime=" + serverTime + "; data is " + Tools.getDate(serverTime, "dd.MM.yy kk:mm:ss"));
                input = connection.getInputStream();
                // The body must be gzip data; otherwise the stream throws and the method returns
                // "". Characters are read one by one using the default charset.
                GZIPInputStream gzipInputStream = new GZIPInputStream(input);
                InputStreamReader reader = new InputStreamReader(gzipInputStream);
                int c;
                while ((c = reader.read()) != -1) {
                    builder.append((char) c);
                }
                gzipInputStream.close();
                drivedData = builder.toString();
                // Only mob_data responses with a Date header update dataReceivedTimestamp and
                // timeShift; getNextUpdateTime and correctedTime depend on them.
                if (requestUrl.contains("mob_data") && serverTime > 0) {
                    MyLog.d(TAG, "Time from Nginx Date = " + Tools.getDate(serverTime, "dd.MM.yy kk:mm:ss"));
                    Tools.dataReceivedTimestamp = serverTime / 1000;
                    findTimeShift(Tools.dataReceivedTimestamp);
                }
                success = true;
            } else {
                MyLog.e(TAG, "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
            }
        } catch (Exception e) {
            MyLog.e(TAG, "Error while downloading file " + requestUrl, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            LoadTimer.finishNetworkRequest(requestId, requestUrl, success);
        }
        return drivedData;
    }

    /**
     * Посылает данные на сервер
     *
     * @param urlStr     - адрес сервера
     * @param parameters - [Key, Value] пары параметров
     * @return ответ сервера в случае удачи, либо ""
     */
    public static String postMobData(String urlStr, Map<String, String> parameters) {
        String resultString = "";

        URL url;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            // This is thrown before the try, so a malformed URL reaches the caller instead of
            // giving "".
            throw new IllegalArgumentException("invalid url: " + urlStr);
        }

        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();

        // constructs the POST body using the parameters; values are percent-encoded as UTF-8, so
        // '&', '+' and '=' in them reach the server as they are
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=')
                    .append(Uri.encode(param.getValue()));
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }

        String body = bodyBuilder.toString();

        // The same byte count feeds both Content-Length and fixed-length streaming mode, so the
        // two always match.
        byte[] bytes = body.getBytes();

        HttpsURLConnection conn = null;
        try {
            conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setRequestProperty("Content-Length", "" + bytes.length);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();

            // handle the response
            int status = conn.getResponseCode();
            // Any status other than 200 is logged and gives ""; exceptions are logged, and the
            // connection is always disconnected.
            if (HttpURLConnection.HTTP_OK == status) {
                StringBuilder sb = new StringBuilder();
                InputStream in = new BufferedInputStream(conn.getInputStream());
                InputStreamReader isr = new InputStreamReader(in);
                int c;
                while ((c = isr.read()) != -1) {
                    sb.append((char) c);
                }
                in.close();
                resultString = sb.toString();
            } else {
                MyLog.d(TAG, "Post failed with error code " + conn.getResponseCode() + " " + conn.getResponseMessage());
            }
        } catch (Exception e) {
            MyLog.e(TAG, "post error", e);
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resultString;
    }

    public static int dp2px(Context context, float dp) {
        // Multiplies dp by the screen density and truncates. Example: 16 dp at density 2.0 gives
        // 32.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getColorForRate(Context context, String currency, String color) {
        boolean invert = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_key_invert", false);
        // Swapping applies only when the preference is on and the code is in invertCurrencyList;
        // green then shows red and red shows green. Any colour other than "green" or "red", null
        // included, gets the gray button colour.
        if (invert && invertCurrencyList.contains(currency)) {
            return "green".equals(color) ? context.getResources().getColor(R.color.red_main) : "red".equals(color) ? context.getResources().getColor(R.color.green_main) : context.getResources().getColor(R.color.button_gray);
        } else {
            return "green".equals(color) ? context.getResources().getColor(R.color.green_main) : "red".equals(color) ? context.getResources().getColor(R.color.red_main) : context.getResources().getColor(R.color.button_gray);
        }
    }

    public static void showErrorSnackbar(View v, String msg) {
        showSnackbar(v, msg, ContextCompat.getColor(v.getContext(), R.color.red_main));
    }

    public static void showSuccessSnackbar(View v, String msg) {
        showSnackbar(v, msg, ContextCompat.getColor(v.getContext(), R.color.green_main));
    }

    public static void showSnackbar(View v, String msg, int backgroundColor) {
        Snackbar snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(backgroundColor);
        // Reaches the Material snackbar's text view by its library id so the text is white on the
        // given background.
        TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public static boolean shouldShowYads(Context context) {
        boolean result = false;
        int persY = MyPreferences.getYadsPercent(context);
        if (persY == 100)
            return true;
        if (persY == 0)
            return false;
        Random rand = new Random();
        // Values 1..99. With persY 30, draws of 1 to 30 show and the rest do not; 100 and 0 return
        // early without drawing.
        int random = rand.nextInt(99) + 1;
        if (persY < random)
            result = false;
        else
            result = true;
        MyLog.d("ADS", String.format("Saved pers = %s. Show yads = %s; percent = %s", persY, result, random));
        return result;
    }
}

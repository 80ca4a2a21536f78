/*
 * Stand-in server part (test code only; not the real feed): computes the main feed
 * (mob_data.js.gz) and the central-bank archive page (mobile_cb.php) from data/quotes.csv,
 * data/currencies.csv and data/settings.properties, which are read again for every request.
 * Rules:
 * - Base date = the Moscow date of (now - 19 h), so that day-0 rows lie in the past. A row's date
 *   = base + its day column; its time = that date at its Moscow HH:mm, in unix seconds, which is
 *   what every "time" field carries.
 * - Market rows (USD filled) are taken in time order. "Today" = the latest market row's date; a
 *   date's close = its last market row.
 * - marketNow (B), otherMarket, indexes and cryptoCurrency = the latest market row. change = that
 *   value minus the previous date's close. color = green (> 0), red (< 0), gray (0 at the shown
 *   precision). Derived: EURUSD = EUR/USD, CNYUSD = CNY/USD, GoldGr = GOLD/31.1035*USD (RUB per
 *   gram), OILRUB = BRENT*USD, BTCRUB/ETHRUB = coin*USD, RUR (the bi-currency basket) =
 *   0.55*USD + 0.45*EUR.
 * - officialCB (C) = the CB rates of the latest CB date <= today. officialPrev (P) = the CB date
 *   before C. officialNext (N) = the first CB date after today, else value "?" (not yet set),
 *   with no value_num and a timeLeftTitle. The changes are C-P, P-(the CB date before P) and N-C.
 * - cbCurses: every currencies.csv currency at C's date, with its change against P in percent.
 * - currentAngle = (B_USD - C_USD) / C_USD * 100, clamped to [-2, 2].
 * - nextUpdate = request time + 60 s. last_save = the latest market row's time.
 * - graph.<INSTR>.day = today's market rows. week/month/year/year2 = the closes of the dates after
 *   today minus 7 days / 1 month / 1 year / 2 years. Graph numbers use a dot decimal.
 * - Display values use a comma decimal, with DIGITS places (CB rates 4). value_num = the same
 *   rounded number.
 * - Archive page: one currency's CB rows from the 1st of from-month to the last day of to-month,
 *   newest first, each with its change against the CB date before it. An unknown currency or no
 *   rows gives a "Нет данных" row. The body class is __theme__, which the app replaces.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

final class Feed {
    static final ZoneId MSK = ZoneId.of("Europe/Moscow");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final String[] GRAPHS = {"USD", "EUR", "CNY", "EURUSD", "CNYUSD", "RUR", "OIL", "GOLD", "BTC", "ETH", "IMOEX", "RTSI"};
    private static final String[] MAIN = {"USD", "EUR", "CNY"};
    private static final Map<String, Integer> DIGITS = Map.ofEntries(Map.entry("USD", 2), Map.entry("EUR", 2),
            Map.entry("CNY", 3), Map.entry("EURUSD", 4), Map.entry("CNYUSD", 4), Map.entry("RUR", 2),
            Map.entry("OIL", 2), Map.entry("OILRUB", 0), Map.entry("GOLD", 1), Map.entry("GOLDGR", 1),
            Map.entry("BTC", 0), Map.entry("ETH", 1), Map.entry("BTCRUB", 0), Map.entry("ETHRUB", 0),
            Map.entry("IMOEX", 2), Map.entry("RTSI", 2));

    private static final class Row {
        final LocalDate date;
        final long time;
        final Map<String, Double> v = new HashMap<>();

        Row(LocalDate date, long time) {
            this.date = date;
            this.time = time;
        }
    }

    private final Path dir;
    private final List<Row> market = new ArrayList<>();
    private final TreeMap<LocalDate, Row> cb = new TreeMap<>();
    private final List<String[]> currencies;

    Feed(Path dir, ZonedDateTime now) throws IOException {
        this.dir = dir;
        LocalDate base = baseDate(now);
        List<String[]> rows = csv(dir.resolve("quotes.csv"), -1);
        String[] head = rows.get(0);
        for (String[] r : rows.subList(1, rows.size())) {
            LocalDate date = base.plusDays(Long.parseLong(r[0].trim()));
            Row row = new Row(date, at(date, r[1]));
            boolean official = false;
            for (int i = 2; i < head.length && i < r.length; i++) {
                if (r[i].isBlank()) continue;
                row.v.put(head[i], Double.parseDouble(r[i].trim()));
                official |= head[i].startsWith("CB_");
            }
            if (row.v.containsKey("USD")) market.add(row);
            if (official) cb.put(date, row);
        }
        market.sort((a, b) -> Long.compare(a.time, b.time));
        currencies = csv(dir.resolve("currencies.csv"), 4);
        currencies.remove(0);
    }

    static LocalDate baseDate(ZonedDateTime now) {
        return now.withZoneSameInstant(MSK).minusHours(19).toLocalDate();
    }

    static long at(LocalDate date, String hhmm) {
        return date.atTime(LocalTime.parse(hhmm.trim())).atZone(MSK).toEpochSecond();
    }

    /** Lines of a data file split on commas (at most limit fields), without comments and blank lines. */
    static List<String[]> csv(Path file, int limit) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) out.add(line.split(",", limit));
        }
        return out;
    }

    private static double value(Row r, String k) {
        Map<String, Double> v = r.v;
        switch (k) {
            case "EURUSD": return v.get("EUR") / v.get("USD");
            case "CNYUSD": return v.get("CNY") / v.get("USD");
            case "RUR": return 0.55 * v.get("USD") + 0.45 * v.get("EUR");
            case "OIL": return v.get("BRENT");
            case "OILRUB": return v.get("BRENT") * v.get("USD");
            case "GOLDGR": return v.get("GOLD") / 31.1035 * v.get("USD");
            case "BTCRUB": return v.get("BTC") * v.get("USD");
            case "ETHRUB": return v.get("ETH") * v.get("USD");
            default: return v.get(k);
        }
    }

    private static BigDecimal round(double x, int digits) {
        return BigDecimal.valueOf(x).setScale(digits, RoundingMode.HALF_UP);
    }

    private static String text(double x, int digits) {
        return round(x, digits).toPlainString().replace('.', ',');
    }

    private static String signed(double x, int digits) {
        BigDecimal r = round(x, digits);
        return (r.signum() > 0 ? "+" : "") + r.toPlainString().replace('.', ',');
    }

    private static String color(double x, int digits) {
        int s = round(x, digits).signum();
        return s > 0 ? "green" : s < 0 ? "red" : "gray";
    }

    /** A quote {value, change, color, value_num}; a null value gives "?" (not known yet). */
    private static JsonObject quote(Double value, Double prev, int digits) {
        JsonObject q = new JsonObject();
        if (value == null) {
            q.addProperty("value", "?");
            q.addProperty("change", "0");
            q.addProperty("color", "gray");
            return q;
        }
        double diff = prev == null ? 0 : value - prev;
        q.addProperty("value", text(value, digits));
        q.addProperty("change", signed(diff, digits));
        q.addProperty("color", color(diff, digits));
        q.addProperty("value_num", round(value, digits));
        return q;
    }

    private static JsonObject marketQuote(Row r, Row prev, String k) {
        return quote(value(r, k), prev == null ? null : value(prev, k), DIGITS.get(k));
    }

    private static Double cbValue(Map.Entry<LocalDate, Row> e, String abr) {
        return e == null ? null : e.getValue().v.get("CB_" + abr);
    }

    private JsonObject official(Map.Entry<LocalDate, Row> e, Map.Entry<LocalDate, Row> before, boolean next, LocalDate fallback) {
        JsonObject o = new JsonObject();
        LocalDate date = e == null ? fallback : e.getKey();
        o.addProperty(next ? "nextTimestamp" : "time", String.valueOf(e == null ? at(date, "00:00") : e.getValue().time));
        o.addProperty(next ? "nextDate" : "timeStr", DATE.format(date));
        if (next) o.addProperty("timeLeftTitle", e == null ? "Курс ЦБ на " + DATE.format(date) + " ещё не установлен" : "");
        for (String k : MAIN) {
            JsonObject q = quote(cbValue(e, k), cbValue(before, k), 4);
            if (next) q.addProperty("subtitle", e == null ? "" : "на " + date.format(DateTimeFormatter.ofPattern("dd.MM")));
            o.add(k, q);
        }
        return o;
    }

    private static JsonObject series(List<Row> rows, String k) {
        JsonArray time = new JsonArray(), points = new JsonArray(), axes = new JsonArray();
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        int digits = DIGITS.get(k);
        for (Row r : rows) {
            double x = value(r, k);
            time.add(String.valueOf(r.time));
            points.add(round(x, digits).toPlainString());
            min = Math.min(min, x);
            max = Math.max(max, x);
        }
        if (!rows.isEmpty()) {
            axes.add(round(min, digits).toPlainString());
            axes.add(round(max, digits).toPlainString());
        }
        JsonArray all = new JsonArray();
        all.add(points);
        JsonObject o = new JsonObject();
        o.add("time", time);
        o.add("series", all);
        o.add("axes", axes);
        return o;
    }

    private Properties settings() throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(dir.resolve("settings.properties"), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    /** The whole main feed as of nowSec (unix seconds). */
    JsonObject feed(long nowSec) throws IOException {
        Row last = market.get(market.size() - 1);
        LocalDate today = last.date;
        Row prevClose = null;
        List<Row> todays = new ArrayList<>();
        TreeMap<LocalDate, Row> closes = new TreeMap<>();
        for (Row r : market) {
            if (r.date.isBefore(today)) prevClose = r;
            if (r.date.equals(today)) todays.add(r);
            closes.put(r.date, r);
        }
        Map.Entry<LocalDate, Row> c = cb.floorEntry(today);
        Map.Entry<LocalDate, Row> p = c == null ? null : cb.lowerEntry(c.getKey());
        Map.Entry<LocalDate, Row> pp = p == null ? null : cb.lowerEntry(p.getKey());
        Map.Entry<LocalDate, Row> n = cb.higherEntry(today);

        JsonObject data = new JsonObject();
        Double cUsd = cbValue(c, "USD");
        double angle = cUsd == null ? 0 : Math.max(-2, Math.min(2, (value(last, "USD") - cUsd) / cUsd * 100));
        data.addProperty("currentAngle", round(angle, 2).toPlainString());
        data.addProperty("nextUpdate", String.valueOf(nowSec + 60));

        JsonObject marketNow = new JsonObject();
        marketNow.addProperty("time", String.valueOf(last.time));
        for (String k : MAIN) marketNow.add(k, marketQuote(last, prevClose, k));
        data.add("marketNow", marketNow);
        data.add("officialCB", official(c, p, false, today));
        data.add("officialNext", official(n, c, true, today.plusDays(1)));
        data.add("officialPrev", official(p, pp, false, today.minusDays(1)));

        JsonObject other = new JsonObject();
        other.add("GoldOz", marketQuote(last, prevClose, "GOLD"));
        other.add("GoldGr", marketQuote(last, prevClose, "GOLDGR"));
        other.add("EURUSD", marketQuote(last, prevClose, "EURUSD"));
        other.add("OilBrent", marketQuote(last, prevClose, "OIL"));
        other.add("CNYUSD", marketQuote(last, prevClose, "CNYUSD"));
        other.add("OILRUB", marketQuote(last, prevClose, "OILRUB"));
        data.add("otherMarket", other);
        JsonObject indexes = new JsonObject();
        for (String k : new String[]{"IMOEX", "RTSI"}) indexes.add(k, marketQuote(last, prevClose, k));
        data.add("indexes", indexes);
        JsonObject crypto = new JsonObject();
        for (String k : new String[]{"BTC", "ETH", "BTCRUB", "ETHRUB"}) crypto.add(k, marketQuote(last, prevClose, k));
        data.add("cryptoCurrency", crypto);

        JsonObject curses = new JsonObject();
        curses.addProperty("date", c == null ? "" : DATE.format(c.getKey()));
        JsonObject cursesData = new JsonObject();
        for (String[] cur : currencies) {
            Double v = cbValue(c, cur[0]);
            if (v == null) continue;
            Double pv = cbValue(p, cur[0]);
            double pct = pv == null ? 0 : (v - pv) / pv * 100;
            JsonObject o = new JsonObject();
            o.addProperty("abr", cur[0]);
            o.addProperty("name", cur[3]);
            o.addProperty("code_num", cur[1]);
            o.addProperty("mtr", Integer.parseInt(cur[2]));
            JsonObject val = new JsonObject();
            val.addProperty("value", text(v, 4));
            val.addProperty("color", color(pct, 2));
            o.add("value", val);
            JsonObject change = new JsonObject();
            change.addProperty("value", signed(pct, 2));
            change.addProperty("color", color(pct, 2));
            o.add("change", change);
            cursesData.add(cur[0], o);
        }
        curses.add("data", cursesData);
        data.add("cbCurses", curses);

        JsonObject graph = new JsonObject();
        LocalDate[] limits = {today.minusDays(7), today.minusMonths(1), today.minusYears(1), today.minusYears(2)};
        String[] names = {"week", "month", "year", "year2"};
        for (String k : GRAPHS) {
            JsonObject periods = new JsonObject();
            periods.add("day", series(todays, k));
            for (int i = 0; i < limits.length; i++) {
                periods.add(names[i], series(new ArrayList<>(closes.tailMap(limits[i], false).values()), k));
            }
            graph.add(k, periods);
        }

        Properties s = settings();
        JsonObject root = new JsonObject();
        root.addProperty("last_save", String.valueOf(last.time));
        root.addProperty("min_version", Integer.parseInt(s.getProperty("min_version", "0").trim()));
        root.addProperty("custom_message", s.getProperty("custom_message", ""));
        root.addProperty("a_yads_new", Integer.parseInt(s.getProperty("a_yads_new", "0").trim()));
        root.add("data", data);
        root.add("graph", graph);
        return root;
    }

    /** The archive page for the query of mobile_cb.php. */
    String cbPage(Map<String, String> q) {
        String abr = q.getOrDefault("currency", "");
        String[] cur = null;
        for (String[] c : currencies) if (c[0].equals(abr)) cur = c;
        List<String> rows = new ArrayList<>();
        try {
            LocalDate from = LocalDate.of(Integer.parseInt(q.get("from_y")), Integer.parseInt(q.get("from_m")), 1);
            LocalDate to = YearMonth.of(Integer.parseInt(q.get("to_y")), Integer.parseInt(q.get("to_m"))).atEndOfMonth();
            Double before = null;
            for (Map.Entry<LocalDate, Row> e : cb.entrySet()) {
                Double v = cur == null ? null : cbValue(e, abr);
                if (v == null) continue;
                if (!e.getKey().isBefore(from) && !e.getKey().isAfter(to)) {
                    double diff = before == null ? 0 : v - before;
                    rows.add("<tr><td>" + DATE.format(e.getKey()) + "</td><td>" + text(v, 4) + "</td><td class=\""
                            + color(diff, 4) + "\">" + signed(diff, 4) + "</td></tr>");
                }
                before = v;
            }
        } catch (RuntimeException e) {
            rows.clear();
        }
        if (rows.isEmpty()) rows.add("<tr><td colspan=\"3\">Нет данных</td></tr>");
        Collections.reverse(rows);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>"
                + "body{font-family:sans-serif;margin:0}body.dark{background:#1e1e1e;color:#eee}"
                + "body.light{background:#fff;color:#222}table{width:100%;border-collapse:collapse}"
                + "td,th{padding:6px;text-align:right;border-bottom:1px solid #8888}"
                + "td:first-child,th:first-child{text-align:left}.green{color:#2e7d32}.red{color:#c62828}"
                + "</style></head><body class=\"__theme__\"><table class=\"cb\"><tr><th>Дата</th><th>"
                + (cur == null ? "Курс, руб." : "Курс за " + cur[2] + " " + cur[0] + ", руб.")
                + "</th><th>Изменение</th></tr>" + String.join("", rows) + "</table></body></html>";
    }
}

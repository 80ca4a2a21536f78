/*
 * Root Gson model for a response holding a "data" part and a "graph" part. Data carries the
 * market-now time and the current angle as strings. Graph has one field per instrument key; each
 * field's type extends ChartItem, so every instrument carries the same five period blocks of
 * times, series and axes. Values are kept as strings, and any parsing into numbers happens
 * elsewhere.
 */
package com.norvelix.sberometr.gson;

import com.google.gson.annotations.SerializedName;

// сложно назвать
public class DataMain {

    /**
     * Carries no SerializedName, so under Gson's default naming policy it is filled from the JSON
     * key "data".
     */
    public Data data;
    public static class Data{
        @SerializedName("marketNow")
        public MarketNow marketnow;
        public class MarketNow{
            @SerializedName("time")
            public String time;
        }
        @SerializedName("currentAngle")
        public String currentAngle;
    }

    /**
     * Carries no SerializedName, so under Gson's default naming policy it is filled from the JSON
     * key "graph".
     */
    public Graph graph;
    public static class Graph {
        @SerializedName("USD")
        public USD usd;
        /**
         * Each per-instrument subclass adds no fields; it only gives the key its own type while
         * sharing ChartItem's period layout.
         */
        public class USD extends ChartItem {}

        @SerializedName("EUR")
        public EUR eur;
        public class EUR extends ChartItem {}

        @SerializedName("OIL")
        public OIL oil;
        public class OIL extends ChartItem{}

        /**
         * Subclasses of an instrument type inherit the same ChartItem layout; Gson fills only
         * fields declared in Graph, so these types receive data only where a declared field uses
         * them.
         */
        public class OLIRUB extends OIL{}

        @SerializedName("GOLD")
        public GOLD gold;
        public class GOLD extends ChartItem{}

        public class GOLDRUB extends GOLD{}

        @SerializedName("EURUSD")
        public EURUSD eurusd;
        public class EURUSD extends ChartItem{}

        @SerializedName("RUR")
        public RUR rur;
        public class RUR extends ChartItem{}

        @SerializedName("BTC")
        public BTC btc;
        public class BTC extends ChartItem{}

        public class BTCRUB extends BTC{}

        @SerializedName("ETH")
        public ETH eth;
        public class ETH extends ChartItem{}

        public class ETHRUB extends ETH{}

        @SerializedName("BCH")
        public BCH bch;
        public class BCH extends ChartItem{}

        @SerializedName("LTC")
        public LTC ltc;
        public class LTC extends ChartItem{}

        @SerializedName("EOS")
        public EOS eos;
        public class EOS extends ChartItem{}

        @SerializedName("DASH")
        public DASH dash;
        public class DASH extends ChartItem{}

        @SerializedName("IMOEX")
        public IMOEX imoex;
        public class IMOEX extends ChartItem{}

        @SerializedName("RTSI")
        public RTSI rtsi;
        public class RTSI extends ChartItem{}

        @SerializedName("CNY")
        public CNY cny;
        public class CNY extends ChartItem{}

        @SerializedName("CNYUSD")
        public CNYUSD cnyusd;
        public class CNYUSD extends ChartItem{}
    }

}

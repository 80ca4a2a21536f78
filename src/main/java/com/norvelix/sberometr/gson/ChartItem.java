/*
 * Gson model for one instrument's chart data, split into five period blocks keyed "year2", "year",
 * "month", "week" and "day". Every block has the same shape: a list of time strings, a list of
 * series where each series is itself a list of string values, and a list of axis strings. The five
 * nested classes are separate types with identical fields, so code reading a block must name the
 * period it wants. A period whose key is absent from the JSON stays null.
 */
package com.norvelix.sberometr.gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChartItem {
    @SerializedName(value = "year2")
    public JYear2 year2;
    public class JYear2{
        @SerializedName("time")
        public ArrayList<String> time;
        /**
         * The JSON key "series" maps to the field seriesz; code that reads the series must use
         * that field name.
         */
        @SerializedName("series")
        public ArrayList<ArrayList<String>> seriesz;
        @SerializedName("axes")
        public ArrayList<String> axes;
    }

    @SerializedName(value = "year")
    public JYear year;
    public class JYear{
        @SerializedName("time")
        public ArrayList<String> time;
        @SerializedName("series")
        public ArrayList<ArrayList<String>> seriesz;
        @SerializedName("axes")
        public ArrayList<String> axes;
    }

    @SerializedName(value = "month")
    public JMonth month;
    public class JMonth{
        @SerializedName("time")
        public ArrayList<String> time;
        @SerializedName("series")
        public ArrayList<ArrayList<String>> seriesz;
        @SerializedName("axes")
        public ArrayList<String> axes;
    }

    @SerializedName(value = "week")
    public JWeek week;
    public class JWeek{
        @SerializedName("time")
        public ArrayList<String> time;
        @SerializedName("series")
        public ArrayList<ArrayList<String>> seriesz;
        @SerializedName("axes")
        public ArrayList<String> axes;
    }

    @SerializedName(value = "day")
    public JDay day;
    public class JDay{
        @SerializedName("time")
        public ArrayList<String> time;
        @SerializedName("series")
        public ArrayList<ArrayList<String>> seriesz;
        @SerializedName("axes")
        public ArrayList<String> axes;
    }

}

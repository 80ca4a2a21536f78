/*
 * Immutable value holder for one instrument, built from a Gson JsonObject. Each of the five keys
 * is optional: a missing string becomes "" and a missing value_num becomes 0.
 */
package com.norvelix.sberometr;

import com.google.gson.JsonObject;

public class SberCurrency {
    private final String subtitle;
    private final String value;
    private final String change;
    private final String color;
    private final double valueNum;

    /**
     * Only absence is defaulted. A key that is present with JSON null or a non-primitive value
     * makes Gson's getAs call throw.
     */
    public SberCurrency(JsonObject jsonObject) {

        this.subtitle = jsonObject.has("subtitle") ? jsonObject.get("subtitle").getAsString() : "";
        this.value = jsonObject.has("value") ? jsonObject.get("value").getAsString() : "";
        this.change = jsonObject.has("change") ? jsonObject.get("change").getAsString() : "";
        this.color = jsonObject.has("color") ? jsonObject.get("color").getAsString() : "";
        this.valueNum = jsonObject.has("value_num") ? jsonObject.get("value_num").getAsDouble() : 0;

    }

    public String getChange() {
        return change;
    }

    public String getColor() {
        return color;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getValue() {
        return value;
    }

    /**
     * Read from its own value_num key, separately from value; neither one is derived from the
     * other.
     */
    public double getValueNum() {
        return valueNum;
    }


    @Override
    public String toString() {
        return "SberCurrency{" +
                "subtitle='" + subtitle + '\'' +
                ", value='" + value + '\'' +
                ", change='" + change + '\'' +
                ", color='" + color + '\'' +
                ", valueNum=" + valueNum +
                '}';
    }
}

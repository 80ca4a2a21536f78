/*
 * Lists the chart instruments, each with a fixed numeric code from 1 to 20, and maps codes or
 * names back to constants. Both lookups scan values() linearly and fall back to USD when nothing
 * matches.
 */
package com.norvelix.sberometr.helper;

public enum ChartCurrency {
    USD    (1),
    EUR    (2),
    OIL    (3),
    GOLD   (4),
    EURUSD (5),
    RUR    (6),
    BTC    (7),
    ETH    (8),
    BCH    (9),
    LTC    (10),
    EOS    (11),
    DASH   (12),
    IMOEX  (13),
    RTSI   (14),
    CNY    (15),
    CNYUSD (16),
    GOLDRUB(17),
    OILRUB (18),
    BTCRUB (19),
    ETHRUB (20);

    private final int currencyCode;

    ChartCurrency(int currencyCode) {
        this.currencyCode = currencyCode;
    }

    public int getCode() {
        return currencyCode;
    }

    public static ChartCurrency getCurrencyByCode(int code)
    {
        // An unknown code such as 0 or 21 matches no constant and yields USD.
        for (ChartCurrency p : ChartCurrency.values()) {
            if (p.getCode() == code) {
                return p;
            }
        }
        return USD;
    }

    public static ChartCurrency getCurrencyByName(String name)
    {
        for (ChartCurrency p : ChartCurrency.values()) {
            // Matching is case-sensitive against the constant's name, so "usd" gives the USD
            // fallback only through the default case.
            if (name.equals(p.toString())) {
                return p;
            }
        }
        return USD;
    }
}

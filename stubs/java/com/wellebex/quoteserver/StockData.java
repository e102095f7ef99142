/*
 * Part of the replacement of the H5 quote server (not the real one): the stock data file
 * stocks.csv beside this class on the classpath (stubs/resources/com/wellebex/quoteserver), and
 * the quotes, trends and K-lines computed from it. Its head comment tells the rows. The backend
 * replacement's broker (example.tradeapp.TradeEndpoints) reads its last prices from here too.
 */
package com.wellebex.quoteserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StockData {

    static class Market {
        String code, name, shortCode, timezoneCode;
        int timezone, summerTimeFlag, pricePrecision, tradeDate;
        final List<Type> types = new ArrayList<>();
    }

    static class Type {
        String code, name;
        int priceUnit, pricePrecision;
        int[][] sessions;
        /** the markets whose stocks an index of this type counts */
        List<String> counts = List.of();
    }

    static class Bar {
        long date;
        double open, high, low, close;
        long volume;
    }

    public static class Stock {
        public String code, codeType, name;
        /** bits as QWQuoteBase.SpecialMark */
        int specialMarker;
        /** shares that trade freely (a block's: its members'); 0 when not given */
        long floatShares;
        /** a stock's total shares, earnings and net asset per share; 0 when not given */
        long totalShares;
        double earningsPerShare, netAssetPerShare;
        Market market;
        Type type;
        /** a quota's amount ("quota" rows, which have no days or minutes) */
        public long amount;
        /** a block's member stocks; empty for other instruments */
        final List<Stock> members = new ArrayList<>();
        final List<Bar> days = new ArrayList<>();
        final List<Integer> minuteTimes = new ArrayList<>();
        public final List<Double> minutePrices = new ArrayList<>();
        final List<Long> minuteVolumes = new ArrayList<>();

        long px(double price) {
            return Math.round(price * type.priceUnit);
        }

        double preClose() {
            return days.get(days.size() - 1).close;
        }

        /** The trade date's bar, made from its minutes. */
        Bar today() {
            return bar(market.tradeDate, 0, minuteTimes.size());
        }

        /** The trade date's volume over the float shares; 0 without them. */
        double turnoverRatio() {
            return floatShares == 0 ? 0 : today().volume / (double) floatShares;
        }

        /** The trade date's amount: each minute's price times its volume; a block's, its members' sum. */
        double turnover() {
            double sum = 0;
            for (Stock m : members) {
                sum += m.turnover();
            }
            if (!members.isEmpty()) {
                return sum;
            }
            for (int i = 0; i < minutePrices.size(); i++) {
                sum += minutePrices.get(i) * minuteVolumes.get(i);
            }
            return sum;
        }

        /**
         * The volume ratio: the trade date's volume per minute traded so far over the average
         * volume per minute of the five days before it (each a whole day of the sessions).
         */
        double volumeRatio() {
            long before = 0;
            for (Bar day : days.subList(days.size() - 5, days.size())) {
                before += day.volume;
            }
            double perMinute = today().volume / (double) sessionMinutes(minuteTimes.get(minuteTimes.size() - 1));
            return perMinute / (before / (5.0 * sessionMinutes(2400)));
        }

        /** The minutes of the trading sessions from their opens up to hhmm. */
        private int sessionMinutes(int hhmm) {
            int minutes = 0;
            for (int[] s : type.sessions) {
                minutes += Math.max(0, toMinutes(Math.min(hhmm, s[1])) - toMinutes(s[0]));
            }
            return minutes;
        }

        private static int toMinutes(int hhmm) {
            return hhmm / 100 * 60 + hhmm % 100;
        }

        Bar bar(long date, int from, int to) {
            Bar bar = new Bar();
            bar.date = date;
            bar.open = minutePrices.get(from);
            bar.close = minutePrices.get(to - 1);
            bar.high = bar.low = bar.open;
            for (int i = from; i < to; i++) {
                bar.high = Math.max(bar.high, minutePrices.get(i));
                bar.low = Math.min(bar.low, minutePrices.get(i));
                bar.volume += minuteVolumes.get(i);
            }
            return bar;
        }

        /**
         * Bars of a K-line period (1 1-minute, 2 5-minute, 3 15-minute, 4 30-minute, 5 60-minute,
         * 6 day, 7 week, 8 month, 9 year), oldest first; null for another period. Minute bars are
         * cut from the trade date's minutes within each session (the opening minute joins the
         * first bar) and dated yyyymmddHHMM by their last minute; longer ones are the daily bars
         * and the trade date's bar, grouped by week, month or year and dated by their last day.
         */
        List<Bar> klines(int period) {
            List<Bar> bars = new ArrayList<>();
            if (period >= 1 && period <= 5) {
                int minutes = new int[] {1, 5, 15, 30, 60}[period - 1];
                int from = 0, count = 0, session = -1;
                for (int i = 1; i < minuteTimes.size(); i++) {
                    int s = session(minuteTimes.get(i));
                    if (count > 0 && (count == minutes || s != session)) {
                        bars.add(bar(market.tradeDate * 10000L + minuteTimes.get(i - 1), from, i));
                        from = i;
                        count = 0;
                    }
                    session = s;
                    count++;
                }
                bars.add(bar(market.tradeDate * 10000L + minuteTimes.get(minuteTimes.size() - 1), from,
                        minuteTimes.size()));
                return bars;
            }
            if (period < 6 || period > 9) {
                return null;
            }
            List<Bar> days = new ArrayList<>(this.days);
            days.add(today());
            long group = -1;
            for (Bar day : days) {
                LocalDate d = LocalDate.of((int) (day.date / 10000), (int) (day.date / 100 % 100), (int) (day.date % 100));
                long g = period == 6 ? day.date : period == 7
                        ? d.get(IsoFields.WEEK_BASED_YEAR) * 100L + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                        : period == 8 ? day.date / 100 : day.date / 10000;
                Bar last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
                if (last == null || g != group) {
                    last = new Bar();
                    last.open = day.open;
                    last.high = day.high;
                    last.low = day.low;
                    bars.add(last);
                    group = g;
                }
                last.date = day.date;
                last.high = Math.max(last.high, day.high);
                last.low = Math.min(last.low, day.low);
                last.close = day.close;
                last.volume += day.volume;
            }
            return bars;
        }

        private int session(int time) {
            for (int i = 0; i < type.sessions.length; i++) {
                if (time > type.sessions[i][0] && time <= type.sessions[i][1]) {
                    return i;
                }
            }
            return -1;
        }
    }

    final LinkedHashMap<String, Market> markets = new LinkedHashMap<>();
    final List<Stock> stocks = new ArrayList<>();
    /** the instruments of "quota" rows, kept apart from the traded ones: only quotes ask for them */
    final List<Stock> quotas = new ArrayList<>();

    private Stock newStock(String code, String codeType, String name, List<Stock> into) {
        Stock stock = new Stock();
        stock.code = code;
        stock.codeType = codeType;
        stock.name = name;
        int dot = codeType.indexOf('.');
        stock.market = markets.get(codeType.substring(0, dot));
        for (Type t : stock.market.types) {
            if (t.code.equals(codeType.substring(dot + 1))) {
                stock.type = t;
            }
        }
        into.add(stock);
        return stock;
    }

    /**
     * Computes a block's days and minutes from its members': 1000 times the average of their
     * prices relative to each one's first close; volumes are summed.
     */
    private static void computeBlock(Stock block) {
        Stock first = block.members.get(0);
        for (int d = 0; d < first.days.size(); d++) {
            Bar bar = new Bar();
            bar.date = first.days.get(d).date;
            for (Stock m : block.members) {
                Bar day = m.days.get(d);
                double base = m.days.get(0).close;
                bar.open += 1000 * day.open / base / block.members.size();
                bar.high += 1000 * day.high / base / block.members.size();
                bar.low += 1000 * day.low / base / block.members.size();
                bar.close += 1000 * day.close / base / block.members.size();
                bar.volume += day.volume;
            }
            block.days.add(bar);
        }
        for (int i = 0; i < first.minuteTimes.size(); i++) {
            double price = 0;
            long volume = 0;
            for (Stock m : block.members) {
                price += 1000 * m.minutePrices.get(i) / m.days.get(0).close / block.members.size();
                volume += m.minuteVolumes.get(i);
            }
            block.minuteTimes.add(first.minuteTimes.get(i));
            block.minutePrices.add(price);
            block.minuteVolumes.add(volume);
        }
    }

    public static StockData load() throws IOException {
        InputStream in = StockData.class.getResourceAsStream("stocks.csv");
        if (in == null) {
            throw new IOException("stocks.csv is not on the classpath beside " + StockData.class.getName());
        }
        StockData data = new StockData();
        Map<Stock, String[]> blockMembers = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            Stock stock = null;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(",");
                if (f[0].equals("market")) {
                    Market m = new Market();
                    m.code = f[1];
                    m.name = f[2];
                    m.shortCode = f[3];
                    m.timezone = Integer.parseInt(f[4]);
                    m.summerTimeFlag = Integer.parseInt(f[5]);
                    m.timezoneCode = f[6];
                    m.pricePrecision = Integer.parseInt(f[7]);
                    m.tradeDate = Integer.parseInt(f[8]);
                    data.markets.put(m.code, m);
                } else if (f[0].equals("type")) {
                    Type t = new Type();
                    t.code = f[2];
                    t.name = f[3];
                    t.priceUnit = Integer.parseInt(f[4]);
                    t.pricePrecision = Integer.parseInt(f[5]);
                    String[] sessions = f[6].split(";");
                    t.sessions = new int[sessions.length][];
                    for (int i = 0; i < sessions.length; i++) {
                        String[] openClose = sessions[i].split("-");
                        t.sessions[i] = new int[] {Integer.parseInt(openClose[0]), Integer.parseInt(openClose[1])};
                    }
                    if (f.length > 7) {
                        t.counts = List.of(f[7].split(";"));
                    }
                    data.markets.get(f[1]).types.add(t);
                } else if (f[0].equals("block")) {
                    Stock block = data.newStock(f[1], f[2], f[3], data.stocks);
                    blockMembers.put(block, f[4].split(";"));
                } else if (f[0].equals("stock")) {
                    stock = data.newStock(f[1], f[2], f[3], data.stocks);
                    if (f.length > 4) {
                        stock.specialMarker = Integer.parseInt(f[4]);
                    }
                    if (f.length > 5) {
                        stock.floatShares = Long.parseLong(f[5]);
                    }
                    if (f.length > 8) {
                        stock.totalShares = Long.parseLong(f[6]);
                        stock.earningsPerShare = Double.parseDouble(f[7]);
                        stock.netAssetPerShare = Double.parseDouble(f[8]);
                    }
                } else if (f[0].equals("quota")) {
                    data.newStock(f[1], f[2], f[3], data.quotas).amount = Long.parseLong(f[4]);
                } else if (f[0].equals("day")) {
                    Bar bar = new Bar();
                    bar.date = Long.parseLong(f[1]);
                    bar.open = Double.parseDouble(f[2]);
                    bar.high = Double.parseDouble(f[3]);
                    bar.low = Double.parseDouble(f[4]);
                    bar.close = Double.parseDouble(f[5]);
                    bar.volume = Long.parseLong(f[6]);
                    stock.days.add(bar);
                } else if (f[0].equals("min")) {
                    stock.minuteTimes.add(Integer.parseInt(f[1]));
                    stock.minutePrices.add(Double.parseDouble(f[2]));
                    stock.minuteVolumes.add(Long.parseLong(f[3]));
                }
            }
        }
        for (Map.Entry<Stock, String[]> e : blockMembers.entrySet()) {
            for (String member : e.getValue()) {
                String[] codeAndType = member.split("/");
                Stock m = data.find(codeAndType[0], codeAndType[1]);
                if (m == null) {
                    throw new IOException("block " + e.getKey().code + ": no stock " + member);
                }
                e.getKey().members.add(m);
                e.getKey().floatShares += m.floatShares;
            }
            computeBlock(e.getKey());
        }
        return data;
    }

    /**
     * @param codeType the stock's code type (e.g. "XSHG.ESA"), its market's short code (e.g. "SS")
     *                 or that with the type (e.g. "SS.ESA")
     * @return the stock, or null
     */
    public Stock find(String code, String codeType) {
        return find(stocks, code, codeType);
    }

    /** A quota of the "quota" rows, found as find finds a stock; or null */
    public Stock findQuota(String code, String codeType) {
        return find(quotas, code, codeType);
    }

    private static Stock find(List<Stock> in, String code, String codeType) {
        for (Stock stock : in) {
            if (stock.code.equalsIgnoreCase(code) && (stock.codeType.equalsIgnoreCase(codeType)
                    || stock.market.shortCode.equalsIgnoreCase(codeType)
                    || (stock.market.shortCode + "." + stock.type.code).equalsIgnoreCase(codeType))) {
                return stock;
            }
        }
        return null;
    }
}

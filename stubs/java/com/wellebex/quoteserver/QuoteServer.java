/*
 * Replacement of the H5 quote server (hq.hscloud.cn; QuoteNetworkManager's 203.0.113.5), not the
 * real one: it speaks the SDK's protocol (see com.wellebex.message.HsProtoHeader) on loopback and
 * answers from the made-up data of stocks.csv (StockData). It keeps registered users in memory.
 * Business 3: login 1001 (an empty user name is a guest), logout 1002, heartbeat 1003, user
 * registration and change of info 1007, and, once logged in, the market list 2002, realtime 3001
 * (of stocks, with their market values, P/E and P/B, of indexes and blocks, with the rises and
 * falls of the stocks they count, and of quotas, whose quote is their amount), code query 3002 (by
 * code, name or the name's pinyin initials), subscription 4001, sort 5001 (of market types or of a
 * block's members), trend 6001, K-line 6002, ticks 6005 (one a minute) and related blocks 8002;
 * anything else is answered "not supported".
 * Errors (header field 5): 1 not logged in, 2 wrong user or password, 3 unknown stock, 4 bad
 * request, 5 not supported.
 * A subscription is answered, then the subscribed stocks' quotes are pushed (package type 4,
 * sequence number 0) once: the data's trade date is over, so they do not change after.
 * Start: main (port from -Dquoteserver.port, default 9999, 0 for a free one) or start(port).
 */
package com.wellebex.quoteserver;

import com.wellebex.message.HSMessageFoctory;
import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsCommRecord;
import com.wellebex.message.HsProtoHeader;
import com.wellebex.message.HsSdkMessage;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.template.TemplateParser;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QuoteServer {

    static final int ERR_NOT_LOGGED_IN = 1;
    static final int ERR_LOGIN = 2;
    static final int ERR_UNKNOWN_STOCK = 3;
    static final int ERR_BAD_REQUEST = 4;
    static final int ERR_UNSUPPORTED = 5;

    private static final Map<Integer, QuoteServer> sServers = new ConcurrentHashMap<>();

    private final ServerSocket mServerSocket;
    private final StockData mData;
    private final HSMessageFoctory mFactory = new HSMessageFoctory() {
        @Override
        public void init() {
            mBizs = new TemplateParser(null).getBizs();
        }
    };
    /** registered users: password and info by user name */
    private final Map<String, String> mPasswords = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> mUserInfos = new ConcurrentHashMap<>();
    private final Set<Socket> mClients = ConcurrentHashMap.newKeySet();

    private static class Failure extends Exception {
        final int errorNo;

        Failure(int errorNo, String info) {
            super(info);
            this.errorNo = errorNo;
        }
    }

    private static class Client {
        final Socket socket;
        final OutputStream out;
        String sessionId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }
    }

    private QuoteServer(int port) throws IOException {
        mData = StockData.load();
        mServerSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "QuoteServer " + mServerSocket.getLocalPort());
        acceptor.start();
    }

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port the port, or 0 for a free one
     * @return the port it listens on
     */
    public static int start(int port) throws IOException {
        QuoteServer server = new QuoteServer(port);
        int bound = server.mServerSocket.getLocalPort();
        sServers.put(bound, server);
        return bound;
    }

    /**
     * Stops the server on the port and closes its connections.
     */
    public static void stop(int port) {
        QuoteServer server = sServers.remove(port);
        if (server != null) {
            close(server.mServerSocket);
            for (Socket client : server.mClients) {
                close(client);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(Integer.getInteger("quoteserver.port", 9999));
        System.out.println("quote server replacement listening on 127.0.0.1:" + port);
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (true) {
            Socket socket;
            try {
                socket = mServerSocket.accept();
            } catch (IOException e) {
                return;
            }
            mClients.add(socket);
            Thread thread = new Thread(() -> serve(socket), "QuoteServer client " + socket.getPort());
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void serve(Socket socket) {
        try {
            Client client = new Client(socket);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                byte[] head = new byte[HsProtoHeader.LENGTH];
                in.readFully(head);
                HsProtoHeader header = HsProtoHeader.parse(head);
                byte[] body = new byte[header.getmBodyLength()];
                in.readFully(body);
                if (header.getProtoFlag() != HsSdkMessage.SDK_MSG) {
                    continue;
                }
                HsCommMessage request;
                try {
                    request = new HsCommMessage(body, mFactory);
                } catch (IllegalArgumentException e) {
                    System.out.println("quote server: dropped a message: " + e.getMessage());
                    continue;
                }
                if (request.getPackageType() == 0) {
                    handle(client, request);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            mClients.remove(socket);
            close(socket);
        }
    }

    private void handle(Client client, HsCommMessage request) throws IOException {
        HsCommMessage answer = mFactory.createMessage(request.getBizId(), request.getFuncId(), 1);
        answer.SequenceNo = request.SequenceNo;
        List<StockData.Stock> pushes = null;
        try {
            HsCommRecord req = request.getBodyRecord();
            HsCommRecord ans = answer.getBodyRecord();
            switch (request.getBizId() == 3 ? request.getFuncId() : 0) {
                case 1001:
                    login(client, req, ans);
                    answer.getHeaderRecord().setFieldValue(8, bytes(client.sessionId));
                    break;
                case 1002:
                    client.sessionId = null;
                    break;
                case 1003:
                    break;
                case 1007:
                    setUserInfo(req, ans);
                    break;
                default:
                    if (client.sessionId == null
                            || !client.sessionId.equals(request.getHeaderRecord().getStringValue(8))) {
                        throw new Failure(ERR_NOT_LOGGED_IN, "not logged in");
                    }
                    pushes = answerData(request.getFuncId(), req, ans);
            }
        } catch (Failure f) {
            answer = mFactory.createMessage(request.getBizId(), request.getFuncId(), 1);
            answer.SequenceNo = request.SequenceNo;
            answer.getHeaderRecord().setUint32Value(5, f.errorNo);
            answer.getHeaderRecord().setFieldValue(6, bytes(f.getMessage()));
        }
        write(client, answer);
        if (pushes != null && !pushes.isEmpty()) {
            HsCommMessage push = mFactory.createMessage(3, 4001, 4);
            push.SequenceNo = 0;
            HsCommSequenceItem seq = push.getBodyRecord().newSequenceField(20030);
            for (StockData.Stock stock : pushes) {
                realtime(seq.newRecord(), stock);
            }
            write(client, push);
        }
    }

    private void write(Client client, HsCommMessage message) throws IOException {
        HsProtoHeader header = new HsProtoHeader();
        header.setProtoFlag(HsSdkMessage.SDK_MSG);
        header.setMessageAttr((short) 1);
        header.setMessageId(message.getFuncId());
        HsSdkMessage frame = new HsSdkMessage(mFactory);
        frame.setHeader(header);
        frame.setMessage(message);
        synchronized (client) {
            client.out.write(frame.serialize());
            client.out.flush();
        }
    }

    private void login(Client client, HsCommRecord req, HsCommRecord ans) throws Failure {
        String user = req.getStringValue(20001);
        if (user != null && !user.isEmpty()) {
            String password = mPasswords.get(user);
            if (password == null || !password.equals(req.getStringValue(20002))) {
                throw new Failure(ERR_LOGIN, "wrong user name or password");
            }
            userInfo(ans, user);
        } else {
            ans.setFieldValue(20001, bytes(""));
        }
        client.sessionId = UUID.randomUUID().toString();
    }

    /** Registers a new user, or changes the info of one whose password matches. */
    private void setUserInfo(HsCommRecord req, HsCommRecord ans) throws Failure {
        String user = req.getStringValue(20001);
        String password = req.getStringValue(20002);
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            throw new Failure(ERR_BAD_REQUEST, "user name and password are required");
        }
        if (mPasswords.containsKey(user) && !mPasswords.get(user).equals(password)) {
            throw new Failure(ERR_LOGIN, "wrong user name or password");
        }
        Map<String, String> info = new HashMap<>();
        HsFieldItem item = req.getItemByFieldId(20007);
        if (item != HsNoneItem.NoneItem) {
            HsCommSequenceItem seq = (HsCommSequenceItem) item;
            for (int i = 0; i < seq.getRecordCount(); i++) {
                info.put(seq.getRecord(i).getStringValue(20008), seq.getRecord(i).getStringValue(20009));
            }
        }
        mPasswords.put(user, password);
        mUserInfos.put(user, info);
        userInfo(ans, user);
    }

    private void userInfo(HsCommRecord ans, String user) {
        ans.setFieldValue(20001, bytes(user));
        HsCommSequenceItem seq = ans.newSequenceField(20007);
        for (Map.Entry<String, String> e : mUserInfos.get(user).entrySet()) {
            HsCommRecord record = seq.newRecord();
            record.setFieldValue(20008, bytes(e.getKey()));
            record.setFieldValue(20009, bytes(e.getValue()));
        }
    }

    /**
     * @return the stocks to push after the answer, or null
     */
    private List<StockData.Stock> answerData(int funcId, HsCommRecord req, HsCommRecord ans) throws Failure {
        switch (funcId) {
            case 2002:
                markets(req, ans);
                return null;
            case 3001:
                HsCommSequenceItem quotes = ans.newSequenceField(20030);
                for (StockData.Stock stock : stocks(req, true)) {
                    realtime(quotes.newRecord(), stock);
                }
                return null;
            case 4001:
                if (req.getIntValue(61) != 1) {
                    throw new Failure(ERR_BAD_REQUEST, "only realtime quotes (61 = 1) are pushed");
                }
                List<StockData.Stock> subscribed = stocks(req, false);
                HsCommSequenceItem seq = ans.newSequenceField(20030);
                for (StockData.Stock stock : subscribed) {
                    HsCommRecord record = seq.newRecord();
                    record.setFieldValue(48, bytes(stock.code));
                    record.setFieldValue(167, bytes(stock.codeType));
                    record.setFieldValue(55, bytes(stock.name));
                }
                return req.getIntValue(13) == 1 ? subscribed : null;
            case 6001:
                trend(stock(req), ans);
                return null;
            case 6002:
                kline(stock(req), req, ans);
                return null;
            case 3002:
                codeQuery(req, ans);
                return null;
            case 5001:
                sort(req, ans);
                return null;
            case 6005:
                ticks(stock(req), req, ans);
                return null;
            case 8002:
                relatedBlocks(stock(req), ans);
                return null;
            default:
                throw new Failure(ERR_UNSUPPORTED, "function " + funcId + " is not supported");
        }
    }

    private void markets(HsCommRecord req, HsCommRecord ans) {
        List<String> codes = new ArrayList<>();
        HsFieldItem item = req.getItemByFieldId(30065);
        if (item != HsNoneItem.NoneItem) {
            HsCommSequenceItem seq = (HsCommSequenceItem) item;
            for (int i = 0; i < seq.getRecordCount(); i++) {
                codes.add(seq.getRecord(i).getStringValue(20018));
            }
        }
        HsCommSequenceItem markets = ans.newSequenceField(30065);
        for (StockData.Market m : mData.markets.values()) {
            if (!codes.isEmpty() && !codes.contains(m.code)) {
                continue;
            }
            HsCommRecord r = markets.newRecord();
            r.setFieldValue(20018, bytes(m.code));
            r.setFieldValue(20019, bytes(m.name));
            r.setUint32Value(230, m.tradeDate);
            r.setUint32Value(75, m.tradeDate);
            r.setUint32Value(20020, m.timezone);
            r.setUint32Value(20021, m.summerTimeFlag);
            r.setUint32Value(71, m.pricePrecision);
            r.setFieldValue(128, bytes(m.timezoneCode));
            HsCommSequenceItem types = r.newSequenceField(20022);
            for (StockData.Type t : m.types) {
                HsCommRecord tr = types.newRecord();
                tr.setFieldValue(167, bytes(t.code));
                tr.setFieldValue(20023, bytes(t.name));
                tr.setUint32Value(20024, t.priceUnit);
                tr.setUint32Value(71, t.pricePrecision);
                tr.setUint32Value(75, m.tradeDate);
                HsCommSequenceItem times = tr.newSequenceField(20025);
                for (int[] session : t.sessions) {
                    HsCommRecord time = times.newRecord();
                    time.setUint32Value(20026, session[0]);
                    time.setUint32Value(20027, session[1]);
                }
            }
        }
    }

    /**
     * The stocks of the request's 20030 records that the data has, with its quotas when
     * withQuotas; others are left out.
     */
    private List<StockData.Stock> stocks(HsCommRecord req, boolean withQuotas) {
        List<StockData.Stock> stocks = new ArrayList<>();
        HsFieldItem item = req.getItemByFieldId(20030);
        if (item != HsNoneItem.NoneItem) {
            HsCommSequenceItem seq = (HsCommSequenceItem) item;
            for (int i = 0; i < seq.getRecordCount(); i++) {
                String code = seq.getRecord(i).getStringValue(48);
                String codeType = seq.getRecord(i).getStringValue(167);
                StockData.Stock stock = mData.find(code, codeType);
                if (stock == null && withQuotas) {
                    stock = mData.findQuota(code, codeType);
                }
                if (stock != null) {
                    stocks.add(stock);
                }
            }
        }
        return stocks;
    }

    private StockData.Stock stock(HsCommRecord req) throws Failure {
        StockData.Stock stock = mData.find(req.getStringValue(48), req.getStringValue(167));
        if (stock == null) {
            throw new Failure(ERR_UNKNOWN_STOCK, "unknown stock " + req.getStringValue(48) + "." + req.getStringValue(167));
        }
        return stock;
    }

    private void realtime(HsCommRecord r, StockData.Stock stock) {
        r.setFieldValue(48, bytes(stock.code));
        r.setFieldValue(167, bytes(stock.codeType));
        r.setFieldValue(55, bytes(stock.name));
        if (stock.days.isEmpty()) {
            // a quota: no prices, its amount
            r.setInt64Value(95, stock.amount);
            return;
        }
        StockData.Bar today = stock.today();
        r.setInt64Value(10171, stock.px(stock.preClose()));
        r.setInt64Value(10172, stock.px(today.open));
        r.setInt64Value(10173, stock.px(today.high));
        r.setInt64Value(10174, stock.px(today.low));
        r.setInt64Value(10178, stock.px(today.close));
        r.setInt64Value(10175, today.volume);
        r.setInt64Value(10176, Math.round(stock.turnover()));
        r.setInt64Value(20072, Math.round(stock.turnoverRatio() * 1e6));
        r.setInt64Value(20078, Math.round(stock.volumeRatio() * 100));
        if (stock.totalShares > 0) {
            // at the last price: the total and the float shares' values, P/E and P/B
            r.setInt64Value(20073, Math.round(stock.totalShares * today.close));
            r.setInt64Value(20074, Math.round(stock.floatShares * today.close));
            r.setInt64Value(20075, Math.round(today.close / stock.earningsPerShare * 100));
            r.setInt64Value(20076, Math.round(today.close / stock.netAssetPerShare * 100));
        }
        List<StockData.Stock> counted = counted(stock);
        if (counted != null) {
            int rise = 0, fall = 0;
            for (StockData.Stock s : counted) {
                rise += s.today().close > s.preClose() ? 1 : 0;
                fall += s.today().close < s.preClose() ? 1 : 0;
            }
            r.setUint32Value(20079, rise);
            r.setUint32Value(20080, fall);
            r.setUint32Value(20081, counted.size());
        }
        r.setUint32Value(20059, stock.minuteTimes.get(stock.minuteTimes.size() - 1));
        // five levels a side (levels()); the bid/offer ratio is (bids - offers) / (bids + offers) of
        // their amounts, an index's of the levels of the stocks it counts, 0 without any
        long[] book = levels(stock, r.newSequenceField(10068), r.newSequenceField(10069));
        if (stock.members.isEmpty() && counted != null) {
            book = new long[2];
            for (StockData.Stock s : counted) {
                long[] levels = levels(s, null, null);
                book[0] += levels[0];
                book[1] += levels[1];
            }
        }
        long bid = book[0], offer = book[1];
        r.setInt64Value(20077, bid + offer == 0 ? 0 : Math.round(10000.0 * (bid - offer) / (bid + offer)));
    }

    /**
     * The stock's five levels a side, a price step (0.01) apart: bids from the last price down,
     * offers from one step above it up; each level's amount is the day's volume traded at its price.
     * Each level goes into bids and offers when they are given; returns the bids' and the offers'
     * amounts.
     */
    private static long[] levels(StockData.Stock stock, HsCommSequenceItem bids, HsCommSequenceItem offers) {
        long step = Math.max(1, stock.type.priceUnit / 100);
        long last = stock.px(stock.today().close);
        long[] amounts = new long[2];
        for (int level = 0; level < 5; level++) {
            amounts[0] += level(bids == null ? null : bids.newRecord(), stock, last - level * step);
            amounts[1] += level(offers == null ? null : offers.newRecord(), stock, last + (level + 1) * step);
        }
        return amounts;
    }

    /** The level's amount, which it sets with its price in r when given. */
    private static long level(HsCommRecord r, StockData.Stock stock, long px) {
        long amount = 0;
        for (int i = 0; i < stock.minutePrices.size(); i++) {
            if (stock.px(stock.minutePrices.get(i)) == px) {
                amount += stock.minuteVolumes.get(i);
            }
        }
        if (r != null) {
            r.setInt64Value(10070, px);
            r.setInt64Value(10071, amount);
        }
        return amount;
    }

    /**
     * The stocks whose rises and falls a quote counts: a block's members; for an index, the stocks
     * (those with total shares) of the markets its type counts; null for others.
     */
    private List<StockData.Stock> counted(StockData.Stock stock) {
        if (!stock.members.isEmpty()) {
            return stock.members;
        }
        if (!stock.codeType.toUpperCase(Locale.ROOT).contains(".MRI")) {
            return null;
        }
        List<StockData.Stock> stocks = new ArrayList<>();
        for (StockData.Stock s : mData.stocks) {
            if (s.totalShares > 0 && stock.type.counts.contains(s.market.code)) {
                stocks.add(s);
            }
        }
        return stocks;
    }

    /** Each minute's price, the average price so far (turnover over volume) and volume. */
    private void trend(StockData.Stock stock, HsCommRecord ans) {
        ans.setFieldValue(48, bytes(stock.code));
        ans.setFieldValue(167, bytes(stock.codeType));
        ans.setInt64Value(10171, stock.px(stock.preClose()));
        HsCommSequenceItem trend = ans.newSequenceField(20040);
        double turnover = 0;
        long volume = 0;
        for (int i = 0; i < stock.minuteTimes.size(); i++) {
            double price = stock.minutePrices.get(i);
            long minuteVolume = stock.minuteVolumes.get(i);
            turnover += price * minuteVolume;
            volume += minuteVolume;
            HsCommRecord r = trend.newRecord();
            r.setUint32Value(20041, stock.minuteTimes.get(i));
            r.setInt64Value(10178, stock.px(price));
            r.setInt64Value(20042, stock.px(volume == 0 ? price : turnover / volume));
            r.setInt64Value(10175, minuteVolume);
        }
    }

    /**
     * The last data_count (all when not above 0) bars of the period dated before end_date (all
     * when 0), oldest first.
     */
    private void kline(StockData.Stock stock, HsCommRecord req, HsCommRecord ans) throws Failure {
        List<StockData.Bar> bars = stock.klines(req.getIntValue(20050));
        if (bars == null) {
            throw new Failure(ERR_BAD_REQUEST, "unknown K-line period " + req.getIntValue(20050));
        }
        long endDate = req.getInt64Value(20052);
        int end = bars.size();
        while (endDate != 0 && end > 0 && bars.get(end - 1).date >= endDate) {
            end--;
        }
        int count = req.getIntValue(20051);
        int start = count > 0 ? Math.max(0, end - count) : 0;
        ans.setFieldValue(48, bytes(stock.code));
        ans.setFieldValue(167, bytes(stock.codeType));
        ans.setUint32Value(20050, req.getIntValue(20050));
        HsCommSequenceItem candles = ans.newSequenceField(20055);
        for (StockData.Bar bar : bars.subList(start, end)) {
            HsCommRecord r = candles.newRecord();
            r.setInt64Value(20056, bar.date);
            r.setInt64Value(10172, stock.px(bar.open));
            r.setInt64Value(10173, stock.px(bar.high));
            r.setInt64Value(10174, stock.px(bar.low));
            r.setInt64Value(10177, stock.px(bar.close));
            r.setInt64Value(10175, bar.volume);
        }
    }

    /**
     * Instruments whose code or name holds query_key (ignoring case), or whose name's pinyin
     * initials do (any reading of a character with several), in data order, at most 20;
     * query_type 1 leaves out indexes and blocks.
     */
    private void codeQuery(HsCommRecord req, HsCommRecord ans) throws Failure {
        String key = req.getStringValue(20067);
        if (key == null || key.trim().isEmpty()) {
            throw new Failure(ERR_BAD_REQUEST, "query_key is required");
        }
        key = key.trim().toUpperCase(Locale.ROOT);
        boolean tradable = req.getIntValue(20068) == 1;
        HsCommSequenceItem results = ans.newSequenceField(20069);
        int count = 0;
        for (StockData.Stock stock : mData.stocks) {
            if (count == 20) {
                break;
            }
            if (tradable && (stock.codeType.toUpperCase(Locale.ROOT).contains(".MRI") || !stock.members.isEmpty())) {
                continue;
            }
            if (stock.code.toUpperCase(Locale.ROOT).contains(key) || stock.name.toUpperCase(Locale.ROOT).contains(key)
                    || initialsHold(stock.name, key)) {
                HsCommRecord r = results.newRecord();
                r.setFieldValue(48, bytes(stock.code));
                r.setFieldValue(167, bytes(stock.codeType));
                r.setFieldValue(55, bytes(stock.name));
                count++;
            }
        }
    }

    /** Whether key (upper case) is a run of the name's characters' pinyin initials. */
    private static boolean initialsHold(String name, String key) {
        for (int start = 0; start + key.length() <= name.length(); start++) {
            int i = 0;
            while (i < key.length() && initials(name.charAt(start + i)).indexOf(key.charAt(i)) >= 0) {
                i++;
            }
            if (i == key.length()) {
                return true;
            }
        }
        return false;
    }

    /** The upper-case initials of a Chinese character's readings, or the character itself. */
    private static String initials(char c) {
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
        if (readings == null) {
            return String.valueOf(Character.toUpperCase(c));
        }
        StringBuilder initials = new StringBuilder();
        for (String reading : readings) {
            initials.append(Character.toUpperCase(reading.charAt(0)));
        }
        return initials.toString();
    }

    /**
     * The instruments of the sort_types (code types, ignoring case), or the members of the block
     * prod_code.code_type, only those with every bit of special_marker when it is given, sorted
     * by sort_field (QWQuoteBase.SORT_KEY: code, name, last, previous close, change, change
     * percent, amplitude, turnover ratio, volume, turnover), descending when sort_type is 1; from
     * start_pos, data_count of them (all when not above 0).
     */
    private void sort(HsCommRecord req, HsCommRecord ans) throws Failure {
        List<StockData.Stock> stocks = new ArrayList<>();
        if (req.getStringValue(48) != null) {
            stocks.addAll(stock(req).members);
        } else {
            List<String> types = new ArrayList<>();
            HsFieldItem item = req.getItemByFieldId(20064);
            if (item != HsNoneItem.NoneItem) {
                HsCommSequenceItem seq = (HsCommSequenceItem) item;
                for (int i = 0; i < seq.getRecordCount(); i++) {
                    types.add(seq.getRecord(i).getStringValue(167).toUpperCase(Locale.ROOT));
                }
            }
            for (StockData.Stock stock : mData.stocks) {
                if (types.contains(stock.codeType.toUpperCase(Locale.ROOT))) {
                    stocks.add(stock);
                }
            }
        }
        int marker = req.getIntValue(20071);
        if (marker != 0) {
            stocks.removeIf(s -> (s.specialMarker & marker) != marker);
        }
        Comparator<StockData.Stock> order;
        switch (req.getIntValue(20065)) {
            case 4097:
                order = Comparator.comparing(s -> s.code);
                break;
            case 4098:
                order = Comparator.comparing(s -> s.name);
                break;
            case 4099:
                order = Comparator.comparingDouble(s -> s.today().close);
                break;
            case 4101:
                order = Comparator.comparingDouble(StockData.Stock::preClose);
                break;
            case 4105:
                order = Comparator.comparingDouble(s -> (s.today().high - s.today().low) / s.preClose());
                break;
            case 4115:
                order = Comparator.comparingDouble(StockData.Stock::turnoverRatio);
                break;
            case 4116:
                order = Comparator.comparingDouble(s -> s.today().close / s.preClose());
                break;
            case 4117:
                order = Comparator.comparingDouble(s -> s.today().close - s.preClose());
                break;
            case 4118:
                order = Comparator.comparingDouble(StockData.Stock::turnover);
                break;
            case 4119:
                order = Comparator.comparingLong(s -> s.today().volume);
                break;
            default:
                throw new Failure(ERR_UNSUPPORTED, "sort field " + req.getIntValue(20065) + " is not supported");
        }
        stocks.sort(req.getIntValue(20066) == 1 ? order.reversed() : order);
        int start = Math.min(Math.max(0, req.getIntValue(20061)), stocks.size());
        int count = req.getIntValue(20051);
        int end = count > 0 ? Math.min(stocks.size(), start + count) : stocks.size();
        HsCommSequenceItem seq = ans.newSequenceField(20030);
        for (StockData.Stock stock : stocks.subList(start, end)) {
            HsCommRecord r = seq.newRecord();
            r.setFieldValue(48, bytes(stock.code));
            r.setFieldValue(167, bytes(stock.codeType));
            r.setFieldValue(55, bytes(stock.name));
            r.setInt64Value(10171, stock.px(stock.preClose()));
            r.setInt64Value(10178, stock.px(stock.today().close));
            r.setInt64Value(10175, stock.today().volume);
            r.setInt64Value(10176, Math.round(stock.turnover()));
            r.setInt64Value(20072, Math.round(stock.turnoverRatio() * 1e6));
        }
    }

    /**
     * One tick a minute of the trade date at HHMM00 (tick_time HHMMSS): the minute's last price
     * and volume, direction 1 (buy) when the price is not below the one before (the previous
     * close for the first), else 0. Oldest first: data_count of them (all when not above 0)
     * ending start_pos ticks before the newest.
     */
    private void ticks(StockData.Stock stock, HsCommRecord req, HsCommRecord ans) {
        int size = stock.minuteTimes.size();
        int end = Math.max(0, size - Math.max(0, req.getIntValue(20061)));
        int count = req.getIntValue(20051);
        int start = count > 0 ? Math.max(0, end - count) : 0;
        ans.setFieldValue(48, bytes(stock.code));
        ans.setFieldValue(167, bytes(stock.codeType));
        HsCommSequenceItem seq = ans.newSequenceField(20060);
        for (int i = start; i < end; i++) {
            double price = stock.minutePrices.get(i);
            double before = i == 0 ? stock.preClose() : stock.minutePrices.get(i - 1);
            HsCommRecord r = seq.newRecord();
            r.setUint32Value(20062, stock.minuteTimes.get(i) * 100);
            r.setInt64Value(10178, stock.px(price));
            r.setInt64Value(10175, stock.minuteVolumes.get(i));
            r.setUint32Value(20063, price >= before ? 1 : 0);
        }
    }

    /** The blocks that hold the stock, in data order, with their previous close and last price. */
    private void relatedBlocks(StockData.Stock stock, HsCommRecord ans) {
        ans.setFieldValue(48, bytes(stock.code));
        ans.setFieldValue(167, bytes(stock.codeType));
        HsCommSequenceItem seq = ans.newSequenceField(20030);
        for (StockData.Stock block : mData.stocks) {
            if (block.members.contains(stock)) {
                HsCommRecord r = seq.newRecord();
                r.setFieldValue(48, bytes(block.code));
                r.setFieldValue(167, bytes(block.codeType));
                r.setFieldValue(55, bytes(block.name));
                r.setInt64Value(10171, block.px(block.preClose()));
                r.setInt64Value(10178, block.px(block.today().close));
            }
        }
    }

    private static byte[] bytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }
}

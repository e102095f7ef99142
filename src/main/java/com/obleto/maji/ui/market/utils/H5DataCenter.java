/*
 * Every public load or query method describes its request as a Filler that writes the request
 * fields and a Parser that turns the answer into the object sent to the UI, and hands both to
 * send. send wraps them in a Runnable and passes it to request, which either runs it on the single
 * worker thread or queues it in mPending. The session lifecycle runs in order: startSession
 * connects, template sync triggers login, and login triggers loadMarkets, which sets mReady and
 * flushes the queue. mStarted, mReady and mPending are shared between threads and are read and
 * written only under the instance lock. failed clears the session so that the next request builds
 * a new one.
 */
package com.obleto.maji.ui.market.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsCommRecord;
import com.wellebex.message.HsSessionException;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.message.interfaces.IH5SessionSettings;
import com.wellebex.message.interfaces.INetworkResponse;
import com.wellebex.message.interfaces.IOnSessionEvent;
import com.wellebex.message.interfaces.IUserOperationCallback;
import com.wellebex.message.net.HsSessionManager;
import com.wellebex.message.net.NetworkAddr;
import com.wellebex.message.net.SessionEvents;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.FinancialItem;
import com.wellebex.quotewidget.item.Market;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 行情数据中心：在行情 SDK 的会话（com.wellebex.message）上连接行情服务器、登录、取市场信息，
 * 再按界面的请求取实时行情、分时、K 线、分笔、代码查询、排行和相关板块，把结果作为
 * DataCenterMessage（userInfo 为请求时给的标识）发到界面给的 Handler，Message.what 为功能号：
 * 3001 实时行情（单只为 Realtime，多只为 List&lt;Realtime&gt;），6001 分时（StockTrend.Data），
 * 6002 K 线（ArrayList&lt;StockKline.Item&gt;，旧的在前），6005 分笔（DealDetails），3002 代码查询
 * （ArrayList&lt;Stock&gt;），5001 排行（List&lt;Realtime&gt;），999001 板块成分股排行
 * （List&lt;Realtime&gt;），8002 相关板块（List&lt;Realtime&gt;）。
 * 服务器报错、超时或查无此证券时不发消息。同一只证券的实时行情由 RealtimeFactory 共用一个对象。
 * 服务器地址：setSERVER_HOST / setSERVER_PORT，系统属性 maji.quote.host、maji.quote.port 优先。
 * 所有网络操作在数据中心自己的线程上做；登录及市场信息取到之前的请求排队，之后依次发出。
 */
public class H5DataCenter {

    private static final String TAG = "H5DataCenter";
    /**
     * Every new session is created under this same key; startSession destroys the old session
     * before it creates the next.
     */
    private static final String SESSION_KEY = "maji_quote";

    /**
     * For every constant except MSG_BLOCK_SORT, the value equals the function id that is sent, so
     * Message.what tells the receiver which parser produced the data.
     */
    public static final int MSG_REALTIME = 3001;
    public static final int MSG_CODE_QUERY = 3002;
    public static final int MSG_SORT = 5001;
    public static final int MSG_TREND = 6001;
    public static final int MSG_KLINE = 6002;
    public static final int MSG_TICK = 6005;
    public static final int MSG_RELATED_BLOCKS = 8002;
    /** 板块成分股排行，应答来自功能 5001 */
    public static final int MSG_BLOCK_SORT = 999001;

    /** 用应用的账号（AUTHID、TOKEN）登录行情服务器；其他登录方式为游客登录 */
    public static final int LOGIN_BY_ACCOUNT = 2;

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still share
     * one instance.
     */
    private static H5DataCenter sInstance;

    /**
     * These settings are read on the worker thread when a session is built or a login is sent. A
     * change takes effect only with the next initSession or the rebuild after a failure.
     */
    private String APP_KEY = "";
    private String APP_SECRET = "";
    private String SERVER_HOST = "hq.hscloud.cn";
    private String SERVER_PORT = "9999";
    private String TOKEN = "";
    private String AUTHID = "";

    /**
     * A single thread means that session setup, queued requests and failure cleanup run one at a
     * time, in submission order.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    /**
     * Requests made before mReady; guarded by this and drained in loadMarkets.
     */
    private final List<Runnable> mPending = new ArrayList<Runnable>();
    /**
     * Written only on the worker thread, in startSession and failed; send reads it there as well.
     */
    private IH5Session mSession;
    /** initSession 已调用且会话未失败 */
    private boolean mStarted;
    /**
     * Set once the market-info answer arrives, whether it succeeded or not; cleared by initSession
     * and failed, so that new requests queue again.
     */
    private boolean mReady;
    private Context mContext;
    /**
     * Kept so that a rebuild triggered by request uses the same login mode as the last
     * initSession.
     */
    private int mLoginType;

    private H5DataCenter() {
    }

    public static synchronized H5DataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new H5DataCenter();
        }
        return sInstance;
    }

    public void setAPP_KEY(String appKey) {
        APP_KEY = appKey;
    }

    public void setAPP_SECRET(String appSecret) {
        APP_SECRET = appSecret;
    }

    public void setSERVER_HOST(String serverHost) {
        SERVER_HOST = serverHost;
    }

    public void setSERVER_PORT(String serverPort) {
        SERVER_PORT = serverPort;
    }

    public void setTOKEN(String token) {
        TOKEN = token;
    }

    public void setAUTHID(String authId) {
        AUTHID = authId;
    }

    /**
     * 按当前设置重新建立会话：关掉已有的会话，连接服务器，登录（loginType 为 LOGIN_BY_ACCOUNT 时用
     * AUTHID 与 TOKEN，否则为游客），取市场信息（存入 QWQuoteBase，并缓存在应用的文件目录）。
     */
    public void initSession(Context context, int loginType) {
        synchronized (this) {
            // Only the application context is kept, because this singleton outlives any activity
            // that calls it.
            mContext = context == null ? null : context.getApplicationContext();
            mLoginType = loginType;
            mStarted = true;
            // Clearing mReady makes requests from this point queue until the new session has
            // loaded markets.
            mReady = false;
        }
        // Runs on the caller's thread before the worker starts. It is skipped when the context is
        // null, because cacheFile needs mContext.
        if (mContext != null) {
            QWQuoteBase.loadMarketInfos(cacheFile(QWFormatUtils.DATA_MARKET_ITEM_FILE_NAME),
                    cacheFile(QWFormatUtils.DATA_MARKET_TYPE_FILE_NAME));
        }
        // Queued on the worker, so a request already running there finishes before the reconnect
        // begins.
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                startSession();
            }
        });
    }

    /**
     * A path under the app's files directory; this must not be called while mContext is null.
     */
    private String cacheFile(String name) {
        return new File(mContext.getFilesDir(), name).getPath();
    }

    /** 在工作线程上：新建会话并连接；连接成功后登录 */
    private void startSession() {
        // The previous session is torn down first, so a call to initSession replaces the
        // connection instead of adding a second one.
        if (mSession != null) {
            mSession.destroy();
            mSession = null;
        }
        IH5Session session;
        try {
            session = HsSessionManager.createSession(SESSION_KEY);
        } catch (HsSessionException e) {
            Log.e(TAG, "createSession", e);
            // Resetting mStarted lets the next request call initSession again; the requests
            // already queued stay in mPending until then.
            synchronized (this) {
                mStarted = false;
                mReady = false;
            }
            return;
        }
        IH5SessionSettings settings = session.getSessionSettings();
        NetworkAddr addr = new NetworkAddr();
        addr.setServerIP(System.getProperty("maji.quote.host", SERVER_HOST));
        // SERVER_PORT is trimmed and parsed even when the system property overrides it, because
        // the default argument is evaluated first; it must therefore hold an integer.
        addr.setServerPort(Integer.getInteger("maji.quote.port", Integer.parseInt(SERVER_PORT.trim())));
        settings.setNetworkAddr(addr);
        if (mContext != null) {
            // The trailing separator is added here, so the SDK receives a directory path.
            settings.setTemplatePath(mContext.getFilesDir().getPath() + File.separator);
        }
        settings.setClientType("android");
        settings.setOSType("Android " + android.os.Build.VERSION.RELEASE);
        settings.setAppKey(APP_KEY);
        settings.setAppSecret(APP_SECRET);
        // Stored before initiate, so a failure callback can compare its session against mSession.
        mSession = session;
        session.initiate(new IOnSessionEvent() {
            @Override
            public void onEvent(SessionEvents event, String eventInfo, IH5Session s) {
                // Login waits for template sync. Connection or login failure tears the session
                // down, and all other events are ignored.
                if (event == SessionEvents.TEMPLATE_SYNC_SUCCESS) {
                    login(s);
                } else if (event == SessionEvents.CONNECTED_FAIL || event == SessionEvents.LOGIN_FAILED) {
                    Log.w(TAG, event + " " + eventInfo);
                    failed(s);
                }
            }
        });
    }

    /** 会话连不上或登录失败：关掉它，下一个请求时重新建立 */
    private void failed(final IH5Session session) {
        // Runs on the worker so it is ordered after any request in flight. The identity check
        // stops a late callback from an old session from clearing a newer one.
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (H5DataCenter.this) {
                    if (mSession != session) {
                        return;
                    }
                    mSession = null;
                    mStarted = false;
                    mReady = false;
                }
                // Destroyed outside the lock, after the shared state already says there is no
                // session.
                session.destroy();
            }
        });
    }

    /**
     * In account mode this sends AUTHID and TOKEN; otherwise both strings are empty, which is the
     * guest login.
     */
    private void login(final IH5Session session) {
        boolean byAccount = mLoginType == LOGIN_BY_ACCOUNT;
        session.loginByUser(byAccount ? AUTHID : "", byAccount ? TOKEN : "", new IUserOperationCallback() {
            @Override
            public void onResponse(HashMap<String, String> userInfo, IH5Session s) {
                // A userinfo_error answer counts as a failed login and tears the session down.
                if (userInfo.containsKey("userinfo_error")) {
                    Log.w(TAG, "login: " + userInfo);
                    failed(s);
                    return;
                }
                // An answer with an error key ends the chain here without calling failed, so
                // mReady stays false and requests keep queuing.
                if (userInfo.containsKey("error")) {
                    return;
                }
                loadMarkets(s);
            }
        });
    }

    /** 取市场信息（功能 2002），存入 QWQuoteBase；之后发出排队的请求 */
    private void loadMarkets(IH5Session session) {
        // Uses the same header arguments as every request built in send.
        HsCommMessage msg = session.createMessage(3, 2002, 0);
        session.sendMessage(msg, new INetworkResponse() {
            @Override
            public void handleMessage(IH5Session.MessageErrors errors, HsCommMessage answer) {
                // Market info is parsed and saved only on success, but the steps below run either
                // way, so queued requests go out using whatever QWQuoteBase already holds.
                if (errors == IH5Session.MessageErrors.MSG_SUCCESS) {
                    parseMarkets(answer.getBodyRecord());
                    if (mContext != null) {
                        QWQuoteBase.saveMarketInfos(mContext);
                    }
                }
                List<Runnable> pending;
                synchronized (H5DataCenter.this) {
                    mReady = true;
                    // The queue is copied and cleared under the lock, then its entries are
                    // submitted outside it; requests arriving after mReady is set go straight to
                    // the worker through request.
                    pending = new ArrayList<Runnable>(mPending);
                    mPending.clear();
                }
                for (Runnable r : pending) {
                    mWorker.execute(r);
                }
            }
        });
    }

    /**
     * Builds the markets keyed by market code and the market types keyed by the upper-cased
     * "MARKET.TYPE" code. For example, market XSHG with type ESA becomes the key "XSHG.ESA".
     */
    private static void parseMarkets(HsCommRecord body) {
        HashMap<String, Market> markets = new HashMap<String, Market>();
        HashMap<String, Market.TypeItem> types = new HashMap<String, Market.TypeItem>();
        for (HsCommRecord r : records(body, 30065)) {
            Market market = new Market();
            market.setMarketCode(r.getStringValue(20018));
            market.setMarketName(r.getStringValue(20019));
            market.setMarketDate(r.getIntValue(230));
            market.setTradeDate(r.getIntValue(75));
            market.setTimezone(r.getIntValue(20020));
            market.setSummerTimeFlag(r.getIntValue(20021));
            market.setPricePrecision(r.getIntValue(71));
            market.setTimeZoneCode(r.getStringValue(128));
            ArrayList<Market.TypeItem> typeItems = new ArrayList<Market.TypeItem>();
            for (HsCommRecord t : records(r, 20022)) {
                Market.TypeItem type = new Market.TypeItem();
                // The type code is prefixed with its market code, so the same type code in two
                // markets gives two distinct keys.
                type.setMarketTypeCode(market.getMarketCode() + "." + t.getStringValue(167));
                type.setMarketTypeName(t.getStringValue(20023));
                type.setPriceUnit(t.getIntValue(20024));
                type.setPricePrecision(t.getIntValue(71));
                type.setTradeDate(t.getIntValue(75));
                ArrayList<TradeTime> times = new ArrayList<TradeTime>();
                for (HsCommRecord time : records(t, 20025)) {
                    times.add(new TradeTime(time.getIntValue(20026), time.getIntValue(20027)));
                }
                type.setTradeTimes(times);
                typeItems.add(type);
                // Keys are upper-cased here, which is what lets callers pass market types in any
                // case.
                types.put(type.getMarketTypeCode().toUpperCase(), type);
            }
            market.setTypeItems(typeItems);
            markets.put(market.getMarketCode(), market);
        }
        // Both static maps are replaced wholesale, and only after the whole body has been parsed.
        QWQuoteBase.sMarketItem = markets;
        QWQuoteBase.sMarketTypeMap = types;
    }

    /** 在会话就绪后于工作线程上执行；没有会话时按当前设置以游客身份建立 */
    private void request(Runnable r) {
        boolean ready;
        boolean start = false;
        synchronized (this) {
            ready = mReady;
            if (!ready) {
                mPending.add(r);
                start = !mStarted;
            }
        }
        if (start) {
            // Called outside the lock. It reuses the last context and login type; if initSession
            // never ran, these are null and 0, which means no cache and a guest login.
            initSession(mContext, mLoginType);
        } else if (ready) {
            mWorker.execute(r);
        }
    }

    /** 发出请求；成功的应答交给 parser，其结果（非 null 时）发到 handler */
    private void send(final int funcId, final Filler filler, final int what, final Parser parser,
            final Handler handler, final Object userInfo) {
        // The Runnable is built once, so the request can put the same object back in the queue
        // when the session has vanished.
        request(new Runnable() {
            @Override
            public void run() {
                IH5Session session = mSession;
                if (session == null) {
                    // 排队后会话失败了：重新排队，等会话重新建立
                    request(this);
                    return;
                }
                HsCommMessage msg = session.createMessage(3, funcId, 0);
                // The caller's Filler writes the request fields into the body of the message built
                // here.
                filler.fill(msg.getBodyRecord());
                session.sendMessage(msg, new INetworkResponse() {
                    @Override
                    public void handleMessage(IH5Session.MessageErrors errors, HsCommMessage answer) {
                        // On any error the failure is only logged; the caller gets no message, so
                        // screens keep their previous data.
                        if (errors != IH5Session.MessageErrors.MSG_SUCCESS) {
                            Log.w(TAG, "function " + funcId + ": " + errors
                                    + (errors == IH5Session.MessageErrors.MSG_PARSE_FAIL ? " " + answer.getErrorInfo() : ""));
                            return;
                        }
                        Object data = parser.parse(answer.getBodyRecord());
                        // A null parse result, such as an empty realtime answer, or a null handler
                        // means no message is sent.
                        if (data != null && handler != null) {
                            DataCenterMessage dcm = new DataCenterMessage();
                            dcm.setUserInfo(userInfo);
                            dcm.setMessageData(data);
                            // The handler delivers on its own Looper thread, so UI code receives
                            // results there and not on the network callback.
                            Message message = handler.obtainMessage(what, dcm);
                            handler.sendMessage(message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the request fields into the message body before it is sent.
     */
    private interface Filler {
        void fill(HsCommRecord body);
    }

    /**
     * Turns a successful answer body into the object sent to the UI, or null to send nothing.
     */
    private interface Parser {
        Object parse(HsCommRecord body);
    }

    /** 实时行情，3001，数据为 Realtime */
    public void loadRealtime(final Stock stock, Handler handler, Object userInfo) {
        send(3001, new Filler() {
            @Override
            public void fill(HsCommRecord body) {
                // A single-entry sequence holding the stock code and code type.
                addStock(body.newSequenceField(20030), stock);
            }
        }, MSG_REALTIME, new Parser() {
            @Override
            public Object parse(HsCommRecord body) {
                List<Realtime> list = realtimes(body, 20030);
                // Only the first record is used; an empty answer yields null, so no message is
                // sent.
                return list.isEmpty() ? null : list.get(0);
            }
        }, handler, userInfo);
    }

    /** 多只证券的实时行情，3001，数据为 List&lt;Realtime&gt;（按请求的次序，服务器不认识的不在内） */
    public void loadListRealtime(final Stock[] stocks, Handler handler, Object userInfo) {
        send(3001, new Filler() {
            @Override
            public void fill(HsCommRecord body) {
                // One record is added per stock, in array order; an empty array sends an empty
                // sequence.
                HsCommSequenceItem seq = body.newSequenceField(20030);
                for (Stock stock : stocks) {
                    addStock(seq, stock);
                }
            }
        }, MSG_REALTIME, new Parser() {
            @Override
            public Object parse(HsCommRecord body) {
                return realtimes(body, 20030);
            }
        }, handler, userInfo);
    }

    /**
     * 沪港通、深港通额度等非交易品种的行情，3001，数据为 List&lt;Realtime&gt;，额度余额（元）为其
     * getFuturesAmount（字段 95）。fields 与 sortFields 为要的字段，本协议的实时行情总是给出全部
     * 标准字段，故不用；market 为其所属市场。
     */
    public void loadShangHaiSharesBalance(Stock[] stocks, int[] fields, int[] sortFields, String market,
            Handler handler, Object userInfo) {
        // fields, sortFields and market are accepted but unused; the request is the same as
        // loadListRealtime.
        loadListRealtime(stocks, handler, userInfo);
    }

    /** 分时，6001，数据为 StockTrend.Data */
    public void loadTrends(final Stock stock, Handler handler, Object userInfo) {
        send(6001, new Filler() {
            @Override
            public void fill(HsCommRecord body) {
                body.setFieldValue(48, bytes(stock.getStockCode()));
                body.setFieldValue(167, bytes(stock.getCodeType()));
            }
        }, MSG_TREND, new Parser() {
            @Override
            public Object parse(HsCommRecord body) {
                // The code type comes from the answer, not the request, so the price unit matches
                // the data returned.
                String codeType = body.getStringValue(167);
                int unit = QWQuoteBase.getPriceUnit(codeType);
                Stock result = new Stock(body.getStringValue(48), codeType);
                // The answer carries no name, so the name is copied from the requested stock.
                result.setStockName(stock.getStockName());
                // The market type's trade date is stamped on every minute item.
                int date = (int) QWQuoteBase.getMarketTypeTradeDate(codeType);
                ArrayList<StockTrend.Item> items = new ArrayList<StockTrend.Item>();
                for (HsCommRecord r : records(body, 20040)) {
                    items.add(new StockTrend.Item(r.getIntValue(20041), price(r.getInt64Value(10178), unit),
                            price(r.getInt64Value(20042), unit), r.getInt64Value(10175), date));
                }
                // The previous close (10171) is scaled by the same unit as the minute prices.
                return new StockTrend.Data(result, price(body.getInt64Value(10171), unit), items);
            }
        }, handler, userInfo);
    }

    /**
     * K 线，6002，数据为 ArrayList&lt;StockKline.Item&gt;（旧的在前）。
     *
     * @param date   只要这一根之前的 K 线（yyyyMMdd），0 为取到最新
     * @param time   分钟线时与 date 一起定位（HHMM）
     * @param period QWQuoteBase.KLinePeroid 的周期
     * @param count  最多根数
     */
    public void loadKline(Stock stock, long date, long time, int period, int count, Handler handler,
            Object userInfo) {
        // Defaults to direction 1 and exRightType 0.
        loadKline(stock, date, time, period, count, handler, userInfo, 1, 0);
    }

    /**
     * 同上。direction 为 1 时取 date 之前的（本协议只支持向前取）；exRightType 为复权方式（0 不复权，
     * 1 复权），服务器的数据没有除权事件，两者相同。
     */
    public void loadKline(final Stock stock, final long date, final long time, final int period, final int count,
            Handler handler, Object userInfo, int direction, int exRightType) {
        // direction and exRightType are never written into the request.
        send(6002, new Filler() {
            @Override
            public void fill(HsCommRecord body) {
                body.setFieldValue(48, bytes(stock.getStockCode()));
                body.setFieldValue(167, bytes(stock.getCodeType()));
                body.setUint32Value(20050, period);
                body.setUint32Value(20051, count);
                // Minute periods combine the date and the time into one number; day and longer
                // periods send the date alone.
                boolean minutes = period < QWQuoteBase.KLinePeroid.PEROID_DAY;
                // 0 stays 0, meaning up to the latest bar. For a minute period, date D and time
                // 1030 give D×10000+1030.
                body.setInt64Value(20052, date == 0 ? 0 : minutes ? date * 10000 + time : date);
            }
        }, MSG_KLINE, new Parser() {
            @Override
            public Object parse(HsCommRecord body) {
                int unit = QWQuoteBase.getPriceUnit(body.getStringValue(167));
                boolean minutes = period < QWQuoteBase.KLinePeroid.PEROID_DAY;
                ArrayList<StockKline.Item> items = new ArrayList<StockKline.Item>();
                for (HsCommRecord r : records(body, 20055)) {
                    long d = r.getInt64Value(20056);
                    // The combined value is split back apart; for example, D×10000+1030 gives date
                    // D and time 1030. Day bars get time 0.
                    items.add(new StockKline.Item(minutes ? d / 10000 : d, minutes ? d % 10000 : 0,
                            price(r.getInt64Value(10172), unit), price(r.getInt64Value(10173), unit),
                            price(r.getInt64Value(10174), unit), price(r.getInt64Value(10177), unit),
                            r.getInt64Value(10175)));
                }
                return items;
            }
        }, handler, userInfo);
    }

    /**
     * 分笔成交，6005，数据为 DealDetails（时间先后排列）。
     *
     * @param start 从最新一笔往前跳过的笔数
     * @param count 最多笔数
     */
    public void loadStockTick(final Stock stock, final int start, final int count, Handler handler, Object userInfo) {
        send(6005, new Filler() {
            @Override
            public void fill(HsCommRecord body) {
                body.setFieldValue(48, bytes(stock.getStockCode()));
                body.setFieldValue(167, bytes(stock.getCodeType()));
                body.setUint32Value(20061, start);
                body.setUint32Value(20051, count);
            }
        }, MSG_TICK, new Parser() {
            @Override
            public Object parse(HsCommRecord body) {
                String codeType = body.getStringValue(167);
                int unit = QWQuoteBase.getPriceUnit(codeType);
                Stock result = new Stock(body.getStringValue(48), codeType);
                result.setStockName(stock.getStockName());
                // The previous close is not read from the answer but copied from the requested
                // stock.
                result.setPreClosePrice(stock.getPreClosePrice());
                ArrayList<StockTickItem> ticks = new ArrayList<StockTickItem>();
                for (HsCommRecord r : records(body, 20060)) {
                    // The time value is widened to long before multiplying by 1000, so large
                    // values cannot overflow an int.
                    ticks.add(new StockTickItem(r.getIntValue(20062) * 1000L, price(r.getInt64Value(10178), unit),
                            r.getInt64Value(10175), r.getIntValue(20063)));
                }
                DealDetails details = new DealDetails();
                details.setStock(result);
                details.setDealDetails(ticks);
                // The lot size is looked up from the rebuilt stock, whose code type came from the
                // answer.
                details.setPerHand(ViewModel.getStocksPerHand(result));
                return details;
            }
        }, handler, userInfo);
    }

    /**
     * 代码查询，3002，数据为 ArrayList&lt;Stock&gt;：代码或名称含 key 的证券。
     *
     * @param type 0 为全部证券（含指数、板块），1 为只要可交易的股票、基金
     */
    public void queryStocks(final String key, final int type, Handler handler, Object userInfo) {
        send(3002, new Filler() {
            @Override
            public void fill(HsCommRecord body) {
                body.setFieldValue(20067, bytes(key));
                body.setUint32Value(20068, type);
            }
        }, MSG_CODE_QUERY, new Parser() {
            @Override
            public Object parse(HsCommRecord body) {
                ArrayList<Stock> stocks = new ArrayList<Stock>();
                for (HsCommRecord r : records(body, 20069)) {
                    Stock stock = new Stock(r.getStringValue(48), r.getStringValue(167));
                    stock.setStockName(r.getStringValue(55));
                    stocks.add(stock);
                }
                return stocks;
            }
        }, handler, userInfo);
    }

    /**
     * 排行，5001，数据为 List&lt;Realtime&gt;。
     *
     * @param types    市场类型，如 "XSHG.ESA"，不分大小写
     * @param start    从第几名起
     * @param count    名数
     * @param sort     排序字段
     * @param sortType 1 降序，0 升序
     */
    public void loadRankingStocksData(String[] types, int start, int count, QWQuoteBase.SORT sort, int sortType,
            Handler handler, Object userInfo) {
        // A specialMarker of 0 means no filter is written.
        loadRankingStocksData(types, start, count, sort, sortType, 0, handler, userInfo);
    }

    /**
     * 同上，只排特殊标记含 specialMarker 各位的证券（QWQuoteBase.SpecialMark，如 0x10 沪股通），0 为不限。
     */
    public void loadRankingStocksData(final String[] types, int start, int count, QWQuoteBase.SORT sort,
            int sortType, final int specialMarker, Handler handler, Object userInfo) {
        sort(new Filler() {
            @Override
            public void fill(HsCommRecord body) {
                // Each market type becomes one record in the 20064 sequence; an empty array sends
                // an empty sequence.
                HsCommSequenceItem seq = body.newSequenceField(20064);
                for (String type : types) {
                    seq.newRecord().setFieldValue(167, bytes(type));
                }
                // The marker field is left out entirely when it is 0 rather than sent as 0.
                if (specialMarker != 0) {
                    body.setUint32Value(20071, specialMarker);
                }
            }
        }, start, count, sort, sortType, MSG_SORT, handler, userInfo);
    }

    /**
     * 板块成分股排行，应答为 999001，数据为 List&lt;Realtime&gt;；参数同 loadRankingStocksData。
     */
    public void loadBlockRankingStocksData(final BlockItem block, int start, int count, QWQuoteBase.SORT sort,
            int sortType, Handler handler, Object userInfo) {
        sort(new Filler() {
            @Override
            public void fill(HsCommRecord body) {
                // A block ranking names the block by code and type instead of listing market
                // types.
                body.setFieldValue(48, bytes(block.getStockCode()));
                body.setFieldValue(167, bytes(block.getCodeType()));
            }
        }, start, count, sort, sortType, MSG_BLOCK_SORT, handler, userInfo);
    }

    /**
     * Both kinds of ranking use function 5001 and the same paging and sort fields, which are
     * appended after the caller's fields; only `what` differs, so the UI can tell a block ranking
     * (999001) from a market ranking (5001).
     */
    private void sort(final Filler filler, final int start, final int count, final QWQuoteBase.SORT sort,
            final int sortType, int what, Handler handler, Object userInfo) {
        send(5001, new Filler() {
            @Override
            public void fill(HsCommRecord body) {
                filler.fill(body);
                body.setUint32Value(20061, start);
                body.setUint32Value(20051, count);
                body.setUint32Value(20065, sortKey(sort));
                body.setUint32Value(20066, sortType);
            }
        }, what, new Parser() {
            @Override
            public Object parse(HsCommRecord body) {
                return realtimes(body, 20030);
            }
        }, handler, userInfo);
    }

    /** 相关板块，8002，数据为 List&lt;Realtime&gt;（各板块的行情） */
    public void loadStockRelatedBlocks(final Stock stock, Handler handler, Object userInfo) {
        send(8002, new Filler() {
            @Override
            public void fill(HsCommRecord body) {
                body.setFieldValue(48, bytes(stock.getStockCode()));
                body.setFieldValue(167, bytes(stock.getCodeType()));
            }
        }, MSG_RELATED_BLOCKS, new Parser() {
            @Override
            public Object parse(HsCommRecord body) {
                return realtimes(body, 20030);
            }
        }, handler, userInfo);
    }

    /** 排序字段的服务器键值（QWQuoteBase.SORT_KEY） */
    static int sortKey(QWQuoteBase.SORT sort) {
        // Any sort value not listed here, including PRICE_CHANGE_PERCENT, maps to the
        // change-percent key.
        switch (sort) {
            case STOCK_CODE:
                return QWQuoteBase.SORT_KEY.STOCK_CODE;
            case STOCK_NAME:
                return QWQuoteBase.SORT_KEY.STOCK_NAME;
            case NEW_PRICE:
                return QWQuoteBase.SORT_KEY.NEW_PRICE;
            case PRE_CLOSE_PRICE:
                return QWQuoteBase.SORT_KEY.PRE_CLOSE_PRICE;
            case PRICE_CHANGE:
                return QWQuoteBase.SORT_KEY.PRICE_CHANGE;
            case TOTAL_VOLUME:
                return QWQuoteBase.SORT_KEY.TOTAL_VOLUME;
            case TOTAL_MONEY:
                return QWQuoteBase.SORT_KEY.TOTAL_MONEY;
            case CHANGE_HAND_RADIO:
                return QWQuoteBase.SORT_KEY.CHANGE_HAND_RADIO;
            case AMPLITUDE:
                return QWQuoteBase.SORT_KEY.AMPLITUDE;
            default:
                return QWQuoteBase.SORT_KEY.PRICE_CHANGE_PERCENT;
        }
    }

    /**
     * Adds one record with the code and code type to the given sequence.
     */
    private static void addStock(HsCommSequenceItem seq, Stock stock) {
        HsCommRecord r = seq.newRecord();
        r.setFieldValue(48, bytes(stock.getStockCode()));
        r.setFieldValue(167, bytes(stock.getCodeType()));
    }

    /**
     * 把一组行情记录填入 RealtimeFactory 里各证券的 Realtime；记录里没有的字段保持原值。
     */
    static List<Realtime> realtimes(HsCommRecord body, int fieldId) {
        // Records come out in answer order, and each one updates the shared Realtime for its
        // "code.codeType" key.
        List<Realtime> list = new ArrayList<Realtime>();
        for (HsCommRecord r : records(body, fieldId)) {
            String code = r.getStringValue(48);
            String codeType = r.getStringValue(167);
            int unit = QWQuoteBase.getPriceUnit(codeType);
            // The same key returns the same object on every call, so this update is visible in
            // every list and screen that already holds it.
            Realtime rt = RealtimeFactory.getRealtime(code + "." + codeType);
            rt.setCode(code);
            rt.setCodeType(codeType);
            rt.setName(r.getStringValue(55));
            rt.setPreClosePrice(price(r.getInt64Value(10171), unit));
            rt.setNewPrice(price(r.getInt64Value(10178), unit));
            HsFieldItem open = r.getItemByFieldId(10172);
            // High and low are only written when the open field is present; the three prices go
            // together.
            if (open != HsNoneItem.NoneItem) {
                rt.setOpenPrice(price(r.getInt64Value(10172), unit));
                rt.setHighPrice(price(r.getInt64Value(10173), unit));
                rt.setLowPrice(price(r.getInt64Value(10174), unit));
            }
            if (r.getItemByFieldId(10175) != HsNoneItem.NoneItem) {
                rt.setVolumeAndMoney(r.getInt64Value(10175), r.getInt64Value(10176));
            }
            if (r.getItemByFieldId(20072) != HsNoneItem.NoneItem) {
                // This value is scaled by one million; for example, 2500000 becomes 2.5.
                rt.setTurnoverRatio(r.getInt64Value(20072) / 1e6);
            }
            if (r.getItemByFieldId(20073) != HsNoneItem.NoneItem) {
                // 总市值、流通市值为带单位的文字（如 "900.90亿"），市盈率、市净率按百分之一给出
                FinancialItem financial = new FinancialItem();
                // The market values become formatted text, while the PE and PB ratios are divided
                // by 100; for example, 1523 becomes 15.23.
                financial.setMarketValue(QWFormatUtils.formatBigNumber(r.getInt64Value(20073)));
                financial.setCirculationValue(QWFormatUtils.formatBigNumber(r.getInt64Value(20074)));
                financial.setPE(r.getInt64Value(20075) / 100.0);
                financial.setPBRate(r.getInt64Value(20076) / 100.0);
                rt.setFinancial(financial);
            }
            if (r.getItemByFieldId(20077) != HsNoneItem.NoneItem) {
                // This value is scaled by ten thousand; for example, 1250 becomes 0.125.
                rt.setEntrustRate(r.getInt64Value(20077) / 1e4);
            }
            if (r.getItemByFieldId(20078) != HsNoneItem.NoneItem) {
                rt.setVolumeRatio(r.getInt64Value(20078) / 100.0);
            }
            // The presence of the total field gates all three counts; rise and fall counts are not
            // checked on their own.
            if (r.getItemByFieldId(20081) != HsNoneItem.NoneItem) {
                rt.setRiseCount(r.getIntValue(20079));
                rt.setFallCount(r.getIntValue(20080));
                rt.setTotalStocks(r.getIntValue(20081));
            }
            HsFieldItem time = r.getItemByFieldId(20059);
            if (time != HsNoneItem.NoneItem) {
                rt.setDataTime(r.getIntValue(20059));
                // Elapsed trading minutes are computed from the market type's sessions and the
                // data time, and must come after setDataTime.
                rt.setTradeMinutes(tradeMinutes(QWQuoteBase.getOpenCloseTradeTime(rt.getStock()), rt.getDataTime()));
            }
            if (r.getItemByFieldId(95) != HsNoneItem.NoneItem) {
                rt.setFuturesAmount(r.getInt64Value(95));
            }
            if (r.getItemByFieldId(10068) != HsNoneItem.NoneItem) {
                // The buy field's presence gates both sides, so the sell side is rewritten
                // together with the buy side.
                levels(r, 10068, unit, rt.getBuyPriceList());
                levels(r, 10069, unit, rt.getSellPriceList());
            }
            list.add(rt);
        }
        return list;
    }

    /** 买盘（10068）或卖盘（10069）的五档价格和委托量，按一档到五档 */
    private static void levels(HsCommRecord r, int fieldId, int unit, List<Realtime.PriceVolumeItem> into) {
        // The list is cleared first, so levels missing from this answer do not survive from an
        // older one.
        into.clear();
        for (HsCommRecord level : records(r, fieldId)) {
            into.add(new Realtime.PriceVolumeItem(price(level.getInt64Value(10070), unit), level.getInt64Value(10071)));
        }
    }

    /** 交易时段内从开盘到 hhmm 已过的分钟数 */
    static int tradeMinutes(List<TradeTime> times, int hhmm) {
        // Sums, over each trading session, the minutes from its open up to hhmm or its close,
        // whichever comes first. For example, with sessions 0930–1130 and 1300–1500 and hhmm 1400:
        // the first session gives 690−570=120, the second gives 840−780=60, for a total of 180.
        int minutes = 0;
        int now = hhmm / 100 * 60 + hhmm % 100;
        for (TradeTime t : times) {
            int open = t.getOpenTime() / 100 * 60 + t.getOpenTime() % 100;
            int close = t.getCloseTime() / 100 * 60 + t.getCloseTime() % 100;
            // max with 0 makes a session that has not opened yet count as 0 minutes, and min caps
            // a finished session at its close.
            minutes += Math.max(0, Math.min(now, close) - open);
        }
        return minutes;
    }

    /** 记录里某个序列字段的各条记录，没有该字段时为空 */
    private static List<HsCommRecord> records(HsCommRecord body, int fieldId) {
        // A missing field gives an empty list, so callers can loop without a null check; a field
        // that is present is assumed to be a sequence.
        List<HsCommRecord> list = new ArrayList<HsCommRecord>();
        HsFieldItem item = body.getItemByFieldId(fieldId);
        if (item != HsNoneItem.NoneItem) {
            HsCommSequenceItem seq = (HsCommSequenceItem) item;
            for (int i = 0; i < seq.getRecordCount(); i++) {
                list.add(seq.getRecord(i));
            }
        }
        return list;
    }

    private static double price(long px, int unit) {
        // A unit of 0 returns the raw value unscaled; otherwise the value is divided, so 1234 with
        // a unit of 1000 gives 1.234.
        return unit == 0 ? px : px / (double) unit;
    }

    private static byte[] bytes(String s) {
        // Strings are encoded as UTF-8 so that names and keys keep their non-ASCII characters;
        // null passes through as null.
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }
}

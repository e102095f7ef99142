/*
 * Part of the backend replacement (see TradeAppServer): a broker (trade/*, and the account
 * opening user/func_account_trade_register). It keeps fund accounts at a few made-up broker
 * companies, each account with its trade password, cash, positions, orders and a linked bank
 * account with its balance and transfers, and answers ApiTrade's endpoints from that state.
 *
 * Orders match when they are placed, against the quote server replacement's data
 * (com.wellebex.quoteserver.StockData, each stock's last price of the trade date): a limit buy at
 * or above the last price, or a limit sell at or below it, is filled at its own price; another
 * limit order waits (its cash or shares held back) until it is cancelled. Any other entrust_prop
 * is a market order, filled at the last price.
 *
 * Every signed-up user has a simulated account at company 1 under the busin_account that the
 * sign-in answers carry, opened on first use with the platform's trade password 111111. Binding
 * an account number that a company does not hold yet opens it there with the given password,
 * as opening an account (func_account_trade_register) does under a new number; new accounts start
 * with INITIAL_FUNDS in cash and INITIAL_BANK_BALANCE in their bank account.
 */
package example.tradeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wellebex.quoteserver.StockData;

import example.tradeapp.TradeAppServer.Failure;
import example.tradeapp.TradeAppServer.User;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static example.tradeapp.TradeAppServer.text;

class TradeEndpoints {

    /** Error numbers of the broker. */
    static final String NO_ACCOUNT = "30001";
    static final String WRONG_PASSWORD = "30002";
    static final String NOT_BOUND = "30003";
    static final String NO_FUNDS = "30004";
    static final String NO_SHARES = "30005";
    static final String NO_ORDER = "30006";
    static final String NO_STOCK = "30007";
    static final String BAD_REQUEST = "30008";
    static final String NO_BANK_FUNDS = "30009";

    static final String SIMULATED_COMPANY = "1";
    static final String DEFAULT_PASSWORD = "111111";
    static final double INITIAL_FUNDS = 1000000;
    static final double INITIAL_BANK_BALANCE = 100000;

    /** Entrust status: 2 reported (waiting), 6 cancelled, 8 filled. */
    static final int REPORTED = 2;
    static final int CANCELLED = 6;
    static final int FILLED = 8;

    static class Company {
        final String id, name, profile;

        Company(String id, String name, String profile) {
            this.id = id;
            this.name = name;
            this.profile = profile;
        }
    }

    static class Account {
        Company company;
        String busin_account;
        String password;
        User owner;
        double cash;
        double frozenCash;
        /** Initial funds plus money moved in from the bank, less money moved out. */
        double invested;
        final Map<String, Position> positions = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        String bank_no = "1";
        String bank_name = "模拟银行";
        String bank_account;
        double bankBalance;
        final List<JsonObject> transfers = new ArrayList<>();

        double enableBalance() {
            return round(cash - frozenCash);
        }

        double marketValue() {
            double value = 0;
            for (Position p : positions.values()) {
                value += p.amount * last(p.stock);
            }
            return round(value);
        }

        Position position(StockData.Stock stock) {
            Position p = positions.get(stock.codeType + ":" + stock.code);
            if (p == null) {
                p = new Position();
                p.stock = stock;
                positions.put(stock.codeType + ":" + stock.code, p);
            }
            return p;
        }
    }

    static class Position {
        StockData.Stock stock;
        int amount;
        /** Shares held back by waiting sell orders. */
        int frozen;
        /** What the shares held cost. */
        double cost;
    }

    static class Order {
        String entrust_no;
        String init_date;
        String entrust_time;
        StockData.Stock stock;
        int bs;
        double price;
        int amount;
        int status;
        int businessAmount;
        double businessPrice;
        String businessTime = "";
    }

    private final TradeAppServer server;
    private final StockData quotes;
    private final List<Company> companies = new ArrayList<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The broker account each user has signed in to (func_acct_login). */
    private final Map<Long, Account> used = new HashMap<>();
    private long nextEntrustNo = 1;
    private long nextSerialNo = 1;
    private long nextAccountNo = 30000001;

    private TradeEndpoints(TradeAppServer server) {
        this.server = server;
        try {
            quotes = StockData.load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        companies.add(new Company(SIMULATED_COMPANY, "模拟证券", "虚拟资金一百万，按实时行情撮合成交"));
        companies.add(new Company("2", "华信证券", "沪深A股交易，银证转账"));
        companies.add(new Company("3", "东岳证券", "沪深A股交易，银证转账"));
    }

    static void register(TradeAppServer server) {
        server.trade = new TradeEndpoints(server);
        server.trade.addAll();
    }

    /** The broker accounts a user owns. */
    List<Account> accountsOf(User user) {
        List<Account> owned = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (account.owner == user) {
                owned.add(account);
            }
        }
        return owned;
    }

    private void addAll() {
        server.add("trade/func_company_query", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            find(SIMULATED_COMPANY, me.busin_account);
            JsonArray items = new JsonArray();
            for (Company company : companies) {
                Account mine = null;
                for (Account a : accounts.values()) {
                    if (a.company == company && a.owner == me) {
                        mine = a;
                    }
                }
                Account current = used.get(me.user_id);
                String status = "open";
                if (current != null && current.company == company && current.owner == me) {
                    status = "used";
                    mine = current;
                } else if (mine != null) {
                    status = "login";
                }
                JsonObject item = new JsonObject();
                item.addProperty("company_id", company.id);
                item.addProperty("company_name", company.name);
                item.addProperty("company_avastar", server.picture("company-" + company.id + ".png"));
                item.addProperty("company_profile", company.profile);
                item.addProperty("bind_status", status);
                item.addProperty("fund_account_no", mine == null ? "" : mine.busin_account);
                items.add(item);
            }
            return TradeAppServer.list(items);
        });
        server.add("user/func_account_trade_register", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            Company company = company(text(request, "company_id"));
            String password = password(request);
            if (password.isEmpty()) {
                throw new Failure(BAD_REQUEST, "交易密码不能为空");
            }
            String number;
            do {
                number = String.valueOf(nextAccountNo++);
            } while (accounts.containsKey(company.id + ":" + number));
            return accountInfo(open(company, number, password, me));
        });
        server.add("trade/func_fundaccount_bind", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            Company company = company(text(request, "company_id"));
            String number = text(request, "busin_account").trim();
            String password = password(request);
            if (number.isEmpty() || password.isEmpty()) {
                throw new Failure(BAD_REQUEST, "资金账号和交易密码不能为空");
            }
            Account account = find(company.id, number);
            if (account == null) {
                account = open(company, number, password, me);
            } else {
                if (account.owner != null && account.owner != me) {
                    throw new Failure(NOT_BOUND, "该资金账号已被其他用户绑定");
                }
                if (!account.password.equals(password)) {
                    throw new Failure(WRONG_PASSWORD, "交易密码错误");
                }
                account.owner = me;
            }
            return accountInfo(account);
        });
        server.add("trade/func_fundaccount_unbind", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            Account account = find(text(request, "company_id"), text(request, "busin_account"));
            if (account == null || account.owner != me) {
                throw new Failure(NOT_BOUND, "资金账号未绑定");
            }
            account.owner = null;
            if (used.get(me.user_id) == account) {
                used.remove(me.user_id);
            }
            return new JsonObject();
        });
        server.add("trade/func_acct_login", (request, user) -> {
            Account account = account(request, user);
            used.put(account.owner.user_id, account);
            return accountInfo(account);
        });
        server.add("trade/func_fundaccount_resetpwd", (request, user) -> {
            Account account = account(request, user);
            String newPassword = text(request, "new_password");
            if (newPassword.isEmpty()) {
                throw new Failure(BAD_REQUEST, "新密码不能为空");
            }
            account.password = newPassword;
            return new JsonObject();
        });

        server.add("trade/func_balanceall_qry", (request, user) -> {
            Account account = account(request, user);
            double marketValue = account.marketValue();
            JsonObject item = new JsonObject();
            item.addProperty("money_type", "0");
            item.addProperty("current_balance", round(account.cash));
            item.addProperty("frozen_balance", round(account.frozenCash));
            item.addProperty("enable_balance", account.enableBalance());
            item.addProperty("fetch_cash", account.enableBalance());
            item.addProperty("market_value", marketValue);
            item.addProperty("asset_balance", round(account.cash + marketValue));
            JsonArray items = new JsonArray();
            items.add(item);
            return TradeAppServer.list(items);
        });
        server.add("trade/func_income_balance_qry", (request, user) -> {
            Account account = account(request, user);
            double holdIncome = 0;
            for (Position p : account.positions.values()) {
                holdIncome += p.amount * last(p.stock) - p.cost;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("real_hold_income", round(holdIncome));
            answer.addProperty("sum_income_float", round(account.cash + account.marketValue() - account.invested));
            return answer;
        });
        server.add("trade/func_stock_qry", (request, user) -> {
            Account account = account(request, user);
            JsonArray items = new JsonArray();
            for (Position p : account.positions.values()) {
                if (p.amount == 0) {
                    continue;
                }
                double last = last(p.stock);
                double costPrice = round(p.cost / p.amount);
                double marketValue = round(p.amount * last);
                JsonObject item = new JsonObject();
                item.addProperty("stock_code", p.stock.code);
                item.addProperty("stock_name", p.stock.name);
                item.addProperty("stock_type", p.stock.codeType);
                item.addProperty("position_str", p.stock.codeType + ":" + p.stock.code);
                item.addProperty("current_amount", p.amount);
                item.addProperty("enable_amount", p.amount - p.frozen);
                item.addProperty("cost_price", costPrice);
                item.addProperty("av_buy_price", costPrice);
                item.addProperty("keep_cost_price", costPrice);
                item.addProperty("last_price", last);
                item.addProperty("market_value", marketValue);
                item.addProperty("income_balance", round(marketValue - p.cost));
                item.addProperty("av_income_balance", round(marketValue - p.cost));
                items.add(item);
            }
            return TradeAppServer.list(items);
        });
        server.add("trade/func_almostbuy_qry", (request, user) -> {
            Account account = account(request, user);
            StockData.Stock stock = stock(text(request, "stock_code"), text(request, "exchange_type"));
            double price = number(request, "entrust_price", "委托价格不正确");
            if (price <= 0) {
                throw new Failure(BAD_REQUEST, "委托价格必须大于0");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("stock_code", stock.code);
            answer.addProperty("enable_buy_amount", (long) (account.enableBalance() / price / 100) * 100);
            return answer;
        });

        server.add("trade/func_entrust_save", (request, user) -> {
            Account account = account(request, user);
            StockData.Stock stock = stock(text(request, "prod_code"), text(request, "aasexch_type"));
            double amountNumber = number(request, "entrust_amount", "委托数量不正确");
            int amount = (int) amountNumber;
            if (amount != amountNumber || amount <= 0) {
                throw new Failure(BAD_REQUEST, "委托数量必须是大于0的整数");
            }
            String bs = text(request, "entrust_bs");
            if (!bs.equals("1") && !bs.equals("2")) {
                throw new Failure(BAD_REQUEST, "买卖方向不正确");
            }
            double last = last(stock);
            String prop = text(request, "entrust_prop");
            boolean limit = prop.isEmpty() || prop.equals("0");
            double price = limit ? number(request, "entrust_price", "委托价格不正确") : last;
            if (price <= 0) {
                throw new Failure(BAD_REQUEST, "委托价格必须大于0");
            }
            Order order = new Order();
            order.stock = stock;
            order.bs = Integer.parseInt(bs);
            order.price = price;
            order.amount = amount;
            Position position = account.position(stock);
            if (order.bs == 1) {
                if (amount % 100 != 0) {
                    throw new Failure(BAD_REQUEST, "买入数量必须是100的倍数");
                }
                if (price * amount > account.enableBalance()) {
                    throw new Failure(NO_FUNDS, "可用资金不足");
                }
            } else if (amount > position.amount - position.frozen) {
                throw new Failure(NO_SHARES, "可卖数量不足");
            }
            LocalDateTime now = now();
            order.entrust_no = String.valueOf(nextEntrustNo++);
            order.init_date = now.format(DATE);
            order.entrust_time = now.format(TIME);
            account.orders.add(order);
            if (order.bs == 1 ? price >= last : price <= last) {
                order.status = FILLED;
                order.businessAmount = amount;
                order.businessPrice = price;
                order.businessTime = order.entrust_time;
                double balance = round(price * amount);
                if (order.bs == 1) {
                    account.cash = round(account.cash - balance);
                    position.cost = round(position.cost + balance);
                    position.amount += amount;
                } else {
                    account.cash = round(account.cash + balance);
                    position.cost = round(position.cost * (position.amount - amount) / position.amount);
                    position.amount -= amount;
                }
            } else {
                order.status = REPORTED;
                if (order.bs == 1) {
                    account.frozenCash = round(account.frozenCash + price * amount);
                } else {
                    position.frozen += amount;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("entrust_no", order.entrust_no);
            answer.addProperty("init_date", order.init_date);
            return answer;
        });
        server.add("trade/func_entrust_cancel", (request, user) -> {
            Account account = account(request, user);
            String entrustNo = text(request, "entrust_no");
            String date = text(request, "init_date");
            for (Order order : account.orders) {
                if (order.entrust_no.equals(entrustNo) && (date.isEmpty() || order.init_date.equals(date))
                        && order.status == REPORTED) {
                    order.status = CANCELLED;
                    if (order.bs == 1) {
                        account.frozenCash = round(account.frozenCash - order.price * order.amount);
                    } else {
                        account.position(order.stock).frozen -= order.amount;
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("entrust_no", order.entrust_no);
                    return answer;
                }
            }
            throw new Failure(NO_ORDER, "委托不存在或已不能撤单");
        });
        server.add("trade/func_comentrust_detail_qry", (request, user) -> {
            JsonArray items = new JsonArray();
            for (Order order : account(request, user).orders) {
                if (order.status == REPORTED) {
                    items.add(entrust(order));
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("trade/func_entrust_qry", (request, user) -> {
            JsonArray items = new JsonArray();
            String today = now().format(DATE);
            for (Order order : account(request, user).orders) {
                if (order.init_date.equals(today)) {
                    items.add(entrust(order));
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("trade/func_his_entrust_qry", (request, user) -> {
            JsonArray items = new JsonArray();
            for (Order order : account(request, user).orders) {
                if (inRange(order.init_date, request)) {
                    items.add(entrust(order));
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("trade/func_secu_realtime_qry", (request, user) -> {
            JsonArray items = new JsonArray();
            String today = now().format(DATE);
            for (Order order : account(request, user).orders) {
                if (order.status == FILLED && order.init_date.equals(today)) {
                    JsonObject item = business(order);
                    item.addProperty("business_time", order.businessTime);
                    item.addProperty("business_amount", order.businessAmount);
                    item.addProperty("real_type", 0);
                    item.addProperty("real_status", 0);
                    items.add(item);
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("trade/func_his_business_qry", (request, user) -> {
            JsonArray items = new JsonArray();
            for (Order order : account(request, user).orders) {
                if (order.status == FILLED && inRange(order.init_date, request)) {
                    JsonObject item = business(order);
                    item.addProperty("init_date", order.init_date);
                    item.addProperty("occur_amount", order.businessAmount);
                    items.add(item);
                }
            }
            return TradeAppServer.list(items);
        });

        server.add("trade/func_bankaccout_qry", (request, user) -> {
            Account account = account(request, user);
            JsonObject item = new JsonObject();
            item.addProperty("bank_no", account.bank_no);
            item.addProperty("bank_name", account.bank_name);
            item.addProperty("bank_account", account.bank_account);
            item.addProperty("money_type", "0");
            JsonArray items = new JsonArray();
            items.add(item);
            return TradeAppServer.list(items);
        });
        server.add("trade/func_bankbalance_qry", (request, user) -> {
            Account account = bank(request, user);
            JsonObject answer = new JsonObject();
            answer.addProperty("bank_no", account.bank_no);
            answer.addProperty("bank_name", account.bank_name);
            answer.addProperty("enable_balance", round(account.bankBalance));
            return answer;
        });
        server.add("trade/func_banktransfer", (request, user) -> {
            Account account = bank(request, user);
            String direction = text(request, "transfer_direction");
            double amount = number(request, "occur_balance", "转账金额不正确");
            if (amount <= 0) {
                throw new Failure(BAD_REQUEST, "转账金额必须大于0");
            }
            if (direction.equals("1")) {
                if (amount > account.bankBalance) {
                    throw new Failure(NO_BANK_FUNDS, "银行余额不足");
                }
                account.bankBalance = round(account.bankBalance - amount);
                account.cash = round(account.cash + amount);
                account.invested = round(account.invested + amount);
            } else if (direction.equals("2")) {
                if (amount > account.enableBalance()) {
                    throw new Failure(NO_FUNDS, "可取资金不足");
                }
                account.cash = round(account.cash - amount);
                account.invested = round(account.invested - amount);
                account.bankBalance = round(account.bankBalance + amount);
            } else {
                throw new Failure(BAD_REQUEST, "转账方向不正确");
            }
            LocalDateTime now = now();
            JsonObject transfer = new JsonObject();
            transfer.addProperty("serial_no", String.valueOf(nextSerialNo++));
            transfer.addProperty("init_date", now.format(DATE));
            transfer.addProperty("curr_time", now.format(TIME));
            transfer.addProperty("transfer_direction", direction);
            transfer.addProperty("occur_balance", round(amount));
            transfer.addProperty("bank_no", account.bank_no);
            transfer.addProperty("bank_name", account.bank_name);
            account.transfers.add(transfer);
            JsonObject answer = new JsonObject();
            answer.addProperty("serial_no", transfer.get("serial_no").getAsString());
            return answer;
        });
        server.add("trade/func_bktransfer_qry", (request, user) -> {
            JsonArray items = new JsonArray();
            for (JsonObject transfer : account(request, user).transfers) {
                if (inRange(transfer.get("init_date").getAsString(), request)) {
                    items.add(transfer.deepCopy());
                }
            }
            return TradeAppServer.list(items);
        });
    }

    // ---- accounts ----

    private Company company(String id) throws Failure {
        for (Company company : companies) {
            if (company.id.equals(id)) {
                return company;
            }
        }
        throw new Failure(NO_ACCOUNT, "券商不存在");
    }

    /** An account, the signed-up users' simulated ones opened on first use; or null. */
    Account find(String companyId, String number) throws Failure {
        Account account = accounts.get(companyId + ":" + number);
        if (account == null && SIMULATED_COMPANY.equals(companyId)) {
            for (User u : server.users.values()) {
                if (number.equals(u.busin_account) && companyId.equals(u.company_id)) {
                    account = open(company(companyId), number, DEFAULT_PASSWORD, u);
                }
            }
        }
        return account;
    }

    /** The user's accounts: the simulated one (opened on first use) when simulated, else those at other companies. */
    List<Account> accountsOf(User user, boolean simulated) {
        List<Account> found = new ArrayList<>();
        if (simulated) {
            try {
                Account account = find(SIMULATED_COMPANY, user.busin_account);
                if (account != null) {
                    found.add(account);
                }
            } catch (Failure e) {
                // no simulated company: no account
            }
            return found;
        }
        for (Account account : accounts.values()) {
            if (account.owner == user && !SIMULATED_COMPANY.equals(account.company.id)) {
                found.add(account);
            }
        }
        return found;
    }

    /** What an account has gained since its money came in, as a ratio of that money (4 places). */
    static double incomeRatio(Account account) {
        double total = account.cash + account.marketValue();
        return Math.round((total - account.invested) / account.invested * 10000) / 10000.0;
    }

    /** The value of a position at the last price. */
    static double value(Position position) {
        return position.amount * last(position.stock);
    }

    private Account open(Company company, String number, String password, User owner) {
        Account account = new Account();
        account.company = company;
        account.busin_account = number;
        account.password = password;
        account.owner = owner;
        account.cash = INITIAL_FUNDS;
        account.invested = INITIAL_FUNDS;
        account.bankBalance = INITIAL_BANK_BALANCE;
        StringBuilder bankAccount = new StringBuilder("6222");
        for (int i = number.length(); i < 12; i++) {
            bankAccount.append('0');
        }
        account.bank_account = bankAccount.append(number).toString();
        accounts.put(company.id + ":" + number, account);
        return account;
    }

    /** The signed-in user's account that the request names, its password checked. */
    Account account(JsonObject request, User user) throws Failure {
        User me = TradeAppServer.signedIn(user);
        Account account = find(text(request, "company_id"), text(request, "busin_account"));
        if (account == null) {
            throw new Failure(NO_ACCOUNT, "资金账号不存在");
        }
        if (account.owner != me) {
            throw new Failure(NOT_BOUND, "资金账号未绑定");
        }
        if (!account.password.equals(password(request))) {
            throw new Failure(WRONG_PASSWORD, "交易密码错误");
        }
        return account;
    }

    /** As account(), and the bank the request names (if it names one) is the account's bank. */
    private Account bank(JsonObject request, User user) throws Failure {
        Account account = account(request, user);
        String bankNo = text(request, "bank_no");
        if (!bankNo.isEmpty() && !bankNo.equals(account.bank_no)) {
            throw new Failure(NO_ACCOUNT, "银行账户不存在");
        }
        return account;
    }

    /** The trade password, which the broker list sends as fundaccount_password. */
    private static String password(JsonObject request) {
        String password = text(request, "password");
        return password.isEmpty() ? text(request, "fundaccount_password") : password;
    }

    private static JsonObject accountInfo(Account account) {
        JsonObject answer = new JsonObject();
        answer.addProperty("company_id", account.company.id);
        answer.addProperty("busin_account", account.busin_account);
        answer.addProperty("client_id", account.busin_account);
        answer.addProperty("client_name", account.owner.nick_name);
        answer.addProperty("asset_prop", "0");
        return answer;
    }

    // ---- orders ----

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HHmmss");

    private static LocalDateTime now() {
        return LocalDateTime.now(ZoneId.of("Asia/Shanghai"));
    }

    /**
     * An A-share (not an index) by its code and exchange type: 1, D, A01 or A0D for Shanghai,
     * 2, H, A02 or A0H for Shenzhen, either for anything else.
     */
    private StockData.Stock stock(String code, String exchange) throws Failure {
        String e = exchange.toUpperCase();
        String[] markets = e.equals("1") || e.equals("D") || e.equals("A01") || e.equals("A0D") ? new String[] {"SS"}
                : e.equals("2") || e.equals("H") || e.equals("A02") || e.equals("A0H") ? new String[] {"SZ"}
                : new String[] {"SS", "SZ"};
        for (String market : markets) {
            StockData.Stock stock = quotes.find(code.trim(), market);
            if (stock != null && !stock.codeType.contains(".MRI")) {
                return stock;
            }
        }
        throw new Failure(NO_STOCK, "证券代码不存在");
    }

    /** The stock's last price of the trade date. */
    private static double last(StockData.Stock stock) {
        return stock.minutePrices.get(stock.minutePrices.size() - 1);
    }

    private static double number(JsonObject request, String key, String error) throws Failure {
        try {
            return Double.parseDouble(text(request, key).trim());
        } catch (NumberFormatException e) {
            throw new Failure(BAD_REQUEST, error);
        }
    }

    /** Whether a yyyyMMdd date lies within the request's start_date and end_date (either may be left out). */
    private static boolean inRange(String date, JsonObject request) {
        String start = text(request, "start_date");
        String end = text(request, "end_date");
        return (start.isEmpty() || date.compareTo(start) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0);
    }

    private static JsonObject entrust(Order order) {
        JsonObject item = new JsonObject();
        item.addProperty("entrust_no", order.entrust_no);
        item.addProperty("init_date", order.init_date);
        item.addProperty("entrust_date", order.init_date);
        item.addProperty("entrust_time", order.entrust_time);
        item.addProperty("prod_code", order.stock.code);
        item.addProperty("stock_name", order.stock.name);
        item.addProperty("entrust_bs", order.bs);
        item.addProperty("entrust_type", 0);
        item.addProperty("entrust_price", order.price);
        item.addProperty("entrust_amount", order.amount);
        item.addProperty("business_price", order.businessPrice);
        item.addProperty("business_amount", order.businessAmount);
        item.addProperty("entrust_status", order.status);
        return item;
    }

    private static JsonObject business(Order order) {
        JsonObject item = new JsonObject();
        item.addProperty("entrust_no", order.entrust_no);
        item.addProperty("prod_code", order.stock.code);
        item.addProperty("stock_name", order.stock.name);
        item.addProperty("entrust_bs", order.bs);
        item.addProperty("business_price", order.businessPrice);
        item.addProperty("business_balance", round(order.businessPrice * order.businessAmount));
        return item;
    }

    static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }
}

/*
 * Static helpers for a quote widget that classify securities by their code-type strings, map
 * column field keys to sort enums, server sort integers and Chinese labels, and answer market
 * questions from shared static tables. loadMarketType fills sMarketTypeArray from an XML file.
 * loadMarketInfos fills sMarketItem and sMarketTypeMap by deserializing two files and records
 * their paths, which saveMarketInfos later writes back to. The tag, time zone, trade date, price
 * unit, precision and trade session lookups read these tables, so they return their defaults until
 * the loads have run. Several UI helpers turn the code-type tests into badge text on TextViews,
 * and Stock values round-trip through the plain strings "type-code" and "name=type=code".
 */
package com.wellebex.quotewidget.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Market;
import com.wellebex.quotewidget.item.MarketTypeItem;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.TradeTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 行情资源机制
 */
public class QWQuoteBase {


    /**
     * Path of the serialized sMarketItem map. Only loadMarketInfos sets it and saveMarketInfos
     * reads it, so saving before any load has no path; the failure is raised inside the try and
     * only printed.
     */
    private static String mMarketItemPath;
    /**
     * Path of the serialized sMarketTypeMap, set and used under the same rules as mMarketItemPath.
     */
    private static String mMarketDataPath;


    /**
     * 行情fieldKeys
     */
    private static String[] mQuoteFieldKeys = new String[]{
            "COL_STOCK_CODE",   //0
            "COL_STOCK_NAME",   //1
            "COL_NEW_PRICE",    //2
            "COL_OPEN_PRICE",   //3
            "COL_PRE_CLOSE_PRICE",  //4
            "COL_AVERAGE_PRICE",    //5
            "COL_HIGH_PRICE",   //6
            "COL_LOW_PRICE",    //7
            "COL_AMPLITUDE",    //8
            "COL_ENTRUST_RADIO",    //9
            "COL_ENTRUST_DIFF", //10
            "COL_VOLUME_RADIO", //11
            "COL_CHANGE_HAND_RADIO",    //12
            "COL_PRICE_CHANGE_PERCENT", //13
            "COL_BLOCK_PRICE_CHANGE_PERCENT",   //14
            "COL_PRICE_CHANGE", //15
            "COL_TOTAL_MONEY",  //16
            "COL_TOTAL_VOLUME", //17
            "COL_CURRENT",  //18
            "COL_TOTAL_HAND",   //19
            "COL_PE_RADIO",     //20
            "COL_RISE_SPEED",   //21
            "COL_INSIDE",       //22
            "COL_OUTSIDE",      //23
            "COL_BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT",  //24
            "COL_MARKET_VALUE",     //25
            "COL_NETVALUE",     //26
            "COL_NO",       //27
    };

    /**
     * 行情fieldText
     */
    private static String[] mQuoteFieldTexts = new String[]{
            "代码",     //0
            "名称",       //1
            "现价",       //2
            "开盘价",      //3
            "昨收",
            "均价",
            "最高价",       //6
            "最低价",
            "振幅",
            "委比",
            "委差",
            "量比",
            "换手率",
            "涨跌幅",
            "板块涨跌幅",  //14
            "涨跌",
            "总成交金额",
            "总成交量",
            "现手",
            "总手",
            "市盈率",
            "涨速",
            "内盘",
            "外盘",
            "领涨股涨跌幅",
            "市值",
            "净值",
            "COL_NO",       //27
    };


    //用于服务端行情排序的key值
    public static int[] getSortKeys() {
        // A new array is built on each call, so a caller may reorder or change it without
        // affecting later calls. Every entry equals one of the SORT_KEY constants.
        return new int[]{4097, 4098, 4099, 4100, 4101, 4102, 4103, 4104, 4105, 4112, 4113, 4114, 4115, 4116, 4117,
                4118, 4119, 4120, 4121, 4128, 4129, 4130, 4131, 4144, 4133, 4134, 4135, 4136, 4137, 4132};

    }


    /**
     * Maps a column key to a SORT constant, trying case-insensitive comparisons in order; for
     * example "col_total_money" gives TOTAL_MONEY. Null, and any key not listed such as "COL_NO"
     * or "COL_BLOCK_PRICE_CHANGE_PERCENT", falls back to PRICE_CHANGE_PERCENT. Entrust and
     * change-hand are matched as "COL_ENTRUST_RATIO" and "COL_CHANGE_HAND_RATIO", while
     * "COL_VOLUME_RADIO" and "COL_PE_RADIO" keep the RADIO form, so a key must use exactly these
     * spellings to reach its constant.
     */
    public static SORT getSortType(String fieldKey) {
        return fieldKey == null ? SORT.PRICE_CHANGE_PERCENT : fieldKey.equalsIgnoreCase("COL_STOCK_CODE") ? SORT.STOCK_CODE :
                fieldKey.equalsIgnoreCase("COL_STOCK_NAME") ? SORT.STOCK_NAME :
                        fieldKey.equalsIgnoreCase("COL_NEW_PRICE") ? SORT.NEW_PRICE :
                                fieldKey.equalsIgnoreCase("COL_OPEN_PRICE") ? SORT.OPEN_PRICE :
                                        fieldKey.equalsIgnoreCase("COL_PRE_CLOSE_PRICE") ? SORT.PRE_CLOSE_PRICE :
                                                fieldKey.equalsIgnoreCase("COL_AVERAGE_PRICE") ? SORT.AVERAGE_PRICE :
                                                        fieldKey.equalsIgnoreCase("COL_HIGH_PRICE") ? SORT.HIGH_PRICE :
                                                                fieldKey.equalsIgnoreCase("COL_LOW_PRICE") ? SORT.LOW_PRICE :
                                                                        fieldKey.equalsIgnoreCase("COL_AMPLITUDE") ? SORT.AMPLITUDE :
                                                                                fieldKey.equalsIgnoreCase("COL_ENTRUST_RATIO") ? SORT.ENTRUST_RADIO :
                                                                                        fieldKey.equalsIgnoreCase("COL_ENTRUST_DIFF") ? SORT.ENTRUST_DIFF :
                                                                                                fieldKey.equalsIgnoreCase("COL_VOLUME_RADIO") ? SORT.VOLUME_RADIO :
                                                                                                        fieldKey.equalsIgnoreCase("COL_CHANGE_HAND_RATIO") ? SORT.CHANGE_HAND_RADIO : fieldKey.equalsIgnoreCase("COL_PRICE_CHANGE_PERCENT") ? SORT.PRICE_CHANGE_PERCENT :
                                                                                                                fieldKey.equalsIgnoreCase("COL_PRICE_CHANGE") ? SORT.PRICE_CHANGE :
                                                                                                                        fieldKey.equalsIgnoreCase("COL_TOTAL_MONEY") ? SORT.TOTAL_MONEY :
                                                                                                                                fieldKey.equalsIgnoreCase("COL_TOTAL_VOLUME") ? SORT.TOTAL_VOLUME :
                                                                                                                                        fieldKey.equalsIgnoreCase("COL_CURRENT") ? SORT.CURRENT :
                                                                                                                                                fieldKey.equalsIgnoreCase("COL_TOTAL_HAND") ? SORT.TOTAL_HAND :
                                                                                                                                                        fieldKey.equalsIgnoreCase("COL_PE_RADIO") ? SORT.PE_RADIO :
                                                                                                                                                                fieldKey.equalsIgnoreCase("COL_RISE_SPEED") ? SORT.RISE_SPEED :
                                                                                                                                                                        fieldKey.equalsIgnoreCase("COL_INSIDE") ? SORT.INSIDE :
                                                                                                                                                                                fieldKey.equalsIgnoreCase("COL_OUTSIDE") ? SORT.OUTSIDE :
                                                                                                                                                                                        fieldKey.equalsIgnoreCase("COL_MARKET_VALUE") ? SORT.MARKET_VALUE :
                                                                                                                                                                                                fieldKey.equalsIgnoreCase("COL_NETVALUE") ? SORT.FUND_NETVALUE :
                                                                                                                                                                                                        fieldKey.equalsIgnoreCase("COL_PREMIUMRATE") ? SORT.FUND_PREMIUMRATE :
                                                                                                                                                                                                                fieldKey.equalsIgnoreCase("COL_FUTURESAMOUNT") ? SORT.FUTURES_AMOUNT : //持仓量
                                                                                                                                                                                                                        fieldKey.equalsIgnoreCase("COL_FUTURESAMOUNTDELTA") ? SORT.FUTURES_AMOUNTDELTA : //日增仓

                                                                                                                                                                                                                                SORT.PRICE_CHANGE_PERCENT;


    }


    //服务端目前用来做排序的列
    public static SORT[] getSortList() {
        // The columns the server can sort by. isSupportSort tests membership by identity, so the
        // order of this array does not affect that test.
        return new SORT[]{
                SORT.NEW_PRICE,
                SORT.PRICE_CHANGE_PERCENT,
                SORT.PRICE_CHANGE,
                SORT.TOTAL_VOLUME,
                SORT.CHANGE_HAND_RADIO,
                SORT.CURRENT,
                SORT.TOTAL_MONEY,
                SORT.PRE_CLOSE_PRICE,
                SORT.FUND_NETVALUE
        };
    }


    /**
     * 是否支持排序
     *
     * @param fieldKey
     * @return
     */
    public static boolean isSupportSort(String fieldKey) {
        // getSortType turns null and unknown keys into PRICE_CHANGE_PERCENT, which is in
        // getSortList, so such keys report true. For example "COL_NO" yields true, while
        // "COL_STOCK_CODE" maps to STOCK_CODE, which is absent from the list, and yields false.
        SORT currentSort = getSortType(fieldKey);
        boolean isNeedSort = false;
        // A fresh list is built by getSortList on each call and scanned linearly; the loop stops
        // at the first identical constant.
        for (SORT sort : getSortList()) {
            if (currentSort == sort) {
                isNeedSort = true;
                break;
            }
        }
        return isNeedSort;


    }

    //int类型的排序
    public static int sortNametoSortIntvalue(String column) {
        // PRICE_CHANGE_PERCENT (4116) is the result for any non-null column that matches no
        // branch. Comparisons ignore case and are tried in order, so "col_total_money" returns
        // TOTAL_MONEY, 4118.
        int iSortField = SORT_KEY.PRICE_CHANGE_PERCENT;

        // Unlike getSortType, a null column gives NO (4132) rather than the price-change-percent
        // default.
        if (column == null) {
            iSortField = SORT_KEY.NO;
        } else if (column.equalsIgnoreCase("COL_STOCK_CODE")) {
            iSortField = SORT_KEY.STOCK_CODE;
        } else if (column.equalsIgnoreCase("COL_STOCK_NAME")) {
            iSortField = SORT_KEY.STOCK_NAME;
        } else if (column.equalsIgnoreCase("COL_NEW_PRICE")) {
            iSortField = SORT_KEY.NEW_PRICE;
        } else if (column.equalsIgnoreCase("COL_OPEN_PRICE")) {
            iSortField = SORT_KEY.OPEN_PRICE;
        } else if (column.equalsIgnoreCase("COL_PRE_CLOSE_PRICE")) {
            iSortField = SORT_KEY.PRE_CLOSE_PRICE;
        } else if (column.equalsIgnoreCase("COL_AVERAGE_PRICE")) {
            iSortField = SORT_KEY.AVERAGE_PRICE;
        } else if (column.equalsIgnoreCase("COL_HIGH_PRICE")) {
            iSortField = SORT_KEY.HIGH_PRICE;
        } else if (column.equalsIgnoreCase("COL_LOW_PRICE")) {
            iSortField = SORT_KEY.LOW_PRICE;
        } else if (column.equalsIgnoreCase("COL_AMPLITUDE")) {
            iSortField = SORT_KEY.AMPLITUDE;
        } else if (column.equalsIgnoreCase("COL_ENTRUST_RATIO")) {
            iSortField = SORT_KEY.ENTRUST_RADIO;
        } else if (column.equalsIgnoreCase("COL_ENTRUST_DIFF")) {
            iSortField = SORT_KEY.ENTRUST_DIFF;
        } else if (column.equalsIgnoreCase("COL_VOLUME_RADIO")) {
            iSortField = SORT_KEY.VOLUME_RADIO;
        } else if (column.equalsIgnoreCase("COL_CHANGE_HAND_RATIO")) {
            iSortField = SORT_KEY.CHANGE_HAND_RADIO;
        } else if (column.equalsIgnoreCase("COL_PRICE_CHANGE_PERCENT")) {
            iSortField = SORT_KEY.PRICE_CHANGE_PERCENT;
        } else if (column.equalsIgnoreCase("COL_PRICE_CHANGE")) {
            iSortField = SORT_KEY.PRICE_CHANGE;
        } else if (column.equalsIgnoreCase("COL_TOTAL_MONEY")) {
            iSortField = SORT_KEY.TOTAL_MONEY;
        } else if (column.equalsIgnoreCase("COL_TOTAL_VOLUME")) {
            iSortField = SORT_KEY.TOTAL_VOLUME;
        } else if (column.equalsIgnoreCase("COL_CURRENT")) {
            iSortField = SORT_KEY.CURRENT;
        } else if (column.equalsIgnoreCase("COL_TOTAL_HAND")) {
            iSortField = SORT_KEY.TOTAL_HAND;
        } else if (column.equalsIgnoreCase("COL_PE_RADIO")) {
            iSortField = SORT_KEY.PE_RADIO;
        } else if (column.equalsIgnoreCase("COL_RISE_SPEED")) {
            iSortField = SORT_KEY.RISE_SPEED;
        } else if (column.equalsIgnoreCase("COL_INSIDE")) {
            iSortField = SORT_KEY.INSIDE;
        } else if (column.equalsIgnoreCase("COL_OUTSIDE")) {
            iSortField = SORT_KEY.OUTSIDE;
        } else if (column.equalsIgnoreCase("COL_MARKET_VALUE")) { //市值
            iSortField = SORT_KEY.MARKET_VALUE;
        } else if (column.equalsIgnoreCase("COL_NETVALUE")) { //净值
            iSortField = SORT_KEY.FUND_NETVALUE;
        }//溢价率
        else if (column.equalsIgnoreCase("COL_PREMIUMRATE")) {
            iSortField = SORT_KEY.FUND_PREMIUMRATE;
        } else if (column.equalsIgnoreCase("COL_FUTURESAMOUNT")) { //持仓
            iSortField = SORT_KEY.FUTURES_AMOUNT;
        } else if (column.equalsIgnoreCase("COL_FUTURESAMOUNTDELTA")) { //日增仓
            iSortField = SORT_KEY.FUTURES_AMOUNTDELTA;
        } else if (column.equalsIgnoreCase("COL_RISELEADSTOCK")) { //领涨股
            // These two leading-stock keys have no branch in getSortType, which sends them to
            // PRICE_CHANGE_PERCENT, so only this int mapping and sortNametoChineseName tell them
            // apart.
            iSortField = SORT_KEY.BLOCK_RISK_LEADING_STOCK_NAME;
        } else if (column.equalsIgnoreCase("COL_RISELEADSTOCK_PRICE_CHANGE_PERCENT")) { //领涨股涨跌幅

            iSortField = SORT_KEY.BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT;
        }
        return iSortField;
    }


    //排序的中文名称 客户端排序用
    public static String sortNametoChineseName(String sortField) {
        // Labels for client-side sorting; null and unmatched keys give "未知字段". Some labels differ
        // from mQuoteFieldTexts for the same key: "COL_NEW_PRICE" gives "最新价" here but "现价"
        // through getFieldText. The last key is written in mixed case, which makes no difference
        // because every comparison ignores case.
        return sortField == null ? "未知字段" : sortField.equalsIgnoreCase("COL_STOCK_CODE") ? "代码" :
                sortField.equalsIgnoreCase("COL_STOCK_NAME") ? "名称" :
                        sortField.equalsIgnoreCase("COL_NEW_PRICE") ? "最新价" :
                                sortField.equalsIgnoreCase("COL_OPEN_PRICE") ? "开盘价" :
                                        sortField.equalsIgnoreCase("COL_PRE_CLOSE_PRICE") ? "昨收价" :
                                                sortField.equalsIgnoreCase("COL_AVERAGE_PRICE") ? "均价" :
                                                        sortField.equalsIgnoreCase("COL_HIGH_PRICE") ? "最高价" :
                                                                sortField.equalsIgnoreCase("COL_LOW_PRICE") ? "最低价" :
                                                                        sortField.equalsIgnoreCase("COL_AMPLITUDE") ? "振幅" :
                                                                                sortField.equalsIgnoreCase("COL_ENTRUST_RATIO") ? "委比" :
                                                                                        sortField.equalsIgnoreCase("COL_ENTRUST_DIFF") ? "委差" :
                                                                                                sortField.equalsIgnoreCase("COL_VOLUME_RADIO") ? "量比" :
                                                                                                        sortField.equalsIgnoreCase("COL_CHANGE_HAND_RATIO") ? "换手率" : sortField.equalsIgnoreCase("COL_PRICE_CHANGE_PERCENT") ? "涨跌幅" :
                                                                                                                sortField.equalsIgnoreCase("COL_PRICE_CHANGE") ? "涨跌额" :
                                                                                                                        sortField.equalsIgnoreCase("COL_TOTAL_MONEY") ? "成交额" :
                                                                                                                                sortField.equalsIgnoreCase("COL_TOTAL_VOLUME") ? "成交量" :
                                                                                                                                        sortField.equalsIgnoreCase("COL_CURRENT") ? "现手" :
                                                                                                                                                sortField.equalsIgnoreCase("COL_TOTAL_HAND") ? "总手" :
                                                                                                                                                        sortField.equalsIgnoreCase("COL_PE_RADIO") ? "市盈率" :
                                                                                                                                                                sortField.equalsIgnoreCase("COL_RISE_SPEED") ? "涨速" :
                                                                                                                                                                        sortField.equalsIgnoreCase("COL_INSIDE") ? "内盘" :
                                                                                                                                                                                sortField.equalsIgnoreCase("COL_OUTSIDE") ? "外盘" :
                                                                                                                                                                                        sortField.equalsIgnoreCase("COL_MARKET_VALUE") ? "市值" :
                                                                                                                                                                                                sortField.equalsIgnoreCase("COL_NETVALUE") ? "净值" :
                                                                                                                                                                                                        sortField.equalsIgnoreCase("COL_PREMIUMRATE") ? "溢价率" :
                                                                                                                                                                                                                sortField.equalsIgnoreCase("COL_FUTURESAMOUNT") ? "持仓量" :
                                                                                                                                                                                                                        sortField.equalsIgnoreCase("COL_FUTURESAMOUNTDELTA") ? "日增仓" :
                                                                                                                                                                                                                                sortField.equalsIgnoreCase("COL_RISELEADSTOCK") ? "领涨股" :
                                                                                                                                                                                                                                        sortField.equalsIgnoreCase("col_riseLeadStock_Price_change_percent") ? "涨跌幅" : "未知字段"
                ;
    }


    /**
     * Finds a key's position in mQuoteFieldKeys by case-sensitive exact match, unlike the
     * case-insensitive mappers above. mQuoteFieldKeys and mQuoteFieldTexts are parallel arrays of
     * 28 entries, so this index also selects the label. An unknown key returns 0, and a null key
     * throws NullPointerException at equals, which is why getFieldText checks for null first.
     */
    public static int getFieldKeyIndex(String fieldKey) {
        for (int i = 0; i < mQuoteFieldKeys.length; i++) {
            if (fieldKey.equals(mQuoteFieldKeys[i]))
                return i;
        }
        return 0;
    }

    /**
     * Null yields "未知字段". A non-null key that is not listed falls to index 0 and so yields "代码",
     * the code column's label, and "COL_NO" returns "COL_NO" because that is its stored text.
     */
    public static String getFieldText(String fieldKey) {
        if (fieldKey == null) {
            return "未知字段";
        }
        int fieldKeyIndex = getFieldKeyIndex(fieldKey);
        String result = mQuoteFieldTexts[fieldKeyIndex];
        return result;
    }

    /**
     * 返回股票类型
     */
    public static StockCategory getStockCategory(Stock stock) {

        // A null stock counts as CN_STOCK, the same as any code type that no rule below matches.
        if (stock == null) {
            return StockCategory.CN_STOCK;
        }
        String codeType = stock.getCodeType();
        // Branch order settles overlaps: an all-digit code type is CN_STOCK before any prefix
        // test. "XHKG" is tested without a dot, so "XHKG-I.MRI" and the other XHKG variants also
        // land in HK_STOCK. A stock passed here must carry a non-null code type.
        if (isDtkStock(stock) || codeType.startsWith("XSHG.") || codeType.startsWith("XSHE.")) { //沪深股票
            return StockCategory.CN_STOCK;
        } else if (codeType.startsWith("XNAS.") || codeType.startsWith("XNYS.") || codeType.startsWith("XASE.")) { //美国股票
            return StockCategory.US_STOCK;
        } else if (codeType.startsWith("XHKG") || codeType.startsWith("XBHK")) { //港股正股、港股指数、 港股板块
            return StockCategory.HK_STOCK;
        } else if (codeType.startsWith("NEEQ")) { //新三板
            return StockCategory.NEEQ_STOCK;
        } else if (codeType.contains("CCFX") || codeType.contains("XSGE")
                || codeType.startsWith("XDCE") || codeType.contains("XZCE") || codeType.contains("XFCC")) { //金融期货  商品期货
            // Futures are mostly recognised by substring, so these exchange codes may appear
            // anywhere in the code type. XDCE is the exception and must be the prefix.
            return StockCategory.FUTURE_STOCK;
        } else {
            return StockCategory.CN_STOCK;
        }
    }


    /**
     * Market type items from the XML file, in file order. loadMarketType appends without clearing,
     * so loading twice leaves duplicates, and every lookup over this list takes the first match.
     */
    private static ArrayList<MarketTypeItem> sMarketTypeArray = new ArrayList<MarketTypeItem>();
    /**
     * Market entries keyed by the uppercased code-type prefix before the first dot, as
     * getMarketTypeTimeZone looks them up. loadMarketInfos replaces the whole map.
     */
    public static HashMap<String, Market> sMarketItem = new HashMap<>();
    /**
     * Type entries keyed by the full uppercased code type. Trade date, price unit, precision and
     * trade sessions read them, and loadMarketInfos replaces the whole map.
     */
    public static HashMap<String, Market.TypeItem> sMarketTypeMap = new HashMap<>();


    /**
     * 交易类型及H5标准
     */

    public static void loadMarketType(String mFileAddress) {
        //得到市场类型
        InputStream is = null;
        // A missing file only prints the stack trace. is stays null, the parse block is skipped
        // and sMarketTypeArray is left unchanged.
        try {
            is = new FileInputStream(mFileAddress);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Malformed XML makes parse throw. The outer catch prints it and the list keeps whatever
        // it held before.
        if (is != null) {
            try {
                //DocumentBuilderFactory这个类提供从xml文档获取解析器工厂
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // 不解析外部实体
                factory.setExpandEntityReferences(false);
                // Some parsers reject these feature names with ParserConfigurationException. The
                // exception is ignored so parsing goes ahead with whatever the factory supports.
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // 解析器不支持这些特性
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(is);
                Element rootElement = doc.getDocumentElement();
                // 读取根结点下的市场类型结点
                NodeList typeItemNodeList = rootElement.getElementsByTagName("typeTtem");
                // getElementsByTagName searches all descendants, not only direct children. The
                // element name must be exactly "typeTtem".
                int len = typeItemNodeList.getLength();
                for (int i = 0; i < len; i++) {
                    Node typeItemNode = typeItemNodeList.item(i);
                    MarketTypeItem typeItem = new MarketTypeItem();
                    // All four attributes must exist. getNamedItem returns null for a missing one,
                    // getNodeValue then throws, and the outer catch ends the loop, so only the
                    // items added before that node are kept.
                    String name = typeItemNode.getAttributes().getNamedItem("name").getNodeValue();
                    String h5Value = typeItemNode.getAttributes().getNamedItem("h5Value").getNodeValue();
                    String desc = typeItemNode.getAttributes().getNamedItem("desc").getNodeValue();
                    String tag = typeItemNode.getAttributes().getNamedItem("tag").getNodeValue();
                    typeItem.setName(name);
                    typeItem.setH5Value(h5Value);
                    typeItem.setDesc(desc);
                    typeItem.setTag(tag);
                    sMarketTypeArray.add(typeItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Restores both maps from Java serialization. A missing file leaves that map as it was, while
     * a read or cast failure resets it to an empty map. The paths are stored first, so
     * saveMarketInfos can write to the same files even when neither file exists yet.
     */
    @SuppressWarnings({"unchecked", "resource"})
    public static void loadMarketInfos(String marketItemPath, String marketDataPath) {
        mMarketItemPath = marketItemPath;
        mMarketDataPath = marketDataPath;

        // The two reads sit in separate try blocks, so a corrupt item file does not stop the type
        // map from loading.
        try {
            File file = new File(marketItemPath);
            if (file.exists()) {
                ObjectInputStream oin = new ObjectInputStream(new FileInputStream(marketItemPath));
                // The cast checks only that the object is a HashMap. Key and value types are not
                // verified here, so a file holding other types shows up later as
                // ClassCastException where an entry is used.
                sMarketItem = (HashMap<String, Market>) oin.readObject();
            }
        } catch (Exception e) {
            sMarketItem = new HashMap<>();
            e.printStackTrace();
        }

        try {
            File file = new File(marketDataPath);
            if (file.exists()) {
                ObjectInputStream oin = new ObjectInputStream(new FileInputStream(marketDataPath));
                sMarketTypeMap = (HashMap<String, Market.TypeItem>) oin.readObject();
            }
        } catch (Exception e) {
            sMarketTypeMap = new HashMap<>();
            e.printStackTrace();
        }
    }

    /**
     * Writes each map back to the path recorded by loadMarketInfos. A map that is empty is
     * skipped, so an empty in-memory table never overwrites a saved file. Any failure is printed,
     * and a failure on the first file also skips the second.
     */
    public static void saveMarketInfos(Context ctx) {
        try {
            if (sMarketItem != null && !sMarketItem.isEmpty()) {
                ObjectOutputStream oout = new ObjectOutputStream(new FileOutputStream(mMarketItemPath));
                oout.writeObject(sMarketItem);
                oout.close();
            }

            if (!sMarketTypeMap.isEmpty()) {
                ObjectOutputStream oout = new ObjectOutputStream(new FileOutputStream(mMarketDataPath));
                oout.writeObject(sMarketTypeMap);
                oout.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 返回市场类型列表
     */
    public static ArrayList<MarketTypeItem> getMarketTypeArray() {
        // Returns the list itself, not a copy, so a change made by a caller is seen by every
        // lookup in this class.
        return sMarketTypeArray;
    }


    /**
     * h5的值转换成大金的市场值
     */
    public String getDTKMarketType(String h5Value) {
        // Instance method, so a QWQuoteBase object is needed even though only static data is read.
        // Null or empty input returns null without scanning.
        if (h5Value == null || h5Value.isEmpty()) {
            return null;
        }

        // Linear scan in file order; matching ignores case and the first item whose H5 value
        // matches supplies the result, with null when none does.
        int len = sMarketTypeArray.size();
        for (int i = 0; i < len; i++) {
            MarketTypeItem type = sMarketTypeArray.get(i);
            if (h5Value.equalsIgnoreCase(type.getH5Value())) {
                return type.getDtkValue();
            }
        }
        return null;
    }


    /**
     * 大金的市场值转换成h5的值
     */
    public String getH5MarketType(String dtkType) {
        // Mirror of getDTKMarketType. The stored value is matched against dtkType ignoring case,
        // and the first matching item's H5 value is returned, or null.
        if (dtkType == null || dtkType.isEmpty()) {
            return null;
        }
        int len = sMarketTypeArray.size();
        for (int i = 0; i < len; i++) {
            MarketTypeItem type = sMarketTypeArray.get(i);
            if (dtkType.equalsIgnoreCase(type.getDtkValue())) {
                return type.getH5Value();
            }
        }
        return null;
    }


    /**
     * 根据缩写取市场名称的前缀
     */
    public static String convertAbbreviationMarketType(String abbreviationMarketType) {
        // Null or empty input returns "" at once.
        if (TextUtils.isEmpty(abbreviationMarketType)) {
            return "";
        }

        // Starts as "" so that when no tag matches, the split below also yields "".
        String market = "";
        int len = sMarketTypeArray.size();
        for (int i = 0; i < len; i++) {
            MarketTypeItem item = sMarketTypeArray.get(i);
            String temp = item.getTag();
            if (abbreviationMarketType.equalsIgnoreCase(temp)) {
                market = item.getName();
                break;
            }
        }

        // Keeps the part of the name before the first dot, uppercased in the default locale; a
        // matched name "XSHG.D" gives "XSHG".
        return market.split("\\.")[0].toUpperCase(java.util.Locale.getDefault());
    }

    /**
     * 传入市场类型以H5 的值 返回大金的值 （也即是缩略版的值）
     */
    public static String getAbbreviationMarketType(String type) {
        if (sMarketTypeArray == null) {
            return "";
        }
        if (type == null || type.isEmpty()) {
            return "";
        }

        // Only the prefix before the first dot is compared, so "xshe.d" and "XSHE.EU" both search
        // for "XSHE".
        String market = type.split("\\.")[0].toUpperCase(java.util.Locale
                .getDefault());
        int len = sMarketTypeArray.size();
        for (int i = 0; i < len; i++) {
            MarketTypeItem item = sMarketTypeArray.get(i);
            String temp = item.getName();
            // startsWith means a prefix also matches any longer name that begins with it, so the
            // first such item in file order supplies the tag.
            if (!TextUtils.isEmpty(temp) && temp.startsWith(market)) {
                return item.getTag();
            }
        }
        return "";
    }


    /**
     * 根据市场类型取区域码
     */
    public static String getMarketTypeTimeZone(String marketType) {
        // "EST" is returned for empty input, for a prefix missing from sMarketItem, and for an
        // entry whose time zone code is empty.
        String result = "EST"; // 如果没找到就默认为EST
        if (marketType == null || marketType.length() == 0) {
            return result;
        }

        // Unlike the sMarketTypeMap lookups, this one keys on the prefix before the first dot;
        // "xhkg-i.mri" is looked up as "XHKG-I".
        String type = marketType.toUpperCase(java.util.Locale.getDefault())
                .split("\\.")[0];
        if (sMarketItem.containsKey(type)) {
            result = sMarketItem.get(type).getTimeZoneCode();
        }

        if (TextUtils.isEmpty(result)) {
            result = "EST";
        }

        return result;
    }


    /**
     * A null stock gives 0, the same as an unknown market type.
     */
    public static long getMarketTypeTradeDate(Stock stock) {
        if (stock == null) {
            return 0;
        }

        return getMarketTypeTradeDate(stock.getCodeType());
    }

    /**
     * Looks up the full uppercased code type in sMarketTypeMap. 0 means not found or empty input.
     */
    public static long getMarketTypeTradeDate(String marketType) {
        long result = 0;
        if (marketType == null || marketType.length() == 0) {
            return result;
        }

        String type = marketType.toUpperCase(java.util.Locale.getDefault());
        if (sMarketTypeMap.containsKey(type)) {
            result = sMarketTypeMap.get(type).getTradeDate();
        }

        return result;
    }


    /**
     * 返回价格单位
     */
    public static int getPriceUnit(String codeType) {

        // Empty input gives 1, but a non-empty code type missing from sMarketTypeMap gives 1000,
        // so callers see different units for the two cases. A null stock in the overload below
        // also gives 1.
        if (TextUtils.isEmpty(codeType)) {
            return 1;
        }

        String market = codeType.toUpperCase(java.util.Locale
                .getDefault());

        int priceUnit;
        // The key is the whole uppercased code type, so "xshg.d" finds an entry stored under
        // "XSHG.D".
        if (sMarketTypeMap.containsKey(market)) {
            Market.TypeItem marketType = sMarketTypeMap.get(market);
            priceUnit = marketType.getPriceUnit();

        } else {
            priceUnit = 1000;
        }
        return priceUnit;
    }

    /**
     * 返回价格单位
     */
    public static int getPriceUnit(Stock stock) {
        return stock != null ? getPriceUnit(stock.getCodeType()) : 1;
    }


    /**
     * 返回价格精度
     */
    public static int getPricePrecision(String marketCode) {

        // Empty input and unknown code types both give 2. Otherwise the stored precision for the
        // full uppercased code type is used.
        if (TextUtils.isEmpty(marketCode)) {
            return 2;
        }

        String market = marketCode.toUpperCase(java.util.Locale
                .getDefault());
        if (sMarketTypeMap.containsKey(market)) {
            Market.TypeItem marketType = sMarketTypeMap.get(market);
            return marketType.getPricePrecision();
        }
        return 2;
    }

    //根据Stock返回 界面中返回的值
    public static String getDisplayCode(com.wellebex.quotewidget.item.Stock stock) {

        // A null stock gives "" rather than null.
        if (stock == null) {
            return "";
        }

        String displayCode = stock.getStockCode();
        // The tag found by getAbbreviationMarketType is appended after a dot; code "600000" with
        // tag T becomes "600000.T". When no tag is found the bare stock code is returned.
        String temp = QWQuoteBase.getAbbreviationMarketType(stock.getCodeType());
        if (temp != null && !temp.isEmpty()) {
            displayCode = displayCode + "." + temp;
        }

        return displayCode;
    }


    /**
     * 是否是板块，也包含板块指数
     */
    public static boolean isBlock(Stock stock) {
        // Blocks are the XBHS, XBUS and XBHK prefixes. The null checks only pick false, which is
        // already the initial value.
        String mCodeType = stock == null ? null : stock.getCodeType();
        boolean isBlock = false;
        if (stock == null || mCodeType == null) {
            isBlock = false;
        } else if (mCodeType.startsWith("XBHS") || mCodeType.startsWith("XBUS")
                || mCodeType.startsWith("XBHK")) {
            isBlock = true;
        }

        return isBlock;
    }

    /**
     * 是否是港股板块
     */
    public static boolean isHkBlock(Stock stock) {
        // Requires the dot after XBHK, so this test is narrower than the XBHK test in isBlock.
        String mCodeType = stock == null ? null : stock.getCodeType();
        boolean isBlock = false;
        if (stock == null || mCodeType == null) {
            isBlock = false;
        } else if (mCodeType.startsWith("XBHK.")) {
            isBlock = true;
        }
        return isBlock;
    }

    /**
     * 是否是港股指数
     */
    public static boolean isHkIndex(Stock stock) {
        // Substring test, so "XHKG-I.MRI" anywhere in the code type counts.
        String mCodeType = stock == null ? null : stock.getCodeType();
        boolean flag = false;

        if (stock == null || mCodeType == null) {
            flag = false;
        } else if (mCodeType.contains("XHKG-I.MRI")) {
            flag = true;
        }
        return flag;
    }

    /***
     * 是否是新三板
     */
    public static boolean isNeeqBlock(Stock stock) {
        // Any code type containing "NEEQ" counts, wherever it appears, whereas getStockCategory
        // needs it at the start.
        String mCodeType = stock == null ? null : stock.getCodeType();
        boolean flag = false;
        if (stock == null || mCodeType == null) {
            flag = false;
        } else if (mCodeType.contains("NEEQ")) {
            flag = true;
        }
        return flag;
    }

    /***
     * 是否是期货
     */
    public static boolean isFuture(Stock stock) {
        // Any code type containing "FF." or "FC." anywhere counts as a future. getStockCategory
        // decides futures from exchange codes instead, so the two can disagree on the same stock.
        String mCodeType = stock == null ? null : stock.getCodeType();
        boolean flag = false;
        if (stock == null || mCodeType == null) {
            flag = false;
        } else if (mCodeType.startsWith("CCFX.FF.") || mCodeType.contains("FF.") || mCodeType.contains("FC.")) {//金融期货
            flag = true;
        }
        return flag;
    }

    /***
     * 是否是沪深
     */
    public static boolean isHS(Stock stock) {
        // Both the stock and its code type must be non-null. The rule is the same as the CN_STOCK
        // test in getStockCategory.
        String mCodeType = stock.getCodeType();
        return isDtkStock(stock) || mCodeType.startsWith("XSHG.") || mCodeType.startsWith("XSHE.");
    }

    /**
     * 是否是港股
     */
    public static boolean isHk(Stock stock) {
        // "XHKG." must be the prefix, while the -I., -M and -G variants may appear anywhere. XBHK
        // blocks are not included, unlike in isHKStock.
        String mCodeType = stock == null ? null : stock.getCodeType();
        boolean flag = false;
        if (stock == null || mCodeType == null) {
            flag = false;
        } else if (mCodeType.startsWith("XHKG.")) {
            flag = true;
        } else if (mCodeType.contains("XHKG-I.")) {
            flag = true;
        } else if (mCodeType.contains("XHKG-M")) {
            flag = true;
        } else if (mCodeType.contains("XHKG-G")) {
            flag = true;
        }
        return flag;
    }

    /**
     * 是否是大金股票（市场类型为纯数字）
     *
     * @param stock
     * @return
     */
    static boolean isDtkStock(Stock stock) {
        String mCodeType = stock.getCodeType();
        // "[0-9]*" with matches() requires the whole code type to be digits. Because zero digits
        // are allowed, an empty code type matches as well, and a null code type throws
        // NullPointerException.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(mCodeType).matches();
    }

    /**
     * 是否是债券
     */
    public static boolean isBond(Stock stock) {
        // Exact matches after uppercasing, on the same three bond code types used by setBusiFlag,
        // getBizFlags and getOtherStockTypeResult.
        String mCodeType = stock == null ? null : stock.getCodeType();
        boolean flag = false;
        if (stock == null || mCodeType == null) {
            flag = false;
        } else if (mCodeType.toUpperCase().equals("XSHG.D") || mCodeType.toUpperCase().equals("XSHE.D") || mCodeType.toUpperCase().equals("XHKG-M.DB")) {
            flag = true;
        }

        return flag;
    }

    /**
     * 是否是基金
     */
    public static boolean isFund(Stock stock) {
        // Prefix tests after uppercasing, so "xshg.em.etf" counts. setBusiFlag uses the same four
        // prefixes but without uppercasing.
        String mCodeType = stock == null ? null : stock.getCodeType();
        boolean flag = false;
        if (stock == null || mCodeType == null) {
            flag = false;
        } else if (mCodeType.toUpperCase().startsWith("XSHG.EU") || mCodeType.toUpperCase().startsWith("XSHE.EU") || mCodeType.toUpperCase().startsWith("XSHG.EM") || mCodeType.toUpperCase().startsWith("XSHE.EM")) {
            flag = true;
        }

        return flag;
    }

    /**
     * 是否是指数, 大盘指数(含板块指数)
     */
    public static boolean isIndex(Stock stock) {
        // A null stock throws inside the try; the exception is printed and false is returned. Any
        // code type containing ".MRI" after uppercasing counts as an index.
        try {
            String codeType = stock.getCodeType();
            if ((codeType != null)
                    && (codeType.toUpperCase(java.util.Locale.getDefault()).contains(".MRI"))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 是否板块指数 XBHS.ZS
     */
    public static boolean isBlockIndex(Stock stock) {
        // Only the exact code type "XBHS.ZS", after uppercasing, counts as a block index.
        if (stock != null) {
            String codeType = stock.getCodeType()
                    .toUpperCase(java.util.Locale.getDefault());
            if (!TextUtils.isEmpty(codeType) && "XBHS.ZS".equals(codeType)) {
                return true;
            }

        }
        return false;
    }


    /**
     * 是否是美股
     */
    public static boolean isUsStock(Stock stock) {
        // Follows getStockCategory, so a null stock gives false because null is classed as
        // CN_STOCK.
        return getStockCategory(stock) == StockCategory.US_STOCK;
    }


    /**
     * 是否是金融期货
     */
    public static boolean isFinanceFuture(Stock stock) {
        // Same substring rule as the "FF." part of isFuture.
        String mCodeType = stock == null ? null : stock.getCodeType();
        boolean flag = false;
        if (stock == null || mCodeType == null) {
            flag = false;
        } else if (mCodeType.contains("FF.")) {
            flag = true;
        }

        return flag;
    }


    /**
     * 是否是商品期货
     */
    public static boolean isCommdityFuture(Stock stock) {
        // Same substring rule as the "FC." part of isFuture.
        String mCodeType = stock == null ? null : stock.getCodeType();
        boolean flag = false;
        if (stock == null || mCodeType == null) {
            flag = false;
        } else if (mCodeType.contains("FC.")) {
            flag = true;
        }
        return flag;
    }


    /**
     * 分时图上更多按钮是否显示 流动资金和个股信息
     */
    public static boolean isOpenStockFundFlow(JSONObject gmuStyleObj, String key_) {
        // false is returned when the object is null, lacks the key, or holds a value getBoolean
        // cannot read as a boolean.
        boolean result = false;
        String key = "showStockFundFlow";//个股资金流向

        // Only these two exact names select a key; any other key_, including null, falls back to
        // "showStockFundFlow".
        if ("StockFundFlow".equals(key_)) {
            key = "showStockFundFlow";
        } else if ("StockInfo".equals(key_)) {
            key = "showStockInfoView";
        }

        if (gmuStyleObj != null && gmuStyleObj.has(key)) {
            try {
                result = gmuStyleObj.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return result;
    }


    /**
     * 是否沪市股票
     */
    public static boolean isSSStock(Stock stock) {
        // "XSHG" anywhere in the code type counts, whereas getStockCategory requires "XSHG." as
        // the prefix.
        if (stock != null
                && stock.getCodeType().contains("XSHG")) {
            return true;
        }
        return false;
    }

    /**
     * 是否深市股票
     */
    public static boolean isSZStock(Stock stock) {
        // "XSHE" anywhere in the code type counts, with the same difference from getStockCategory
        // as isSSStock.
        if (stock != null
                && stock.getCodeType().contains("XSHE")) {
            return true;
        }
        return false;
    }

    /***
     * 是否是港股
     */
    public static boolean isHKStock(Stock stock) {
        // Accepts every code type beginning "XHKG" or "XBHK", so Hong Kong indexes and blocks
        // count here, unlike isHk.
        return StockCategory.HK_STOCK == getStockCategory(stock);
    }

    public static boolean isHkHsStock(Stock stock, JSONObject gmuStyleBean) {
        boolean enhancedQuotation = false;

        // The style flag "enableQuoteReportDetail" must be true. A missing key or an unreadable
        // value leaves it false, and the result is then false whatever the stock.
        if (gmuStyleBean != null && gmuStyleBean.has("enableQuoteReportDetail")) {
            try {
                enhancedQuotation = gmuStyleBean.getBoolean("enableQuoteReportDetail");
            } catch (JSONException e) {
                enhancedQuotation = false;
                e.printStackTrace();
            }
        }

        // Requires a Hong Kong or CN category and excludes indexes and funds. getStockCategory is
        // evaluated afresh for each comparison.
        return (StockCategory.HK_STOCK == getStockCategory(stock)
                || StockCategory.CN_STOCK == getStockCategory(stock))
                && !isIndex(stock)
                && !isFund(stock)
                && enhancedQuotation;
    }

    /***
     * 是否为美股、指数、期货、债券、基金或港股板块
     *
     * @return
     */
    public static boolean isIndexFutureUsStock(Stock stock) {
        // True if any of the six tests passes. The tests run in order and stop at the first true
        // one.
        if (isUsStock(stock)
                || isIndex(stock)
                || isFuture(stock)
                || isBond(stock) || isFund(stock) || isHkBlock(stock)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 设置市场标记 包含期货、港股、美股、其他的
     *
     * @param marketTv
     * @param stock
     */
    public static void setMarketFlag(Resources mRes, TextView marketTv, Stock stock) {
        // Only Hong Kong, US and futures stocks get a visible badge. CN and NEEQ stocks hide the
        // view with GONE, so it takes no layout space. Each drawable is looked up by name through
        // QWResUtil with the view's own context.
        StockCategory stockCategory = getStockCategory(stock);
        if (stockCategory == StockCategory.HK_STOCK) {
            marketTv.setVisibility(View.VISIBLE);
            marketTv.setText("HK");
            marketTv.setBackgroundDrawable(mRes.getDrawable(QWResUtil.getDrawableId(marketTv.getContext(), "hlqb_gmu_market_icon_hk")));
        } else if (stockCategory == StockCategory.US_STOCK) {
            marketTv.setVisibility(View.VISIBLE);
            marketTv.setText("US");
            marketTv.setBackgroundDrawable(mRes.getDrawable(QWResUtil.getDrawableId(marketTv.getContext(), "hlqb_gmu_market_icon_us")));
        } else if (stockCategory == StockCategory.FUTURE_STOCK) {
            marketTv.setVisibility(View.VISIBLE);
            marketTv.setText("期");
            marketTv.setBackgroundDrawable(mRes.getDrawable(QWResUtil.getDrawableId(marketTv.getContext(), "hlqb_gmu_market_icon_futrue")));
        } else {
            marketTv.setVisibility(View.GONE);
        }
    }

    //标记是融资（融资/融券），
    //通（沪港通、深港通，沪股通、深股通），
    //债券（Ｄ），
    //基金（ＥＵ/ＥＭ）
    public static void setBusiFlag(Resources res, TextView tv, TextView tv1, Stock stock, Boolean showFundInFundRank) {
        // With a null stock both badge views are hidden and nothing else runs.
        if (stock == null) {
            tv.setVisibility(View.GONE);
            tv1.setVisibility(View.GONE);
            return;
        }
        // Flags are collected in a fixed order, 债, 基, 通, 融, 板, and only the first two reach the
        // views.
        List<String> busiList = new ArrayList<String>();
        String codeType = stock.getCodeType();
        // The marker is cast to int so it can be masked with the SpecialMark bit constants.
        int sp = (int) stock.getSpecialMarker();
        //债券
        if (!TextUtils.isEmpty(codeType) && ("XSHG.D".equalsIgnoreCase(codeType) ||
                "XSHE.D".equalsIgnoreCase(codeType) || "XHKG-M.DB".equalsIgnoreCase(codeType))) {
            busiList.add("债");
        }

        // The fund badge is left out when showFundInFundRank is true. This prefix test is
        // case-sensitive, unlike the bond test above.
        if (!showFundInFundRank && !TextUtils.isEmpty(codeType) &&
                //基金
                (codeType.startsWith("XSHG.EU") || codeType.startsWith("XSHG.EM")
                        || codeType.startsWith("XSHE.EU") || codeType.startsWith("XSHE.EM"))) {
            busiList.add("基");

        }

        //通（沪港通、深港通，沪股通、深股通），
        if (!((sp & SpecialMark.SM_HK2SH_ONLY_SELL) == 0)
                || !((sp & SpecialMark.SM_SH2HK_ONLY_SELL) == 0)
                || !((sp & SpecialMark.SM_HK2SH) == 0)
                || !((sp & SpecialMark.SM_SH2HK) == 0)) {
            // Any of the four connect bits, 0x10 to 0x80, adds a single 通. For example a marker of
            // 0x24 sets SM_HK2SH and SM_CRD_BUY and so gives both 通 and 融.
            busiList.add("通");
        }
        //融资（融资/融券），
        if (!((sp & SpecialMark.SM_CRD_BUY) == 0)
                || !((sp & SpecialMark.SM_CRD_SELL) == 0)) {
            busiList.add("融");
        }

        if (isBlock(stock)) {
            busiList.add("板");
        }

        // The bond, fund and block tests need disjoint code types, so at most one of 债, 基 and 板 is
        // added. The list therefore holds at most three flags, which the cases below cover.
        int size = busiList.size();
        switch (size) {
            case 0:
                tv.setVisibility(View.GONE);
                tv1.setVisibility(View.GONE);
                break;
            case 1:
                tv.setVisibility(View.VISIBLE);
                tv1.setVisibility(View.GONE);
                tv.setText(busiList.get(0));
                break;
            // With two or more flags only the first two are shown; a third, such as 融 after 债 and
            // 通, is dropped.
            case 2:
            case 3:
            case 4:
                tv.setVisibility(View.VISIBLE);
                tv1.setVisibility(View.VISIBLE);
                tv.setText(busiList.get(0));
                tv1.setText(busiList.get(1));
                break;
        }
    }


    /**
     * 返回开盘休盘时间
     */
    public static List<com.wellebex.quotewidget.item.TradeTime> getOpenCloseTradeTime(com.wellebex.quotewidget.item.Stock stock) {
        // Each path that finds no entry, including a null map, a null stock or a null or empty
        // code type, returns the two default sessions.
        if (sMarketTypeMap == null) {
            return getDefaultOpenCloseTime();
        }

        if (stock == null || stock.getCodeType() == null) {
            return getDefaultOpenCloseTime();
        }

        // The map is keyed by the full code type in upper case, so the lookup must use the same
        // form.
        String codeType = stock.getCodeType()
                .toUpperCase(java.util.Locale.getDefault());

        if (TextUtils.isEmpty(codeType)) {
            return getDefaultOpenCloseTime();
        }


        if (sMarketTypeMap.containsKey(codeType)) {
            Market.TypeItem typeItem = sMarketTypeMap.get(codeType);
            return typeItem.getTradeTimes();

        } else {
            getDefaultOpenCloseTime();
        }

        return getDefaultOpenCloseTime();
    }


    /**
     * 获取默认的上午盘 和下午盘
     *
     * @return
     */
    private static List<TradeTime> getDefaultOpenCloseTime() {
        // A new list is built on each call, so callers may change it. The sessions are HHMM
        // integers, 930 to 1130 and 1300 to 1500.
        List<TradeTime> openCloseTime = new ArrayList<TradeTime>();
        openCloseTime.add(new TradeTime(930, 1130));
        openCloseTime.add(new TradeTime(1300, 1500));
        return openCloseTime;
    }

    /**
     * 计算开收盘时间的总分钟个数
     *
     * @param openCloseTime
     * @return
     */
    public static int calculateOpenCloseTotalMinute(TradeTime[] openCloseTime) {
        // A null array gives 241, one more than the 240 minutes the default sessions add up to; an
        // empty array gives 0.
        if (openCloseTime == null) {
            return 241;
        }

        int total = 0;
        int len = openCloseTime.length;
        for (int i = 0; i < len; ++i) {
            TradeTime item = openCloseTime[i];
            // Null entries and sessions with -1 at either end are skipped and add nothing to the
            // total.
            if (item == null
                    || item.getOpenTime() == -1
                    || item.getCloseTime() == -1) continue;
            // Open and close are HHMM-style integers and are converted to minutes before
            // subtracting; with the default sessions each gives 120, for a total of 240.
            int min = (item.getCloseTime() / 100 * 60 + item.getCloseTime() % 100)
                    - (item.getOpenTime() / 100 * 60 + item.getOpenTime() % 100);
            total += min;
        }

        return total;
    }


    /**
     * A null list gives the same 241 as a null array.
     */
    public static int calculateOpenCloseTotalMinute(List<TradeTime> openCloseTime) {
        if (openCloseTime == null) {
            return 241;
        }


        // Copies the list into an array in iteration order and defers to the array overload, so an
        // empty list gives 0.
        TradeTime[] temData = new TradeTime[openCloseTime.size()];
        int index = 0;
        for (TradeTime time : openCloseTime) {
            temData[index++] = time;
        }


        return calculateOpenCloseTotalMinute(temData);
    }


    /**
     * Splits a minute count into hours and minutes and drops any fraction: 570.5 gives hour 9 and
     * minute 30, printed "09:30".
     */
    public static String getFormatClinchDealDetailsTime(float minutes) {
        // 将分钟数格式化为 HH:mm
        int hour;
        int min;
        DecimalFormat df = new DecimalFormat("00");
        // At most two integer digits are printed, so an hour of 100 or more keeps only its last
        // two digits; 6000 minutes gives hour 100 and prints "00:00".
        df.setMaximumIntegerDigits(2);
        hour = (short) (minutes / 60);
        min = (short) (minutes % 60);
        String formatTime = df.format((long) hour) + ":" + df.format((long) min);
        return formatTime;
    }


    /**
     * 根据stock返回角标数组，目前包含___债，基，通，融信息
     *
     * @param stock
     * @return
     */
    public static ArrayList<String> getBizFlags(Stock stock) {
        // A null stock gives null, not an empty list, so callers must check. Otherwise the list
        // may be empty.
        if (stock == null) {
            return null;
        }
        ArrayList<String> busiList = new ArrayList<String>();
        String codeType = stock.getCodeType();
        // The same bit tests as setBusiFlag follow, so 通 and 融 agree between the two methods.
        int sp = (int) stock.getSpecialMarker();
        //债券
        if (!TextUtils.isEmpty(codeType) && ("XSHG.D".equalsIgnoreCase(codeType) ||
                "XSHE.D".equalsIgnoreCase(codeType) || "XHKG-M.DB".equalsIgnoreCase(codeType))) {
            busiList.add("债");
        }

        //基金
        if (!TextUtils.isEmpty(codeType) &&
                ("XSHG.EU".equalsIgnoreCase(codeType) || "XSHE.EU".equalsIgnoreCase(codeType)
                        || "XSHG.EM.ETF".equalsIgnoreCase(codeType)
                        || "XSHE.EM.LOF".equalsIgnoreCase(codeType)
                        || "XSHE.EM.ETF".equalsIgnoreCase(codeType)
                        || "XSHG.EM.LOF".equalsIgnoreCase(codeType))) {
            // Unlike setBusiFlag, funds here are six exact code types matched ignoring case, so
            // other XSHG.EM or XSHE.EM types get no 基. There is also no 板 flag and no limit on how
            // many flags are returned.
            busiList.add("基");
        }


        //通（沪港通、深港通
        if (!((sp & SpecialMark.SM_HK2SH_ONLY_SELL) == 0)
                || !((sp & SpecialMark.SM_SH2HK_ONLY_SELL) == 0)
                || !((sp & SpecialMark.SM_HK2SH) == 0)
                || !((sp & SpecialMark.SM_SH2HK) == 0)) {
            busiList.add("通");
        }
        //融资（融资/融券），
        if (!((sp & SpecialMark.SM_CRD_BUY) == 0)
                || !((sp & SpecialMark.SM_CRD_SELL) == 0)) {
            busiList.add("融");
        }

        // Order is 债, 基, 通, 融, with at most one of the first two present.
        return busiList;
    }

    /**
     * 生成stock
     *
     * @param rt
     * @return
     */
    public static com.wellebex.quotewidget.item.Stock createStock(
            com.wellebex.quotewidget.item.Realtime rt) {
        // Copies only the code type, code and name from the realtime record; rt must be non-null.
        com.wellebex.quotewidget.item.Stock stock = new com.wellebex.quotewidget.item.Stock();
        stock.setCodeType(rt.getCodeType());
        stock.setStockCode(rt.getCode());
        stock.setStockName(rt.getName());
        return stock;
    }


    /**
     * 解析序列化的stock
     *
     * @param codeStr
     * @return
     */
    public static Stock parseStock(String codeStr) {
        // The expected format is "type-code", as serializeStock writes it. Null, empty and the
        // literal "null-" give null.
        Stock mStock = null;
        if (codeStr == null || codeStr.length() == 0 || "null-".equals(codeStr)) {
            return mStock;
        }
        try {
            String[] ayCode = codeStr.split("-");
            // The last dash separates the code, so a code type that itself contains dashes stays
            // whole: "XHKG-I.MRI-HSI" gives type "XHKG-I.MRI" and code "HSI".
            int index = codeStr.lastIndexOf("-");
            // A string with no dash or a leading dash gives null. The split length check also
            // rejects "XSHG-", because split drops its trailing empty part and leaves one element.
            if (index <= 0 || ayCode == null || ayCode.length < 2) {
                return mStock;
            }
            String stockType = codeStr.substring(0, index);
            String stockCode = codeStr.substring(index + 1, codeStr.length());
            // The Stock constructor takes the code first and the type second.
            mStock = new Stock(stockCode, stockType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mStock;
    }


    /**
     * 解析序列化的stock
     * 格式：名称=市场类型=代码
     *
     * @param str
     * @return
     */
    public static Stock parserStockHasName(String str) {
        Stock stock;

        // Expects "name=type=code": the first '=' ends the name and the last '=' starts the code,
        // so "A=XSHG.D=1" gives name "A", type "XSHG.D" and code "1". With no '=' the result is
        // null, and a null string throws.
        int index = str.lastIndexOf("=");
        if (index == -1) {
            return null;
        }


        String stockCode = str.substring(index + 1, str.length());

        // At least two '=' signs are needed. With only one, both indexes are equal and the type
        // substring below throws StringIndexOutOfBoundsException.
        int index1 = str.indexOf("=");
        String stockName = str.substring(0, index1);

        // Everything between the first and last '=' becomes the type, so the name must not contain
        // '=': "A=B=XSHG=1" gives name "A" and type "B=XSHG".
        String stockTypeOlder = str.substring(index1 + 1, index);


        String stockType = stockTypeOlder;

        stock = new Stock(stockCode, stockType);
        stock.setStockName(stockName);

        return stock;
    }

    /**
     * 序列化 stock
     *
     * @param stock
     * @return
     */
    public static String serializeStock(Stock stock) {
        // Builds "marketType-code", the form parseStock reads back by splitting at its last dash.
        return stock == null ?
                null
                : stock.getMarketType() + "-" + stock.getStockCode();
    }


    /**
     * 序列化realtime--->字符串
     *
     * @param rt
     * @return
     */
    public static String serializeStock(Realtime rt) {
        // A null record gives null. Otherwise a Stock is built from the record and formatted like
        // the Stock overload.
        if (rt == null) {
            return null;
        }
        Stock stock = createStock(rt);
        return stock == null ?
                null
                : stock.getMarketType() + "-" + stock.getStockCode();
    }

    /**
     * 解析基金净值时间
     *
     * @param stringTime
     * @return 返回Date类型的时间，可进行转换
     */
    public static Date getFundNetWorthTime(String stringTime) {
        // Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and locale. Empty input or a parse
        // failure gives null, and text after a valid date is ignored by parse.
        Date data = null;
        if (!TextUtils.isEmpty(stringTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                data = sdf.parse(stringTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * Returns a map with "type" as a Boolean and "flag" as an Integer. When nothing matches,
     * including a null stock, type is false and flag is 0.
     */
    public static HashMap getOtherStockTypeResult(com.wellebex.quotewidget.item.Stock stock) {
        HashMap<String, Object> hashMap = new HashMap<>();
        boolean result = false;
        int markFlag = 0;
        String codeType = stock == null ? null : stock.getCodeType();

        // Branches are tried in order and the first match sets the flag. "XHKG-M.DB" hits the bond
        // branch and gets 12, not the XHKG branch's 10, and "XSHE.EM.SF" counts here as a fund
        // although getBizFlags does not list it.
        if (stock == null || codeType == null) {
            result = false;
        } else if (codeType.toUpperCase().equals("XSHG.EU") || codeType.toUpperCase().equals("XSHE.EU") || codeType.toUpperCase().equals("XSHG.EM.ETF") || codeType.toUpperCase().equals("XSHE.EM.ETF") ||
                codeType.toUpperCase().equals("XSHG.EM.LOF") || codeType.toUpperCase().equals("XSHE.EM.LOF") || codeType.toUpperCase().equals("XSHE.EM.SF")) {
            result = true;
            markFlag = 13;
        } else if (codeType.toUpperCase().equals("XSHG.D") || codeType.toUpperCase().equals("XSHE.D") || codeType.toUpperCase().equals("XHKG-M.DB")) {
            result = true;
            markFlag = 12;
        } else if (codeType.startsWith("CCFX.FF.") || codeType.contains("FF.") || codeType.contains("FC.")) {
            result = true;
            markFlag = 11;
        } else if (codeType.startsWith("XNAS.") || codeType.startsWith("XNYS.") || codeType.startsWith("XASE.")) {
            result = true;
            markFlag = 8;
        } else if (codeType.startsWith("XHKG")) {
            result = true;
            markFlag = 10;
        }
        // The values are boxed into Boolean and Integer because the map holds Object values.
        hashMap.put("type", result);
        hashMap.put("flag", markFlag);
        return hashMap;
    }


    /**
     * H5的k线类型 转为原生的类型
     */
    public static int getKlinePeroid(Stock stock, int peroid) {
        // Index 0 maps to 0, and indexes 1 to 9 map to the KLinePeroid values as they stand at
        // call time.
        int[] H5_PEROID = {0, KLinePeroid.PEROID_1MIN,
                KLinePeroid.PEROID_5MIN, KLinePeroid.PEROID_15MIN,
                KLinePeroid.PEROID_30MIN, KLinePeroid.PEROID_60MIN,
                KLinePeroid.PEROID_DAY, KLinePeroid.PEROID_WEEK,
                KLinePeroid.PEROID_MONTH, KLinePeroid.PEROID_YEAR};

        // Any peroid below 0 or above 9 throws ArrayIndexOutOfBoundsException.
        return H5_PEROID[peroid];
    }



    /**
     * 获取不同的字体
     */
    public static Typeface getTypefaceByString(String textstyleString) {

        // textstyleString must be non-null. An exact "bold" or "italic", ignoring case, picks that
        // style.
        Typeface tf = Typeface.defaultFromStyle(Typeface.NORMAL);
        if (textstyleString.equalsIgnoreCase("bold")) {
            tf = Typeface.defaultFromStyle(Typeface.BOLD);
        } else if (textstyleString.equalsIgnoreCase("italic")) {
            tf = Typeface.defaultFromStyle(Typeface.ITALIC);
        } else if (textstyleString.contains("bold") && textstyleString.contains("italic")) {
            // The combined case needs both words in lowercase, so "bold|italic" gives BOLD_ITALIC,
            // while "BOLD|ITALIC" matches nothing and gives NORMAL.
            tf = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
        } else {
            tf = Typeface.defaultFromStyle(Typeface.NORMAL);
        }
        return tf;
    }


    /**
     * Native chart period codes that fill getKlinePeroid's table. The fields are mutable statics,
     * and the table is rebuilt on each call, so a change is seen by later calls.
     */
    public static class KLinePeroid {
        public static int PEROID_1MIN = 1;
        public static int PEROID_5MIN = 2;
        public static int PEROID_15MIN = 3;
        public static int PEROID_30MIN = 4;
        public static int PEROID_60MIN = 5;
        public static int PEROID_DAY = 6;
        public static int PEROID_WEEK = 7;
        public static int PEROID_MONTH = 8;
        public static int PEROID_YEAR = 9;
        public static int PEROID_LEVEL2 = 10;
    }

    /**
     * 特殊标记
     */
    public class SpecialMark {
        /**
         * Bit masks for a stock's special marker; a flag is set when marker & mask is non-zero.
         * The class is an inner class, but its members are compile-time constants, so they are
         * read as SpecialMark.SM_CRD_BUY and so on without an instance.
         */
        public static final int SM_A_TARGET 			= 0x400;		//0x0400 是否是A标 1:是
        public static final int SM_B_TARGET 			= 0x200;		//0x0200 是否是B标 1:是
        public static final int SM_DELIST_WARNING 		= 0x01; // 退市风险警告
        public static final int SM_RISK_WARNING 		= 0x02; // 风险警示
        public static final int SM_CRD_BUY 				= 0x04; // 融资买入标志: 1:是。
        public static final int SM_CRD_SELL 			= 0x08; // 融券卖出标志: 1:是。
        /**
         * The four connect masks cover 0x10 to 0x80 and are tested together, so any one of them
         * yields a single 通.
         */
        public static final int SM_HK2SH 				= 0x20;
        public static final int SM_SH2HK 				= 0x10;
        public static final int SM_HK2SH_ONLY_SELL 	= 0x80;
        public static final int SM_SH2HK_ONLY_SELL 	= 0x40;
    }


    /**
     * 股票类别，目前包含 沪深， 港股， 美股，新三板，期货
     */
    public static enum StockCategory {
        /**
         * Result type of getStockCategory. CN_STOCK doubles as the fallback for null stocks and
         * unrecognised code types.
         */
        NEEQ_STOCK, CN_STOCK, US_STOCK, HK_STOCK ,FUTURE_STOCK
    }


    /**
     * 服务端排序用的key值
     */
    public static class SORT_KEY {
        /**
         * Server sort integers returned by sortNametoSortIntvalue; getSortKeys lists a subset of
         * them. The constants are ordered by name, not by value.
         */
        public static final int AMPLITUDE = 4105;
        public static final int AVERAGE_PRICE = 4102;
        public static final int BLOCK_NAME = 4133;
        public static final int BLOCK_PRICE_CHANGE_PERCENT = 4134;
        public static final int BLOCK_RISK_LEADING_DISPLAY_CODE = 4144;
        public static final int BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT = 4137;
        public static final int BLOCK_RISK_LEADING_STOCK_CODE = 4136;
        public static final int BLOCK_RISK_LEADING_STOCK_NAME = 4135;
        public static final int CHANGE_HAND_RADIO = 4115;
        public static final int CURRENT = 4120;
        public static final int ENTRUST_DIFF = 4113;
        public static final int ENTRUST_RADIO = 4112;
        public static final int FUND_NETVALUE = 4160;
        public static final int FUND_PREMIUMRATE = 4161;
        public static final int FUTURES_AMOUNT = 4192;
        public static final int FUTURES_AMOUNTDELTA = 4193;
        public static final int HIGH_PRICE = 4103;
        public static final int INSIDE = 4130;
        public static final int LOW_PRICE = 4104;
        public static final int MARKET_VALUE = 4144;
        public static final int NEW_PRICE = 4099;
        public static final int NO = 4132;
        public static final int OPEN_PRICE = 4100;
        public static final int OUTSIDE = 4131;
        public static final int PE_RADIO = 4128;
        public static final int PRE_CLOSE_PRICE = 4101;
        public static final int PRICE_CHANGE = 4117;
        public static final int PRICE_CHANGE_PERCENT = 4116;
        public static final int RISE_SPEED = 4129;
        public static final int STOCK_CODE = 4097;
        public static final int STOCK_NAME = 4098;
        public static final int TOTAL_HAND = 4121;
        public static final int TOTAL_MONEY = 4118;
        public static final int TOTAL_VOLUME = 4119;
        public static final int VOLUME_RADIO = 4114;
    }


    /**
     * 排序字段
     */
    public enum SORT {
        /**
         * The first 27 constants, STOCK_CODE through FUND_NETVALUE, follow the order of
         * mQuoteFieldKeys indexes 0 to 26; the remaining constants do not follow that order.
         * getSortType returns these values, and getSortList picks the server-sortable subset.
         */
        STOCK_CODE,
        STOCK_NAME,
        NEW_PRICE,
        OPEN_PRICE,
        PRE_CLOSE_PRICE,
        AVERAGE_PRICE,
        HIGH_PRICE,
        LOW_PRICE,
        AMPLITUDE,
        ENTRUST_RADIO,
        ENTRUST_DIFF,
        VOLUME_RADIO,
        CHANGE_HAND_RADIO,
        PRICE_CHANGE_PERCENT,
        BLOCK_PRICE_CHANGE_PERCENT,
        PRICE_CHANGE,
        TOTAL_MONEY,
        TOTAL_VOLUME,
        CURRENT,
        TOTAL_HAND,
        PE_RADIO,
        RISE_SPEED,
        INSIDE,
        OUTSIDE,
        BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT,
        MARKET_VALUE,
        FUND_NETVALUE,
        FUND_PREMIUMRATE,
        FUTURES_AMOUNT,
        FUTURES_AMOUNTDELTA,
        NO
    }


    /**
     * Exchange codes as enum constants. valueOf on an uppercase prefix such as "XSHG" returns the
     * constant, and an unlisted name throws IllegalArgumentException.
     */
    public enum QUOTE_TRADE {
        CCFX,
        CSSX,
        SGEX,
        XCFE,
        XDCE,
        XSGE,
        XINE,
        XSHE,
        XSHG,
        XSSC,
        XZCE,
        CGMH,
        DBHK,
        EOTC,
        HKME,
        HSXA,
        MEHK,
        SIGH,
        TOCP,
        UBSX,
        XCGS,
        XHKF,
        XHKG,
        SHSC,
        XGEM,
        XIHK,
        XPST
    }


    /**
     * Holds the same 27 names in the same order as QUOTE_TRADE, so ordinals agree between the two
     * enums.
     */
    public enum QUOTE_MARKET {
        CCFX,
        CSSX,
        SGEX,
        XCFE,
        XDCE,
        XSGE,
        XINE,
        XSHE,
        XSHG,
        XSSC,
        XZCE,
        CGMH,
        DBHK,
        EOTC,
        HKME,
        HSXA,
        MEHK,
        SIGH,
        TOCP,
        UBSX,
        XCGS,
        XHKF,
        XHKG,
        SHSC,
        XGEM,
        XIHK,
        XPST
    }
}

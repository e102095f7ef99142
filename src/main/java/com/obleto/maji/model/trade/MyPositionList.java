/*
 * Carries one holding with cost, amounts, profit figures, prices and stock identifiers, and moves
 * it between Android components as a Parcelable. writeToParcel writes twenty-two values in a fixed
 * order, and both the Parcel constructor and CREATOR.createFromParcel read them back in that same
 * order, so all three must change together. getProfit_loss derives a percentage string from the
 * cost, amount and income fields of the position passed in. The isCheck selection flag is never
 * written, so it comes back false after a round trip.
 */
package com.obleto.maji.model.trade;

import android.os.Parcel;
import android.os.Parcelable;

import com.obleto.maji.tools.Arith;

/**
 * @Description: 我的持仓对象
 */
public class MyPositionList implements Parcelable {

    /**
     * av_buy_price 盈亏成本
     */
    private double av_buy_price;

    /**
     * av_income_balance 持仓参考盈亏
     */
    private double av_income_balance;

    /**
     * cost_price 持仓成本价
     */
    private double cost_price;

    /**
     * current_amount 当前持仓 做为最大卖出量
     */
    private int current_amount;

    /**
     * enable_amount 证券可用数量
     */
    private int enable_amount;

    /**
     * income_balance 持仓盈亏
     */
    private double income_balance;

    /**
     * keep_cost_price 保本价
     */
    private double keep_cost_price;

    /**
     * last_price 最新价
     */
    private double last_price;

    /**
     * market_value 证券市值
     */
    private double market_value;

    /**
     * position_str 校验串
     */
    private String position_str;

    /**
     * stock_code 证券代码
     */
    private String stock_code;

    /**
     * stock_name 证券名称
     */
    private String stock_name;

    /**
     * stock_type 证券类型
     */
    private String stock_type;

    /**
     * code_info 证券深/沪类型
     */
    private String code_info;

    /**
     * 平仓H5参数
     */
    private String H5CodeType;

    /**
     * 开仓参数
     */
    private String OpenCodeType;



    /**
     * 自定义 多选判断
     */
    private boolean isCheck;

    /**
     * 仓位参数 加预减仓
     */
    private String PositionType;


    private String isTing;//1停牌  0非停牌

    /**
     * ZdfRate is parceled right after PositionType and before isTing, so the stream order differs
     * from the declaration order here; any reordering must follow writeToParcel, not this field
     * list.
     */
    private double ZdfRate;


    /**
     * 板块名称
     */
    private String BkName;


    /**
     * 总仓位
     */
    private double hold_amount;

    /**
     * count is the last value in the parcel stream, written last and read last by both readers, so
     * a new field has to take the same position in the writer and in both readers.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * CREATOR starts from this constructor and then assigns each field directly, so a field it
     * does not assign, such as isCheck, keeps its Java default.
     */
    public MyPositionList() {
    }

    /**
     * Reads the same twenty-two values in the same order as writeToParcel. CREATOR below does not
     * call it, so this constructor and createFromParcel are two separate copies of the read order,
     * and both must match the writer.
     */
    protected MyPositionList(Parcel in) {
        av_buy_price = in.readDouble();
        av_income_balance = in.readDouble();
        cost_price = in.readDouble();
        current_amount = in.readInt();
        enable_amount = in.readInt();
        income_balance = in.readDouble();
        keep_cost_price = in.readDouble();
        last_price = in.readDouble();
        market_value = in.readDouble();
        position_str = in.readString();
        stock_code = in.readString();
        stock_name = in.readString();
        stock_type = in.readString();
        code_info = in.readString();
        H5CodeType = in.readString();
        OpenCodeType = in.readString();
        PositionType = in.readString();
        ZdfRate = in.readDouble();
        isTing = in.readString();
        BkName=in.readString();
        hold_amount=in.readDouble();
        count=in.readInt();
    }

    public double getHold_amount() {
        return hold_amount;
    }

    public void setHold_amount(double hold_amount) {
        this.hold_amount = hold_amount;
    }

    public String getBkName() {
        return BkName;
    }

    public void setBkName(String bkName) {
        BkName = bkName;
    }

    public String getH5CodeType() {
        return H5CodeType;
    }

    public void setH5CodeType(String h5CodeType) {
        H5CodeType = h5CodeType;
    }

    public String getOpenCodeType() {
        return OpenCodeType;
    }

    public void setOpenCodeType(String openCodeType) {
        OpenCodeType = openCodeType;
    }

    public String getPositionType() {
        return PositionType;
    }

    public void setPositionType(String positionType) {
        PositionType = positionType;
    }

    public double getZdfRate() {
        return ZdfRate;
    }

    public void setZdfRate(double zdfRate) {
        ZdfRate = zdfRate;
    }

    public String getIsTing() {
        return isTing;
    }

    public void setIsTing(String isTing) {
        this.isTing = isTing;
    }

    public double getAv_buy_price() {
        return av_buy_price;
    }

    public void setAv_buy_price(double av_buy_price) {
        this.av_buy_price = av_buy_price;
    }

    public double getAv_income_balance() {
        return av_income_balance;
    }

    public void setAv_income_balance(double av_income_balance) {
        this.av_income_balance = av_income_balance;
    }

    public double getCost_price() {
        return cost_price;
    }

    public void setCost_price(double cost_price) {
        this.cost_price = cost_price;
    }

    public int getCurrent_amount() {
        return current_amount;
    }

    public void setCurrent_amount(int current_amount) {
        this.current_amount = current_amount;
    }

    public int getEnable_amount() {
        return enable_amount;
    }

    public void setEnable_amount(int enable_amount) {
        this.enable_amount = enable_amount;
    }

    public double getIncome_balance() {
        return income_balance;
    }

    public void setIncome_balance(double income_balance) {
        this.income_balance = income_balance;
    }

    public double getKeep_cost_price() {
        return keep_cost_price;
    }

    public void setKeep_cost_price(double keep_cost_price) {
        this.keep_cost_price = keep_cost_price;
    }

    public double getLast_price() {
        return last_price;
    }

    public void setLast_price(double last_price) {
        this.last_price = last_price;
    }

    public double getMarket_value() {
        return market_value;
    }

    public void setMarket_value(double market_value) {
        this.market_value = market_value;
    }

    public String getPosition_str() {
        return position_str;
    }

    public void setPosition_str(String position_str) {
        this.position_str = position_str;
    }

    public String getStock_code() {
        return stock_code;
    }

    public void setStock_code(String stock_code) {
        this.stock_code = stock_code;
    }

    public String getStock_name() {
        return stock_name;
    }

    public void setStock_name(String stock_name) {
        this.stock_name = stock_name;
    }

    public String getStock_type() {
        return stock_type;
    }

    public void setStock_type(String stock_type) {
        this.stock_type = stock_type;
    }

    public String getCode_info() {
        return code_info;
    }

    public void setCode_info(String code_info) {
        this.code_info = code_info;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Computes a return percentage as a string: income_balance divided by the holding cost
     * (cost_price times current_amount), times 100, rounded to two decimals. It reads only the
     * argument, never this instance's fields, so any position may be passed. For example,
     * cost_price 10, current_amount 100 and income_balance 50 give 50 / 1000 * 100 = 5 before
     * rounding.
     */
    public String getProfit_loss(MyPositionList myPosition) {
        String s;
        // A zero amount short-circuits to "0", so a zero amount never ends up in the divisor.
        if (myPosition.getCurrent_amount() == 0) {
            s =  "0";
        } else {
            double resule1 = Arith.mul(myPosition.getCost_price(), myPosition.getCurrent_amount());
            double result = Arith.mul(Arith.div(myPosition.getIncome_balance(), resule1), 100);
            // The rounded number becomes text through string concatenation, so its exact format
            // follows the return type of Arith.roundByScale.
            s =   Arith.roundByScale(result, 2) + "";
        }
        return s;
    }


    /**
     * Returns 0 because none of the parceled values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes in a fixed order that both readers replay value by value; a change in order or type
     * on one side shifts every later read. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(av_buy_price);
        dest.writeDouble(av_income_balance);
        dest.writeDouble(cost_price);
        dest.writeInt(current_amount);
        dest.writeInt(enable_amount);
        dest.writeDouble(income_balance);
        dest.writeDouble(keep_cost_price);
        dest.writeDouble(last_price);
        dest.writeDouble(market_value);
        dest.writeString(position_str);
        dest.writeString(stock_code);
        dest.writeString(stock_name);
        dest.writeString(stock_type);
        dest.writeString(code_info);
        dest.writeString(H5CodeType);
        dest.writeString(OpenCodeType);
        dest.writeString(PositionType);
        dest.writeDouble(ZdfRate);
        dest.writeString(isTing);
        dest.writeString(BkName);
        dest.writeDouble(hold_amount);
        dest.writeInt(count);
    }

    /**
     * Android's Parcel mechanism looks up this public static CREATOR field by name to rebuild
     * instances, so renaming it or making it non-static breaks unparceling.
     */
    public static final Parcelable.Creator<MyPositionList> CREATOR = new Creator<MyPositionList>() {
        @Override
        public MyPositionList createFromParcel(Parcel source) {
            MyPositionList myPositionList = new MyPositionList();
            myPositionList.av_buy_price = source.readDouble();
            myPositionList.av_income_balance = source.readDouble();
            myPositionList.cost_price = source.readDouble();
            myPositionList.current_amount = source.readInt();
            myPositionList.enable_amount = source.readInt();
            myPositionList.income_balance = source.readDouble();
            myPositionList.keep_cost_price = source.readDouble();
            myPositionList.last_price = source.readDouble();
            myPositionList.market_value = source.readDouble();
            myPositionList.position_str = source.readString();
            myPositionList.stock_code = source.readString();
            myPositionList.stock_name = source.readString();
            myPositionList.stock_type = source.readString();
            myPositionList.code_info = source.readString();
            myPositionList.H5CodeType = source.readString();
            myPositionList.OpenCodeType = source.readString();
            myPositionList.PositionType = source.readString();
            myPositionList.ZdfRate = source.readDouble();
            myPositionList.isTing = source.readString();
            myPositionList.BkName = source.readString();
            myPositionList.hold_amount=source.readDouble();
            myPositionList.count=source.readInt();
            return myPositionList;
        }

        // Supplies correctly typed arrays when an array of these objects is unparceled.
        @Override
        public MyPositionList[] newArray(int size) {
            return new MyPositionList[size];
        }
    };




}

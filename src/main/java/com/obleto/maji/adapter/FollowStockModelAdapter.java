/*
 * Holds the position list and the live quote list shared by a stock selection adapter, and does
 * the check-flag, count and price arithmetic on them. On construction every item is set to 100
 * shares and checked. Subclasses read and change each item's flag and count by position, and
 * getTotal sums price times count over the checked items. Quotes arrive through updateNewPrice and
 * are matched to items by index, so quote i must belong to item i. With no quotes yet, getTotal
 * returns "0" and getCheckData shows a toast and returns null.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.wellebex.quotewidget.item.Realtime;
import com.obleto.maji.model.trade.MyPositionList;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.tools.UiUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 主要用于封装Adapter的通用数据，供子类使用
 */

public class FollowStockModelAdapter extends RecyclerView.Adapter {
    /**
     * Set only by updateNewPrice and null until then; read by index alongside mData.
     */
    private List<Realtime> realtime;
    private Context context;
    private ArrayList<MyPositionList> mData;

    public FollowStockModelAdapter(ArrayList<MyPositionList> positonList, Context context) {
        this.mData = positonList;
        this.context = context;
        // initData changes the caller's items in place, since mData holds the same list.
        initData(mData);
    }

    private void initData(ArrayList<MyPositionList> mData) {
        for (MyPositionList data : mData) {
            data.setCount(100);
            data.setCheck(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public MyPositionList getItem(int pos) {
        return mData.get(pos);
    }

    public String getNewPrice(int pos) {
        // Reads the quote at index pos, so quotes must already be supplied and cover that index.
        return "" + realtime.get(pos).getNewPrice();
    }

    public void updateNewPrice(List<Realtime> newPrice) {
        this.realtime = newPrice;
    }

    public void setCheck(int pos, boolean isCheck) {
        mData.get(pos).setCheck(isCheck);
    }

    public boolean isCheck(int pos) {
        return mData.get(pos).isCheck();
    }

    public boolean isAllCheck() {
        for (MyPositionList data : mData) {
            if (!data.isCheck()) {
                return false;
            }
        }
        return true;
    }

    public void setAllCheck(boolean allCheck) {
        for (MyPositionList data : mData) {
            data.setCheck(allCheck);
        }
    }

    public void setCount(int pos, int count) {
        MyPositionList data = mData.get(pos);
        data.setCount(count);
    }

    /**
     * Stores and returns the new count, except when a reduce would go below 100, which returns 100
     * and leaves the stored count as it was; for example 300 gives 200 on reduce and 400 on add,
     * while 150 on reduce returns 100 and keeps 150 stored.
     */
    public int changeCount(boolean isReduce, int pos) {
        MyPositionList data = mData.get(pos);
        int count = data.getCount();
        if (isReduce) {
            count -= 100;
            if (count < 100) {
                return 100;
            }
        } else {
            count += 100;
        }
        data.setCount(count);
        return count;
    }

    public String getTotal() {   // 总费用=价格*数量
        // Without quotes there are no prices, so the total is "0" rather than a sum.
        if (realtime == null) {
            return "0";
        }
        double total = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isCheck()) {
                int count = mData.get(i).getCount();
                double newPrice = realtime.get(i).getNewPrice();

                // For example, checked items of 100 shares at 10.5 and 200 shares at 3.0 give
                // 1050.0 plus 600.0, returned as "1650.0".
                double add = Arith.mul(newPrice, count);
                total = Arith.add(total, add);
            }
        }
        return "" + total;
    }

    public List<MyPositionList> getCheckData() {
        List<MyPositionList> checkList = new LinkedList<>();
        // i follows the item index so each item is paired with the quote at the same index; it
        // advances for unchecked items too.
        int i = 0;
        if (realtime != null) {
            for (MyPositionList data : mData) {
                // This runs before the check flag is read, so an unchecked item with a count such
                // as 150 also stops the whole result, while 200 passes.
                if (data.getCount() % 100 != 0) {//委托数量必须是100的整倍数
                    UiUtils.showToast(context, "委托数量必须是100的整倍数，请确认并重新输入");
                    return null;
                }
                if (data.isCheck()) {
                    // A checked item whose quote has trade status 5 shows a toast and returns
                    // null, so one such item stops the whole result.
                    if(5 == realtime.get(i).getTradeStatus()){
                        UiUtils.showToast(context, "当前不是可交易时间");
                        return null;
                    }
                    double newPrice = realtime.get(i).getNewPrice();
                    // The live price is copied into the item's last_price before the item is added
                    // to the result.
                    data.setLast_price(newPrice);
                    checkList.add(data);
                }
                i++;
            }
        } else {
            // Callers get null here and on either failed check above, and otherwise a list that
            // holds only the checked items and may be empty.
            UiUtils.showToast(context, "行情出问题了，暂时不能购买");
            return null;
        }

        return checkList;
    }
}

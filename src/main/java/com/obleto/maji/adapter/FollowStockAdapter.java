/*
 * Drives a stock selection list in which each row can be checked and given a share count, and
 * keeps a total cost label and a select-all box in step with the rows. Row data and the check,
 * count and total logic come from FollowStockModelAdapter; this class binds rows and turns taps
 * and edits into calls on it. One click listener, the adapter itself, serves the select-all box
 * and every row's check area and its minus and plus buttons, telling them apart by view id. Row
 * position and the target view are read from tags set at bind time, and after each change to the
 * sum, refreshTotal writes getTotal into the label.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.model.trade.MyPositionList;

import java.util.ArrayList;

public class FollowStockAdapter extends FollowStockModelAdapter implements View.OnClickListener {
    private Context context;
    private static final String TAG = "Follow";
    /**
     * The select-all box and the total label belong to the enclosing screen; the adapter only
     * reads and writes them.
     */
    private final CheckBox cbAll;
    private final TextView tvExpenseFunds;

    public FollowStockAdapter(Context context, ArrayList<MyPositionList> positonList, CheckBox cbAll, TextView tvExpenseFunds) {
        super(positonList, context);
        this.context = context;
        this.cbAll = cbAll;
        this.tvExpenseFunds = tvExpenseFunds;
        // Registered here so a tap on the select-all box reaches the follow_stock_check_all case
        // in onClick.
        cbAll.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_follow_stock, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        MyPositionList itemData = getItem(position);
        setIvCheck(myHolder.ivCheck, isCheck(position));
        myHolder.tvStockName.setText(itemData.getStock_name());
        myHolder.tvStockCode.setText(itemData.getStock_code());
        // The old watcher comes off before setText, so filling the field for this position cannot
        // fire the watcher of the item the row showed before and write this count into it.
        if (myHolder.countWatcher != null) {
            myHolder.etCount.removeTextChangedListener(myHolder.countWatcher);
        }
        // The text is set while no watcher is attached, so this setText changes no model data.
        myHolder.etCount.setText(itemData.getCount() + "");
        // Position and target view are stored under two tag ids, so the shared onClick knows which
        // item and which view a tap belongs to.
        myHolder.checkRoot.setTag(R.id.tag_first, position);
        myHolder.checkRoot.setTag(R.id.tag_second, myHolder.ivCheck);
        myHolder.tvReduce.setTag(R.id.tag_first, position);
        myHolder.tvReduce.setTag(R.id.tag_second, myHolder.etCount);
        myHolder.tvAdd.setTag(R.id.tag_first, position);
        myHolder.tvAdd.setTag(R.id.tag_second, myHolder.etCount);
        myHolder.checkRoot.setOnClickListener(this);
        myHolder.tvReduce.setOnClickListener(this);
        myHolder.tvAdd.setOnClickListener(this);
        // Each bind replaces the row's watcher, so a recycled EditText only updates the position
        // it is currently bound to.
        myHolder.countWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field counts as 0; other text is parsed as an int, so typing 300 sets
                // this item's count to 300 and recomputes the total.
                String countStr = TextUtils.isEmpty(s) ? "0" : s.toString();
                int count1 = Integer.parseInt(countStr);
                // position is the value captured at this bind, and since the watcher is replaced
                // on every bind it always matches the row's current item.
                setCount(position, count1);
                refreshTotal();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        myHolder.etCount.addTextChangedListener(myHolder.countWatcher);
    }


    private void setIvCheck(ImageView ivCheck, boolean check) {
        if (check) {
            ivCheck.setImageResource(R.mipmap.checked);
        } else {
            ivCheck.setImageResource(R.mipmap.uncheck);
        }
    }

    @Override
    public void onClick(View v) {
        int count;
        int pos;
        switch (v.getId()) {
            case R.id.follow_stock_check_all:
                // Every item takes the box's state after the click, then notifyDataSetChanged
                // rebinds the rows so each check icon shows it.
                setAllCheck(cbAll.isChecked());
                notifyDataSetChanged();
                refreshTotal();
                break;
            case R.id.item_follow_stock_check_root:
                pos = (int) v.getTag(R.id.tag_first);
                ImageView ivCheck = (ImageView) v.getTag(R.id.tag_second);
                // Both the icon and the model use !isCheck(pos) read before setCheck runs, so they
                // end up agreeing.
                setIvCheck(ivCheck, !isCheck(pos));
                setCheck(pos, !isCheck(pos));
                // The select-all box follows the rows and is checked only when every item is
                // checked.
                cbAll.setChecked(isAllCheck());
                refreshTotal();
                break;
            case R.id.item_follow_stock_count_reduce:
                pos = (int) v.getTag(R.id.tag_first);
                EditText etCount = (EditText) v.getTag(R.id.tag_second);
                // changeCount steps by 100 and never returns less than 100; for example 300 gives
                // 200, and 100 still gives 100.
                count = changeCount(true, pos);
                // setText fires the row's watcher, which stores the count and calls refreshTotal,
                // so these cases need no refresh of their own.
                etCount.setText(count + "");
                break;
            case R.id.item_follow_stock_count_add:
                pos = (int) v.getTag(R.id.tag_first);
                etCount = (EditText) v.getTag(R.id.tag_second);
                count = changeCount(false, pos);
                etCount.setText(count + "");
                break;
        }
    }

    private void refreshTotal() {
        // getTotal returns "0" until quotes have been supplied through updateNewPrice.
        tvExpenseFunds.setText(getTotal());
    }

    class MyHolder extends RecyclerView.ViewHolder {
        RelativeLayout checkRoot;
        ImageView ivCheck;
        TextView tvStockName, tvStockCode, tvSuspended, tvLimit, tvPrice, tvReduce, tvAdd;

        EditText etCount;
        TextWatcher countWatcher;

        public MyHolder(View itemView) {
            super(itemView);
            checkRoot = (RelativeLayout) itemView.findViewById(R.id.item_follow_stock_check_root);
            ivCheck = (ImageView) itemView.findViewById(R.id.item_follow_stock_check);
            tvStockName = (TextView) itemView.findViewById(R.id.item_follow_stock_name);
            tvStockCode = (TextView) itemView.findViewById(R.id.item_follow_stock_code);
            tvLimit = (TextView) itemView.findViewById(R.id.item_follow_stock_limit);
            tvSuspended = (TextView) itemView.findViewById(R.id.item_follow_stock_suspended);
            tvPrice = (TextView) itemView.findViewById(R.id.item_follow_stock_price);
            tvReduce = (TextView) itemView.findViewById(R.id.item_follow_stock_count_reduce);
            tvAdd = (TextView) itemView.findViewById(R.id.item_follow_stock_count_add);
            etCount = (EditText) itemView.findViewById(R.id.item_follow_stock_edit);
        }
    }
}

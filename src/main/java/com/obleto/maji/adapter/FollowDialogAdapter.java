/*
 * Shows the chosen positions in a RecyclerView, one row per item with name, code, count and price,
 * each after a fixed label. onCreateViewHolder inflates the row layout, and MyHolder looks up its
 * four TextViews once. onBindViewHolder casts the holder back to MyHolder and fills it from the
 * list at that position.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.model.trade.MyPositionList;

import java.util.List;

public class FollowDialogAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MyPositionList> checkData;

    public FollowDialogAdapter(Context context, List<MyPositionList> checkData) {
        this.context = context;
        this.checkData = checkData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view; RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_follow_dialog, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MyHolder.
        MyHolder myHolder = (MyHolder) holder;
        MyPositionList data = checkData.get(position);
        myHolder.tvName.setText("名称：" + data.getStock_name());
        myHolder.tvCode.setText("代码：" + data.getStock_code());
        myHolder.tvCount.setText("数量：" + data.getCount());
        // last_price is the field that getCheckData in FollowStockModelAdapter fills from the
        // quote before adding an item to its result.
        myHolder.tvPrice.setText("价格：" + data.getLast_price());
    }

    @Override
    public int getItemCount() {
        // The list is held by reference and must be non-null, since its size is read without a
        // check.
        return checkData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvCode, tvCount, tvPrice;

        public MyHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.item_follow_dialog_name);
            tvCode = (TextView) itemView.findViewById(R.id.item_follow_dialog_code);
            tvCount = (TextView) itemView.findViewById(R.id.item_follow_dialog_count);
            tvPrice = (TextView) itemView.findViewById(R.id.item_follow_dialog_price);
        }
    }
}

/*
 * Landscape variant of the Level-2 portrait widget. It overrides two hooks from the parent:
 * setContentView inflates a landscape layout that holds a trend view, and fillQueueData shows the
 * queued order volumes at the first buy and sell price levels. Each volume is converted from
 * shares to hands and formatted, and the queue lengths are shown as order counts.
 * setTrendViewModel forwards a trend model to the trend view found during setContentView.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.widget.TextView;

import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

import java.util.ArrayList;

public class QiiLevel2LandscapeWidget extends QiiLevel2PortraitWidget {

    private QwTrendView mQwTrendView;

    /**
     * mQwTrendView stays null until this hook runs, which is why setTrendViewModel checks it.
     */
    @Override
    protected void setContentView() {
        inflate(getContext(), QWResUtil.getLayout(getContext(), "hlsdb_widget_level2_landspace"), this);

        mQwTrendView = (QwTrendView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quote_trend_view"));
        mQwTrendView.setIsDrawAxisInside(true);
    }

    public QiiLevel2LandscapeWidget(Context context) {
        super(context);

    }

    @Override
    protected void fillQueueData() {
        TextView totalBidNum = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_level2_totalbuy1"));
        TextView totalOfferNum = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_level2_totalsell1"));

        ArrayList<Integer> datas;
        // Index 0 is the first price level. Both buy and sell lists must be non-empty, or get(0)
        // throws.
        datas = mViewModel.getSellPriceList().get(0).entrustQueue;
        ArrayList<Integer> bidDatas = mViewModel.getBuyPriceList().get(0).entrustQueue;

        // The shares per hand turn each queued volume into hands; int divided by float gives a
        // float, e.g. 1500 shares at 100 per hand gives 15.0 before formatting.
        float hand = mViewModel.getStocksPerHand();

        int dataSize;
        if (datas != null) {
            // Shows the number of queued orders, e.g. 12 entries give 12笔.
            totalOfferNum.setText(String.format("%d笔", datas.size()));
            dataSize = datas.size();
            String src = "";
            for (int i = 0; i < dataSize; i++) {
                // Each formatted volume is followed by two spaces, so the line ends with trailing
                // spaces.
                src += QWFormatUtils.formatBigNumber(datas.get(i).intValue() / hand) + "  ";
            }

            TextView tv = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_selllist_tv"));
            tv.setText(src);
        }

        // Built the same way as the sell side; a null queue leaves that side's text views
        // unchanged.
        if (bidDatas != null) {
            totalBidNum.setText(String.format("%d笔", bidDatas.size()));
            dataSize = bidDatas.size();
            String src = "";
            for (int i = 0; i < dataSize; i++) {
                src += QWFormatUtils.formatBigNumber(bidDatas.get(i).intValue() / hand) + "  ";
            }
            TextView tv = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_buylist_tv"));
            tv.setText(src);
        }

    }

    public void setTrendViewModel(TrendViewModel model) {
        if (mQwTrendView != null) {
            mQwTrendView.setTrendViewModel(model);
        }
    }
}

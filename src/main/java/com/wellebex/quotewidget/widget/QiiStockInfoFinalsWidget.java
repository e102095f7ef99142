/*
 * Shows ten per-share and balance-sheet figures, each with a label, under two headers split by two
 * separator lines. Inflating the layout binds all views once. setStockMeansInfoData copies the ten
 * strings from a StockFinalInfoViewModel into the value views and then applies the three stored
 * colors. setStockMeansInfoColor only stores colors, so it has to run before the data setter for
 * new colors to appear. clearAllChildrenView blanks the values and leaves labels and colors as
 * they are.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.StockFinalInfoViewModel;

public class QiiStockInfoFinalsWidget extends LinearLayout {

    private TextView businessIncomeTextView;
    private TextView assetsHeaderTextView;
    private TextView basicEpsTV;
    private TextView totalOperRevenuepsTV;
    private TextView ebitpsTV;
    private TextView napsTV;
    private TextView totalNonCurrentAssetsTV;
    private TextView totalCurrentAssetsTV;
    private TextView totalAssetsTV;
    private TextView totalCurrentLiabilityTV;
    private TextView totalLiabilityTV;
    private TextView totalShareHolderEquityTV;

	/**
	 * Label views paired with the value views above. They take mInfoTipsColor along with the
	 * values.
	 */
	private TextView basic_eps_key;
	private TextView naps_key;
	private TextView total_non_current_assets_key;
	private TextView total_current_assets_key;
	private TextView total_assets_key;
	private TextView total_current_liability_key;
	private TextView total_liability_key;
	private TextView total_shareholder_equity_key;
	private TextView eps_key ;
	private TextView total_oper_revenueps_key;
    private View line1;
    private View line2;

    /**
     * These defaults stay in use until setStockMeansInfoColor replaces them, and none of them is
     * applied until setStockMeansInfoData receives a non-null model.
     */
    private int mInfoTextColor = 0xff666666;             //分类
    private int mInfoTipsColor = 0xff999999;             //内容
    private int mSeperatorLineColor = 0xff000333;

    public QiiStockInfoFinalsWidget(Context context) {
		this(context, null);
	}

	public QiiStockInfoFinalsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

    /**
     * The orientation is set before the layout is inflated as this view's children. Every lookup
     * runs after that, because findViewById searches only views already attached.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, QWResUtil.getLayout(getContext(), "hlsdb_widget_stock_info_final"), this);

        businessIncomeTextView = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_businessIncomeTextView"));
        line1 = findViewById(QWResUtil.getID(getContext(),"hlsdb_line1"));
        line2 = findViewById(QWResUtil.getID(getContext(),"hlsdb_line2"));
        assetsHeaderTextView = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_assetsHeaderTextView"));
        basicEpsTV= (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_basic_eps_value"));

		eps_key = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_eps_key"));
	    naps_key = (TextView)findViewById(QWResUtil.getID(getContext(), "hlsdb_naps_key"));
	    total_non_current_assets_key = (TextView)findViewById(QWResUtil.getID(getContext(), "hlsdb_total_non_current_assets_key"));
	    total_current_assets_key = (TextView)findViewById(QWResUtil.getID(getContext(), "hlsdb_total_current_assets_key"));
	    total_assets_key = (TextView)findViewById(QWResUtil.getID(getContext(), "hlsdb_total_assets_key"));
	    total_current_liability_key = (TextView)findViewById(QWResUtil.getID(getContext(), "hlsdb_total_current_liability_key"));
	    total_liability_key = (TextView)findViewById(QWResUtil.getID(getContext(), "hlsdb_total_liability_key"));
	    total_shareholder_equity_key = (TextView)findViewById(QWResUtil.getID(getContext(), "hlsdb_total_shareholder_equity_key"));
	    basic_eps_key = (TextView)findViewById(QWResUtil.getID(getContext(), "hlsdb_basic_eps_key"));
	    total_oper_revenueps_key = (TextView)findViewById(QWResUtil.getID(getContext(), "hlsdb_total_oper_revenueps_key"));


        totalOperRevenuepsTV = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_total_oper_revenueps_value"));
        // ebitpsTV is bound to the hlsdb_eps_value id, so it pairs with eps_key and not with
        // basic_eps_key.
        ebitpsTV = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_eps_value"));
        napsTV = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_naps_value"));
        totalNonCurrentAssetsTV = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_total_non_current_assets_value"));
        totalCurrentAssetsTV = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_total_current_assets_value"));
        totalAssetsTV = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_total_assets_value"));
        totalCurrentLiabilityTV = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_total_current_liability_value"));
        totalLiabilityTV = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_total_liability_value"));
        totalShareHolderEquityTV = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_total_shareholder_equity_value"));
    }

    /**
     * Sets only the ten value views to empty text. Headers, labels, separator lines and colors
     * stay unchanged.
     */
    public void clearAllChildrenView(){
        String defaultData = "";
        basicEpsTV.setText(defaultData);
        totalOperRevenuepsTV.setText(defaultData);
        ebitpsTV.setText(defaultData);
        napsTV.setText(defaultData);
        totalNonCurrentAssetsTV.setText(defaultData);
        totalCurrentAssetsTV.setText(defaultData);
        totalAssetsTV.setText(defaultData);
        totalCurrentLiabilityTV.setText(defaultData);
        totalLiabilityTV.setText(defaultData);
        totalShareHolderEquityTV.setText(defaultData);
    }

    /**
     * The arguments come in the order text, separator, tips, which differs from the field order.
     * Nothing is repainted here, and the colors take effect on the next setStockMeansInfoData
     * call.
     */
    public void setStockMeansInfoColor(int infoTextColor,int seperatorLineColor,int infoTipsColor){
        mInfoTextColor = infoTextColor;
        mInfoTipsColor = infoTipsColor;
        mSeperatorLineColor = seperatorLineColor;
    }

    /**
     * A null model changes nothing, neither the texts nor the colors. A non-null model sets all
     * ten values first and then the colors.
     */
    public void setStockMeansInfoData(StockFinalInfoViewModel stockFinalInfoViewModel){
        if (stockFinalInfoViewModel != null){
            basicEpsTV.setText(stockFinalInfoViewModel.getBasicEps());
            totalOperRevenuepsTV.setText(stockFinalInfoViewModel.getTotalOperRevenueps());
            ebitpsTV.setText(stockFinalInfoViewModel.getEbitps());
            napsTV.setText(stockFinalInfoViewModel.getNaps());
            totalNonCurrentAssetsTV.setText(stockFinalInfoViewModel.getTotalNonCurrentAssets());
            totalCurrentAssetsTV.setText(stockFinalInfoViewModel.getTotalCurrentAssets());
            totalAssetsTV.setText(stockFinalInfoViewModel.getTotalAssets());
            totalCurrentLiabilityTV.setText(stockFinalInfoViewModel.getTotalCurrentLiability());
            totalLiabilityTV.setText(stockFinalInfoViewModel.getTotalLiability());
            totalShareHolderEquityTV.setText(stockFinalInfoViewModel.getTotalShareHolderEquity());

            // Each color group is skipped when its stored value equals 0x80000000, which leaves
            // that group's views with their current colors.
            if (mInfoTextColor != 0x80000000){
                businessIncomeTextView.setTextColor(mInfoTextColor);
                assetsHeaderTextView.setTextColor(mInfoTextColor);
            }
            if (mSeperatorLineColor != 0x80000000){
                line1.setBackgroundColor(mSeperatorLineColor);
                line2.setBackgroundColor(mSeperatorLineColor);
            }
            // The tips color covers both the ten labels and the ten values, so the two cannot be
            // colored separately through this method.
            if (mInfoTipsColor != 0x80000000){
                basic_eps_key.setTextColor(mInfoTipsColor);
                total_oper_revenueps_key.setTextColor(mInfoTipsColor);
                naps_key.setTextColor(mInfoTipsColor);
                total_non_current_assets_key.setTextColor(mInfoTipsColor);
                total_current_assets_key.setTextColor(mInfoTipsColor);
                total_assets_key.setTextColor(mInfoTipsColor);
                total_current_liability_key.setTextColor(mInfoTipsColor );
                total_liability_key.setTextColor(mInfoTipsColor );
                total_shareholder_equity_key.setTextColor(mInfoTipsColor );
                eps_key.setTextColor(mInfoTipsColor );

                basicEpsTV.setTextColor(mInfoTipsColor);
                totalOperRevenuepsTV.setTextColor(mInfoTipsColor);
                ebitpsTV.setTextColor(mInfoTipsColor);
                napsTV.setTextColor(mInfoTipsColor);
                totalNonCurrentAssetsTV.setTextColor(mInfoTipsColor);
                totalCurrentAssetsTV.setTextColor(mInfoTipsColor);
                totalAssetsTV.setTextColor(mInfoTipsColor);
                totalCurrentLiabilityTV.setTextColor(mInfoTipsColor);
                totalLiabilityTV.setTextColor(mInfoTipsColor);
                totalShareHolderEquityTV.setTextColor(mInfoTipsColor);
            }
        }
    }
}

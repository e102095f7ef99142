/*
 * Shows a stock's Level2 area as either a status panel (login prompt, auth-check wait, buy or
 * renew offer) or, once access is granted, an inflated portrait or landscape data widget. The host
 * registers an ILevel2Widget, then drives the panel through changeLevel2WidgetShow and switches to
 * data through showLevel2Data or showLevel2LandspaceData; every button and dialog action calls
 * back into that interface. mCurrentStatus and a delayed Handler message together produce the
 * auth-check timeout text. Realtime, tick and transaction data are forwarded to the portrait
 * widget only after it has been inflated.
 */
package com.wellebex.quotewidget.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWResUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * A vertical LinearLayout whose content comes from the hlsdb_widget_level2 layout, with three
 * ViewStubs for the process panel, the portrait data and the landscape data.
 */
public class QiiLevel2Widget extends LinearLayout {

    /**
     * Status codes 1 to 5 accepted by changeLevel2WidgetShow; they are also compared against
     * mCurrentStatus in the timeout handler.
     */
    public static final int LEVEL2_STATUS_NO_LOGIN = 1;
    public static final int LEVEL2_STATUS_LOGIN_NO_CHECK_AUTH = 2;
    public static final int LEVEL2_STATUS_CHECK_AUTH_NO_BUY = 3;
    public static final int LEVEL2_STATUS_CHECK_AUTH_NO_RENEW = 4;
    public static final int LEVEL2_STATUS_CHECK_AUTH_RENEW = 5;
    public static final int SCREEN_VERTICAL_MODE = 6;
    public static final int SCREEN_LANDSPACE_MODE = 7;

    /**
     * Last status passed to changeLevel2WidgetShow. The timeout handler reads it to decide whether
     * the wait text is still on screen.
     */
    private int mCurrentStatus = LEVEL2_STATUS_NO_LOGIN;
    private int mCurrentScreenMode = SCREEN_VERTICAL_MODE;

    private TextView mInfo_01;
    private TextView mInfo_02;
    private TextView mInfo_03;

    private ViewStub mProcessVb = null;
    private ViewStub mDataVb = null;
    private ViewStub mLandspaceDataVb = null;

    private QiiLevel2LandscapeWidget mLevel2DataLandspaceWidget;
    private QiiLevel2PortraitWidget mLevel2DataPortWidget;
    private Context mContext;
    private JSONObject mGmuStyleConfig;
    /**
     * Becomes true once the user taps continue in the expiry dialog; later calls to
     * remainingDaysNotification then skip the dialog and show the data directly.
     */
    private boolean contineUse = false;
    /**
     * Set to true when the auth-check wait starts, and required by the timeout handler before it
     * replaces the wait text.
     */
    private boolean checkAuthTimeOut = false;
    private ILevel2Widget mInterface;
    private Stock mStock;
    private String mUserNickName = "";

    // Message 1 fires when the level2 auth check has not answered in time
    Handler handler = new Handler() {
        // Only the timeout message (what == 1) is acted on. The status test means a message that
        // fires after the panel has moved on to another state changes nothing.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == 1) {
                if (checkAuthTimeOut && mCurrentStatus == LEVEL2_STATUS_LOGIN_NO_CHECK_AUTH) {
                    mInfo_01.setText("抱歉，连接服务器超时...\n请稍后再试！");
                }
            }
        }
    };
    /**
     * Expiry dialog, built on the first remainingDaysNotification call and reshown on later calls.
     */
    protected AlertDialog mLevel2PopupWindow;

    private TextView mAlreadytxt;
    private View mDivider;
    private Button mFuncBtn;
    private TextView mTelnumber;
    protected AlertDialog mTelDialog;

    public QiiLevel2Widget(Context context) {
        this(context, null);
    }

    public void setUserNickName(String nickName) {
        this.mUserNickName = nickName;
    }

    /**
     * Both constructors end in initView, so the views looked up there exist as soon as the widget
     * is constructed.
     */
    public QiiLevel2Widget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view and caches the process-panel views; every status change
     * later only toggles their visibility and text.
     */
    private void initView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        inflate(context, QWResUtil.getLayout(getContext(),"hlsdb_widget_level2"), this);
        mProcessVb = (ViewStub) findViewById(QWResUtil.getID(getContext(),"hlsdb_Level2ProcessViewStub"));
        // Making a ViewStub visible inflates its layout, so the process panel is in place before
        // the info views are looked up.
        mProcessVb.setVisibility(View.VISIBLE);
        if (mDataVb != null) {
            mDataVb.setVisibility(View.GONE);
        }
        if (mLandspaceDataVb != null) {
            mLandspaceDataVb.setVisibility(View.GONE);
        }

        mInfo_01 = (TextView) findViewById(QWResUtil.getID(getContext(),"hlsdb_Level2processInfoTv01"));
        mInfo_02 = (TextView) findViewById(QWResUtil.getID(getContext(),"hlsdb_Level2processInfoTv02"));
        mInfo_03 = (TextView) findViewById(QWResUtil.getID(getContext(),"hlsdb_Level2processInfoTv03"));
        mAlreadytxt = (TextView) findViewById(QWResUtil.getID(getContext(),"hlsdb_level2_already_txt"));
        mTelnumber =  (TextView) findViewById(QWResUtil.getID(getContext(),"hlsdb_level2_tel_txt"));
        // Tapping the phone text opens the confirm dialog with a fixed tel: URI; the confirm
        // button passes that URI to the host.
        mTelnumber.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog("tel://010-55501234,7");
            }
        });
        mDivider = findViewById(QWResUtil.getID(getContext(),"hlsdb_level2_divider"));
        mFuncBtn = (Button) findViewById(QWResUtil.getID(getContext(),"hlsdb_Level2processBtn"));
    }

    /**
     * Forwards the colours only if the portrait widget has already been inflated. The values are
     * not stored, so a call made before the data is shown has no lasting effect.
     */
    public void setTheme(int databgbuycolor, int databgsellcolor, int datachangebuycolor, int datachangesellcolor,
                         int titlebgcolor, int textcolor) {
        if (mLevel2DataPortWidget != null) {
            mLevel2DataPortWidget.setTheme(databgbuycolor,databgsellcolor,datachangebuycolor,datachangesellcolor,
                    titlebgcolor,textcolor);
        }
    }

    /**
     * Rewrites the process panel for the given status and rebinds the button and underlined link
     * to the matching interface callback. The listeners call mInterface without a null check, so
     * setInterface must be called before any of them can be tapped. For
     * LEVEL2_STATUS_CHECK_AUTH_RENEW only the status and the final colour callback take effect.
     */
    public void changeLevel2WidgetShow(int level, String extralInfo) {
        mCurrentStatus = level;
        switch (level) {
            case LEVEL2_STATUS_NO_LOGIN:
                String info01 = "您还没有登录\n登录后，可查看更多level2行情";
                mInfo_01.setVisibility(View.VISIBLE);
                mInfo_01.setText(info01);
                mInfo_02.setVisibility(View.GONE);
                mInfo_03.setVisibility(View.GONE);
                mAlreadytxt.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
                mFuncBtn.setVisibility(View.VISIBLE);
                mFuncBtn.setText("登录");
                mFuncBtn.setTextColor(0xffff0000);
                mFuncBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInterface.login();
                    }
                });
                break;
            case LEVEL2_STATUS_LOGIN_NO_CHECK_AUTH:
                String info02 = "加载中... \n level2权限验证中";
                mInfo_01.setVisibility(View.VISIBLE);
                mInfo_01.setText(info02);
                mInfo_02.setVisibility(View.GONE);
                mAlreadytxt.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
                mInfo_03.setVisibility(View.GONE);
                mFuncBtn.setVisibility(View.GONE);
                // Starts a 3000 ms timeout. If neither a result status nor the portrait data
                // cancels message 1 before then, the handler replaces the wait text with the
                // timeout notice.
                checkAuthTimeOut = true;
                handler.sendEmptyMessageDelayed(1, 3000);
                break;
            case LEVEL2_STATUS_CHECK_AUTH_NO_BUY:
                // An auth result has arrived, so the pending timeout is cancelled.
                handler.removeMessages(1);
                info01 = "亲爱的 " + mUserNickName + "\n您还没有开通Level2权限";
                String info03 = "已有权限";
                info02 = "Level2把握牛股更准更及时，限量体验活动正在火热进行中";
                mInfo_01.setVisibility(View.GONE);
                mInfo_02.setText(info01);
                mInfo_02.setVisibility(View.VISIBLE);
                mInfo_03.setText(info02);
                mInfo_03.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
                mAlreadytxt.setVisibility(View.VISIBLE);
                mAlreadytxt.setText(info03);
                // setFlags replaces the paint's existing flags with the underline flag alone; it
                // does not add the underline to them.
                mAlreadytxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                mAlreadytxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInterface.haveToBuy();
                    }
                });
                mFuncBtn.setVisibility(View.VISIBLE);
                mFuncBtn.setText("立即抢Level2");
                mFuncBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInterface.order();
                    }
                });
                break;
            case LEVEL2_STATUS_CHECK_AUTH_NO_RENEW:
                handler.removeMessages(1);
                // extralInfo is expected as yyyyMMdd and is reformatted with dashes. If parsing
                // fails, the trace is printed and the raw string is shown unchanged.
                try {
                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd");
                    Date endDate = dateTimeFormat.parse(extralInfo);
                    dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
                    extralInfo = dateTimeFormat.format(endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                info01 = "亲爱的" + mUserNickName + "\n您的Level2权限已于" + extralInfo + "到期";
                info03 = "我已续费";
                info02 = "开通Level2尊享更多功能，把握牛股节奏更准更及时";
                mInfo_01.setVisibility(View.GONE);
                mInfo_02.setText(info01);
                mInfo_02.setVisibility(View.VISIBLE);
                mInfo_03.setText(info02);
                mInfo_03.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
                mAlreadytxt.setVisibility(View.VISIBLE);
                mAlreadytxt.setText(info03);
                mAlreadytxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                mAlreadytxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInterface.haveToRenew();
                    }
                });
                mFuncBtn.setVisibility(View.VISIBLE);
                mFuncBtn.setText("立即续费");
                mFuncBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInterface.renew();
                    }
                });
                break;
            case LEVEL2_STATUS_CHECK_AUTH_RENEW:

                break;
        }
        // Runs for every status, including values that match no case, so the host can restyle the
        // three info views after each change.
        if (mInterface!=null) {
            mInterface.updateInfoColor(mInfo_01,mInfo_02,mInfo_03);
        }
    }


    /**
     * Hides the process panel, inflates the portrait stub on first use, lets the host restyle the
     * widget, then announces success by local broadcast.
     */
    protected void showLevel2PortitcalData(Stock stock) {
        // Reaching the data view counts as an auth answer, so the pending timeout is cancelled
        // here as well.
        handler.removeMessages(1);
        mStock = stock;
        if (mProcessVb != null) {
            mProcessVb.setVisibility(View.GONE);
        }
        if (mDataVb == null) {
            mDataVb = (ViewStub) findViewById(QWResUtil.getID(getContext(),"hlsdb_Level2DataViewStub"));
        }
        // On later calls the cached stub reference is used. After inflation, a ViewStub applies
        // its visibility to the view it inflated.
        mDataVb.setVisibility(View.VISIBLE);

        // This lookup runs after the stub has been made visible, so views brought in by the
        // inflation can be found.
        if (mLevel2DataPortWidget == null) {
            mLevel2DataPortWidget = (QiiLevel2PortraitWidget) findViewById(QWResUtil.getID(getContext(),"hlsdb_Level2DataPortraitWidget"));
        }

        if (mInterface != null) {
            mInterface.updateWidgetColor(QiiLevel2Widget.this);
        }


        // The "level2_check_sucess" action goes through LocalBroadcastManager, so only receivers
        // registered in this app process receive it.
        Intent intent = new Intent();
        intent.setAction("level2_check_sucess");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Hides the process and portrait views, inflates the landscape stub on first use, and passes
     * the landscape widget to the host; mInterface must already be set.
     */
    protected void showLevel2LandspaceData(Stock stock) {
        mStock = stock;
        if (mProcessVb != null) {
            mProcessVb.setVisibility(View.GONE);
        }
        if (mDataVb != null) {
            mDataVb.setVisibility(View.GONE);
        }
        if (mLandspaceDataVb == null) {
            mLandspaceDataVb = (ViewStub) findViewById(QWResUtil.getID(getContext(),"hlsdb_Level2LandspaceDataViewStub"));
        }
        mLandspaceDataVb.setVisibility(View.VISIBLE);

        if (mLevel2DataLandspaceWidget == null) {
            mLevel2DataLandspaceWidget = (QiiLevel2LandscapeWidget) findViewById(QWResUtil.getID(getContext(),"hlsdb_Level2DataLandspaceWidget"));
        }

        mInterface.landspaceCallback(mLevel2DataLandspaceWidget);

    }

    /**
     * Warns that access expires in remainingDays unless the user already chose to continue. The
     * text is applied only when the dialog is first built; later calls reshow the cached dialog
     * unchanged.
     */
    public void remainingDaysNotification(Activity act, final Stock stock_, String remainingDays) {

        String clew = "您的Level2权限将于 " + remainingDays + " 到期,请及时续费";

        if (!contineUse) {
            if (mLevel2PopupWindow == null) {
                View level2InfoTipView = View.inflate(mContext, QWResUtil.getLayout(getContext(),"hlsdb_level2_infotip"), null);
                TextView infoContent = (TextView) level2InfoTipView.findViewById(QWResUtil.getID(getContext(),"hlsdb_level2_infotip"));
                TextView buyButton = (TextView) level2InfoTipView.findViewById(QWResUtil.getID(getContext(),"hlsdb_buyButton"));
                TextView continueButton = (TextView) level2InfoTipView.findViewById(QWResUtil.getID(getContext(),"hlsdb_continueButton"));
                infoContent.setText(clew);
                AlertDialog.Builder sStockDlg =
                        new AlertDialog.Builder(mContext);
                // setContentView runs after show() so that the dialog's own layout, installed when
                // the dialog is created, does not replace the custom view.
                mLevel2PopupWindow = sStockDlg.show();
                mLevel2PopupWindow.setContentView(level2InfoTipView);
                buyButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInterface.renew();
                        mLevel2PopupWindow.dismiss();
                    }
                });

                continueButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice is kept in this widget and also reported to the host before
                        // the data is shown.
                        contineUse = true;
                        mInterface.continueUse(contineUse);
                        showLevel2Data(stock_);
                        mLevel2PopupWindow.dismiss();
                    }
                });

                mLevel2PopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

            } else {
                mLevel2PopupWindow.show();
            }

        } else {
            showLevel2Data(stock_);
        }
    }


    /**
     * Leads to portrait data only when the host reports that it is not the landscape activity; the
     * landscape path goes through showLevel2LandspaceData instead.
     */
    public void showLevel2Data(Stock stock_) {
        if (mProcessVb != null) {
            mProcessVb.setVisibility(View.GONE);
        }
        if (!mInterface.isStockDetailLandscapeActivity()) {
            showLevel2PortitcalData(stock_);
        }
    }

    public void setRealtime(Realtime realtime) {
        if (mLevel2DataPortWidget != null) {
            mLevel2DataPortWidget.setRealtime(realtime);
        }

    }

    /**
     * Tick data is dropped until the portrait widget exists. Any exception from the widget is
     * printed and swallowed, so a bad record does not reach the caller.
     */
    public void setZhubiData(DealDetails dd) {
        if (mLevel2DataPortWidget != null) {
            try {
                mLevel2DataPortWidget.setZhubiData(dd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard and exception handling as setZhubiData, applied to the transaction callback.
     */
    public void setTranscation(QiiLevel2PortraitWidget.ITranscation t) {
        if (mLevel2DataPortWidget != null) {
            try {
                mLevel2DataPortWidget.setTranscation(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses the expiry-tip layout as a confirm dialog with relabelled buttons. The dialog is
     * built once, so the string captured by the first call stays bound to its confirm button.
     */
    private void showCallDialog(final String string) {
        View dialogmain;
        if (mTelDialog == null) {
            dialogmain = View.inflate(mContext, QWResUtil.getLayout(getContext(),"hlsdb_level2_infotip"), null);
            TextView infoContent = (TextView) dialogmain.findViewById(QWResUtil.getID(getContext(),"hlsdb_level2_infotip"));
            TextView yesbtn = (TextView) dialogmain.findViewById(QWResUtil.getID(getContext(),"hlsdb_buyButton"));
            TextView nobtn = (TextView) dialogmain.findViewById(QWResUtil.getID(getContext(),"hlsdb_continueButton"));
            infoContent.setText(string.substring(string.indexOf("//") + 2));
            AlertDialog.Builder sStockDlg =
                    new AlertDialog.Builder(mContext);
            mTelDialog = sStockDlg.show();
            mTelDialog.setContentView(dialogmain);
            yesbtn.setText("确定");
            nobtn.setText("取消");
            yesbtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mInterface.enterBuyLevel2Page(getContext(), string);
                    mTelDialog.dismiss();
                }
            });

            nobtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTelDialog.dismiss();
                }
            });
        } else {
            mTelDialog.show();
        }

    }

    /**
     * Callbacks the host implements. They cover login, buy, renew and continue actions, the
     * landscape check, and restyling of the inflated views.
     */
    public interface ILevel2Widget {
        void continueUse(boolean contineUse);

        void renew();

        void haveToRenew();

        void haveToBuy();

        void order();

        boolean isStockDetailLandscapeActivity();

        void landspaceCallback(QiiLevel2LandscapeWidget level2DataLandspaceWidget);

        void updateWidgetColor(QiiLevel2Widget qiiLevel2Widget);

        void updateInfoColor(TextView info_01, TextView info_02, TextView info_03);

        void login();

        void enterBuyLevel2Page(Context context, String string);

    }

    public ILevel2Widget getInterface() {
        return mInterface;
    }

    /**
     * Must be called before status buttons are tapped or data is shown, since most call sites
     * dereference mInterface directly.
     */
    public void setInterface(ILevel2Widget level2Func) {
        this.mInterface = level2Func;
    }

}

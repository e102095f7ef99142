/*
 * Shows the detail page for one asked question: the stock it is about, the asker, the counts of
 * votes and answers, a three-slice chart of the votes and a list of recorded answers. onCreate
 * reads track_id and user_id from the intent and builds the views, then initData sends a detail
 * request whose reply comes back through handleMessage. setDetailInfo then fills every view, saves
 * the stock and author fields that the share button needs, and starts a download of each answer's
 * audio file. The answer list and its adapter share the datas list, which is refilled in place on
 * each reply.
 */
package com.obleto.maji.ui.ask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.CommonMap;
import com.obleto.maji.tools.ListViewTools;
import com.obleto.maji.tools.MD5Util;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.ScreenUtils;
import com.obleto.maji.tools.StringTools;
import com.obleto.maji.tools.network.BaseNetWorkUtil;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.ask.model.AskAnswerDetailModel;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.tools.picasso.CircleTransform;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * i打听->首页->某个条目的回答明细
 *
 */
public class AskAnswerDetailActivity extends BaseWithBackAndTitleActivity implements Handler.Callback {
    private ScrollView scroll_view;
    private ImageView user_head_icon;
    /**
     * Chart of the bullish, bearish and neutral votes; the three slices are always added in that
     * order, red, green, orange.
     */
    private CakeView ask_answer_detail_cakeview;
    private TextView tv_answer_count, tv_eavesdrop_count, ask_title, tv_stock, tv_content, tv_up_count, tv_down_count, tv_normal_count, tv_track_stocktype;
    private ListView ask_answer_listview;
    private AskAnswerDetailAdapter askAnswerDetailAdapter;
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never replaced;
     * otherwise the adapter would keep showing the old list.
     */
    private ArrayList<AskAnswerDetailModel.DataListBean> datas = new ArrayList<>();
    /**
     * Runs handleMessage on the main thread; initData hands it to the network helper to deliver
     * the detail reply.
     */
    private Handler handler;
    private int track_id;
    /**
     * Filled only by setDetailInfo; while stockName or stockCode is still empty, the share button
     * refuses to open.
     */
    private String stockName,stockType, stockCode, content, user_head_pic, nickName;
    /**
     * Width in pixels of the answer background bitmap, read once in onCreate; setVideoWidth scales
     * each answer bar from it.
     */
    private int answerBGWidth;
    /**
     * Set to false when a download starts and back to true when the file is found on disk.
     */
    private boolean isDownOk = true;
    private long user_id;
    /**
     * Status string from the detail reply; setDetailInfo parses it as an int to decide whether the
     * share icon shows.
     */
    public String trackStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bitmap is decoded only to measure its width, and before super.onCreate, so
        // answerBGWidth is set before any answer row asks for it.
        Bitmap bd = BitmapFactory.decodeResource(getResources(), R.mipmap.ask_item_bg);
        answerBGWidth = bd.getWidth();
        // The handler is created before the request in initData, which needs it to return the
        // reply.
        handler = new Handler(this);
        super.onCreate(savedInstanceState);
        setTitle("打听");
        View contentView = getLayoutInflater().inflate(R.layout.ask_answer_detail, null);
        addContent(contentView);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stock fields come from the server reply, so a tap before the reply arrives
                // only shows a toast.
                if (StringTools.isEmptyStr(stockName) || StringTools.isEmptyStr(stockCode)) {
                    Toast.makeText(AskAnswerDetailActivity.this, "信息获取中...", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent it = new Intent(AskAnswerDetailActivity.this, AskCheckFriendActivity.class);
                it.putExtra("flag", "share");
                it.putExtra("stockType",stockType);
                it.putExtra("stockName", stockName);
                it.putExtra("stockCode", stockCode);
                it.putExtra("content", content);
                it.putExtra("track_id", track_id);
                it.putExtra("user_id", user_id);
                it.putExtra("nickName", nickName);
                it.putExtra("user_head_pic", user_head_pic);
                startActivity(it);
            }
        };
        displayIvRight(R.mipmap.ask_answer_detail_share_icon, onClickListener);
        // The caller must pass extras holding track_id and user_id; they are read before initData,
        // which sends track_id in the request.
        track_id = getIntent().getExtras().getInt("track_id");
        user_id = getIntent().getExtras().getLong("user_id");
        initView(contentView);
        initData();
    }

    private void initView(View contentView) {
        scroll_view = (ScrollView) contentView.findViewById(R.id.scroll_view);
        scroll_view.setMinimumHeight(ScreenUtils.getScreenHeight(this));
        tv_answer_count = (TextView) contentView.findViewById(R.id.tv_answer_count);
        tv_eavesdrop_count = (TextView) contentView.findViewById(R.id.tv_eavesdrop_count);
        ask_title = (TextView) contentView.findViewById(R.id.ask_title);
        tv_stock = (TextView) contentView.findViewById(R.id.tv_stock);
        tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_up_count = (TextView) contentView.findViewById(R.id.tv_up_count);
        tv_down_count = (TextView) contentView.findViewById(R.id.tv_down_count);
        tv_normal_count = (TextView) contentView.findViewById(R.id.tv_normal_count);
        tv_track_stocktype = (TextView) contentView.findViewById(R.id.tv_track_stocktype);
        ask_answer_listview = (ListView) contentView.findViewById(R.id.ask_answer_listview);
        askAnswerDetailAdapter = new AskAnswerDetailAdapter(this, datas);
        ask_answer_listview.setAdapter(askAnswerDetailAdapter);
        user_head_icon = (ImageView) contentView.findViewById(R.id.user_head_icon);
        // Gives the chart three slices at zero percent, so it has data to draw before the reply
        // arrives.
        ask_answer_detail_cakeview = (CakeView) contentView.findViewById(R.id.ask_answer_detail_cakeview);
        List<CakeViewModel> cakeDatas = new ArrayList<>();
        CakeViewModel model = new CakeViewModel();
        model.color = getResources().getColor(R.color.red_1);
        model.content = "";
        model.percent = 0;
        cakeDatas.add(model);
        model = new CakeViewModel();
        model.color = getResources().getColor(R.color.green_1);
        model.content = "";
        model.percent = 0;
        cakeDatas.add(model);
        model = new CakeViewModel();
        model.color = getResources().getColor(R.color.orange_1);
        model.content = "";
        model.percent = 0;
        cakeDatas.add(model);
        ask_answer_detail_cakeview.setCakeData(cakeDatas);
    }

    /**
     * Returns false when the file is absent, and also when the check throws, for example on a null
     * argument; the caught exception turns into false.
     */
    public boolean fileIsExists(File strFile) {
        try {
            if (!strFile.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void initData() {
        try {
            // A network state of -1 means no connection: only a toast is shown and no request is
            // sent, so the page stays empty.
            if (NetUtil.getNetWrokState(this) == -1) {
                Toast.makeText(this, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();
            } else {
                JSONObject json = new JSONObject();
                json.put("access_token", ApplicationSession.access_token);
                json.put("track_id", track_id);
                Call<String> call = RetrofitUtils.getApiAsk().func_track_detail_query(json.toString());
                // The reply is posted to handler with what = 200010, the same code handleMessage
                // switches on.
                BaseNetWorkUtil.baseNetwork(this, call, handler, 200010, true, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDetailInfo(final AskAnswerDetailModel askAnswerDetailModel) {
        // The stock label and question text come from the intent when it carries a non-empty
        // stockName; otherwise the label is built from the reply, for example code 600000 and name
        // ABC give "#600000\nABC#".
        Bundle bd = getIntent().getExtras();
        if(bd==null || StringTools.isEmptyStr(bd.getString("stockName"))){
            tv_stock.setText("#" + askAnswerDetailModel.getTrack_stockcode() + "\n" + askAnswerDetailModel.getTrack_stockname() + "#");
            tv_content.setText(askAnswerDetailModel.getTrack_content());
        }else{
            tv_stock.setText(bd.getString("stockName"));
            tv_content.setText(bd.getString("content"));
        }

        // Whichever source the label used, the share fields always come from the reply.
        stockName=askAnswerDetailModel.getTrack_stockname();
        stockCode=askAnswerDetailModel.getTrack_stockcode();
        stockType=askAnswerDetailModel.getTrack_stocktype();

        content = askAnswerDetailModel.getTrack_content();
        user_head_pic = askAnswerDetailModel.getUser_avastar();
        nickName = askAnswerDetailModel.getNick_name();
        tv_track_stocktype.setText(askAnswerDetailModel.getTrack_stocktype());
        ask_title.setText(askAnswerDetailModel.getNick_name());
        tv_answer_count.setText(askAnswerDetailModel.getTotal_count() + "人回答");
        tv_eavesdrop_count.setText(askAnswerDetailModel.getEavesdrop_count() + "人偷听");
        tv_up_count.setText("看好:" + askAnswerDetailModel.getUp_count());
        tv_down_count.setText("看衰:" + askAnswerDetailModel.getDown_count());
        tv_normal_count.setText("无感:" + askAnswerDetailModel.getNormal_count());
        trackStatus=askAnswerDetailModel.getTrack_status();

        //只有状态为3、4、5时显示分享按钮
        if (Integer.parseInt(trackStatus) == 3||Integer.parseInt(trackStatus) == 4||Integer.parseInt(trackStatus) == 5) {
            setRightViewVisibility(View.VISIBLE);
        } else {
            setRightViewVisibility(View.GONE);
        }
        // The click opens the market page with values read from the reply when it happens, not
        // from the fields above.
        tv_stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codeName = askAnswerDetailModel.getTrack_stockname();
                String stockCode = askAnswerDetailModel.getTrack_stockcode();
                String stockType = askAnswerDetailModel.getTrack_stocktype();
                Intent intent = new Intent(AskAnswerDetailActivity.this, MarketStocksActivity.class);
                intent.putExtra("stock_name", codeName);
                intent.putExtra("stock_code", stockCode);
                intent.putExtra("code_type", stockType);
                startActivity(intent);
            }
        });

        // The avatar is loaded from the reply's URL and cropped to a circle by CircleTransform.
        Uri uri = Uri.parse(askAnswerDetailModel.getUser_avastar());
        Picasso.with(this).load(uri).transform(new CircleTransform()).into(user_head_icon);
        List<CakeViewModel> cakeDatas = new ArrayList<>();
        CakeViewModel model = new CakeViewModel();
        model.color = getResources().getColor(R.color.red_1);
        model.content = "";
        // The slices take the raw vote counts, for example up 3, down 1, neutral 0, in the same
        // red, green, orange order as initView.
        model.percent = askAnswerDetailModel.getUp_count();
        cakeDatas.add(model);
        model = new CakeViewModel();
        model.color = getResources().getColor(R.color.green_1);
        model.content = "";
        model.percent = askAnswerDetailModel.getDown_count();
        cakeDatas.add(model);
        model = new CakeViewModel();
        model.color = getResources().getColor(R.color.orange_1);
        model.content = "";
        model.percent = askAnswerDetailModel.getNormal_count();
        cakeDatas.add(model);
        ask_answer_detail_cakeview.setCakeData(cakeDatas);
        if (datas != null) {
            // Clearing first means a second reply replaces the answers instead of adding them
            // twice.
            datas.clear();
        }
        List<AskAnswerDetailModel.DataListBean> answers = askAnswerDetailModel.getData_list();
        for (int i = 0; i < answers.size(); i++) {
            AskAnswerDetailModel.DataListBean bean = answers.get(i);
            String url = bean.getMsg_key();
            // The local name is the MD5 of the Base64 of the URL's bytes, plus ".aac", so the same
            // URL always maps to the same file in the record folder.
            String key = MD5Util.MD5(android.util.Base64.encodeToString(url.getBytes(), android.util.Base64.NO_WRAP)) + ".aac";
            downAnswerFile(url, key);
        }
        datas.addAll(answers);
        if (askAnswerDetailAdapter != null) {
            askAnswerDetailAdapter.notifyDataSetChanged();
            ListViewTools.setListViewHeightBasedOnChildren(ask_answer_listview);//设置回答列表高度
        }
    }

    /**
     * 后台下载回答录音文件
     */
    private synchronized void downAnswerFile(final String url, final String fileName) {
        try {
            // Files live under CommonMap.BASE_PATH + "record/"; the folder is created on demand
            // before the file check.
            File localAnswerFile = new File(CommonMap.BASE_PATH + "record" + File.separator, fileName);
            File file = new File(CommonMap.BASE_PATH + "record" + File.separator);
            if (!file.exists()) file.mkdirs();
            if (fileIsExists(localAnswerFile)) {
                // isDownOk is cleared when a download starts. Finding a file already present
                // sets it again.
                isDownOk = true;//下载事件间隔锁
            } else {
                isDownOk = false;
                // A download starts only when the file is missing. On error the partial file is
                // deleted, so a later call tries again. On success the method calls itself, finds
                // the file and sets isDownOk back to true.
                RetrofitUtils.downloadFile(url, new FileCallBack(CommonMap.BASE_PATH + "record" + File.separator, fileName) {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        new File(CommonMap.BASE_PATH + "record" + File.separator, fileName).delete();
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        try {
                            downAnswerFile(url, fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置录音大小
     */
    public void setVideoWidth(ImageView answer_bg, int durationTime) {
        // Width grows in step with duration, with 60 giving the full bitmap width, and never drops
        // below a third of it: with a width of 300, 30 gives 150, 5 gives 25, which is raised to
        // 100, and 120 gives 600.
        int width = answerBGWidth * durationTime / 60;
        if (width < answerBGWidth / 3) {
            width = answerBGWidth / 3;
        }
        // The ImageView must sit inside a RelativeLayout, or this cast throws.
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) answer_bg.getLayoutParams();
        imageLayoutParams.width = width;
        answer_bg.setLayoutParams(imageLayoutParams);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (askAnswerDetailAdapter != null) {
            // Stops any answer playing in the adapter once the page is no longer visible.
            askAnswerDetailAdapter.stopPlayer();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            String result;
            switch (msg.what) {
                case 200010:
                    // The reply text is parsed with Gson, and the page is filled only when
                    // error_no parses to 0; any other value shows the server's error_info followed
                    // by the number.
                    result = msg.obj + "";
                    if (result != null) {
                        Gson gson = new Gson();
                        AskAnswerDetailModel askAnswerDetailModel = gson.fromJson(result, AskAnswerDetailModel.class);
                        if (askAnswerDetailModel != null) {
                            int error_no = Integer.parseInt(askAnswerDetailModel.getError_no());
                            if (error_no == 0) {
                                setDetailInfo(askAnswerDetailModel);
                            } else {
                                Toast.makeText(this, askAnswerDetailModel.getError_info() + error_no, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false after handling, so the message is not reported as consumed.
        return false;
    }
}

/*
 * Lets a user answer a stock question with a recorded voice clip. It reads the question and stock
 * details from the launching intent, shows a live quote and a countdown to the answer deadline,
 * and runs a record, review and playback cycle from a single button. Sending uploads the clip as a
 * multipart file, then posts the returned storage id, the clip length in seconds and the chosen
 * outlook flag to a reply call whose result comes back through handleMessage and closes the screen
 * on success. The click handler, the playback progress thread and the reset button all share
 * recordFlag, duration, progress and progressThread. initData must run before initView, because
 * initView fills its views from the extras.
 */
package com.obleto.maji.ui.ask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.squareup.picasso.Picasso;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.tools.CommonMap;
import com.obleto.maji.tools.CustomProgressDialog;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.ZoomOutPageTransformer;
import com.obleto.maji.tools.network.BaseNetWorkUtil;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.tools.picasso.CircleTransform;
import com.obleto.maji.widget.RoundProgressBar;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AskAnswerActivity extends BaseWithBackAndTitleActivity
        implements View.OnClickListener, Handler.Callback {
    /**
     * Filled from the intent extras. They build the Stock sent to the quote loader, and the name
     * and code are written to the header once the quote arrives.
     */
    public String stock_type;
    public String stock_code;
    public String stock_name;
    /**
     * Identifies the question being answered and is sent unchanged as track_id in the reply
     * payload.
     */
    private String track_id;
    private String content;
    private String user_name;
    private String user_id;
    private String portrait;
    /**
     * Minutes allowed for the answer, kept as text. getLastTime parses it with Long.parseLong, so
     * a missing or non-numeric extra throws NumberFormatException while initView runs.
     */
    private String deadline;
    /**
     * Creation time in seconds; getLastTime multiplies it by 1000 before adding the deadline.
     */
    private long create_time;
    private TextView tv_stock_name;
    private TextView tv_stock_code;
    private TextView tv_stock_price;
    private TextView tv_stock_1;
    private TextView tv_stock_2;
    private TextView answer_name;
    private RoundProgressBar record_bar;
    private TextView answer_surplus_time;
    private TextView tv_content;
    private TextView ask_answer_btn_info;
    private ImageView answer_icon;
    private Button bt_record;
    private Button bt_send;
    /**
     * Starts at 0 by field default. Only the bt_record branches and the reset button change it,
     * and bt_send accepts only state 2.
     */
    private int recordFlag;
    private Button btn_ask_answer_reset;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    /**
     * Set once in onCreate to the current millis plus ".aac". Every recording, replay, upload and
     * length check in this instance uses this one file under CommonMap.BASE_PATH/record, so a new
     * recording after reset overwrites the previous one.
     */
    private String fileName = null;
    private ViewPager market_mg_hgt_viewPager;
    private List<Fragment> mDatas;
    private AskAnswerTimeViewFragment timeViewFragment;
    private AskAnswerKViewFragment kViewFragment;
    private FragmentPagerAdapter mAdapter;
    private ImageView ask_answer_left_page;
    private ImageView ask_answer_right_page;
    private ImageView close_iv;
    private TextView tv_up;
    private TextView tv_down;
    private TextView tv_normal;
    /**
     * Outlook choice sent as track_reply_flag: tv_up sets 1, tv_down sets 2 and tv_normal sets 3.
     * It defaults to 1, the same value tv_up sets.
     */
    private int track_reply_flag = 1;

    /**
     * Built with this activity as its Callback, so network results that BaseNetWorkUtil posts to
     * it arrive in handleMessage below.
     */
    private Handler handler;
    /**
     * Clip length in milliseconds, measured after recording stops. A value of 0 means nothing has
     * been recorded and makes bt_send refuse.
     */
    private int duration;
    /**
     * Whole seconds of playback shown on record_bar. The progress thread advances it and the UI
     * thread clears it, hence volatile.
     */
    private volatile int progress = 0;
    /**
     * Created lazily on the first send and then reused, and handed to BaseNetWorkUtil along with
     * the reply request.
     */
    private CustomProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_answer_main);
        // The handler must exist before any click can start a request that reports to it.
        handler = new Handler(this);
        initData();
        initView();
        // The file name is needed only once a record click happens, so it is safe to assign it
        // after the views are wired.
        fileName = System.currentTimeMillis() + ".aac";
    }

    private void initView() {
         ask_answer_btn_info = findViewById(R.id.ask_answer_btn_info);
        tv_stock_name = findViewById(R.id.tv_stock_name);
        tv_stock_code = findViewById(R.id.tv_stock_code);
        tv_stock_price = findViewById(R.id.tv_stock_price);
        tv_stock_1 = findViewById(R.id.tv_stock_1);
        tv_stock_2 = findViewById(R.id.tv_stock_2);
        // Starts the asynchronous quote load. The quote text views above must already be found,
        // because mHandler writes into them when the result arrives.
        getStockInfo();
        answer_name = findViewById(R.id.answer_name);
        answer_name.setText(user_name);
        answer_surplus_time = findViewById(R.id.answer_surplus_time);
        // Shows the remaining answer time computed once from create_time and deadline; it is not
        // refreshed afterwards.
        answer_surplus_time.setText(getLastTime(create_time, deadline));
        tv_content = findViewById(R.id.tv_content);
        tv_content.setText(content);
        answer_icon = findViewById(R.id.answer_icon);
        Uri uri = Uri.parse(portrait);
        // Loads the asker's portrait into answer_icon, cropped to a circle by CircleTransform.
        Picasso.with(this).load(uri)
                .transform(new CircleTransform()).into(answer_icon);

        bt_record = findViewById(R.id.bt_record);
        bt_record.setOnClickListener(this);
        bt_send = findViewById(R.id.bt_send);
        bt_send.setOnClickListener(this);
        btn_ask_answer_reset = findViewById(R.id.btn_ask_answer_reset);
        btn_ask_answer_reset.setOnClickListener(this);

        market_mg_hgt_viewPager = findViewById(R.id.market_mg_hgt_viewPager);
        ask_answer_left_page = findViewById(R.id.ask_answer_left_page);
        ask_answer_right_page = findViewById(R.id.ask_answer_right_page);
        close_iv = findViewById(R.id.close_iv);
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        tv_up = findViewById(R.id.tv_up);
        tv_up.setOnClickListener(this);
        tv_normal = findViewById(R.id.tv_normal);
        tv_normal.setOnClickListener(this);
        tv_down = findViewById(R.id.tv_down);
        tv_down.setOnClickListener(this);
        // Two pages back the pager: timeViewFragment at index 0 and kViewFragment at index 1. The
        // adapter serves them straight from mDatas.
        mDatas = new ArrayList<Fragment>();
        timeViewFragment = new AskAnswerTimeViewFragment();
        kViewFragment = new AskAnswerKViewFragment();
        mDatas.add(timeViewFragment);
        mDatas.add(kViewFragment);
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mDatas.get(position);
            }

            @Override
            public int getCount() {
                return mDatas.size();
            }
        };
        market_mg_hgt_viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        market_mg_hgt_viewPager.setAdapter(mAdapter);
        market_mg_hgt_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The two indicator images swap backgrounds so the one matching the selected page
                // gets the big background. Page 0 enlarges the left indicator and page 1 the
                // right.
                if (position == 0) {
                    ask_answer_left_page.setBackgroundResource(R.mipmap.ask_answer_big_bg);
                    ask_answer_right_page.setBackgroundResource(R.mipmap.ask_answer_smoll_bg);
                } else {
                    ask_answer_left_page.setBackgroundResource(R.mipmap.ask_answer_smoll_bg);
                    ask_answer_right_page.setBackgroundResource(R.mipmap.ask_answer_big_bg);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        record_bar = findViewById(R.id.record_bar);
        RoundProgressBar roundProgressBar = record_bar;
        Bitmap bt = BitmapFactory.decodeResource(getResources(), R.mipmap.ask_record);
        // Sizes the round progress bar to the pixel size of the density-scaled ask_record bitmap.
        // The cast requires the bar's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) roundProgressBar.getLayoutParams();
        lp.width = bt.getWidth();
        lp.height = bt.getHeight();
        roundProgressBar.setLayoutParams(lp);
    }

    private void initData() {
        // With no extras, every field keeps its default of null or 0, and the later deadline parse
        // in initView then throws.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            stock_type = bd.getString("stock_type");
            stock_code = bd.getString("stock_code");
            stock_name = bd.getString("stock_name");
            track_id = bd.getString("track_id");
            content = bd.getString("content");
            user_name = bd.getString("user_name");
            user_id = bd.getString("user_id");
            portrait = bd.getString("portrait");
            create_time = bd.getLong("create_time");
            deadline = bd.getString("deadline");
        }
    }

    @Override
    public void onClick(View v) {
        // The whole switch is wrapped, so an IOException or IllegalStateException from the
        // recorder or player is printed and swallowed. State stays wherever it stopped; for
        // example, a failed prepare in state 0 leaves recordFlag at 0.
        try {
            switch (v.getId()) {
                case R.id.tv_up:
                    // Every outlook button first returns all three to the unselected look, then
                    // highlights itself and records its flag value.
                    reSetSelect();
                    tv_up.setBackgroundResource(R.mipmap.ask_answer_looked_selected_bg);
                    tv_up.setTextColor(getResources().getColor(R.color.white));
                    track_reply_flag = 1;
                    break;
                case R.id.tv_normal:
                    reSetSelect();
                    tv_normal.setBackgroundResource(R.mipmap.ask_answer_looked_selected_bg);
                    tv_normal.setTextColor(getResources().getColor(R.color.white));
                    track_reply_flag = 3;
                    break;
                case R.id.tv_down:
                    reSetSelect();
                    tv_down.setBackgroundResource(R.mipmap.ask_answer_looked_selected_bg);
                    tv_down.setTextColor(getResources().getColor(R.color.white));
                    track_reply_flag = 2;
                    break;
                case R.id.bt_record:
                    // recordFlag: 0 idle, 1 recording, 2 recorded, 3 playing back
                    if (recordFlag == 0) {
                        // Clearing duration here means a send attempted during recording also
                        // fails the duration check.
                        duration = 0;
                        File destDir = new File(CommonMap.BASE_PATH + "record" + File.separator);
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }
                        if (mRecorder == null) {
                            mRecorder = new MediaRecorder();
                        }
                        ask_answer_btn_info.setText("录音中...");
                        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        mRecorder.setOutputFile(CommonMap.BASE_PATH + "record"
                                + File.separator + fileName);
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        mRecorder.prepare();
                        mRecorder.start();
                        recordFlag = 1;
                        bt_record.setBackgroundResource(R.mipmap.ask_record_stop);
                    } else if (recordFlag == 1) {
                        // State 1 stops and releases the recorder, then opens the file in a
                        // temporary MediaPlayer just to read its length. The player is released at
                        // once, so state 2 starts with a fresh one.
                        if (mRecorder != null) {
                            mRecorder.setOnErrorListener(null);
                            mRecorder.setOnInfoListener(null);
                            mRecorder.setPreviewDisplay(null);
                            mRecorder.stop();
                            mRecorder.release();
                            mRecorder = null;
                            bt_record.setBackgroundResource(R.mipmap.ask_record_start);
                        }
                        if (mPlayer == null) {
                            mPlayer = new MediaPlayer();
                        }
                        mPlayer.setDataSource(CommonMap.BASE_PATH + "record"
                                + File.separator + fileName);
                        mPlayer.prepare();
                        // For a 5400 ms clip, the label shows getDuration(5400) = "0:05" and the
                        // bar maximum becomes 5400 / 1000 = 5. A clip under one second gives a
                        // maximum of 0.
                        duration = mPlayer.getDuration();
                        ask_answer_btn_info.setText("" + getDuration(duration));
                        if (mPlayer != null) {
                            mPlayer.release();
                            mPlayer = null;
                        }
                        recordFlag = 2;
                        record_bar.setMax(duration / 1000);
                    } else if (recordFlag == 2) {
                        // State 2 starts playback. isRecordStop must be cleared first, or the new
                        // progress thread would exit on its first check.
                        isRecordStop = false;
                        if (mPlayer == null) {
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(CommonMap.BASE_PATH + "record"
                                    + File.separator + fileName);
                            mPlayer.prepare();
                        }
                        mPlayer.start();
                        recordFlag = 3;
                        bt_record.setBackgroundResource(R.mipmap.ask_record_stop);
                        // Each playback gets a new thread that remembers itself as self. A stop or
                        // reset sets progressThread to null and a later playback replaces it, so
                        // an older thread fails the progressThread == self checks and neither
                        // touches the bar nor clicks.
                        progressThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final Thread self = Thread.currentThread();
                                // The loop advances the bar once per second while isRecordStop
                                // stays false, and breaks as soon as progress reaches the
                                // whole-second length, so a 5400 ms clip (duration / 1000 = 5)
                                // gets five ticks, then waits out the rest of the clip.
                                while (progress <= duration / 1000) {
                                    if (!isRecordStop && progressThread == self) {
                                        progress++;
                                        record_bar.setProgress(progress);
                                        if (progress >= duration / 1000) {
                                            break;
                                        }
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        break;
                                    }
                                }

                                // The loop runs (progress - 1) whole seconds, because the first
                                // tick comes before any sleep. For 5400 ms, progress reaches 5
                                // after 4000 ms, so the thread sleeps 5400 - 4000 = 1400 ms more.
                                // For a 700 ms clip, progress becomes 1 and the sleep is the full
                                // 700 ms. Math.max keeps the sleep from going negative.
                                if (progress >= duration / 1000 && progressThread == self) {
                                    try {
                                        Thread.sleep(Math.max(0L, duration - (progress - 1) * 1000L));
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // When the clip ends, the thread simulates a record click on
                                    // the UI thread, which runs the state 3 branch and stops
                                    // playback. The checks skip that click if the user already
                                    // stopped, reset or restarted playback meanwhile.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressThread == self && recordFlag == 3) {
                                                bt_record.performClick();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        progressThread.start();

                    } else if (recordFlag == 3) {
                        // State 3 stops playback. Clearing progressThread and setting isRecordStop
                        // make any running progress thread exit. Returning to state 2 allows a
                        // replay or a send.
                        progress = 0;
                        isRecordStop = true;
                        progressThread = null;
                        record_bar.setProgress(0);
                        if (mPlayer != null) {
                            mPlayer.release();
                            mPlayer = null;
                            bt_record.setBackgroundResource(R.mipmap.ask_record_start);
                        }
                        recordFlag = 2;
                    }
                    break;
                case R.id.btn_ask_answer_reset:
                    // Reset returns to state 0 from any state. Zeroing duration makes bt_send
                    // refuse until a new clip is recorded. The recorder is stopped only if it is
                    // mid-recording, because it is non-null only in state 1.
                    duration = 0;
                    recordFlag = 0;
                    isRecordStop = true;
                    progressThread = null;
                    progress = 0;
                    record_bar.setProgress(0);
                    bt_record.setBackgroundResource(R.mipmap.ask_record);
                    ask_answer_btn_info.setText("点击录音");
                    if (mRecorder != null) {
                        mRecorder.setOnErrorListener(null);
                        mRecorder.setOnInfoListener(null);
                        mRecorder.setPreviewDisplay(null);
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                    }
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    break;
                case R.id.bt_send:
                    // Checks run in this order: a network state of -1 blocks, then a length above
                    // 60000 ms, then a zero length, then any state other than 2. So a 60000 ms
                    // clip passes and a 61000 ms clip does not.
                    if (NetUtil.getNetWrokState(this) == -1) {
                        Toast.makeText(this, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(duration>60*1000){
                        Toast.makeText(this, "语音不能超过一分钟", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (duration == 0) {
                        Toast.makeText(this, "请先录音", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (recordFlag != 2) {
                        Toast.makeText(this, "请先停止录音", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (progressDialog == null) {
                        progressDialog = CustomProgressDialog.createDialog(this);
                    }
                    File desFile = new File(CommonMap.BASE_PATH + "record" + File.separator);
                    if (!desFile.exists()) {
                        desFile.mkdirs();
                    }
                    // The file part is named "file" and keeps the clip's own file name. The three
                    // text parts carry the session token, the type "audio" and the current millis
                    // as file_mark.
                    File file = new File(CommonMap.BASE_PATH + "record"
                            + File.separator, fileName);
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                    RequestBody access_token = RequestBody.create(MediaType.parse("text/plain"), ApplicationSession.access_token);
                    RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "audio");
                    RequestBody file_mark = RequestBody.create(MediaType.parse("text/plain"), System.currentTimeMillis() + "");
                    // Retrofit runs the upload off the main thread and delivers this callback on
                    // the main thread on Android, which is why it can show toasts and start the
                    // reply request directly.
                    RetrofitUtils.getApiCommon(true).func_file_upload(body, access_token, type, file_mark)
                            .enqueue(new retrofit2.Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    try {
                                        // A result code of 0 under "data" sends the returned
                                        // oss_id on to snedAnswerInfo. Code 20 posts a
                                        // LoginOutEvent and shows the server's error_info. Any
                                        // other code shows a generic upload failure toast, and a
                                        // null body does nothing.
                                        String body = response.body();
                                        if (body != null) {
                                            org.json.JSONObject json = new org.json.JSONObject(body);
                                            org.json.JSONObject dataJson = json.getJSONObject("data");
                                            String error_no = dataJson.getString("error_no");
                                            if(Integer.parseInt(error_no) == 0){
                                                String oss_id = dataJson.getString("oss_id");
                                                String oss_prefix = dataJson.getString("oss_prefix");
                                                String file_mark = dataJson.getString("file_mark");
                                                String format = dataJson.getString("format");
                                                String size = dataJson.getString("size");
                                                snedAnswerInfo(oss_id);
                                            }else if(Integer.parseInt(error_no)==20){
                                                String error_info = dataJson.getString("error_info");
                                                EventBus.getDefault().post(new LoginOutEvent("login_out", ""));
                                                Toast.makeText(AskAnswerActivity.this, error_info, Toast.LENGTH_LONG).show();
                                            } else{
                                                Toast.makeText(AskAnswerActivity.this, "上传音频失败", Toast.LENGTH_LONG).show();
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable throwable) {
                                    // Transport failures are only printed to the log.
                                    throwable.printStackTrace();
                                }
                            });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the uploaded file again to measure its length, releases the player, and posts the
     * reply. msg_content carries whole seconds, so 5400 ms is sent as 5. msg_key carries the
     * upload's oss_id. The request code 200009 passed to BaseNetWorkUtil is the one handleMessage
     * matches.
     */
    private void snedAnswerInfo(String oss_id) {
        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.setDataSource(CommonMap.BASE_PATH + "record"
                    + File.separator + fileName);
            mPlayer.prepare();
            int playerDuration = mPlayer.getDuration();
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
                bt_record.setBackgroundResource(R.mipmap.ask_record_start);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", ApplicationSession.access_token);
            jsonObject.put("track_reply_flag", track_reply_flag);
            jsonObject.put("msg_content", playerDuration / 1000);
            jsonObject.put("msg_key", oss_id);
            jsonObject.put("track_id", track_id);
            Call<String> func = RetrofitUtils.getApiAsk().func_track_reply(jsonObject.toString());
            BaseNetWorkUtil.baseNetwork(this, func, handler, 200009, true, progressDialog,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns milliseconds into minutes and zero-padded seconds, dropping any fraction. For example,
     * 65400 gives minute 1 and second 5, shown as "1:05".
     */
    private String getDuration(int duration) {

        int minute = duration / 1000 / 60;
        int second = duration / 1000 - (minute * 60);
        String secondStr = second + "";
        if (second < 10) {
            secondStr = "0" + second;
        }
        return minute + ":" + secondStr;
    }

    /**
     * Puts all three outlook buttons back to the unselected background and gray text before one of
     * them is highlighted.
     */
    private void reSetSelect() {
        tv_up.setBackgroundResource(R.mipmap.ask_answer_looked_bg);
        tv_down.setBackgroundResource(R.mipmap.ask_answer_looked_bg);
        tv_normal.setBackgroundResource(R.mipmap.ask_answer_looked_bg);
        tv_up.setTextColor(getResources().getColor(R.color.gray_4));
        tv_down.setTextColor(getResources().getColor(R.color.gray_4));
        tv_normal.setTextColor(getResources().getColor(R.color.gray_4));
    }

    /**
     * The deadline in milliseconds is create_time * 1000 plus deal_time minutes * 60000, and
     * sumTime is the whole seconds left. A day part is added when it is non-zero. Then either
     * hours with optional minutes are shown, or a minutes-colon-seconds form with zero parts left
     * out. For example, 125 s gives "2:5" and exactly 60 s gives "1:". A sumTime of 0 or less is
     * replaced by the finished text.
     */
    private String getLastTime(long create_time, String deal_time) {
        Log.i("Dating", "getLastTime: " + Long.parseLong(deal_time) * 60 * 1000 + "  " + create_time);
        long createTime = create_time * 1000L + Long.parseLong(deal_time) * 60 * 1000;
        String resultStr = "";
        Date nowDate = new Date();
        long sumTime = (createTime - nowDate.getTime()) / 1000;
        long day1 = sumTime / (24 * 60 * 60);
        long hour1 = (sumTime % (24 * 60 * 60)) / (60 * 60);
        long minute1 = (sumTime % (60 * 60)) / 60;
        long second1 = sumTime % 60;
        if (day1 != 0) {
            resultStr = day1 + "天";
        }
        if (hour1 != 0) {
            resultStr += hour1 + "小时";
            if (minute1 != 0) {
                resultStr += minute1 + "分";
            }
        } else {
            if (minute1 != 0) {
                resultStr += minute1 + ":";
            }
            if (second1 != 0) {
                resultStr += second1 + "";
            }
        }
        if (sumTime <= 0) {
            resultStr = "已完成";
        }
        return resultStr;
    }

    /**
     * Uses the same formatting as getLastTime, but takes the deadline directly as epoch
     * milliseconds instead of building it from a creation time and minutes.
     */
    private String getSurplus_time(long createTime) {
        String resultStr = "";
        Date nowDate = new Date();
        long sumTime = (createTime - nowDate.getTime()) / 1000;
        long day1 = sumTime / (24 * 60 * 60);
        long hour1 = (sumTime % (24 * 60 * 60)) / (60 * 60);
        long minute1 = (sumTime % (60 * 60)) / 60;
        long second1 = sumTime % 60;
        if (day1 != 0) {
            resultStr = day1 + "天";
        }
        if (hour1 != 0) {
            resultStr += hour1 + "小时";
            if (minute1 != 0) {
                resultStr += minute1 + "分";
            }
        } else {
            if (minute1 != 0) {
                resultStr += minute1 + ":";
            }
            if (second1 != 0) {
                resultStr += second1 + "";
            }
        }
        if (sumTime <= 0) {
            resultStr = "已完成";
        }
        return resultStr;
    }

    /**
     * Builds a Stock from the intent fields and asks H5DataCenter to load its realtime quote. The
     * result is delivered to mHandler.
     */
    private void getStockInfo() {
        Stock mStock = new Stock();
        mStock.setStockName(stock_name);
        mStock.setStockCode(stock_code);
        mStock.setCodeType(stock_type);
        H5DataCenter.getInstance().loadRealtime(mStock, mHandler, null);
    }

    /**
     * Created during field initialization, so it is bound to the looper of the thread that
     * constructs the activity. obj is cast to DataCenterMessage before the switch. Only message
     * 3001 is used, and it fills the quote views, while the name and code come from the intent
     * rather than the quote.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
            switch (msg.what) {
                case 3001:
                    Realtime realtimeObj = new Realtime();
                    realtimeObj = datamessage.getMessageData(realtimeObj);
                    tv_stock_name.setText(stock_name);
                    tv_stock_code.setText(stock_code);
                    tv_stock_price.setText(realtimeObj.getNewPrice() + "");
                    tv_stock_1.setText(realtimeObj.getPriceChange() + "");
                    tv_stock_2.setText(realtimeObj.getPriceChangePrecent() + "");
                    break;
            }
        }
    };
    /**
     * Both fields are written on the UI thread and read by the progress thread, hence volatile.
     * progressThread also works as an ownership token: only the thread it currently holds may
     * advance the bar or trigger the stop click.
     */
    private volatile boolean isRecordStop;
    private volatile Thread progressThread;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecorder != null) {
            mRecorder.setOnErrorListener(null);
            mRecorder.setOnInfoListener(null);
            mRecorder.setPreviewDisplay(null);
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // Reads the upload-style response with the result code under "data". Code 0 passes
                // oss_id to snedAnswerInfo; any other code shows the upload failure toast.
                case 200008: {
                    String body = "" + msg.obj;
                    if (body != null) {
                        org.json.JSONObject json = new org.json.JSONObject(body);
                        org.json.JSONObject dataJson = json.getJSONObject("data");
                        String error_no = dataJson.getString("error_no");
                        if(Integer.parseInt(error_no) == 0){
                            String oss_id = dataJson.getString("oss_id");
                            String oss_prefix = dataJson.getString("oss_prefix");
                            String file_mark = dataJson.getString("file_mark");
                            String format = dataJson.getString("format");
                            String size = dataJson.getString("size");
                            snedAnswerInfo(oss_id);
                        }else {
                            Toast.makeText(this, "上传音频失败", Toast.LENGTH_LONG).show();

                        }

                    }
                    break;
                }
                // The reply result carries error_no at the top level. Code 0 shows a success toast
                // and closes the screen; otherwise the server's error_info and the code are shown
                // together.
                case 200009: {
                    String bodyBack = "" + msg.obj;
                    if (bodyBack != null) {
                        org.json.JSONObject json = new org.json.JSONObject(bodyBack);
                        String error_no = json.getString("error_no");
                        if(Integer.parseInt(error_no)==0){
                            Toast.makeText(this, "回复成功", Toast.LENGTH_LONG).show();
                            finish();
                        }else{
                            String error_info = json.getString("error_info");
                            Toast.makeText(this, error_info+error_no, Toast.LENGTH_LONG).show();
                        }

                    }
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler built with a Callback.
        return false;
    }
}

/*
 * Binds each answer row of a list: avatar, name, reply time, listen and upvote counts, voice
 * length and play state. Tapping the voice bubble sends an eavesdrop request and then plays the
 * answer's audio, downloading it first into a local cache file if needed. One MediaPlayer is
 * shared by all rows. Tapping the upvote count sends an upvote or a cancel, chosen from a hidden
 * flag TextView. Replies pass through rowHandler, which drops them if the row now shows another
 * answer; otherwise it points the static TextViews at the row and calls handleMessage. One lazily
 * created progress dialog is shared by requests and downloads, and every reply dismisses it.
 */
package com.obleto.maji.ui.ask;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.CommonMap;
import com.obleto.maji.tools.CustomProgressDialog;
import com.obleto.maji.tools.DateUtil;
import com.obleto.maji.tools.MD5Util;
import com.obleto.maji.tools.network.AskNetWorkUtil;
import com.obleto.maji.ui.ask.model.AskAnswerDetailModel;
import com.obleto.maji.tools.picasso.CircleTransform;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;

public class AskAnswerDetailAdapter extends BaseAdapter implements Handler.Callback {

    /**
     * Host activity: used to inflate rows and load resources, and read for trackStatus and
     * setVideoWidth.
     */
    private AskAnswerDetailActivity askAnswerDetailActivity;
    private ArrayList<AskAnswerDetailModel.DataListBean> datas;
    private MediaPlayer mPlayer = null;
    /**
     * 0 when nothing plays and 1 while a clip plays. downAnswerFile toggles it on each tap of a
     * cached file, and the completion listener resets it to 0.
     */
    private int recordFlag;
    /**
     * False while a download is in flight, so taps on uncached files start no second download
     * until onError or the re-entered downAnswerFile sets it back to true.
     */
    private boolean isDownOk = true;
    private Handler handler;
    /**
     * These three are static and are pointed at the requesting row by that request's handler
     * just before handleMessage runs, so each reply updates the row that sent it.
     */
    private static TextView tv_answer_like;
    private static TextView tv_answer_listen;
    private static TextView answer_like_flag;
    /**
     * Created on first use and reused. handleMessage, rowHandler, onError and the cached-file path
     * of downAnswerFile each dismiss it.
     */
    private  CustomProgressDialog progressDialog = null;

    public AskAnswerDetailAdapter(AskAnswerDetailActivity askAnswerDetailActivity, ArrayList<AskAnswerDetailModel.DataListBean> datas) {
        this.askAnswerDetailActivity = askAnswerDetailActivity;
        this.datas = datas;
        handler = new Handler(this);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        final AskAnswerDetailCache askAnswerDetailCache;
        // Standard holder reuse: views are looked up once per inflated row and kept in the tag, so
        // recycled rows only rebind values.
        if (convertView == null) {
            askAnswerDetailCache = new AskAnswerDetailCache();
            convertView = View.inflate(askAnswerDetailActivity, R.layout.ask_answer_detail_item, null);
            askAnswerDetailCache.iv_answer_icon = (ImageView) convertView.findViewById(R.id.iv_answer_icon);
            askAnswerDetailCache.tv_answer_name = (TextView) convertView.findViewById(R.id.tv_answer_name);
            askAnswerDetailCache.tv_answer_time = (TextView) convertView.findViewById(R.id.tv_answer_time);
            askAnswerDetailCache.tv_answer_listen = (TextView) convertView.findViewById(R.id.tv_answer_listen);
            askAnswerDetailCache.tv_answer_like = (TextView) convertView.findViewById(R.id.tv_answer_like);
            askAnswerDetailCache.answer_duration_time = (TextView) convertView.findViewById(R.id.answer_duration_time);
            askAnswerDetailCache.answer_like_flag = (TextView) convertView.findViewById(R.id.answer_like_flag);
            askAnswerDetailCache.answer_bg = (ImageView) convertView.findViewById(R.id.answer_bg);
            askAnswerDetailCache.answer_bg_view = (ImageView) convertView.findViewById(R.id.answer_bg_view);
            convertView.setTag(askAnswerDetailCache);
        } else {
            askAnswerDetailCache = (AskAnswerDetailCache) convertView.getTag();
        }
        final AskAnswerDetailModel.DataListBean answer = datas.get(position);
        // Records which answer this row now shows, so rowHandler can detect a row recycled while
        // its request was pending.
        askAnswerDetailCache.answer = answer;
        final String url = answer.getMsg_key();
        // 获得各个字段值
        String fileName = MD5Util.MD5(Base64.encodeToString(url.getBytes(), Base64.NO_WRAP)) + ".aac";
        final String fileId = "" + fileName;
        Uri uri = Uri.parse("" + answer.getUser_avastar());
        Picasso.with(askAnswerDetailActivity)
                .load(uri)
                .transform(new CircleTransform())
                .into(askAnswerDetailCache.iv_answer_icon);
        askAnswerDetailCache.tv_answer_name.setText("" + answer.getNick_name());
        // reply_time is divided by 1000 before formatting as HH:mm, so a millisecond value becomes
        // seconds; integer division drops the remainder, e.g. 1500 becomes 1.
        askAnswerDetailCache.tv_answer_time.setText(DateUtil.timeStamp2Date("" + answer.getReply_time() / 1000, "HH:mm"));
        askAnswerDetailCache.tv_answer_listen.setText("" + answer.getEavesdrop_count());
        askAnswerDetailCache.tv_answer_like.setText("" + answer.getUpvote_count());
        // msg_content is parsed as a double and truncated toward zero, so "12.7" is shown as 12''.
        askAnswerDetailCache.answer_duration_time.setText((int) Double.parseDouble(answer.getMsg_content()) + "''");
        // The hidden flag text, not the bean, is what the upvote click reads back, and
        // handleMessage rewrites it after each upvote reply, so it follows the latest server
        // state.
        askAnswerDetailCache.answer_like_flag.setText("" + Integer.parseInt(answer.getReply_upvoted()));
        askAnswerDetailCache.answer_bg = (ImageView) convertView.findViewById(R.id.answer_bg);
        // The bubble width is scaled by the whole-second voice length.
        askAnswerDetailActivity.setVideoWidth(askAnswerDetailCache.answer_bg, (int) Double.parseDouble(answer.getMsg_content()));
        final String filePath = CommonMap.BASE_PATH + "record" + File.separator + fileId;
        // Only an eavesdropped value of exactly 1 gives the light bubble; any other number gives
        // the dark one.
        if (Integer.parseInt(answer.getReply_eavesdropd()) == 1) {
            askAnswerDetailCache.answer_bg.setBackgroundResource(R.mipmap.ask_answer_detail_light_bg);
            askAnswerDetailCache.answer_bg_view.setBackgroundResource(R.mipmap.ask_answer_detail_1);
        } else {
            askAnswerDetailCache.answer_bg.setBackgroundResource(R.mipmap.ask_answer_detail_dark_bg);
            askAnswerDetailCache.answer_bg_view.setBackgroundResource(R.mipmap.ask_answer_detail_view1);
        }

        // With trackStatus other than 3, every row gets the unpressed icon whatever its upvote
        // state. Only at 3 does the reply's upvoted value choose between the pressed and plain
        // icons, matching the upvote click, which acts only at 3.
        if(Integer.parseInt(askAnswerDetailActivity.trackStatus) != 3) {
            Drawable rightDrawable = askAnswerDetailActivity.getResources().getDrawable(R.mipmap.ask_answer_detail_like_unpressed_icon);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            askAnswerDetailCache.tv_answer_like.setCompoundDrawables(rightDrawable, null, null, null);
        } else {
            if (Integer.parseInt(answer.getReply_upvoted()) == 1) {
                Drawable rightDrawable = askAnswerDetailActivity.getResources().getDrawable(R.mipmap.ask_answer_detail_like_pressed_icon);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                askAnswerDetailCache.tv_answer_like.setCompoundDrawables(rightDrawable, null, null, null);
            } else {
                Drawable rightDrawable = askAnswerDetailActivity.getResources().getDrawable(R.mipmap.ask_answer_detail_like_icon);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                askAnswerDetailCache.tv_answer_like.setCompoundDrawables(rightDrawable, null, null, null);
            }
        }
        final AskAnswerDetailCache cache = askAnswerDetailCache;
        askAnswerDetailCache.answer_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Points the shared static views at this row. rowHandler re-points them when
                    // the reply arrives, so a tap on another row in between does not misdirect the
                    // update.
                    tv_answer_like = cache.tv_answer_like;
                    tv_answer_listen = cache.tv_answer_listen;
                    answer_like_flag = cache.answer_like_flag;
                    JSONObject json = new JSONObject();
                    json.put("access_token", ApplicationSession.access_token);
                    json.put("track_reply_id", answer.getTrack_reply_id());
                    json.put("track_id", answer.getTrack_id());
                    // The reply reaches handleMessage through rowHandler; the code there that only
                    // refreshes counts is 200006.
                    AskNetWorkUtil.func_track_reply_eavesdrop(askAnswerDetailActivity, json.toString(), rowHandler(cache, answer));
                    // The bubble is switched to the listened look at once, without waiting for the
                    // server reply.
                    cache.answer_bg.setBackgroundResource(R.mipmap.ask_answer_detail_light_bg);
                    cache.answer_bg_view.setBackgroundResource(R.mipmap.ask_answer_detail_1);
                    downAnswerFile(url, fileId, filePath, cache);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        askAnswerDetailCache.tv_answer_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                // Upvote taps are ignored unless trackStatus is 3.
                if (Integer.parseInt(askAnswerDetailActivity.trackStatus) == 3) {
                    if (progressDialog == null) {
                        progressDialog = CustomProgressDialog.createDialog(askAnswerDetailActivity);
                    }
                    progressDialog.show();
                        Call<String> func = null;
                    tv_answer_like = cache.tv_answer_like;
                    tv_answer_listen = cache.tv_answer_listen;
                    answer_like_flag = cache.answer_like_flag;
                    JSONObject json = new JSONObject();
                    json.put("access_token", ApplicationSession.access_token);
                    json.put("track_reply_id", answer.getTrack_reply_id());
                    json.put("track_id", answer.getTrack_id());
                    json.put("upvote_user_id", ApplicationSession.user_id);
                            // Flag 0 sends an upvote and any other value sends a cancel. Only the
                            // upvote Call is kept, so the dialog gets a cancel listener only for
                            // upvotes.
                            int likeFlag = Integer.parseInt("" + cache.answer_like_flag.getText());
                    if (likeFlag == 0) {
                        func = AskNetWorkUtil.func_track_upvote(askAnswerDetailActivity, json.toString(), rowHandler(cache, answer));
                    } else {
                                AskNetWorkUtil.func_track_upvote_cancel(askAnswerDetailActivity, json.toString(), rowHandler(cache, answer));
                        }
                        if(func != null){
                            progressDialog.setOnCancelListenr(func);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;

    }

    /**
     * Synchronized on the adapter, so a download callback re-entering here and a click cannot
     * interleave. With the file on disk, each call toggles playback: recordFlag 0 starts it, 1
     * stops it. Trace: first tap, file absent, isDownOk true, so the download starts. onResponse
     * calls back in, now the file exists and recordFlag is 0, so playback starts. A second tap
     * sees recordFlag 1 and releases the player.
     */
    private synchronized void downAnswerFile(final String url, final String fileName, final String filePath, final AskAnswerDetailCache
            askAnswerDetailCache) {
        try {
            File file = new File(CommonMap.BASE_PATH + "record" + File.separator, fileName);
            File destDir = new File(CommonMap.BASE_PATH + "record" + File.separator);
            if (!destDir.exists()) {
                // The folder is created before the download, which writes into it.
                destDir.mkdirs();
            }
            if (fileIsExists(file)) {
                // Reached also from onResponse, which is where a finished download re-arms
                // isDownOk and closes its dialog.
                isDownOk = true;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (recordFlag == 0) {
                    recordFlag = 1;
                    // The completion listener and the stop branch set the player to null, so a new
                    // player is created for each clip played.
                    if (mPlayer == null) {
                        mPlayer = new MediaPlayer();
                    }
                    // An IOException here is only printed; recordFlag stays 1 and the animation
                    // below still starts.
                    try {
                        mPlayer.setDataSource(filePath);
                        mPlayer.prepare();
                        mPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    askAnswerDetailCache.answer_bg_view.setImageResource(R.drawable.ask_answer_detail_animation2);
                    // The drawable must be set first, because the frame animation is read back
                    // from the ImageView to start it.
                    AnimationDrawable animationDrawable = (AnimationDrawable) askAnswerDetailCache.answer_bg_view.getDrawable();
                    animationDrawable.start();
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try {
                                recordFlag = 0;
                                askAnswerDetailCache.answer_bg_view.setImageResource(R.drawable.ask_answer_detail_animation2);
                                AnimationDrawable animationDrawable = (AnimationDrawable) askAnswerDetailCache.answer_bg_view.getDrawable();
                                animationDrawable.stop();
                                askAnswerDetailCache.answer_bg_view.setImageResource(R.mipmap.ask_answer_detail_1);
                                mPlayer.release();
                                mPlayer = null;
                            } catch (Exception e) {
                            }
                        }
                    });
                } else if (recordFlag == 1) {
                    // Stops a clip the user tapped again before it ended, undoing the state set
                    // when playback started.
                    recordFlag = 0;
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    askAnswerDetailCache.answer_bg_view.setImageResource(R.drawable.ask_answer_detail_animation2);
                    AnimationDrawable animationDrawable = (AnimationDrawable) askAnswerDetailCache.answer_bg_view.getDrawable();
                    animationDrawable.stop();
                    askAnswerDetailCache.answer_bg_view.setImageResource(R.mipmap.ask_answer_detail_1);
                }
            } else {
                // With a download already pending, further taps on uncached answers do nothing.
                if (isDownOk) {
                    if (progressDialog == null) {
                        progressDialog = CustomProgressDialog.createDialog(askAnswerDetailActivity);
                    }
                    progressDialog.show();
                    isDownOk = false;

                    // The file is written straight to its final name, so a failed download
                    // deletes it to keep fileIsExists from treating a partial file as cached.
                    RetrofitUtils.downloadFile(url, new FileCallBack(CommonMap.BASE_PATH + "record" + File.separator, fileName) {
                        @Override
                        public void onError(okhttp3.Call call, Exception e, int i) {
                            // Re-arms downloads so the next tap retries this file.
                            isDownOk = true;
                            new File(CommonMap.BASE_PATH + "record" + File.separator, fileName).delete();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(File file, int i) {
                            try {
                                // Re-entering after the file is written takes the cached-file
                                // branch and starts playback on the same row's views.
                                downAnswerFile(url, fileName, filePath, askAnswerDetailCache);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from exists(), such as a SecurityException, counts as not cached.
     */
    private boolean fileIsExists(File file) {
        boolean b = false;
        try {
            if (file.exists()) {
                b = true;
            }
        } catch (Exception e) {
            b = false;
        }
        return b;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                // 点赞
                case 200002:
                    JSONObject backJson = (JSONObject) msg.obj;
                    tv_answer_like.setText(backJson.getString("upvote_count"));
                    tv_answer_listen.setText(backJson.getString("eavesdrop_count"));
                    answer_like_flag.setText("1");
                    Drawable rightDrawable = askAnswerDetailActivity.getResources().getDrawable(R.mipmap
                            .ask_answer_detail_like_pressed_icon);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tv_answer_like.setCompoundDrawables(rightDrawable, null, null, null);
                    break;
                case 200003:
                    backJson = (JSONObject) msg.obj;
                    tv_answer_like.setText(backJson.getString("upvote_count"));
                    tv_answer_listen.setText(backJson.getString("eavesdrop_count"));
                    answer_like_flag.setText("0");
                     rightDrawable = askAnswerDetailActivity.getResources().getDrawable(R.mipmap
                            .ask_answer_detail_like_icon);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tv_answer_like.setCompoundDrawables(rightDrawable, null, null, null);
                    break;
                case 200006:
                    backJson = (JSONObject) msg.obj;
                    tv_answer_like.setText(backJson.getString("upvote_count"));
                    tv_answer_listen.setText(backJson.getString("eavesdrop_count"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a Handler per request that captures the row's holder and the answer it showed when
     * tapped. Constructed from a click listener, it delivers on the UI thread.
     */
    private Handler rowHandler(final AskAnswerDetailCache cache, final AskAnswerDetailModel.DataListBean answer) {
        return new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The row was recycled for another answer, so the reply is dropped to avoid
                // writing stale counts into it; only the dialog is closed.
                if (cache.answer != answer) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    return false;
                }
                tv_answer_like = cache.tv_answer_like;
                tv_answer_listen = cache.tv_answer_listen;
                answer_like_flag = cache.answer_like_flag;
                return AskAnswerDetailAdapter.this.handleMessage(msg);
            }
        });
    }

    /**
     * Releases the shared player if one exists, for callers outside the adapter; playback state
     * flags are not touched here.
     */
    public void stopPlayer(){
        if(mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * View holder kept in each row's tag; answer ties the recycled views to the item last bound.
     */
    private class AskAnswerDetailCache {
        private ImageView iv_answer_icon;
        private TextView tv_answer_name;
        private TextView tv_answer_time;
        private TextView tv_answer_listen;
        private TextView tv_answer_like;
        private TextView answer_duration_time;
        private TextView answer_like_flag;
        private ImageView answer_bg;
        private ImageView answer_bg_view;
        private AskAnswerDetailModel.DataListBean answer;
    }
}

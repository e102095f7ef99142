/*
 * Shows a bottom share dialog for a kouling, an article or a channel, then hands the chosen target
 * either to the Umeng share SDK or to the in-app friend picker. Each public share method fills the
 * static url, title, text, imageUrl and context fields, then calls shareURL. shareURL inflates the
 * given layout and attaches one listener to whichever platform icons it contains. That listener
 * reads the static fields when tapped, so a newer share call replaces what an already open dialog
 * will send. SHARE_MEDIA.LINE serves as the marker for sharing to in-app friends.
 */
package com.obleto.maji.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.obleto.maji.R;
import com.obleto.maji.ui.ask.AskCheckFriendActivity;

public class ShareUtils {

    private static final String TAG = ShareUtils.class.getName();

    /**
     * Shared by the share methods and the listeners; each public share method sets these before
     * its dialog opens.
     */
    private static Activity context;
    private static AlertDialog mDialog;
    private static ShareBoardAdapter mAdapter;
    private static String url;
    private static String imageUrl;
    private static String title;
    private static String text;

    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Parallel arrays indexed by position: the icon, view id, label and platform at index i
     * describe the same target, so they must keep the same length and order. The click switch
     * below maps ids to platforms separately, so a new target needs an entry there too.
     */
    private static int[] shareIcons = { R.mipmap.share_icon_weixin,
            R.mipmap.share_icon_weixin_cicle, R.mipmap.share_icon_qq,
            R.mipmap.share_icon_weibo, R.mipmap.share_icon_friends };
    private static int[] shareIds = { R.id.share_iv_weixin,
            R.id.share_iv_wxcicle, R.id.share_iv_qq, R.id.share_iv_weibo,
            R.id.share_iv_friend };
    private static String[] shareDescs = { "微信", "微信朋友圈", "QQ", "微博", "麻吉好友" };
    private static SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA,
            SHARE_MEDIA.LINE };

    /**
     * Grid adapter over the parallel arrays. Each row shows shareIcons and shareDescs at its
     * position, and getItem returns the matching platform.
     */
    public static class ShareBoardAdapter extends BaseAdapter {

        private Context mContext;

        public ShareBoardAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return shareIcons.length;
        }

        @Override
        public Object getItem(int position) {
            return platforms[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when no recycled view is passed in; its views are cached in a
            // ViewHolder set as the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.share_item, null);
                viewHolder.shareIcon = (ImageView) convertView
                        .findViewById(R.id.share_item_icon);
                viewHolder.shareDesc = (TextView) convertView
                        .findViewById(R.id.share_item_text);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.shareIcon.setImageResource(shareIcons[position]);
            viewHolder.shareDesc.setText(shareDescs[position]);
            return convertView;
        }

        public final class ViewHolder {
            private ImageView shareIcon;
            private TextView shareDesc;
        }

    }

    /**
     * Fallback image for share calls that pass no image. The other three are the shared pages,
     * each given its own query parameters below.
     */
    private final static String URL_LOGO = "https://app.example/user/images/maji.png";
    private static final String URL_ARTICLE = "https://app.example/user/html/share/share_article.html";
    private static final String URL_CHANNEL = "https://app.example/user/html/share/share_channel.html";
    private static final String URL_KOULING = "https://app.example/user/html/share/share_code.html";

    public static void ShareURL(Activity activity,final String title,String text ,String url) {
    	
    }
    
    public static void shareMajiKouLing(Activity activity, String nick_name, String match_word, String shareImage) {
        // Values are appended as given; e.g. nick_name a and match_word b give URL_KOULING +
        // "?nick_name=a&match_word=b".
        url = URL_KOULING + "?nick_name=" + nick_name + "&match_word=" + match_word;
        context = activity;
        title = activity.getResources().getString(R.string.share_majikouling_title);
        text = activity.getResources().getString(R.string.share_majikouling_text);
        // A null or empty image falls back to the logo, so once a share method has run, imageUrl
        // is not null when a listener reads it.
        if (null == shareImage || shareImage.isEmpty() || shareImage.equals("")) {
            imageUrl = URL_LOGO;
        }
        else{
            imageUrl = shareImage;
        }

        // The kouling dialog has its own layout; bindClickListener skips any share id that layout
        // does not contain.
        shareURL(R.layout.umeng_share_dialog_kouling);
    }

    public static void shareArticle(Activity activity, String articleTitle, String articleText, String channel_id, String article_id, String shareImage) {
        // e.g. article_id 7 and channel_id 3 give URL_ARTICLE + "?article_id=7&channel_id=3".
        url = URL_ARTICLE + "?article_id=" + article_id + "&channel_id=" + channel_id;
        context = activity;
        title = articleTitle;
        text = articleText;
        if (null == shareImage || shareImage.isEmpty() || shareImage.equals("")) {
            imageUrl = URL_LOGO;
        }
        else{
            imageUrl = shareImage;
        }

        shareURL(R.layout.umeng_share_dialog);
    }

    public static void shareChannel(Activity activity, String articleTitle, String articleText, String channel_id, String shareImage) {
        // Only the channel id goes into the query, e.g. URL_CHANNEL + "?channel_id=3".
        url = URL_CHANNEL + "?channel_id=" + channel_id;
        context = activity;
        title = articleTitle;
        text = articleText;
        if (null == shareImage || shareImage.isEmpty() || shareImage.equals("")) {
            imageUrl = URL_LOGO;
        }
        else{
            imageUrl = shareImage;
        }

        shareURL(R.layout.umeng_share_dialog);
    }

    @SuppressWarnings("deprecation")
    private static void shareURL(@LayoutRes int resLayout) {
        // Built from the static context, so a share method must have set it first.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        Window window = dlg.getWindow();
        // Shown before the window is configured, so the setContentView below replaces the content
        // the AlertDialog installs on first show. The width and gravity settings turn it into a
        // full-width panel at the bottom of the screen.
        dlg.show();
        dlg.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dlg.getWindow().setGravity(Gravity.BOTTOM);

        window.setContentView(resLayout);

        // Listeners are attached after the layout is set, because findViewById searches the
        // content just installed.
        bindClickListener(window);

        // share_cancel is looked up without a null check, so every layout passed in needs that
        // view.
        window.findViewById(R.id.share_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
    }

    /**
     * Looks up each known share id; ids missing from the layout return null and are skipped.
     */
    private static void bindClickListener(Window window) {
        for (int shareId : shareIds) {
            View shareView = window.findViewById(shareId);
            if (null != shareView) {
                shareView.setOnClickListener(onClickListener);
            }
        }
    }

    private static View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SHARE_MEDIA platform = null;
            // Maps the tapped id to a platform. An id not listed leaves the platform null, and the
            // tap is ignored.
            switch (v.getId()) {
                case R.id.share_iv_weixin:
                    platform = SHARE_MEDIA.WEIXIN;
                    break;
                case R.id.share_iv_wxcicle:
                    platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case R.id.share_iv_qq:
                    platform = SHARE_MEDIA.QQ;
                    break;
                case R.id.share_iv_weibo:
                    platform = SHARE_MEDIA.SINA;
                    break;
                case R.id.share_iv_friend:
                    platform = SHARE_MEDIA.LINE;
                    break;
            }

            if (platform != null) {
                // LINE opens the in-app friend picker instead of the SDK, passing the share
                // content as extras; the dialog stays open.
                if (platform.equals(SHARE_MEDIA.LINE)) {
                    Intent it = new Intent(v.getContext(), AskCheckFriendActivity.class);
                    it.putExtra("flag", "info");
                    it.putExtra("title", title);
                    it.putExtra("digest", text);
                    it.putExtra("icon", imageUrl);
                    it.putExtra("url", url);
                    v.getContext().startActivity(it);
                }
                else{
                    Log.i(TAG, "shareURL=>url:" + url);
                    // Checks the last path segment. If it has no extension and no query string,
                    // ".png" is appended.
                    String suffix = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
                    // e.g. .../avatar/abc becomes .../avatar/abc.png, while .../a.jpg and
                    // .../img?id=3 stay as they are. The change is kept in the static field, so a
                    // second tap does not append again.
                    if(!suffix.contains(".") && !suffix.contains("?")){
                        imageUrl = imageUrl + ".png";
                    }
                    Log.i(TAG, "shareURL=>image:" + imageUrl);
                    // The target URL, title and text come from the static fields of the most
                    // recent share call.
                    ShareAction shareAction = new ShareAction(context).setCallback(umShareListener)
                            .setPlatform(platform)
                            .withTitle(title)
                            .withText(text)
                            .withTargetUrl(url);
                    // The image is attached only when imageUrl is non-empty.
                    if (null != imageUrl && !imageUrl.isEmpty() && !imageUrl.equals("")) {
                        UMImage image = new UMImage(context, imageUrl);
                        shareAction.withMedia(image);
                    }

                    Log.i("lihua", "ShareUtils=>shareURL:" + url);
                    shareAction.share();

                }
            }
        }
    };

    /**
     * Grid-item counterpart of the click handler: the adapter position picks the platform, LINE
     * only shows a toast naming the target, and others share as above. The dialog held in mDialog
     * is dismissed afterwards in every case.
     */
    static AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SHARE_MEDIA platform = (SHARE_MEDIA) mAdapter.getItem(position);
            if (platform.equals(SHARE_MEDIA.LINE)) {
                Toast.makeText(context, "选择了用" + shareDescs[position] + "分享",
                        Toast.LENGTH_SHORT).show();
            }
            else{
                Log.i(TAG, "shareURL=>url:" + url);
                String suffix = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
                if(!suffix.contains(".") && !suffix.contains("?")){
                    imageUrl = imageUrl + ".png";
                }
                Log.i(TAG, "shareURL=>image:" + imageUrl);

                ShareAction shareAction = new ShareAction(context).setCallback(umShareListener)
                        .setPlatform(platform)
                        .withTitle(title)
                        .withText(text)
                        .withTargetUrl(url);
                if (null != imageUrl && !imageUrl.isEmpty() && !imageUrl.equals("")) {
                    UMImage image = new UMImage(context, imageUrl);
                    shareAction.withMedia(image);
                }
                Log.i("lihua", "ShareUtils=>shareURL:" + url);
                shareAction.share();

            }

            mDialog.dismiss();
        }
    };
}

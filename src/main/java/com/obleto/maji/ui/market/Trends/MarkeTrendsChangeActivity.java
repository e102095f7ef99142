/*
 * Lets the user pick a cover image, either from a grid of images bundled with the app or from the
 * system photo picker. Both paths decode a Bitmap and pass it to useCover, which writes it to a
 * fixed file name in the app's storage directory. On success the activity finishes with RESULT_OK
 * so the caller can reload; on failure it shows a toast and stays open.
 */
package com.obleto.maji.ui.market.Trends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obleto.maji.R;
import com.obleto.maji.tools.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 更换持仓页的封面：从几张自带的图片里选一张，或从相册选一张，保存后上传并设为封面
 * （FileUtils.SaveBitmap 上传、UpdatePositionBg 保存设置），然后回到持仓页重新加载
 */
public class MarkeTrendsChangeActivity extends Activity {

    /**
     * Request code that ties the picker result to the startActivityForResult call;
     * onActivityResult ignores any other code.
     */
    private static final int PICK_PHOTO = 1;
    /** 自带的封面 */
    private static final int[] COVERS = {R.mipmap.position_trends_chang_bg1, R.mipmap.img1,
            R.mipmap.position_trends_chang_bg2, R.mipmap.position_trends_chang_bg3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_trends_change_activity);
        // The back button finishes without calling setResult, so the caller sees the default
        // cancelled result.
        findViewById(R.id.market_trends_change_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The grid adapter is anonymous and reads only COVERS, so adding an image to that array is
        // enough to show it and make it selectable.
        GridView grid = (GridView) findViewById(R.id.market_trends_change_gv);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return COVERS.length;
            }

            @Override
            public Object getItem(int position) {
                return COVERS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled ImageView is reused; any other view type is replaced with a new
                // ImageView.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView
                        : new ImageView(MarkeTrendsChangeActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The row height is 100 dp converted to pixels; for example, a density of 2.0
                // gives 200 px. The width fills the grid column.
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (100 * getResources().getDisplayMetrics().density)));
                image.setImageResource(COVERS[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The full resource is decoded again on each tap, apart from the image already
                // shown in the grid.
                useCover(BitmapFactory.decodeResource(getResources(), COVERS[position]));
            }
        });
        findViewById(R.id.market_trends_change_album_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external image collection opens the system picker; its answer
                // arrives in onActivityResult.
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This handles only a successful pick that carries a content URI; a cancel or an empty
        // result does nothing.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The stream comes from the content resolver, so URIs from other apps can be read;
                // a null stream is passed to decodeStream as it is.
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap photo = BitmapFactory.decodeStream(in);
                if (in != null) {
                    in.close();
                }
                // If decoding fails, photo is null and the pick is dropped without a message.
                if (photo != null) {
                    useCover(photo);
                }
            } catch (IOException e) {
                // Shown when opening or closing the stream throws IOException; the activity stays
                // open so the user can try again.
                Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** 保存为 PNG 并上传，设为封面后回到持仓页 */
    private void useCover(Bitmap cover) {
        // FileUtils is built with the application context, so it does not hold on to this
        // activity.
        FileUtils fileUtils = new FileUtils(getApplicationContext());
        // The trailing slash matters because SaveBitmap receives the directory and the file name
        // as separate arguments.
        String dir = FileUtils.getStorageDirectory() + "/";
        // This creates the directory if it is missing; an existing directory is left as it is.
        new File(dir).mkdirs();
        try {
            // The same file name is used every time, so each new cover overwrites the previous
            // one.
            fileUtils.SaveBitmap(cover, dir, "position_bg.png");
        } catch (IOException e) {
            Toast.makeText(this, "保存封面失败", Toast.LENGTH_SHORT).show();
            // When saving fails, the activity neither sets a result nor finishes, so the user can
            // pick again.
            return;
        }
        // RESULT_OK tells the caller to reload its cover; the image itself is not passed back in
        // an Intent.
        setResult(RESULT_OK);
        finish();
    }
}

/*
 * Saves bitmaps under an app folder and uploads a saved image, then stores the upload's returned
 * id as the user's background setting. Until the constructor runs, the static mDataRootPath is
 * null and mContext is unset, and every toast uses mContext. Control runs SaveBitmap to PostPhoto,
 * whose success callback calls UpdatePositionBg with oss_id. In either reply, an error_no of "20"
 * clears local data through DataUtil and posts a LoginOutEvent. The remaining helpers resolve file
 * names against getStorageDirectory.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.event.LoginOutEvent;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileUtils implements Constants {
	private static final String TAG = "FileUtils";
	private static final String FOLDER_NAME = "/majiFile";
	private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Static and set by each constructor call, so the most recently built instance decides it for
	 * all callers.
	 */
	private static String mDataRootPath = null;
	private static Context mContext;
	

	public FileUtils(Context context) {
		mDataRootPath = context.getCacheDir().getPath();
		mContext = context;
	}

	/**
	 * Uses the external root only when the state is exactly MEDIA_MOUNTED; when mounted this gives
	 * mSdRootPath + "/majiFile", otherwise the cache dir plus "/majiFile".
	 */
	public static String getStorageDirectory() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? mSdRootPath + FOLDER_NAME
				: mDataRootPath + FOLDER_NAME;
	}

	/**
	 * path and filen_name are joined with no separator, so path must end with one: "/x/" and
	 * "a.png" give "/x/a.png". A createNewFile failure is only printed, but a failure to open the
	 * stream is rethrown.
	 */
	public void SaveBitmap(Bitmap mBitmap,String path,String filen_name) throws IOException{
		File f = new File(path + filen_name);
		try {
			f.createNewFile();

		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		// PNG is lossless, so the quality argument of 100 has no effect.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		fOut.flush();
		fOut.close();
		// Runs only after the stream is closed. File(path, name) adds its own separator, so it
		// names the same file as the concatenation above when path ends with one.
		PostPhoto(path, filen_name);
	}
	public void PostPhoto(String path,String filen_name){
		File file = new File(path, filen_name);  
		RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);  
		MultipartBody.Part body =  
				MultipartBody.Part.createFormData("file", file.getName(), requestFile);  

		RequestBody access_token =
				RequestBody.create(  
						MediaType.parse("text/plain"), ApplicationSession.access_token);  
		RequestBody type =  
				RequestBody.create(  
						MediaType.parse("text/plain"), "img");
		RequestBody file_mark =  
				RequestBody.create(  
						MediaType.parse("text/plain"), System.currentTimeMillis()+"");
		RetrofitUtils.getApiCommon(true).func_file_upload(body, access_token, type, file_mark)
		.enqueue(new Callback<String>() {
					@Override
					public void onResponse(Call<String> call, Response<String> response) {
						try {
							String returnJosn = response.body();
								// A null body ends the callback without any toast.
								if (returnJosn!=null) {
									JSONObject resposeBean = new JSONObject(returnJosn);
									JSONObject dataJson = resposeBean.getJSONObject("data");
									String error_no = dataJson.getString("error_no");
									// Parsed as an int, so "0" and "00" both count as success. A
									// non-numeric value throws, and the catch below reports it as
									// a failed upload.
									if (Integer.parseInt(error_no) == 0) {
										String oss_id = dataJson.getString("oss_id");
										// the remaining fields must be present in a valid reply
										dataJson.getString("oss_prefix");
										dataJson.getString("file_mark");
										dataJson.getString("format");
										dataJson.getString("size");
										UpdatePositionBg(oss_id);
									}else if ("20".equals(error_no)) {
										String error_info = dataJson.getString("error_info");
										DataUtil.cleanDatas();
										EventBus.getDefault().post(new LoginOutEvent("login_out", ""));
										// A duration of 1 equals Toast.LENGTH_LONG.
										Toast.makeText(mContext, error_info, 1).show();
									}else{
										Toast.makeText(mContext, "上传持仓背景失败", Toast.LENGTH_SHORT).show();
									}
								}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mContext, "上传持仓背景失败", Toast.LENGTH_SHORT).show();
						}
						
					}

					@Override
					public void onFailure(Call<String> call, Throwable throwable) {
						throwable.printStackTrace();
						Toast.makeText(mContext, "上传文件失败", Toast.LENGTH_SHORT).show();
					}
				});
		
	}
	/**
	 * now_bg_url receives the oss_id from the upload reply. A JSONException while building the
	 * body is only printed, and the request is sent anyway.
	 */
	public void UpdatePositionBg(String now_bg_url){
		 
		JSONObject json = new JSONObject();
		try {
			json.put("access_token", ApplicationSession.access_token);
			json.put("setting_key", "customsetting.background");
			json.put("setting_value", now_bg_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RetrofitUtils.getApiMarketApp().UpdateUserSetting(json.toString())
		.enqueue(new Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					String return_json = response.body();
					if (return_json == null) {
						Toast.makeText(mContext, "持仓背景更换失败", Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						JSONObject obj = new JSONObject(return_json);
						String error_no = obj.getString("error_no");
						// A plain string match, so unlike the upload reply, "00" is not treated as
						// success here.
						if ("0".equals(error_no)) {
							Toast.makeText(mContext, "持仓背景更换成功", Toast.LENGTH_SHORT).show();
							// Posted on the greenrobot bus, while logout events go to the io.rong
							// bus.
							de.greenrobot.event.EventBus.getDefault().post("changePositionBg");
						}else if ("20".equals(error_no)) {
							String error_info = obj.getString("error_info");
							DataUtil.cleanDatas();
							EventBus.getDefault().post(new LoginOutEvent("login_out", ""));
							Toast.makeText(mContext, error_info, Toast.LENGTH_SHORT).show();
							
						}else {
							Toast.makeText(mContext, "持仓背景更换失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "持仓背景更换失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable t) {
					Toast.makeText(mContext, "持仓背景更换失败", Toast.LENGTH_SHORT).show();
				}
		
			});
	
	}
	
	/**
	 * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
	 */
	public Bitmap getBitmap(String fileName) {
		return BitmapFactory.decodeFile(getStorageDirectory() + File.separator
				+ fileName);
	}

	public boolean isFileExists(String fileName) {
		return new File(getStorageDirectory() + File.separator + fileName)
				.exists();
	}

	public long getFileSize(String fileName) {
		return new File(getStorageDirectory() + File.separator + fileName)
				.length();
	}

	/**
	 * Removes only the direct children of the folder, then the folder. A non-empty subfolder stays
	 * in place and keeps the folder from being deleted.
	 */
	public void deleteFile() {
		File dirFile = new File(getStorageDirectory());
		if (!dirFile.exists()) {
			return;
		}
		if (dirFile.isDirectory()) {
			String[] children = dirFile.list();
			for (int i = 0; i < children.length; i++) {
				new File(dirFile, children[i]).delete();
			}
		}

		dirFile.delete();
	}
	/**
	 * Returns true only if the path already existed. Otherwise it creates the directories and
	 * returns false, even when mkdirs succeeds.
	 */
	public boolean isFilleExit(String path){
		   Boolean isexit = false;
			 File f = new File(path);
			        if(f.exists()){
			        	isexit = true;
			           }else{
			        f.mkdirs();      //自动创建存储文件
			          }
		return isexit;         
	   
	}
	
}

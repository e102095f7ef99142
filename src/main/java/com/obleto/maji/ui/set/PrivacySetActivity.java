/*
 * Shows three privacy switches and keeps them in step with the server. initView wires every switch
 * to this activity as its listener and then calls queryUserSettings, whose asynchronous reply sets
 * each switch from its setting_key and setting_value. When the user flips a switch, toggleToOn or
 * toggleToOff checks the network, sends the new value through updateUserSettings and sets the
 * switch at once without waiting for the reply. With no network, the switch is put back and a
 * toast is shown. Each request is a JSON string carrying ApplicationSession.access_token.
 */
package com.obleto.maji.ui.set;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.SwitchView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrivacySetActivity extends BaseWithBackAndTitleActivity implements SwitchView.OnStateChangedListener{

	private SwitchView sv_add_friend_apply;
	private SwitchView sv_search_with_phoneno;
	private SwitchView sv_search_with_address;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("隐私设置");
        View contentView=getLayoutInflater().inflate(R.layout.privacy_set, null);
        addContent(contentView);
        initView(contentView);
    }
    
    private void initView(View contentView) {
		// These lookups go through the activity rather than contentView, so they depend on
		// addContent having run first, as it does in onCreate.
		sv_add_friend_apply = (SwitchView)findViewById(R.id.sv_add_friend_apply);
		sv_search_with_phoneno = (SwitchView)findViewById(R.id.sv_search_with_phoneno);
		sv_search_with_address = (SwitchView)findViewById(R.id.sv_search_with_address);
		
		sv_add_friend_apply.setOnStateChangedListener(this);
		sv_search_with_phoneno.setOnStateChangedListener(this);
		sv_search_with_address.setOnStateChangedListener(this);
		
		// The switches keep their layout state until the reply arrives; no reply, a failed call or
		// an error_no other than "0" leaves them that way.
		queryUserSettings();
		
		
	}
    
	@Override
	public void toggleToOn(View v) {
		// -1: no network available
		if (NetUtil.getNetWrokState(v.getContext()) != -1) {
			// Each case sends "1" for its switch's key and then shows the switch on; an id that
			// matches none of the three does nothing.
			switch (v.getId()) {
			case R.id.sv_add_friend_apply:
				updateUserSettings("customsetting.accept","1");
				// Set locally right away; if the server later rejects the change, the switch still
				// shows on, because the update callback only toasts on success.
				sv_add_friend_apply.toggleSwitch(true);
				break;
			case R.id.sv_search_with_phoneno:
				updateUserSettings("customsetting.search_by_mobile","1");
				sv_search_with_phoneno.toggleSwitch(true);
				break;
			case R.id.sv_search_with_address:
				updateUserSettings("customsetting.active_location","1");
				sv_search_with_address.toggleSwitch(true);
				break;
			default:
				break;
			}
		} else {
			// With no network the request is skipped and the switch is set back to off, its state
			// before the tap.
			switch (v.getId()) {
			case R.id.sv_add_friend_apply:
				sv_add_friend_apply.toggleSwitch(false);
				break;
			case R.id.sv_search_with_phoneno:
				sv_search_with_phoneno.toggleSwitch(false);
				break;
			case R.id.sv_search_with_address:
				sv_search_with_address.toggleSwitch(false);
				break;
			default:
				break;
			}	
			UiUtils.showToast(v.getContext(), "网络异常，请打开网络后重试");
		}
	}

	@Override
	public void toggleToOff(View v) {
		// Mirrors toggleToOn with the same -1 test: online it sends "0" and shows the switch off,
		// and offline it restores the switch to on.
		if (NetUtil.getNetWrokState(v.getContext()) != -1) {
			switch (v.getId()) {
			case R.id.sv_add_friend_apply:
				updateUserSettings("customsetting.accept","0");
				sv_add_friend_apply.toggleSwitch(false);
				break;
			case R.id.sv_search_with_phoneno:
				updateUserSettings("customsetting.search_by_mobile","0");
				sv_search_with_phoneno.toggleSwitch(false);
				break;
			case R.id.sv_search_with_address:
				updateUserSettings("customsetting.active_location","0");
				sv_search_with_address.toggleSwitch(false);
				break;
			default:
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.sv_add_friend_apply:
				sv_add_friend_apply.toggleSwitch(true);
				break;
			case R.id.sv_search_with_phoneno:
				sv_search_with_phoneno.toggleSwitch(true);
				break;
			case R.id.sv_search_with_address:
				sv_search_with_address.toggleSwitch(true);
				break;
			default:
				break;
			}
			
			UiUtils.showToast(v.getContext(), "网络异常，请打开网络后重试");
		}
	}

	
	/**
	 * Sends only the token, e.g. {"access_token":"..."}, and reads a reply shaped like
	 * {"error_no":"0","data_list":[{"setting_key":...,"setting_value":...}]}.
	 */
	private void queryUserSettings() {//查询用户各设置参数
		JSONObject json = new JSONObject();
		try {
			json.put("access_token", ApplicationSession.access_token);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Call<String> queryUserSettings = RetrofitUtils.getApiSettings().queryUserSettings(json.toString());
		Log.i("PrivacySet", "query user settings");
		try {
			// enqueue returns at once and the callback runs later, so the switches change only
			// after the reply arrives.
			queryUserSettings.enqueue(new Callback<String>() {
				
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					String result = response.body();
					// Retrofit leaves the body null for unsuccessful HTTP responses, so those end
					// here without changing any switch.
					if (result == null) {
						return;
					}
					Log.i("PrivacySet", result);
					
					try {
						JSONObject jsonobj = new JSONObject(result);
						// getString throws if error_no is missing, which lands in the catch below;
						// any code other than "0" is ignored.
						if (jsonobj.getString("error_no").equals("0")){
							JSONArray jsonarr = jsonobj.getJSONArray("data_list");
							
							for(int i=0;i<jsonarr.length();i++){
								JSONObject item =jsonarr.getJSONObject(i);
								String setting_key = item.getString("setting_key");
								String setting_value = item.getString("setting_value");
								
								switch (setting_key) {
								case "customsetting.accept":
									// Only exactly "0" means off; any other value, such as "1" or
									// "2", turns the switch on.
									if (setting_value.equals("0")){
										sv_add_friend_apply.toggleSwitch(false);
									}else {
										sv_add_friend_apply.toggleSwitch(true);
									}
									break;
								case "customsetting.search_by_mobile":
									if (setting_value.equals("0")){
										sv_search_with_phoneno.toggleSwitch(false);
									}else {
										sv_search_with_phoneno.toggleSwitch(true);
									}
									break;
								case "customsetting.active_location":
									if (setting_value.equals("0")){
										sv_search_with_address.toggleSwitch(false);
									}else {
										sv_search_with_address.toggleSwitch(true);
									}
									break;
								default:
									// Any other key leaves the three switches as they are.
									break;
								}
							}
							
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Call<String> arg0, Throwable arg1) {
					
				}
			});
			
		} catch (Exception e) {
			// Catches only exceptions thrown by enqueue itself; request errors go to onFailure
			// instead.
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a body such as
	 * {"access_token":"...","setting_key":"customsetting.accept","setting_value":"1"} and sends it
	 * asynchronously, so the caller continues without waiting.
	 */
	private void updateUserSettings(String setting_key,String setting_value){
		JSONObject json = new JSONObject();
		try {
			json.put("access_token", ApplicationSession.access_token);
			json.put("setting_key",setting_key);
			json.put("setting_value",setting_value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Call<String> updateUserSettings = RetrofitUtils.getApiSettings().updateUserSettings(json.toString());
		Log.i("PrivacySet", "update setting "+setting_key+"="+setting_value);
		try {
			updateUserSettings.enqueue(new Callback<String>() {
				
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					String result = response.body();
					if (result == null) {
						return;
					}
					Log.i("PrivacySet", result);
					
					try {
						JSONObject jsonobj = new JSONObject(result);
						// Only this case gives feedback. An error_no other than "0", a null body
						// or a failure is silent, and the switch keeps the value the caller set.
						if (jsonobj.getString("error_no").equals("0")){
							 Toast.makeText(PrivacySetActivity.this, "设置成功", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Call<String> call, Throwable arg1) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

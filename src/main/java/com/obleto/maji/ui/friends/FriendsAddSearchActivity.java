/*
 * Looks up another user by mobile number and shows the first match as a card. Only the keyboard's
 * search action starts a lookup: sendRequest checks the number's format locally, posts it with the
 * session token, and hands the first entry of data_list to the FriCardDialog built in onCreate. An
 * empty body, an empty result or a network failure each show a toast instead.
 */
package com.obleto.maji.ui.friends;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.bean.FriCardBean;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.FriCardDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsAddSearchActivity extends BaseWithBackAndTitleActivity implements TextWatcher {
    private static final String TAG = "Friend";
    private EditText etSearch;
    private String phoneNumber;
    /**
     * Created once in onCreate and reused for every search; setData replaces the card shown before
     * each show.
     */
    private FriCardDialog friCardDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_friends_add_search, null);
        etSearch = (EditText) view.findViewById(R.id.friends_add_search_edit);
        addContent(view);
        setTitle(getString(R.string.friend_add));
        friCardDialog = new FriCardDialog(this);
        initListener();
    }

    private void initListener() {
        etSearch.addTextChangedListener(this);
        // Returning true only for IME_ACTION_SEARCH consumes that action; any other action returns
        // false, so the default editor handling still runs.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean sent = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    sendRequest();
                    sent = true;
                }
                return sent;
            }
        });
    }

    /**
     * The input is trimmed before the format check, so leading or trailing spaces are accepted. An
     * invalid number shows input_right_number and sends nothing. A JSONException while building
     * the body is only printed, and the request is still sent.
     */
    private void sendRequest() {
        Log.i(TAG, "sendRequest: ");
        phoneNumber = etSearch.getText().toString().trim();
        if (!isPhoneNumber(phoneNumber)) {
            UiUtils.showToast(this, getString(R.string.input_right_number));
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("access_token", ApplicationSession.access_token);
                json.put("mobile", phoneNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "sendRequest: getUserByNumber");
            Call<String> call = RetrofitUtils.getApiFri().getUserByNumber(json.toString());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    Log.i(TAG, "onResponse: " + body);
                    // Retrofit gives a null body for a non-2xx response, so that case shows the
                    // empty-data toast.
                    if (body == null) {
                        UiUtils.showToast(FriendsAddSearchActivity.this, "数据为空");
                    } else {
                        if ("0".equals(JsonUtils.parseJson(body).getError_no())) {
                        }
                        List<FriCardBean> data_list = JsonUtils.parseJson(body, "data_list", new TypeToken<List<FriCardBean>>() {});
                        // A missing or empty list both show the no-result message.
                        if (data_list == null || data_list.isEmpty()) {
                            UiUtils.showToast(FriendsAddSearchActivity.this, "没有结果");
                        } else {
                            // Only the first result is shown, even when several come back; the
                            // source channel is set to 7 before the dialog opens.
                            friCardDialog.setData(data_list.get(0));
                            friCardDialog.setSource_channel(7);
                            friCardDialog.show();
                        }
                    }
                }

                // A network or conversion failure shows request_error and leaves the dialog
                // closed.
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    UiUtils.showToast(FriendsAddSearchActivity.this, getString(R.string.request_error));
                }
            });
        }

    }

    private boolean isPhoneNumber(String phone) {
        // Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9, e.g.
        // 13812345678; no country code or separators.
        return phone.matches("[1][3-9]\\d{9}");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

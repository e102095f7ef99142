/*
 * Shows one row per broker company with a circular icon, the name, the profile text and a status
 * button whose label and styling depend on the bind status. Tapping the status button shows a
 * toast for "open", starts TradeLoginActivity with the broker name for "login", and for any other
 * status sends an account-login request. That request takes its parameters from static CompanyInfo
 * fields and ApplicationSession.access_token. On a zero error_no the reply's client details are
 * written back into CompanyInfo, so those static fields are shared state that must hold the
 * credentials before the tap.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.ui.trade.TradeLoginActivity;
import com.obleto.maji.ui.trade.model.CompanyInfo;
import com.obleto.maji.ui.trade.model.CompanyModel;
import com.obleto.maji.tools.picasso.CircleTransform;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TradeBrokerManageAdapter extends BaseAdapter {
    private Context context;
    private List<CompanyModel.DataListBean> datas;

    public TradeBrokerManageAdapter(Context context, List<CompanyModel.DataListBean> datas) {
        this.context = context;
        this.datas = datas;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        BrokerManageCache cache;
        // Only new rows are inflated and get the five findViewById lookups; a recycled view brings
        // its holder back through its tag.
        if (convertView == null) {
            cache = new BrokerManageCache();
            convertView = View.inflate(context, R.layout.trade_open_account_item, null);
            cache.broker_layout = (LinearLayout) convertView.findViewById(R.id.broker_layout);
            cache.broker_icon = (ImageView) convertView.findViewById(R.id.broker_icon);
            cache.broker_name = (TextView) convertView.findViewById(R.id.broker_name);
            cache.broker_brokerage = (TextView) convertView.findViewById(R.id.broker_brokerage);
            cache.broker_state = (TextView) convertView.findViewById(R.id.broker_state);
            convertView.setTag(cache);
        } else {
            cache = (BrokerManageCache) convertView.getTag();
        }

        CompanyModel.DataListBean data = datas.get(position);

        // Concatenating with an empty string turns a null field into the text "null", so the
        // equals checks below never throw; a null status simply matches none of the named states.
        String icon = "" + data.getCompany_avastar();
        final String broker_name = "" + data.getCompany_name();
        String broker_brokerage = "" + data.getCompany_profile();
        final String broker_state = "" + data.getBind_status();

        Uri uri = Uri.parse(icon);
        // Picasso loads the icon asynchronously and crops it to a circle; loading into a recycled
        // ImageView replaces any earlier request on that view, so an old icon does not land in the
        // wrong row.
        Picasso.with(context).load(uri).transform(new CircleTransform()).into(cache.broker_icon);
        cache.broker_name.setText(broker_name);
        cache.broker_brokerage.setText(broker_brokerage);

        // A "used" broker gets the used background and no status button at all; every other status
        // shows the button over the normal background.
        if (broker_state.equals("used")){
            cache.broker_layout.setBackgroundResource(R.mipmap.trade_broker_used_bg);
            cache.broker_state.setVisibility(View.GONE);
        } else {
            cache.broker_layout.setBackgroundResource(R.drawable.trade_broker_bg);
            cache.broker_state.setVisibility(View.VISIBLE);
            // Each known status picks a label, text colour and background: "login" and "open"
            // share the filled style, "can_use" and "opening" the outlined one, and "opened" has
            // its own.
            if (broker_state.equals("can_use")){
                cache.broker_state.setText("可用");
                cache.broker_state.setTextColor(context.getResources().getColor(R.color.gray_6));
                cache.broker_state.setBackgroundResource(R.drawable.trade_black_selector);
            } else if (broker_state.equals("login")){
                cache.broker_state.setText("登录");
                cache.broker_state.setTextColor(context.getResources().getColor(R.color.white));
                cache.broker_state.setBackgroundResource(R.drawable.trade_full_black_selector);
            } else if (broker_state.equals("open")){
                cache.broker_state.setText("开户");
                cache.broker_state.setTextColor(context.getResources().getColor(R.color.white));
                cache.broker_state.setBackgroundResource(R.drawable.trade_full_black_selector);
            } else if (broker_state.equals("opening")){
                cache.broker_state.setText("开户中");
                cache.broker_state.setTextColor(context.getResources().getColor(R.color.gray_6));
                cache.broker_state.setBackgroundResource(R.drawable.trade_black_selector);
            } else if (broker_state.equals("opened")){
                cache.broker_state.setText("已开户");
                cache.broker_state.setTextColor(context.getResources().getColor(R.color.market_self_price_down));
                cache.broker_state.setBackgroundResource(R.drawable.trade_open_account_selector);
            }
        }

        // A new listener is set on every bind so that it captures this row's name and status;
        // otherwise a recycled view would keep the listener of the row it showed before.
        cache.broker_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (broker_state.equals("open")) {
                    Toast.makeText(context, "开户", Toast.LENGTH_LONG).show();
                } else if (broker_state.equals("login")) {
                    // 跳转到登录页面
                    Bundle bundle = new Bundle();
                    bundle.putString("brokerName", broker_name);
                    Intent intent = new Intent(context, TradeLoginActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    try {
                        // The request body is a JSON string built from static CompanyInfo values
                        // and the session token; JSONObject leaves out any key whose value is
                        // null, so these must be filled before the tap.
                        JSONObject json = new JSONObject();
                        json.put("busin_account", CompanyInfo.busin_account);
                        json.put("fundaccount_password", CompanyInfo.pwd);
                        json.put("company_id", CompanyInfo.company_id);
                        json.put("access_token", ApplicationSession.access_token);
                        String param = json.toString();

                        Call<String> getLatest = RetrofitUtils.getApiTrade().func_acct_login(param);
                        // enqueue runs the call off the main thread, and Retrofit on Android
                        // delivers onResponse on the main thread, which lets the Toast below be
                        // shown directly.
                        getLatest.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                try {
                                    String json_str = response.body();
                                    // Retrofit gives a null body for unsuccessful HTTP responses,
                                    // and such a reply is skipped without any message.
                                    if (json_str != null) {
                                        JSONObject json = new JSONObject(json_str);
                                        String key = "error_no";
                                        String error_no = json.getString(key);
                                        // error_no arrives as a string and is parsed; "0" means
                                        // success, while a missing key or a non-numeric value
                                        // throws and ends in the catch below.
                                        int result = Integer.parseInt(error_no);
                                        if (result == 0) {
                                            String client_id = json.getString("client_id");
                                            String client_name = json.getString("client_name");
                                            String asset_prop = json.getString("asset_prop");
                                            // The client fields are kept in static CompanyInfo
                                            // fields rather than returned, so any code reading
                                            // them sees the values from the latest successful
                                            // login.
                                            CompanyInfo.client_id = client_id;
                                            CompanyInfo.client_name = client_name;
                                            CompanyInfo.asset_prop = asset_prop;
                                        } else {
                                            // On a non-zero error_no the server's error_info text
                                            // is shown to the user as it is.
                                            String error_info = json.getString("error_info");
                                            Toast.makeText(context, error_info, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        });

        return convertView;
    }

    private class BrokerManageCache {
        private LinearLayout broker_layout;
        private ImageView broker_icon;
        private TextView broker_name;
        private TextView broker_brokerage;
        private TextView broker_state;
    }
}

/*
 * Shows one news item passed in the "newsinfo" extra as a serialized MarketZhishuNews: its title,
 * body, formatted date and source, with a back image that finishes the screen.
 */
package com.obleto.maji.ui.market.PerStock;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.model.market.MarketZhishuNews;
import com.obleto.maji.tools.DateUtil;

import java.util.Date;

public class MarketNewsActivity extends Activity {

    private ImageView iv_back;
    private TextView title_tv , content_tv , market_news_time_tv, market_news_author_tv;
    MarketZhishuNews newinfos ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_news_activity);
        iv_back = (ImageView) findViewById(R.id.market_news_back_iv);
        title_tv = (TextView) findViewById(R.id.market_news_title_name_tv);
        content_tv = (TextView) findViewById(R.id.market_news_content_tv);
        market_news_time_tv = (TextView) findViewById(R.id.market_news_time_tv);
        market_news_author_tv = (TextView) findViewById(R.id.market_news_author_tv);

        newinfos = new MarketZhishuNews();
        newinfos = (MarketZhishuNews) getIntent().getSerializableExtra("newsinfo");

        // The title goes through Html.fromHtml so its markup is rendered, while the content is set
        // as plain text.
        title_tv.setText(Html.fromHtml(newinfos.getTitle()));
        content_tv.setText(newinfos.getContent());

        // The stored date string is parsed by DateUtil.StringToData and shown again in the news
        // format from DatatoStringNews.
        Date date = DateUtil.StringToData(newinfos.getDate());
        market_news_time_tv.setText(DateUtil.DatatoStringNews(date));

        // The media name follows a fixed source label.
        market_news_author_tv.setText("来源:"+newinfos.getMedia());

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

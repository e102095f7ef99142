/*
 * Runs the market screen: five child pages in a ViewPager, with a row of tab headers above it
 * whose title, bold label and underline color follow the visible page. onCreateView inflates the
 * layout, binds the views (initView) and wires the clicks (initEvent) before it builds the pager,
 * because listeners and tab styling need the bound views. Tab taps (onClick) and swipes
 * (onPageSelected) both call resetBtn first to clear every tab, then mark one. The order of mDatas
 * fixes the page index that each tab and each switch case uses. onHiddenChanged records visibility
 * in shared preferences.
 */
package com.obleto.maji.ui.market;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.BaseFragment;
import com.obleto.maji.ui.market.GM.MarketGMFragment;
import com.obleto.maji.ui.market.Gz.MarketGZFragment;
import com.obleto.maji.ui.market.Self.MarketSelffragment;
import com.obleto.maji.ui.market.bk.MarketBkFragment;
import com.obleto.maji.ui.market.husheng.MarketHuShengFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情
 */
public class MarketFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; initView looks up every widget inside it, so it must be set
	 * before initView runs.
	 */
	private View view;
	private MarketSelffragment self_fragment;
	private MarketHuShengFragment husheng_fragment;
	private MarketGZFragment gz_fragment;
	private MarketBkFragment bk_fragment;
	private MarketGMFragment gm_fragment;
	private FragmentManager fragmentManager;
	FragmentTransaction transaction;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Page list whose index is the pager position: 0 self, 1 gz, 2 husheng, 3 bk, 4 gm; the case
	 * numbers in onPageSelected and the setCurrentItem calls in onClick depend on this order.
	 */
	private List<Fragment> mDatas;
	// view
	private TextView market_title_tv, market_self_linebg, market_husheng_linebg, market_guzhi_linebg,
			market_bank_linebg, market_gangmei_linebg, market_other_linebg,market_bottom_tv;
	/**
	 * Tab labels; the selected one is bold and the rest use the normal typeface.
	 */
	private TextView market_self_tv, market_husheng_tv, market_guzhi_tv, market_bank_tv, market_gangmei_tv,
			market_other_tv;
	private ImageView iv_my, iv_search;
	private LinearLayout market_self_lin, market_husheng_lin, market_guzhi_lin, market_bank_lin, market_gangmei_lin,
			market_other_lin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assigns the root first because initView reads from it.
		view = getActivity().getLayoutInflater().inflate(R.layout.market_fragment_layout, null);

		// initView must run before initEvent, since initEvent attaches listeners to the views that
		// initView binds; a null view here would throw.
		initView();
		initEvent();
		/********** 更换显示的fragment *************/
		mViewPager = (ViewPager) view.findViewById(R.id.market_viewPager);
		// Each page is built once per onCreateView and kept in a field, so hideFragments and the
		// adapter use the same instances.
		self_fragment = new MarketSelffragment();
		gz_fragment = new MarketGZFragment();
		husheng_fragment = new MarketHuShengFragment();
		bk_fragment = new MarketBkFragment();
		gm_fragment = new MarketGMFragment();

		// add fragment to arraylist
		mDatas = new ArrayList<Fragment>();
		mDatas.add(self_fragment);
		mDatas.add(gz_fragment);
		mDatas.add(husheng_fragment);
		mDatas.add(bk_fragment);
		mDatas.add(gm_fragment);

		//设置默认选中标签加粗
			market_self_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		

		// Uses the child fragment manager because the pages are nested inside this fragment; the
		// adapter only hands out the prebuilt instances from mDatas, so getCount is 5 and
		// getItem(2) returns husheng_fragment.
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mDatas.get(arg0);
			}
		};
		mViewPager.setAdapter(mAdapter);

		// Keeps the header in step when the user swipes; it changes title, bold label and
		// underline, but not market_bottom_tv, which only tab taps change.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clears all six tabs first so that exactly one is marked after the switch.
				resetBtn();
				switch (position) {
				case 0:
					market_title_tv.setText("行情·自选");
					market_self_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					market_self_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi_bottom));
					break;
				case 1:
					market_title_tv.setText("行情·股指");
					market_guzhi_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					market_guzhi_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi_bottom));
					break;
				case 2:
					market_title_tv.setText("行情·沪深");
					market_husheng_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					market_husheng_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi_bottom));
					break;
				case 3:
					market_title_tv.setText("行情·板块");
					market_bank_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					market_bank_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi_bottom));
					break;
				case 4:
					market_title_tv.setText("行情·港美股");
					market_gangmei_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					market_gangmei_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi_bottom));
					break;
				// With five pages, positions 0 to 4 are the only ones possible.
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		return view;
	}

	/**
	 * Each cast assumes the layout gives the id that widget type; the underline ids are cast to
	 * TextView and used only as colored bars.
	 */
	private void initView() {
		market_bottom_tv=(TextView) view.findViewById(R.id.market_bottom_tv);
		market_title_tv = (TextView) view.findViewById(R.id.market_title_tv);
		iv_my = (ImageView) view.findViewById(R.id.iv_my);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);

		market_self_lin = (LinearLayout) view.findViewById(R.id.market_self_lin);
		market_husheng_lin = (LinearLayout) view.findViewById(R.id.market_husheng_lin);
		market_guzhi_lin = (LinearLayout) view.findViewById(R.id.market_guzhi_lin);
		market_bank_lin = (LinearLayout) view.findViewById(R.id.market_bank_lin);
		market_gangmei_lin = (LinearLayout) view.findViewById(R.id.market_gangmei_lin);
		market_other_lin = (LinearLayout) view.findViewById(R.id.market_other_lin);

		market_self_tv = (TextView) view.findViewById(R.id.market_self_tv);
		market_husheng_tv = (TextView) view.findViewById(R.id.market_husheng_tv);
		market_guzhi_tv = (TextView) view.findViewById(R.id.market_guzhi_tv);
		market_bank_tv = (TextView) view.findViewById(R.id.market_bank_tv);
		market_gangmei_tv = (TextView) view.findViewById(R.id.market_gangmei_tv);
		market_other_tv = (TextView) view.findViewById(R.id.market_other_tv);

		market_self_linebg = (TextView) view.findViewById(R.id.market_self_linebg);
		market_husheng_linebg = (TextView) view.findViewById(R.id.market_husheng_linebg);
		market_guzhi_linebg = (TextView) view.findViewById(R.id.market_guzhi_linebg);
		market_bank_linebg = (TextView) view.findViewById(R.id.market_bank_linebg);
		market_gangmei_linebg = (TextView) view.findViewById(R.id.market_gangmei_linebg);
		market_other_linebg = (TextView) view.findViewById(R.id.market_other_linebg);
	}

	/**
	 * Both icons and all six tab containers send their clicks to onClick, which dispatches on the
	 * view id.
	 */
	private void initEvent() {
		iv_my.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		market_self_lin.setOnClickListener(this);
		market_husheng_lin.setOnClickListener(this);
		market_guzhi_lin.setOnClickListener(this);
		market_bank_lin.setOnClickListener(this);
		market_gangmei_lin.setOnClickListener(this);
		market_other_lin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, icons included, before any tab is marked again.
		resetBtn();
		switch (v.getId()) {
		case R.id.iv_my:
			mainActivity.toggleMenu();
			break;
		case R.id.iv_search:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MarketSearchActivity.class);
			// The extra key is read by exact string match, so the receiving screen must use this
			// spelling and the value "market".
			intent.putExtra("seach_flag", "market");// 行情跳转至搜索界面为market
			startActivity(intent);
			break;
		case R.id.market_self_lin:// 自选
			market_title_tv.setText("行情·自选");
			market_self_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			market_self_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi_bottom));

			// Jumps without animation; if the page actually changes, onPageSelected fires and
			// re-applies the same style, so the two paths must set the same title and colors for
			// each index.
			mViewPager.setCurrentItem(0, false);
			// market_bottom_tv is hidden for the self and husheng tabs and shown for guzhi, bank
			// and gangmei.
			market_bottom_tv.setVisibility(View.GONE);
			break;
		case R.id.market_guzhi_lin:// 股指
			market_bottom_tv.setVisibility(View.VISIBLE);
			market_title_tv.setText("行情·股指");
			market_guzhi_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			market_guzhi_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi_bottom));

			// Index 1 is gz_fragment in mDatas, matching the guzhi tab.
			mViewPager.setCurrentItem(1 , false);
			break;
		case R.id.market_husheng_lin:// 沪深
			market_bottom_tv.setVisibility(View.GONE);
			market_title_tv.setText("行情·沪深");
			market_husheng_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			market_husheng_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi_bottom));

			// Index 2 is husheng_fragment, even though that tab's header field is declared before
			// guzhi's.
			mViewPager.setCurrentItem(2 , false);

			break;
		case R.id.market_bank_lin:// 板块
			market_bottom_tv.setVisibility(View.VISIBLE);
			market_title_tv.setText("行情·板块");
			market_bank_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			market_bank_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi_bottom));

			mViewPager.setCurrentItem(3 , false);

			break;
		case R.id.market_gangmei_lin:// 港美股
			market_bottom_tv.setVisibility(View.VISIBLE);
			market_title_tv.setText("行情·港美股");
			market_gangmei_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			market_gangmei_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi_bottom));

			mViewPager.setCurrentItem(4 , false);

			break;
		// No page belongs to this tab: only the title changes, the pager stays on its page, and
		// after resetBtn no tab is bold or underlined.
		case R.id.market_other_lin:// 其他
			market_title_tv.setText("行情·其他");
			break;
		default:
			break;
		}
	}

	/**
	 * Sets all six labels to normal and all six underlines to the market_top_navi color; callers
	 * then mark one with market_top_navi_bottom.
	 */
	private void resetBtn() {
		// 取消加粗并还原下划线颜色
		market_self_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		market_husheng_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		market_guzhi_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		market_bank_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		market_gangmei_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		market_other_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

		market_self_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi));
		market_husheng_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi));
		market_guzhi_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi));
		market_bank_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi));
		market_gangmei_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi));
		market_other_linebg.setBackgroundColor(getResources().getColor(R.color.market_top_navi));
	}

	/**
	 * Only adds hide operations to the caller's transaction and does not commit it; the null
	 * checks skip pages before onCreateView has created them.
	 */
	public void hideFragments(FragmentTransaction ft) {
		if (self_fragment != null) {
			ft.hide(self_fragment);
		}
		if (husheng_fragment != null) {
			ft.hide(husheng_fragment);
		}
		if (gz_fragment != null) {
			ft.hide(gz_fragment);
		}
		if (bk_fragment != null) {
			ft.hide(bk_fragment);
		}
		if (gm_fragment != null) {
			ft.hide(gm_fragment);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The super call comes first so the base class handles the state change before the manual
		// lifecycle calls.
		super.onHiddenChanged(hidden);
		if (hidden) {
			// A fragment hidden or shown through a transaction gets no onPause or onResume of its
			// own, so they are called here; the shared preference then stores "is_hidden" or
			// "no_hidden" under "market_is_hidden".
			onPause();
			SharedPreferencesEditor.putString("market_is_hidden", "is_hidden");
		} else {
			onResume();
			SharedPreferencesEditor.putString("market_is_hidden", "no_hidden");

		}
	}
}

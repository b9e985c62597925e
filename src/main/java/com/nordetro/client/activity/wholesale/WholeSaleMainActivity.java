/*
 * Hosts the wholesale screens as five fragments in a TabViewPager, switched by four radio buttons.
 * The profile button opens page 3 or page 4, depending on the index field, which setCurrentItem
 * updates. A static instance lets other code call setCurrentItem on the live activity. onResume
 * reads an "index" extra, which onNewIntent refreshes, to jump to a page.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.TabViewPagerAdapter;
import com.nordetro.client.custom.TabViewPager;
import com.nordetro.client.fragment.wholesale.WholeSaleHomeFragment;
import com.nordetro.client.fragment.wholesale.WholeSaleManagerProfileFragment;
import com.nordetro.client.fragment.wholesale.WholeSaleMsgFragment;
import com.nordetro.client.fragment.wholesale.WholeSaleProfileFragment;
import com.nordetro.client.fragment.wholesale.WholeSaleStockFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 批发商
 */

public class WholeSaleMainActivity extends BaseActivity {
	/**
	 * Set in initView to the most recently created instance; getinstanse returns null until one
	 * exists.
	 */
	private static WholeSaleMainActivity mInstance = null;
	private RadioButton btnHome, btnMsg, btnStock, btnProfile;

	private List<Fragment> fragmentList;
	private TabViewPager viewPager;
	/**
	 * Chooses which profile page the profile button opens: 3 by default, 4 after
	 * setCurrentItem(4).
	 */
	int index = 3;

	public static WholeSaleMainActivity getinstanse() {
		return mInstance;
	}

	@Override
	protected void initView() {
		mInstance = this;
		setContentView(R.layout.activity_main_wholesale);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new WholeSaleHomeFragment());
		fragmentList.add(new WholeSaleMsgFragment());
		fragmentList.add(new WholeSaleStockFragment());
		fragmentList.add(new WholeSaleProfileFragment());
		// Page positions follow this order (0 home to 4 manager profile), and processClick and
		// setCurrentItem rely on it.
		fragmentList.add(new WholeSaleManagerProfileFragment());
		viewPager = (TabViewPager) findViewById(R.id.main_viewPager);
		viewPager.setAdapter(new TabViewPagerAdapter(
				getSupportFragmentManager(), this, fragmentList));
		btnHome = (RadioButton) findViewById(R.id.radio_home);
		btnMsg = (RadioButton) findViewById(R.id.radio_msg);
		btnStock = (RadioButton) findViewById(R.id.radio_stock);
		btnProfile = (RadioButton) findViewById(R.id.radio_profile);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListenr() {
		btnHome.setOnClickListener(this);
		btnMsg.setOnClickListener(this);
		btnStock.setOnClickListener(this);
		btnProfile.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.radio_home:
			viewPager.setCurrentItem(0, false);
			break;
		case R.id.radio_profile:
			// Any index other than 3 or 4 leaves the current page unchanged.
			if (index == 3) {
				viewPager.setCurrentItem(3, false);
			} else if (index == 4) {
				viewPager.setCurrentItem(4, false);
			}
			break;
		case R.id.radio_msg:
			viewPager.setCurrentItem(1, false);
			break;
		case R.id.radio_stock:
			viewPager.setCurrentItem(2, false);
			break;
		default:
			break;
		}
	}

	public void setCurrentItem(int index) {
		WholeSaleMainActivity.this.index = index;
		viewPager.setCurrentItem(index, false);
		// The cast works only because position 4 holds WholeSaleManagerProfileFragment, which is
		// refreshed each time it is selected this way.
		if (index == 4) {
			((WholeSaleManagerProfileFragment) fragmentList.get(index))
			.reFreshData();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This local shadows the index field; -1 means the intent has no page extra.
		int index = getIntent().getIntExtra("index", -1);
		if (index == 0) {
			// The extra is removed so a later resume does not switch the page again.
			getIntent().removeExtra("index");
			btnHome.performClick();
		} else if (index == 1) {
			getIntent().removeExtra("index");
			btnMsg.performClick();
		} else if (index == 2) {
			getIntent().removeExtra("index");
			btnStock.performClick();
		} else if (index == 3) {
			getIntent().removeExtra("index");
			btnProfile.performClick();
		}
		// An extra of 4 has no matching button, so only this line handles it and the extra stays
		// in the intent; the index field is not changed.
		if (index > -1) {
			viewPager.setCurrentItem(index, false);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets the following onResume read its "index" extra instead of the
		// old one.
		setIntent(intent);
 
	}
}

/*
 * Displays a store's logistics summary passed in as the serializable "ParticulartBean" intent
 * extra: the list adapter gets the whole bean, and the store name and the freight, prefixed with
 * ￥, fill the header.
 */
package com.nordetro.client.activity.wholesale;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.Particularsadapter;
import com.nordetro.client.bean.ParticulartBean;

/**
 * 物流摘要
 * 
 */
public class ShippingParticulars extends BaseActivity {

	private ImageView particulart_back;
	private TextView particulart_commit;
	private TextView particulart_shopname;
	private TextView particulart_shippingprice;
	private ListView particulart_lv;
	private ParticulartBean particulartBean;

	@Override
	protected void initView() {
		setContentView(R.layout.shipping_particulare);
		findId();
		// If the extra is missing, the bean stays null and initData leaves every view at its
		// layout defaults.
		particulartBean = (ParticulartBean) getIntent().getSerializableExtra("ParticulartBean");
	}

	@Override
	protected void initData() {
		if (particulartBean != null) {
			Particularsadapter particularsadapter = new Particularsadapter(this,
					particulartBean);
			particulart_lv.setAdapter(particularsadapter);
			particulart_shopname.setText(particulartBean.getStoreName());
			particulart_shippingprice.setText("￥" + particulartBean.getFreight());

		}
	}

	@Override
	protected void setListenr() {
		particulart_back.setOnClickListener(this);
		particulart_commit.setOnClickListener(this);

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.particulart_back:
			finish();
			break;
		// The commit button only closes the screen, the same as back.
		case R.id.particulart_commit:
			finish();
			break;
		default:
			break;
		}
	}

	private void findId() {
		particulart_back = (ImageView) findViewById(R.id.particulart_back);
		particulart_commit = (TextView) findViewById(R.id.particulart_commit);
		particulart_lv = (ListView) findViewById(R.id.particulart_lv);
		particulart_shippingprice = (TextView) findViewById(R.id.particulart_shippingprice);
		particulart_shopname = (TextView) findViewById(R.id.particulart_shopname);
	}
}

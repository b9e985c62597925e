/*
 * A placeholder view that shows one of three empty-state panels, or hides itself, according to the
 * state passed to postHandle. It inflates its layout into itself. Its login and load-car buttons
 * report clicks through the listener stored by the overridden setOnClickListener. The word,
 * car-text and image setters change content shared by the panels.
 */
package com.nordetro.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetro.client.R;

public class NoDataView extends RelativeLayout implements View.OnClickListener {

	private TextView tv_nodata_word, tv_no_car;
	private ImageView iv_nodata_img;

	private LinearLayout layout_noshopcart;
	private LinearLayout layout_nologin;
	private LinearLayout layout_nodata;

	/** 空数据-默认界面 */
	public static final int defult = 0;
	/** 空数据-购物车界面 */
	public static final int noshopcart = 1;
	/** 空数据-没有登录界面 */
	public static final int nologin = 2;
	/** 空数据-没有数据界面 */
	public static final int nodata = 3;

	private View v;
	/**
	 * Receives button clicks; it is stored here because setOnClickListener is overridden and does
	 * not attach it to this view.
	 */
	private OnClickListener listener;

	public NoDataView(Context context) {
		super(context);
		init(context);
	}

	public NoDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflating with this as root attaches the layout and returns this view, so hiding v hides
		// the whole placeholder.
		v = View.inflate(context, R.layout.layout_nodata, this);
		layout_noshopcart = (LinearLayout) v.findViewById(R.id.layout_noshopcart);
		layout_nologin = (LinearLayout) v.findViewById(R.id.layout_nologin);
		layout_nodata = (LinearLayout) v.findViewById(R.id.layout_nodata);
		tv_nodata_word = (TextView) v.findViewById(R.id.tv_nodata_word);
		tv_no_car = (TextView) v.findViewById(R.id.tv_no_car);
		iv_nodata_img = (ImageView) v.findViewById(R.id.iv_nodata_img);

		v.findViewById(R.id.bt_login).setOnClickListener(this);
		v.findViewById(R.id.bt_load_car).setOnClickListener(this);
	}

	/**
	 * @param state
	 */
	public void postHandle(int state) {

		// Every call starts with all panels hidden, e.g. postHandle(2) after postHandle(1) shows
		// only the login panel.
		reset();
		v.setVisibility(View.VISIBLE);

		switch (state) {
		// The cases match the constants defult to nodata; 0 and any unknown value hide the whole
		// view.
		case 0:
			v.setVisibility(View.GONE);

			break;
		case 1:
			layout_noshopcart.setVisibility(View.VISIBLE);

			break;
		case 2:
			layout_nologin.setVisibility(View.VISIBLE);
			break;
		case 3:
			layout_nodata.setVisibility(View.VISIBLE);

			break;

		default:
			v.setVisibility(View.GONE);

			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Forwards clicks from the two buttons, passing the button itself so the listener can tell
		// which one was pressed.
		if (listener != null) {
			listener.onClick(v);
		}
	}

	public void setWords(String str) {
		tv_nodata_word.setText(str);
	}

	public void setcar(String str) {
		tv_no_car.setText(str);
	}

	/**
	 * With set false the image is hidden and id is ignored.
	 */
	public void setimg(int id, boolean set) {
		if (set) {
			iv_nodata_img.setVisibility(VISIBLE);
			iv_nodata_img.setImageResource(id);
		} else {
			iv_nodata_img.setVisibility(GONE);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		listener = l;
	}

	public void reset() {
		layout_noshopcart.setVisibility(View.GONE);
		layout_nologin.setVisibility(View.GONE);
		layout_nodata.setVisibility(View.GONE);
	}
}

/*
 * Builds a centered dialog from a caller-supplied layout that must contain a content text, cancel
 * and confirm texts, a split view and a vertical split. The constructor inflates that layout,
 * looks up the views and calls initHeader so subclasses can pick up extra views. The setters
 * record text and write it straight into those views. showCenterDialog then hides the parts whose
 * text is empty, wires the clicks, sets the content view and shows the dialog, so the setters must
 * be called before it for its visibility choices to see them.
 */
package com.nordetro.client.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nordetro.client.R;

public class CenterDialog extends Dialog{
	private Context context;
	private CharSequence message;
	private String negative;
	private String positive;
	private TextView dialog_center_content,dialog_center_cancel,dialog_center_sure;
	private View inflate,dialog_split_vertical;
	private View.OnClickListener sureListener,cancelListener;
	/**
	 * cancelabel only feeds setCanceledOnTouchOutside; isShow keeps the content area from being
	 * hidden when the message is empty.
	 */
	private boolean cancelabel,isShow=false;
	public CenterDialog(Context context, int theme, int res) {
		super(context, theme);
		this.context=context;
		initView(res);
	}
	
	public CenterDialog(Context context, int res) {
		this(context, R.style.Dialog_Center,res);
		
	}
	private void initView(int res){
		// Inflated without a parent and only set as the dialog content in showCenterDialog, so the
		// views can be filled in before the dialog is shown.
		inflate=LayoutInflater.from(context).inflate(res, null);
		
		dialog_center_content=(TextView)inflate.findViewById(R.id.dialog_center_content);
		dialog_center_cancel=(TextView)inflate.findViewById(R.id.dialog_center_cancel);
		dialog_center_sure=(TextView)inflate.findViewById(R.id.dialog_center_sure);
		dialog_split_vertical=inflate.findViewById(R.id.dialog_split_vertical);
		// Called during construction, so a subclass override runs before the subclass constructor
		// body.
		initHeader(inflate);
	}
	protected void initHeader(View inflate){
	}
	public CenterDialog showCenterDialog(View.OnClickListener sureListener,View.OnClickListener cancelListener){
		this.sureListener=sureListener;
		this.cancelListener=cancelListener;
		setCanceledOnTouchOutside(cancelabel);
		// With setSplitShow(true), an empty message leaves the content view and its split as the
		// layout defines them instead of hiding them.
		if(TextUtils.isEmpty(message) && !isShow){
			dialog_center_content.setVisibility(View.GONE);
			inflate.findViewById(R.id.dialog_split).setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(message)){
			dialog_center_content.setVisibility(View.VISIBLE);
			inflate.findViewById(R.id.dialog_split).setVisibility(View.VISIBLE);
		}
		// Either missing button text hides the shared vertical split, e.g. only a positive text
		// gives a single confirm button with no divider.
		if(TextUtils.isEmpty(negative)){
			dialog_split_vertical.setVisibility(View.GONE);
			dialog_center_cancel.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(positive)){
			dialog_split_vertical.setVisibility(View.GONE);
			dialog_center_sure.setVisibility(View.GONE);
		}
		// Clicks are only forwarded to the passed listeners and the dialog is not dismissed here,
		// so the listener must dismiss it itself.
		dialog_center_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener!=null) {
					cancelListener.onClick(v);
				}
			}
		});
		dialog_center_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sureListener!=null) {
					sureListener.onClick(v);
				}
			}
		});
		setContentView(inflate);
		show();
		return this;
	}
	public CharSequence getMessage() {
		return message;
	}
	public CenterDialog setMessage(CharSequence message) {
		this.message = message;
		dialog_center_content.setText(message);
		return this;
	}
	public String getPositive() {
		return positive;
	}
	public CenterDialog setPositive(String positive) {
		this.positive = positive;
		dialog_center_sure.setText(positive);
		return this;
	}
	/**
	 * Only read inside showCenterDialog, so it has to be set before that call.
	 */
	public CenterDialog setSplitShow(boolean isShow){
		this.isShow=isShow;
		return this;
	}
	public String getNegative() {
		return negative;
	}
	public CenterDialog setNegative(String negative) {
		this.negative = negative;
		dialog_center_cancel.setText(negative);
		return this;
	}
	public boolean isCancelabel() {
		return cancelabel;
	}
	public CenterDialog setCancelabel(boolean cancelabel) {
		this.cancelabel = cancelabel;
		return this;
	}
	public String getSureText(){
		return positive;
	}
	public String getCancelText(){
		return negative;
	}
	
	/**
	 * Changes only whether the button reacts; the forwarding listener itself is attached in
	 * showCenterDialog.
	 */
	public void setSureClickable(boolean clickabel){
		dialog_center_sure.setClickable(clickabel);
	}
	public void setCancelClickable(boolean clickable){
		dialog_center_cancel.setClickable(clickable);
	}
}

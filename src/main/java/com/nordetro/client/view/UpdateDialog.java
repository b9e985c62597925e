/*
 * A CenterDialog whose layout adds a title and a progress bar; setPro moves the bar and hidePro
 * hides it, each returning the dialog for chaining.
 */
package com.nordetro.client.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.custom.CustomProgressBar;

public class UpdateDialog extends CenterDialog{
	private TextView head_title;
	private CustomProgressBar pb;
	public UpdateDialog(Context context, int res) {
		super(context, res);
	}
	public UpdateDialog(Context context, int theme, int res) {
		super(context, theme, res);
	}
	@Override
	protected void initHeader(View inflate) {
		super.initHeader(inflate);
		head_title=(TextView)inflate.findViewById(R.id.head_title);
		pb=(CustomProgressBar)inflate.findViewById(R.id.pb);
	}
	public UpdateDialog setHeaderTitle(int res){
		head_title.setText(res);
		return this;
	}
	public UpdateDialog setPro(int pro){
		pb.setProgress(pro);
		return this;
	}
	public UpdateDialog hidePro(){
		// INVISIBLE keeps the bar's space in the layout, so hiding it does not change the dialog's
		// size.
		pb.setVisibility(View.INVISIBLE);
		return this;
	}
}

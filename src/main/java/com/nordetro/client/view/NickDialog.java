/*
 * A CenterDialog whose layout also carries a title and an edit field; the title and hint are set
 * through chained setters and the typed text is read back with getEditContent.
 */
package com.nordetro.client.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordetro.client.R;

public class NickDialog extends CenterDialog{
	private TextView head_title;
	private EditText nickname_edit;
	public NickDialog(Context context, int res) {
		super(context, res);
	}
	public NickDialog(Context context, int theme, int res) {
		super(context, theme, res);
	}
	@Override
	protected void initHeader(View inflate) {
		super.initHeader(inflate);
		head_title=(TextView)inflate.findViewById(R.id.head_title);
		nickname_edit=(EditText)inflate.findViewById(R.id.nickname_edit);
	}
	public NickDialog setHeaderTitle(String str){
		head_title.setText(str);
		return this;
	}
	public NickDialog setHint(String hint){
		nickname_edit.setHint(hint);
		return this;
	}
	public String getEditContent(){
		// Trimmed, so input made only of spaces comes back as an empty string.
		return nickname_edit.getText().toString().trim();
	}
}

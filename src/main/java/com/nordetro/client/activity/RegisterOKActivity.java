/*
 * Finishes sign-up after the phone number, code and password arrive as intent extras. The user
 * picks a four-level area through a dialog, and the register button RSA-encrypts the password with
 * a public key kept in shared preferences. Area picking is a loop between queryArea and the
 * dialog's item listener, which share cuurentParentId, index, currentList and the accumulated
 * areaInfo, areaIds and currentAreaName. queryArea's background step fills currentList, and its
 * result handler either opens the dialog for the top level or appends the picked name and id and
 * shows the child list. The fourth pick or any dismissal ends the loop.
 */
package com.nordetro.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.RegistAreaAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Area;
import com.nordetro.client.codescan.view.AddressDialog;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.QueryArea;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.RSAUtil;
import com.nordetro.client.utils.SpUtils;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

public class RegisterOKActivity extends BaseActivity {
	private TextView mAddress;
	private Button mRegisterBut;
	private ImageView goback;
	private String code;
	private String phonenum;
	private String psw;
	private int inviteUserId=-1;
	private String areaInfo="";
	private String areaIds="";
	/**
	 * Header TextView inside the dialog, set by showSelectDialog and written by queryArea only
	 * once the dialog exists.
	 */
	TextView address;
	List<String> data;
	ListView listView;
	AddressDialog selectDialog;
	/**
	 * 0 means the next query loads the top level; otherwise it holds the areaId of the last picked
	 * area, whose children are listed.
	 */
	int cuurentParentId=0;
	String currentAreaName="";
	/**
	 * Rows of the level currently shown; replaced by each successful queryArea and indexed by the
	 * dialog's click position.
	 */
	private List<Area> currentList=new ArrayList<Area>();
	private String message="";
	int index =0;//地址选择的tab页索引

	@Override
	protected void initView() {
		setContentView(R.layout.activity_register_ok);
		mRegisterBut = (Button) findViewById(R.id.register_but);
		goback = (ImageView) findViewById(R.id.goback);
		mAddress = (TextView) findViewById(R.id.address);

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		inviteUserId = intent.getIntExtra("inviteUserId", -1);
		phonenum = intent.getStringExtra("phonenum");
		code = intent.getStringExtra("code");
		psw = intent.getStringExtra("psw");
	}

	@Override
	protected void setListenr() {
		goback.setOnClickListener(this);
		mRegisterBut.setOnClickListener(this);
		mAddress.setOnClickListener(this);
	}

	/**
	 * 处理点击事件
	 * 
	 * @param view
	 */
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.goback:// 返回
			finish();
			break;
		case R.id.address:// 所在地区
			// Restart the pick count so the four-level sequence begins again.
			index = 0;
			// cuurentParentId is 0 here unless a dialog is still open, so this loads the top level
			// and, on success, opens the dialog.
			queryArea(cuurentParentId +"","");

			break;
		case R.id.register_but:// 注册确定按钮
			if(!TextUtils.isEmpty(areaInfo)){//地址不能为空

				/** 注册密码加密 **/
				String encryptByPublicKey ="";
				// Without a stored key the password stays as plain text; a failed load or
				// encryption likewise leaves psw unchanged.
				String key = SpUtils.getString(NordeTroApplication.getInstance(), "publicKey", null);
				if(key!=null){
					try {
						RSAPublicKey publicKey= RSAUtil.loadPublicKey(key);
						encryptByPublicKey = RSAUtil.encryptByPublicKey(psw, publicKey);
						// psw now holds the ciphertext returned by encryptByPublicKey.
						psw=encryptByPublicKey;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}else{
				Toast.makeText(RegisterOKActivity.this,"地址不能为空！",Toast.LENGTH_LONG).show();
			}

			break;
		}
	}
	/**
	 * 查询地址
	 * @param parentId
	 */
	private void queryArea(final String parentId, final String name) {
		Server server = new Server(this, getString(R.string.get_address)) {

			@Override
			protected Integer doInBackground(String... params) {
				QueryArea queryArea = new QueryArea();
				try {
					// The parent id is sent as a string, and the returned body is parsed into the
					// child area list.
					CuncResponse resp = queryArea.request(parentId);
					currentList = queryArea.doGetAreaLIst(resp.RespBody);

					message = resp.errorMsg;
					return resp.RespCode;
				} catch (Exception e) {
					Log.e("afei","Exception-- >"+e.toString());
				}
				// Any exception yields -1, which the result handler treats like any non-zero code
				// by showing message as a toast.
				return -1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if(result==0){
					// A top-level result only opens the dialog; nothing has been picked yet, so
					// nothing is appended.
					if(cuurentParentId==0){
						showSelectDialog();
					}else{


						// index counts picks: 1 after the first level, 4 after the fourth.
						index++;


						// Levels 1 to 3 get a trailing comma and the fourth does not. Picking
						// A(1), B(2), C(3), D(4) gives areaInfo "A,B,C,D" and areaIds "1,2,3,4".
						if(index!=4) {
							areaInfo = areaInfo + name + ",";
							areaIds = areaIds + cuurentParentId + ",";

						}else{
							areaInfo = areaInfo + name ;
							areaIds = areaIds + cuurentParentId + "";
						}
						currentAreaName=currentAreaName+name;
						address.setText(currentAreaName);
						RegistAreaAdapter registAreaAdapter = new RegistAreaAdapter(RegisterOKActivity.this,currentList);
						listView.setAdapter(registAreaAdapter);
					}
					//当前选择的是第四集地址
					if(index==4){
						selectDialog.dismiss();
					}

				}else{
					Toast.makeText(RegisterOKActivity.this,message,Toast.LENGTH_LONG).show();
				}



			}

		};
		server.execute("");

	}
	public void showSelectDialog() {

		selectDialog = new AddressDialog(RegisterOKActivity.this);
		selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				//如果不是四级地址，那么关闭后清空已选地址

				if(index!=4){
					areaInfo="";
					areaIds="";
					mAddress.setText("");
					mAddress.setHint("请选择所在地区");
				}else{//已是四级地址了
					mAddress.setText(currentAreaName);

				}
				// Reset so the next tap on the address field starts from the top level.
				cuurentParentId=0;
			}
		});
		View mView =selectDialog.getCustomView();
		address = (TextView) mView.findViewById(R.id.address);
		listView = (ListView) mView.findViewById(R.id.address_list);

		// The list starts with the top-level rows just loaded into currentList.
		RegistAreaAdapter registAreaAdapter = new RegistAreaAdapter(RegisterOKActivity.this,currentList);
		listView.setAdapter(registAreaAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击第一集那么重置地址编号

				if(cuurentParentId==0) {
					areaInfo="";
					areaIds="";
					currentAreaName="";
					mAddress.setText("");
					mAddress.setHint("请选择所在地区");
				}
				// Store the clicked area as the parent whose children are fetched next; its name
				// is appended only once that fetch succeeds.
				cuurentParentId = currentList.get(position).areaId;
				queryArea(cuurentParentId+"",currentList.get(position).areaName);

			}
		});
		selectDialog.show();

	}
}

/*
 * Shows the signed-in user's shipping addresses and lets the user add, edit, delete or make one
 * the default, each server call running through a Server subclass whose doInBackground returns a
 * code that onPostExecute acts on. The list is fetched again on every onResume, so changes made in
 * EditAddressActivity appear on return. When started with the "flag" extra true, the screen works
 * as a picker: tapping an item, the back key or the back arrow returns an address to the caller.
 * addressList, selectId and addressId are shared by the fetch, delete and back paths and must stay
 * consistent with one another.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.AddressListAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Address;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DeleteAddressNew;
import com.nordetro.client.netWork.GetShippingAddressList;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.netWork.SetDefaultAddress;
import com.nordetro.client.view.CenterDialog;

import java.util.List;

/**
 * 收货地址列表Activity
 */
public class AddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AddressListAdapter.OnButtonClickListener {
   private ImageView goback;
    private ListView mLogisticsList;
    private Button mAddAddress;
    AddressListAdapter mAddressListAdapter;
    List<Address> addressList;
    private CenterDialog dialog;
    private TextView tv_none;
    private Address address;
    /**
     * List position of the chosen address, taken from the "selectId" extra; -1 means no position
     * is chosen.
     */
    private int selectId;
    /**
     * Id of the address the caller passed in through the "addressId" extra; -1 means none, and it
     * is used only when selectId is -1.
     */
    private int addressId;
    /**
     * True only when the caller set the "flag" extra; it turns on picker mode.
     */
    private boolean isFromCart;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_address_list);
        isFromCart = getIntent().getBooleanExtra("flag",false);
        selectId = getIntent().getIntExtra("selectId",-1);
        addressId = getIntent().getIntExtra("addressId",-1);
        mLogisticsList = (ListView) findViewById(R.id.logistics_list);
        goback = (ImageView) findViewById(R.id.goback);
        mAddAddress = (Button) findViewById(R.id.add_addresss);
        tv_none = (TextView) findViewById(R.id.tv_none);
        // Outside picker mode a tap selects nothing, so the transparent selector keeps rows from
        // showing a highlight.
        if (!isFromCart) mLogisticsList.setSelector(R.color.transparent);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListenr() {
        goback.setOnClickListener(this);
        mAddAddress.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.goback:
                goBack();
                break;
            case R.id.add_addresss:
                // No "address" extra is sent, unlike edite, and the list is fetched again in
                // onResume after the editor closes.
                intent = new Intent(AddressListActivity.this,EditAddressActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Gives code 0 on success, the server's RespCode otherwise, or -1 if the request or parsing
     * throws.
     */
    private void getAddressList(final int userId) {
        Server server = new Server(this,getString(R.string.get_address_list)){

            @Override
            protected Integer doInBackground(String... params) {
                int code;
                GetShippingAddressList doLogin = new GetShippingAddressList();

                try {
                    CuncResponse resp = doLogin.request(userId);
                    code = resp.RespCode;
                    // addressList is replaced only on code 0, so after a failure the last loaded
                    // list stays in place.
                    if (code == 0) addressList = doLogin.getAddressList(resp.RespBody);
                } catch (Exception e) {
                    code = -1;
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if(result == 0){
                    tv_none.setText("还没有添加地址哦^^");
                    if (addressList == null || addressList.size()==0){
                        tv_none.setVisibility(View.VISIBLE);
                    } else tv_none.setVisibility(View.INVISIBLE);
                    // A new adapter and a new item listener are set on every successful fetch,
                    // replacing the previous ones.
                    mAddressListAdapter = new AddressListAdapter(addressList,AddressListActivity.this);
                    mAddressListAdapter.setListener(AddressListActivity.this);
                    mLogisticsList.setAdapter(mAddressListAdapter);
                    mLogisticsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            // Only in picker mode does a tap record the position and return that
                            // address, which also finishes the activity.
                            if (isFromCart){
                                selectId = position;
                                address = addressList.get(position);
                                setBackData(address);
                            }
                        }
                    });
                }else{
                    Toast.makeText(AddressListActivity.this,"获取地址列表失败",Toast.LENGTH_LONG).show();
                    // The failure text is shown only when nothing has been loaded; otherwise the
                    // earlier list stays on screen with just the toast.
                    if (addressList == null || addressList.size() == 0){
                        tv_none.setText("获取地址失败，请检查网络……");
                        tv_none.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        server.execute("");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(AddressListActivity.this,LogisticsDetailsActivity.class);
        startActivity(intent);
    }

    @Override
    public void delete(final int uersId, final int addressId, final int position) {
        dialog = new CenterDialog(this,R.layout.widget_dialog_center);
        dialog.setMessage("确定要删除这个地址吗？").setPositive("确定").setNegative("取消")
                .setCancelabel(true)
                .showCenterDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteAddress(uersId, addressId,position);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null){
                            if (dialog.isShowing()) dialog.dismiss();
                        }
                    }
                }).setCancelable(false);
    }

    @Override
    public void edite(Address address) {
        Intent intent = new Intent(AddressListActivity.this,EditAddressActivity.class);
        intent.putExtra("address",address);
        startActivity(intent);
    }

    @Override
    public void setDefaultAddress(int userId, int addressId, Address address) {
        defaultAddress(userId, addressId,address);
    }

    /**
     * On code 0 the local user database is updated and every loaded address is flagged, 1 for the
     * matching addressId and 0 for all others, so exactly one entry is marked default.
     */
    private void defaultAddress(final int userId, final int addresId, final Address address) {
        Server server = new Server(this,getString(R.string.get_address_list)){

            @Override
            protected Integer doInBackground(String... params) {
                int code;
                SetDefaultAddress delete = new SetDefaultAddress();

                try {
                    CuncResponse resp = delete.request(userId,addresId);
                    code = resp.RespCode;
                } catch (Exception e) {
                    code = -1;
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0){
                    UserInfoDBUtil.getinstanse(AddressListActivity.this).updataDefaultAddress(addresId,userId);
                    for( Address addres : addressList){
                        if (addres.addressId == addresId){
                            addres.isDefault = 1;
                        }else {
                            addres.isDefault = 0;
                        }
                    }
                    mAddressListAdapter.setData();
                    mAddressListAdapter.notifyDataSetChanged();
                    // In picker mode the new default is set as the result but the screen stays
                    // open; a later setBackData in goBack replaces this result, while a plain
                    // finish keeps it.
                    if (isFromCart){
                        Intent intent = new Intent();
                        intent.putExtra("ADDRESS",address);
                        setResult(RESULT_OK,intent);
                    }
                }else {
                    Toast.makeText(AddressListActivity.this,"请求失败",Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }

    private void deleteAddress(final int userId, final int addresId, final int position) {
        Server server = new Server(this,getString(R.string.get_address_list)){

            @Override
            protected Integer doInBackground(String... params) {
                int code;
                DeleteAddressNew delete = new DeleteAddressNew();

                try {
                    CuncResponse resp = delete.request(userId,addresId);
                    code = resp.RespCode;
                } catch (Exception e) {
                    code = -1;
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if( result == 0){
                    // The list is changed only after the server confirms the delete, so a failed
                    // request leaves it as it was.
                    addressList.remove(position);
                    // Keeps selectId on the same address: with selectId 3, deleting position 1
                    // makes it 2, deleting position 3 makes it -1, and deleting position 5 leaves
                    // it at 3.
                    if (position == selectId) selectId = -1;
                    else if (position < selectId) selectId--;
                    if (addresId == addressId) addressId = -1;
                    mAddressListAdapter.notifyDataSetChanged();
                    tv_none.setText("还没有添加地址哦^^");
                    if (addressList != null && addressList.size() != 0){
                        tv_none.setVisibility(View.INVISIBLE);
                    }else {
                        // When the list is empty, no selection can remain, so both markers are
                        // cleared and goBack will just finish.
                        selectId = -1;
                        addressId = -1;
                        tv_none.setVisibility(View.VISIBLE);
                    }
                }else {
                    Toast.makeText(AddressListActivity.this,"请求失败",Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }

    @Override
    protected void onResume() {
        // A confirm dialog left open before the pause is dismissed before the list is loaded
        // again.
        if (dialog != null){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
        getAddressList(NordeTroApplication.getInstance().getUserId());
        super.onResume();
    }

    /**
     * Returns "selectId" and "ADDRESS" with RESULT_OK and closes the screen; the address may be
     * null.
     */
    private void setBackData(Address address) {
        Intent intent = new Intent();
        intent.putExtra("selectId",selectId);
        intent.putExtra("ADDRESS",address);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
        }else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Returns an address by position first, then by id, and otherwise just finishes without
     * setting a result here.
     */
    public void goBack() {
        if (selectId != -1){
            try {
                // A position outside the list, or a null list, throws and ends up as a null
                // address.
                address = addressList.get(selectId);
            }catch (Exception e){
                address = null;
            }
            setBackData(address);
        }else if (addressId != -1){
            // The loop variable hides the field; if no id matches, the field keeps whatever value
            // it held before.
            if (addressList != null) for (Address address : addressList){
                if (addressId == address.addressId){
                    this.address = address;
                    break;
                }
            }
            setBackData(address);
        }else finish();
    }
}

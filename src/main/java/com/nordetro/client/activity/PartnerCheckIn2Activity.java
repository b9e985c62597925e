/*
 * Second step of partner sign-up: it shows the phone number passed in the "phone" extra, lets the
 * user pick a four-level region and then an optional street, and submits a PartnerRegister. Region
 * picking is a single AddressDialog that drills down one level per click: each click stores the
 * chosen id as the next parent and reloads currentList through queryArea. The street comes from a
 * second dialog filled by queryFArea under the fourth-level id. A successful submit refreshes the
 * stored member profile, then opens PartnerSuccessfullActivity and finishes both this screen and
 * PartnerCheckInActivity.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.RegistAreaAdapter;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Area;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.bean.PartnerRegister;
import com.nordetro.client.codescan.view.AddressDialog;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DoPartnerRegister;
import com.nordetro.client.netWork.GetMemberInfo;
import com.nordetro.client.netWork.QueryArea;
import com.nordetro.client.netWork.Server;

import java.util.ArrayList;
import java.util.List;

public class PartnerCheckIn2Activity extends BaseActivity implements View.OnClickListener{
    private ImageView goback;
    private TextView phone_num;
    private TextView mAddress;
    private TextView street;
    private Button submit;
    private String phone;
    ListView listView;
    /**
     * Number of region levels picked so far in the current dialog session; 4 means the region is
     * complete.
     */
    int index = 0;
    /**
     * areaInfo/areaIds hold the region path plus street, and areaFInfo/areaFIds hold the region
     * path alone; both are comma-joined and submit picks one pair depending on whether a street is
     * shown.
     */
    private String areaInfo = "";
    private String areaIds = "";
    private String areaFInfo = "";
    private String areaFIds = "";
    /**
     * Parent id for the next area query; 0 means the top level, and after a full region pick it
     * holds the fourth-level id that the street query uses.
     */
    int cuurentParentId = 0;
    String currentAreaName = "";
    String currentStreet = "";
    /**
     * Items of the dialog that is open now; the background queries replace it, and the item click
     * listeners read it by position.
     */
    private List<Area> currentList = new ArrayList();
    /**
     * Error texts shown in toasts; the background tasks overwrite them with the server's errorMsg,
     * and after an exception they keep their earlier value.
     */
    String mess = "网络连接失败";
    private String addressfMessage = "网络连接失败";
    String addressMessage = "网络连接失败";

    private LinearLayout ll_address;
    private LinearLayout ll_street;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_partner_check_in2);
        goback = (ImageView) findViewById(R.id.goback);
        phone_num = (TextView) findViewById(R.id.phone_num);
        mAddress = (TextView) findViewById(R.id.address);
        street = (TextView) findViewById(R.id.street);
        submit = (Button) findViewById(R.id.submit);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_street = (LinearLayout) findViewById(R.id.ll_street);
        phone = this.getIntent().getStringExtra("phone");
        phone_num.setText(phone);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {
        goback.setOnClickListener(this);
        submit.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_street.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                this.finish();
                break;
            case R.id.ll_street://街道
                // A street can only be chosen under a picked region, so the region text must be
                // filled first.
                if (TextUtils.isEmpty(mAddress.getText().toString())) {
                    Toast.makeText(this, "选择所在区域", Toast.LENGTH_LONG).show();
                } else {
                    queryFArea("" + (cuurentParentId));
                }

                break;
            case R.id.ll_address://地址
                // Reopening the region picker discards any street, because the street belongs to
                // the old region.
                if (!TextUtils.isEmpty(street.getText().toString())) {
                    street.setText("");
                    currentStreet = "";
                }
                // Resetting index and parent to 0 makes queryArea take its top-level branch and
                // open a fresh dialog.
                index = 0;
                cuurentParentId = 0;
                queryArea("" + cuurentParentId);

                break;
            case R.id.submit://提交
                if (TextUtils.isEmpty(phone_num.getText().toString())) {
                    Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_LONG).show();
                } else if(!phone_num.getText().toString().matches("^([1][3,4,5,7,8])([0-9]{9})$")){
                    Toast.makeText(this, "手机号码不合法", Toast.LENGTH_LONG).show();
                }else {
                    if ((TextUtils.isEmpty(mAddress.getText().toString()))) {
                        Toast.makeText(this, "所在地区不能为空！", Toast.LENGTH_LONG).show();
                    } else {
                        PartnerRegister partnerRegister = new PartnerRegister();
                        // Without a street, the region-only path is sent. With a street, the path
                        // that also ends in the street is sent.
                        if (TextUtils.isEmpty(street.getText().toString())) {
                            partnerRegister.areaIds = areaFIds;
                            partnerRegister.areaInfo = (areaFInfo);
                        } else {
                            partnerRegister.areaIds = areaIds;
                            partnerRegister.areaInfo = (areaInfo);
                        }
                        // channelType is always "2" on this screen. The user id comes from the
                        // application, not from the stored profile.
                        partnerRegister.channelType = ("2");
                        partnerRegister.userId = ("" + NordeTroApplication.getInstance().getUserId());
                        partnerRegister.phoneNumber = (phone_num.getText().toString());
                        partnerRegister(partnerRegister);
                    }

                }
                break;
            default:
        }
    }


    /**
     * Sends the registration in a Server task that stores the response code and errorMsg. A code
     * of 0 moves on to the profile refresh, and any other code, or -1 after an exception, shows
     * mess.
     */
    private void partnerRegister(final PartnerRegister partnerRegister) {
        Server server = new Server(PartnerCheckIn2Activity.this, getString(R.string.submit_data)) {
            @Override
            protected Integer doInBackground(String... params) {
                DoPartnerRegister doGetAreaIdListOrAddress = new DoPartnerRegister();
                Integer result;
                try {
                    CuncResponse resp = doGetAreaIdListOrAddress.request(partnerRegister);
                    mess = resp.errorMsg;
                    result = resp.RespCode;
                } catch (Exception e) {
                    Log.e("afei", "Exception-- >" + e.toString());
                    result = -1;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    getMemberInfo(NordeTroApplication.getInstance().getUserId());

                } else {
                    Toast.makeText(PartnerCheckIn2Activity.this, mess, Toast.LENGTH_LONG).show();
                }

            }
        };
        server.execute("");
    }

    /**
     * Reloads the member profile after registration and writes it to the local user table and
     * Constants.userBalance, with userId taken from the application. Only a 0 code leads to the
     * success screen.
     */
    private void getMemberInfo(final int userId) {
        Server server = new Server(PartnerCheckIn2Activity.this, null) {
            @Override
            protected Integer doInBackground(String... params) {
                GetMemberInfo getMemberInfo = new GetMemberInfo();
                Integer result;
                try {
                    CuncResponse resp = getMemberInfo.request(userId);
                    MemberInfo memberInfo = getMemberInfo.getMemberInfo(resp.RespBody);

                    if (memberInfo != null) {
                        memberInfo.userId = NordeTroApplication.getInstance().getUserId();
                        Constants.userBalance = memberInfo.userBalance;
                        UserInfoDBUtil.getinstanse(PartnerCheckIn2Activity.this).insertOrUpdataUser(memberInfo);
                    }
                    Log.e("afei", "memberInfo to string" + memberInfo.toString());

                    result = resp.RespCode;
                } catch (Exception e) {
                    result = -1;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    Intent intent = new Intent(PartnerCheckIn2Activity.this, PartnerSuccessfullActivity.class);
                    startActivity(intent);
                    PartnerCheckIn2Activity.this.finish();
                    // Closes the first sign-up step through the static reference that
                    // PartnerCheckInActivity sets in its initView, so back navigation does not
                    // return to it.
                    PartnerCheckInActivity.activity.finish();
                } else {
                    Toast.makeText(PartnerCheckIn2Activity.this, "数据刷新失败", Toast.LENGTH_LONG).show();
                }

            }
        };
        server.execute("");
    }

    /**
     * One field is shared by the region and street dialogs; queryArea dismisses whichever is
     * current when a child query fails.
     */
    AddressDialog selectDialog;
    TextView address;

    /**
     * Street picker: it lists currentList as loaded by queryFArea, and a click records the street
     * and closes the dialog.
     */
    public void showFSelectDialog() {
        selectDialog = new AddressDialog(this);
        selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss listener shows currentStreet. If the dialog is closed without a
                // click, the earlier street stays, because only reopening the region picker clears
                // it.
                if (!TextUtils.isEmpty(currentStreet)) {
                    street.setText(currentStreet);
                } else {
                    street.setText("");
                }

            }
        });
        View view = selectDialog.getCustomView();
        address = (TextView) view.findViewById(R.id.address);
        listView = (ListView) view.findViewById(R.id.address_list);
        RegistAreaAdapter adapter = new RegistAreaAdapter(PartnerCheckIn2Activity.this, currentList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The street is appended to the unchanged region-only path. For a region of ids
                // "1,12,123,1234" and street id 9, areaIds becomes "1,12,123,1234,9". Picking
                // another street later replaces this value instead of piling up.
                areaInfo = areaFInfo + "," + currentList.get(position).areaName;
                areaIds = areaFIds + "," + currentList.get(position).areaId;
                currentStreet = currentList.get(position).areaName;
                selectDialog.dismiss();

            }
        });
        selectDialog.show();
    }


    /**
     * Region picker: the dialog opens with the top-level list, and each click loads the chosen
     * area's children into the same ListView until four levels are picked.
     */
    public void showSelectDialog() {
        selectDialog = new AddressDialog(this);
        selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // the selection only counts once all four levels were picked
                if (index != 4) {

                    // Any dismiss before the fourth pick clears all four paths and the region
                    // text, so submit stays blocked. This includes the dismiss after a failed
                    // child query.
                    areaFInfo = "";
                    areaFIds = "";
                    areaInfo = "";
                    areaIds = "";

                    mAddress.setText("");
                } else {
                    mAddress.setText(currentAreaName);
                }

            }
        });
        View view = selectDialog.getCustomView();
        address = (TextView) view.findViewById(R.id.address);
        listView = (ListView) view.findViewById(R.id.address_list);
        RegistAreaAdapter adapter = new RegistAreaAdapter(PartnerCheckIn2Activity.this, currentList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A parent of 0 means this click is on the top level, so the paths and name from a
                // previous session are cleared before building new ones.
                if (cuurentParentId == 0) {
                    areaFInfo = "";
                    areaFIds = "";
                    areaInfo = "";
                    areaIds = "";
                    currentAreaName = "";
                }
                index++;
                // The parent is updated before the query so that queryArea sees a non-zero id and
                // reuses the open dialog.
                cuurentParentId = currentList.get(position).areaId;
                currentAreaName += currentList.get(position).areaName;
                // Levels 1 to 3 are appended with a trailing comma and their children are loaded,
                // while level 4 is appended bare and closes the dialog. For example, picks A/1,
                // B/12, C/123 and D/1234 give areaFIds "1,12,123,1234", areaFInfo "A,B,C,D" and
                // currentAreaName "ABCD".
                if (index != 4) {
                    areaFInfo += currentList.get(position).areaName + ",";
                    areaFIds += currentList.get(position).areaId + ",";
                    queryArea("" + (cuurentParentId));
                } else {
                    areaFInfo += currentList.get(position).areaName;
                    areaFIds += currentList.get(position).areaId;
                    selectDialog.dismiss();
                }
            }
        });
        selectDialog.show();
    }

    /**
     * Loads the street list under parentId into currentList. On a 0 code it opens the street
     * dialog only if the list has items, otherwise it shows a toast.
     */
    private void queryFArea(final String parentId) {
        Server server = new Server(PartnerCheckIn2Activity.this, getString(R.string.get_address)) {
            @Override
            protected Integer doInBackground(String... params) {
                QueryArea queryArea = new QueryArea();
                Integer result;
                try {
                    CuncResponse resp = queryArea.request(parentId);
                    // A new list replaces currentList; the street dialog is built after this, so
                    // the positions it reads match what it shows.
                    currentList = queryArea.doGetAreaLIst(resp.RespBody);
                    addressfMessage = resp.errorMsg;
                    result = resp.RespCode;
                } catch (Exception e) {
                    Log.e("afei", "Exception-- >" + e.toString());
                    result = -1;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    if (currentList.size() > 0) {
                        showFSelectDialog();
                    } else {
                        Toast.makeText(PartnerCheckIn2Activity.this, "未获取到五级地址", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PartnerCheckIn2Activity.this, addressfMessage, Toast.LENGTH_LONG).show();
                }

            }
        };
        server.execute("");
    }

    /**
     * Loads the child areas of parentId for the region picker. The parent decides whether a new
     * dialog is opened or the open one is refilled.
     */
    private void queryArea(final String parentId) {
        Server server = new Server(PartnerCheckIn2Activity.this, getString(R.string.get_address)) {
            @Override
            protected Integer doInBackground(String... params) {
                QueryArea queryArea = new QueryArea();
                Integer result;
                try {
                    CuncResponse resp = queryArea.request(parentId);
                    currentList = queryArea.doGetAreaLIst(resp.RespBody);
                    addressMessage = resp.errorMsg;
                    result = resp.RespCode;
                } catch (Exception e) {
                    Log.e("afei", "Exception-- >" + e.toString());
                    result = -1;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    // At the top level a new dialog is created. Deeper levels get a new adapter
                    // over the new currentList, so the rows shown match the positions the click
                    // listener reads.
                    if (cuurentParentId == 0) {
                        showSelectDialog();
                    } else {
                        RegistAreaAdapter adapter = new RegistAreaAdapter(PartnerCheckIn2Activity.this, currentList);
                        listView.setAdapter(adapter);
                    }

                } else {
                    Toast.makeText(PartnerCheckIn2Activity.this, addressMessage, Toast.LENGTH_LONG).show();
                    // When a child level fails, the open dialog is closed; index is below 4 then,
                    // so the dismiss listener clears the partial region.
                    if (cuurentParentId != 0) {
                        selectDialog.dismiss();
                    }
                }

            }
        };
        server.execute("");
    }


}

/*
 * Registers a new member from a phone number, password, SMS code and an area chosen from a
 * server-side hierarchy. queryArea fetches the children of cuurentParentId into the shared
 * currentList, and showSelectDialog drills down four levels, building comma-joined names and ids
 * in areaFInfo and areaFIds. queryFArea and showFSelectDialog then offer an optional fifth level,
 * written to areaInfo and areaIds. On submit, setMember validates the form, getPublicKey stores a
 * key and timestamp through SpUtils, and only its success path calls addMember. Each request runs
 * in a Server subclass whose doInBackground saves the response message in a field and returns the
 * response code for onPostExecute.
 */
package com.nordetro.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.RegistAreaAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.AddMember;
import com.nordetro.client.bean.Area;
import com.nordetro.client.codescan.view.AddressDialog;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DistributorRegisterMember;
import com.nordetro.client.netWork.GetMessageCode;
import com.nordetro.client.netWork.GetPublicKey;
import com.nordetro.client.netWork.QueryArea;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.SpUtils;
import com.nordetro.client.view.CenterDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加会员
 */

public class AddMemberActivity extends BaseActivity implements View.OnClickListener {

    private ImageView goback;
    private EditText psw, rePsw, phone_num;
    private Button mGetCodeBut;
    private TextView mAddress, street;
    private Button submit;
    private LinearLayout ll_address, ll_street;
    private TextView tv_servicecontract;
    /**
     * Full area path including the optional fifth-level street, as comma-joined names and ids; set
     * only when a street is picked in showFSelectDialog.
     */
    private String areaInfo = "";
    private String areaIds = "";
    /**
     * Four-level path built by showSelectDialog, e.g. names "A,B,C,D" with ids "1,2,3,4"; it is
     * the prefix for areaInfo and areaIds.
     */
    private String areaFInfo = "";
    private String areaFIds = "";

    /**
     * Seconds left on the SMS-code countdown; decremented on the Timer thread and read by handler.
     */
    private int count;
    private Timer timer;
    private TimerTask timerTask;
    private EditText code_number;
    private CheckBox cb;
    private CenterDialog centerDialog;
    private TextView title;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_add_member);
        goback = (ImageView) findViewById(R.id.goback);
        psw = (EditText) findViewById(R.id.password);
        rePsw = (EditText) findViewById(R.id.re_password);
        phone_num = (EditText) findViewById(R.id.phone_num);
        mGetCodeBut = (Button) findViewById(R.id.get_code);
        mAddress = (TextView) findViewById(R.id.address);
        street = (TextView) findViewById(R.id.street);
        code_number = (EditText) findViewById(R.id.code_number);
        cb = (CheckBox) findViewById(R.id.cb);

        submit = (Button) findViewById(R.id.submit);
        tv_servicecontract = (TextView) findViewById(R.id.tv_servicecontract);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_street = (LinearLayout) findViewById(R.id.ll_street);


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
        mGetCodeBut.setOnClickListener(this);
        tv_servicecontract.setOnClickListener(this);

    }

    @Override
    protected void processClick(View view) {
        // Dispatches every view registered in setListenr to its action.
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.get_code:
                // The phone must be non-empty and match PHONE_NUMBER before an SMS code is
                // requested.
                if (TextUtils.isEmpty(phone_num.getText().toString())) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
                } else if (!phone_num.getText().toString().matches(PHONE_NUMBER)) {
                    Toast.makeText(this, "手机号码不合法", Toast.LENGTH_LONG).show();
                } else {
                    getCode(phone_num.getText().toString());
                }
                break;
            case R.id.ll_address:
                // Re-choosing the area makes any street picked under the old area invalid, so both
                // the label and currentStreet are cleared.
                if (!TextUtils.isEmpty(street.getText().toString())) {
                    street.setText("");
                    currentStreet = "";
                }
                // Restarts the drill-down at the root: parent id 0 makes queryArea open a fresh
                // dialog instead of refreshing an existing list.
                index = 0;
                cuurentParentId = 0;
                queryArea(cuurentParentId + "");
                break;
            case R.id.ll_street:
                // A street is a child of the fourth-level area, so the area must be chosen first;
                // cuurentParentId then holds that area's id.
                if (TextUtils.isEmpty(mAddress.getText().toString())) {
                    Toast.makeText(this, "选择所在区域", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    queryFArea(cuurentParentId + "");
                }

                break;
            case R.id.tv_servicecontract:
                Intent intent = new Intent(this, ServiceContractActivity.class);
                startActivity(intent);
                break;
            case R.id.submit:
                setMember();
                break;
        }
    }

    /**
     * Requests an SMS verification code for userName, shows the resulting message, and starts the
     * 60-second resend countdown only when the response code is 0.
     */
    private void getCode(final String userName) {
        Server server = new Server(this, getString(R.string.dialog_get_code)) {
            @Override
            protected Integer doInBackground(String... params) {
                GetMessageCode getMessageCode = new GetMessageCode();
                try {
                    CuncResponse resp = getMessageCode.request(userName, 7);
                    messagescode = resp.errorMsg;

                    return resp.RespCode;
                } catch (Exception e) {
                }
                // Any exception yields -1, so onPostExecute shows the default failure text still
                // held in messagescode.
                return -1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // The message is shown whatever the result: either the server's text or the
                // default failure message.
                Toast.makeText(AddMemberActivity.this, messagescode, Toast.LENGTH_LONG).show();
                if (result == 0) {
                    startCount();
                }
            }
        };
        server.execute("");
    }

    /**
     * 获取验证码计时器
     */
    public void startCount() {
        // Ticks start immediately and repeat every 1000 ms. While count is positive the button
        // shows the seconds and stays disabled; once count reaches 0, message 2 re-enables the
        // button and stops the timer.
        count = 60;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (count > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
                count--;
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 计时器handler
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Handler() binds to the looper of the thread that constructs the activity, so updates
            // posted from the Timer thread are applied there instead of on the Timer thread.
            switch(msg.what){
                case 1:
                    mGetCodeBut.setText(count+"s");
                    mGetCodeBut.setEnabled(false);
                    break;
                case 2:
                    mGetCodeBut.setText(R.string.send_code);
                    mGetCodeBut.setEnabled(true);
                    // Cancelling both stops further ticks; a later startCount creates a new Timer
                    // and task.
                    timer.cancel();
                    timerTask.cancel();
                    break;
            }

        }
    };

    /**
     * Eleven characters: a leading 1, one character from the bracketed class, then nine digits.
     */
    final String PHONE_NUMBER = "^([1][3,4,5,7,8])([0-9]{9})$";

    // 定义正则表达式来限定只能包含汉字字母数字下划线和中划线
    final String USE_NAME = "^[A-Za-z0-9_\\-\\u4e00-\\u9fa5]+$";

    // 匹配含有汉字的密码
    final String USE_PSW = "^(?=.*[\u4E00-\u9FA5]).*$";


    /**
     * Dialog, list and header view of whichever area dialog is open; both dialog builders assign
     * them, and queryArea refreshes the list on deeper levels.
     */
    AddressDialog selectDialog;
    ListView listView;
    TextView address;
    List<String> data;

    /**
     * Shows the fifth-level choices from currentList; a pick appends the choice to the four-level
     * path and closes the dialog.
     */
    public void showFSelectDialog() {
        selectDialog = new AddressDialog(this);

        selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // The label mirrors currentStreet on every dismissal, whether or not an item was
                // picked this time.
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
        RegistAreaAdapter registAreaAdapter = new RegistAreaAdapter(this, currentList);
        listView.setAdapter(registAreaAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Example: areaFInfo "A,B,C,D" plus street "E" gives areaInfo "A,B,C,D,E"; ids are
                // joined the same way.
                areaInfo = areaFInfo + "," + currentList.get(index).areaName;
                areaIds = areaFIds + "," + currentList.get(index).areaId;
                currentStreet = currentList.get(index).areaName;
                selectDialog.dismiss();
            }
        });
        selectDialog.show();
    }

    /**
     * Shows one level of the area hierarchy; each pick loads the next level into the same dialog
     * until four levels have been chosen.
     */
    public void showSelectDialog() {
        selectDialog = new AddressDialog(this);

        selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // index reaches 4 only after a fourth-level pick, so closing the dialog early
                // discards the partial path and clears the label.
                if (index != 4) {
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
        RegistAreaAdapter registAreaAdapter = new RegistAreaAdapter(this, currentList);
        listView.setAdapter(registAreaAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Parent id 0 means this pick is at the top level, so leftovers from a previous
                // selection are dropped first.
                if (cuurentParentId == 0) {
                    areaFInfo = "";
                    areaFIds = "";
                    areaInfo = "";
                    areaIds = "";
                    currentAreaName = "";
                }

                // index counts the levels picked; the chosen id becomes the parent for the next
                // query.
                index = index + 1;
                cuurentParentId = currentList.get(i).areaId;
                currentAreaName += currentList.get(i).areaName;

                // Levels 1 to 3 keep a trailing comma and load the next level. Level 4 ends the
                // path without one and closes the dialog, e.g. picks A, B, C, D give "A,B,C,D" and
                // a label of "ABCD".
                if (index != 4) {
                    areaFInfo += currentList.get(i).areaName + ",";
                    areaFIds += currentList.get(i).areaId + ",";
                    queryArea(cuurentParentId + "");
                } else {
                    areaFInfo += currentList.get(i).areaName;
                    areaFIds += currentList.get(i).areaId;
                    selectDialog.dismiss();

                }


            }
        });
        selectDialog.show();
    }

    /**
     * Id of the last picked area, 0 at the root; it decides whether queryArea opens a dialog or
     * refreshes the list.
     */
    int cuurentParentId = 0;
    String currentStreet = "";
    String currentAreaName = "";

    /**
     * Number of hierarchy levels picked so far, from 0 to 4.
     */
    int index = 0;

    /**
     * Latest child list from either query; both dialogs and their click handlers index into it.
     */
    private List<Area> currentList = new ArrayList<Area>();

    private String messagescode = "网络连接失败";

    /**
     * Loads the children of the fourth-level area and shows them as street choices, or shows a
     * toast when the list is empty or the call fails.
     */
    private void queryFArea(final String parentId) {
        Server server = new Server(this, getString(R.string.get_address)) {

            @Override
            protected Integer doInBackground(String... params) {
                QueryArea queryArea = new QueryArea();
                try {
                    CuncResponse resp = queryArea.request(parentId);

                    // If the request or the list parsing throws, currentList keeps its earlier
                    // value and -1 is returned.
                    currentList = queryArea.doGetAreaLIst(resp.RespBody);
                    addressfMessage = resp.errorMsg;
                    return resp.RespCode;
                } catch (Exception e) {
                    Log.e("AddMemberActivity", "Exception-- >" + e.toString());

                }
                return -1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                if (result == 0) {
                    if (currentList.size() > 0) {
                        showFSelectDialog();
                    } else {
                        Toast.makeText(AddMemberActivity.this, "未获取到五级地址", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Toast.makeText(AddMemberActivity.this, addressfMessage, Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }

    private String addressfMessage = "网络连接失败";

    /**
     * Loads the children of parentId. At the root it opens a new selection dialog; on deeper
     * levels it swaps the adapter of the open dialog's list.
     */
    private void queryArea(final String parentId) {
        Server server = new Server(this, getString(R.string.get_address)) {

            @Override
            protected Integer doInBackground(String... params) {
                QueryArea queryArea = new QueryArea();
                try {
                    CuncResponse resp = queryArea.request(parentId);
                    currentList = queryArea.doGetAreaLIst(resp.RespBody);
                    addressMessage = resp.errorMsg;
                    return resp.RespCode;
                } catch (Exception e) {
                    Log.e("AddMemberActivity", "Exception-- >" + e.toString());

                }
                return -1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    // The item click has already advanced cuurentParentId, so 0 here means this is
                    // the root load.
                    if (cuurentParentId == 0) {
                        showSelectDialog();
                    } else {
                        RegistAreaAdapter registAreaAdapter = new RegistAreaAdapter(
                                AddMemberActivity.this, currentList);
                        listView.setAdapter(registAreaAdapter);
                    }
                } else {
                    Toast.makeText(AddMemberActivity.this, addressMessage, Toast.LENGTH_LONG).show();
                    // When a deeper load fails, the open dialog is closed, and its dismiss
                    // listener clears the partial path because index is below 4.
                    if (cuurentParentId != 0) {
                        selectDialog.dismiss();
                    }
                }
            }
        };
        server.execute("");
    }

    private String addressMessage = "网络连接失败";

    /**
     * Builds the request from the form and runs the checks in order. The first failure shows its
     * toast and stops, and only a form that passes all of them reaches getPublicKey.
     */
    private void setMember() {
        final AddMember addMember = new AddMember();
        addMember.password = psw.getText().toString();
        addMember.phoneNumber = phone_num.getText().toString();
        // With no street chosen, the four-level path is sent; otherwise the path extended by the
        // street is sent.
        if (TextUtils.isEmpty(street.getText().toString())) {
            addMember.areaIds = areaFIds;
            addMember.areaInfo = areaFInfo;
        } else {
            addMember.areaIds = areaIds;
            addMember.areaInfo = areaInfo;
        }
        addMember.channelType = "2";
        addMember.userId = NordeTroApplication.getInstance().getUserId();

        addMember.messageCode = code_number.getText().toString();

        addMember.memberType = 1;

        if (TextUtils.isEmpty(psw.getText().toString())) {
            Toast.makeText(AddMemberActivity.this, "密码不能为空！", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(rePsw.getText().toString())) {
            Toast.makeText(AddMemberActivity.this, "确认密码不能为空！", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(phone_num.getText().toString())) {
            Toast.makeText(AddMemberActivity.this, "手机号码不能为空！", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(mAddress.getText().toString())) {
            Toast.makeText(AddMemberActivity.this, "地区不能为空！", Toast.LENGTH_LONG).show();
        } else if (!TextUtils.equals(psw.getText().toString(), rePsw.getText().toString())) {
            Toast.makeText(this, "确认密码跟密码不一致", Toast.LENGTH_LONG).show();
        } else if (!phone_num.getText().toString().matches(PHONE_NUMBER)) {
            Toast.makeText(this, "手机号码不合法", Toast.LENGTH_LONG).show();
        } else if (psw.getText().toString().length() < 6) {
            Toast.makeText(this, "密码长度6-20个字符", Toast.LENGTH_LONG).show();
        } else if (psw.getText().toString().matches(USE_PSW)) {
            Toast.makeText(this, " 密码：可由英文、数字及标点符号组成", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(code_number.getText().toString())) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
        } else if (!cb.isChecked()) {
            Toast.makeText(this, "请勾选服务协议", Toast.LENGTH_LONG).show();
        } else {
            getPublicKey(addMember);
        }
    }

    /**
     * Read from the application when the activity is constructed, then replaced by the server
     * message once getPublicKey gets a response.
     */
    String errormsg = NordeTroApplication.getInstance().getString(R.string.net_error);

    /**
     * Fetches the public key and timestamp, stores them with SpUtils, and proceeds to addMember
     * only when the response code is 0.
     */
    private void getPublicKey(final AddMember addMember) {

        Server server = new Server(NordeTroApplication.getInstance(), null) {
            @Override
            protected Integer doInBackground(String... params) {
                GetPublicKey getPublicKey = new GetPublicKey();
                try {
                    CuncResponse resp = getPublicKey.request();
                    errormsg = resp.errorMsg;
                    JSONArray tespJo = null;
                    try {
                        // RespBody is parsed as an array, and each element's body writes publicKey
                        // and timestamp, so later elements overwrite earlier ones. JSON errors are
                        // printed and do not change the returned code.
                        tespJo = new JSONArray(resp.RespBody);
                        for (int i = 0; i < tespJo.length(); i++) {
                            JSONObject object = tespJo.optJSONObject(i);
                            JSONObject body = null;
                            try {
                                body = object.getJSONObject("body");
                                SpUtils.put("publicKey", body.getString("publicKey"));
                                SpUtils.put("timestamp", body.getString("timestamp"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return resp.RespCode;
                } catch (Exception e) {
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    addMember(addMember);
                } else {
                    Toast.makeText(NordeTroApplication.getInstance(), errormsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        server.execute("");
    }

    String message = "网络连接失败";

    /**
     * Sends the registration. On success a non-cancelable dialog confirms it, and pressing its
     * button clears the form and the selection state so another member can be added.
     */
    private void addMember(final AddMember addMember) {
        Server server = new Server(this, getString(R.string.add_memeber)) {

            @Override
            protected Integer doInBackground(String... params) {
                DistributorRegisterMember registerMember = new DistributorRegisterMember();
                try {
                    CuncResponse resp = registerMember.request(addMember);
                    message = resp.errorMsg;
                    return resp.RespCode;
                } catch (Exception e) {

                }
                return -1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    centerDialog = new CenterDialog(AddMemberActivity.this, R.layout.widget_dialog_center);
                    centerDialog.setMessage("添加会员成功！").setPositive(getString(R.string.sure)).setCancelabel(false)
                            .showCenterDialog(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    centerDialog.dismiss();

                                    phone_num.setText("");
                                    psw.setText("");
                                    rePsw.setText("");
                                    mAddress.setText("");
                                    street.setText("");
                                    code_number.setText("");

                                    areaInfo = "";
                                    areaIds = "";

                                    // Resetting these returns the area flow to the root, matching
                                    // a fresh ll_address click.
                                    cuurentParentId = 0;
                                    currentAreaName = "";
                                    currentStreet = "";
                                    index = 0;
                                }
                            }, null).setCancelable(false);
                } else {

                    Toast.makeText(AddMemberActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }
}

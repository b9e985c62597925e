/*
 * Registers a wholesale user from a form with phone number, SMS code, password and a region picked
 * in a dialog. initData reads the invite id and instruction text from the starting intent, and
 * setListenr makes the activity the listener for the four views handled in processClick. A
 * successful getCode starts a sixty-second countdown, which a Timer drives and the Handler draws.
 * The address field opens a dialog where each tap calls queryArea for the children of the picked
 * area. The fields index, cuurentParentId and the accumulated strings carry over between taps
 * until four levels are chosen.
 */
package com.nordetro.client.activity.wholesale;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.RegistAreaAdapter;
import com.nordetro.client.bean.Area;
import com.nordetro.client.codescan.view.AddressDialog;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetMessageCode;
import com.nordetro.client.netWork.QueryArea;
import com.nordetro.client.netWork.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WholsaleRegisterActivity extends BaseActivity {

    private ImageView goback;

    private EditText mPhoneNum, mPaswordEdit, mCodeNumber;

    private Button mGetCodeBut, mRegisterBut;

    private TextView mAddress;
    private TextView urltext;
    /**
     * Picked names joined with commas; the fourth name gets no trailing comma. The dismiss
     * listener clears it when fewer than four levels were chosen, so the register check on it
     * passes only for a finished pick.
     */
    private String areaInfo = "";
    private String areaIds = "";// 省市区 ids

    TextView address;
    ListView listView;
    AddressDialog selectDialog;
    /**
     * Area whose children the next query fetches; 0 means the top level, and onPostExecute treats
     * 0 as the first load that opens the dialog. Reset to 0 on every dismiss.
     */
    int cuurentParentId = 0;
    String currentAreaName = "";

    List<String > data;
    /**
     * Areas listed in the dialog, replaced by each query's response and read by position in the
     * item click handler.
     */
    private List<Area> currentList = new ArrayList<Area>();

    /**
     * Seconds left on the code button; set to 60 by startCount and decremented by the timer thread
     * after each tick.
     */
    private int count;
    private Timer timer;
    private TimerTask timerTask;
    private int inviteUserId = -1;
    private String instruction_url = "";

    /**
     * Created on the activity's thread, so the timer posts messages here instead of touching the
     * button from its own thread. Message 1 shows the count and keeps the button disabled; message
     * 2 restores and enables it and cancels the timer and task.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mGetCodeBut.setText(count + "");
                    mGetCodeBut.setEnabled(false);
                    break;
                case 2:
                    mGetCodeBut.setText("获取");
                    mGetCodeBut.setEnabled(true);
                    timer.cancel();
                    timerTask.cancel();
                    break;
            }
        }
    };
    private String mD5Code = "";
    private String msaage_error = "";
    private String message ="";

    @Override
    protected void initView() {
        setContentView(R.layout.wholesale_activity_register);

        mPaswordEdit = (EditText) findViewById(R.id.password);
        mPhoneNum = (EditText) findViewById(R.id.phone_num);
        mRegisterBut = (Button) findViewById(R.id.register_but);
        goback = (ImageView) findViewById(R.id.goback);
        mGetCodeBut = (Button) findViewById(R.id.get_code);
        mCodeNumber = (EditText) findViewById(R.id.code_number);
        mAddress = (TextView) findViewById(R.id.address);
        urltext = (TextView) findViewById(R.id.urltext);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        inviteUserId = intent.getIntExtra("inviteUserId",-1);
        instruction_url = intent.getStringExtra("instruction_url");
        urltext.setText(instruction_url);
    }

    @Override
    protected void setListenr() {
        goback.setOnClickListener(this);
        mRegisterBut.setOnClickListener(this);
        mGetCodeBut.setOnClickListener(this);
        mAddress.setOnClickListener(this);

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.get_code:
            /*
             * 发送给后台
             */
                if (TextUtils.isEmpty(mPhoneNum.getText().toString())){
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // matches needs the whole string to match, so only 11 digits starting with 1 pass:
                // "13800000000" passes, while "1380000000" and "23800000000" fail.
                if (!mPhoneNum.getText().toString().matches("1\\d{10}$")) {
                    Toast.makeText(this, "手机号码不合法", Toast.LENGTH_LONG).show();
                    return;
                }
                getCode(mPhoneNum.getText().toString());
                break;
            case R.id.address:
                // Starts a new selection; cuurentParentId is 0 at startup and after any dismiss,
                // so the top-level list is fetched.
                index = 0;
                queryArea(cuurentParentId + "", "");//    获取省的数据
                break;
            case R.id.register_but:
                if (TextUtils.isEmpty(mPaswordEdit.getText().toString())) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (mPaswordEdit.getText().toString().length() < 6) {
                    Toast.makeText(this, "密码长度6-20个字符", Toast.LENGTH_LONG).show();
                    return;
                }
                if (mPaswordEdit.getText().toString()
                        .matches("^(?=.*[\u4e00-\u9fa5]).*$")) {
                    Toast.makeText(this, " 密码：可由英文、数字及标点符号组成", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if (TextUtils.isEmpty(mPhoneNum.getText().toString())){
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!mPhoneNum.getText().toString().matches("1\\d{10}$")) {
                    Toast.makeText(this, "手机号码不合法", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(areaInfo)) {
                    Toast.makeText(this, "地址不能为空！", Toast.LENGTH_LONG).show();
                    return;
                }

                break;
        }
    }


    /**
     * Runs at once and then every 1000 ms on the Timer's thread. Ticks that see a count above 0
     * send message 1, and the tick that sees 0 sends message 2. Starting from 60, the 61st tick
     * re-enables the button about sixty seconds later.
     */
    public void startCount() {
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


    // 获取验证码
    private void getCode(final String userName) {
        mD5Code = "";

        Server server = new Server(this, getString(R.string.dialog_get_code)) {

            @Override
            protected Integer doInBackground(String... arg0) {
                GetMessageCode serverRequest = new GetMessageCode();
                Integer status = -1;
                CuncResponse response;
                try {
                    response = serverRequest.request(userName, 1);
                    msaage_error = response.errorMsg;
                    status = response.RespCode;
                } catch (Exception e) {
                }
                return status;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // 0 means success; only then does the countdown start, so after a failure the
                // button stays enabled for another try.
                if (result == 0) {
                    startCount();
                    Toast.makeText(WholsaleRegisterActivity.this, "获取验证码成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(WholsaleRegisterActivity.this, msaage_error,
                            Toast.LENGTH_LONG).show();
                }
            }

        };
        server.execute("");
    }

    /**
     * 查询城乡地址
     */

    private void queryArea(final String parentId, final String name) {
        Server server = new Server(this, getString(R.string.get_address)) {

            @Override
            protected Integer doInBackground(String... arg0) {
                QueryArea serverRequest = new QueryArea();
                CuncResponse response;
                Integer status = -1;
                try {
                    response = serverRequest.request(parentId);
                    // The parsed list is stored before the status is known, and the adapters built
                    // in onPostExecute read it.
                    currentList = serverRequest.doGetAreaLIst(response.RespBody);
                    message = response.errorMsg;
                    status = response.RespCode;
                } catch (Exception e) {
                    Log.e("afei", "Exception-- >" + e.toString());
                }

                return status;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    // This reads the field, not parentId; 0 means nothing is picked yet, so the
                    // response is the top-level list and the dialog is built around it.
                    if (cuurentParentId == 0) {
                        showSelectDialog();
                    } else {
                        // With names P, C, D, T and ids 11, 12, 13, 14 picked in turn, picks 1 to
                        // 3 append with a trailing comma and pick 4 without. The result is
                        // areaInfo "P,C,D,T" and areaIds "11,12,13,14".
                        index++;
                        if (index != 4) {
                            areaInfo += name + ",";
                            areaIds += cuurentParentId + ",";
                        } else {
                            areaInfo = areaInfo + name;
                            areaIds = areaIds + cuurentParentId;
                        }
                        currentAreaName = currentAreaName + name;
                        address.setText(currentAreaName);

                        RegistAreaAdapter adapter = new RegistAreaAdapter(WholsaleRegisterActivity.this, currentList);
                        listView.setAdapter(adapter);//设置地址

                    }
                    // The fourth level closes the dialog, and its dismiss listener then copies the
                    // name into mAddress.
                    if (index == 4) {
                        selectDialog.dismiss();
                    }

                } else {
                    Toast.makeText(WholsaleRegisterActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }

        };
        server.execute("");
    }

    /**
     * address and listView point into this dialog and are updated by queryArea after every pick.
     */
    public void showSelectDialog() {

        selectDialog = new AddressDialog(this);

        selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A dismissal before the fourth pick discards the partial choice. Either way,
                // cuurentParentId returns to 0 so the next opening starts at the top.
                if (index != 4){
                    areaInfo = "";
                    areaIds ="";
                    mAddress.setText("");
                    mAddress.setHint("请选择所在地区");
                }else {
                    mAddress.setText(currentAreaName);
                }
                cuurentParentId = 0;
            }
        });
        View view = selectDialog.getCustomView();
        address = (TextView) view.findViewById(R.id.address);
        listView = (ListView) view.findViewById(R.id.address_list);
        RegistAreaAdapter adapter = new RegistAreaAdapter(this, currentList);
        listView.setAdapter(adapter);//设置地址

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                // The first tap of a session clears leftovers from an earlier selection before the
                // strings accumulate again.
                if (cuurentParentId == 0) {
                    areaInfo = "";
                    areaIds = "";
                    currentAreaName = "";
                }

                cuurentParentId = currentList.get(position).areaId;
                queryArea(cuurentParentId + "", currentList.get(position).areaName);
            }
        });
        selectDialog.show();
    }

    /**
     * Levels picked in the current dialog session; reset to 0 when the address field is clicked,
     * and 4 marks a complete selection.
     */
    int index = 0;
}

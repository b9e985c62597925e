/*
 * Settings screen that shows the current cache size and lets the user clear the cache, open the
 * about page, toggle an auto-update preference and log out. The exit button is visible only while
 * the application holds a non-zero user id. Logout depends on the from_type extra passed by the
 * caller: 0 and 1 clear the user id, the wholesale id, the saved password and the HTTP cookies,
 * and 1 also reopens MainActivity. Type 2 clears only the wholesale id and switches the wholesale
 * main screen to another page. The auto-update checkbox is read from, and written straight back
 * to, SpUtils under AUTO_UPDATE.
 */
package com.nordetro.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.WholeSaleMainActivity;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.DataCleanManager;
import com.nordetro.client.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

public class ServiceSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    private ImageView iv_back;
    private Button bt_exit;
    private RelativeLayout rl_cache_clean, rl_about;
    private TextView tv_cache_size;
    /**
     * Defaults to 0 when the from_type extra is absent; set in initData and checked only when the
     * exit button is pressed.
     */
    private int fromType = 0;
    private CheckBox cb_auto_update;
    /**
     * 自动更新标志
     */
    public static final String AUTO_UPDATE = "auto_update";
    /**
     * Created in showDialog; the bt_sure click case dismisses it, so that case relies on
     * showDialog having run first.
     */
    Dialog selectDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_setting);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_exit = (Button) findViewById(R.id.bt_exit);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        rl_cache_clean = (RelativeLayout) findViewById(R.id.rl_cache_clean);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        cb_auto_update = (CheckBox) findViewById(R.id.cb_auto_update);
        // 0 is the same logged-out value the exit handler writes, so the button shows only while a
        // user id is set.
        if (NordeTroApplication.getInstance().getUserId() != 0) {
            bt_exit.setVisibility(View.VISIBLE);
        } else {
            bt_exit.setVisibility(View.GONE);
        }

        // Reads false when no value has been saved yet.
        boolean flag = SpUtils.getBoolean(this, AUTO_UPDATE, false);
        cb_auto_update.setChecked(flag);
    }

    @Override
    protected void initData() {
        fromType = getIntent().getIntExtra("from_type", 0);
        setCacheSize();
    }

    @Override
    protected void setListenr() {
        rl_cache_clean.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        bt_exit.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        cb_auto_update.setOnCheckedChangeListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_sure:
                selectDialog.dismiss();
                break;
            case R.id.rl_cache_clean:
                DataCleanManager.clearAllCache(this);
                Toast.makeText(this,"缓存清理成功！",Toast.LENGTH_LONG).show();
                // Re-reads the size after clearing so the label reflects what remains.
                setCacheSize();
                break;
            case R.id.rl_about:
                Intent intent = new Intent(this, ServiceAboutActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_exit:
                MobclickAgent.onEvent(this, UmengDataUtils.logout_activity);
                // fromType chooses how logout finishes; any value other than 0, 1 or 2 does
                // nothing beyond the analytics event above.
                switch (fromType) {
                    case 0:
                        // When no user id is set, this case does nothing, not even the toast.
                        if (NordeTroApplication.getInstance().getUserId() != 0) {
                            NordeTroApplication.getInstance().setUserId(0);
                            Constants.wsUserId = 0;

                            //设置密码为空
                            SharedPreferences user_pre = getSharedPreferences("user_pre", MODE_PRIVATE);
                            // Blanking psw in user_pre and then clearing cookies leaves no saved
                            // password or session cookie after logout; commit writes
                            // synchronously.
                            SharedPreferences.Editor editor = user_pre.edit();
                            editor.putString("psw", "");
                            editor.commit();
                            OkHttpClientManager.clearCookie();
                            Toast.makeText(this, "退出成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        break;
                    case 1:
                        if (NordeTroApplication.getInstance().getUserId() != 0) {
                            NordeTroApplication.getInstance().setUserId(0);
                            Constants.wsUserId = 0;

                            //设置密码为空
                            SharedPreferences user_pre = getSharedPreferences("user_pre", MODE_PRIVATE);
                            SharedPreferences.Editor editor = user_pre.edit();
                            editor.putString("psw", "");
                            editor.commit();
                            OkHttpClientManager.clearCookie();
                            Toast.makeText(this, "退出成功", Toast.LENGTH_SHORT).show();
                            // Unlike case 0, this case reopens MainActivity before closing, so the
                            // user lands on the main screen.
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }
                        break;
                    case 2:
                        // The wholesale logout checks and clears only Constants.wsUserId, leaving
                        // the application user id, the saved password and the cookies as they are.
                        if (Constants.wsUserId != 0) {
                            Constants.wsUserId = 0;
                            Toast.makeText(this, "退出成功", Toast.LENGTH_SHORT).show();
                            // Switches the wholesale main screen to item 3 through its static
                            // instance, which must already exist for this call to work.
                            WholeSaleMainActivity.getinstanse().setCurrentItem(3);
                            finish();

                        }
                        break;
                }
                break;
        }
    }

    /**
     * 获取缓存大小
     */
    private void setCacheSize() {
        // Exceptions while reading the cache size are only printed, leaving the label as it was.
        try {
            String cacheSize = DataCleanManager.getTotalCacheSize(this);
            tv_cache_size.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog() {
        View contentview = LayoutInflater.from(this).inflate(R.layout.service_location_dialog, null);
        TextView tv_location = (TextView) contentview.findViewById(R.id.tv_location);
        Button bt_sure = (Button) contentview.findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(this);

        selectDialog = new Dialog(this, R.style.transparentDialog);
        DisplayMetrics dm = new DisplayMetrics();
        ServiceSettingActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        selectDialog.setContentView(contentview, new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        selectDialog.setCanceledOnTouchOutside(true);
        selectDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Saves each toggle immediately under AUTO_UPDATE, the same key initView reads.
        SpUtils.put(this, AUTO_UPDATE, b);
    }
}

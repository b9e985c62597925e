/*
 * Shows the partner management centre: member count, total transactions, total earnings and
 * distributed goods count, plus an invitation QR code. initData starts a Server task that runs
 * GetPartnerManage for the current user. The background step stores the parsed bean and the error
 * message in fields, which onPostExecute then reads. The same step builds a QR bitmap from a
 * register URL containing the user id, shows it and hands it to ShareToOther. onDestroy recycles
 * that bitmap.
 */
package com.nordetro.client.activity.wholesale;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.PartnerManageBean;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetPartnerManage;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.ImageUtils;
import com.nordetro.client.utils.ShareToOther;

/**
 * 批发板块--我是合作商（管理中心）
 */
public class PartnerManage extends BaseActivity {
    private PartnerManageBean partnerManage;
    private ImageView manage_back;
    /**
     * Error message from the last response, shown when the result code is not 0; it stays unset if
     * the request throws.
     */
    private String errormag;
    // 邀请二维码
    private ImageView manage_invitation;
    private TextView manager_member_num;
    private TextView manager_transaction_num;
    private TextView manager_earnings;
    private TextView manager_commodity;
    private Button manage_click;
    // 二维码图片
    private Bitmap bitmap;

    @Override
    protected void initView() {
        setContentView(R.layout.partner_manage);
        manage_back = (ImageView) findViewById(R.id.manage_back);
        // 邀请二维码
        manage_invitation = (ImageView) findViewById(R.id.manage_invitation);
        manager_member_num = (TextView) findViewById(R.id.manager_member_num);
        manager_transaction_num = (TextView) findViewById(R.id.manager_transaction_num);
        manager_earnings = (TextView) findViewById(R.id.manager_earnings);
        manager_commodity = (TextView) findViewById(R.id.manager_commodity);
        manage_click = (Button) findViewById(R.id.manage_click);
    }

    @Override
    protected void initData() {
        // 获取合作商信息
        getData(NordeTroApplication.getInstance().getUserId());
        // Embeds the user id between two @ markers in the register URL; a null bitmap skips both
        // showing and sharing.
        bitmap = ImageUtils.createQRImage("http://app.shop.example/cct-pifa-web/static/html/user/register.html?@" + NordeTroApplication.getInstance().getUserId() + "@");
        if(bitmap != null){
            // 设置二维码
            manage_invitation.setImageBitmap(bitmap);
            // 分享到其他软件
            new ShareToOther(this, manage_click, bitmap);
        }

    }

    @Override
    protected void setListenr() {
        manage_back.setOnClickListener(this);
        manage_click.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.manage_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the QR bitmap's pixel memory once the screen is gone; the null check and
        // isRecycled guard make a second call harmless.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * 获取合作商管理中心信息
     *
     * @param userId 用户ID
     */
    private void getData(final int userId) {
        Server server = new Server(this, getString(R.string.refreshing)) {
            @Override
            protected Integer doInBackground(String... params) {
                int result;
                GetPartnerManage getPartnerManage = new GetPartnerManage();
                try {
                    CuncResponse resp = getPartnerManage.request(userId);
                    partnerManage = getPartnerManage.getPartnerManage(resp.RespBody);
                    errormag = resp.errorMsg;
                    // The server's response code becomes the task result, so only a code of 0
                    // counts as success.
                    result = resp.RespCode;
                } catch (Exception e) {
                    // Any exception, whether from the network or from parsing, yields -1 without
                    // setting errormag, which leads to the generic parse-error toast.
                    result = -1;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (0 == result) {
                    // A null bean on a 0 result leaves the text views as the layout defines them.
                    if (partnerManage != null) {
                        // 会员数量
                        manager_member_num.setText(TextUtils.isEmpty(partnerManage.memberNum) ? "0" : partnerManage.memberNum);
                        // 累计交易
                        manager_transaction_num.setText(TextUtils.isEmpty(partnerManage.bargainNum) ? "0" : partnerManage.bargainNum);
                        // 累计收益
                        manager_earnings.setText(TextUtils.isEmpty(partnerManage.incomeAmount) ? "0" : partnerManage.incomeAmount);
                        // 分销商品数量
                        manager_commodity.setText(TextUtils.isEmpty(partnerManage.distributionGoodsNum) ? "0" : partnerManage.distributionGoodsNum);
                    }
                } else {
                    // An empty message means the failure came from the exception path or the
                    // server gave no text.
                    if (TextUtils.isEmpty(errormag)) {
                        // 解析错误
                        Toast.makeText(PartnerManage.this, "解析数据出错", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PartnerManage.this, errormag, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        server.execute("");
    }
}

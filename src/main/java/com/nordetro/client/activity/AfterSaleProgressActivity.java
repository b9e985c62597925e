/*
 * Shows the progress of one after-sale refund, chosen by the "refundId" intent extra. initView
 * builds the layout, sets up the shared image loader and creates a confirmation dialog. initData
 * then fetches the process record on a background Server task and stores it in response. On
 * success, showData appends operation rows and picks one of the state methods from stateCode. At
 * most three rows are shown at first, and tapping tv_more appends the rest once. The stored
 * response is read again later by processClick when bt_change is tapped.
 */
package com.nordetro.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.bean.RetrunProcessList;
import com.nordetro.client.netWork.GetReturnProcess;
import com.nordetro.client.netWork.Server;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.List;

/**
 * 售后进展界面
 */
public class AfterSaleProgressActivity extends BaseActivity {
    /**
     * State codes compared with response.body.stateCode in showData; each of the seven values
     * selects its own display method there.
     */
    public static final int IN_PROGRESS_SALER = 1;
    public static final int REFUSED = 2;
    public static final int AGREE_SALER = 3;
    public static final int IN_PROGRESS_SERVER = 4;
    public static final int SUCCESS = 5;
    public static final int AUDIT_RESULTS = 6;
    public static final int COMMIT_EVIDENCE = 7;
    private TextView tv_state;
    private TextView tv_describe;
    private LinearLayout ll_refuse;
    private Button bt_change;
    private Button bt_commit;
    private TextView tv_title;
    private Dialog dialog;
    private LinearLayout ll_container;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Written on the background thread in initData and read afterwards on the UI thread by
     * showData, the state methods and processClick.
     */
    private RetrunProcessList response;
    private LinearLayout ll_content;
    private RelativeLayout rl;
    /**
     * Set only when the list has more than three operations, and cleared by addMore once the
     * remaining entries have been appended.
     */
    private boolean hasMore;
    /**
     * Full operation list from the response; only its first three entries are inflated until
     * addMore runs.
     */
    private List<RetrunProcessList.Body.Opreate> operateList;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_after_sale_progress);
        ll_content = ((LinearLayout) findViewById(R.id.ll_content));
        tv_state = ((TextView) findViewById(R.id.tv_state));
        bt_change = ((Button) findViewById(R.id.bt_change));
        tv_describe = ((TextView) findViewById(R.id.tv_describe));
        ll_refuse = ((LinearLayout) findViewById(R.id.ll_refuse));
        ImageView goback = ((ImageView) findViewById(R.id.goback));
        goback.setOnClickListener(this);
        bt_change.setOnClickListener(this);
        bt_commit = ((Button) findViewById(R.id.bt_commit));
        bt_commit.setOnClickListener(this);
        // Initial description before data arrives; salerInProgress later loads the same string
        // again and replaces its "_" with the end time.
        tv_describe.setText(Html.fromHtml(getString(R.string.in_progress_saler)));
        ll_container = ((LinearLayout) findViewById(R.id.ll_container));
        TextView tv_more = ((TextView) findViewById(R.id.tv_more));
        tv_more.setOnClickListener(this);

        //初始化图片加载框架
        imageLoader = ImageLoader.getInstance();
        // The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes, and the configuration
        // is applied to the ImageLoader singleton.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).diskCacheSize(50 * 1024 * 1024).build();
        imageLoader.init(config);
        // One placeholder image covers loading, empty URI and failure. RGB_565 and IN_SAMPLE_INT
        // reduce bitmap memory, and with the memory cache off, avatars are reused only from disk.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.home_banner_loading_bg)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.home_banner_loading_bg) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnLoading(R.mipmap.home_banner_loading_bg)//设置图片在下载期间显示的图片
                .resetViewBeforeLoading(true)  // 设置图片在下载前是否重置，复位
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(false)
                .cacheOnDisc(true).build();
        //初始化对话框
        initDialog();
    }

    /**
     * The dialog is built once and reused. tv_title is kept in a field so showSalerRefused can set
     * its text, and bt_sure goes through processClick to dismiss it.
     */
    private void initDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.server_dialog, null);
        tv_title = ((TextView) view.findViewById(R.id.tv_title));
        Button bt_sure = (Button) view.findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(this);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initData() {
        // -1 marks a missing extra; the screen then shows a toast and makes no request, keeping
        // its initial layout.
        int refundId = getIntent().getIntExtra("refundId", -1);
        if (refundId == -1) {
            Toast.makeText(AfterSaleProgressActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            return;
        }
        //请求数据
        new Server(this, null) {
            // Returns 1 whenever the request finishes without IOException, even if it yields null;
            // -1 means the network call failed. onPostExecute separates the cases.
            protected Integer doInBackground(String... values) {
                try {
                    GetReturnProcess getReturnProcess = new GetReturnProcess();
                    response = getReturnProcess.request(refundId);
                } catch (IOException e) {
                    return -1;
                }
                return 1;
            }

            // For example, 1 with status 0 leads to showData, 1 with a nonzero status shows the
            // server's msg and calls showError, and -1 shows the connection-failure toast.
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer == 1) {//网络访问成功
                    if (response == null) {
                        Toast.makeText(AfterSaleProgressActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
                        showError();
                    } else if (response.status == 0) {
                        showData();
                    } else {
                        Toast.makeText(AfterSaleProgressActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                        showError();
                    }
                } else {//网络访问失败
                    Toast.makeText(AfterSaleProgressActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    showError();
                }
            }
        }.execute("");
    }

    private void showError() {
        tv_state.setText("加载失败");
    }

    /**
     * Makes the content visible and appends operation rows. It overwrites the state text only when
     * stateValue is non-empty, then dispatches on stateCode; a code outside 1–7 leaves the layout
     * unchanged.
     */
    private void showData() {
        ll_content.setVisibility(View.VISIBLE);
        operateList = response.body.operateList;
        //显示滚动条目
        if (response.body != null && operateList != null && operateList.size() != 0) {
            // For example, five operations give three rows and set hasMore, and tv_more then
            // appends entries 3 and 4.
            if (operateList.size() <= 3) {//显示所有的条目
                for (RetrunProcessList.Body.Opreate opreate : operateList) {
                    addView(opreate);
                }
            } else {//最多显示三条条目
                hasMore = true;
                for (int i = 0; i < 3; i++) {
                    RetrunProcessList.Body.Opreate opreate = operateList.get(i);
                    addView(opreate);
                }
            }
        }
        if (!TextUtils.isEmpty(response.body.stateValue)) {
            tv_state.setText(response.body.stateValue);
        }
        switch (response.body.stateCode) {
            case IN_PROGRESS_SALER://卖家审核中
                salerInProgress();
                break;
            case REFUSED://卖家拒绝
                showSalerRefused();
                break;
            case AGREE_SALER://同意
                salerAgree();
                break;
            case IN_PROGRESS_SERVER://客服审核中
                serverInProgress();
                break;
            case SUCCESS://成功
                success();
                break;
            case AUDIT_RESULTS://审核结果
                auditResults();
                break;
            case COMMIT_EVIDENCE://提交凭证
                commitEvidence();
                break;
            default:
                break;
        }
    }
    //客服正在审核中
    private void serverInProgress() {
        bt_commit.setVisibility(View.GONE);
        ll_refuse.setVisibility(View.GONE);
        tv_describe.setText("客服正在审核凭证，大约在4-6个工作日内给出处理意见，请耐心等待……");
    }
    //提交凭证
    private void commitEvidence() {
        bt_commit.setVisibility(View.GONE);
        ll_refuse.setVisibility(View.GONE);
        tv_describe.setText("如果卖家并未在规定时间内提交凭证，评审结果将在七个自然日后结束，请耐心等待……");
    }
    //审核结果
    private void auditResults() {
        tv_state.setBackgroundResource(R.mipmap.result);
        bt_commit.setVisibility(View.GONE);
        ll_refuse.setVisibility(View.GONE);
        // The font tag renders refundAmount in red inside the decision text.
        tv_describe.setText(Html.fromHtml("处理依据：第二十四条。（处理依据请在网页中进行查看）<font color=red>" + response.body.refundAmount+"</font>元打给买家"));
    }
    //成功
    private void success() {
        tv_state.setBackgroundResource(R.mipmap.success);
        tv_describe.setText("退款金额：" + response.body.refundAmount);
    }
    //卖家审核中
    private void salerInProgress() {
        ll_refuse.setVisibility(View.GONE);
        // String.replace swaps every "_" in the template for the red end time, and Html.fromHtml
        // then renders the colour.
        String time = "<font color=red>"+response.body.endTime+"</font>";
        String key = "_";
        String string = getString(R.string.in_progress_saler);
        string =  string.replace(key, time);
        //显示文字
        tv_describe.setText(Html.fromHtml(string));
    }
    //添加操作条目
    private void addView(RetrunProcessList.Body.Opreate opreate) {
        // Each call inflates a fresh row and appends it to ll_container, so rows appear in call
        // order.
        View view = View.inflate(this, R.layout.item_aftersale, null);
        ImageView iv_head = ((ImageView) view.findViewById(R.id.iv_head));
        TextView tv_name = ((TextView) view.findViewById(R.id.tv_name));
        TextView tv_time = ((TextView) view.findViewById(R.id.tv_time));
        TextView tv_content = ((TextView) view.findViewById(R.id.tv_content));
        // The avatar loads asynchronously with the shared options, so the placeholder shows until
        // it arrives or fails.
        imageLoader.displayImage(opreate.userHeadPic, iv_head, options);
        tv_name.setText(opreate.userName);
        tv_time.setText(opreate.time);
        tv_content.setText(opreate.content);
        ll_container.addView(view);
    }
    //卖家同意
    private void salerAgree() {
        ll_refuse.setVisibility(View.GONE);
        //显示文字
        tv_describe.setText("退款处理中……");
        Drawable drawable = getResources().getDrawable(R.mipmap.shalou);
        //这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The padding is 6 pixels between the hourglass icon and the text.
        tv_describe.setCompoundDrawablePadding(6);
        tv_describe.setCompoundDrawables(drawable, null, null, null);
    }
    //卖家拒绝
    private void showSalerRefused() {
        tv_state.setBackgroundResource(R.mipmap.refuse);
        //显示拒绝相关信息
        bt_commit.setVisibility(View.GONE);
        ll_refuse.setVisibility(View.VISIBLE);
        // Sets the title the shared dialog shows the next time it opens.
        tv_title.setText("请在电脑页面上进行客服介入的操作流程");
        String string = getString(R.string.saler_refuse);
        tv_describe.setText(Html.fromHtml(string));
    }

    @Override
    protected void setListenr() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.tv_more://显示更多条目
                addMore();
                break;
            case R.id.bt_commit:
                //显示对话框
                dialog.show();
                break;
            case R.id.bt_change://跳转到售后申请页面
                // goodsId and orderId arrive as strings and are parsed here. For example, goodsId
                // "0" opens RetrunOfGoodsActivity with serverType 1, and any other number opens
                // AfterSaleActivity with that goodsId. Both routes pass "from" naming this screen.
                if (Integer.parseInt(response.body.goodsId) == 0) {//goodsId为0时进入退货页面
                    Intent intent = new Intent(this, RetrunOfGoodsActivity.class);
                    intent.putExtra("orderId", Integer.parseInt(response.body.orderId));
                    intent.putExtra("serverType",1);
                    intent.putExtra("from","AfterSaleProgressActivity");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, AfterSaleActivity.class);//商品售后
                    intent.putExtra("goodsId", Integer.parseInt(response.body.goodsId));
                    intent.putExtra("orderId", Integer.parseInt(response.body.orderId));
                    intent.putExtra("from","AfterSaleProgressActivity");
                    startActivity(intent);
                }
                break;
            case R.id.bt_sure:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Appends entries from index 3 to the end. A later tap finds hasMore false and shows the "no
     * more data" toast instead.
     */
    private void addMore() {
        if (hasMore) {
            for (int i = 3; i < operateList.size(); i++) {
                RetrunProcessList.Body.Opreate opreate = operateList.get(i);
                addView(opreate);
                // Cleared after the first appended entry; the loop still finishes all remaining
                // indexes.
                hasMore = false;
            }
        } else {
            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
    }
}

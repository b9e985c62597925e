/*
 * Shows one complaint and how it was handled. The activity takes the complaint id from the
 * "complainId" intent extra and sends it, together with the signed-in user id, to
 * GetComplaintsResult. On status 0 it appends the theme, content, store name and submit time to
 * their views, then the treatment time and advice. When no treatment time is set, both of those
 * read "正在处理". Evidence images come as one ';'-separated string of URLs, and each URL is loaded
 * into a framed 56 dp thumbnail added to ll_container.
 */
package com.nordetro.client.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ComplainBean;
import com.nordetro.client.netWork.GetComplaintsResult;
import com.nordetro.client.netWork.Server;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

public class ComplaintsResultActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_shop_id;
    private TextView tv_commit_time;
    private TextView tv_theme;
    private TextView tv_content;
    private TextView tv_process_time;
    private LinearLayout ll_container;
    private TextView tv_process_advice;
    private TextView tv_evidence;
    private ComplainBean response;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_complaints_result);
        // The id is read here, in initView, so that it is set before the request in initData uses
        // it.
        complainId = getIntent().getStringExtra("complainId");
        tv_shop_id = (TextView) findViewById(R.id.tv_shop_id);
        tv_commit_time = (TextView) findViewById(R.id.tv_commit_time);
        tv_theme = (TextView) findViewById(R.id.tv_theme);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_process_time = (TextView) findViewById(R.id.tv_process_time);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        tv_process_advice = (TextView) findViewById(R.id.tv_process_advice);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_evidence = (TextView) findViewById(R.id.tv_evidence);

    }

    private String complainId;

    @Override
    protected void initData() {
        new Server(this, getString(R.string.get_complaint_result)) {
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    response = new GetComplaintsResult().request(
                            NordeTroApplication.getInstance().getUserId(),
                            complainId);
                } catch (IOException e) {
                    // -1 stands apart from any server status so that the failure toast is shown
                    // for network errors too.
                    return -1;
                }
                return response.status;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    showResult();
                } else {
                    Toast.makeText(ComplaintsResultActivity.this, "获取失败！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }.execute("");
    }

    private void showResult() {
        // append adds to whatever text the layout already gives these views, instead of replacing
        // it.
        tv_theme.append(response.body.complainTheme);
        tv_content.append(response.body.complainContent);
        tv_shop_id.append(response.body.storeName);
        tv_commit_time.append(response.body.complainTime);
        // An empty or null treatTime is taken to mean the complaint is still being handled, so the
        // advice field is not read then.
        if(TextUtils.isEmpty(response.body.treatTime)){
            tv_process_time.append("正在处理");
            tv_process_advice.append("正在处理");
        }else {
            tv_process_time.append(response.body.treatTime);
            tv_process_advice.append(response.body.treatSuggestion);
        }
        showPic();
    }

    private void showPic() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().build();
        ImageLoader loader = ImageLoader.getInstance();
        if (TextUtils.isEmpty(response.body.complainPic)) {
            tv_evidence.append("无上传证据");
        } else {
            // Example: "a.jpg;b.jpg" yields two thumbnails; a trailing ';' adds no empty entry,
            // because split drops trailing empty strings.
            String[] urls = response.body.complainPic.split(";");
            for (String url : urls) {
                ImageView iv = new ImageView(this);
                // Each thumbnail is 56x56 dp with a 10 dp left margin. The frame background stays
                // behind the loaded image.
                int leftMar = dip2px(this, 10);
                int width = dip2px(this, 56);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(leftMar, 0, 0, 0);
                iv.setLayoutParams(params);
                iv.setBackgroundResource(R.mipmap.add_inner_frame);
                ll_container.addView(iv);
                loader.displayImage(url, iv, options);
            }
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 2.0, 56 dp gives 56 * 2 +
     * 0.5 = 112.5, which truncates to 112.
     */
    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    protected void setListenr() {
        // The activity is passed as the click listener, and processClick closes the screen when
        // the back icon is tapped.
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}

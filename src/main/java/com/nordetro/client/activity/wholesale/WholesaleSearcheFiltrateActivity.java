/*
 * Collects a begin and end value from two text fields and hands them to one of three filter
 * screens, chosen by which row is tapped: category, brand or area. The brand and category lists
 * arrive in this screen's own launch extras and are forwarded unchanged to the category and brand
 * screens. The area screen receives only the two text values, and the back icon just closes the
 * screen.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.bean.WholesaleSearchGoodsListBean;

import java.util.ArrayList;

/**
 * 全部搜索条件
 */
public class WholesaleSearcheFiltrateActivity extends BaseActivity {

    private EditText et_begin;
    private EditText et_end;
    /**
     * Set once in initView from the launch extras and read only when forwarding to the category or
     * brand screen.
     */
    ArrayList<WholesaleSearchGoodsListBean.Body.Brand> brand;
    ArrayList<WholesaleSearchGoodsListBean.Body.Category> category;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wholesale_searche_filtrate);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        RelativeLayout rl_category = (RelativeLayout) findViewById(R.id.rl_category);
        rl_category.setOnClickListener(this);
        RelativeLayout rl_brand = (RelativeLayout) findViewById(R.id.rl_brand);
        rl_brand.setOnClickListener(this);
        RelativeLayout rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        rl_area.setOnClickListener(this);

        // The launcher must supply extras, since the bundle is read without a check; a missing key
        // leaves the matching list null.
        Bundle bundle = getIntent().getExtras();
        brand = bundle.getParcelableArrayList("brand");
        category = bundle.getParcelableArrayList("category");
        et_begin = (EditText) findViewById(R.id.et_begin);
        et_end = (EditText) findViewById(R.id.et_end);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {

    }

    @Override
    protected void processClick(View v) {
        // Both fields are read on every click, back included, so each filter screen gets the text
        // as it stands at tap time; trimming turns "  12 " into "12" and turns an empty field into
        // an empty string.
        String begin = et_begin.getText().toString().trim();
        String end = et_end.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("begin", begin);
        intent.putExtra("end", end);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_category:
                intent.setClass(this, FiltrateByCategoryAcitvity.class);
                bundle.putParcelableArrayList("category", category);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_brand:
                intent.setClass(this, FiltrateByBrandAcitvity.class);
                bundle.putParcelableArrayList("brand", brand);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_area:
                intent.setClass(this, FiltrateByAreaAcitvity.class);
                startActivity(intent);
                break;
        }
    }
}

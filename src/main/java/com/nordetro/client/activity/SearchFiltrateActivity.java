/*
 * Filter screen for search results: it receives brand and category lists as parcelable extras and
 * sends the user on to a category, brand or area filter screen. Every click reads the two text
 * fields, trimmed, into begin and end extras. The chosen sub-screen receives these along with the
 * matching list, while the area screen gets only begin and end.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordetro.client.R;
import com.nordetro.client.bean.WholesaleSearchGoodsListBean;

import java.util.ArrayList;

public class SearchFiltrateActivity  extends BaseActivity{
    private EditText et_begin,et_end;
    ArrayList<WholesaleSearchGoodsListBean.Body.Category> category;
    ArrayList<WholesaleSearchGoodsListBean.Body.Brand> brand;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_wholesale_searche_filtrate);
        ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        RelativeLayout rl_category = (RelativeLayout)findViewById(R.id.rl_category);
        rl_category.setOnClickListener(this);
        RelativeLayout rl_brand = (RelativeLayout)findViewById(R.id.rl_brand);
        rl_brand.setOnClickListener(this);
        RelativeLayout rl_area = (RelativeLayout)findViewById(R.id.rl_area);
        rl_area.setOnClickListener(this);
        // Listeners and the incoming lists are set up here, so initData and setListenr stay empty.
        Bundle extras = getIntent().getExtras();
        brand = extras.getParcelableArrayList("brand");
        category = extras.getParcelableArrayList("category");
        et_begin = (EditText)findViewById(R.id.et_begin);
        et_end = (EditText)findViewById(R.id.et_end);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {

    }

    @Override
    protected void processClick(View view) {
        // Read on every click, including back, where the intent built here is discarded.
        String begin = et_begin.getText().toString().trim();
        String end = et_end.getText().toString().trim();
        Intent intent =new Intent();
       intent.putExtra("begin",begin);
       intent.putExtra("end",end);
        // One bundle per click; each branch puts in only the list its target screen needs.
        Bundle bundle=new Bundle();
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_category:
                intent.setClass(SearchFiltrateActivity.this,FiltrateByCategoryAcitvity.class);
                bundle.putParcelableArrayList("category",category);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_brand:
                intent.setClass(SearchFiltrateActivity.this,FiltrateByBrandAcitvity.class);
                bundle.putParcelableArrayList("brand",brand);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_area:
                intent.setClass(SearchFiltrateActivity.this,FiltrateByAreaAcitvity.class);
                startActivity(intent);
                break;
            default:break;
        }

    }

}

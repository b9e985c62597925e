package com.nordetro.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.WholesaleSearchGoodsListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类筛选：列出搜索结果的分类，选中后带着价格区间回到搜索列表
 */
public class FiltrateByCategoryAcitvity extends BaseActivity {

    private ListView lv;
    private ArrayList<WholesaleSearchGoodsListBean.Body.Category> category;
    private String begin;
    private String end;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_filtrate_list);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("分类");
        lv = (ListView) findViewById(R.id.lv_filtrate);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        begin = intent.getStringExtra("begin");
        end = intent.getStringExtra("end");
        category = intent.getParcelableArrayListExtra("category");
        List<String> names = new ArrayList<>();
        if (category != null) {
            for (WholesaleSearchGoodsListBean.Body.Category c : category) {
                names.add(c.className);
            }
        }
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startToSearch(String.valueOf(category.get(position).classId));
            }
        });
    }

    @Override
    protected void setListenr() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 搜索列表页，批发版本换成批发的搜索列表
     */
    protected Class<?> searchListClass() {
        return GoodsSearchListActivity.class;
    }

    /**
     * 回到已打开的搜索列表（onNewIntent 读取 category、begin、end）
     */
    private void startToSearch(String classId) {
        Intent intent = new Intent(this, searchListClass());
        intent.putExtra("category", classId);
        intent.putExtra("begin", begin);
        intent.putExtra("end", end);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}

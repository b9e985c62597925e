/*
 * Lists the categories passed in by the search list and returns the tapped one to it, together
 * with the unchanged price range. initData reads the items under key() and shows their names
 * through name(); a tap passes id() of that item to startToSearch. The key, title, name, id and
 * target class are hooks, which is how the brand screen reuses this flow.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.os.Parcelable;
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
 * 分类筛选：列出搜索结果的分类，选中后带着价格区间回到搜索列表（品牌筛选同此）
 */
public class FiltrateByCategoryAcitvity extends BaseActivity {

    private ListView lv;
    /**
     * Kept so a tapped position maps back to its item; it lines up one-to-one with the displayed
     * names.
     */
    private ArrayList<Parcelable> items;
    /**
     * begin and end are only passed through, so the search list keeps its price range.
     */
    private String begin;
    private String end;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_filtrate_list);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        lv = (ListView) findViewById(R.id.lv_filtrate);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        begin = intent.getStringExtra("begin");
        end = intent.getStringExtra("end");
        items = intent.getParcelableArrayListExtra(key());
        List<String> names = new ArrayList<>();
        // A missing extra leaves the list empty instead of failing.
        if (items != null) {
            for (Parcelable item : items) {
                names.add(name(item));
            }
        }
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startToSearch(id(items.get(position)));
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
     * 列表的 extra 名，也是带回搜索列表的 extra 名
     */
    protected String key() {
        return "category";
    }

    protected String title() {
        return "分类";
    }

    protected String name(Parcelable item) {
        return ((WholesaleSearchGoodsListBean.Body.Category) item).className;
    }

    protected String id(Parcelable item) {
        return String.valueOf(((WholesaleSearchGoodsListBean.Body.Category) item).classId);
    }

    /**
     * 搜索列表页，批发版本换成批发的搜索列表
     */
    protected Class<?> searchListClass() {
        return GoodsSearchListActivity.class;
    }

    /**
     * 回到已打开的搜索列表（onNewIntent 读取 category 或 brand、begin、end）
     */
    private void startToSearch(String id) {
        Intent intent = new Intent(this, searchListClass());
        intent.putExtra(key(), id);
        intent.putExtra("begin", begin);
        intent.putExtra("end", end);
        // With CLEAR_TOP and SINGLE_TOP, an existing search list instance is brought forward, the
        // screens above it (this one included) are closed, and it receives the extras in
        // onNewIntent instead of being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}

/*
 * Lets the user pick a region to filter a goods search. Province entries are read from a bundled
 * XML asset with a SAX parser; three cities are pulled out for their own buttons and the rest fill
 * a grid. A grid tap or a city button calls startToSearch, which opens GoodsSearchListActivity
 * with the chosen id plus the begin and end values passed in from the launching intent.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nordetro.client.R;
import com.nordetro.client.adapter.AreaAdapter;
import com.nordetro.client.bean.ProvinceBean;
import com.mrwujay.cascade.model.ProvinceModel;
import com.mrwujay.cascade.service.XmlParserHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 *
 * 地区筛选
 */
public class FiltrateByAreaAcitvity extends BaseActivity {


    /**
     * Each holds the second comma-separated field of the matching city's name from the asset, and
     * stays null if no entry matched or parsing stopped first.
     */
    private String BEI_JING;
    private String SHANG_HAI;
    private String GUANG_ZHOU;
    private GridView gv;
    /**
     * Filled by initProvinceDatas before the adapter is built in initView, so the grid receives
     * the loaded entries.
     */
    private List<ProvinceBean> list = new ArrayList<>();
    private String begin;
    private String end;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_filtrate_by_area_acitvity);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        View tv_bei_jing = findViewById(R.id.tv_bei_jing);
        tv_bei_jing.setOnClickListener(this);

        View tv_shang_hai = findViewById(R.id.tv_shang_hai);
        tv_shang_hai.setOnClickListener(this);

        View tv_guang_zhou = findViewById(R.id.tv_guang_zhou);
        tv_guang_zhou.setOnClickListener(this);

        gv = (GridView) findViewById(R.id.gv);
        Intent intent = getIntent();
        // begin and end are only forwarded to the search screen, and they are read before any
        // click can use them.
        begin = intent.getStringExtra("begin");
        end = intent.getStringExtra("end");
        initProvinceDatas();
        AreaAdapter adapter = new AreaAdapter(this, list);
        gv.setAdapter(adapter);
        adapter.setmListener(new AreaAdapter.Listener() {
            @Override
            public void passId(String id) {
                startToSearch(id);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {

    }

    @Override
    protected void processClick(View view) {
        // Back finishes and returns early; each city button sets temp and then reaches the search,
        // so a city whose field is still null is searched with a null id.
        String temp = "";
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                return;
            case R.id.tv_bei_jing:
                temp = BEI_JING;
                break;
            case R.id.tv_shang_hai:
                temp = SHANG_HAI;
                break;
            case R.id.tv_guang_zhou:
                temp = GUANG_ZHOU;
                break;
        }

        startToSearch(temp);

    }

    private void startToSearch(String id) {
        Intent intent = new Intent(this, GoodsSearchListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("begin", begin);
        intent.putExtra("end", end);
        startActivity(intent);
    }


    private void initProvinceDatas() {
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getDataList();
            // 北京、上海、广州单独取出，其余加入列表
            for (ProvinceModel p : provinceList) {

                // Matching uses contains on the full name, and the city checks run before the else
                // branch, so a name containing one of the three cities is never added to the grid.
                if (p.getName().contains("北京")) {
                    // split(",")[1] is the second comma-separated field: a name "A,B,C" yields
                    // "B", and a name without a comma throws, which the catch below turns into an
                    // early end of the loop.
                    BEI_JING = p.getName().split(",")[1];
                } else if (p.getName().contains("上海")) {
                    SHANG_HAI = p.getName().split(",")[1];
                } else if (p.getName().contains("广州")) {
                    GUANG_ZHOU = p.getName().split(",")[1];
                } else {
                    ProvinceBean bean = new ProvinceBean();
                    bean.name = p.getName();
                    bean.id = p.getId();
                    list.add(bean);
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

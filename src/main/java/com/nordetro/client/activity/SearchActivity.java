/*
 * Search entry screen: the user types keywords and submits them with the keyboard's search action
 * or the search button. Both paths go to doSearch, which checks the text, hides the keyboard and
 * opens SearchResultsActivity with the keywords, a request url and the command name. A history
 * list sits below the box, backed by data through an ArrayAdapter. Its header and footer views are
 * added only when data has entries, and the footer's clear action empties data and removes both
 * views.
 */
package com.nordetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {
    private ListView lv_search_history;
    private ArrayAdapter<String> adapter;
    private ArrayList<String> data;
    private TextView tv_history_title;
    private EditText et_search;
    private ImageView iv_back;
    private Button btnSearch;
    /**
     * Inflated once in initView and added to or removed from the history list as a pair.
     */
    private View headerView,footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search);
        et_search =(EditText)findViewById(R.id.et_search);
        //headerview
        headerView = View.inflate(this, R.layout.searchlist_header, null);
        //footerview
        footerView=View.inflate(this,R.layout.searchlist_footer,null);
        // This listener reads data and adapter, which initData creates.
        footerView.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//清除搜索历史
                //全部删除集合
                data.clear();
                // 告知adapter更新
                adapter.notifyDataSetChanged();
                //隐藏headview和footview
                lv_search_history.removeHeaderView(headerView);
                lv_search_history.removeFooterView(footerView);

            }
        });
        lv_search_history = (ListView) findViewById(R.id.lv_search_history);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        btnSearch = (Button)findViewById(R.id.btn_search);
    }

    @Override
    protected void initData() {
        // data is created empty, so the check below fails here and the list starts with no header
        // or footer.
        data = new ArrayList<>();
        //有搜索历史，显示headerview和footview
        if(data != null&&data.size()>0){
            lv_search_history.addHeaderView(headerView);
            lv_search_history.addFooterView(footerView);
        }

        // The adapter wraps data itself, so later changes to data show up after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,data);


        lv_search_history.setAdapter(adapter);
    }

    @Override
    protected void setListenr() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; returning false for any other action leaves
                // it to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    /**
     * Left empty because every listener here is attached directly in setListenr or initView.
     */
    @Override
    protected void processClick(View view) {

    }

    private void doSearch() {
        String keywords = et_search.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected with a toast.
        if (TextUtils.isEmpty(keywords)) {
            Toast.makeText(SearchActivity.this, "关键词不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // 隐藏键盘
            InputMethodManager ims = (InputMethodManager) et_search
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            // The window token of the focused view is needed to close the soft keyboard.
            ims.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            //商品搜索
            Intent intent = new Intent(SearchActivity.this,SearchResultsActivity.class);
            // Passes the text as typed; the trimmed keywords serve only for the emptiness check.
            intent.putExtra("keywords", et_search.getText().toString());
            String url = "http://api.shop.example/cct-shop-web/goodsController/doSearch.do";

            intent.putExtra("url", url);
            // SearchResultsActivity reads url and command from these extras and posts with them.
            intent.putExtra("command", "doSearch");
            startActivity(intent);

        }



    }
}

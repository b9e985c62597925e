/*
 * Search entry screen for wholesale goods or stores. On each start, search history is read through
 * SearchHistroyDao and listed, and its first entry becomes the hint. A popup switches flag between
 * product (1) and store (2). Submitting from the search icon or the keyboard's search action uses
 * the typed text or, if empty, the hint; it saves the entry with the current flag and opens the
 * matching result screen. The dao is closed in onDestroy.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.WholesaleSearchHistoryAdapter;
import com.nordetro.client.db.SearchHistoryInfo;
import com.nordetro.client.db.dao.SearchHistroyDao;

import java.util.List;

public class WholesaleSearchActivity extends BaseActivity implements OnDismissListener, OnFocusChangeListener,
        OnEditorActionListener {

    /**
     * Scope chooser built once in initPopupWindow and shown from the switch label.
     */
    private PopupWindow popuWindow;
    private TextView tv_switch;
    /**
     * Gray overlay faded in when the popup opens and faded out when it is dismissed.
     */
    private View view_gray;
    private EditText et_search;
    private SearchHistroyDao dao;
    private ListView lv_history;
    private WholesaleSearchHistoryAdapter adapter;
    private List<SearchHistoryInfo> infos;

    private int flag = 1; // 标识切换搜索区 1表示"产品" 2表示"企业"
    private TextView tv_clear;
    private View empty;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wholesale_search);
        view_gray = findViewById(R.id.view_gray);
        dao = new SearchHistroyDao(this);
        ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        empty = findViewById(R.id.empty);
        tv_switch = (TextView) findViewById(R.id.tv_switch);
        tv_switch.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        lv_history = (ListView) findViewById(R.id.lv_search_history);
        et_search.setOnFocusChangeListener(this);
        et_search.setOnEditorActionListener(this);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        initPopupWindow();
    }

    /**
     * Fades from full to zero opacity over 500 ms; a new animation object is made on each call.
     */
    private AlphaAnimation getDismissAnimation() {
        AlphaAnimation alphaDismiss = new AlphaAnimation(1.0f, 0.0f);
        alphaDismiss.setDuration(500);
        return alphaDismiss;
    }

    private AlphaAnimation getShowAnimation() {
        AlphaAnimation alphaShow = new AlphaAnimation(0.0f, 1.0f);
        alphaShow.setDuration(500);
        return alphaShow;
    }

    /**
     * Runs on every onStart, so entries saved before opening a result screen appear on return; a
     * new adapter is built each time.
     */
    private void initSearchHistroy() {
        infos = dao.queryAll();
        if (infos.size() != 0) {
            // Whichever entry queryAll returns first becomes the hint, and gotoSearchResult uses
            // it as a fallback search text.
            et_search.setHint(infos.get(0).content);
        }
        adapter = new WholesaleSearchHistoryAdapter(this);
        adapter.addData(infos);
        lv_history.setAdapter(adapter);
        lv_history.setEmptyView(empty);
        lv_history.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(adapter.getItem(position));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        initSearchHistroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initPopupWindow() {
        View popup = View.inflate(this, R.layout.popup_window_search, null);
        LinearLayout tv_product = (LinearLayout) popup.findViewById(R.id.ll_product);
        LinearLayout tv_store = (LinearLayout) popup.findViewById(R.id.ll_store);
        tv_product.setOnClickListener(this);
        tv_store.setOnClickListener(this);
        // The popup is created focusable, so it takes input while shown.
        popuWindow = new PopupWindow(popup, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popuWindow.setTouchable(true);
        popuWindow.setOutsideTouchable(true);
        // 设置背景，使点击弹窗外部区域可关闭弹窗
        popuWindow.setBackgroundDrawable(new BitmapDrawable());
        popuWindow.setOnDismissListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListenr() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
        case R.id.iv_back: // 返回上一页面
            finish();
            break;
        case R.id.tv_switch: // 切换搜索区
            view_gray.setVisibility(View.VISIBLE);
            view_gray.startAnimation(getShowAnimation());
            int[] location = new int[2];
            tv_switch.getLocationOnScreen(location);
            // Example: if the switch label's top is at y 100 and its height is 40, the popup
            // appears at x 20, y 130.
            popuWindow.showAtLocation(tv_switch, Gravity.NO_GRAVITY, 20, location[1]
                    + tv_switch.getHeight() * 3 / 4);
            break;
        case R.id.tv_clear: // 清空历史记录
            // Clears both the stored rows and the visible list; the label reads as empty until the
            // next search sets it back.
            dao.deleHistory();
            adapter.clearData();
            tv_clear.setText("历史记录为空");
            break;
        case R.id.iv_search: // 搜索按钮
            gotoSearchResult();
            break;

        case R.id.ll_product: // 切换为产品
            tv_switch.setText("产品");
            flag = 1;
            popuWindow.dismiss();
            break;
        case R.id.ll_store: // 切换为企业
            tv_switch.setText("企业");
            flag = 2;
            popuWindow.dismiss();
            break;
        default:
            break;
        }
    }

    /**
     * Falls back to the hint only if it is still set; once the field has gained focus,
     * onFocusChange has cleared the hint, so empty input just shows a toast.
     */
    private void gotoSearchResult() {
        String content = et_search.getText().toString().trim();
        String hint = et_search.getHint().toString().trim();
        // 输入为空时使用提示文字作为搜索内容
        if (TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(hint)) {
                Toast.makeText(this, "写点喜欢的东西吧！", Toast.LENGTH_SHORT).show();
                return;
            }
            content = hint;
        }
        // 保存搜索记录
        SearchHistoryInfo info = new SearchHistoryInfo(content, flag, 2, System.currentTimeMillis());
        dao.addHistory(info);
        tv_clear.setText("清空历史记录");
        startActivity(info);
    }

    /**
     * Picks the result screen from the current flag field, not from the flag stored in info, so a
     * tapped history entry opens under the scope shown now. A flag other than 1 or 2 opens
     * nothing. addHistory runs after launching, so a tapped history entry is stored again as well.
     */
    private void startActivity(SearchHistoryInfo info) {
        if (flag == 1) {// 产品
            Intent intent = new Intent(this, WholesaleGoodsSearchListActivity.class);
            intent.putExtra("content", info.content);
            startActivity(intent);
        } else if (flag == 2) {
            Intent intent = new Intent(this, WholesaleStoreSearchListActivity.class);
            intent.putExtra("content", info.content);
            startActivity(intent);
        }

        dao.addHistory(info);
    }

    @Override
    protected void onDestroy() {
        // The dao stays open for the whole life of the screen and is closed only here.
        super.onDestroy();
        dao.closeDatabase();
    }

    @Override
    public void onDismiss() { // 当PopupWindow消失时，动画出现
        // Hides the overlay and starts a 500 ms fade-out on it.
        view_gray.setVisibility(View.INVISIBLE);
        view_gray.startAnimation(getDismissAnimation());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Clearing the hint on focus removes the fallback search text that gotoSearchResult
            // would otherwise use.
            et_search.setHint("");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the IME search action triggers a search; returning false leaves the event
        // unconsumed, so the system still applies its own handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            gotoSearchResult();
        }
        return false;
    }
}

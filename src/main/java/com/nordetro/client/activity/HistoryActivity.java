/*
 * Shows the signed-in user's browsing history as a list and lets the user select entries and
 * delete them on the server. initView builds the views and the popup menu. initData posts the user
 * id, parses the first object of the JSON array reply into the shared goods list, and fillData
 * binds that list to a new adapter. The goods entries' isChecked flags, selectedGoodsList and
 * allChecked are shared state: row check events and the select-all button write them, and
 * getCheckedGoods rebuilds the selection from them. After the server answers a delete with code 0,
 * the delete task removes the selected entries from goods and hideDelete clears every check.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.adapter.HistoryGoodsAdapte;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.GoodsHistory;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DelBrowse;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.view.NoDataView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryActivity extends BaseActivity implements HistoryGoodsAdapte.OnItemClickListener, HistoryGoodsAdapte.OnItemCheckedChangeListener {

    private ImageView ivBack;
    private RecyclerView gv_goods_history;
    private ImageView goods_history_more;
    private ImageView goods_history_delete;
    private PopupWindow popuWindow;
    private LinearLayout ll_pop;
    /**
     * Stays null until a non-empty reply is parsed, and may hold null elements, which every loop
     * here skips.
     */
    private List<GoodsHistory.BodyEntity.GoodsListEntity> goods;
    private HistoryGoodsAdapte historyGoodsAdapter;
    private NoDataView noDataView;
    private RelativeLayout ll_history_deledte;
    private TextView tv_all_selected;
    private TextView tv_history_delete;
    private TextView tv_history_cancel;
    /**
     * Mirrors the select-all icon and is also sent to the server as the delete-all flag, "1" when
     * true and "0" otherwise.
     */
    private boolean allChecked;
    /**
     * Refilled by getCheckedGoods on each check change and before each delete; on success the
     * delete task removes exactly these objects from goods.
     */
    private List<GoodsHistory.BodyEntity.GoodsListEntity> selectedGoodsList;
    /**
     * Written on the background thread by the delete task and read afterwards in its onPostExecute
     * for the failure toast.
     */
    private String errormsg;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_history);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        initPopupWindow();
        ll_history_deledte = (RelativeLayout) findViewById(R.id.ll_history_deledte);
        tv_all_selected = (TextView) findViewById(R.id.tv_all_selected);
        tv_history_delete = (TextView) findViewById(R.id.tv_history_delete);
        tv_history_cancel = (TextView) findViewById(R.id.tv_history_cancel);
        gv_goods_history = (RecyclerView) findViewById(R.id.gv_goods_history);
        gv_goods_history.setLayoutManager(new LinearLayoutManager(this));
        noDataView = (NoDataView) findViewById(R.id.no_data_history);
        // The same call is made with 0 when fillData finds entries and with 3 when it finds none.
        noDataView.postHandle(0);
        goods_history_more = (ImageView) findViewById(R.id.goods_history_more);
        goods_history_delete = (ImageView) findViewById(R.id.goods_history_delete);
    }

    @Override
    protected void initData() {
        selectedGoodsList = new ArrayList<>();
        // The dialog is closed in onError and in the finally block of onResponse, so it closes on
        // a network error, a parse error and an empty array alike.
        dialogShow(false, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", NordeTroApplication.getInstance().getUserId() + "");
        OkHttpClientManager.postSafeAsyn("http://api.shop.example/shop-web/browseHistory/getBrowseList.do", "doGetBrowsingHistory", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialogDismiss();
            }

            @Override
            public void onResponse(String response) {
                JSONArray jsonArray = null;
                try {
                    // Only the first object of the array is used; on a null or empty array
                    // fillData is not called and the views keep the state initView gave them.
                    jsonArray = JSONArray.parseArray(response);
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        GoodsHistory goodsHistory = JSONObject.parseObject(jsonObject.toJSONString(), GoodsHistory.class);
                        goods = goodsHistory.getBody().getGoodsList();
                        fillData();
                    }
                } catch (Exception e) {
                    // The finally block still runs after this return, so the dialog is dismissed
                    // and goods keeps its previous value.
                    return;
                } finally {
                    dialogDismiss();
                }
            }
        }, params);
    }

    /**
     * Shows either the list or the no-data view, and builds a fresh adapter over goods with both
     * listeners attached before it is set on the RecyclerView.
     */
    private void fillData() {
        if (goods == null || goods.size() == 0) {
            gv_goods_history.setVisibility(View.GONE);
            noDataView.postHandle(3);
        } else {
            gv_goods_history.setVisibility(View.VISIBLE);
            noDataView.postHandle(0);
            historyGoodsAdapter = new HistoryGoodsAdapte(this, gv_goods_history, goods);
            historyGoodsAdapter.setOnItemClickListener(this);
            historyGoodsAdapter.setOnItemCheckedChangeListener(this);
            historyGoodsAdapter.notifyLoading();
            gv_goods_history.setAdapter(historyGoodsAdapter);
        }
    }

    @Override
    protected void setListenr() {
        ivBack.setOnClickListener(this);
        goods_history_more.setOnClickListener(this);
        goods_history_delete.setOnClickListener(this);
        tv_all_selected.setOnClickListener(this);
        tv_history_cancel.setOnClickListener(this);
        tv_history_delete.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.goods_history_more:
                // Anchors the popup under the more button, shifted 2 pixels down.
                popuWindow.showAsDropDown(goods_history_more, 0, 2);
                break;
            case R.id.goods_history_delete:
                // Does nothing before the history has loaded, because the adapter is only created
                // in fillData.
                if (historyGoodsAdapter != null) {
                    if (ll_history_deledte.getVisibility() == View.VISIBLE)
                        ll_history_deledte.setVisibility(View.GONE);
                    else
                        ll_history_deledte.setVisibility(View.VISIBLE);
                    // Flips the adapter flag in step with the delete bar, so showing the bar sets
                    // it true and hiding it sets it false; hideDelete resets both together.
                    historyGoodsAdapter.setFlag(historyGoodsAdapter.getFlag() ? false : true);
                }
                break;
            case R.id.tv_all_selected:
                if (!allChecked) {
                    //选中
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_select_yes);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_all_selected.setCompoundDrawables(drawable, null, null, null);
                } else {
                    //未选中
                    Drawable drawable = getResources().getDrawable(R.drawable.cart_checkbox_bg);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_all_selected.setCompoundDrawables(drawable, null, null, null);
                }
                // The icon is chosen from the old value before this flip, so when allChecked was
                // false the selected icon is shown and allChecked becomes true.
                allChecked = allChecked ? false : true;
                // The bound is size() - 1, so the last entry is left as it was; with 5 entries
                // only indexes 0 to 3 are set, in both the model and the adapter.
                for (int i = 0; i < goods.size() - 1; i++) {
                    if (goods.get(i) != null) {
                        goods.get(i).isChecked = allChecked;
                        historyGoodsAdapter.setGoodsChecked(allChecked, i);
                    }
                }
                break;
            case R.id.tv_history_delete://删除操作
                // Must run before the size check below, because it refills selectedGoodsList from
                // the current isChecked flags.
                String goodsIds = getCheckedGoods();
                if (selectedGoodsList.size() <= 0) {
                    Toast.makeText(HistoryActivity.this, "请选择一个商品", Toast.LENGTH_SHORT).show();
                }else {
                    // Strips the trailing comma; for "12,34," lastIndexOf returns 5 and
                    // substring(0, 5) gives "12,34". The non-empty selection guarantees a comma
                    // exists.
                    int index = goodsIds.lastIndexOf(",");
                    deleteBrowseList(goodsIds.substring(0, index), allChecked ? "1" : "0");
                }
                break;
            case R.id.tv_history_cancel:
                hideDelete();
                break;
            // The popup's items reach this switch because initPopupWindow registers the activity
            // as their click listener.
            case R.id.tv_message://跳转到消息
                // A user id above 0 opens the messages screen; otherwise the login screen is
                // opened instead.
                if (NordeTroApplication.getInstance().getUserId() > 0) {
                    Intent intent = new Intent(this, InsideLetterActivity.class);
                    startActivity(intent);
                    popuWindow.dismiss();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    popuWindow.dismiss();
                }
                break;
            case R.id.ll_pop_content:
                popuWindow.dismiss();
                break;
            case R.id.tv_home://跳转到首页
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("where", "Main");
                startActivity(intent);
                break;
            case R.id.tv_help://跳转到帮助界面
                Intent in = new Intent(this, MyWebActivity.class);
                in.putExtra("activitytype",1);
                in.putExtra("title","帮助");
                startActivity(in);
                popuWindow.dismiss();
                break;
        }
    }


    /**
     * Clears and refills selectedGoodsList in list order and returns the ids of the checked
     * entries, each followed by a comma; checked ids 7 and 9 give "7,9,", and no checked entries
     * give an empty string.
     */
    private String getCheckedGoods() {
        selectedGoodsList.clear();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i) != null && goods.get(i).isChecked) {
                selectedGoodsList.add(goods.get(i));
                sb.append(goods.get(i).getGoodsId() + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Leaves delete mode: resets allChecked and the select-all icon, sets the adapter flag false,
     * hides the bar and unchecks every entry before redrawing. Does nothing when no adapter exists
     * yet.
     */
    private void hideDelete() {
        if (historyGoodsAdapter != null) {
            allChecked = false;
            Drawable drawable = getResources().getDrawable(R.drawable.cart_checkbox_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_all_selected.setCompoundDrawables(drawable, null, null, null);
            historyGoodsAdapter.setFlag(false);
            ll_history_deledte.setVisibility(View.GONE);
            for (int i = 0; i < goods.size(); i++) {
                if (goods.get(i) != null) {
                    goods.get(i).isChecked = false;
                }
            }
            historyGoodsAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        // The adapter position is used directly as an index into goods, so positions and list
        // indexes must stay aligned.
        intent.putExtra("goodsId", goods.get(position).getGoodsId());
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    private void initPopupWindow() {
        View popup = View.inflate(this, R.layout.pop_search_result_more, null);
        LinearLayout ll_pop_content = (LinearLayout) popup.findViewById(R.id.ll_pop_content);
        ll_pop = (LinearLayout) popup.findViewById(R.id.ll_pop);
        ll_pop_content.setOnClickListener(this);
        TextView tv_message = (TextView) popup.findViewById(R.id.tv_message);
        TextView tv_home = (TextView) popup.findViewById(R.id.tv_home);
        TextView tv_help = (TextView) popup.findViewById(R.id.tv_help);
        tv_message.setOnClickListener(this);
        tv_home.setOnClickListener(this);
        tv_help.setOnClickListener(this);

        // The popup fills the whole screen; taps on its ll_pop_content layout are routed to
        // processClick, which dismisses it.
        popuWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popuWindow.setTouchable(true);
        popuWindow.setOutsideTouchable(true);
        popuWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Sends the id list and delete-all flag on Server's background thread. The result is the
     * server's response code, or -1 when the request throws an IOException.
     */
    private void deleteBrowseList(final String goodsIds, final String isDelAll) {

        Server server = new Server(this, getString(R.string.browse_delete)) {
            @Override
            protected Integer doInBackground(String... params) {

                DelBrowse delBrowse = new DelBrowse();
                Integer integer = null;
                try {
                    CuncResponse resp = delBrowse.request(NordeTroApplication.getInstance().getUserId(), goodsIds, isDelAll);
                    errormsg = resp.errorMsg;
                    integer = resp.RespCode;
                } catch (IOException e) {
                    integer = -1;
                }
                return integer;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // On code 0 the selected objects are removed from goods with List.remove, and the
                // empty state is re-evaluated; a list holding only a single null entry counts as
                // empty.
                if (result == 0) {
                    if (selectedGoodsList.size() > 0) {
                        for (GoodsHistory.BodyEntity.GoodsListEntity good : selectedGoodsList) {
                            goods.remove(good);
                        }
                    }
                    if (goods == null || goods.size() == 0 || (goods.size() == 1 && goods.get(0) == null)) {
                        gv_goods_history.setVisibility(View.GONE);
                        noDataView.postHandle(3);
                    } else {
                        gv_goods_history.setVisibility(View.VISIBLE);
                        noDataView.postHandle(0);
                    }
                    historyGoodsAdapter.notifyDataSetChanged();
                }
                // Only -1 shows a toast; any other non-zero code shows nothing.
                if (result==-1) {
                    Toast.makeText(HistoryActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                }
                // Runs for every result, so checks and delete mode are always cleared after a
                // delete attempt.
                hideDelete();
            }
        };
        server.execute("");
    }

    @Override
    public void onItemCheckedChang(int position) {
        getCheckedGoods();
        // Compares against size() - 1, matching the select-all loop; with 5 entries and 4 checked,
        // the select-all icon is shown and allChecked becomes true.
        if (selectedGoodsList.size() == goods.size() - 1) {
            //选中all
            allChecked = true;
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_select_yes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_all_selected.setCompoundDrawables(drawable, null, null, null);
        } else {
            allChecked = false;
            Drawable drawable = getResources().getDrawable(R.drawable.cart_checkbox_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_all_selected.setCompoundDrawables(drawable, null, null, null);
        }
    }
}

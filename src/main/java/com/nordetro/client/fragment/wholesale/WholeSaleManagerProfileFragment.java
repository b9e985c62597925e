/*
 * Shows the wholesale manager's profile page: the user and store names read from a local profile
 * store, plus a set of entries that each open another screen. initView finds the views and makes
 * this fragment the click listener for all of them. onClick then routes each view id to its
 * target, adding extras where the target needs them. The names are reloaded on every onResume and
 * can also be reloaded through the public reFreshData.
 */
package com.nordetro.client.fragment.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.FavoritesAndHistoryActivity;
import com.nordetro.client.activity.InsideLetterActivity;
import com.nordetro.client.activity.OrderListActivity;
import com.nordetro.client.activity.ServiceSettingActivity;
import com.nordetro.client.activity.wholesale.AftermarketRetgoods;
import com.nordetro.client.activity.wholesale.PartnerAftermarket;
import com.nordetro.client.activity.wholesale.PartnerLogistics;
import com.nordetro.client.activity.wholesale.PartnerManage;
import com.nordetro.client.activity.wholesale.PartnerOrderManagerActivity;
import com.nordetro.client.activity.wholesale.PartnerProductManagerActivity;
import com.nordetro.client.activity.wholesale.PartnerShop;
import com.nordetro.client.activity.wholesale.WholeSaleMainActivity;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WSInfo;
import com.nordetro.client.dbutils.WSUserInfoDBUtil;

public class WholeSaleManagerProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Both name views are assigned in initView and written by onResume and reFreshData.
     */
    TextView userName;
    TextView storeName;
    private WSInfo wsInfo;
    private TextView changemanager;

    /**
     * Reads the profile for Constants.wsUserId and shows its user and store names. onCreateView
     * must have run first, because the text views are null until then. A null profile leaves the
     * shown names unchanged.
     */
    public void reFreshData() {
        wsInfo = WSUserInfoDBUtil.getinstanse(getActivity()).getProfile(Constants.wsUserId);
        if (null != wsInfo) {
            userName.setText(wsInfo.wsUserName);
            storeName.setText(wsInfo.storeName);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the XML root are not applied.
        View view = inflater.inflate(R.layout.whole_sale_manager_fragment_profile, null, false);
        initView(view);
        return view;
    }

    /**
     * Registers this fragment as the listener on each entry, including the look_retail view, which
     * is found without a local variable. A view id added to onClick must also be registered here
     * before it responds.
     */
    private void initView(View view) {
        changemanager = (TextView) view.findViewById(R.id.change_shale_manager);
        changemanager.setOnClickListener(this);
        LinearLayout goods_manager = (LinearLayout) view.findViewById(R.id.goods_manager);
        goods_manager.setOnClickListener(this);
        LinearLayout sale_goods = (LinearLayout) view.findViewById(R.id.sale_goods);
        sale_goods.setOnClickListener(this);
        LinearLayout serive = (LinearLayout) view.findViewById(R.id.service);
        serive.setOnClickListener(this);
        LinearLayout favourite = (LinearLayout) view.findViewById(R.id.storessss);
        favourite.setOnClickListener(this);
        LinearLayout logistics = (LinearLayout) view.findViewById(R.id.logistics);
        logistics.setOnClickListener(this);
        LinearLayout after_sale = (LinearLayout) view.findViewById(R.id.after_sale);
        after_sale.setOnClickListener(this);
        LinearLayout distributor_manage = (LinearLayout) view.findViewById(R.id.distributor_manager);
        distributor_manage.setOnClickListener(this);
        LinearLayout shop_home = (LinearLayout) view.findViewById(R.id.shop_home);
        shop_home.setOnClickListener(this);
        LinearLayout wait_tack_goods_view = (LinearLayout) view.findViewById(R.id.wait_tack_goods_view);
        wait_tack_goods_view.setOnClickListener(this);
        LinearLayout wait_appraise_view = (LinearLayout) view.findViewById(R.id.wait_appraise_view);
        wait_appraise_view.setOnClickListener(this);
        LinearLayout exchange_view = (LinearLayout) view.findViewById(R.id.exchange_view);
        exchange_view.setOnClickListener(this);
        LinearLayout refund_view = (LinearLayout) view.findViewById(R.id.refund_view);
        refund_view.setOnClickListener(this);
        LinearLayout setting = (LinearLayout) view.findViewById(R.id.setting);
        setting.setOnClickListener(this);
        userName = (TextView) view.findViewById(R.id.user_name);
        storeName = (TextView) view.findViewById(R.id.store_name);
        view.findViewById(R.id.look_retail).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the read that reFreshData does, so names changed on another screen appear when
        // this page comes back to the front.
        wsInfo = WSUserInfoDBUtil.getinstanse(getActivity()).getProfile(Constants.wsUserId);
        if (null != wsInfo) {
            userName.setText(wsInfo.wsUserName);
            storeName.setText(wsInfo.storeName);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Three order entries open the partner order screen with a tag extra of 2, 3 or 4, while
        // sale_goods opens the same screen with no tag.
        switch (v.getId()) {
            case R.id.wait_appraise_view:
                startActivity(new Intent(getActivity(), PartnerOrderManagerActivity.class).
                        putExtra("tag", 3));
                break;
            case R.id.wait_tack_goods_view:
                startActivity(new Intent(getActivity(), PartnerOrderManagerActivity.class).
                        putExtra("tag", 2));
                break;
            case R.id.exchange_view:
                startActivity(new Intent(getActivity(), PartnerOrderManagerActivity.class).
                        putExtra("tag", 4));
                break;
            case R.id.change_shale_manager:
                // Switches the main wholesale activity to its page at index 3 through its static
                // instance instead of starting a new screen.
                WholeSaleMainActivity.getinstanse().setCurrentItem(3);
                break;
            // Cases wrapped in braces declare their own intent variable, so the same name can be
            // reused in each; their break sits after the closing brace and still ends the case.
            case R.id.setting: {
                Intent intent = new Intent(getActivity(), ServiceSettingActivity.class);
                intent.putExtra("from_type", 2);
                startActivity(intent);
            }
            break;
            case R.id.look_retail: {
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                // The retail order list opens with index 0, and the settings screen above gets
                // from_type 2.
                intent.putExtra("index", 0);
                startActivity(intent);
            }

            break;
            case R.id.refund_view:
                startActivity(new Intent(getActivity(), AftermarketRetgoods.class));
                break;
            case R.id.goods_manager:
                startActivity(new Intent(getActivity(), PartnerProductManagerActivity.class));
                break;
            case R.id.sale_goods:
                startActivity(new Intent(getActivity(), PartnerOrderManagerActivity.class));
                break;
            case R.id.service: {
                Intent intent = new Intent(getActivity(), InsideLetterActivity.class);
                startActivity(intent);

            }
            break;
            case R.id.distributor_manager:
                startActivity(new Intent(getActivity(), PartnerManage.class));
                break;
            case R.id.shop_home: {
                Intent intent = new Intent(getActivity(), PartnerShop.class);
                // The user id is turned into a string by joining it to an empty string before it
                // is sent as userId, together with type 2.
                intent.putExtra("userId", "" + NordeTroApplication.getInstance().getUserId());
                intent.putExtra("type", 2);
                startActivity(intent);
            }
            break;
            case R.id.logistics:
                startActivity(new Intent(getActivity(), PartnerLogistics.class));
                break;
            case R.id.after_sale:
                startActivity(new Intent(getActivity(), PartnerAftermarket.class));
                break;
            case R.id.storessss: {
                Intent intent = new Intent(getActivity(), FavoritesAndHistoryActivity.class);
                startActivity(intent);
            }
            break;
        }
    }
}

/*
 * Shows a commission order list that the user filters by one of four types picked from a radio
 * group, with a tab strip marking the chosen type. The search type and the start and end times are
 * read once from the fragment arguments. Each type change clears the adapter, stores the new type
 * and calls initData, which fetches in the background into the shared response field. The result
 * step then passes a reply with status 0 to getData, which either fills the adapter or shows the
 * no-match text.
 */
package com.nordetro.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.HarvestDetailAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CommissionListInfo;
import com.nordetro.client.netWork.CommissionList;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.view.ViewPagerTab;

/**
 * @des 1.待处理订单
 *      2.退佣订单
 */
public class UnTreatedOrderFragment  extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private HarvestDetailAdapter harvestDetailAdapter;
    private ListView detailListV;
    /**
     * Sent as the status argument of every request, and no shown code changes it from 1.
     */
    private int status = 1;//订单状态
    private int type = 1;//1:待处理，2:待返佣，3:继续跟进，4:不予跟进
    /**
     * Filled on the background thread by initData and read later in onPostExecute and getData;
     * each request replaces it.
     */
    private CommissionListInfo response;
    private ViewPagerTab mTabViewPager;
    private ImageView childView;
    private TextView tv;
    private int searchType;
    private String startTime;
    private String endTime;

    /**
     * getArguments() must be non-null here, or reading the three search values throws. A missing
     * int key gives 0 and a missing string key gives null, and both go to the request unchanged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        harvestDetailAdapter = new HarvestDetailAdapter(getActivity());
        searchType = getArguments().getInt("searchType");
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_untreatedorder,container,false);
        detailListV = (ListView) view.findViewById(R.id.detaillsit);
        detailListV.setAdapter(harvestDetailAdapter);
        tv = (TextView) view.findViewById(R.id.tv_no_match);
        RadioGroup rg_sort = (RadioGroup) view.findViewById(R.id.rg_sort);
        rg_sort.setOnCheckedChangeListener(this);//类型radiogroup
        mTabViewPager = (ViewPagerTab) view.findViewById(R.id.tab_group_view);
        childView = new ImageView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        childView.setImageResource(R.mipmap.harvest_yellowline);
        childView.setLayoutParams(params);
        // The strip is set to four tabs, one for each type button, before the yellow line image is
        // added to it.
        mTabViewPager.setSize(4);
        mTabViewPager.addView(childView);
        // This runs after the listener is attached, so if it changes the group's checked button,
        // onCheckedChanged sets type 1 and starts the first load.
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.rb_1);
        radioButton.setChecked(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initData(){

        // The request returns 1 when the call completes and 2 when it throws. The result step does
        // nothing once the fragment is detached, and a 1 still shows an error unless
        // response.status is 0.
        new Server(getActivity(),getString(R.string.loading)){
            @Override
            protected Integer doInBackground(String... strings) {
                try {
                    CommissionList request = new CommissionList();
                    response = request.request(NordeTroApplication.getInstance().getUserId(),type,status,
                            startTime,endTime,searchType,null);
                    return 1;
                } catch (Exception e) {
                    // reported as a network error below
                }
                return 2;
            }

            @Override
            protected void onPostExecute(Integer value) {
                super.onPostExecute(value);
                if (getActivity() == null) {
                    return;
                }
                switch (value){
                    case 1:
                        if(response.status == 0){
                            getData();
                        }else{
                            Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        Toast.makeText(getActivity(),"请检查网络",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }.execute("");
    }
    @Override
    public void onClick(View view) {

    }

    private void getData(){
        // A null or empty list shows the no-match text and leaves the adapter as onCheckedChanged
        // cleared it. Otherwise rows are added and the text is hidden with INVISIBLE, so it still
        // takes up its space.
        if(response.commissionList == null || response.commissionList.size() == 0){
            tv.setVisibility(View.VISIBLE);
            return;
        }else {
            harvestDetailAdapter.setType(type);
            harvestDetailAdapter.addData(response.commissionList);
            tv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Clearing first keeps rows of the previous type from mixing with the new results, because
        // getData adds rows rather than replacing them. Each button's tab index is one lower than
        // its type; for example, rb_3 selects tab 2 and type 3. An unknown id keeps the old type
        // but still reloads.
        harvestDetailAdapter.clearData();
        switch (id) {
            case R.id.rb_1:
                mTabViewPager.setSelsec(0);
                type = 1;
                break;
            case R.id.rb_2:
                mTabViewPager.setSelsec(1);
                type = 2;
                break;
            case R.id.rb_3:
                mTabViewPager.setSelsec(2);
                type = 3;
                break;
            case R.id.rb_4:
                mTabViewPager.setSelsec(3);
                type = 4;
                break;
        }
        initData();
    }
}

/*
 * Lists the current user's cash records for one status and lets the user open a record's details.
 * onCreate reads searchType, startTime, endTime and status from the arguments bundle, so the
 * fragment must be created with one. onActivityCreated calls initData, which requests the list on
 * a background task and keeps it in the response field. If the request succeeds and the response
 * status is 0, getData passes the records to the adapter or shows the no-match text. Tapping a row
 * opens a detail activity with the time range, searchType and cashId, except when status is 3.
 */
package com.nordetro.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.HarvestTreatedHistoryDetailAtivity;
import com.nordetro.client.adapter.HarvestTreatedOrderExitAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CashListInfo;
import com.nordetro.client.netWork.CashList;
import com.nordetro.client.netWork.Server;

/**
 * 已处理订单
 */
public class TreatedOrderFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView mListV;
    private String startTime;
    private CashListInfo response;
    private TextView tv_no_match;
    private String endTime;
    private int searchType;
    private int status;
    private HarvestTreatedOrderExitAdapter adapter;
    public TreatedOrderFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists before onCreateView so the list can be attached to it right away.
        adapter = new HarvestTreatedOrderExitAdapter(getActivity());
        searchType = getArguments().getInt("searchType");
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");
        status = getArguments().getInt("status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_treatedorder, container, false);
        mListV = (ListView) view.findViewById(R.id.detaillsit);
        mListV.setAdapter(adapter);
        mListV.setOnItemClickListener(this);
        tv_no_match = (TextView) view.findViewById(R.id.tv_no_match);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected void initData() {
        Server server = new Server(getActivity(), getString(R.string.loading)) {
            @Override
            protected Integer doInBackground(String... params) {
                Integer integer;
                try {
                    CashList cashList = new CashList();
                    // The result goes into the response field, shared with onPostExecute and
                    // getData. Code 1 means the request returned, and any exception gives code 2.
                    TreatedOrderFragment.this.response = cashList.request(NordeTroApplication.getInstance().getUserId(), TreatedOrderFragment.this.status);
                    integer = 1;
                } catch (Exception e) {
                    integer = 2;
                }
                return integer;
            }
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Stops if the fragment was detached during the request, since the views and the
                // Toast need the activity.
                if (getActivity() == null) {
                    return;
                }
                switch (result) {
                    case 1:
                        // A returned response with a nonzero status counts as a server-side
                        // failure, and only the toast shows.
                        if (TreatedOrderFragment.this.response.status == 0) {
                            getData();
                        } else {
                            Toast.makeText(TreatedOrderFragment.this.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        Toast.makeText(TreatedOrderFragment.this.getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        server.execute("");

    }

    private void getData() {
            // A null or empty list shows the no-match text and leaves the adapter untouched.
            if (response.cashList == null || response.cashList.size() == 0) {
                tv_no_match.setVisibility(View.VISIBLE);
            } else {
                // The type is set before the rows are added, so the adapter renders them for this
                // status.
                adapter.setType(status);
                adapter.addData(response.cashList);
                // INVISIBLE hides the message but keeps its layout space.
                tv_no_match.setVisibility(View.INVISIBLE);
            }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        CashListInfo.CashList tag = (CashListInfo.CashList) adapter.getItem(i);
        // Rows are read from the adapter by position. When status is 3, a tap does nothing.
        if (status != 3) {
            Intent intent = new Intent(getActivity(), HarvestTreatedHistoryDetailAtivity.class);
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            intent.putExtra("searchType", searchType);
            intent.putExtra("cashId", tag.cashId);
            startActivity(intent);
        }

    }


}

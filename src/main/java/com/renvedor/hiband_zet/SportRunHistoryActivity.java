/*
 * Lists the current user's saved runs from SqlHelper, 10 rows per page, in a pull-to-refresh list
 * where only the footer pull is enabled. Each loadData call fetches the next page and appends it
 * to dataList. The inner ListAdp renders dataList and turns a clicked row into a runId for
 * SportRunHistoryDetailActivity. A row's month label is shown on the first row and wherever a
 * row's month differs from the row above.
 */
package com.renvedor.hiband_zet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.model.RunData;
import com.renvedor.hiband_zet.myview.PullToRefreshView;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.MyNumberFormat;
import com.renvedor.hiband_zet.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SportRunHistoryActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, View.OnClickListener, Handler.Callback {

    private MySharedPf mySharedPf;
    PullToRefreshView refreshView;
    ListView runhis_listView;
    ListAdp listAdp;

    /**
     * Grows by one page per loadData call and is never cleared in this class; ListAdp reads it by
     * position.
     */
    List<RunData> dataList = new ArrayList<RunData>();
    /**
     * Last page requested. It starts at 0, so the first query asks for page 1.
     */
    int pageCurrent;
    int pageSize = 10;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_run_history);

        titlebar_title.setText("历史记录");
        titlebar_btnleft.setOnClickListener(this);

        mySharedPf = MySharedPf.getInstance(this);

        refreshView = (PullToRefreshView) findViewById(R.id.refreshView);
        // Only pulling up at the end of the list loads more; pulling down does nothing.
        refreshView.enableHeader = false;
        refreshView.setOnFooterRefreshListener(this);
        runhis_listView = (ListView) findViewById(R.id.runhis_listView);

        listAdp = new ListAdp();

        runhis_listView.setAdapter(listAdp);
        runhis_listView.setOnItemClickListener(listAdp);

        handler = new Handler(this);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from a detail screen. Each run appends the
        // following page rather than reloading the first one.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * loadData ends the footer's refreshing state once the new page has been appended.
     */
    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // 假装共刷新1000ms
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                // load data

                loadData();
            }
        }, 1000);
    }

    private void loadData() {

        // The query is posted to the main-thread handler, so it runs on the UI thread after the
        // current callback returns, where changing dataList and notifying the adapter is allowed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // load from sqite
                SqlHelper sqlHelper = new SqlHelper(SportRunHistoryActivity.this);
                // The page number is incremented before the query, whatever it returns, so the
                // third call asks for page 3. The int user id is passed as a string.
                List<RunData> l = sqlHelper.getList("" + mySharedPf.getInt("userid"), ++pageCurrent, pageSize);
                dataList.addAll(l);

                listAdp.notifyDataSetChanged();

                // 刷新完成
                refreshView.onFooterRefreshComplete();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_btnleft:
                finish();
                break;

        }
    }


    class ListAdp extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SportRunHistoryActivity.this, SportRunHistoryDetailActivity.class);
            // The row position indexes dataList directly; getItem is not used for the lookup.
            intent.putExtra("runId", dataList.get(position).getRunId());
            startActivity(intent);
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlaseHolder plaseholder;
            // Recycled rows reuse their PlaseHolder through the view tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(SportRunHistoryActivity.this).inflate(R.layout.runhistory_listitem, null);
                plaseholder = new PlaseHolder();
                plaseholder.runhis_distance = (TextView
                        ) convertView.findViewById(R.id.runhis_distance);
                plaseholder.runhis_monthinfo = (TextView
                        ) convertView.findViewById(R.id.runhis_monthinfo);
                plaseholder.runhis_speed = (TextView
                        ) convertView.findViewById(R.id.runhis_speed);
                plaseholder.runhis_time = (TextView
                        ) convertView.findViewById(R.id.runhis_time);
                plaseholder.runhis_timespend = (TextView
                        ) convertView.findViewById(R.id.runhis_timespend);

                convertView.setTag(plaseholder);
            } else {
                plaseholder = (PlaseHolder) convertView.getTag();
            }

            // init

            String distanceString = MyNumberFormat.toDistance(dataList.get(position).getRunDistance() / 1000f);

            plaseholder.runhis_distance.setText(distanceString);
            // Speed is always shown as the fixed text "00.00".
            plaseholder.runhis_speed.setText("00.00");
            plaseholder.runhis_time.setText(dataList.get(position).getRunTime());
            plaseholder.runhis_timespend.setText(TimeUtil.timesToString(dataList.get(position).getRunTimespend()));

            // Reduces the run time, stored as "yyyy-MM-dd HH:mm:ss", to its "yyyy-MM" part for the
            // month label.
            String monthinfo = TimeUtil.format(dataList.get(position).getRunTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM");
            plaseholder.runhis_monthinfo.setText(monthinfo);

            // 判断是否是一个月
            if (position == 0) {
                plaseholder.runhis_monthinfo.setVisibility(View.VISIBLE);
            } else {
                // A row shows the label only when its month differs from the row above. GONE must
                // be set explicitly, because a recycled view may still be visible from an earlier
                // row.
                if (!TimeUtil.compareMonth(dataList.get(position).getRunTime(), dataList.get(position - 1).getRunTime())) {
                    plaseholder.runhis_monthinfo.setVisibility(View.VISIBLE);
                } else {
                    plaseholder.runhis_monthinfo.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        class PlaseHolder {
            TextView runhis_distance;
            TextView runhis_monthinfo;
            TextView runhis_speed;
            TextView runhis_time;
            TextView runhis_timespend;
        }

    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}

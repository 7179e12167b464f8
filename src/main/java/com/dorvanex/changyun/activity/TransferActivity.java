/*
 * Plans a bus transfer between a start place and an end place, and shows either recent transfer
 * history or the server's transfer solutions in one RecyclerView. initView fills the two static
 * TransferBean endpoints from the launching Intent. initData loads history into the adapter and
 * calls startSearch. After that, picks returned from TransferEditActivity, the swap button and
 * searchTransfer all feed the same beans into transferSearch. transferSearch sends a GET request
 * whose parameters depend on the endpoint types, records the pair in the history_bus table, and
 * turns each returned solution into a SwitchBean that names its lines. datalist serves both
 * display modes, so it is cleared before each refill and the adapter mode is switched to match its
 * contents.
 */
package com.dorvanex.changyun.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.BusTransferAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.BusHistoryBean;
import com.dorvanex.changyun.bean.BusTransferBean;
import com.dorvanex.changyun.bean.LineBean;
import com.dorvanex.changyun.bean.SwitchBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.utils.SharedPreUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferActivity extends BaseActivity {
    /**
     * START and END are the request codes used when opening TransferEditActivity. GET_POSITION is
     * the result code that marks a returned place. It shares the value 1 with START without
     * clashing, because one is compared with requestCode and the other with resultCode.
     */
    private static final int START = 1;
    private static final int END = 2;
    private static final int GET_POSITION = 1;
    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.start_name)
    TextView startName;
    @BindView(R.id.end_name)
    TextView endName;
    @BindView(R.id.change)
    ImageView change;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.transfer_history_recyclv)
    RecyclerView transferHistoryRecyclv;
    @BindView(R.id.transfer_history)
    RelativeLayout transferHistory;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    //历史记录或查询所得的换乘方案
    private List<Object> datalist = new ArrayList<>();
    //网上查询所得
    private List<BusTransferBean> solutionDatalist = new ArrayList<>();
    /**
     * Holds the line records from the response's extend.line array, used to turn each section's
     * lid into a line name.
     */
    private List<LineBean> lineDatalist = new ArrayList<>();
    private BusTransferAdapter adapter;
    /**
     * Both endpoints are static, so their values stay in place across instances of this activity
     * until initView, a pick or a history search overwrites them. The swap button exchanges these
     * two references.
     */
    private static TransferBean startBean = new TransferBean();
    private static TransferBean endBean = new TransferBean();

    /**
     * Holds the body of the last successful response.
     */
    public JSONObject jsonObject;
    private DatabaseHelper dbHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        toolbarTitle.setText("换乘查询");
        // The helper is kept for the activity's lifetime, but each use opens the database and
        // closes it again.
        dbHelper = new DatabaseHelper(mActivity, "Changyun", null, 1);
        //接受公交站给的参数
        Intent intent = getIntent();
        // Case fromtype 1: the passed place becomes the destination and the start is the current
        // location. That location's GPS string is read from shared preferences under "gps", with a
        // fixed default string when none is stored. Any other fromtype than 1 or 2 leaves the
        // static beans as they were.
        if (intent.getIntExtra("fromtype", 0) == 1) {//站点查询
            endName.setText(intent.getStringExtra("name"));
            endBean.name = intent.getStringExtra("name");
            endBean.type = intent.getIntExtra("isStation", 0);
            endBean.gps = intent.getDoubleArrayExtra("gps");
            // A GPS string left from an earlier history search would override the new gps array.
            endBean.GPS = null;
            startBean.name = "当前位置";
            startBean.type = 0;
            startBean.GPS = SharedPreUtil.getStringValue(mActivity, "gps", "117.6812,24.501361");
        } else if (intent.getIntExtra("fromtype", 0) == 2) {
            // Case fromtype 2: a history record supplies both endpoints together with their stored
            // GPS strings, so transferSearch uses those strings rather than gps arrays.
            BusHistoryBean bean = (BusHistoryBean) intent.getSerializableExtra("historybean");
            startBean.name = bean.start;
            startBean.type = bean.ftype;
            startBean.GPS = bean.fgps;
            startName.setText(bean.start);
            endBean.name = bean.end;
            endBean.type = bean.ttype;
            endBean.GPS = bean.tgps;
            endName.setText(bean.end);
        }


    }

    @Override
    public void initData() {
        // Type "3" selects transfer records in the shared history_bus table, the same value
        // transferSearch writes. Rows come newest id first, at most seven.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //第一次显示历史查询的7条记录
        Cursor cursor = db.rawQuery("select * from history_bus where type = ? order by id desc limit 7 ", new String[]{"3"});
        if (cursor.moveToFirst()) {
            do {
                //读取一条历史记录
                BusHistoryBean busHistoryBean = new BusHistoryBean();
                busHistoryBean.start = cursor.getString(cursor.getColumnIndex("start"));
                busHistoryBean.end = cursor.getString(cursor.getColumnIndex("end"));
                busHistoryBean.ftype = cursor.getInt(cursor.getColumnIndex("ftype"));
                busHistoryBean.ttype = cursor.getInt(cursor.getColumnIndex("ttype"));
                busHistoryBean.fgps = cursor.getString(cursor.getColumnIndex("fgps"));
                busHistoryBean.tgps = cursor.getString(cursor.getColumnIndex("tgps"));
                datalist.add(busHistoryBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // The adapter is created once over datalist. Later code only mutates datalist and
        // notifies, so datalist must stay the same list object.
        adapter = new BusTransferAdapter(TransferActivity.this, datalist);
        //1为历史查询
        adapter.setMode(1);
        transferHistoryRecyclv.setAdapter(adapter);
        // startSearch queries only when both displayed names are non-empty. Until a search
        // succeeds, the screen keeps showing history.
        startSearch();

    }

    @Override
    public void initListener() {
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startText = (String) startName.getText();
                String endText = (String) endName.getText();
                //交换显示的文字
                startName.setText(endText);
                endName.setText(startText);
                //起点和终点都已设置时才交换数据并查询
                if (!endName.getText().equals("") && !startName.getText().equals("")) {
                    TransferBean startTransferBean = new TransferBean();
                    //交换数据
                    startTransferBean = startBean;
                    startBean = endBean;
                    endBean = startTransferBean;
                    //交换数据完成，执行查询操作（换乘方案）
                    transferSearch(startBean, endBean);
                }

            }
        });
        startName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到输入文字页
                Intent intent = new Intent(TransferActivity.this, TransferEditActivity.class);
                // The chosen place comes back through onActivityResult with START as the request
                // code.
                startActivityForResult(intent, START);
            }
        });
        endName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到输入文字页
                Intent intent = new Intent(TransferActivity.this, TransferEditActivity.class);
                startActivityForResult(intent, END);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                TextView textView = new TextView(mActivity);
                textView.setText("提示");
                textView.setTextColor(mActivity.getResources().getColor(R.color.black));
                textView.setPadding(0, mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height), 0, getResources().getDimensionPixelSize(R.dimen.padding_height));
                textView.setTextSize(18);
                textView.setGravity(Gravity.CENTER);
                dialog.setCustomTitle(textView);//设置标题
                dialog.setMessage("确定清除历史？");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    //设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        // The id >= 0 condition deletes rows of every type, not only transfer
                        // records. updateHistory then reloads the visible list.
                        db.execSQL("delete from history_bus where id >= 0");
                        showToast("清除成功");
                        db.close();
                        updateHistory();    //更新历史
                    }
                });

                dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    //设置取消按钮
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alertDialog = dialog.show();
                // The message view is looked up only after show(), once the dialog has built its
                // content.
                TextView message = alertDialog.findViewById(android.R.id.message);
                message.setGravity(Gravity.CENTER);
            }
        });


    }

    /**
     * Runs the same seven-row query as initData but refills the existing datalist and notifies the
     * adapter, so no new adapter is created.
     */
    private void updateHistory() {
        datalist.clear();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //显示历史查询的7条记录
        Cursor cursor = db.rawQuery("select * from history_bus where type = ? order by id desc limit 7 ", new String[]{"3"});
        if (cursor.moveToFirst()) {
            do {
                //读取一条历史记录
                BusHistoryBean busHistoryBean = new BusHistoryBean();
                busHistoryBean.start = cursor.getString(cursor.getColumnIndex("start"));
                busHistoryBean.end = cursor.getString(cursor.getColumnIndex("end"));
                busHistoryBean.ftype = cursor.getInt(cursor.getColumnIndex("ftype"));
                busHistoryBean.ttype = cursor.getInt(cursor.getColumnIndex("ttype"));
                busHistoryBean.fgps = cursor.getString(cursor.getColumnIndex("fgps"));
                busHistoryBean.tgps = cursor.getString(cursor.getColumnIndex("tgps"));
                datalist.add(busHistoryBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //如果是从字段输入页面传过来的数据，判断要补给开始站点还是结束站点
        if (requestCode == START && resultCode == GET_POSITION) {
            startName.setText(data.getStringExtra("name"));
            startBean.name = data.getStringExtra("name");
            startBean.type = data.getIntExtra("isStation", 0);
            startBean.gps = data.getDoubleArrayExtra("gps");
            // Clearing GPS makes transferSearch build the coordinates from the newly returned gps
            // array.
            startBean.GPS = null;
        } else if (requestCode == END && resultCode == GET_POSITION) {
            endName.setText(data.getStringExtra("name"));
            endBean.name = data.getStringExtra("name");
            endBean.type = data.getIntExtra("isStation", 0);
            endBean.gps = data.getDoubleArrayExtra("gps");
            endBean.GPS = null;
        }
        startSearch();
    }

    /**
     * Before querying, refreshes the endpoint shown as "当前位置" with the stored GPS string. Because
     * of the else-if, when the start is the current location the end is not checked.
     */
    private void startSearch() {
        if (!endName.getText().equals("") && !startName.getText().equals("")) {
            if (startName.getText().equals("当前位置")) {
                startBean.name = "当前位置";
                startBean.type = 0;
                startBean.GPS = SharedPreUtil.getStringValue(mActivity, "gps", "117.6812,24.501361");
            } else if (endName.getText().equals("当前位置")) {
                endBean.name = "当前位置";
                endBean.type = 0;
                endBean.GPS = SharedPreUtil.getStringValue(mActivity, "gps", "117.6812,24.501361");
            }
            transferSearch(startBean, endBean);
        }
    }

    /**
     * Precondition: each bean has either a non-null GPS string or a gps array with at least two
     * values. The GPS string wins when both are present.
     */
    private void transferSearch(final TransferBean startBean, final TransferBean endBean) {
        progressBar.setVisibility(View.VISIBLE);
        final String startgps;
        final String endgps;
        if (startBean.GPS == null) {
            // Joins the first two array values with a comma; for example, gps {1.5, 2.5} gives
            // "1.5,2.5".
            startgps = String.valueOf(startBean.gps[0]) + "," + String.valueOf(startBean.gps[1]);
        } else {
            startgps = startBean.GPS;
        }
        if (endBean.GPS == null) {
            endgps = String.valueOf(endBean.gps[0]) + "," + String.valueOf(endBean.gps[1]);
        } else {
            endgps = endBean.GPS;
        }


        // The TypeTokens capture the generic list types for Gson, which a plain class literal
        // cannot express. They are final so the callback can use them.
        final Type busType = new TypeToken<List<BusTransferBean>>() {
        }.getType();
        final Type lineType = new TypeToken<List<LineBean>>() {
        }.getType();
        GetRequest getRequest = OkGo.<JSONObject>get("http://bus-api.example:25961/bus/search/switch2.json").tag(mActivity);
        //根据开始与结束的类型，对参数进行添加
        if (startBean.type == 1 && endBean.type == 0) {
            getRequest.params("fname", startBean.name);
            getRequest.params("fgps", startgps);
            getRequest.params("tgps", endgps);
        } else if (startBean.type == 0 && endBean.type == 1) {
            getRequest.params("fgps", startgps);
            getRequest.params("tname", endBean.name);
            getRequest.params("tgps", endgps);
        } else if (startBean.type == 1 && endBean.type == 1) {
            getRequest.params("fname", startBean.name);
            getRequest.params("fgps", startgps);
            getRequest.params("tname", endBean.name);
            getRequest.params("tgps", endgps);
        } else {
            getRequest.params("fgps", startgps);
            getRequest.params("tgps", endgps);
        }
        getRequest.execute(new JSONObjectCallback() {

            @Override
            public void onSuccess(Response<JSONObject> response) {
                try {
                    // All three lists are cleared so that earlier history rows or solutions do not
                    // mix with the new results.
                    solutionDatalist.clear();
                    lineDatalist.clear();
                    datalist.clear();
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Deleting before inserting keeps a single history row per start/end pair,
                    // holding the latest types and GPS strings. The row is written before the JSON
                    // is parsed, so it is saved even if parsing later fails.
                    db.execSQL("delete from history_bus where type = ? and start = ? and end = ?", new String[]{"3", startBean.name, endBean.name});
                    db.execSQL("insert into history_bus(type,start,end,ftype,ttype,fgps,tgps)" +
                                    "values(?,?,?,?,?,?,?)",
                            new String[]{"3", startBean.name, endBean.name, String.valueOf(startBean.type), String.valueOf(endBean.type), startgps, endgps});
                    db.close();
                    jsonObject = response.body();
                    // optString returns "" for a missing key, and parsing that as a JSONArray or
                    // JSONObject throws JSONException, which the catch below handles.
                    JSONArray busDatas = new JSONArray(jsonObject.optString("solution"));
                    JSONObject extend = new JSONObject(jsonObject.optString("extend"));
                    JSONArray lineDatas = new JSONArray(extend.optString("line"));
                    Gson gson = new Gson();
                    List<BusTransferBean> switchDatalist = gson.fromJson(busDatas.toString(), busType);
                    solutionDatalist.addAll(gson.fromJson(busDatas.toString(), busType));
                    lineDatalist.addAll(gson.fromJson(lineDatas.toString(), lineType));
                    // Each solution becomes one SwitchBean. fname lists the lines of section1;
                    // tname lists those of section2 and stays unset when section2 is null.
                    for (int i = 0; i < solutionDatalist.size(); i++) {
                        SwitchBean switchBean = new SwitchBean();
                        StringBuffer linenames = new StringBuffer();
                        // For each lid, scans lineDatalist and appends the first line with a
                        // matching id, using "/" between names. For example, lids 5 and 9 with
                        // lines {9:"B", 5:"A"} give "A/B". Lids with no matching line are skipped.
                        for (int a = 0; a < solutionDatalist.get(i).section1.size(); a++) {
                            for (int b = 0; b < lineDatalist.size(); b++) {
                                if (solutionDatalist.get(i).section1.get(a).lid == lineDatalist.get(b).id) {
                                    if (linenames.length() != 0) {
                                        linenames.append("/");
                                    }
                                    linenames.append(lineDatalist.get(b).name);
                                    break;
                                }
                            }
                        }
                        if (solutionDatalist.get(i).section2 != null) {

                            StringBuffer linenames2 = new StringBuffer();
                            for (int c = 0; c < solutionDatalist.get(i).section2.size(); c++) {
                                for (int d = 0; d < lineDatalist.size(); d++) {
                                    if (solutionDatalist.get(i).section2.get(c).lid == lineDatalist.get(d).id) {
                                        if (linenames2.length() != 0) {
                                            linenames2.append("/");
                                        }
                                        linenames2.append(lineDatalist.get(d).name);
                                        break;
                                    }
                                }
                            }
                            switchBean.tname = linenames2.toString();
                        }
                        switchBean.fname = linenames.toString();
                        switchBean.fgps = startgps;
                        switchBean.tgps = endgps;
                        switchBean.id = solutionDatalist.get(i).id;
                        switchBean.fsname = startBean.name;
                        switchBean.tsname = endBean.name;
                        // Adds the interval of the first entry of each section; for example, 10
                        // and 15 give 25, cast back to short. This assumes section1 has at least
                        // one entry.
                        if (solutionDatalist.get(i).section2 != null) {
                            switchBean.interval = (short) (solutionDatalist.get(i).section2.get(0).interval + solutionDatalist.get(i).section1.get(0).interval);
                        } else {
                            switchBean.interval = solutionDatalist.get(i).section1.get(0).interval;
                        }
                        datalist.add(switchBean);
                    }

                    //0为查询所得
                    adapter.setMode(0);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                    transferHistory.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                // On failure, shows a centred "no transfer solution" dialog and hides the progress
                // bar. datalist is left untouched, so the previous contents stay on screen.
                AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity); // 出现对话框提示
                TextView textView = new TextView(mActivity);
                textView.setText("提示");
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setPadding(0, mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height), 0, mActivity.getResources().getDimensionPixelSize(R.dimen.padding_height));
                textView.setTextSize(18);
                textView.setGravity(Gravity.CENTER);
                dialog.setCustomTitle(textView);//设置标题
                dialog.setMessage("暂无换乘方案");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    //设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alertDialog = dialog.show();
                TextView message = alertDialog.findViewById(android.R.id.message);
                message.setGravity(Gravity.CENTER);
                progressBar.setVisibility(View.INVISIBLE);
                super.onError(response);
            }
        });
    }

    /**
     * 执行换乘查询，参数为历史数据
     */
    public void searchTransfer(BusHistoryBean bean) {
        // Loads both endpoints from a history record, as initView does for fromtype 2, then
        // queries directly without startSearch's "当前位置" refresh.
        startBean.name = bean.start;
        startBean.type = bean.ftype;
        startBean.GPS = bean.fgps;
        startName.setText(bean.start);
        endBean.name = bean.end;
        endBean.type = bean.ttype;
        endBean.GPS = bean.tgps;
        endName.setText(bean.end);
        transferSearch(startBean, endBean);
    }

    /**
     * Returns the displayed text, which may be the "当前位置" label rather than a place name.
     */
    public String getStartName() {
        return startName.getText().toString();
    }

    public String getEndName() {
        return endName.getText().toString();
    }

    /**
     * Endpoint of a search. GPS is a ready "x,y" string that takes precedence, and gps is the
     * array used when GPS is null. A type of 1 makes transferSearch also send name.
     */
    private static class TransferBean {
        public String name;
        public String GPS;
        public int type;
        public double[] gps;
    }
}

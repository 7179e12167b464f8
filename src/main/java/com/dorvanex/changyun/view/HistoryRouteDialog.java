/*
 * newInstance stores the callback. onCreateView builds a title and a RecyclerView in code and
 * gives the callback to HistoryRouteAdapter, along with a listener that dismisses the dialog. Once
 * the view exists, onViewCreated asks for the first page of ride orders, tagged with the dialog.
 * The response sets the title text and the adapter's data. onDestroyView cancels requests under
 * that tag once the views they write to are gone.
 */
package com.dorvanex.changyun.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.adapter.HistoryRouteAdapter;
import com.dorvanex.changyun.bean.BikeOrderBean;
import com.dorvanex.changyun.network.JsonCallback;

import java.util.List;

/**
 * Lists the user's recent bike rides; picking one hands its bike number to the callback and
 * closes the dialog.
 */
public class HistoryRouteDialog extends DialogFragment {

    /**
     * Only page 1 is requested, with this many rides per page.
     */
    private static final int PAGE_SIZE = 10;

    public interface CallbackListener {
        void getBicycleNumber(String bicycleNumber);
    }

    /**
     * Kept in memory only and not saved in the arguments, so a re-created dialog has none.
     */
    private CallbackListener callbackListener;
    private TextView titleView;
    private HistoryRouteAdapter adapter;

    /** The context is not kept: the dialog uses the one of the screen it is shown on. */
    public static HistoryRouteDialog newInstance(Context context, CallbackListener listener) {
        HistoryRouteDialog dialog = new HistoryRouteDialog();
        dialog.callbackListener = listener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog re-created by the system has lost its callback and has nothing to report to.
        if (callbackListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 16 dp in pixels, used as the title's padding on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setText("正在加载骑行记录");
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter and titleView are created here, before onViewCreated starts the request
        // whose callbacks use them.
        adapter = new HistoryRouteAdapter(callbackListener);
        adapter.setDismissListener(new HistoryRouteAdapter.DismissListener() {
            @Override
            public void dismissDialog() {
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tagged with this dialog so onDestroyView can cancel it by tag.
        OkGo.<List<BikeOrderBean>>get("http://app.cycling-service.example:8082/api/order/list.ashx")
                .tag(this)
                .params("pageIndex", 1)
                .params("pageSize", PAGE_SIZE)
                .execute(new JsonCallback<List<BikeOrderBean>>(new TypeToken<List<BikeOrderBean>>() {}.getType()) {
                    @Override
                    public void onSuccess(Response<List<BikeOrderBean>> response) {
                        // The title tells an empty result from a non-empty one; the adapter gets
                        // the list either way.
                        List<BikeOrderBean> list = response.body();
                        titleView.setText(list.isEmpty() ? "暂无骑行记录" : "选择骑行过的车辆");
                        adapter.setNewData(list);
                    }

                    @Override
                    public void onError(Response<List<BikeOrderBean>> response) {
                        // super.onError runs JsonCallback's own error handling before the title
                        // shows the failure text.
                        super.onError(response);
                        titleView.setText("加载失败,请检查网络");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any request still running under this dialog's tag, since its callbacks write to
        // views that are now destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}

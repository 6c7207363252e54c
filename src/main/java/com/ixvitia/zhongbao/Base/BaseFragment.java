/*
 * Base fragment that loads data lazily. fetchData, which subclasses override, runs once the
 * fragment is both visible and has its activity created, whichever of those two events comes last.
 * It also shows and hides a loading dialog, offers a prompt that opens the login screen, and logs
 * lifecycle callbacks. onDestroyView dismisses the dialog and clears the handler.
 */
package com.ixvitia.zhongbao.Base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.home.LoginActivity;
import com.ixvitia.zhongbao.widgets.LoadingDialog;

public class BaseFragment extends Fragment {

    private AlertDialog myDialog;
    protected TextView title;
    /**
     * 视图是否加载完毕
     */
    protected boolean isViewInitiated;
    /**
     * 数据是否加载完毕
     */
    protected boolean isDataInitiated;
    /**
     * 是否对用户可见
     */
    protected boolean isVisibleToUser;


    private FragmentManager fgmr;
    /** For delayed work on the view, e.g. a list's reload; what is still pending is dropped with the view. */
    protected Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        fgmr = getActivity().getSupportFragmentManager();
        super.onCreate(savedInstanceState);
    }

    /**
     * 通过id寻找view
     *
     * @param viewID
     */
    public <T extends View> T findView(int viewID, View root_view) {
        // Unchecked cast to the caller's expected type; a wrong type fails with ClassCastException
        // where the result is used.
        return (T) root_view.findViewById(viewID);
    }


    /**
     * 惰性加载
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        // Covers the case where the visibility hint came first: the view is only now ready, so a
        // fetch held back then can run now.
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        prepareFetchData();
    }

    public void fetchData() {
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    public boolean prepareFetchData(boolean forceUpdate) {
        // All three conditions must hold, and forceUpdate only bypasses the already-loaded check.
        // Example: setUserVisibleHint(true) before onActivityCreated returns false here, and the
        // later onActivityCreated call is the one that fetches.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            // Set after fetchData returns; this class never clears it, so without forceUpdate
            // later calls do nothing.
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    public void showLoading(String loadingText) {
        // Shows the LoadingDialog that getInstance returns for the activity; dismissDialog asks
        // getInstance again to close it.
        LoadingDialog.getInstance(getActivity()).show("请求数据...");
    }

    public void dismissDialog() {
        LoadingDialog.getInstance(getActivity()).dismiss();
    }

    public void IsgetSessionId(final Context context) {
        // Non-cancelable prompt whose cancel button has no listener of its own; OK starts
        // LoginActivity with the extra type set to 3, using the given context for the intent.
        new com.ixvitia.zhongbao.widgets.AlertDialog(context).builder().setNegativeButton(getString(R.string.cancel), null).
                setCancelable(false).setTitle(getString(R.string.hint1)).setMsg(getString(R.string.really_hint1)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        }).show();
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i("生命周期", "f onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("生命周期", "f onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("生命周期", "f onPause");
    }
    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.i("生命周期", "f onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("生命周期", "f onDestroyView");
        // Dismissed here so the loading dialog does not stay up after the fragment's view is gone.
        dismissDialog();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("生命周期", "f onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("生命周期", "f onDetach");
    }
}

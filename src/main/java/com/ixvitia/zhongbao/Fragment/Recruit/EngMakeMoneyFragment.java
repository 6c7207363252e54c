/*
 * Shows a screen with two entries and opens a different activity for each: the QR-code entry
 * starts ReceiveStudentsActivity and the transcript entry starts TranscriptActivity. onCreateView
 * inflates the layout and registers the fragment as click listener on both views, and onClick
 * picks the target activity by the clicked view's id.
 */
package com.ixvitia.zhongbao.Fragment.Recruit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvitia.zhongbao.Activity.Recruit.ReceiveStudentsActivity;
import com.ixvitia.zhongbao.Activity.Recruit.TranscriptActivity;
import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.R;

/**
 * 收徒赚钱：二维码收徒、成绩单收徒两个入口
 */
public class EngMakeMoneyFragment extends BaseFragment implements View.OnClickListener {

    private View root_view;

    public static EngMakeMoneyFragment newInstance(Bundle bundle) {
        EngMakeMoneyFragment fragment = new EngMakeMoneyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_eng_make_money, container, false);
        // Only these two views get this listener, so onClick sees no other ids; a new entry needs
        // both a registration here and a matching case in onClick.
        root_view.findViewById(R.id.txt_qr_code).setOnClickListener(this);
        root_view.findViewById(R.id.txt_transcript).setOnClickListener(this);
        return root_view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_qr_code:
                startActivity(new Intent(getActivity(), ReceiveStudentsActivity.class));
                break;
            case R.id.txt_transcript:
                startActivity(new Intent(getActivity(), TranscriptActivity.class));
                break;
        }
    }
}

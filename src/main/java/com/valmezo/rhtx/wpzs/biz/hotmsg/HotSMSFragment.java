/*
 * Shows four clickable category images under a title bar that has a back button, and each image
 * opens its own message-list activity with a slide-in animation. The back button calls the
 * injected BackKeyListener when one is set; otherwise it asks the host MainActivity to close this
 * secondary fragment and return to the first page. The public static IS_FROM_MAIN flag is read by
 * HotSMSOtherActivity to choose what a tapped message does.
 */
package com.valmezo.rhtx.wpzs.biz.hotmsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.listener.BackKeyListener;

public class HotSMSFragment extends BaseFragment implements View.OnClickListener {
    //判断是否是从主页面进入
    public static int IS_FROM_MAIN = 0;

    private Button btnLeft;
    private Button btnCenter;
    private ImageView birthday;
    private ImageView festival;
    private ImageView concern;
    private ImageView other;

    /**
     * Optional. When it is null, the back button uses MainActivity instead, so a listener has to
     * be set before the view is clicked for it to take effect.
     */
    private BackKeyListener backkeyListener = null;

    public void setBackKeyListener(BackKeyListener listener) {
        this.backkeyListener = listener;
    }

    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        contentView = inflater.inflate(R.layout.hot_sms_fragment, container, false);
        birthday = (ImageView) contentView.findViewById(R.id.hot_sms_birthday);
        concern = (ImageView) contentView.findViewById(R.id.hot_sms_concern);
        festival = (ImageView) contentView.findViewById(R.id.hot_sms_festival);
        other = (ImageView) contentView.findViewById(R.id.hot_sms_other);
        birthday.setOnClickListener(this);
        concern.setOnClickListener(this);
        festival.setOnClickListener(this);
        other.setOnClickListener(this);
        // Must run after contentView is assigned, because the title buttons are looked up inside
        // it.
        initTopTitle();
        return contentView;
    }

    private void initTopTitle() {
        btnCenter = (Button) contentView.findViewById(R.id.top_btn_center);
        btnCenter.setText("热门短信");
        btnLeft = (Button) contentView.findViewById(R.id.top_btn_left);
        btnLeft.setText("返回");
        // The back button is made visible explicitly and is routed through the same onClick switch
        // as the four images.
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // The parameter is the clicked view, not the inflated root (contentView).
        switch (v.getId()) {
            case R.id.top_btn_left:
                if (backkeyListener != null) {
                    // A set listener takes priority over the MainActivity fallback below.
                    backkeyListener.onBackKeyCicked();
                } else {
                    ((MainActivity) getActivity()).closeSecondaryFrag(HotSMSFragment.class.getName(), MainActivity.TAG_FIRST_PAGE);
                }
                break;
            case R.id.hot_sms_birthday:
                Intent intentToBirth=new Intent(getActivity(),HotSMSBirthdayActivity.class);
                startActivity(intentToBirth);
                // Called right after startActivity so the move_in/move_out slide applies to this
                // transition instead of the default one. The other three cases do the same.
                getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
                break;
            case R.id.hot_sms_festival:
                Intent intentToFestival=new Intent(getActivity(),HotSMSFestivalActivity.class);
                startActivity(intentToFestival);
                getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
                break;
            case R.id.hot_sms_concern:
                Intent intentToConcern=new Intent(getActivity(),HotSMSConcernActivity.class);
                startActivity(intentToConcern);
                getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
                break;
            case R.id.hot_sms_other:
                Intent intentToOther=new Intent(getActivity(),HotSMSOtherActivity.class);
                startActivity(intentToOther);
                getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
                break;
            default:
                break;
        }
    }

}

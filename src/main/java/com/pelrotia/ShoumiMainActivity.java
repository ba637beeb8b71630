/*
 * Payment-method picker screen. It builds its whole layout in code, fills it from the JSON string
 * in the "data" extra, and hands the chosen channel's parameters to PaymentLauncher. The amount,
 * subject and labels sit in a ListView header view, so each list position is one higher than its
 * index in channels. onCreate must build the layout before parsing, because parsing writes into
 * subjectView, amountView and titleBar. rgba, read from the extra, colours the title bar and is
 * passed on to every PaymentLauncher.
 */
package com.pelrotia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrotia.adapter.ChannelAdapter;
import com.pelrotia.view.TitleBarUtil;
import com.pelrotia.model.ChannelMode;
import com.pelrotia.util.DPUtil;
import com.pelrotia.util.SMPUtil;
import com.pelrotia.util.SMParamUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShoumiMainActivity extends Activity {

    /**
     * Created in buildLayout and recoloured in onCreate from the RGBA field.
     */
    View titleBar;
    private String rgba;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(buildLayout());
            // Expects a JSON object with "data" (the channel list as a string), "P_Subject",
            // "P_Amount" and "RGBA" (hex digits without '#'). getString throws on a missing key,
            // so every field after that key stays unset. Example: without "RGBA", the subject and
            // amount still show, but the title keeps its default colour and rgba stays null. A
            // missing or unparsable extra leaves channels empty, so only the header shows.
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("data"));
                String channelsJson = jsonObject.getString("data");
                channels = SMParamUtil.string2List(channelsJson);
                String subject = jsonObject.getString("P_Subject");
                subjectView.setText(subject);
                String amount = jsonObject.getString("P_Amount");
                amountView.setText(amount + "元");
                rgba = jsonObject.getString("RGBA");
                titleBar.setBackgroundColor(Color.parseColor("#" + rgba));
            }catch (Exception e){
                e.printStackTrace();
            }
        // Runs even if parsing failed, so the list and its click handling are always installed.
        setupList();
    }
    /**
     * Has no body, so a result coming back with SMPUtil.REQUESTCODE does not change this screen.
     */
    private void onPayReturned(){
    }
    private ListView channelList;
    private ChannelAdapter adapter;

    private void setupList() {
        channelList.setDividerHeight(0);
        channelList.setDivider(new ColorDrawable(Color.parseColor("#CCCCCC")));
        bindAdapter();
    }
    private List<ChannelMode>channels = new ArrayList<ChannelMode>();
    private TextView amountView;
    private TextView subjectView;
    /**
     * The adapter is created once over the same channels list, and later calls only refresh it.
     * The click listener is set again on every call and replaces the previous one.
     */
    private void bindAdapter() {
        if (adapter == null) {
            adapter = new ChannelAdapter(channels, this);
            channelList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        channelList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position 0 is the header view
                    if(position==0){
                        return;
                    }
                    // Example: tapping the first channel row gives position 1, which maps to
                    // channels.get(0).
                    ChannelMode m = channels.get(position-1);
                    startPayment(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A new PaymentLauncher is made for each tap on the main thread, so its handler posts to the
     * main thread; the server check and any launch start from there.
     */
    private void startPayment(ChannelMode m){
        new PaymentLauncher(rgba).checkRepeatOrder(this,m.getParams());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SMPUtil.REQUESTCODE) {
            onPayReturned();
        }
    }
    /**
     * Margins above the amount lines are 30 dp in portrait and 15 dp otherwise. The whole upper
     * block is one LinearLayout added as the list's header, so it scrolls with the channels, while
     * the list fills the rest of the screen below the title bar.
     */
    private View buildLayout() {
        int topMargin = 15;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            topMargin = 30;
        }
        LinearLayout root = new LinearLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutParams rp = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        titleBar = TitleBarUtil.createTitleBar(this,"在线支付","#FFFFFF","#0398FF");
        root.addView(titleBar,rp);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        //支付金额:
        TextView paymentAmountTip = new TextView(this);
        paymentAmountTip.setText("支付金额");
        paymentAmountTip.setGravity(Gravity.CENTER_HORIZONTAL);
        paymentAmountTip.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        paymentAmountTip.setTextColor(Color.parseColor("#666666"));
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        p.topMargin =  DPUtil.Dp2Px(this,topMargin);
        content.addView(paymentAmountTip,p);
        //0.00元
        amountView = new TextView(this);
        amountView.setGravity(Gravity.CENTER_HORIZONTAL);
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP,35);
        amountView.setTextColor(Color.parseColor("#F22C2B"));
        p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        p.topMargin =  DPUtil.Dp2Px(this,topMargin);
        content.addView(amountView,p);
        View v = new View(this);
        // A 1-pixel grey rule, inset 19 dp on each side.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,1);
        lp.leftMargin = DPUtil.Dp2Px(this,19);
        lp.rightMargin = DPUtil.Dp2Px(this,19);
        lp.topMargin=  DPUtil.Dp2Px(this,topMargin);
        lp.bottomMargin=  DPUtil.Dp2Px(this,10);
        v.setBackgroundColor(Color.parseColor("#EEEEEE"));
        content.addView(v,lp);
        //--填写商品名称
        subjectView = new TextView(this);
        subjectView.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        subjectView.setTextColor(Color.parseColor("#4B4A4B"));
        p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        p.leftMargin = DPUtil.Dp2Px(this,19);
        p.bottomMargin=  DPUtil.Dp2Px(this,20);
        content.addView(subjectView,p);
        //选择支付渠道
        TextView paymentChannel = new TextView(this);
        paymentChannel.setText("选择支付渠道");
        paymentChannel.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        paymentChannel.setBackgroundColor(Color.parseColor("#EFEFF4"));
        p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        paymentChannel.setPadding(DPUtil.Dp2Px(this,19),DPUtil.Dp2Px(this,16),0,DPUtil.Dp2Px(this,8));
        content.addView(paymentChannel,p);
        channelList = new ListView(this);
        p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        channelList.addHeaderView(content);
        root.addView(channelList,p);
        return root;
    }
}

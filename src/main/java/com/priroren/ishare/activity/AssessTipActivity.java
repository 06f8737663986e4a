/*
 * Shows a rating prompt with fixed title, tip and button texts. Confirming opens the app-market
 * chooser and closes the screen, while declining only closes it.
 */
package com.priroren.ishare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.share2.ShareNavigator;

/**
 * 提示
 */
public class AssessTipActivity extends HTXSActivity implements View.OnClickListener {

    private Button btn_sure,btn_cancel;
    private TextView title,tip;
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_layout);
        initView();
    };
    
    /** 1.初始化数据 ,绑定布局中的按键*/
    private void initView() {
        // The texts are set in code after the views are looked up, so they replace whatever the
        // shared tip layout holds for these ids.
        title = (TextView) findViewById(R.id.title);
        tip = (TextView) findViewById(R.id.tip);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        title.setText("赏个好评吧");
        tip.setText("用30秒激励我们提供更赞的服务");
        btn_cancel.setText("不,谢谢");
        btn_sure.setText("赏个好评");
        // The listeners go on fresh lookups of the same two ids, so they reach the same buttons
        // stored above.
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /** 2.事件处理 */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_sure:
                // The market chooser is opened before finish(), so the prompt closes whether or
                // not the user picks a market.
                ShareNavigator.openMarketChooser(this);
                finish();
                break;
            default:
                break;
        }
    }

}

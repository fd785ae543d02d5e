/*
 * First step of registration: one tap area leads to parent registration (RegisterVerifyActivity)
 * and the other to child registration (RegisterPadActivity). Each finishes this screen after
 * starting the next one, so Back from either target does not return here.
 */
package com.velbera.parentchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.velbera.parentchat.R;
import com.velbera.parentchat.ui_pad.RegisterPadActivity;

public class RegistChoiceActivity extends Activity {
    private RelativeLayout choiceParent;
    private RelativeLayout choiceKids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title removal must be requested before setContentView adds content; here it also
        // precedes super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_choice);

        initView();
        initData();
    }
    private void initView() {
        choiceParent = (RelativeLayout)findViewById(R.id.parent_click);
        choiceKids = (RelativeLayout)findViewById(R.id.kids_click);

    }
    private void initData() {
        //点击家长
        choiceParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegistChoiceActivity.this,RegisterVerifyActivity.class));
                finish();
            }
        });
        //点击小朋友
        choiceKids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegistChoiceActivity.this,RegisterPadActivity.class));
                finish();
            }
        });
    }
}

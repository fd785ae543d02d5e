/*
 * Checks security answers before a password change. It reads three stored question indexes and
 * three stored answers from SpUtils, then shows the matching questions from FunctionUtils' three
 * lists. Tapping next first runs isEmptyAnwer to capture and check the fields, and calls
 * judgeAnswer only when all three are non-empty. An exact match of all three opens
 * ModifyPasswordActivity and finishes this screen; otherwise a toast reports the mismatch. The
 * return area and the slide gesture both simply finish.
 */
package com.velbera.parentchat.ui_pad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbera.parentchat.R;
import com.velbera.parentchat.utils.FunctionUtils;
import com.velbera.parentchat.utils.SildingFinishLayout;
import com.velbera.parentchat.utils.SpUtils;

import java.util.List;

public class GetInfoActivity extends Activity {

    private ImageView mBtuReturn;
    private TextView mTitle;
    private TextView mQuestionOne;
    private int firstId;
    private int secondId;
    private int thirdId;
    private List<String> listOne;
    private List<String> listTwo;
    private List<String> listThree;
    private TextView mQuestionTwo;
    private TextView mQuestionThree;
    private EditText mAnswerFirst;
    private EditText mAnswerSecond;
    private EditText mAnswerThird;
    private Button mButNext;
    private String mOneAnswer;
    private String mTwoAnswer;
    private String mThreeAnswer;
    private String mSavedAnswerOne;
    private String mSavedAnswerTwo;
    private String mSavedAnswerThree;
    private RelativeLayout mRlReturn;
    private SildingFinishLayout mFinishGet;

    /** 找回密码
     * 问题
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_getinfo);
        initView();
        initData();
    }

    private void initView() {
        mBtuReturn = (ImageView) findViewById(R.id.left_image);
        mRlReturn = (RelativeLayout) findViewById(R.id.left_layout);
        mBtuReturn.setImageResource(R.drawable.ease_mm_title_back);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.tabs_verify_problem);
        mButNext = (Button) findViewById(R.id.btn_next);
        mQuestionOne = (TextView) findViewById(R.id.tv_first_question_one);
        mQuestionTwo = (TextView) findViewById(R.id.tv_first_question_two);
        mQuestionThree = (TextView) findViewById(R.id.tv_first_question_three);
        mAnswerFirst = (EditText) findViewById(R.id.et_setting_pwd_one);
        mAnswerSecond = (EditText) findViewById(R.id.et_setting_pwd_two);
        mAnswerThird = (EditText) findViewById(R.id.et_setting_pwd_three);
        mFinishGet = (SildingFinishLayout) findViewById(R.id.sf_finish_get_info);

        // Missing keys default to index 0, so an unset question shows the first entry of its list.
        // An index past the end of a list makes initData throw.
        firstId = SpUtils.getInt(this, "firstId", 0);
        secondId = SpUtils.getInt(this, "secondId", 0);
        thirdId = SpUtils.getInt(this, "thirdId", 0);
        mSavedAnswerOne = SpUtils.getString(this, "answerOne", "");
        mSavedAnswerTwo = SpUtils.getString(this, "answerTwo", "");
        mSavedAnswerThree = SpUtils.getString(this, "answerThree", "");

    }

    private void initData() {
        // The lists are loaded here and read again in judgeAnswer with the same indexes.
        listOne = FunctionUtils.getQuestionListOne();
        listTwo = FunctionUtils.getQuestionListTwo();
        listThree = FunctionUtils.getQuestionListThree();
        mQuestionOne.setText(listOne.get(firstId));
        mQuestionTwo.setText(listTwo.get(secondId));
        mQuestionThree.setText(listThree.get(thirdId));

        mRlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetInfoActivity.this.finish();
            }
        });
        mButNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEmptyAnwer both stores the field text in mOneAnswer and the other two fields
                // and warns about an empty one. The check below reads those stored values, so this
                // call has to come first.
                isEmptyAnwer();
                if (!mOneAnswer.isEmpty() && !mTwoAnswer.isEmpty() && !mThreeAnswer.isEmpty()) {
                    judgeAnswer();
                }

            }
        });

        mFinishGet.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                GetInfoActivity.this.finish();

            }
        });

        // The layout is its own touch view, so the slide-to-finish gesture covers the whole
        // screen.
        mFinishGet.setTouchView(mFinishGet);
    }

    /**
     * Flags only the first empty field, in the order one, two, three, with a toast and an error
     * marker. Later empty fields are flagged on later taps.
     */
    private void isEmptyAnwer() {
        mOneAnswer = mAnswerFirst.getText().toString();
        mTwoAnswer = mAnswerSecond.getText().toString();
        mThreeAnswer = mAnswerThird.getText().toString();
        if (mOneAnswer.isEmpty()) {
            Toast.makeText(GetInfoActivity.this, getString(R.string.verify_safe_one), Toast.LENGTH_SHORT).show();
            mAnswerFirst.setError(getString(R.string.verify_safe_one));
        } else if (mTwoAnswer.isEmpty()) {
            Toast.makeText(GetInfoActivity.this, getString(R.string.verify_safe_two), Toast.LENGTH_SHORT).show();
            mAnswerSecond.setError(getString(R.string.verify_safe_two));
        } else if (mThreeAnswer.isEmpty()) {
            Toast.makeText(GetInfoActivity.this, getString(R.string.verify_safe_three), Toast.LENGTH_SHORT).show();
            mAnswerThird.setError(getString(R.string.verify_safe_three));
        }
    }

    /**
     * The log line reads each list at its stored index, the same values shown in the question
     * views.
     */
    private void judgeAnswer() {
        Log.d("awj", "listOne.get(firstId)=" + listOne.get(firstId)
                + "--" + firstId
                + "--listTwo.get(secondId)=" + listTwo.get(secondId)
                + "--" + secondId
                + "--listThree.get(thirdId)=" + listThree.get(thirdId)
                + "--" + thirdId);

        // The comparison is exact and case-sensitive, with no trimming, so an extra space gives a
        // mismatch.
        if (mOneAnswer.equals(mSavedAnswerOne)
                && mTwoAnswer.equals(mSavedAnswerTwo)
                && mThreeAnswer.equals(mSavedAnswerThree)) {
            startActivity(new Intent(this,
                    ModifyPasswordActivity.class));
            // Finishing here means going back from the next screen skips this one.
            finish();
        } else {
            Toast.makeText(GetInfoActivity.this,
                    getString(R.string.verify_safe_not_right), Toast.LENGTH_SHORT).show();
        }
    }
}

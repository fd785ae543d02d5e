/*
 * Lets the user re-answer three saved security questions before going on to
 * SettingQuestionActivity. initView loads three saved question indices and three saved answers
 * from SpUtils, and initData uses those indices to show questions from three FunctionUtils lists
 * and wires up the buttons. Each Next tap reads the fields in isEmptyAnwer, which stores them in
 * fields that judgeAnswer then compares with the saved answers. Swiping the SildingFinishLayout or
 * tapping the return area closes the screen without checking anything.
 */
package com.velbera.parentchat.ui_pad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbera.parentchat.R;
import com.velbera.parentchat.utils.FunctionUtils;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.utils.SildingFinishLayout;
import com.velbera.parentchat.utils.SpUtils;

import java.util.List;

public class ModifyQuestionActivity extends Activity {

    private TextView mTitle;
    private Button mButNext;
    private TextView mQuestionOne;
    private TextView mQuestionTwo;
    private TextView mQuestionThree;
    private EditText mAnswerFirst;
    private EditText mAnswerSecond;
    private EditText mAnswerThird;
    /**
     * Indices into listOne, listTwo and listThree, read with a default of 0, so the first entry of
     * each list is shown when no index was saved.
     */
    private int firstId;
    private int secondId;
    private int thirdId;
    private List<String> listOne;
    private List<String> listTwo;
    private List<String> listThree;
    private String mSavedAnswerOne;
    private String mSavedAnswerTwo;
    private String mSavedAnswerThree;
    /**
     * Text typed by the user, refreshed by isEmptyAnwer on every Next tap and then read by the
     * click handler and judgeAnswer.
     */
    private String mOneAnswer;
    private String mTwoAnswer;
    private String mThreeAnswer;
    private ImageView mBtuReturn;
    private SildingFinishLayout mFinishModify;
    private RelativeLayout mRlReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_modify_question);

        // initView must run first, because initData reads the question indices and calls setText
        // and listeners on the views that initView looks up.
        initView();
        initData();

    }

    private void initView() {
        mFinishModify = (SildingFinishLayout) findViewById(R.id.sf_finish_modofy_question);
        mBtuReturn = (ImageView) findViewById(R.id.left_image);
        mRlReturn = (RelativeLayout) findViewById(R.id.left_layout);
        mBtuReturn.setImageResource(R.drawable.ease_mm_title_back);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.tabs_problem);

        //下一步button
        mButNext = (Button) findViewById(R.id.btn_next);

        mQuestionOne = (TextView) findViewById(R.id.tv_first_question_one);
        mQuestionTwo = (TextView) findViewById(R.id.tv_first_question_two);
        mQuestionThree = (TextView) findViewById(R.id.tv_first_question_three);
        //答案
        mAnswerFirst = (EditText) findViewById(R.id.et_setting_pwd_one);
        mAnswerSecond = (EditText) findViewById(R.id.et_setting_pwd_two);
        mAnswerThird = (EditText) findViewById(R.id.et_setting_pwd_three);

        firstId = SpUtils.getInt(this, "firstId", 0);
        secondId = SpUtils.getInt(this, "secondId", 0);
        thirdId = SpUtils.getInt(this, "thirdId", 0);

        // When no answer was saved these default to ""; an empty field never reaches the
        // comparison.
        mSavedAnswerOne = SpUtils.getString(this, "answerOne", "");
        mSavedAnswerTwo = SpUtils.getString(this, "answerTwo", "");
        mSavedAnswerThree = SpUtils.getString(this, "answerThree", "");

        hideKeyboard();

    }


    private void initData() {
        listOne = FunctionUtils.getQuestionListOne();
        listTwo = FunctionUtils.getQuestionListTwo();
        listThree = FunctionUtils.getQuestionListThree();
        // Each saved index must be less than its list's size; otherwise get throws
        // IndexOutOfBoundsException while the screen is being created.
        mQuestionOne.setText(listOne.get(firstId));//直接设置第一组的问题选项
        mQuestionTwo.setText(listTwo.get(secondId));
        mQuestionThree.setText(listThree.get(thirdId));

        mFinishModify.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        // 将滑动区域设置为整个布局
        mFinishModify.setTouchView(mFinishModify);
        mRlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mButNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // judgeAnswer runs only when isEmptyAnwer has found all three fields filled.
                isEmptyAnwer();
                if (!mOneAnswer.isEmpty() && !mTwoAnswer.isEmpty() && !mThreeAnswer.isEmpty()) {
                    judgeAnswer();
                }
            }
        });
    }

    private void judgeAnswer() {
        Log.d("awj", "--judgeAnswer");
        // The text is compared exactly as typed, with no trimming and no case folding, so "Cat "
        // or "cat" does not match a saved "Cat". All three answers must match for the user to go
        // on.
        if ((mOneAnswer.equals(mSavedAnswerOne) && mTwoAnswer.equals(mSavedAnswerTwo) && mThreeAnswer.equals(mSavedAnswerThree))) {
            LogUtils.d("awj", "--------正确----------");
            // Calling finish after starting the next screen removes this one from the back stack,
            // so Back does not return to the question check.
            startActivity(new Intent(this, SettingQuestionActivity.class));
            finish();
        } else {
            Toast.makeText(this, getString(R.string.verify_safe_not_right), Toast.LENGTH_SHORT).show();
        }
    }


    private void hideKeyboard() {
        // 软键盘状态未指定时设为隐藏
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams
                .SOFT_INPUT_STATE_UNSPECIFIED) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_HIDDEN);

        }
    }

    private void isEmptyAnwer() {
        mOneAnswer = mAnswerFirst.getText().toString();
        mTwoAnswer = mAnswerSecond.getText().toString();
        mThreeAnswer = mAnswerThird.getText().toString();

        // Because of the else-if chain, only the first empty field gets a toast and an error on
        // each tap. With fields one and three empty, only field one is flagged until it is filled
        // in.
        if (mOneAnswer.isEmpty()) {
            Toast.makeText(this, getString(R.string.verify_safe_one), Toast.LENGTH_SHORT).show();
            mAnswerFirst.setError(getString(R.string.verify_safe_one));
        } else if (mTwoAnswer.isEmpty()) {
            Toast.makeText(this, getString(R.string.verify_safe_two), Toast.LENGTH_SHORT).show();
            mAnswerSecond.setError(getString(R.string.verify_safe_two));
        } else if (mThreeAnswer.isEmpty()) {
            Toast.makeText(this, getString(R.string.verify_safe_three), Toast.LENGTH_SHORT).show();
            mAnswerThird.setError(getString(R.string.verify_safe_three));
        }
    }
}

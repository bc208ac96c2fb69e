/*
 * Shows a success screen whose icon, title, explanation and button label are filled by one of four
 * loader methods, chosen in onCreate from an intent extra. The loaders write into the view fields,
 * so they depend on onCreate having looked those views up first. Fonts come from the application's
 * font factory and are applied before any text is set. The OK button only finishes the activity.
 */
package com.zendetia.zendetia.success;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.global.Constants;

import rx.functions.Action1;

/**
 * Full-screen confirmation shown after an action completes. The string extra
 * "com.zendetia.zendetia.success.comes.from" picks which of four image and text sets is shown.
 */
public class SuccessActivity extends AppCompatActivity {
    /**
     * Views looked up in onCreate; each loader method writes into all four of them.
     */
    private ImageView mImage;
    private TextView mTitle;
    private TextView mExplanation;
    private Button okBtn;

    /**
     * Value of the extra as read in onCreate; it stays null when the intent carries no extras at
     * all.
     */
    private String comesFrom;

    /**
     * Loads the icon through Glide, then sets title, explanation and button label; calling it
     * before onCreate has bound the views would hit null fields.
     */
    private void loadInstructorSignUpRequestSuccess() {
        Glide.with(getApplicationContext()).load(R.drawable.requestsenticon).into(mImage);
        mTitle.setText(getResources().getString(R.string.request_sent));
        mExplanation.setText(getResources().getString(R.string.after_verif_certification_will_send_confirm_message));
        okBtn.setText(getResources().getString(R.string.ok));
    }

    private void loadSendPostSuccess() {
        Glide.with(getApplicationContext()).load(R.drawable.perfecticon).into(mImage);
        mTitle.setText(getResources().getString(R.string.perfect));
        mExplanation.setText(getResources().getString(R.string.your_post_correctly_published));
        okBtn.setText(getResources().getString(R.string.ok));
    }

    private void loadSendReviewSuccess() {
        Glide.with(getApplicationContext()).load(R.drawable.thankyouicon).into(mImage);
        mTitle.setText(getResources().getString(R.string.thank_you));
        mExplanation.setText(getResources().getString(R.string.your_monitor_appreciates_collab));
        okBtn.setText(getResources().getString(R.string.ok));
    }

    /**
     * Unlike the other three sets, this one labels the button with the lets-go string instead of
     * the OK string.
     */
    private void loadUserSignUpSuccess() {
        Glide.with(getApplicationContext()).load(R.drawable.congratsicon).into(mImage);
        mTitle.setText(getResources().getString(R.string.congratulations));
        mExplanation.setText(getResources().getString(R.string.now_part_zendetia_community));
        okBtn.setText(getResources().getString(R.string.lets_go));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);

        mImage = (ImageView) findViewById(R.id.imageView_success_image);

        mTitle = (TextView) findViewById(R.id.textView_success_title);
        // The title gets the coolvetica face, while the explanation and the button both get the
        // blogger face.
        mTitle.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getCoolveticaFont("coolvetica"));

        mExplanation = (TextView) findViewById(R.id.textView_success_description);
        mExplanation.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        okBtn = (Button) findViewById(R.id.button_success_ok);
        okBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The "" default keeps comesFrom non-null when the key is absent, so the equals calls
            // below cannot be made on null.
            comesFrom = bundle.getString(Constants.SUCCESS_COMES_FROM, "");

            // The extra must equal one of these four strings exactly. With any other value, none
            // (read as ""), or no extras at all, the views keep whatever the layout defines.
            if (comesFrom.equals(Constants.SUCCESS_COMES_FROM_USER_SIGNUP)) {
                loadUserSignUpSuccess();
            } else if (comesFrom.equals(Constants.SUCCESS_COMES_FROM_REVIEW)) {
                loadSendReviewSuccess();
            } else if (comesFrom.equals(Constants.SUCCESS_COMES_FROM_POST)) {
                loadSendPostSuccess();
            } else if (comesFrom.equals(Constants.SUCCESS_COMES_FROM_INSTRUCTOR_SIGNUP_REQUEST)) {
                loadInstructorSignUpRequestSuccess();
            }
        }

        /** Events **/
        RxView.clicks(okBtn).subscribe(new Action1<Void>() {
            @Override
            public void call(Void click) {
                // Finishing returns the user to whatever screen launched this one; no result is
                // set for the caller.
                finish();
            }
        });
    }
}

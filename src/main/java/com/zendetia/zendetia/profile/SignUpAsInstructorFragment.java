/*
 * Collects an instructor sign-up request (disciplines, modalities, languages, ski resort and a
 * short bio) and hands it to the hosting BaseActivity. onCreateView registers the fragment as
 * success listener, reads userId and calls initializeComponents, which wires the views and
 * registers the fragment as edit-profile listener. The resort field works in a loop with the
 * activity: typing calls searchSkiResort, the activity answers through setAutocompleteSkiResort,
 * and picking a suggestion stores its id in stationId. A reported success opens a confirmation
 * dialog whose OK button leaves the screen; close() leaves it directly.
 */
package com.zendetia.zendetia.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.adapter.StationCountryAdapter;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.base.BaseView;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.StationCountry;
import com.zendetia.zendetia.model.User;

import java.util.ArrayList;

public class SignUpAsInstructorFragment extends Fragment implements BaseView.EditProfileListener,
                                                                    BaseView.SuccessListener{

    private View mView;
    private CheckBox skiCheck;
    private CheckBox snowboardCheck;
    private CheckBox telemarkCheck;
    private CheckBox freerideCheck;
    private CheckBox freestyleCheck;
    private CheckBox adaptedSkiingCheck;
    private Button sendRequestBtn;
    private int userId;
    private EditText biographyEdit;
    private CheckBox esCheck;
    private CheckBox frCheck;
    private CheckBox enCheck;
    private CheckBox itCheck;
    private CheckBox caCheck;
    private CheckBox ptCheck;
    private CheckBox deCheck;
    private CheckBox ruCheck;
    private AutoCompleteTextView skiResortEdit;
    private User mUser;
    /**
     * Boxed, so it stays null until a resort is picked from the suggestions, and editing the text
     * clears it again. It is sent as it stands, null included.
     */
    private Integer stationId;

    /**
     * Must run after mView is inflated, since every view lookup goes through mView; it is called
     * only from onCreateView.
     */
    private void initializeComponents() {
        ((BaseActivity)getActivity()).setEditProfileListener(this);
        ((TextView)mView.findViewById(R.id.textView_only_for_instructors)).
                setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                        getBloggerFont("blogger"));
        ((TextView)mView.findViewById(R.id.textView_description)).
                setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                        getBloggerFont("blogger"));
        ((TextView)mView.findViewById(R.id.textView_select_your_disciplines)).
                setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                        getBloggerFont("blogger"));
        ((TextView)mView.findViewById(R.id.textView_select_your_modalities)).
                setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                        getBloggerFont("blogger"));
        ((TextView)mView.findViewById(R.id.textView_select_your_languages)).
                setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                        getBloggerFont("blogger"));
        ((TextView)mView.findViewById(R.id.textView_write_short_bio)).
                setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                        getBloggerFont("blogger"));

        skiResortEdit = (AutoCompleteTextView) mView.findViewById(R.id.editText_select_ski_resort);
        skiResortEdit.setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                getBloggerFont("blogger"));
        skiCheck = (CheckBox) mView.findViewById(R.id.checkBox_discipline_ski);
        skiCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                getBloggerFont("blogger"));
        snowboardCheck = (CheckBox) mView.findViewById(R.id.checkBox_discipline_snowboard);
        snowboardCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                getBloggerFont("blogger"));
        telemarkCheck = (CheckBox) mView.findViewById(R.id.checkBox_discipline_telemark);
        telemarkCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                getBloggerFont("blogger"));
        sendRequestBtn = (Button) mView.findViewById(R.id.button_instructor_signup_request);
        sendRequestBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                getCoolveticaFont("coolvetica"));
        // With a threshold of 3 the dropdown filters only from the third character, the same
        // length at which afterTextChanged starts a search, so typing "Val" is the first point
        // where suggestions can appear.
        skiResortEdit.setThreshold(3);
        skiResortEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit at three or more characters starts a new search. The reply replaces
                // the adapter in setAutocompleteSkiResort. Any edit drops the picked resort; a
                // pick sets the text first and its id after.
                stationId = null;
                if (editable.length() > 2) {

                    ((BaseActivity)getActivity()).searchSkiResort(editable.toString(), true,
                            Constants.COMES_FROM_PROFILE);
                }
            }
        });

        skiResortEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's StationCountry is read from the row view's tag stored under the row
                // layout id, so the adapter has to set that tag; if it is absent the next line
                // throws a NullPointerException.
                StationCountry mSelectedSkiStation = (StationCountry) view.getTag(R.layout.station_country_row);

                // This is the only place stationId is set. Editing the text afterwards clears it.
                stationId = Integer.valueOf(mSelectedSkiStation.getItemId());

                ((BaseActivity)getActivity()).hideSoftKeyboard();
            }
        });

        freerideCheck = (CheckBox) mView.findViewById(R.id.checkBox_modality_freeride);
        freerideCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                getBloggerFont("blogger"));
        freestyleCheck = (CheckBox) mView.findViewById(R.id.checkBox_modality_freestyle);
        freestyleCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                getBloggerFont("blogger"));
        adaptedSkiingCheck = (CheckBox) mView.findViewById(R.id.checkBox_modality_adapted_skiing);
        adaptedSkiingCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                getBloggerFont("blogger"));

        esCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_es);
        frCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_fr);
        enCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_en);
        itCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_it);
        caCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_ca);
        ptCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_pt);
        deCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_de);
        ruCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_ru);

        biographyEdit = (EditText)mView.findViewById(R.id.editText_profile_biography);
        biographyEdit.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        // Each click sends the current state, with every box mapped to 1 or 0. The order is ski,
        // snowboard, telemark, freeride, freestyle, adapted skiing, then languages ca, es, en, fr,
        // ru, pt, de, it, which differs from the lookup order above. With only ski and en checked
        // the values are 1,0,0,0,0,0,0,0,1,0,0,0,0,0. stationId may still be null, and nothing
        // here blocks repeated clicks.
        RxView.clicks(sendRequestBtn).subscribe(aVoid -> ((BaseActivity)getActivity()).
                sendInstructorSignUpRequest(userId, stationId, skiCheck.isChecked() ? 1 : 0,
                snowboardCheck.isChecked() ? 1 : 0, telemarkCheck.isChecked() ? 1 : 0,
                freerideCheck.isChecked() ? 1 : 0, freestyleCheck.isChecked() ? 1 : 0,
                adaptedSkiingCheck.isChecked() ? 1 : 0, caCheck.isChecked() ? 1 : 0,
                esCheck.isChecked() ? 1 : 0, enCheck.isChecked() ? 1 : 0, frCheck.isChecked() ? 1 : 0,
                ruCheck.isChecked() ? 1 : 0, ptCheck.isChecked() ? 1 : 0, deCheck.isChecked() ? 1 : 0,
                itCheck.isChecked() ? 1 : 0, biographyEdit.getText().toString()));


    }

    @Override
    public void close() {
        // Reached through the edit-profile listener; leaves the screen the same way the success
        // dialog's OK button does.
        getActivity().onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setActionBarTitle(getResources()
                            .getString(R.string.instructor_sign_up));
        ((BaseActivity) getActivity()).showBackButton();
        ((BaseActivity) getActivity()).setSuccessListener(this);
        // Without arguments userId stays 0, and that 0 is what a request would send.
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getInt(Constants.USER_PROFILE_USER_ID);
        }

        // Inflated before initializeComponents, which depends on mView.
        mView = inflater.inflate(R.layout.fragment_sign_up_as_instructor, container, false);
        initializeComponents();

        return mView;
    }

    @Override
    public void onDestroy() {
        // The success and edit profile listeners are dropped only here, so they stay registered
        // between onDestroyView and onDestroy.
        super.onDestroy();
        ((BaseActivity)getActivity()).removeSuccessListener();
        ((BaseActivity)getActivity()).removeEditProfileListener();
    }

    @Override
    public void setAutocompleteSkiResort(ArrayList<StationCountry> ski_resorts) {
        // Each search reply builds a new adapter that replaces the previous suggestions;
        // skiResortEdit must already be set by initializeComponents.
        StationCountryAdapter skiResortsAdapter = new StationCountryAdapter(getContext(), ski_resorts);
        skiResortEdit.setAdapter(skiResortsAdapter);
    }

    @Override
    public void showSuccessView() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent, because the dialog supplies the container through setView.
        View dialogView = inflater.inflate(R.layout.activity_success, null);
        ImageView mImgSuccess = (ImageView) dialogView.findViewById(R.id.imageView_success_image);

        TextView mTxtTitle = (TextView) dialogView.findViewById(R.id.textView_success_title);
        mTxtTitle.setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                getBloggerFont("blogger"));

        TextView mTxtDesc = (TextView) dialogView.findViewById(R.id.textView_success_description);
        mTxtDesc.setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                getBloggerFont("blogger"));

        Button mBtnOK = (Button) dialogView.findViewById(R.id.button_success_ok);
        mBtnOK.setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                getBloggerFont("blogger"));

        Glide.with(getContext()).load(R.drawable.requestsenticon).into(mImgSuccess);
        mTxtTitle.setText(getResources().getString(R.string.request_sent));
        mTxtDesc.setText(getResources().getString(R.string.after_verif_certification_will_send_confirm_message));
        mBtnOK.setText(getResources().getString(R.string.ok));

        dialogBuilder.setView(dialogView);
        // show() builds and displays the dialog and returns it, so the OK handler below can
        // dismiss it.
        final AlertDialog alertDialog = dialogBuilder.show();

        // Dismisses the dialog first, then pops this fragment with a back press, the same exit
        // close() uses.
        RxView.clicks(mBtnOK).subscribe(aVoid -> {
            alertDialog.dismiss();
            getActivity().onBackPressed();
        });

    }
}

/*
 * Shows a filter form for instructor search. When the apply button is clicked, it turns the
 * checkboxes into flag strings and hands them to the hosting BaseActivity's
 * searchInstructorsByFilters, together with the resort or country taken from the fragment
 * arguments. Each of the three groups (disciplines, modalities, languages) has an all box: while
 * checked it disables the group's own boxes, and at apply time it forces every flag in the group
 * to "1". onCreateView must run before any click, because it reads the arguments and binds every
 * view that the listeners and applyFilters use. The host must be a BaseActivity, or the casts
 * throw.
 */
package com.zendetia.zendetia.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.global.Constants;

public class SearchFiltersFragment extends Fragment {
    /**
     * Inflated root view, assigned in onCreateView before initializeComponents looks up every
     * child view through it.
     */
    private View mView;

    private CheckBox allDisciplinesCheck;
    private CheckBox skiCheck;
    private CheckBox snowboardCheck;
    private CheckBox telemarkCheck;
    private CheckBox allModalitiesCheck;
    private CheckBox freerideCheck;
    private CheckBox freestyleCheck;
    private CheckBox adaptedSkiingCheck;
    private CheckBox allLanguagesCheck;
    private CheckBox esCheck;
    private CheckBox frCheck;
    private CheckBox enCheck;
    private CheckBox itCheck;
    private CheckBox caCheck;
    private CheckBox ptCheck;
    private CheckBox deCheck;
    private CheckBox ruCheck;

    /**
     * Both stay null when the fragment has no arguments, and they are forwarded unchanged as the
     * first two arguments of searchInstructorsByFilters.
     */
    private String resortCountryType;
    private String resortCountryId;

    private Button applyBtn;

    /**
     * Configures the host's action bar first, then inflates without attaching, because the
     * fragment manager attaches the returned view itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity)getActivity()).setActionBarTitle(getResources().getString(R.string.filters));
        ((BaseActivity)getActivity()).showBackButton();

        mView = inflater.inflate(R.layout.fragment_search_filters, container, false);

        Bundle args = getArguments();
        if (args != null) {
            resortCountryType = args.getString(Constants.RESORT_COUNTRY_TYPE);
            resortCountryId = args.getString(Constants.RESORT_COUNTRY_ID);
        }

        // Must come after inflation, since every lookup goes through mView.
        initializeComponents();

        return mView;
    }

    /**
     * Builds one "1" or "0" string per flag and passes them in the API's language order (ca, es,
     * en, fr, ru, pt, de, it), not the order computed here.
     */
    private void applyFilters() {
        String ski, snowboard, telemark;
        String freeride, freestyle, adapted_skiing;
        String es, fr, en, it, ca, pt, de, ru;

        // The all box wins over the individual boxes. With it unchecked and only snowboard ticked,
        // the result is ski "0", snowboard "1", telemark "0". With it checked, all three are "1",
        // whatever the disabled boxes still show.
        if (allDisciplinesCheck.isChecked()) {
            ski = "1";
            snowboard = "1";
            telemark = "1";
        } else {
            ski = skiCheck.isChecked() ? "1" : "0";
            snowboard = snowboardCheck.isChecked() ? "1" : "0";
            telemark = telemarkCheck.isChecked() ? "1" : "0";
        }
        if (allModalitiesCheck.isChecked()) {
            freeride = "1";
            freestyle = "1";
            adapted_skiing = "1";
        } else {
            freeride = freerideCheck.isChecked() ? "1" : "0";
            freestyle = freestyleCheck.isChecked() ? "1" : "0";
            adapted_skiing = adaptedSkiingCheck.isChecked() ? "1" : "0";
        }
        // The same rule applies to the eight languages, so ticking the all box sends eight "1"
        // values.
        if (allLanguagesCheck.isChecked()) {
            es = "1";
            fr = "1";
            en = "1";
            it = "1";
            ca = "1";
            pt = "1";
            de = "1";
            ru = "1";
        } else {
            es = esCheck.isChecked() ? "1" : "0";
            fr = frCheck.isChecked() ? "1" : "0";
            en = enCheck.isChecked() ? "1" : "0";
            it = itCheck.isChecked() ? "1" : "0";
            ca = caCheck.isChecked() ? "1" : "0";
            pt = ptCheck.isChecked() ? "1" : "0";
            de = deCheck.isChecked() ? "1" : "0";
            ru = ruCheck.isChecked() ? "1" : "0";
        }

        ((BaseActivity)getActivity()).searchInstructorsByFilters(resortCountryType, resortCountryId, ski, snowboard, telemark,
                freeride, freestyle, adapted_skiing, ca, es, en, fr, ru, pt, de, it,
                ZendetiaApplication.getInstance().getLoggedUserData().getUserId());
    }

    /**
     * Binds all checkboxes and the apply button, sets the shared font on the group boxes, the
     * discipline and modality boxes and the button, and installs the listeners. The individual
     * language boxes keep the layout's font.
     */
    private void initializeComponents() {
        allDisciplinesCheck = (CheckBox) mView.findViewById(R.id.checkBox_all_disciplines);
        allDisciplinesCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        skiCheck = (CheckBox) mView.findViewById(R.id.checkBox_discipline_ski);
        skiCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        snowboardCheck = (CheckBox) mView.findViewById(R.id.checkBox_discipline_snowboard);
        snowboardCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        telemarkCheck = (CheckBox) mView.findViewById(R.id.checkBox_discipline_telemark);
        telemarkCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        // Only the enabled state changes, and each box keeps its checked value, so unticking the
        // all box restores the earlier individual choices. The listener fires only on a change, so
        // the enabled state at start is whatever the layout declares.
        allDisciplinesCheck.setOnCheckedChangeListener((v, isChecked) -> {
            if (isChecked) {
                skiCheck.setEnabled(false);
                snowboardCheck.setEnabled(false);
                telemarkCheck.setEnabled(false);
            } else {
                skiCheck.setEnabled(true);
                snowboardCheck.setEnabled(true);
                telemarkCheck.setEnabled(true);
            }
        });
        allModalitiesCheck = (CheckBox) mView.findViewById(R.id.checkBox_all_modalities);
        allModalitiesCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        freerideCheck = (CheckBox) mView.findViewById(R.id.checkBox_modality_freeride);
        freerideCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        freestyleCheck = (CheckBox) mView.findViewById(R.id.checkBox_modality_freestyle);
        freestyleCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        adaptedSkiingCheck = (CheckBox) mView.findViewById(R.id.checkBox_modality_adapted_skiing);
        adaptedSkiingCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        // Same enable and disable rule for the modality boxes.
        allModalitiesCheck.setOnCheckedChangeListener((v, isChecked) -> {
            if (isChecked) {
                freerideCheck.setEnabled(false);
                freestyleCheck.setEnabled(false);
                adaptedSkiingCheck.setEnabled(false);
            } else {
                freerideCheck.setEnabled(true);
                freestyleCheck.setEnabled(true);
                adaptedSkiingCheck.setEnabled(true);
            }
        });
        allLanguagesCheck = (CheckBox) mView.findViewById(R.id.checkBox_all_languages);
        allLanguagesCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        esCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_es);
        frCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_fr);
        enCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_en);
        itCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_it);
        caCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_ca);
        ptCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_pt);
        deCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_de);
        ruCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_ru);
        // Same rule for the eight language boxes.
        allLanguagesCheck.setOnCheckedChangeListener((v, isChecked) -> {
            if (isChecked) {
                esCheck.setEnabled(false);
                frCheck.setEnabled(false);
                enCheck.setEnabled(false);
                itCheck.setEnabled(false);
                caCheck.setEnabled(false);
                ptCheck.setEnabled(false);
                deCheck.setEnabled(false);
                ruCheck.setEnabled(false);
            } else {
                esCheck.setEnabled(true);
                frCheck.setEnabled(true);
                enCheck.setEnabled(true);
                itCheck.setEnabled(true);
                caCheck.setEnabled(true);
                ptCheck.setEnabled(true);
                deCheck.setEnabled(true);
                ruCheck.setEnabled(true);
            }
        });

        applyBtn = (Button) mView.findViewById(R.id.button_apply_filters_to_search);
        applyBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        // Every click emission runs applyFilters, so each tap calls searchInstructorsByFilters
        // again.
        RxView.clicks(applyBtn)
                .subscribe(aVoid -> {
                    applyFilters();
                });
    }
}

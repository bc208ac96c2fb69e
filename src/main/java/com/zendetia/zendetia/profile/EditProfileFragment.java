/*
 * Lets the logged-in user edit their profile: photo, cover image, ski resort and disciplines, plus
 * modalities, languages and a biography for instructors. onCreateView reads the logged user and,
 * when there is one, initializeComponentsAndLoadUserData binds the views, fills them from the
 * stored profile and wires the image pickers, the resort autocomplete and the apply button. Picked
 * images come back through onActivityResult, which stores the resized file paths in fields. Resort
 * searches go to the activity and their results return through setAutocompleteSkiResort. Apply
 * builds an edited copy of the user with createUpdatedUser and hands it to the activity; close,
 * the other listener callback, goes back.
 */
package com.zendetia.zendetia.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.adapter.StationCountryAdapter;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.base.BaseView;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.Disciplines;
import com.zendetia.zendetia.model.Languages;
import com.zendetia.zendetia.model.Modalities;
import com.zendetia.zendetia.model.Profile;
import com.zendetia.zendetia.model.StationCountry;
import com.zendetia.zendetia.model.User;
import com.zendetia.zendetia.utils.ImageSelector;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EditProfileFragment extends Fragment implements BaseView.EditProfileListener {

	/**
	 * These request codes tell onActivityResult which image slot a picked picture fills. Both
	 * pickers use the same chooser intent.
	 */
	public static final int SELECT_PROFILE_PICTURE_REQUEST_CODE = 333;
	public static final int SELECT_BACKGROUND_PICTURE_REQUEST_CODE = 666;

	private View mView;
	/**
	 * Logged user the form is loaded from, and the base that createUpdatedUser copies.
	 */
	private User mUser;
	private Button chooseBackgroundPhotoBtn;
	private ImageView chooseProfilePhotoBtn;
	private Button applyBtn;
	private AutoCompleteTextView skiResortEdit;
	private CheckBox skiCheck, snowboardCheck, telemarkCheck;
	/**
	 * The modality and language boxes and biographyEdit are bound only for instructors and stay
	 * null for other users.
	 */
	private CheckBox freerideCheck, freestyleCheck, adaptedSkiingCheck;
	private CheckBox esCheck, frCheck, enCheck, itCheck, caCheck, ptCheck, deCheck, ruCheck;
	private CircleImageView profilePhoto;
	private ImageView coverPhotoLayout;
	private EditText biographyEdit;
	
	/**
	 * Id of the chosen resort. It is null after the resort text is edited and stays null until a
	 * suggestion is picked. It is boxed so it can hold null, and in that case setStationId
	 * receives null.
	 */
	private Integer stationId;
	/**
	 * Local paths of the resized images picked on this screen. Each stays null until a picture is
	 * chosen, so the stored photo and background are kept.
	 */
	private String mProfilePhotoPath, mBackgroundPhotoPath;

	/**
	 * Builds the user to submit from a copy of mUser plus the current form state. The photo and
	 * background are overwritten only when a new picture was picked, and each checkbox becomes 1
	 * when checked and 0 otherwise.
	 */
	private User createUpdatedUser() {
		User userData = new User(mUser);

		if (mProfilePhotoPath != null && !mProfilePhotoPath.equals("")) userData.setPhoto(mProfilePhotoPath);

		Profile profileData = userData.getProfile();
		if (mBackgroundPhotoPath != null && !mBackgroundPhotoPath.equals("")) profileData.setBackground(mBackgroundPhotoPath);
		profileData.setStationId(stationId);
		
		// Disciplines are built fresh from the three boxes and replace whatever the profile held.
		Disciplines disciplinesData = new Disciplines();

		disciplinesData.setSki(skiCheck.isChecked() ? 1 : 0);
		disciplinesData.setSnowboard(snowboardCheck.isChecked() ? 1 : 0);
		disciplinesData.setTelemark(telemarkCheck.isChecked() ? 1 : 0);
		
		profileData.setDisciplines(disciplinesData);
		
		// This must match the check used when the views are bound. The instructor boxes are looked
		// up only for instructors, so reading them for anyone else would hit null fields. For
		// other users the copied modalities, languages and bio are left as they were.
		if (mUser.getProfile().getIs_instructor() != 0) {
			Modalities modalitiesData = new Modalities();
			
			modalitiesData.setFreeride(freerideCheck.isChecked() ? 1 : 0);
			modalitiesData.setFreestyle(freestyleCheck.isChecked() ? 1 : 0);
			modalitiesData.setAdaptedSkiing(adaptedSkiingCheck.isChecked() ? 1 : 0);
			
			Languages languagesData = new Languages();
			
			languagesData.setEs(esCheck.isChecked() ? 1 : 0);
			languagesData.setFr(frCheck.isChecked() ? 1 : 0);
			languagesData.setEn(enCheck.isChecked() ? 1 : 0);
			languagesData.setIt(itCheck.isChecked() ? 1 : 0);
			languagesData.setCa(caCheck.isChecked() ? 1 : 0);
			languagesData.setPt(ptCheck.isChecked() ? 1 : 0);
			languagesData.setDe(deCheck.isChecked() ? 1 : 0);
			languagesData.setRu(ruCheck.isChecked() ? 1 : 0);
			
			profileData.setModalities(modalitiesData);
			profileData.setLanguages(languagesData);
			profileData.setBio(biographyEdit.getText().toString());
		}
		
		userData.setProfile(profileData);
		return userData;
	}
	
	/**
	 * Binds and styles the views, wires the listeners, then loads mUser's data into the form. It
	 * requires mView to be inflated and mUser to be non-null. It registers this fragment as the
	 * activity's edit-profile listener first, so search results and close calls can reach it.
	 */
	private void initializeComponentsAndLoadUserData() {
		
		((BaseActivity)getActivity()).setEditProfileListener(this);
		
		// Load profile and background views
		profilePhoto = (CircleImageView) mView.findViewById(R.id.circleimageview_profile_pic);
		coverPhotoLayout = (ImageView) mView.findViewById(R.id.imageView_cover_photo);
		((TextView) mView.findViewById(R.id.textView_cover_photo)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		chooseProfilePhotoBtn = (ImageView) mView.findViewById(R.id.imageView_modify_photo);
		chooseBackgroundPhotoBtn = (Button) mView.findViewById(R.id.button_choose_from_gallery);
		chooseBackgroundPhotoBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		skiResortEdit = (AutoCompleteTextView) mView.findViewById(R.id.editText_select_ski_resort);
		skiResortEdit.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		((TextView) mView.findViewById(R.id.textView_select_your_disciplines)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		skiCheck = (CheckBox) mView.findViewById(R.id.checkBox_discipline_ski);
		skiCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		snowboardCheck = (CheckBox) mView.findViewById(R.id.checkBox_discipline_snowboard);
		snowboardCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		telemarkCheck = (CheckBox) mView.findViewById(R.id.checkBox_discipline_telemark);
		telemarkCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
			
		applyBtn = (Button) mView.findViewById(R.id.button_edit_profile_apply);
		applyBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getCoolveticaFont("coolvetica"));

		// A threshold of 3 matches the length check in afterTextChanged, so suggestions only
		// appear once a search has been sent. Typing two letters sends nothing; the third letter
		// sends the query.
		skiResortEdit.setThreshold(3);
		skiResortEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Any edit drops the picked resort; a pick sets the text first and its id after.
				stationId = null;
				// Every edit that leaves three or more characters sends a new search with the full
				// text. The results come back through setAutocompleteSkiResort.
				if (editable.length() > 2) ((BaseActivity) getActivity()).searchSkiResort(editable.toString(), true, Constants.COMES_FROM_PROFILE);
			}
		});
		skiResortEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row view carries its StationCountry as a tag keyed by the row layout id.
				// Integer.valueOf turns its item id into the boxed station id.
				stationId = Integer.valueOf(((StationCountry) view.getTag(R.layout.station_country_row)).getItemId());
			}			
		});
		
		// The instructor sections are shown and bound only here. For other users they keep the
		// layout's visibility and their fields stay null.
		if (mUser.getProfile().getIs_instructor() != 0) {
			mView.findViewById(R.id.common_instructor_preferences).setVisibility(View.VISIBLE);
			((TextView) mView.findViewById(R.id.textView_select_your_modalities)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
			freerideCheck = (CheckBox) mView.findViewById(R.id.checkBox_modality_freeride);
			freerideCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
			freestyleCheck = (CheckBox) mView.findViewById(R.id.checkBox_modality_freestyle);
			freestyleCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
			adaptedSkiingCheck = (CheckBox) mView.findViewById(R.id.checkBox_modality_adapted_skiing);
			adaptedSkiingCheck.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
			((TextView) mView.findViewById(R.id.textView_select_your_languages)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
			esCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_es);
			frCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_fr);
			enCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_en);
			itCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_it);
			caCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_ca);
			ptCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_pt);
			deCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_de);
			ruCheck = (CheckBox) mView.findViewById(R.id.checkBox_lang_ru);
			((TextView) mView.findViewById(R.id.textView_write_short_bio)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
			biographyEdit = (EditText) mView.findViewById(R.id.editText_profile_biography);
			biographyEdit.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		}
		
		// Stored images are loaded only when non-empty. A present background also hides the cover
		// placeholder text.
		String photo = mUser.getPhoto();
		if (photo != null && !photo.equals("")) Glide.with(getContext()).load(photo).into(profilePhoto);
		String background = mUser.getProfile().getBackground();
		if (background != null && !background.equals("")) {
			Glide.with(getContext()).load(background).into(coverPhotoLayout);
			mView.findViewById(R.id.textView_cover_photo).setVisibility(View.INVISIBLE);
		}
		// On API 23 and later, all three permissions must be granted before the chooser opens. If
		// any is missing, rationale toasts are shown where the system asks for them, all three
		// permissions are requested, and this tap ends without opening the chooser.
		RxView.clicks(chooseProfilePhotoBtn).subscribe(aVoid -> {
			Intent chooserIntent = ImageSelector.getInstance().getChooserIntent(getContext());

			// Runtime permissions exist only from API 23. Older devices grant them at install
			// time, so the chooser starts directly.
			if (Build.VERSION.SDK_INT >= 23) {
				if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
						getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
						getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
						Toast.makeText(getActivity(), "Hace falta permiso para acceder a la cámara", Toast.LENGTH_SHORT).show();
					}
					if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
							shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(getActivity(), "Hace falta permiso para acceder a la galería de imágenes", Toast.LENGTH_LONG).show();
					}
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
							Constants.REQUEST_CAMERARESULT);
				} else {
					startActivityForResult(chooserIntent, SELECT_PROFILE_PICTURE_REQUEST_CODE);
				}
			} else {
				startActivityForResult(chooserIntent, SELECT_PROFILE_PICTURE_REQUEST_CODE);
			}
		});
		// Same flow as the profile picker, but with the background request code so the result
		// fills the cover image.
		RxView.clicks(chooseBackgroundPhotoBtn).subscribe(aVoid -> {
			Intent chooserIntent = ImageSelector.getInstance().getChooserIntent(getContext());

			if (Build.VERSION.SDK_INT >= 23) {
				if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
						getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
						getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
						Toast.makeText(getActivity(), "Hace falta permiso para acceder a la cámara", Toast.LENGTH_LONG).show();
					}
					if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
							shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(getActivity(), "Hace falta permiso para acceder a la galería de imágenes", Toast.LENGTH_LONG).show();
					}
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
							Constants.REQUEST_CAMERARESULT);
				} else {
					startActivityForResult(chooserIntent, SELECT_BACKGROUND_PICTURE_REQUEST_CODE);
				}
			} else {
				startActivityForResult(chooserIntent, SELECT_BACKGROUND_PICTURE_REQUEST_CODE);
			}
		});
		
		// Set autocomplete ski resort.
		Profile profile = mUser.getProfile();
		skiResortEdit.setText(profile.getStationName());
		// Seeding stationId after the text keeps the stored resort when the field is not touched.
		stationId = profile.getStationId();
		
		// Checkboxes are set from the stored 0/1 flags, and any non-zero value counts as checked.
		// A null group leaves its boxes as the layout defines them.
		if (profile.getDisciplines() != null) {
			skiCheck.setChecked(profile.getDisciplines().getSki() != 0 ? true : false);
			snowboardCheck.setChecked(profile.getDisciplines().getSnowboard() != 0 ? true : false);
			telemarkCheck.setChecked(profile.getDisciplines().getTelemark() != 0 ? true : false);
		}
		
		// Same instructor check as at binding time, so the instructor boxes exist here.
		if (mUser.getProfile().getIs_instructor() != 0) {
			if (profile.getModalities() != null) {
				freerideCheck.setChecked(profile.getModalities().getFreeride() != 0 ? true : false);
				freestyleCheck.setChecked(profile.getModalities().getFreestyle() != 0 ? true : false);
				adaptedSkiingCheck.setChecked(profile.getModalities().getAdaptedSkiing() != 0 ? true : false);
			}
			if (profile.getLanguages() != null) {
				esCheck.setChecked(profile.getLanguages().getEs() != 0 ? true : false);
				frCheck.setChecked(profile.getLanguages().getFr() != 0 ? true : false);
				enCheck.setChecked(profile.getLanguages().getEn() != 0 ? true : false);
				itCheck.setChecked(profile.getLanguages().getIt() != 0 ? true : false);
				caCheck.setChecked(profile.getLanguages().getCa() != 0 ? true : false);
				ptCheck.setChecked(profile.getLanguages().getPt() != 0 ? true : false);
				deCheck.setChecked(profile.getLanguages().getDe() != 0 ? true : false);
				ruCheck.setChecked(profile.getLanguages().getRu() != 0 ? true : false);
			}
			// A null or empty bio leaves the field untouched.
			if (profile.getBio() != null && !profile.getBio().equals("")) {
				biographyEdit.setText(profile.getBio());
			}
		}

		// The updated user is built at tap time, so it reflects every edit made up to the tap.
		RxView.clicks(applyBtn).subscribe(aVoid -> {
			User updatedUserData = createUpdatedUser();
			((BaseActivity)getActivity()).updateUserProfile(updatedUserData);
		});
	}

	/**
	 * Listener callback that leaves the screen through the activity's back handling.
	 */
	@Override
	public void close() {
		getActivity().onBackPressed();
	}

	/**
	 * Handles both picker results by request code. A null return from ImageSelector means no image
	 * came back, and the previous preview and path stay in place. Otherwise the picture is resized
	 * with squaredThumb, its file path is kept for createUpdatedUser and the preview is refreshed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == SELECT_PROFILE_PICTURE_REQUEST_CODE) {
			Uri filePath = ImageSelector.getInstance().onActivityResult(requestCode, resultCode, data);
			if (filePath != null) {
				Uri resizedUri = ImageSelector.getInstance().squaredThumb(getContext(), filePath);
				mProfilePhotoPath = resizedUri.getPath();
				Glide.with(getContext()).load(resizedUri).into(profilePhoto);
			}
		} else if (requestCode == SELECT_BACKGROUND_PICTURE_REQUEST_CODE) {
			Uri filePath = ImageSelector.getInstance().onActivityResult(requestCode, resultCode, data);
			if (filePath != null) {
				Uri resizedUri = ImageSelector.getInstance().squaredThumb(getContext(), filePath);
				mBackgroundPhotoPath = resizedUri.getPath();
				Glide.with(getContext()).load(resizedUri).into(coverPhotoLayout);
				// The placeholder text is hidden once a cover image is shown.
				mView.findViewById(R.id.textView_cover_photo).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Sets up the action bar, inflates the layout and loads the logged user. With no logged user
	 * the views stay empty and unwired.
	 */
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.modify_profile));
        ((BaseActivity) getActivity()).showBackButton();
        mView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        
        mUser = ZendetiaApplication.getInstance().getLoggedUserData();
        if (mUser != null) initializeComponentsAndLoadUserData();

        return mView;
    }

	/**
	 * Unregisters the edit-profile listener set in initializeComponentsAndLoadUserData and drops
	 * the view reference.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
        ((BaseActivity)getActivity()).removeEditProfileListener();
        mView = null;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Listener callback with the results of a resort search. Each call replaces the autocomplete
	 * adapter with a new one built over the given list.
	 */
	@Override
	public void setAutocompleteSkiResort(ArrayList<StationCountry> listStationCountry) {
		StationCountryAdapter stationCountryAdapter = new StationCountryAdapter(getContext(), listStationCountry);
		skiResortEdit.setAdapter(stationCountryAdapter);
	}
}

/*
 * Shows an instructor's photo, name and resort taken from the fragment arguments, and lets the
 * logged-in user rate the instructor on three star bars and add a comment. onCreateView registers
 * the fragment as the activity's success listener, inflates the layout and passes the arguments to
 * loadInstructorData, which styles the labels and wires the send button. A tap reads the ratings
 * and the text and passes them, with instructorId, to the activity's sendInstructorReview.
 * showSuccessView is the listener callback: it shows a thank-you dialog whose OK button closes it
 * and goes back. onDestroy removes the listener again.
 */
package com.zendetia.zendetia.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.base.BaseView;
import com.zendetia.zendetia.global.Constants;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class DoReviewFragment extends Fragment implements BaseView.SuccessListener {
	
	private View mView;
	private Button reviewBtn;
	/**
	 * Id of the reviewed instructor, read from the arguments. It stays 0 when there are no
	 * arguments or the key is absent, because Bundle.getInt defaults to 0.
	 */
	private int instructorId;
	
	/**
	 * Fills the header from the given strings and attaches the send handler, so mView and
	 * reviewBtn must already be set by onCreateView. A null or empty photo leaves the image view
	 * as the layout defines it.
	 */
	private void loadInstructorData(String photo, String name, String resort) {
		if (photo != null && !photo.equals("")) {
			Glide.with(getContext()).load(photo).into((CircleImageView) mView.findViewById(R.id.circleimageview_profile_pic));
		}
		
		((TextView) mView.findViewById(R.id.textView_user_name_surname)).setText(name);
		((TextView) mView.findViewById(R.id.textView_user_name_surname)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		((TextView) mView.findViewById(R.id.textView_ski_resort)).setText(resort);
		((TextView) mView.findViewById(R.id.textView_ski_resort)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		((TextView) mView.findViewById(R.id.textView_give_me_stars)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		((TextView) mView.findViewById(R.id.textView_professionalism)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		((TextView) mView.findViewById(R.id.textView_psychology)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		((TextView) mView.findViewById(R.id.textView_sympathy)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		((TextView) mView.findViewById(R.id.textView_comment_lesson)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		((TextView) mView.findViewById(R.id.editText_lesson_comment)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

		// The handler is subscribed only here, so the button reacts only when arguments were
		// present. Values are read at tap time, not when the screen opens, so changes to the stars
		// or the comment made later are included.
		RxView.clicks(reviewBtn).subscribe(aVoid -> {
			int userId = ZendetiaApplication.getInstance().getLoggedUserData().getUserId();
			String commentText = ((EditText) mView.findViewById(R.id.editText_lesson_comment)).getText().toString();
			// getRating returns a float and the cast truncates it, so a bar showing 3.5 stars
			// sends 3 and one showing 0.5 sends 0.
			int professionalism = (int)((ScaleRatingBar) mView.findViewById(R.id.ratingBar_profesionalism)).getRating();
			int psychology = (int)((ScaleRatingBar) mView.findViewById(R.id.ratingBar_psychology)).getRating();
			int sympathy = (int)((ScaleRatingBar) mView.findViewById(R.id.ratingBar_sympathy)).getRating();
			((BaseActivity)getActivity()).sendInstructorReview(instructorId, userId, commentText, professionalism, psychology, sympathy);
		});
	}
	
    /**
     * Sets up the action bar and registers this fragment as the activity's success listener before
     * inflating the view. The listener is cleared again in onDestroy.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.review));
        ((BaseActivity) getActivity()).showBackButton();
		((BaseActivity) getActivity()).setSuccessListener(this);
        mView = inflater.inflate(R.layout.fragment_instructor_review, container, false);
		reviewBtn = ((Button) mView.findViewById(R.id.button_send_review));
		reviewBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getCoolveticaFont("coolvetica"));

		// The arguments carry the instructor's id, photo, name and resort under the Constants
		// keys.
		Bundle args = getArguments();
		if (args != null) {
			instructorId = args.getInt(Constants.USER_PROFILE_USER_ID);
			loadInstructorData(args.getString(Constants.USER_PROFILE_PHOTO),
					args.getString(Constants.USER_PROFILE_NAME),
					args.getString(Constants.USER_PROFILE_SKI_RESORT));
		}

        return mView;
    }

	@Override
	public void onDestroy() {
		// Clears the listener set in onCreateView so the activity no longer holds this fragment as
		// its success listener.
		super.onDestroy();
        ((BaseActivity) getActivity()).removeSuccessListener();
    }

	/**
	 * Success-listener callback that builds a dialog from the activity_success layout with the
	 * thank-you image and texts.
	 */
	@Override
	public void showSuccessView() {
		AlertDialog.Builder successDialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The view is inflated with a null parent because the dialog, not a view group, becomes
		// its container.
		View mSuccessView = inflater.inflate(R.layout.activity_success, null);

		ImageView successImage = ((ImageView)mSuccessView.findViewById(R.id.imageView_success_image));
		TextView successTitle = ((TextView)mSuccessView.findViewById(R.id.textView_success_title));
		successTitle.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getCoolveticaFont("coolvetica"));
		TextView successDescription = ((TextView)mSuccessView.findViewById(R.id.textView_success_description));
		successDescription.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		Button successOk = ((Button)mSuccessView.findViewById(R.id.button_success_ok));
		successOk.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

		Glide.with(getContext()).load(R.drawable.thankyouicon).into(successImage);
		successTitle.setText(getResources().getString(R.string.thank_you));
		successDescription.setText(getResources().getString(R.string.your_monitor_appreciates_collab));
		successOk.setText(getResources().getString(R.string.ok));

		successDialogBuilder.setView(mSuccessView);
		// show both creates and displays the dialog, and the returned instance is kept so the OK
		// handler can dismiss it.
		AlertDialog successDialog = successDialogBuilder.show();

		RxView.clicks(successOk).subscribe(aVoid -> {
			successDialog.dismiss();
			// After the dialog is dismissed, the back press leaves the review screen.
			getActivity().onBackPressed();
		});
	}
}

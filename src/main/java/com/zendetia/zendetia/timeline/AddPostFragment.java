/*
 * Screen for composing a timeline post: it shows the logged user's name, avatar and instructor
 * badge, and lets the user pick a photo through a camera/gallery chooser. It then hands user id,
 * title and photo path to the hosting BaseActivity's sendPost. The photo path is filled only in
 * onActivityResult, after ImageSelector returns a URI and converts it with squaredThumb.
 * onCreateView registers the fragment as the activity's success listener and onDestroy removes it.
 * When the activity reports success, showSuccessView opens a dialog whose OK button dismisses it
 * and goes back.
 */
package com.zendetia.zendetia.timeline;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.base.BaseView;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.User;
import com.zendetia.zendetia.utils.ImageSelector;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.functions.Action1;

/**
 * Implements SuccessListener so the hosting activity can call showSuccessView after sendPost
 * completes.
 */
public class AddPostFragment extends Fragment implements BaseView.SuccessListener {
    private ImageView mPhoto;
    private EditText mPhotoTitle;
    private Button mSendPost;
    private Button mChoosePhoto;
    private View mView;
    /**
     * Path of the squared thumbnail from the last successful pick; it is null until a photo is
     * chosen and is passed as is to sendPost.
     */
    private String mPostPhotoPath;
    /**
     * Copied from the logged user in onCreateView and read later by the header and the send click.
     */
    private String userName;
    private int userId;

    /**
     * Ties the chooser launch to onActivityResult; results that arrive with any other request code
     * are ignored here.
     */
    public static final int SELECT_POST_PICTURE_REQUEST_CODE = 666;

    /**
     * Requires mView to be inflated already, because every lookup below goes through it.
     */
    private void initializeComponents(User loggedUser) {
        ((TextView) mView.findViewById(R.id.textView_post_user_name_surname)).setText(userName);
        ((TextView) mView.findViewById(R.id.textView_post_user_name_surname)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        // The instructor badge stays visible only when the flag is exactly 1; any other value
        // hides it.
        if (loggedUser.getProfile().getIs_instructor() != 1) {
            mView.findViewById(R.id.imageView_post_instructor_identifier).setVisibility(View.GONE);
        }

        CircleImageView profilePic = (CircleImageView) mView.findViewById(R.id.circleimageview_post_profile_pic);
        // Only a non-null, non-empty photo URL is loaded; otherwise the layout's default avatar
        // stays.
        if (loggedUser.getPhoto() != null && !loggedUser.getPhoto().equals("")) {
            Glide.with(getContext()).load(loggedUser.getPhoto()).into(profilePic);
        }

        /** Photo Post **/
        mPhoto = (ImageView) mView.findViewById(R.id.imageView_post_photo);

        /** Bottom detail wrapper **/
        mChoosePhoto = (Button) mView.findViewById(R.id.button_choose_from_gallery);
        mChoosePhoto.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        mPhotoTitle = (EditText) mView.findViewById(R.id.editText_photo_title);
        mPhotoTitle.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        mSendPost = (Button) mView.findViewById(R.id.button_send_post);
        mSendPost.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getCoolveticaFont("coolvetica"));

        /** Events **/
        RxView.clicks(mChoosePhoto).subscribe(new Action1<Void>() {
            @Override
            public void call(Void click) {
                // Open the camera / gallery chooser, asking for permissions first if needed
                Intent chooserIntent = ImageSelector.getInstance().getChooserIntent(getContext());

                // Runtime permissions exist only from API 23, so below that level the chooser
                // opens at once.
                if (Build.VERSION.SDK_INT >= 23) {
                    // All three permissions must already be granted. If any is missing, this click
                    // only requests them and does not open the chooser, so the user has to tap
                    // again afterwards.
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        startActivityForResult(chooserIntent, SELECT_POST_PICTURE_REQUEST_CODE);
                    } else {
                        // Rationale toasts appear only when the system reports that an earlier
                        // request was denied; the permission request below is made in either case.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            Toast.makeText(getActivity(), "Hace falta permiso para acceder a la cámara", Toast.LENGTH_LONG).show();
                        }

                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                                || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(getActivity(), "Hace falta permiso para acceder a la galería de imágenes", Toast.LENGTH_LONG).show();
                        }
                        // All three permissions are requested together, whichever of them are
                        // missing, under the shared camera request code.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, Constants.REQUEST_CAMERARESULT);
                    }
                } else {
                    startActivityForResult(chooserIntent, SELECT_POST_PICTURE_REQUEST_CODE);
                }
            }
        });

        RxView.clicks(mSendPost).subscribe(new Action1<Void>() {
            @Override
            public void call(Void click) {
                // Whatever text is present, even empty, is sent together with mPostPhotoPath,
                // which is still null if no photo was picked.
                String title = mPhotoTitle.getText().toString();
                if (title != null) {
                    ((BaseActivity) getActivity()).sendPost(userId, title, mPostPhotoPath);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_POST_PICTURE_REQUEST_CODE) {
            // ImageSelector turns the result into a URI; a null URI leaves the previous preview
            // and path untouched.
            Uri fileUri = ImageSelector.getInstance().onActivityResult(requestCode, resultCode, data);
            if (fileUri != null) {
                // The URI returned by squaredThumb replaces the picked one, so the stored path and
                // the preview both refer to the thumbnail.
                fileUri = ImageSelector.getInstance().squaredThumb(getContext(), fileUri);
                mPostPhotoPath = fileUri.getPath();
                Glide.with(getContext()).load(fileUri).into(mPhoto);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater lInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).showBackButton();
        ((BaseActivity) getActivity()).setSuccessListener(this);

        // The logged user is read once here; its id and name are cached in fields for the header
        // and the send click.
        User loggedUser = ZendetiaApplication.getInstance().getLoggedUserData();
        userId = loggedUser.getUserId();
        userName = loggedUser.getName();

        // Inflated before initializeComponents, which finds every view through mView.
        mView = lInflater.inflate(R.layout.fragment_add_post, container, false);
        initializeComponents(loggedUser);

        return mView;
    }

    @Override
    public void onDestroy() {
        // After this, the activity is told to drop its success listener, so showSuccessView is no
        // longer called on this destroyed fragment.
        super.onDestroy();
        ((BaseActivity) getActivity()).removeSuccessListener();
    }

    /**
     * Reuses the success activity's layout inside a dialog and fills it with the same icon and
     * texts as SuccessActivity's post case. Unlike that screen, the title here also uses the
     * blogger face.
     */
    @Override
    public void showSuccessView() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the dialog supplies the container through setView.
        View dialogView = inflater.inflate(R.layout.activity_success, null);

        ImageView mImage = (ImageView) dialogView.findViewById(R.id.imageView_success_image);
        TextView mTitle = (TextView) dialogView.findViewById(R.id.textView_success_title);
        mTitle.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        TextView mExplanation = (TextView) dialogView.findViewById(R.id.textView_success_description);
        mExplanation.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        Button okBtn = (Button) dialogView.findViewById(R.id.button_success_ok);
        okBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        Glide.with(getContext()).load(R.drawable.perfecticon).into(mImage);
        mTitle.setText(getResources().getString(R.string.perfect));
        mExplanation.setText(getResources().getString(R.string.your_post_correctly_published));
        okBtn.setText(getResources().getString(R.string.ok));

        dialogBuilder.setView(dialogView);
        // show() both creates and displays the dialog; the returned instance is kept final so the
        // click handler can dismiss it.
        final AlertDialog alertDialog = dialogBuilder.show();

        RxView.clicks(okBtn).subscribe(new Action1<Void>() {
            @Override
            public void call(Void click) {
                // After dismissing the dialog, a back press on the activity leaves this add-post
                // screen.
                alertDialog.dismiss();
                getActivity().onBackPressed();
            }
        });
    }
}

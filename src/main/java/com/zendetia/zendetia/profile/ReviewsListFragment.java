/*
 * Shows the reviews of one user, with a header of photo, name and ski resort shown only for
 * instructors. onCreateView reads the profile values from the fragment arguments and fills the
 * header. It then registers this fragment as the hosting BaseActivity's review listener and asks
 * that activity for the reviews of userId. The activity answers through setInstructorReviewsList,
 * which either binds the list to the RecyclerView or shows the no-results text. mView and
 * mReviewsRecyclerView are set in onCreateView and read by the callback.
 */
package com.zendetia.zendetia.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.adapter.ReviewsListAdapter;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.base.BaseView;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.Review;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ReviewsListFragment extends Fragment implements BaseView.ReviewListener {

    private View mView;
    /**
     * Read from the arguments and used only for the getInstructorReviewsList request.
     */
    private int userId;
    /**
     * Stays false when there are no arguments; besides choosing the header, it is handed to each
     * new ReviewsListAdapter.
     */
    private boolean isInstructor = false;
    private RecyclerView mReviewsRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.review));
        ((BaseActivity) getActivity()).showBackButton();
        mView = inflater.inflate(R.layout.fragment_instructor_reviews_list, container, false);
        Bundle args = getArguments();
        // Without arguments the bare layout is returned: no header, no recycler lookup and no
        // review request, so mReviewsRecyclerView stays null.
        if (args != null) {
            userId = args.getInt(Constants.USER_PROFILE_USER_ID);
            isInstructor = args.getBoolean(Constants.USER_PROFILE_IS_INSTRUCTOR);
            String photo = args.getString(Constants.USER_PROFILE_PHOTO);
            String nameSurname = args.getString(Constants.USER_PROFILE_NAME);
            String skiResort = args.getString(Constants.USER_PROFILE_SKI_RESORT);

            if (isInstructor) {
                mView.findViewById(R.id.layout_instructor_info).setVisibility(View.VISIBLE);
                loadInstructorData(photo, nameSurname, skiResort);
            } else {
                mView.findViewById(R.id.layout_instructor_info).setVisibility(View.GONE);
            }

            // Looked up before the review request below, because the reply callback uses this
            // field.
            mReviewsRecyclerView = (RecyclerView) mView.findViewById(R.id.reviews_container);
            ((BaseActivity) getActivity()).setReviewListener(this);
            ((BaseActivity) getActivity()).getInstructorReviewsList(userId);
            return mView;
        }
        return mView;
    }

    private void loadInstructorData(String photo, String nameSurname, String skiResort) {
        // A null or empty photo skips the Glide load, so the image view keeps whatever its layout
        // defines.
        if (photo != null && !photo.equals("")) {
            Glide.with(getContext()).load(photo).into((CircleImageView)mView.findViewById(R.id.circleimageview_profile_pic));
        }
        ((TextView) mView.findViewById(R.id.textView_user_name_surname)).setText(nameSurname);
        ((TextView) mView.findViewById(R.id.textView_user_name_surname)).
                setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        ((TextView) mView.findViewById(R.id.textView_ski_resort)).setText(skiResort);
        ((TextView) mView.findViewById(R.id.textView_ski_resort)).
                setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
    }

    @Override
    public void setInstructorReviewsList(ArrayList<Review> reviews) {
        // Guards against a reply that arrives before onCreateView has inflated the layout.
        if (mView == null) {
            return;
        }
        // A null list and an empty list are handled alike: the no-results text is shown and the
        // recycler gets no adapter.
        if (reviews != null && reviews.size() > 0) {

            mReviewsRecyclerView.setHasFixedSize(true);
            // Keeps up to 10 off-screen row views that can be shown again without rebinding.
            mReviewsRecyclerView.setItemViewCacheSize(10);
            mReviewsRecyclerView.setDrawingCacheEnabled(true);
            mReviewsRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // A fresh adapter on each call, so a second reply replaces the shown reviews instead
            // of adding to them.
            ReviewsListAdapter mReviewsAdapter = new ReviewsListAdapter(reviews, isInstructor, getContext());
            mReviewsRecyclerView.setAdapter(mReviewsAdapter);

            mReviewsRecyclerView.setLayoutManager(mLayoutManager);
        } else {
            TextView mTxtNoResults = (TextView) mView.findViewById(R.id.textView_no_results);
            mTxtNoResults.setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                    getBloggerFont("blogger"));
            mTxtNoResults.setVisibility(View.VISIBLE);
        }

    }

}

/*
 * Shows one post in detail: author, date, title, photo, like state and count, and its comments,
 * with actions to like, share, comment and open profiles. The post id comes from the fragment
 * arguments. initializeComponents binds the views, registers this fragment as the activity's
 * timeline listener and requests the post through BaseActivity.getPostDetail. The activity answers
 * through setDetailPost, which refills the whole view. likeUnlikePostSuccess adjusts the like
 * counter locally, while sendCommentToPostSucces clears the input and reloads the post.
 */
package com.zendetia.zendetia.timeline;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.base.BaseView;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.Comment;
import com.zendetia.zendetia.model.Post;
import com.zendetia.zendetia.model.User;
import com.zendetia.zendetia.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import rx.functions.Action1;

public class DetailPostFragment extends Fragment implements BaseView.TimelineListener {
    private View mView;
    /**
     * Kept as Integer so it stays null when the fragment has no arguments; it is passed as is to
     * every activity call.
     */
    private Integer postId;
    private CircleImageView userPic;
    private TextView username;
    private ImageView instructorIdentifier;
    private TextView date;
    private TextView photoTitle;
    private ImageView photo;
    private ImageView favoritesImg;
    private TextView favoritesNum;
    private TextView commentsNum;
    private LinearLayout share;
    private EditText commentEdit;
    private ImageButton sendCommentBtn;

    /**
     * Runs every time post details arrive, including reloads after a comment. For that reason it
     * replaces the listeners and clears the comment container before refilling.
     */
    private void fillDetailPostView(final Post detailPost) {
        // A null post shows an error toast and pops this screen instead of filling the views.
        if (detailPost == null) {
            Toast.makeText(getContext(), "Error while getting Post", Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
            return;
        }

        String userPhoto = detailPost.getUserAvatar();
        if (userPhoto != null && !userPhoto.equals("")) {
            Glide.with(getContext()).load(userPhoto).into(userPic);
        }

        // Set user name and surname
        username.setText(detailPost.getUserName());

        // Check if the user is an instructor to show or not the instructor identifier
        if (detailPost.getIs_instructor() == 1) {
            // Both branches set the visibility explicitly, because a reload may follow a post
            // whose badge state differed.
            instructorIdentifier.setVisibility(View.VISIBLE);
        } else {
            instructorIdentifier.setVisibility(View.GONE);
        }

        // Open user profile fragment when we click on the circularView with the profile pic
        userPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).openUserProfileFragment(detailPost.getUserId(), detailPost.getIs_instructor());
            }
        });

        // Open user profile fragment when we click on the TextView with the user name and surname
        username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).openUserProfileFragment(detailPost.getUserId(), detailPost.getIs_instructor());
            }
        });

        // Shown exactly as getCreatedAt returns it; no date formatting happens here.
        date.setText(detailPost.getCreatedAt());

        // Set photo title
        photoTitle.setText(detailPost.getTitle());

        // Load photo
        String photoUrl = detailPost.getImage();
        // An empty or null image URL leaves whatever the photo view already shows.
        if ((photoUrl != null) && !photoUrl.equals("")) {
            Glide.with(getContext()).load(photoUrl).into(photo);
        }

        // Check if the logged user has liked this post
        if (detailPost.getUserLike() == 1) {
            // A userLike of 1 picks the filled star and any other value picks the empty one. The
            // counter set next uses the " likes" suffix that likeUnlikePostSuccess strips to
            // recover the number, so both places must change together.
            Glide.with(getContext()).load(R.drawable.estrellaazulllena).into(favoritesImg);
        } else {
            Glide.with(getContext()).load(R.drawable.estrellaazulvacia).into(favoritesImg);
        }
        // Set number of favorites
        favoritesNum.setText(detailPost.getStars() + " likes");

        /** Events **/
        RxView.clicks(mView.findViewById(R.id.imageView_favorite)).subscribe(new Action1<Void>() {
            // Sends the logged user's id and this post's id; the star and the counter change only
            // when the activity reports back through likeUnlikePostSuccess.
            @Override
            public void call(Void click) {
                ((BaseActivity) getActivity()).likeUnlikePost(ZendetiaApplication.getInstance().getLoggedUserData().getUserId(), postId);
            }
        });

        // Open a fragment with the list of users who like this post
        favoritesNum.setOnClickListener(new View.OnClickListener() {
            // Opens the list of users who liked this post, keyed by the fragment's postId.
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).openPostUserLikesFragment(postId);
            }
        });

        // Set number of comments
        commentsNum.setText(String.valueOf(detailPost.getCommentsNum()));

        // Clearing first stops a reload from appending duplicates of the comments already shown.
        LinearLayout commentsLayout = (LinearLayout) mView.findViewById(R.id.layout_comments);
        commentsLayout.removeAllViews();
        // getComments must return a non-null list; an empty list leaves the container empty.
        for (final Comment comment: detailPost.getComments()) {
            View singleComment = LayoutInflater.from(getContext()).inflate(R.layout.post_comment_view, null, false);

            CircleImageView userImg = (CircleImageView) singleComment.findViewById(R.id.circleimageview_comment_profile_pic);
            TextView userName = (TextView) singleComment.findViewById(R.id.textView_comment_user_name_surname);

            String cPicurl = comment.getUserAvatar();
            if (cPicurl != null && !cPicurl.equals("")) {
                Glide.with(getContext()).load(cPicurl).into(userImg);
            }

            userName.setText(comment.getUserName());
            userName.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

            // Open user profile fragment when we click on the circularView with the profile pic
            userImg.setOnClickListener(new View.OnClickListener() {
                // Comment authors are always opened with an instructor flag of 0, and their string
                // user id is parsed to int on each click.
                @Override
                public void onClick(View view) {
                    ((BaseActivity) getActivity()).openUserProfileFragment(Integer.parseInt(comment.getUserId()), 0);
                }
            });

            // Open user profile fragment when we click on the TextView with the user name and surname
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) getActivity()).openUserProfileFragment(Integer.parseInt(comment.getUserId()), 0);
                }
            });

            ((TextView) singleComment.findViewById(R.id.textview_comment_text)).setText(comment.getDescription());
            ((TextView) singleComment.findViewById(R.id.textview_comment_text)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
            ((TextView) singleComment.findViewById(R.id.textView_comment_date)).setText(comment.getCreatedAt());
            ((TextView) singleComment.findViewById(R.id.textView_comment_date)).setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

            // Rows are appended in list order, so comments appear in the order getComments returns
            // them.
            commentsLayout.addView(singleComment);
        }
    }

    /**
     * Registers the listener before the first request, so the activity has a receiver for
     * setDetailPost. The request at the end uses the postId that onCreateView set beforehand.
     */
    private void initializeComponents() {
        ((BaseActivity) getActivity()).setTimelineListener(this);

        // Get Views
        userPic = (CircleImageView) mView.findViewById(R.id.circleimageview_post_profile_pic);
        username = (TextView) mView.findViewById(R.id.textView_post_user_name_surname);
        username.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        instructorIdentifier = (ImageView) mView.findViewById(R.id.imageView_post_instructor_identifier);

        date = (TextView) mView.findViewById(R.id.textView_post_date);
        date.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        photoTitle = (TextView) mView.findViewById(R.id.textview_post_photo_title);
        photoTitle.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        photo = (ImageView) mView.findViewById(R.id.imageView_post_photo);

        favoritesImg = (ImageView) mView.findViewById(R.id.imageView_favorite);
        favoritesNum = (TextView) mView.findViewById(R.id.textView_post_favorites);
        favoritesNum.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        commentsNum = (TextView) mView.findViewById(R.id.textView_post_comments);
        commentsNum.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        share = (LinearLayout) mView.findViewById(R.id.linear_post_share);
        TextView shareText = (TextView) mView.findViewById(R.id.textView_post_share);
        shareText.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        commentEdit = (EditText) mView.findViewById(R.id.editText_message);
        commentEdit.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        sendCommentBtn = (ImageButton) mView.findViewById(R.id.imageButton_send);

        // Events
        RxView.clicks(share).subscribe(new Action1<Void>() {
            @Override
            public void call(Void click) {
                // The shared text is the currently displayed title followed by a fixed site
                // address.
                String message = photoTitle.getText().toString() + ": http://photo-community.example/";
                Utils.sharePost(getContext(), message);
            }
        });

        RxView.clicks(sendCommentBtn).subscribe(new Action1<Void>() {
            // Sends the raw input text; the field is cleared only when the activity calls
            // sendCommentToPostSucces.
            @Override
            public void call(Void click) {
                ((BaseActivity) getActivity()).sendPostComment(ZendetiaApplication.getInstance().getLoggedUserData().getUserId(),
                        postId, commentEdit.getText().toString());
            }
        });

        // First load; the views stay empty until setDetailPost is called.
        loadView(ZendetiaApplication.getInstance().getLoggedUserData().getUserId(), postId);
    }

    /**
     * Serves both the first load and the reload after a comment; the result comes back through
     * setDetailPost.
     */
    private void loadView(Integer userId, Integer postId) {
        ((BaseActivity) getActivity()).getPostDetail(userId, postId);
    }

    /**
     * Adjusts the shown count by one instead of refetching. For example, with "12 likes" shown,
     * userLiked 1 fills the star and shows "13 likes", while userLiked 0 empties it and shows "11
     * likes".
     */
    @Override
    public void likeUnlikePostSuccess(Integer postId, int userLiked) {
        // The counter text has the form "<number> likes"
        int likes = Integer.parseInt(favoritesNum.getText().toString().replace(" likes", "").trim());
        // Any value other than 1 is treated as an unlike.
        if (userLiked == 1) {
            Glide.with(getContext()).load(R.drawable.estrellaazulllena).into(favoritesImg);
            favoritesNum.setText((likes + 1) + " likes");
        } else {
            Glide.with(getContext()).load(R.drawable.estrellaazulvacia).into(favoritesImg);
            favoritesNum.setText((likes - 1) + " likes");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater lInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).showBackButton();

        // The post id must be stored under "com.zendetia.zendetia.post.id" before
        // initializeComponents issues the first load.
        Bundle args = getArguments();
        if (args != null) {
            // getInt gives 0 when the key is missing, so postId becomes 0 in that case but stays
            // null when there are no arguments at all.
            this.postId = args.getInt(Constants.POST_ID);
        }

        // Inflated before initializeComponents, which looks up every view through mView.
        mView = lInflater.inflate(R.layout.fragment_detail_post, container, false);
        initializeComponents();
        return mView;
    }

    /**
     * Clears the input and hides the keyboard, then refetches the whole post, so the new comment
     * and count come from the activity.
     */
    @Override
    public void sendCommentToPostSucces() {
        commentEdit.setText("");
        ((BaseActivity) getActivity()).hideSoftKeyboard();
        loadView(ZendetiaApplication.getInstance().getLoggedUserData().getUserId(), postId);
    }

    @Override
    public void setDetailPost(Post detailPost) {
        fillDetailPostView(detailPost);
    }

    /**
     * Only the detail and like callbacks matter on this screen; this list callback and the two
     * after it do nothing.
     */
    @Override
    public void setTimelinePosts(ArrayList<Post> postsList) {
    }

    @Override
    public void setSpecificUserTimelinePosts(ArrayList<Post> postsList) {
    }

    @Override
    public void setPostUserLikes(ArrayList<User> usersList) {
    }
}

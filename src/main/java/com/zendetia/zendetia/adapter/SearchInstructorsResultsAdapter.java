/*
 * Binds instructor search results, one search_instructor_results_row per User: name, ski resort
 * from the profile's station name, photo, and three summaries built from the profile. Disciplines
 * and modalities each have three flags, and a flag counts only when it equals 1; the counted flags
 * become a comma-separated list of localized strings. Languages are drawn into a layout by
 * Utils.fillLanguagesLayout. Each row view is tagged with the whole User and forwards clicks to
 * the OnItemClickListener, which reads the user back with getTag(). getProfile() is used without a
 * null check, so every listed user needs a profile.
 */
package com.zendetia.zendetia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.model.Disciplines;
import com.zendetia.zendetia.model.Languages;
import com.zendetia.zendetia.model.Modalities;
import com.zendetia.zendetia.model.User;
import com.zendetia.zendetia.utils.Utils;

import java.util.ArrayList;

public class SearchInstructorsResultsAdapter extends RecyclerView.Adapter<SearchResultsHolder> {

    private ArrayList<User> list;

    private OnItemClickListener clickListener;

    private Context context;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public SearchInstructorsResultsAdapter(ArrayList<User> list, OnItemClickListener listener, Context context) {
        this.list = list;
        this.clickListener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SearchResultsHolder holder, int position) {
        User user = list.get(position);

        // Unlike ChatListAdapter, which tags a user id, this tags the User object, so the listener
        // must cast getTag() to User.
        holder.itemView.setTag(user);
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(v);
            }
        });

        holder.username.setText(user.getName());

        holder.skiResort.setText(user.getProfile().getStationName());

        if (user.getPhoto() != null && !user.getPhoto().equals("")) {
            Glide.with(context).load(user.getPhoto()).into(holder.photo);
        } else {
            Glide.with(context).load(R.drawable.avatar).into(holder.photo);
        }

        // Null disciplines leave the text view untouched; otherwise its text is always replaced.
        if (user.getProfile().getDisciplines() != null) {
            String disciplinesText = "";

            Disciplines disciplines = user.getProfile().getDisciplines();

            // Each counted flag appends its label and a comma; for example, ski and telemark set
            // give "<ski>,<telemark>," built from the app's strings.
            if (disciplines.getSki() == 1) {
                disciplinesText = context.getResources().getString(R.string.ski) + ",";
            }

            if (disciplines.getSnowboard() == 1) {
                disciplinesText =
                        disciplinesText + context.getResources().getString(R.string.snowboard) + ",";
            }

            if (disciplines.getTelemark() == 1) {
                disciplinesText =
                        disciplinesText + context.getResources().getString(R.string.telemark) + ",";
            }

            // When no flag equals 1, the text stays empty.
            if (!disciplinesText.equals("")) {
                // The trailing comma is dropped, then each comma is widened to a comma and a
                // space: "A,C," becomes "A,C" and then "A, C".
                disciplinesText =
                        disciplinesText.substring(0, disciplinesText.length() - 1);

                disciplinesText = disciplinesText.replace(",", ", ");
            }

            holder.disciplines.setText(disciplinesText);
        }

        if(user.getProfile().getModalities() != null) {
            String modalitiesText = "";

            Modalities modalities =
                    user.getProfile().getModalities();

            // Built the same way as disciplines; with only freestyle set, "F," is trimmed to "F",
            // so a single label has no separator.
            if (modalities.getFreeride() == 1) {
                modalitiesText = context.getResources().getString(R.string.freeride) + ",";
            }

            if (modalities.getFreestyle() == 1) {
                modalitiesText = modalitiesText +
                        context.getResources().getString(R.string.freestyle) + ",";
            }

            if (modalities.getAdaptedSkiing() == 1) {
                modalitiesText = modalitiesText +
                        context.getResources().getString(R.string.adapted_skiing) + ",";
            }

            if (!modalitiesText.equals("")) {
                modalitiesText = modalitiesText.substring(0, modalitiesText.length() - 1);

                modalitiesText = modalitiesText.replace(",", ", ");
            }

            holder.modalities.setText(modalitiesText);
        }

        if(user.getProfile().getLanguages() != null) {
            // Cleared first so a recycled row does not keep language views added by an earlier
            // bind; null languages skip both clearing and filling.
            holder.languages.removeAllViews();

            Languages languages = user.getProfile().getLanguages();
            Utils.fillLanguagesLayout(context, holder.languages, languages);
        }
    }

    @Override
    public SearchResultsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_instructor_results_row, parent, false);
        return new SearchResultsHolder(view);
    }
}

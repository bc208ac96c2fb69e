/*
 * Drives the search screens end to end under Robolectric against the test server's store. Each
 * test seeds users with user(), logs in as one of them, acts through the UI, and then checks
 * toasts, result rows or the store. Every helper acts on a view and then either idles the main
 * looper or waits for a visible sign that the server's reply landed, such as a new adapter, a
 * shown fragment or a hidden progress bar. suggest has to run before pick, because pick taps
 * entries in the dropdown that suggest's adapter fills. The test thread reads and changes the
 * store only while holding server.store's monitor.
 */
package com.zendetia.zendetia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetia.zendetia.AppTest;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.profile.EditProfileFragment;
import com.zendetia.zendetia.profile.ProfileForeignFragment;
import com.zendetia.zendetia.profile.ProfileOwnFragment;
import com.zendetia.zendetia.profile.SignUpAsInstructorFragment;
import com.zendetia.zendetia.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search jobs: resort/country autocomplete, instructors by name and by resort/country with
 * filters, friends by name and by resort/country, and a result opening that user's profile.
 * Resort ids of resorts.json: 1 Baqueira-Beret, 2 Sierra Nevada, 3 Formigal (Spain); 6 Zermatt, 7 Verbier
 * (Switzerland); 10 Grandvalira (Andorra).
 */
public class SearchTest extends AppTest {

    /** Adds a user to the server's store; flags are discipline, modality and language keys set to 1. */
    private Store.User user(String name, Integer stationId, boolean instructor, String... flags) {
        // The lock keeps the id taken from nextId() and the add to users together for any other
        // code that also synchronizes on the store.
        synchronized (server.store) {
            Store.User u = new Store.User(server.store.nextId(), name,
                    name.toLowerCase().replace(' ', '.') + "@mail.com", "secret");
            // A null stationId leaves the user without a resort, and that user's result row then
            // shows no resort text (see Olaia Sanz in friendsByName).
            u.stationId = stationId;
            u.instructor = instructor;
            // Each flag maps to 1 in the user's flags, and a repeated flag just sets the same key
            // again.
            for (String flag : flags) u.flags.put(flag, 1);
            server.store.users.add(u);
            return u;
        }
    }

    /**
     * This only works for users made by user(), since they all share the password "secret".
     */
    private BaseActivity logInAs(Store.User u) {
        return logIn(u.email, "secret");
    }

    /**
     * Runs the tasks already queued on the main looper, so the UI work posted by a click is done
     * before an assertion. It does not wait for server replies; waitFor handles those.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling first commits any pending fragment transaction, so the lookup sees the screen the
     * last action asked for. The result is null while the container is empty.
     */
    private static Fragment shown(BaseActivity home) {
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Polls until the container holds a fragment of this type. shown is then called again to get
     * that instance, because the lambda keeps no result.
     */
    private static <T extends Fragment> T waitShown(BaseActivity home, Class<T> type) {
        waitFor(() -> type.isInstance(shown(home)));
        return type.cast(shown(home));
    }

    /**
     * The screen must already have its view, or getView() yields null here.
     */
    private static void type(Fragment screen, int field, String text) {
        ((EditText) screen.getView().findViewById(field)).setText(text);
    }

    /**
     * Idling after the click makes synchronous effects, such as a validation toast or a fragment
     * swap, visible to the very next assertion.
     */
    private static void click(Fragment screen, int button) {
        screen.getView().findViewById(button).performClick();
        idle();
    }

    /** Types into the autocomplete field and returns the labels of the suggestions the server sends. */
    private static List<String> suggest(AutoCompleteTextView field, String text) {
        // The field gets a new adapter when the server's suggestions arrive, so the adapter in
        // place before typing is kept to detect that swap.
        ListAdapter before = field.getAdapter();
        field.setText(text);
        waitFor(() -> field.getAdapter() != before);
        List<String> labels = new ArrayList<>();
        // Labels follow adapter order. For "AND" this gives Grandvalira, Switzerland, Andorra in
        // instructorsByCountryWithFilters.
        for (int i = 0; i < field.getAdapter().getCount(); i++) labels.add(field.getAdapter().getItem(i).toString());
        return labels;
    }

    /** Opens the field's dropdown and taps the suggestion showing this label. */
    private static void pick(AutoCompleteTextView field, String label) {
        // Showing the dropdown and idling lays out its rows, so they can be matched as child
        // views.
        field.showDropDown();
        idle();
        // The popup that was just shown is the latest one, so its list belongs to this field.
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Only rows that are laid out are searched, so the label has to be among the visible
        // suggestions.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(label)) {
                ListAdapter before = field.getAdapter();
                // Clicks the row with its position and item id, as a tap would.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                // The picked label is new text, so the field searches again: let that reply land.
                waitFor(() -> field.getAdapter() != before);
                // After the pick, the field's text must equal the chosen label exactly.
                assertEquals(label, field.getText().toString());
                return;
            }
        }
        // Reached when no visible row matched the label.
        throw new AssertionError("no suggestion " + label);
    }

    /** Profile tab → settings → the popup entry with this id; returns the screen it opens. */
    private static <T extends Fragment> T fromSettings(BaseActivity home, int entry, Class<T> screen) {
        // Settings is opened from the user's own profile, so the profile tab comes first.
        home.findViewById(R.id.action_profile).performClick();
        waitShown(home, ProfileOwnFragment.class);
        // The settings entries read the profile, so its reply lands first.
        waitFor(() -> home.findViewById(R.id.progressBar_main).getVisibility() != View.VISIBLE);
        // The settings action opens a popup. Idling lets it show, so getLatestPopupWindow returns
        // it.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        idle();
        // The popup's adapter holds MenuItems, so the entry is matched by item id rather than by
        // title.
        ListView menu = (ListView) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == entry) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
                return waitShown(home, screen);
            }
        }
        throw new AssertionError("no settings entry " + entry);
    }

    /** The rows of the results list, each as the texts it shows. */
    private static List<List<String>> rows(Fragment results) {
        // Collects only attached children, in layout order, so rows scrolled off screen are left
        // out.
        RecyclerView list = results.getView().findViewById(R.id.recyclerView_search_results);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(visibleTexts(list.getChildAt(i)));
        return rows;
    }

    /** Taps the first result and checks that user's profile opens. */
    private static void openFirst(BaseActivity home, Fragment results, String name) {
        // Child 0 is the first laid-out row. That is adapter position 0 only while the list has
        // not been scrolled.
        RecyclerView list = results.getView().findViewById(R.id.recyclerView_search_results);
        list.getChildAt(0).performClick();
        ProfileForeignFragment profile = waitShown(home, ProfileForeignFragment.class);
        TextView shownName = profile.getView().findViewById(R.id.textView_user_name_surname);
        // The profile fills its name after the server replies, so the test waits for the text
        // rather than reading it once.
        waitFor(() -> name.equals(shownName.getText().toString()));
    }

    @Test
    public void instructorsByName() {
        // The asking user is an instructor named Marc, so the search must leave out the asker too.
        // Martin Roca matches the name but is not an instructor.
        BaseActivity home = logInAs(user("Marc Soler", null, true, "ski"));
        user("Marta Puig", 1, true, "ski", "telemark", "freeride", "es", "en");
        user("Martin Roca", 2, false);
        Fragment search = shown(home);

        // Mixed case checks that the name match ignores case: "mAR" still finds Marta Puig.
        type(search, R.id.editText_instructor_name, "mAR");
        click(search, R.id.button_search_by_instructor_name);
        Fragment results = waitShown(home, SearchInstructorsResultsFragment.class);

        // The row shows the name, resort 1 as Baqueira-Beret, the disciplines joined as "Ski,
        // Telemark", the modality, and each language uppercased.
        assertEquals(Arrays.asList(Arrays.asList("Marta Puig", "Baqueira-Beret", "Ski, Telemark", "Freeride", "ES", "EN")),
                rows(results));
        openFirst(home, results, "Marta Puig");
    }

    @Test
    public void recycledResultRowsShowOnlyTheirOwnDisciplinesAndModalities() {
        BaseActivity home = logInAs(user("Marc Soler", null, false));
        // Eight snowboard/freeride/EN instructors fill the screen ahead of the two differently
        // flagged ones, so the later rows reuse views.
        for (int i = 1; i <= 8; i++) user("Mario Guide " + i, 7, true, "snowboard", "freeride", "en");
        user("Marek Novak", 7, true, "ski", "de");
        user("Margot Lefevre", 7, true, "fr");
        Fragment search = shown(home);

        type(search, R.id.editText_instructor_name, "mar");
        click(search, R.id.button_search_by_instructor_name);
        Fragment results = waitShown(home, SearchInstructorsResultsFragment.class);
        // Scrolling to the end binds the last rows to views that showed the first ones.
        ((RecyclerView) results.getView().findViewById(R.id.recyclerView_search_results)).scrollBy(0, 100000);

        List<List<String>> rows = rows(results);
        // If a reused view still showed the earlier rows' "Snowboard", "Freeride" or "EN", these
        // last two rows would not match.
        assertEquals(Arrays.asList(Arrays.asList("Marek Novak", "Verbier", "Ski", "DE"),
                Arrays.asList("Margot Lefevre", "Verbier", "FR")), rows.subList(rows.size() - 2, rows.size()));
    }

    @Test
    public void instructorsByNameTooShortOrNotFound() {
        BaseActivity home = logInAs(user("Marc Soler", null, false));
        user("Marta Puig", 1, true, "ski");
        Fragment search = shown(home);

        // Two characters fail the length check. No request is made and the search screen stays.
        type(search, R.id.editText_instructor_name, "ma");
        click(search, R.id.button_search_by_instructor_name);
        assertEquals("Write at least 3 characters", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home) instanceof SearchInstructorFragment);

        type(search, R.id.editText_instructor_name, "Xavi");
        click(search, R.id.button_search_by_instructor_name);
        Fragment results = waitShown(home, SearchInstructorsResultsFragment.class);
        // A name that matches nobody still opens the results screen, and its only visible text is
        // "No results".
        assertEquals(Arrays.asList("No results"), visibleTexts(results.getView()));
    }

    @Test
    public void instructorsByCountryWithFilters() {
        // The asker, an instructor at Zermatt (6), is in the chosen country but must not be
        // listed.
        BaseActivity home = logInAs(user("Nuria Vidal", 6, true, "ski", "en"));
        user("Hans Meier", 6, true, "ski", "freeride", "de");
        user("Lea Favre", 7, true, "snowboard", "freestyle", "fr", "en");
        user("Jon Wick", 7, true, "telemark", "freeride", "en");
        user("Pau Riba", 1, true, "ski", "freeride", "en");
        Fragment search = shown(home);

        // With nothing picked from the suggestions, the button only shows the toast.
        click(search, R.id.button_search_by_ski_resort_country);
        assertEquals("Please pick a ski resort or country from the list", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home) instanceof SearchInstructorFragment);

        AutoCompleteTextView field = search.getView().findViewById(R.id.editText_ski_resort_or_country);
        assertEquals(Arrays.asList("Grandvalira", "Switzerland", "Andorra"), suggest(field, "AND"));
        // A pick typed over afterwards no longer counts.
        pick(field, "Andorra");
        suggest(field, "Switz");
        // Clearing the toasts makes the next assertion read a toast shown by this click, not the
        // identical earlier one.
        ShadowToast.reset();
        click(search, R.id.button_search_by_ski_resort_country);
        assertEquals("Please pick a ski resort or country from the list", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home) instanceof SearchInstructorFragment);

        pick(field, "Switzerland");
        click(search, R.id.button_search_by_ski_resort_country);
        Fragment filters = waitShown(home, SearchFiltersFragment.class);

        // In each group the first id is the "all" box. Checking it disables the rest of the group,
        // and unchecking it enables them again.
        int[][] groups = {
                {R.id.checkBox_all_disciplines, R.id.checkBox_discipline_ski, R.id.checkBox_discipline_snowboard, R.id.checkBox_discipline_telemark},
                {R.id.checkBox_all_modalities, R.id.checkBox_modality_freeride, R.id.checkBox_modality_freestyle, R.id.checkBox_modality_adapted_skiing},
                {R.id.checkBox_all_languages, R.id.checkBox_lang_es, R.id.checkBox_lang_fr, R.id.checkBox_lang_en, R.id.checkBox_lang_it,
                        R.id.checkBox_lang_ca, R.id.checkBox_lang_pt, R.id.checkBox_lang_de, R.id.checkBox_lang_ru}};
        for (int[] group : groups) {
            CheckBox all = filters.getView().findViewById(group[0]);
            // Clicking twice restores the box's starting state, so the filter clicks below begin
            // from the same checks as before.
            all.performClick();
            for (int i = 1; i < group.length; i++) assertFalse(filters.getView().findViewById(group[i]).isEnabled());
            all.performClick();
            for (int i = 1; i < group.length; i++) assertTrue(filters.getView().findViewById(group[i]).isEnabled());
        }
        // Ski or snowboard, any modality, English: Lea (snowboard, en); not Hans (de), Jon (telemark),
        // Pau (Spain) nor the asking user.
        click(filters, R.id.checkBox_discipline_ski);
        click(filters, R.id.checkBox_discipline_snowboard);
        click(filters, R.id.checkBox_all_modalities);
        click(filters, R.id.checkBox_lang_en);
        click(filters, R.id.button_apply_filters_to_search);
        Fragment results = waitShown(home, SearchInstructorsResultsFragment.class);

        // Lea's languages show as EN, FR even though she was flagged fr then en, so row order does
        // not follow flag order.
        assertEquals(Arrays.asList(Arrays.asList("Lea Favre", "Verbier", "Snowboard", "Freestyle", "EN", "FR")), rows(results));
    }

    @Test
    public void friendsByName() {
        // "LAI" matches inside a name (Olaia) and matches instructors too; only the asker and Pere
        // Pla fall out.
        BaseActivity home = logInAs(user("Laia Gil", null, false));
        user("Laia Mas", 3, false);
        user("Olaia Sanz", null, true, "ski");
        user("Pere Pla", 3, false);
        // The friend search is reached from the settings popup, not from the home screen.
        Fragment search = fromSettings(home, R.id.menu_search_friends, SearchFriendsFragment.class);

        type(search, R.id.editText_friend_name, "LAI");
        click(search, R.id.button_search_by_friend_name);
        Fragment results = waitShown(home, SearchFriendsResultsFragment.class);

        // Olaia has no resort, so her row holds only her name.
        assertEquals(Arrays.asList(Arrays.asList("Laia Mas", "Formigal"), Arrays.asList("Olaia Sanz")), rows(results));
        openFirst(home, results, "Laia Mas");
    }

    @Test
    public void friendsByResortOrCountry() {
        // Picking Andorra covers resort 10, Grandvalira. Marc Pons matches, Anna Tor at resort 1
        // does not, and the asker is left out.
        BaseActivity home = logInAs(user("Laura Gil", 10, false));
        user("Marc Pons", 10, false);
        user("Anna Tor", 1, true, "ski");
        Fragment search = fromSettings(home, R.id.menu_search_friends, SearchFriendsFragment.class);

        click(search, R.id.button_search_by_ski_resort_country);
        assertEquals("Please pick a ski resort or country from the list", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView field = search.getView().findViewById(R.id.editText_ski_resort_or_country);
        // Suggesting first fills the dropdown that pick then taps.
        suggest(field, "andorra");
        pick(field, "Andorra");
        click(search, R.id.button_search_by_ski_resort_country);
        Fragment results = waitShown(home, SearchFriendsResultsFragment.class);

        assertEquals(Arrays.asList(Arrays.asList("Marc Pons", "Grandvalira")), rows(results));
        openFirst(home, results, "Marc Pons");
    }

    @Test
    public void editProfileSuggestsOnlyResorts() {
        Store.User me = user("Laura Gil", null, false);
        BaseActivity home = logInAs(me);
        Fragment edit = fromSettings(home, R.id.menu_edit_profile, EditProfileFragment.class);
        AutoCompleteTextView field = edit.getView().findViewById(R.id.editText_select_ski_resort);

        // This field lists only resorts: "And" yields Grandvalira without the countries that the
        // search field also offered.
        assertEquals(Arrays.asList("Grandvalira"), suggest(field, "And"));
        pick(field, "Grandvalira");
        click(edit, R.id.button_edit_profile_apply);
        // The saved resort is read under the store's lock until the server has set it to 10.
        waitFor(() -> {
            synchronized (server.store) {
                return Integer.valueOf(10).equals(me.stationId);
            }
        });
    }

    @Test
    public void instructorSignUpSuggestsOnlyResorts() {
        Store.User me = user("Laura Gil", null, false);
        BaseActivity home = logInAs(me);
        Fragment signUp = fromSettings(home, R.id.menu_instructor_sign_up, SignUpAsInstructorFragment.class);
        AutoCompleteTextView field = signUp.getView().findViewById(R.id.editText_select_ski_resort);

        assertEquals(Arrays.asList("Zermatt"), suggest(field, "ZER"));
        pick(field, "Zermatt");
        // Another resort typed over the pick, and not picked, sends no resort.
        assertEquals(Arrays.asList("Verbier"), suggest(field, "Verbier"));
        click(signUp, R.id.button_instructor_signup_request);
        // Waits until the server has recorded exactly one request before reading it.
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.instructorRequests.size() == 1;
            }
        });
        assertNull(server.store.instructorRequests.get(0).stationId());
    }
}

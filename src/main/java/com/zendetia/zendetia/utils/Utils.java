/*
 * Stateless static helpers that screens call directly; each builds its own views or Intents from
 * the given Context.
 */
package com.zendetia.zendetia.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.model.Languages;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Small helpers shared by several screens.
 */
public class Utils {

    private Utils() {}

    public static void showConnectionErrorMessage(Context context) {
        Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Appends one label per spoken language (value 1), its code upper-cased, e.g. "ES". The
     * container is not cleared here.
     */
    public static void fillLanguagesLayout(Context context, LinearLayout layout, Languages languages) {
        // LinkedHashMap keeps insertion order, so labels appear as es, en, de, fr, it, pt, ru, ca.
        Map<String, Integer> values = new LinkedHashMap<>();
        values.put("es", languages.getEs());
        values.put("en", languages.getEn());
        values.put("de", languages.getDe());
        values.put("fr", languages.getFr());
        values.put("it", languages.getIt());
        values.put("pt", languages.getPt());
        values.put("ru", languages.getRu());
        values.put("ca", languages.getCa());

        // Converts 4 dp to pixels; at density 2.0 this gives 8 px of padding on each side.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            // Only a value of exactly 1 adds a label; 0 or any other number is skipped.
            if (entry.getValue() == 1) {
                TextView label = new TextView(context);
                // Locale.ROOT keeps the upper-casing independent of the device language, so "it"
                // stays "IT" even under a Turkish locale.
                label.setText(entry.getKey().toUpperCase(Locale.ROOT));
                label.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
                label.setPadding(padding, 0, padding, 0);
                layout.addView(label);
            }
        }
    }

    /**
     * Opens the system share sheet with the given text.
     */
    public static void sharePost(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping in a chooser makes the system ask every time, with its default title since none
        // is given.
        context.startActivity(Intent.createChooser(intent, null));
    }
}

/*
 * Shows a dialog that collects a title, a description and a privacy choice and passes them to an
 * UploadListener. onAttach picks up the listener from the host context when it implements the
 * interface. onCreateDialog then inflates the views and adds input filters that strip angle
 * brackets from both text fields and line breaks from the title. A title watcher keeps the submit
 * label grey while the title is blank. The label's colour doubles as the enabled state:
 * onSubmitClicked reads it back and returns early while it is grey, while cancel simply forwards
 * to the listener.
 */
package image.canon.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import image.canon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import helper.StringUtils;

public class YouTubeUploadDialogFragment extends AppCompatDialogFragment {

    /**
     * Assigned in onAttach when the host implements UploadListener. It is public, so it can also
     * be set directly, and both click handlers do nothing while it is null.
     */
    public UploadListener listener;

    /**
     * Static entry point that calls updateTitleColor on the given fragment and adds no logic of
     * its own.
     */
    public static void updateTitleColorOf(YouTubeUploadDialogFragment youTubeUploadDialogFragment, TextView tvSure, String title) {
        youTubeUploadDialogFragment.updateTitleColor(tvSure, title);
    }

    public interface UploadListener {
        // privacy setting is null when no option is checked
        void onSubmit(@NonNull DialogFragment df, @NonNull String title,
                      @NonNull String description, PrivacySetting ps);

        void onCancel(@NonNull DialogFragment df);
    }

    /**
     * Each constant carries a lower-case id that toString returns, so PUBLIC.toString() gives
     * "public".
     */
    public enum PrivacySetting {
        PRIVATE("private"),
        PUBLIC("public"),
        UNLISTED("unlisted");

        private final String id;

        PrivacySetting(@NonNull String id) {
            this.id = id;
        }

        @NonNull
        @Override
        public String toString() {
            return this.id;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface leaves listener unchanged, possibly null.
        if (context instanceof UploadListener) {
            this.listener = (UploadListener)context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with a null parent and attached to the built dialog later through
        // setView.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_youtube_upload, null);
        final RadioGroup btnGroup = view.findViewById(R.id.rg_privacy);
        final TextView tvSure = view.findViewById(R.id.tv_sure);
        final TextView tvCancel = view.findViewById(R.id.tv_cancel);
        final EditText etBody = view.findViewById(R.id.et_body);
        final EditText etTitle = view.findViewById(R.id.et_title);
        // setFilters replaces the whole array, so the field's existing filters are copied first
        // and the new one is appended. That keeps any filters already on the field working.
        List<InputFilter> filterList = new ArrayList<>(Arrays.asList(etBody.getFilters()));
        filterList.add(new AngleBracketFilter());
        etBody.setFilters(filterList.toArray(new InputFilter[0]));
        // The title gets both filters, so angle brackets and newline characters are dropped, while
        // the body keeps its line breaks.
        filterList = new ArrayList<>(Arrays.asList(etTitle.getFilters()));
        filterList.add(new AngleBracketFilter());
        filterList.add(new NewlineFilter());
        etTitle.setFilters(filterList.toArray(new InputFilter[0]));
        etTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore this method as it not useful in our program
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore this method as it not useful in our program
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recolours the submit label after every edit, so its grey or black state tracks
                // the current title.
                updateTitleColor(tvSure, s.toString());
            }
        });
        // Sets the starting colour before any edit; an empty title starts grey, which blocks
        // submit.
        updateTitleColor(tvSure, etTitle.getText().toString());
        tvSure.setOnClickListener(v -> onSubmitClicked(tvSure, etTitle, etBody, btnGroup, v));
        tvCancel.setOnClickListener(v -> onCancelClicked(v));
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(view);
        return alertDialog;
    }

    private void onCancelClicked(View view) {
        if (this.listener != null) {
            this.listener.onCancel(this);
        }
    }

    /**
     * Grey when the title is empty or only whitespace, black otherwise. For "  " the loop finds no
     * non-whitespace character, isAllSpaces stays true and the label turns grey. For " a" it
     * breaks at 'a' and the label turns black.
     */
    public final void updateTitleColor(TextView tvSure, String title) {
        boolean isAllSpaces = true;
        for (int i = 0; i < title.length(); i++) {
            if (!Character.isWhitespace(title.charAt(i))) {
                isAllSpaces = false;
                break;
            }
        }
        if (title.isEmpty() || isAllSpaces) {
            tvSure.setTextColor(Color.GRAY);
        } else {
            tvSure.setTextColor(Color.BLACK);
        }
    }

    public final void onSubmitClicked(TextView tvSure, EditText etTitle, EditText etBody, RadioGroup btnGroup, View v) {
        // prevent to click when title is empty
        if (tvSure.getCurrentTextColor() == Color.GRAY) {
            return;
        }
        if (this.listener != null) {
            String title = StringUtils.trim(etTitle.getText().toString());
            String body = StringUtils.trim(etBody.getText().toString());
            // With no button checked this returns -1, which matches none of the ids, so
            // privacySetting stays null and onSubmit receives null.
            int currentId = btnGroup.getCheckedRadioButtonId();
            PrivacySetting privacySetting = null;
            if (currentId == R.id.rb_private) {
                privacySetting = PrivacySetting.PRIVATE;
            } else if (currentId == R.id.rb_unlisted) {
                privacySetting = PrivacySetting.UNLISTED;
            } else if (currentId == R.id.rb_public) {
                privacySetting = PrivacySetting.PUBLIC;
            }
            this.listener.onSubmit(this, title, body, privacySetting);
        }
    }

    /**
     * Drops each '\n' and '\r' in the inserted range and counts the drops in delSize. The returned
     * text replaces what was typed or pasted. For source "ab\ncd" with start 0 and end 5, the
     * result is "abcd" with delSize 1.
     */
    public class NewlineFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            int delSize = 0;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if ((c == '\n') || (c == '\r')) {
                    delSize += 1;
                } else {
                    sb.append(c);
                }
            }
            // Spanned input is rebuilt with its spans copied over. Plain input is returned as the
            // StringBuilder itself.
            return source instanceof Spanned ? YouTubeUploadDialogFragment.getFilterResult((Spanned)source, sb, start, end, delSize) : sb;
        }
    }

    /**
     * Same scan as NewlineFilter but it removes '<' and '>'. Typing "<b>" yields "b" with delSize
     * 2.
     */
    public class AngleBracketFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            int delSize = 0;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if ((c == '>') || (c == '<')) {
                    delSize +=1;
                } else {
                    sb.append(c);
                }
            }
            return source instanceof Spanned ? YouTubeUploadDialogFragment.getFilterResult((Spanned)source, sb, start, end, delSize) : sb;
        }

    }

    /**
     * Wraps the filtered text in a SpannableString and copies spans from src over the range start
     * to end - delSize, placed from offset 0. With start 0, end 5 and delSize 1, spans from source
     * range 0 to 4 are copied onto the four-character result.
     */
    private static Spanned getFilterResult(@NonNull Spanned src, @NonNull CharSequence result,
                                           final int start, final int end, int delSize){

        SpannableString spannableString = new SpannableString(result);
        // A null kind makes copySpansFrom copy spans of every type.
        TextUtils.copySpansFrom(src, start, end - delSize, null, spannableString, 0);

        return spannableString;
    }

}

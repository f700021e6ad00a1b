/*
 * Renders emoticon codes in text as ImageSpans. parserContent finds bracketed codes with a
 * pattern, asks each resolver in turn for a drawable id and lays the picture over the code's
 * characters, so the text itself keeps the codes. insert2View writes one code at the cursor with
 * the same kind of span, and deleteEvent removes a spanned code in one step.
 */
package cn.bravanex.emoticons.emoticons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows emoticon codes ("[微笑]") in texts as their pictures, using the sets added to the builder
 * (the first set that knows a code wins).
 */
public class XEmoticon {

    /**
     * Matches a bracket, one or more characters that are not brackets, and a closing bracket: in
     * "a[[微笑]b" only "[微笑]" matches, and "[]" never does.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    private final List<ResolverFactory> resolvers;

    private XEmoticon(List<ResolverFactory> resolvers) {
        this.resolvers = resolvers;
    }

    /** The text with each known code drawn as its picture, size px high. */
    public CharSequence parserContent(Context context, String content, int size) {
        if (content == null) {
            return "";
        }
        SpannableString text = new SpannableString(content);
        Matcher matcher = CODE.matcher(content);
        while (matcher.find()) {
            int resId = resolve(matcher.group());
            // Codes that no resolver knows stay as plain text.
            if (resId != 0) {
                text.setSpan(span(context, resId, size), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    public void displayEmoticon(TextView textView, String content) {
        // The text size in pixels becomes the picture size, so the pictures are as high as the
        // font.
        textView.setText(parserContent(textView.getContext(), content, (int) textView.getTextSize()));
    }

    /** Puts the emoticon's code at the cursor, drawn as its picture. */
    public void insert2View(EditText editText, Emoticon emoticon) {
        Editable editable = editText.getText();
        // The selection is -1 when there is none, so it is clamped to 0; min and max put a
        // backwards selection in order, so 5 to 2 replaces characters 2 to 5.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), emoticon.getCode());
        int from = Math.min(start, end);
        // The span covers exactly the inserted code, and its exclusive ends keep text typed next
        // to it out of the span.
        editable.setSpan(span(editText.getContext(), emoticon.getResId(), (int) editText.getTextSize()),
                from, from + emoticon.getCode().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Deletes before the cursor as the delete key does: a whole emoticon when one is there. */
    public static void deleteEvent(EditText editText) {
        Editable editable = editText.getText();
        int cursor = editText.getSelectionStart();
        if (cursor > 0) {
            // Only a picture span that ends at the cursor is removed whole: with a code at 3 to 6
            // and the cursor at 6, characters 3 to 6 are deleted.
            ImageSpan[] spans = editable.getSpans(cursor - 1, cursor, ImageSpan.class);
            for (ImageSpan span : spans) {
                if (editable.getSpanEnd(span) == cursor) {
                    editable.delete(editable.getSpanStart(span), cursor);
                    return;
                }
            }
        }
        // Otherwise a press and a release of the delete key let the field delete as it would for a
        // real key.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    private int resolve(String code) {
        // Resolvers are asked in the order they were added, and 0 moves on to the next one.
        for (ResolverFactory resolver : resolvers) {
            int resId = resolver.resolve(code);
            if (resId != 0) {
                return resId;
            }
        }
        return 0;
    }

    private static ImageSpan span(Context context, int resId, int size) {
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        // The bounds form a square of size by size, whatever the picture's own shape.
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable);
    }

    public static class Builder {
        private final List<ResolverFactory> resolvers = new ArrayList<>();

        public Builder addResolverFactory(ResolverFactory factory) {
            resolvers.add(factory);
            return this;
        }

        public XEmoticon build() {
            return new XEmoticon(resolvers);
        }
    }
}

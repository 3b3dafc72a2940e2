/*
 * Turns message markup into a styled Spannable. [br] becomes a newline, and [b], [i] and [u] pairs
 * are stripped in that order, with their ranges recorded. Ranges found in an earlier pass were
 * measured while later tags were still present, so buildFormattedText shifts them back before use.
 * The stripped text then gets emoticon spans, mention links, and bold, italic and underline spans.
 * Mentions found in the text are made bold and, unless the contact menu is open, clickable.
 */
package app.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adapter.MessageAdapter;

public abstract class FormattedTextParser {

    /**
     * Returns a Pair of the stripped text and a list of (start, end-exclusive) ranges in it. For
     * "a[b]xy[/b]", start is 1 and end is 6-4+1=3, the text becomes "axy", and the range 1..3
     * covers "xy". Tags are quoted because '[' is a regex character.
     */
    public static Pair extractMarkerPositions(String src, String startTag, String endTag) {
        ArrayList<Pair<Integer,Integer>> positions = new ArrayList<Pair<Integer, Integer>>();

        int previousPos = 0;
        while (src.contains(startTag) && src.contains(endTag)) {
            int startPos = src.indexOf(startTag, previousPos);
            int endPos = (src.indexOf(endTag, startPos) - endTag.length() + 1);
            positions.add(new Pair(startPos, endPos));
            src = src.replaceFirst(Pattern.quote(startTag), Matcher.quoteReplacement(""));
            src = src.replaceFirst(Pattern.quote(endTag), Matcher.quoteReplacement(""));
            // The next search starts from the end of this range in the already-stripped text. For
            // "[b]a[/b][b]c[/b]" this gives (0,1), then (1,2) in "ac".
            previousPos = endPos;
        }
        return new Pair(src, positions);
    }

    /**
     * A color of Integer.MAX_VALUE adds no color span. mentions maps a contact id to the text to
     * find.
     */
    public static Spannable buildFormattedText(String src, Activity act, boolean useBiggerEmoticons,
                                               boolean replaceMentions, Map<Long, String> mentions,
                                               MessageAdapter.MessageActionListener listener,
                                               int color, boolean contactMenuOpen, String rename){
        src = src.replace("[br]", "\n");
        Pair boldMarkerPos = extractMarkerPositions(src, "[b]", "[/b]");
        ArrayList<Pair<Integer,Integer>> boldPositions = (ArrayList<Pair<Integer, Integer>>)boldMarkerPos.second;
        src = (String) boldMarkerPos.first;

        Pair italicMarkerPos = extractMarkerPositions(src, "[i]", "[/i]");
        ArrayList<Pair<Integer, Integer>> italicPositions = (ArrayList<Pair<Integer, Integer>>) italicMarkerPos.second;
        src = (String) italicMarkerPos.first;


        // Shift positions by the lengths of tags removed in a later pass
        if (italicPositions.size() != 0 && boldPositions.size() != 0) {
            // Bold positions were measured with the italic tags still present. Taking the italic
            // pairs in order, a position after a pair's start tag loses 3, the length of "[i]", and
            // one also after its end tag loses 4 more, the length of "[/i]".
            ArrayList<Pair<Integer, Integer>> tempBoldPositions = new ArrayList<>();

            for (int tag1 = 0; tag1 < boldPositions.size(); tag1++){
                int tempStart = boldPositions.get(tag1).first;
                int tempEnd = boldPositions.get(tag1).second;

                for (int tag2 = 0; tag2 < italicPositions.size(); tag2++){
                    int start2 = italicPositions.get(tag2).first;
                    int end2 = italicPositions.get(tag2).second;
                    // For "[i]a[/i][b]c[/b]", bold is (8,9) and italic is (0,1). Start 8 drops by
                    // 3 to 5, then by 4 to 1, and end drops likewise to 2, so bold becomes (1,2):
                    // "c" in "ac".
                    if (tempStart > start2) {
                        tempStart -= 3;
                    }
                    if (tempStart > end2) {
                        tempStart -= 4;
                    }
                    if (tempEnd > start2) {
                        tempEnd -= 3;
                    }
                    if (tempEnd > end2) {
                        tempEnd -= 4;
                    }
                }

                Pair<Integer, Integer> tempTag1 = new Pair(tempStart, tempEnd);
                tempBoldPositions.add(tempTag1);
            }
            boldPositions = tempBoldPositions;
        }


        Pair underlineMarkerPos = extractMarkerPositions(src, "[u]", "[/u]");
        ArrayList<Pair<Integer, Integer>> underlinePositions = (ArrayList<Pair<Integer, Integer>>) underlineMarkerPos.second;
        src = (String) underlineMarkerPos.first;

        // Underline was stripped after bold; "[u]" and "[/u]" have the same lengths as the italic
        // tags, so the same offsets apply.
        if (underlinePositions.size() != 0 && boldPositions.size() != 0) {
            ArrayList<Pair<Integer, Integer>> tempBoldPositions = new ArrayList<>();

            for (int tag1 = 0; tag1 < boldPositions.size(); tag1++) {
                int tempStart = boldPositions.get(tag1).first;
                int tempEnd = boldPositions.get(tag1).second;

                for (int tag2 = 0; tag2 < underlinePositions.size(); tag2++) {
                    int start2 = underlinePositions.get(tag2).first;
                    int end2 = underlinePositions.get(tag2).second;
                    if (tempStart > start2) {
                        tempStart -= 3;
                    }
                    if (tempStart > end2) {
                        tempStart -= 4;
                    }
                    if (tempEnd > start2) {
                        tempEnd -= 3;
                    }
                    if (tempEnd > end2) {
                        tempEnd -= 4;
                    }
                }

                Pair<Integer, Integer> tempTag1 = new Pair(tempStart, tempEnd);
                tempBoldPositions.add(tempTag1);
            }
            boldPositions = tempBoldPositions;
        }

        // Italic ranges also predate the underline pass and get the same correction.
        if (underlinePositions.size() != 0 && italicPositions.size() != 0) {
            ArrayList<Pair<Integer, Integer>> tempItalicPositions = new ArrayList<>();


            for (int tag1 = 0; tag1 < italicPositions.size(); tag1++) {
                int tempStart = italicPositions.get(tag1).first;
                int tempEnd = italicPositions.get(tag1).second;

                for (int tag2 = 0; tag2 < underlinePositions.size(); tag2++) {
                    int start2 = underlinePositions.get(tag2).first;
                    int end2 = underlinePositions.get(tag2).second;
                    if (tempStart > start2) {
                        tempStart -= 3;
                    }
                    if (tempStart > end2) {
                        tempStart -= 4;
                    }
                    if (tempEnd > start2) {
                        tempEnd -= 3;
                    }
                    if (tempEnd > end2) {
                        tempEnd -= 4;
                    }
                }

                Pair<Integer, Integer> tempTag1 = new Pair(tempStart, tempEnd);
                tempItalicPositions.add(tempTag1);
            }
            italicPositions = tempItalicPositions;
        }


        // The emoticon span builder copies this text unchanged, so every range computed above
        // still indexes spanStr.
        SpannableStringBuilder builder = new SpannableStringBuilder(src);
        Spannable spanStr;
        // The scaled variant enlarges an emoticon that is the whole message.
        if (useBiggerEmoticons){
            spanStr = EmoticonManager.buildEmoticonSpannable(builder, act);
        }else{
            spanStr = EmoticonManager.buildEmoticonSpannableNoScale(builder, act);
        }

        if(replaceMentions) {
            if(mentions != null) {
                for (Map.Entry<Long, String> entry : mentions.entrySet()) {
                    final Long id = entry.getKey();
                    String oldString = entry.getValue();
                    // Only the first occurrence of each mention text is found; text that is absent
                    // gives -1 and is skipped.
                    int startIndexOfDashName = src.indexOf(oldString);
                    int endIndexOfDashName = (startIndexOfDashName + oldString.length());
                    if (startIndexOfDashName > -1 && endIndexOfDashName > -1 && endIndexOfDashName > startIndexOfDashName)
                        boldPositions.add(Pair.create(startIndexOfDashName, endIndexOfDashName));
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            // An id of -1 makes the link do nothing.
                            if (listener != null && id != -1) {
                                Log.d("clickOnMention", "inside formatting");
                                listener.onContactRename(id, "");
                            }
                        }
                    };
                    // While the contact menu is open, the mention stays bold but is not clickable.
                    if (startIndexOfDashName > -1 && endIndexOfDashName > -1 && endIndexOfDashName > startIndexOfDashName)
                        if(!contactMenuOpen)
                            spanStr.setSpan(clickableSpan, startIndexOfDashName, endIndexOfDashName, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Runs after the mention step, so mention ranges get bold as well.
        applyStyleSpans(spanStr, boldPositions, Typeface.BOLD, color);
        applyStyleSpans(spanStr, italicPositions, Typeface.ITALIC, color);
        applyUnderlineSpans(spanStr, underlinePositions);

        return spanStr;
    }

    /**
     * A range that is empty, reversed or out of bounds falls back to the whole text. For example,
     * (5,3) styles 0..length.
     */
    public static void applyStyleSpans(Spannable original, List positions, int style, int color){
        for (Iterator it = positions.iterator(); it.hasNext();) {
            Pair pos = (Pair)it.next();
            int start = 0;
            int end = original.length();


            if((int)pos.first < (int)pos.second && (int)pos.first >= 0 && (int)pos.second <= original.length()){
                start = (int) pos.first;
                end = (int) pos.second;
            }
            original.setSpan(new StyleSpan(style), start, end, 0);
            if(color != Integer.MAX_VALUE){
                original.setSpan(new ForegroundColorSpan(color), start, end, 0);
            }
        }
    }


    /**
     * Uses the same fallback as applyStyleSpans: an invalid range underlines the whole text.
     */
    public static void applyUnderlineSpans(Spannable original, List positions){
        for (Iterator it = positions.iterator(); it.hasNext();) {
            Pair pos = (Pair)it.next();
            int start = 0;
            int end = original.length();
            if((int)pos.first < (int)pos.second && (int)pos.first >= 0 && (int)pos.second <= original.length()) {
                start = (int) pos.first;
                end = (int) pos.second;
            }
            original.setSpan(new UnderlineSpan(), start, end, 0);
        }
    }

}

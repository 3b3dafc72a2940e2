/*
 * Checks how chat text is formatted and read back, under Robolectric. FormattedTextParser turns
 * markup tags into StyleSpans and emoticon codes into ImageSpans. MessageTagFormatter's file tag
 * is parsed back by Message, MiscUtils escapes round-trip, and a timestamp a day earlier counts as
 * yesterday. The styled helper turns spans into the strings they cover, so the assertions compare
 * text rather than raw offsets.
 */
package com.meldalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import app.chat.model.Message;
import app.util.EmoticonManager;
import app.util.FormattedTextParser;
import app.util.MessageTagFormatter;
import app.util.MiscUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules message formatting rests on: markup tags become style spans over the right text,
 * emoticon codes become images, a file tag is read back by Message, escaped text reads as typed,
 * and the day before reads as yesterday.
 */
@RunWith(RobolectricTestRunner.class)
public class FormattingTest {

    /**
     * Collects the substring under each StyleSpan of the given style, such as Typeface.BOLD. The
     * order follows getSpans, so a check for several ranges uses containsAll rather than list
     * equality.
     */
    private static List<String> styled(Spannable text, int style) {
        List<String> ranges = new ArrayList<>();
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            if (span.getStyle() == style) {
                ranges.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            }
        }
        return ranges;
    }

    @Test
    public void tagsBecomeSpansOverTheirOwnTextAndCodesBecomeEmoticons() {
        // EmoticonManager may not know "(smile)" yet when the test starts; waitFor idles the main
        // looper until it does, so the ImageSpan checks below do not depend on timing.
        TestSupport.waitFor(() -> EmoticonManager.isEmoticon("(smile)"));
        // A real Activity built by Robolectric gives the parser its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Bold measured around italic tags, before and inside it.
        Spannable text = FormattedTextParser.buildFormattedText("[i]ab[/i] [b]c[i]d[/i][/b] (smile)",
                activity, false, false, null, null, Integer.MAX_VALUE, false, null);

        // Tags are stripped from the visible text but the emoticon code stays as characters, so
        // "ab" spans 0 to 2, "cd" spans 3 to 5 and "(smile)" spans 6 to 13.
        assertEquals("ab cd (smile)", text.toString());
        // Bold must cover exactly "cd": the italic tags before it and inside it must not shift
        // where bold starts or ends.
        assertEquals(List.of("cd"), styled(text, Typeface.BOLD));
        assertTrue(styled(text, Typeface.ITALIC).containsAll(List.of("ab", "d")));
        ImageSpan[] emoticons = text.getSpans(0, text.length(), ImageSpan.class);
        assertTrue(emoticons.length > 0);
        // The image covers the seven characters of "(smile)" at offsets counted after tag removal;
        // offsets taken from the raw input would be larger.
        assertEquals(6, text.getSpanStart(emoticons[0]));
        assertEquals(13, text.getSpanEnd(emoticons[0]));
        // Bold and italic measured around an underline run before them.
        Spannable underlined = FormattedTextParser.buildFormattedText("[u]ab[/u] [b]c[/b] [i]d[/i]",
                activity, false, false, null, null, Integer.MAX_VALUE, false, null);
        // The stripped [u] tags come before these runs, so "c" at 3 and "d" at 5 only come out
        // right if that removal is measured too.
        assertEquals(List.of("c"), styled(underlined, Typeface.BOLD));
        assertEquals(List.of("d"), styled(underlined, Typeface.ITALIC));
        // A typed shortcode is sent as the code that is drawn.
        assertEquals("hi (smile)", EmoticonManager.expandEmoticonWords("hi :)"));
    }

    @Test
    public void fileTagIsReadBackByMessage() {
        // The name carries '[', ']' and '%', characters that could clash with tag or escape
        // syntax. The expected name below has a space where the input had '%'.
        String tag = MessageTagFormatter.fileTag("http://localhost:8080/files/7", "a[1]%b.txt", 2048L, "text/plain");
        Message message = new Message(7, 1001, 1002, null, 0, tag, 0);

        assertTrue(message.isFile());
        assertEquals("http://localhost:8080/files/7", message.getFileUrl());
        assertEquals("a[1] b.txt", message.getFileName());
        // 2048 bytes is expected to read as "2 kB", i.e. 2048 / 1024 = 2.
        assertEquals("2 kB", message.getFileSize());
        assertEquals("text/plain", message.getMimeType());
    }

    @Test
    public void escapedTextReadsAsTyped() {
        // Holds an escape-like "%3A", a bare '%' and a '|'; the round trip must return "%3A"
        // literally, not a ':'.
        String typed = "Search q=a%3Ab | 50%";
        assertEquals(typed, MiscUtils.decodeEscapes(MiscUtils.encodeEscapes(typed)));
    }

    @Test
    public void dayBeforeIsYesterday() {
        // Noon keeps a step of 86400000 ms on the right calendar day even if a daylight-saving
        // hour falls in between: back lands on the 15th, forward on the 17th.
        long noon = new GregorianCalendar(2026, Calendar.DECEMBER, 16, 12, 0).getTimeInMillis();
        assertTrue(MiscUtils.isYesterday(noon - 86400000L, noon));
        assertFalse(MiscUtils.isYesterday(noon + 86400000L, noon));
    }
}

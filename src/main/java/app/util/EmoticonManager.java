/*
 * Keeps process-wide emoticon tables in static maps and uses them to expand shortcodes and to
 * render parenthesized codes as images. loadEmoticons fills the maps on a background thread. It
 * reads the "emoticons" asset, which maps shortcodes to codes with drawable ids, and then the
 * "emoticonsCategories" asset, which groups codes by category. Nothing waits for that thread, so
 * readers see whatever has loaded so far. Image size comes from the emoticon_px_height dimension.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class EmoticonManager {

    /**
     * Maps a code such as "(x)" to its drawable id; the id is 0 when no drawable of that name
     * exists.
     */
    public static Map<String, Integer> emoticonResourceIds = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    /**
     * Maps a shortcode to the code it expands to.
     */
    public static Map<String, String> emoticonCodes = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /**
     * Maps a category name to its codes, in asset file order.
     */
    public static Map<String, Map<String, Integer>> categoryEmoticons = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Integer>>());
    public static LinkedList<String> categoryNames = new LinkedList<>();


    /**
     * Matches whole words only. If "ab" maps to "(x)", the word "ab" becomes "(x)" while "abc"
     * stays as it is. Iterating a synchronizedMap needs its lock held, hence the block.
     */
    private static String expandShortcodes(String toExpand){
        String tmp = toExpand;
        synchronized (emoticonCodes) {
            Iterator it = emoticonCodes.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry pair = (Map.Entry)it.next();
                String key = (String)pair.getKey();
                String value = (String)pair.getValue();
                if(toExpand.equals(key)){
                    tmp = toExpand.replace(key, value);
                }
            }
        }
        return tmp;
    }

    /**
     * Splits on every character up to ' ', which covers space, tab, newline and control
     * characters, and keeps each separator. For example, "hi ab\n" becomes "hi", " ", "(x)", "\n".
     */
    public static String expandEmoticonWords(String original){
        StringBuffer wordBuf = new StringBuffer();
        StringBuffer finalBuf = new StringBuffer(original.length());
        for (int i = 0; i < original.length(); i++){
            char c = original.charAt(i);
            if (c <= ' '){
                finalBuf.append(expandShortcodes(wordBuf.toString()));
                wordBuf = new StringBuffer();
                finalBuf.append(c);
            }
            else{
                wordBuf.append(c);
            }
        }
        // Flushes the last word when the text does not end in a separator.
        if (wordBuf.length() > 0){
            finalBuf.append(expandShortcodes(wordBuf.toString()));
        }
        return finalBuf.toString();
    }

    public static Spannable buildEmoticonSpannable(final Editable src, Activity ctx){
        return buildSpannableInternal(src, ctx, true);
    }

    public static Spannable buildEmoticonSpannableNoScale(final Editable src, Activity ctx){
        return buildSpannableInternal(src, ctx, false);
    }

    /**
     * Scans left to right, keeping the latest '(' and ')'. Whenever the ')' lies after the '(',
     * the text between them, inclusive, is looked up, and a known code gets an ImageSpan. A null
     * activity yields an empty Spannable.
     */
    private static Spannable buildSpannableInternal(final Editable src, Activity ctx, boolean scale){
        Spannable spannable = new SpannableString("");
        if(ctx != null) {
            Resources r = ctx.getResources();
            float px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    r.getDimension(R.dimen.emoticon_px_height),
                    r.getDisplayMetrics()
            );
            String text = src.toString();
            spannable = new SpannableString(text);

            int index = 0;
            int start = 0;
            int end = 0;
            StringBuilder emoticon = new StringBuilder();
            // emoticon grows by one character per pass and serves only as a counter, so the loop
            // runs once per character of text.
            while (emoticon.length() < text.length()) {
                if (src.charAt(index) == ')') {
                    end = index;
                }
                if (src.charAt(index) == '(') {
                    start = index;
                }
                // For "a(x)b", start is 1 at index 1 and end is 3 at index 3, so subStr is "(x)".
                if (end > start) {
                    String subStr = text.substring(start, end + 1);
                    if(scale && EmoticonManager.getEmoticonResourceId(subStr) != 0){
                        // A message consisting of a single emoticon is shown larger
                        if((subStr.length()) == (text.length())){
                            // For text "(x)" alone, the size is three times the default.
                            px *= 3;
                        }
                        else{
                            // For an emoticon inside longer text, the size goes back to the
                            // default.
                            px = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    r.getDimension(R.dimen.emoticon_px_height),
                                    r.getDisplayMetrics()
                            );
                        }
                    }
                    int resId = EmoticonManager.getEmoticonResourceId(subStr);
                    if (resId != 0) {
                        // The drawable is drawn as a size-by-size square, aligned to the text
                        // bottom.
                        Drawable drawable = ctx.getDrawable(resId);
                        int size = (int) px;
                        drawable.setBounds(0, 0, size, size);
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                        spannable.setSpan(imageSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                emoticon.append(src.charAt(index));
                index++;
            }
        }
        return spannable;
    }

    /**
     * Returns 0 both for unknown codes and for codes whose drawable was not found.
     */
    public static int getEmoticonResourceId(String code){
        if (emoticonResourceIds.get(code) != null)
        {
            return emoticonResourceIds.get(code);
        }
        return 0;
    }

    public static boolean isEmoticon(String code){
        return (EmoticonManager.getEmoticonResourceId(code) != 0);
    }

    /**
     * Each line of the asset is "shortcode=code". The drawable name is the code without
     * parentheses, so "ab = (x)" stores "ab"→"(x)" and "(x)"→the id of drawable "x".
     */
    public static void loadEmoticons(){
        Context context = MeldalixApplication.getInstance();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream emoticonStream = context.getAssets().open("emoticons");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(emoticonStream));
                    String emoticonLine;
                    while ((emoticonLine = reader.readLine()) != null) {
                        String value = emoticonLine.split("=")[1].trim();
                        String key = emoticonLine.split("=")[0].trim();
                        emoticonCodes.put(key, value);
                        int resourceId = context.getResources().getIdentifier(value.replace("(", "").replace(")", ""), "drawable", context.getPackageName());
                        emoticonResourceIds.put(value, resourceId);
                    }
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Categories load next on the same thread, even when reading the first asset
                // failed.
                loadCategories(context);
            }
        });
        thread.start();
    }

    /**
     * A line containing '#' names a new category. Each following line is a bare drawable name,
     * stored as "(name)" with its id.
     */
    private static void loadCategories(Context context){
        try {
            InputStream stream = context.getAssets().open("emoticonsCategories");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            Map<String, Integer> currentEmoticons = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
            String currentKey = "";
            while ((line = reader.readLine()) != null) {
                // Lines containing '#' start a new category
                if(line.contains("#")){
                        // Every '#' is removed, so "#Faces" gives "Faces".
                        currentKey = line.replace("#", "");
                        // The map registered here is the one filled later through
                        // categoryEmoticons.get. The fresh map made next waits for the following
                        // header.
                        categoryEmoticons.put(currentKey, currentEmoticons);
                        categoryNames.add(currentKey);
                        currentEmoticons = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
                }
                else {
                    // Lines before the first header belong to no category and are skipped.
                    if (!currentKey.equals("")) {
                        int resourceId = context.getResources().getIdentifier(line, "drawable", context.getPackageName());
                        String key = "(" + line + ")";
                        categoryEmoticons.get(currentKey).put(key, resourceId);
                        // Also registered globally, so category codes render in
                        // buildEmoticonSpannable.
                        emoticonResourceIds.put(key, resourceId);
                    }
                }
            }
            reader.close();
        }
        catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first non-empty code of the category, or "" when the category is unknown or
     * empty. It holds the map's lock while iterating.
     */
    public static String getFirstEmoticonInCategory(String category){
        Map<String, Integer> emoticons = categoryEmoticons.get(category);
        String first = "";
        if(emoticons != null){
            synchronized (emoticons) {
                Iterator iterator = emoticons.keySet().iterator();
                while(iterator.hasNext()){
                    first = (String)iterator.next();
                    if(!first.equals(""))
                        break;
                }
            }
        }
        return first;
    }
}

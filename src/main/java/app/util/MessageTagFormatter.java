/*
 * Builds bracketed attachment tags for file, voice and video messages with quoted attributes; only
 * the name is escaped.
 */
package app.util;

public abstract class MessageTagFormatter {

    private static String escapeTagText(String text) {
        // % is turned into a space first, so the %91 and %93 escapes stay unambiguous. For
        // example, "a[1]%" becomes "a%911%93 ".
        return text.replace("%", " ").replace("[", "%91").replace("]", "%93");
    }

    public static String fileTag(String url, String filename, Long size, String mime){
        return "[file url=\"" + url + "\" name=\"" + escapeTagText(filename) + "\" size=\"" + size.toString() + "\" mime=\"" + mime + "\"]";
    }

    public static String voiceTag(String url, String sname, Long size, Integer duration, String mime){
        return "[voice  url=\"" + url + "\" name=\"" + escapeTagText(sname) + "\" size=\"" + size.toString() + "\" length=\"" + duration + "\" mime=\"" + mime + "\"]";
    }

    public static String videoTag(String url, String name, Long size, Integer duration, String mime, String previewLink){
        return "[video  url=\"" + url + "\" name=\"" + escapeTagText(name) + "\" size=\"" + size.toString() + "\" length=\"" + duration + "\" mime=\"" + mime + "\" thumbnail=\"" + previewLink +  "\"]";
    }

}

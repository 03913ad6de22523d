/*
 * Static string, number and forwarding helpers that share no state and act only on their
 * arguments. Many of them append into a StringBuilder or StringBuffer the caller passes in, so
 * that object is changed. They then return either its whole text or a fresh StringBuilder holding
 * the last argument, which lets the caller keep building. The rest hand a built message or a
 * wrapped exception to an object the caller passes in.
 */
package app.helpers;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.internal.measurement.zzh;
import com.google.android.gms.measurement.internal.zzfv;
import com.inmobi.media.fp;
import com.inmobi.media.gp;
import com.mbridge.msdk.b.b_2;
import com.mbridge.msdk.foundation.tools.q;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class TextHelper {

    /**
     * Maps v linearly. For example, v=5, min=2, range=3 and offset=1 give (5-2)*3+1=10.
     */
    public static float scaleOffset(float v, float min, float range, float offset) {
        return (v - min) * range + offset;
    }

    public static String appendAndGet(StringBuilder sb, int i, String suffix) {
        sb.append(i);
        sb.append(suffix);
        return sb.toString();
    }

    public static String concat3(String prefix, String channel, String suffix) {
        return prefix + channel + suffix;
    }

    public static void logInfo(zzfv service, String msg) {
        service.zzay().zzj().zza(msg);
    }

    public static StringBuilder newBuilder3(String head, String body, String tail) {
        return new StringBuilder().append(head).append(body).append(tail);
    }

    /**
     * sb keeps the appended value and label, and buf receives sb's entire contents, including any
     * earlier text. The returned builder is new and holds only tail, not sb.
     */
    public static StringBuilder appendToBuffer(StringBuilder sb, int value, String label, StringBuffer buf, String tail) {
        sb.append(value);
        sb.append(label);
        buf.append(sb.toString());
        return new StringBuilder().append(tail);
    }

    public static void logWarning(zzfv service, String msg) {
        service.zzay().zzk().zza(msg);
    }

    public static com.mbridge.msdk.b.a_2 requestConfig(b_2 entry) {
        return entry.b(com.mbridge.msdk.foundation.controller.a_2.e().h());
    }

    public static void reportException(Exception e, fp handler) {
        handler.a(new gp(e));
    }

    /**
     * The joined prefix and channel go as the second argument, and msg goes first.
     */
    public static void logConcat(String prefix, String channel, String msg) {
        q.a(msg, prefix + channel);
    }

    /**
     * Negative values come out as their unsigned two's-complement form: 255 gives "ff" and -1
     * gives "ffffffff".
     */
    public static String appendHex(int value, StringBuilder sb) {
        sb.append(Integer.toHexString(value));
        return sb.toString();
    }

    public static String appendPair(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    /**
     * sb2 receives all of sb1's text after value is added. sb1 keeps that text too.
     */
    public static StringBuilder appendIntoBoth(StringBuilder sb1, int value, StringBuilder sb2, String sep) {
        sb1.append(value);
        sb2.append(sb1.toString());
        return new StringBuilder().append(sep);
    }

    /**
     * Concatenation uses th.toString(), and a null th adds "null".
     */
    public static void logDebug(String prefix, Throwable th, String msg) {
        q.d(msg, prefix + th);
    }

    /**
     * zzh.zzh runs before the read, so list.get sees whatever that call leaves. An index outside
     * the list throws IndexOutOfBoundsException.
     */
    public static Object callAndGet(zzbl obj, int start, List list, int index) {
        zzh.zzh(obj.name(), start, list);
        return list.get(index);
    }

    public static String appendFour(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb.toString();
    }

    /**
     * Arithmetic is plain int and wraps on overflow. For example, "a" (hash 97) with base 3 and
     * factor 2 gives 200.
     */
    public static int hashMix(String s, int base, int factor) {
        return (s.hashCode() + base) * factor;
    }

    public static StringBuilder appendPairToBuffer(StringBuilder sb, String first, String second, StringBuffer buf, String tail) {
        sb.append(first);
        sb.append(second);
        buf.append(sb.toString());
        return new StringBuilder().append(tail);
    }

    public static String appendThree(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static StringBuilder newBuilderFrom(String seed) {
        return new StringBuilder().append(seed);
    }

    /**
     * head is changed, and its whole text is appended to tail. The result is a new builder holding
     * only extra.
     */
    public static StringBuilder appendIntoBuilders(StringBuilder head, String chunk, StringBuilder tail, String extra) {
        head.append(chunk);
        tail.append(head.toString());
        return new StringBuilder().append(extra);
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static StringBuilder newBuilderWith(String before, int number, String after) {
        return new StringBuilder().append(before).append(number).append(after);
    }

    public static String concatFragment(String before, Fragment frag, String after) {
        return before + frag + after;
    }

    public static String concat2(String a, String b) {
        return a + b;
    }

    /**
     * mid is appended as a character, not as its numeric code.
     */
    public static void appendAll(StringBuilder sb, String before, char mid, String after) {
        sb.append(before);
        sb.append(mid);
        sb.append(after);
    }

    /**
     * A null getMessage() is appended as the text "null".
     */
    public static void logWithMessage(Throwable th, StringBuilder sb, String msg) {
        sb.append(th.getMessage());
        q.a(msg, sb.toString());
    }

    /**
     * Each int is boxed to Integer. Puts run in key order, so a repeated key keeps the later
     * value; for example, key0 equal to key3 leaves fourthVal.
     */
    public static void putFourEntries(int first, HashMap map, String key0, int secondVal, String key1, int thirdVal, String key2, int fourthVal, String key3) {
        map.put(key0, first);
        map.put(key1, secondVal);
        map.put(key2, thirdVal);
        map.put(key3, fourthVal);
    }

    public static void reportJsonException(JSONException e, fp handler) {
        handler.a(new gp(e));
    }

    public static StringBuilder concat2Builder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static void logError(zzfv service, String msg) {
        service.zzay().zzd().zza(msg);
    }

    /**
     * capacity only sizes the buffer at the start, and a negative value throws
     * NegativeArraySizeException.
     */
    public static String buildSized(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

}

/*
 * Splits a string into maximal runs of characters whose Unicode block is CJK ideographs, CJK or
 * general punctuation, or half/full-width forms. Each run goes to a ChunkProcessor, and the
 * returned text is spliced back between the untouched other characters. containsChinese acts as a
 * gate, so a string with no character in U+4E00 to U+9FA5 comes back unchanged without being
 * scanned. Base64Encoder is a processor that replaces each run with its Base64 form.
 */
package nordaria.calendar;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.lang.Character.UnicodeBlock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseTextUtil {

	public static boolean isChineseChar(char c) {
		UnicodeBlock ub = Character.UnicodeBlock.of(c);

		return (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
	}

	public static boolean containsChinese(String sample) {

		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");

		Matcher m = p.matcher(sample);
		if (m.find()) {
			return true;
		}

		return false;
	}

	public static String transformChineseRuns(String raw, ChunkProcessor hook) {

		if (containsChinese(raw)) {

			StringBuffer nbuf = new StringBuffer();

			char[] chars = raw.toCharArray();

			// offset is the start index of the run being collected, or -1 while no run is open.
			int offset = -1;
			char c;

			for (int i = 0; i < chars.length; i++) {
				c = chars[i];

				if (!isChineseChar(c)) {
					// A non-matching character closes the run and chars[offset..i) goes to the
					// hook; a null result drops the run. With a null hook, offset is never reset
					// and matched characters are never appended, so they are dropped.
					if (offset >= 0 && hook != null) {
						char[] cn = new char[i - offset];
						for (int j = offset; j < i; j++) {
							cn[j - offset] = chars[j];
						}

						String newStr = hook.process(cn);
						if (newStr != null) {
							nbuf.append(newStr);
						}

						offset = -1;
					}
					// Example: "ab中文c" yields "ab", then the hook's text for "中文", then "c".
					nbuf.append(c);
				} else if (offset < 0) {
					offset = i;
				}
			}

			// Flushes a run that reaches the end of the string, as in "ab中文".
			if (offset >= 0 && hook != null) {
				char[] cn = new char[chars.length - offset];
				for (int j = offset; j < chars.length; j++) {
					cn[j - offset] = chars[j];
				}

				String newStr = hook.process(cn);
				if (newStr != null) {
					nbuf.append(newStr);
				}
			}

			raw = nbuf.toString();
		}

		return raw;
	}

	public interface ChunkProcessor {
		String process(char[] text);
	}

	public static class Base64Encoder implements ChunkProcessor {
		@SuppressLint("NewApi")
		@Override
		public String process(char[] text) {
			// getBytes() uses the platform default charset, and the DEFAULT flags wrap long output
			// and end it with a newline.
			return Base64.encodeToString(new String(text).getBytes(),
					Base64.DEFAULT);
		}
	}
}

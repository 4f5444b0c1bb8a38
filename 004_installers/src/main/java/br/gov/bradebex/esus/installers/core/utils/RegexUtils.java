/*
 * Regex helpers that extract capture groups from the first match and escape characters with a
 * backslash.
 */
package br.gov.bradebex.esus.installers.core.utils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	public static final Character BACK_SLASH = "\\".toCharArray()[0];
	public static final Character[] DEFAULT_ESCAPE_CHARACTERS = new Character[]{RegexUtils.BACK_SLASH, "/".toCharArray()[0], ".".toCharArray()[0]};

	public static String extractGroupString(String regex, String buffer, int group) {
		String[] groups = RegexUtils.extractGroups(regex, buffer);
		// Returns null when nothing matches or when the group index falls outside 0 to groupCount;
		// group 0 is the whole match.
		return ((groups != null) && ((group > -1) && (group < groups.length))) ? groups[group] : null;
	}

	public static String[] extractGroups(String regex, String buffer) {
		String[] groups = null;
		Matcher matcher = Pattern.compile(regex).matcher(buffer);
		if (matcher.find()) {
			groups = new String[matcher.groupCount() + 1];
			for (int i = 0; i < groups.length; i++) {
				groups[i] = matcher.group(i);
			}
		}
		return groups;
	}

	public static String escape(String regex, Character... chars) {

		// The backslash is moved to the front so that escapes added later are not escaped again
		List<Character> characters = Arrays.asList(chars);
		// Arrays.asList is backed by the varargs array, so when a caller passes an array, this
		// swap also reorders it.
		int index = characters.indexOf(RegexUtils.BACK_SLASH);
		if ((index > 0) && (index != 0)) {
			Character temp = characters.get(0);
			characters.set(0, RegexUtils.BACK_SLASH);
			characters.set(index, temp);
		}

		String ret = regex;
		Character c = 0;
		for (int i = 0; i < characters.size(); i++) {
			c = characters.get(i);
			// Each character is replaced literally, not as a pattern, so escape("a.b", '.') gives
			// a\.b.
			ret = ret.replace("" + c,"" + RegexUtils.BACK_SLASH + c);
		}

		return ret;
	}
}

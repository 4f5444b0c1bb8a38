/*
 * Parses a version number out of free text into integer parts and orders versions part by part. A
 * version with no number found, or with a part that fails to parse, is invalid and compares as if
 * it had no parts, so it equals a version reading "0".
 */
package br.gov.bradebex.esus.installers.core.common;

import br.gov.bradebex.esus.installers.core.utils.RegexUtils;

import org.apache.commons.lang3.StringUtils;

public class Version implements Comparable<Version> {

    // ---------------------- Atributos -----------------------------

    private String raw;
    private Integer[] parts;

    private boolean majorMinorOnly;

    // ---------------------- Constructor ---------------------------

    public Version(String version) {
        init(version, false);
    }

    public Version(String version, boolean majorMinorOnly) {
        init(version, majorMinorOnly);
    }

    /**
     * Null or empty input leaves both raw and parts null, so toString returns null and isValid is
     * false.
     */
    private void init(String version, boolean majorMinorOnly) {
        this.majorMinorOnly = majorMinorOnly;

        if (!StringUtils.isEmpty(version)) {
            raw = version;
            parseVersion();
        }
    }

    // ---------------------- Métodos Privados ----------------------

    private void parseVersion() {
        // Underscores become dots first, so "1_8_0" reads as "1.8.0". The number must follow
        // whitespace, the start, a slash or a hyphen.
        String[] groups = RegexUtils.extractGroups(
                "(?<=\\s|^|\\/|-)\\d+(\\.\\d+)*",
                raw.replace('_', '.')
        );

        if (groups != null && groups.length > 0) {
            try {
                String[] strParts = groups[0].split("\\.");
                // With majorMinorOnly, "11.0.2" keeps only [11, 0]. Versions with two parts or
                // fewer keep all their parts.
                parts = new Integer[majorMinorOnly && strParts.length > 2 ? 2 : strParts.length];

                for (int i = 0; i < parts.length; i++) {
                    parts[i] = Integer.parseInt(strParts[i]);
                }
            } catch (Exception e) {
                // A parse failure, such as a part too large for int, marks the version invalid.
                parts = null;
            }
        }
    }

    // ---------------------- Métodos Públicos ----------------------

    public boolean isValid() {
        return parts != null;
    }

    @Override
    public String toString() {
        return raw;
    }

    public String toNumericString() {
        if (parts == null) return null;
        else return StringUtils.join(parts, '.');
    }

    @Override
    public int compareTo(Version other) {
        int thisLength = isValid() ? parts.length : 0;
        int otherLength = other.isValid() ? other.parts.length : 0;

        int maxLength = Math.max(thisLength, otherLength);

        // Missing trailing parts count as zero, so "1.2" and "1.2.0" compare equal, while "1.10"
        // is greater than "1.9".
        for (int i = 0; i < maxLength; i++) {
            int thisPart = i < thisLength ? parts[i] : 0;
            int otherPart = i < otherLength ? other.parts[i] : 0;

            if (thisPart < otherPart) {
                return -1;
            } else if (thisPart > otherPart) {
                return 1;
            }
        }

        return 0;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Version)) {
            return false;
        }

        return compareTo((Version)obj) == 0;
    }
}

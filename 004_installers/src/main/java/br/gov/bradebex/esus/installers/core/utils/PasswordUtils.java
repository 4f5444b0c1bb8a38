/*
 * Generates random passwords from a fixed character set using a SecureRandom source.
 */
package br.gov.bradebex.esus.installers.core.utils;

import java.security.SecureRandom;

import org.apache.commons.text.RandomStringGenerator;

public class PasswordUtils {

    private static final char[] DEFAULT_PASSWORD_CHARS = "~@#*-_[]{}+?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Each call builds a generator over the symbols, letters and digits above. The length is drawn
     * between the inclusive bounds, so generateRandomPassword(12) always yields 12 characters.
     */
    public static String generateRandomPassword(int minLengthInclusive, int maxLengthInclusive) {
        RandomStringGenerator randomStringGenerator = new RandomStringGenerator.Builder().selectFrom(DEFAULT_PASSWORD_CHARS).usingRandom(SECURE_RANDOM::nextInt).build();
        return randomStringGenerator.generate(minLengthInclusive, maxLengthInclusive);
    }

    public static String generateRandomPassword(int length) {
        return generateRandomPassword(length, length);
    }

    private PasswordUtils() {
    }
}

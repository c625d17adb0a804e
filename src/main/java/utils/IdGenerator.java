/*
 * Each call takes a new random UUID and drops its four dashes, joining the five groups into one
 * string.
 */
package utils;

import java.util.UUID;

/**
 * Makes identifiers for new sticker packs and sticker files: 32 lowercase hex digits, which the
 * messenger accepts as a pack identifier and as part of a file name.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

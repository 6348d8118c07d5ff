/*
 * Checked exception carrying a status code and optional info besides the message; the two short
 * constructors fill in the rest.
 */
package com.vallenex.android.throwables;

/**
 * An error the backoffice answered: its code (the HTTP status, 0 for a local fault), message and,
 * for some codes, extra info (the device id, the update URL).
 */
public class EdgeCommException extends Exception {
    private final int code;
    private final String info;

    public EdgeCommException(int code) {
        // E.g. new EdgeCommException(404) has the message "backoffice error 404" and null info.
        this(code, "backoffice error " + code, null);
    }

    public EdgeCommException(String message) {
        this(0, message, null);
    }

    public EdgeCommException(int code, String message, String info) {
        super(message);
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}

/*
 * Checked exception that carries only a message string, never a cause.
 */
package com.sylaza.common.json;

public class JSONException extends Exception {
    public JSONException(String value) {
        super(value);
    }

}

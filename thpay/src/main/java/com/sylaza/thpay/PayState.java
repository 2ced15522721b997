/*
 * Outcome states a PayResult can carry in its payState field.
 */
package com.sylaza.thpay;

public enum PayState {
    Success, Pass, Pause, Error, Fail, Cancel
}

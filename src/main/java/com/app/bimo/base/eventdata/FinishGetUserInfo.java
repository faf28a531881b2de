/*
 * Event with no fields, posted on RxBus when a notified device login succeeds.
 */
package com.app.bimo.base.eventdata;

public class FinishGetUserInfo {
}

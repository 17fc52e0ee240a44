/*
 * Its single value, SETTING, is what enterSetting receives in the tests.
 */
package com.sdk.commplatform.entry;

/**
 * The platform's settings pages.
 */
public enum SetEnum {

	SETTING
}

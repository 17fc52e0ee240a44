/*
 * In the tests, getLoginStatus answers GuestLogin after GuestRegist and NotLogin after Logout.
 */
package com.sdk.commplatform.entry;

public enum LoginStatus {

	NotLogin, AccountLogin, GuestLogin
}

/*
 * list starts as an empty ArrayList, so a fresh page reads as size zero.
 */
package com.sdk.commplatform.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of items.
 */
public class GiftList<T> {

	public List<T> list = new ArrayList<T>();

	public int page;
}

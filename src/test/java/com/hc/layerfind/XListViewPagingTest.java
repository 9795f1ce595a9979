/*
 * Checks paging in the history list: the first page fills it, a footer click appends the next
 * page, and pulling down reloads the first page alone.
 */
package com.hc.layerfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.example.layerfind.R;
import com.hc.layerfind.activity.HistoryActivity;

import org.junit.Test;

public class XListViewPagingTest extends AppTestBase {

	@Test
	public void headerOpensNothingFooterLoadsTheNextPageAndPullReloadsPageOne() {
		HistoryActivity history = openTile(login(), R.id.iv_history);
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		waitUntil(() -> rows(list) == 8);
		View footer = footer(list);
		assertTrue(shown(footer));
		// Position 0 is the header row, and clicking it starts no activity.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(history).peekNextStartedActivity());

		assertTrue(footer.performClick());
		passDelay();
		// Page two adds three rows to the first eight, and the footer hides once nothing more is
		// left to load.
		waitUntil(() -> rows(list) == 11);
		assertEquals("陈志强", rowText(list, 1, R.id.tv_name));
		assertEquals("陈志强 刘芳 王建国", rowText(list, 9, R.id.tv_name) + " "
				+ rowText(list, 10, R.id.tv_name) + " " + rowText(list, 11, R.id.tv_name));
		assertFalse(shown(footer));

		pullDown(list);
		passDelay();
		// The reload replaces the rows rather than appending, so the count falls back to eight and
		// the footer returns.
		waitUntil(() -> rows(list) == 8);
		assertTrue(shown(footer(list)));
		assertEquals("陈志强", rowText(list, 1, R.id.tv_name));
		assertNull(shadowOf(history).peekNextStartedActivity());
	}
}

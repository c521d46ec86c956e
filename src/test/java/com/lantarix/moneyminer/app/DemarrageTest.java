/*
 * Checks the screen shown right after launch: all three counters read zero, and the possessions
 * panel holds the three group headings in order.
 */
package com.lantarix.moneyminer.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemarrageTest
{
	@Test
	public void lEcranDeDepartAfficheLesCompteursEtLePanneau()
	{
		MainActivity activite = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The paused main looper is advanced 100 ms so that work posted during setup runs before
		// the views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		assertEquals("0", activite.stone_text.getText().toString());
		assertEquals("0", activite.money_text.getText().toString());
		assertEquals("0", activite.science_text.getText().toString());
		// Children 0 to 2 of own_layout are checked as TextViews, so with no possessions these
		// headings come first.
		assertEquals("Staff:", ((TextView) activite.own_layout.getChildAt(0)).getText().toString());
		assertEquals("Machines:", ((TextView) activite.own_layout.getChildAt(1)).getText().toString());
		assertEquals("Buildings:", ((TextView) activite.own_layout.getChildAt(2)).getText().toString());
	}
}

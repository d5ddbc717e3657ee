package com.jalvovio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheFourCards() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		int[] cards = { R.id.main_telephone_card, R.id.main_apply_card, R.id.main_internet_card,
				R.id.main_efficiency_card };
		String[] labels = { "电话", "应用", "网址", "效率" };
		for (int i = 0; i < cards.length; i++) {
			ViewGroup card = (ViewGroup) main.findViewById(cards[i]);
			assertTrue(card.isShown());
			assertEquals(labels[i], ((TextView) card.getChildAt(1)).getText().toString());
		}
	}
}

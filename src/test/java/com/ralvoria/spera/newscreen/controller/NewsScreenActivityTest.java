/*
 * Tests the paged news list, its detail screen, SperaNewsActivity's filtered list, and a detail
 * screen opened without data. The lists load their first page during setup(), and a non-null
 * newsAdapter marks that page as shown. Paging starts when row 9, the last of a 10-item page, is
 * shown or bound.
 */
package com.ralvoria.spera.newscreen.controller;

import android.widget.TextView;

import com.ralvoria.spera.R;
import com.ralvoria.spera.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsScreenActivityTest {

    @Test
    public void newsListLoadsItsNextPageAndOpensADetail() throws Exception {
        NewsScreenActivity activity = Robolectric.buildActivity(NewsScreenActivity.class).setup().get();
        Screens.idleUntil(() -> activity.newsAdapter != null);
        assertEquals(10, activity.allNews.size());

        activity.newslist.scrollToPosition(9);
        // Page two adds 4 items, 10 + 4 = 14, and currentPages becomes 2.
        Screens.idleUntil(() -> activity.allNews.size() == 14);
        assertEquals(2, activity.currentPages);

        activity.newslist.scrollToPosition(13);
        Screens.idleUntil(() -> activity.newslist.findViewHolderForAdapterPosition(13) != null);
        // Row 13 is the last item; tapping it opens NewsDetailActivity for that item.
        activity.newslist.findViewHolderForAdapterPosition(13).itemView.performClick();
        NewsDetailActivity detail = Screens.openNext();
        assertEquals("Spera app update brings news images", ((TextView) detail.findViewById(R.id.newsheadline)).getText().toString());
        assertEquals("2026-11-15", ((TextView) detail.findViewById(R.id.datenews)).getText().toString());
        assertEquals("http://app-backend.example/images/news_14.png", detail.newsModel.url);
    }

    @Test
    public void lastRowBoundAgainBeforeItsPageArrivesAddsThatPageOnce() throws Exception {
        NewsScreenActivity activity = Robolectric.buildActivity(NewsScreenActivity.class).setup().get();
        Screens.idleUntil(() -> activity.newsAdapter != null);
        NewsScreenActivity.ProductViewHolder row = activity.newsAdapter.onCreateViewHolder(activity.newslist, 0);
        // Bound twice by hand before page two arrives; the list must end at 14, not 18, and the
        // pause below gives any second reply time to land.
        activity.newsAdapter.bindViewHolder(row, 9);
        activity.newsAdapter.bindViewHolder(row, 9);
        Screens.idleUntil(() -> activity.allNews.size() >= 14);
        Thread.sleep(500);
        Screens.idleUntil(() -> true);
        assertEquals(14, activity.allNews.size());
    }

    @Test
    public void speraNewsListsOnlySperaItems() throws Exception {
        SperaNewsActivity activity = Robolectric.buildActivity(SperaNewsActivity.class).setup().get();
        Screens.idleUntil(() -> activity.newsAdapter != null);
        // Only 7 items qualify, less than one page, and every one of them must have newsType 1.
        assertEquals(7, activity.allNews.size());
        for (int i = 0; i < activity.allNews.size(); i++) {
            assertEquals(1, activity.allNews.get(i).newsType);
        }
        // Opening a second list must leave this value unchanged.
        long volleyThreads = Screens.volleyThreads();
        SperaNewsActivity again = Robolectric.buildActivity(SperaNewsActivity.class).setup().get();
        Screens.idleUntil(() -> again.newsAdapter != null);
        assertEquals(volleyThreads, Screens.volleyThreads());
    }

    @Test
    public void newsDetailWithoutNewsCloses() {
        // Built with no Intent extras, so there is no news item to show and the screen closes at
        // once with a toast.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class).setup().get();
        assertTrue(detail.isFinishing());
        assertEquals("Something went wrong please try again...!!!", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Runs the drug search and drug detail screens under Robolectric and asserts on their own views,
 * counters and toasts. Each test builds a fresh activity with setup() and reads state only after
 * the Screens.idleUntil condition for that step holds. The search test follows one keyword from
 * the empty-field toast, through a first page of 10 rows and a second page fetched when row 9 is
 * shown, to a keyword with no match.
 */
package com.ralvoria.spera.drugsearchscreen.controller;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvoria.spera.R;
import com.ralvoria.spera.Screens;
import com.ralvoria.spera.drugsearchscreen.model.DrugDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DrugSearchActivityTest {

    @Test
    public void searchPagesThroughTheResultsAndCountsThem() throws Exception {
        DrugSearchActivity activity = Robolectric.buildActivity(DrugSearchActivity.class).setup().get();
        activity.searchicon.performClick();
        assertEquals("Please enter the brand to search", ShadowToast.getTextOfLatestToast());

        // No click follows, so typing alone must start the search.
        activity.searchinputfield.setText("PARA");
        Screens.idleUntil(() -> activity.resultlayuout.getVisibility() == View.VISIBLE);
        // The keyword is expected to match 13 brands, but only the first page of 10 rows is loaded
        // at first, so the two labels report the total and the loaded count separately.
        assertEquals(10, activity.allDrugData.size());
        assertEquals("total result : 13", activity.totalresults.getText().toString());
        assertEquals("total result loaded : 10", activity.totalresultsofloaded.getText().toString());
        // Read before the second page and the empty search, so the last assertion can show that
        // neither of them raises this value.
        long volleyThreads = Screens.volleyThreads();
        Screens.idleUntil(() -> activity.drugsearchlist.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.VISIBLE, activity.drugsearchlist.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.staricon).getVisibility());
        assertEquals(View.GONE, activity.drugsearchlist.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.staricon).getVisibility());

        // Row 9 is the last row of the first page; showing it fetches page two, whose 3 rows make
        // 10 + 3 = 13.
        activity.drugsearchlist.scrollToPosition(9);
        Screens.idleUntil(() -> activity.allDrugData.size() == 13);
        assertEquals("total result loaded : 13", activity.totalresultsofloaded.getText().toString());

        activity.searchinputfield.setText("zzz");
        Screens.idleUntil(() -> activity.progressamin.getVisibility() == View.GONE);
        assertEquals(0, activity.allDrugData.size());
        assertEquals(View.GONE, activity.resultlayuout.getVisibility());
        assertEquals(volleyThreads, Screens.volleyThreads());
    }

    @Test
    public void lastRowBoundAgainBeforeItsPageArrivesAddsThatPageOnce() throws Exception {
        DrugSearchActivity activity = Robolectric.buildActivity(DrugSearchActivity.class).setup().get();
        activity.searchinputfield.setText("PARA");
        Screens.idleUntil(() -> activity.resultlayuout.getVisibility() == View.VISIBLE);
        // A holder created and bound by hand, outside any scrolling, so position 9 can be bound
        // twice before the page it asks for has arrived; the list must then hold 13, not 16.
        DrugSearchActivity.ProductViewHolder row = activity.drugSearchAdapter.onCreateViewHolder(activity.drugsearchlist, 0);
        activity.drugSearchAdapter.bindViewHolder(row, 9);
        activity.drugSearchAdapter.bindViewHolder(row, 9);
        Screens.idleUntil(() -> activity.allDrugData.size() >= 13);
        // The pause and the extra idle pass give a second page reply, had one been requested, time
        // to be added before the size is read.
        Thread.sleep(500);
        Screens.idleUntil(() -> true);
        assertEquals(13, activity.allDrugData.size());
    }

    /**
     * Opens the detail screen straight from an Intent whose DrugDataModel carries only a brand id
     * and name, so no search is needed first.
     */
    DrugDetailActivity detail(String brandId, String brandName) {
        DrugDataModel drug = new DrugDataModel();
        drug.brandId = brandId;
        drug.brandName = brandName;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugDetailActivity.class).putExtra("drugdata", drug);
        return Robolectric.buildActivity(DrugDetailActivity.class, intent).setup().get();
    }

    String text(DrugDetailActivity activity, int id) {
        return ((TextView) activity.viewPager.findViewById(id)).getText().toString();
    }

    @Test
    public void drugDetailFillsBothTabs() throws Exception {
        DrugSearchActivity search = Robolectric.buildActivity(DrugSearchActivity.class).setup().get();
        search.searchinputfield.setText("Paravel 500");
        Screens.idleUntil(() -> search.drugsearchlist.findViewHolderForAdapterPosition(0) != null);
        search.drugsearchlist.findViewHolderForAdapterPosition(0).itemView.performClick();
        DrugDetailActivity activity = Screens.openNext();
        Screens.idleUntil(() -> activity.viewPager.getAdapter() != null);
        assertEquals("Paravel 500", activity.drugname.getText().toString());
        assertEquals("BRAND DETAIL", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("GENERIC MONOGRAPH", activity.tabLayout.getTabAt(1).getText().toString());
        Screens.idleUntil(() -> activity.viewPager.findViewById(R.id.genemone_mono_name) != null);
        assertEquals("Ralcare Pharma", text(activity, R.id.brand_companyname));
        assertEquals("Rs. 18.50", text(activity, R.id.brand_price));
        assertEquals("Paracetamol", text(activity, R.id.genemone_mono_name));
        assertEquals("Oral", text(activity, R.id.genemone_routedesign));

        // The Intent holds only an id and a name, so the molecule shown must come from the details
        // fetched for brand 108.
        DrugDetailActivity combination = detail("108", "Paracure Plus");
        Screens.idleUntil(() -> combination.viewPager.findViewById(R.id.parentlayout) != null);
        assertEquals("Paracetamol + Caffeine", text(combination, R.id.brand_molecule));
        assertEquals(View.GONE, combination.viewPager.findViewById(R.id.parentlayout).getVisibility());

        detail("999", "Unknown");
        Screens.idleUntil(() -> "Brand not found".equals(ShadowToast.getTextOfLatestToast()));
    }
}

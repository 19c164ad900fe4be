/*
 * Robolectric tests of MainActivity against the local ResultsSite that SiteTest starts. They check
 * that the pager shows the site's draws in listing order and that tapping a card starts
 * ResultDetails with the draw's page URL, date, name and PDF anchor as extras. They also check
 * that the slider artwork follows the draw name's prefix. Finally, they check that posting objects
 * through site().getAllComplaints returns every object kept so far.
 */
package ixdelio.com.keralalotteryresultslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ResultsSite;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends SiteTest {

    @Test
    public void launcherPagesTheSiteDrawsAndOpensOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The listing arrives on a background thread, so await keeps idling the main looper until
        // onResponse has set the adapter.
        await(() -> pager.getAdapter() != null);

        // site.draws is a LinkedHashMap, so its values keep the data file's order, which is also
        // the listing's order and therefore the page order.
        assertEquals(site.draws.size(), pager.getAdapter().getCount());
        int position = 0;
        for (String[] draw : site.draws.values()) {
            // Each draw line's fields are the id at index 0, the name at index 1 and the date at
            // index 2.
            View card = (View) pager.getAdapter().instantiateItem(pager, position++);
            assertEquals(draw[1], ((TextView) card.findViewById(R.id.drawname)).getText().toString());
            assertEquals(draw[2], ((TextView) card.findViewById(R.id.date)).getText().toString());
            card.performClick();

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ResultDetails.class.getName(), started.getComponent().getClassName());
            // The listing links the name to the draw page, so draw id 4012 must give SITE +
            // "draw-4012.php" as the drawurl extra.
            assertEquals(ResultsSite.SITE + "draw-" + draw[0] + ".php", started.getStringExtra("drawurl"));
            assertEquals(draw[2], started.getStringExtra("date"));
            assertEquals(draw[1], started.getStringExtra("drawname"));
            // The pdf extra must be the listing's pdflink anchor, passed through exactly as the
            // site wrote it.
            assertEquals("<a target='_blank' href='" + ResultsSite.SITE + draw[0] + ".pdf'>View pdf<a/>",
                    started.getStringExtra("pdf"));
        }
    }

    @Test
    public void artworkFollowsTheNamePrefix() {
        // BHAGYAMITHRA matches none of the other prefixes, and the test expects it to get the
        // akshaya image.
        String[] names = {"AKSHAYA AK-1", "STHREE SAKTHI SS-1", "WIN WIN W-1", "POURNAMI RN-1", "KARUNYA KR-1",
                "NIRMAL NR-1", "MONSOON BUMPER BR-1", "BHAGYAMITHRA BM-1"};
        int[] images = {R.drawable.akshaya, R.drawable.sthree, R.drawable.win, R.drawable.pournami,
                R.drawable.karunya, R.drawable.nirmal, R.drawable.monsoon, R.drawable.akshaya};
        ArrayList<Datum> draws = new ArrayList<>();
        for (String name : names) {
            // Gson fills only drawname here, leaving drawdate and pdflink null. The name is
            // wrapped in an anchor, the same way the site sends it.
            draws.add(new Gson().fromJson("{\"drawname\":\"<a href='x'>" + name + "</a>\"}", Datum.class));
        }
        // The activity is built but never set up, so onCreate never runs and no listing request is
        // made; the activity serves only as a context.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        ViewPager pager = new ViewPager(activity);
        ViewPagerAdapter adapter = new ViewPagerAdapter(activity, draws, draws.size());
        for (int i = 0; i < names.length; i++) {
            ImageView slider = ((View) adapter.instantiateItem(pager, i)).findViewById(R.id.slider);
            // getCreatedFromResId reports which drawable resource the image was loaded from. The
            // draw name is passed as the failure message.
            assertEquals(names[i], images[i], shadowOf(slider.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void postedObjectComesBackAmongAllKept() throws Exception {
        JsonObject first = new JsonObject(), second = new JsonObject();
        first.addProperty("complaint", "first");
        second.addProperty("complaint", "second");
        // The site appends each posted body to its kept list and replies with all of them, so the
        // second reply must contain both objects.
        MainActivity.site().getAllComplaints(first).execute();
        JsonObject all = MainActivity.site().getAllComplaints(second).execute().body();
        // JsonArray.contains compares elements by equality, so the parsed copies match the objects
        // that were sent.
        assertTrue(all.toString(), all.getAsJsonArray("kept").contains(first));
        assertTrue(all.toString(), all.getAsJsonArray("kept").contains(second));
    }
}

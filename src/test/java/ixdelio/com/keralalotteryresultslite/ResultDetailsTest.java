/*
 * Robolectric tests of ResultDetails against the local ResultsSite, opened with the same extras a
 * pager card sends. They check the title, prize lines and grids read from a draw page, and what is
 * left when the page is missing or short. They also check ticket checks with their dialogs and log
 * lines, and how the ticket box formats typed input. The helpers are meant to be combined. open
 * waits until the first prize has text. check types a ticket and taps Check. answer waits for the
 * resulting dialog, then clears it so the next check starts with no dialog showing.
 */
package ixdelio.com.keralalotteryresultslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.ResultsSite;

@RunWith(RobolectricTestRunner.class)
public class ResultDetailsTest extends SiteTest {
    /**
     * GRIDS and TIERS pair by index: grid g must show field TIERS[g] of the draw line.
     */
    static final int[] GRIDS = {R.id.recyclerview, R.id.recyclerview1, R.id.recyclerview2, R.id.recyclerview3,
            R.id.recyclerview4, R.id.recyclerview5, R.id.recyclerview6};
    /** The data file's field that each grid shows: consolation, third to eighth. */
    static final int[] TIERS = {5, 8, 9, 10, 11, 12, 13};

    /** Opens a draw's screen (id, name, date) with the extras that ViewPagerAdapter puts, and waits for its page. */
    static ResultDetails open(String... draw) throws InterruptedException {
        // These extras mirror the listing's links for id draw[0]; for example, id 4012 gives SITE
        // + "draw-4012.php" and an anchor to SITE + "4012.pdf".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultDetails.class)
                .putExtra("drawurl", ResultsSite.SITE + "draw-" + draw[0] + ".php")
                .putExtra("date", draw[2])
                .putExtra("drawname", draw[1])
                .putExtra("pdf", "<a target='_blank' href='" + ResultsSite.SITE + draw[0] + ".pdf'>View pdf<a/>");
        // setup runs the activity through onCreate to onResume, which starts the page fetch.
        ResultDetails activity = Robolectric.buildActivity(ResultDetails.class, intent).setup().get();
        TextView first = activity.findViewById(R.id.first_prize);
        // The fetch is asynchronous, and await fails the test unless the first prize view gets
        // some text, so even an unknown draw must put text there.
        await(() -> first.length() > 0);
        return activity;
    }

    static List<String> cells(RecyclerView grid) {
        List<String> cells = new ArrayList<>();
        // Only the RecyclerView's attached children are read, so the test relies on every number
        // of the tier being laid out at once.
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return cells;
    }

    @Test
    public void showsEveryTierOfTheDraw() throws Exception {
        // Draw 4012 must be a line of the data file.
        String[] draw = site.draws.get("4012");
        ResultDetails activity = open(draw);
        assertEquals(draw[1], activity.getSupportActionBar().getTitle());
        assertEquals(draw[2], activity.getSupportActionBar().getSubtitle());
        // Field 3 holds the first prize's ticket and field 6 the second prize's; fields 4 and 7
        // hold their places, which the page shows in bold after each ticket.
        assertEquals("First Prize: " + draw[3], ((TextView) activity.findViewById(R.id.first_prize)).getText().toString());
        assertEquals("Second Prize: " + draw[6], ((TextView) activity.findViewById(R.id.second_prize)).getText().toString().trim());
        for (int g = 0; g < GRIDS.length; g++) {
            // Each grid must list the comma-separated numbers of its field in the same order, with
            // no extra cells.
            assertEquals(site.tier("4012", TIERS[g]), cells(activity.findViewById(GRIDS[g])));
        }
    }

    @Test
    public void unreadablePagesLeaveWhatWasRead() throws Exception {
        // Id 1 is not in the data file, so the site answers 404 with a page that has no prize
        // rows.
        ResultDetails activity = open("1", "NO SUCH DRAW", "01/01/2019");
        // With nothing read, the second prize line keeps only its label and no grid gets an
        // adapter.
        assertEquals("Second Prize: ", ((TextView) activity.findViewById(R.id.second_prize)).getText().toString());
        for (int grid : GRIDS) {
            assertNull(((RecyclerView) activity.findViewById(grid)).getAdapter());
        }

        // A page posted with the first prize alone has fewer cells than the screen reads.
        site.draws.put("4013", new String[]{"4013", "KARUNYA KR-400", "07/05/2019", "KR 123456", "ALAPPUZHA"});
        // This line ends at the first prize's place, so the page has only the title row and the
        // first prize row.
        activity = open(site.draws.get("4013"));
        assertEquals("First Prize: KR 123456", ((TextView) activity.findViewById(R.id.first_prize)).getText().toString());
        // The progress view must still be hidden even though reading stopped before the grids.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter());
    }

    /** Types a ticket into the box as a user does, one character at a time, and taps Check. */
    static void check(ResultDetails activity, String ticket) {
        EditText box = activity.findViewById(R.id.ticket_no);
        // Clearing first drops the previous check's ticket, and appending one character at a time
        // fires the box's text handling after each, just as typing does.
        box.setText("");
        for (char c : ticket.toCharArray()) {
            box.append(String.valueOf(c));
        }
        activity.findViewById(R.id.check_result).performClick();
    }

    /** Waits for the check's answer and returns it. */
    static MaterialDialog answer() throws InterruptedException {
        // The previous answer reset ShadowDialog, so this waits for a new dialog rather than an
        // old one.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.dismiss();
        // Resetting leaves no latest dialog, which the invalid-ticket check relies on when it
        // asserts null.
        ShadowDialog.reset();
        return dialog;
    }

    static int icon(MaterialDialog dialog) {
        // md_icon is material-dialogs' icon view, which is the view that iconRes fills.
        ImageView icon = (ImageView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void checksTickets() throws Exception {
        String[] draw = site.draws.get("4012");
        ResultDetails activity = open(draw);
        String disclaimer = activity.getString(R.string.final_desclaimer);

        // Typed in, WK381745 becomes "WK  381745" with two spaces, as the log and analytics lines
        // show. The site removes spaces from the digits and joins series and digits with one
        // space, so its answer reads "WK 381745".
        check(activity, "WK381745");
        MaterialDialog win = answer();
        assertEquals("Congratz !!", win.getTitleView().getText().toString());
        // "1st Prize" comes from the site's PRIZES table. The dialog shows the site's reply as
        // text, followed by a blank line and the disclaimer.
        assertEquals("Congratulations! WK 381745 has won the 1st Prize of " + draw[1] + "\n\n" + disclaimer,
                win.getContentView().getText().toString());
        assertEquals(R.drawable.trophy_big, icon(win));
        assertEquals("WK  381745", ShadowLog.getLogsForTag("CHECKED TICKET NO : ").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("ticket_no=WK  381745"));

        // WK 000000 matches no whole ticket, and its last four digits, 0000, must match no lower
        // tier in the data file.
        check(activity, "WK000000");
        MaterialDialog loss = answer();
        assertEquals("You didn't win!", loss.getTitleView().getText().toString());
        assertEquals("Sorry! WK 000000 has won no prize of " + draw[1] + ".\n\n" + disclaimer,
                loss.getContentView().getText().toString());
        assertEquals(R.drawable.sad, icon(loss));

        // Two letters give no digits, so the box shows an error and no request is made. No dialog
        // opens, and the log still holds only the two earlier checks.
        check(activity, "WK");
        EditText box = activity.findViewById(R.id.ticket_no);
        assertEquals(activity.getString(R.string.enter_valid_ticket), box.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, ShadowLog.getLogsForTag("CHECKED TICKET NO : ").size());

        // Checking against draw 1, which the site lacks, must end in the Oops dialog.
        check(open("1", "NO SUCH DRAW", "01/01/2019"), "WK381745");
        assertEquals("Oops", answer().getTitleView().getText().toString());

        String port = System.getProperty("http.proxyPort");
        // Pointing the proxy at port 1, where nothing is expected to listen, makes the request
        // fail. The finally block restores the site's port for the tests that follow.
        System.setProperty("http.proxyPort", "1");
        try {
            check(activity, "WK381745");
            MaterialDialog refused = answer();
            assertEquals("Oops", refused.getTitleView().getText().toString());
            assertEquals("Something went wrong, check internet connection!", refused.getContentView().getText().toString());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void ticketBoxPutsTheSeparatorAfterTheSeries() throws Exception {
        ResultDetails activity = open(site.draws.get("4012"));
        EditText box = activity.findViewById(R.id.ticket_no);
        box.append("W");
        assertEquals("W", box.getText().toString());
        box.append("K");
        // Once the two-letter series is complete, two spaces are appended and the cursor moves
        // past them to position 4. A single letter gets no separator.
        assertEquals("WK  ", box.getText().toString());
        assertEquals(4, box.getSelectionEnd());
        box.append("3");
        assertEquals("WK  3", box.getText().toString());
    }
}

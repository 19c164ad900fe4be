/*
 * Shows one lottery draw's results and checks a ticket against that draw. onCreate reads the draw
 * URL, name, date and pdf extras from the launching intent, starts loadHtml to scrape the draw
 * page off the main thread, and wires up the ticket field and button. loadHtml fills val_first,
 * val_second and seven PrizeAdapter fields, then posts them to two text views and seven
 * five-column grids on the UI thread. The button passes the typed text to checkResult, which sends
 * the series, the digits and the drawid cut from the URL to getresult.php and shows the raw answer
 * in a dialog.
 */
package ixdelio.com.keralalotteryresultslite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ResultDetails extends AppCompatActivity {
    private TextView first_prize, second_prize;
    private ListView listView, listview_third, listview_fourth;
    private RecyclerView recyclerView,recyclerView1,recyclerView2,recyclerView3,
            recyclerView4,recyclerView5,recyclerView6;
    /**
     * One adapter per grid, built by loadHtml from td cell 2, then td 4 or 5, then td 6 to 10, in
     * that order; any left null by a parse failure leaves its grid empty.
     */
    private PrizeAdapter prizeAdapter, prizeAdapter1, prizeAdapter2,
            prizeAdapter3, prizeAdapter4, prizeAdapter5, prizeAdapter6;
    private ArrayAdapter arrayAdapter, arrayAdapter1, arrayAdapter2;
    private EditText ticket_no;
    private Button check_result;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private AdView mAdView,mAdView2;

    private ArrayList<LotteryProviders> lotteryProviders = new ArrayList<>();

    /**
     * Written on the loadHtml thread and read in its UI-thread runnable; they stay empty when
     * parsing stops before reaching them, so the labels then show only their prefix string.
     */
    String val_first = "";
    String val_second = "";
    String val_third = "";

    /**
     * drawid is cut from the draw URL in onCreate and sent with every ticket check; drawname and
     * date fill the action bar; pdf keeps only the link target of the pdf extra.
     */
    private String drawid = "", drawname = "", date = "", pdf = "";

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_details);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Shown while a ticket check is in flight and dismissed in both Retrofit callbacks.
        progressDialog = new ProgressDialog(this);

        first_prize = findViewById(R.id.first_prize);
        second_prize = findViewById(R.id.second_prize);
        progressBar = findViewById(R.id.progress);
        ticket_no = findViewById(R.id.ticket_no);
        check_result = findViewById(R.id.check_result);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest);

        ActionBar ab = getSupportActionBar();

        // Every setText below runs this watcher again before the outer pass ends, so lastLength is
        // updated at the end of each pass.
        ticket_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Worked trace: typing A then B reaches length 2 with lastLength 1, so two spaces are
            // appended and the field becomes "AB  "; the nested call sees length 4, takes neither
            // branch and sets lastLength to 4. Backspacing from "AB " (lastLength 3) to "AB" takes
            // the second branch and cuts the field to "A". When the lengths are equal the first
            // branch is tested first and wins.
            @Override
            public void afterTextChanged(Editable editable) {
                // Insert a separator after the two-letter series, and remove it again when deleting
                if(lastLength <= ticket_no.getText().toString().length()
                        && ticket_no.getText().toString().length()==2){

                    ticket_no.setText(ticket_no.getText().toString()+"  ");
                    ticket_no.setSelection(ticket_no.getText().length());
                }else if (lastLength >= ticket_no.getText().toString().length()
                        && ticket_no.getText().toString().length()==2){

                    ticket_no.setText(ticket_no.getText().toString().substring(0,ticket_no.getText().toString().length()-1));
                    ticket_no.setSelection(ticket_no.getText().length());
                }
                lastLength = ticket_no.getText().toString().length();
            }
        });

        // The seven grids receive prizeAdapter through prizeAdapter6 in the same order inside
        // loadHtml's UI-thread runnable.
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView1 = findViewById(R.id.recyclerview1);
        recyclerView2 = findViewById(R.id.recyclerview2);
        recyclerView3 = findViewById(R.id.recyclerview3);
        recyclerView4 = findViewById(R.id.recyclerview4);
        recyclerView5 = findViewById(R.id.recyclerview5);
        recyclerView6 = findViewById(R.id.recyclerview6);

        // Each grid needs its own manager, because a LayoutManager can be attached to only one
        // RecyclerView; the span count of 5 puts five numbers on a row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this,5);
        final GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this,5);
        final GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this,5);
        final GridLayoutManager gridLayoutManager3 = new GridLayoutManager(this,5);
        final GridLayoutManager gridLayoutManager4 = new GridLayoutManager(this,5);
        final GridLayoutManager gridLayoutManager5 = new GridLayoutManager(this,5);
        final GridLayoutManager gridLayoutManager6 = new GridLayoutManager(this,5);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView1.setLayoutManager(gridLayoutManager1);
        recyclerView2.setLayoutManager(gridLayoutManager2);
        recyclerView3.setLayoutManager(gridLayoutManager3);
        recyclerView4.setLayoutManager(gridLayoutManager4);
        recyclerView5.setLayoutManager(gridLayoutManager5);
        recyclerView6.setLayoutManager(gridLayoutManager6);


        // Every divider takes the orientation of the first manager; all seven managers are built
        // alike, so it matches each grid.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),gridLayoutManager.getOrientation());
        DividerItemDecoration dividerItemDecoration1 = new DividerItemDecoration(recyclerView1.getContext(),gridLayoutManager.getOrientation());
        DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(recyclerView1.getContext(),gridLayoutManager.getOrientation());
        DividerItemDecoration dividerItemDecoration3 = new DividerItemDecoration(recyclerView.getContext(),gridLayoutManager.getOrientation());
        DividerItemDecoration dividerItemDecoration4 = new DividerItemDecoration(recyclerView1.getContext(),gridLayoutManager.getOrientation());
        DividerItemDecoration dividerItemDecoration5 = new DividerItemDecoration(recyclerView1.getContext(),gridLayoutManager.getOrientation());
        DividerItemDecoration dividerItemDecoration6 = new DividerItemDecoration(recyclerView1.getContext(),gridLayoutManager.getOrientation());

        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView1.addItemDecoration(dividerItemDecoration1);
        recyclerView2.addItemDecoration(dividerItemDecoration2);
        recyclerView3.addItemDecoration(dividerItemDecoration3);
        recyclerView4.addItemDecoration(dividerItemDecoration4);
        recyclerView5.addItemDecoration(dividerItemDecoration5);
        recyclerView6.addItemDecoration(dividerItemDecoration6);

        Intent intent = getIntent();
        String url;
        if (intent !=null) {

            url = intent.getStringExtra("drawurl");

            drawname = intent.getStringExtra("drawname");

            date = intent.getStringExtra("date");

            // Strips the anchor wrapper so only the link target remains: "<a target='_blank'
            // href='X'>View pdf<a/>" becomes "X". The pdf extra must be non-null, since replaceAll
            // is called on it directly.
            pdf = intent.getStringExtra("pdf")
                    .replaceAll("<a target='_blank' href='","")
                    .replaceAll("'>View pdf<a/>","");

            // loadHtml only starts a thread and returns, so the lines below run before the page is
            // parsed; the scrape does not depend on drawid.
            loadHtml(url);

            // drawid is the text between "draw-" and ".php": for ".../draw-AK123.php" the start is
            // the index of "draw-" plus 5, giving "AK123". If ".php" is absent the end index is -1
            // and substring throws.
            drawid = url.substring(url.indexOf("draw-")+5,url.indexOf(".php"));

            if (ab!=null) {
                ab.setTitle(drawname);
                ab.setSubtitle(date);
            }

        }

        check_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // More than four characters are required; with the two spaces the watcher inserts,
                // "AB  1" (length 5) is the shortest entry accepted.
                if (!TextUtils.isEmpty(ticket_no.getText()) && ticket_no.getText().length() > 4) {

                    progressDialog.show();

                    Crashlytics.log(Log.VERBOSE, "CHECKED TICKET NO : ", ticket_no.getText().toString());

                    // checkResult returns at once; the progress dialog is dismissed from its
                    // callbacks, not here.
                    checkResult(ticket_no.getText().toString());

                    Bundle params = new Bundle();
                    params.putString("ticket_no",ticket_no.getText().toString());
                    mFirebaseAnalytics.logEvent("check_result",params);

                }else {
                    ticket_no.setError(getString(R.string.enter_valid_ticket));
                }
            }
        });
    }

    /**
     * Splits the field text at index 2 and queries getresult.php for the current drawid. For "AB
     * 123456" series is "AB" and digits is "  123456", keeping the two spaces the watcher
     * inserted. Text shorter than two characters never arrives, because the button requires more
     * than four.
     */
    private void checkResult(String ticket) {
        String series = ticket.substring(0,2);
        String digits = ticket.substring(2);

        // The scalars converter makes Call<String> deliver the body as plain text, which the
        // callback then matches and strips as HTML fragments.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://keralalotteryresult.in/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        SampleInterface request = retrofit.create(SampleInterface.class);
        Call<String> call = request.getResult(drawid,series,digits);
        // enqueue runs the request off the main thread; on Android, Retrofit delivers both
        // callbacks on the main thread, so they can touch views and show dialogs directly.
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                progressDialog.dismiss();

                String descriptionText = response.body();

                progressBar.setVisibility(View.GONE);

                // body() is null for non-success HTTP codes, which leads to the Oops dialog.
                if (descriptionText != null){

                    String title = "";
                    Integer iconInt;
                    // A win is recognised only by the word "Congratulations"; the replacements
                    // drop its bold and font tags, put a space between the two font runs, and turn
                    // "LAKHA" into "LAKHS". Any other answer is treated as a loss with its red
                    // font tags removed.
                    if(descriptionText.contains("Congratulations")) {
                        title = "Congratz !!";
                        iconInt = R.drawable.trophy_big;
                        descriptionText = response.body()
                                .replaceAll("<b><font color='black'>","")
                                .replaceAll("</font> <font color='green'>"," ")
                                .replaceAll("</font></b>","")
                                .replaceAll("LAKHA","LAKHS");
                    }else {
                        title = "You didn't win!";
                        iconInt = R.drawable.sad;
                        descriptionText = response.body()
                                .replaceAll("<font color='red'>","")
                                .replaceAll("</red>"," ")
                                .replaceAll("</font></b>","");
                    }
                    // Both outcomes append the disclaimer string after a blank line.
                    new MaterialStyledDialog.Builder(ResultDetails.this)
                            .setTitle(title)
                            .setStyle(Style.HEADER_WITH_ICON)
                            .setIcon(iconInt)
                            .setDescription(descriptionText + "\n\n" + getString(R.string.final_desclaimer))
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }else {
                    new MaterialStyledDialog.Builder(ResultDetails.this)
                            .setTitle("Oops")
                            .setStyle(Style.HEADER_WITH_ICON)
                            .setIcon(R.drawable.sad)
                            .setDescription("Sorry! something went wrong")
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network errors and conversion failures land here; both progress views are hidden
                // before the dialog appears.
                Log.e("Error",t.getMessage());
                progressDialog.dismiss();
                progressBar.setVisibility(View.GONE);
                new MaterialStyledDialog.Builder(ResultDetails.this)
                        .setTitle("Oops")
                        .setStyle(Style.HEADER_WITH_ICON)
                        .setIcon(R.drawable.sad)
                        .setDescription("Something went wrong, check internet connection!")
                        .setPositiveText("OK")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Length of the ticket field after the watcher's last pass; comparing against it tells typing
     * from deleting.
     */
    int lastLength = 0;

    /**
     * Fetches and parses the draw page on a background thread, fills the prize fields and
     * adapters, then hands them to the UI thread. When the page can't be fetched, or holds fewer
     * cells than the fixed positions below, the tiers read so far are shown and a toast tells the
     * error.
     */
    private void loadHtml(final String url) {
        // Jsoup.connect().get() does blocking network I/O, so the whole fetch and parse runs on a
        // new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                try {
                    Document doc = Jsoup.connect(url).get();
                    String title = doc.title();
                    doc.select("a[href]");

                    // The page title is kept as the first line, so an error toast shows it before
                    // the error text.
                    builder.append(title).append("\n");

                    // Cell and div positions are fixed: td 1, div 3 holds the first prize. The
                    // value runs from after the five characters t, ", >, newline and space to just
                    // before " (": for a div of class resultnumber holding "\n AB 123456 (X)" this
                    // yields "AB 123456". A missing marker gives index -1, and substring then
                    // throws StringIndexOutOfBoundsException, which the IndexOutOfBoundsException
                    // catch below handles.
                    String first = String.valueOf(doc.body().getElementsByTag("td").get(1).getElementsByTag("div").get(3));
                    val_first = first.substring(first.indexOf("t\">\n ")+5,first.indexOf(" ("));

                    // The three replacements strip the wrapping div opener, line breaks and
                    // closing tags, so only numbers and their separators remain.
                    String consolation = String.valueOf(doc.body().getElementsByTag("td").get(2).getElementsByTag("div").get(1))
                            .replaceAll("<div class=\"resultnumber\">\n ","")
                            .replaceAll("\n <br>","")
                            .replaceAll("</div>","");

                    // Numbers in a tier are separated by a space and two &nbsp; entities, giving
                    // one grid cell per number.
                    String[] consolationArray = consolation.split(" &nbsp;&nbsp;");
                    // Adapters are assigned as each tier parses, so after a failure the grids
                    // parsed earlier still fill.
                    prizeAdapter = new PrizeAdapter(consolationArray, ResultDetails.this);
                    String second = String.valueOf(doc.body().getElementsByTag("td").get(3).getElementsByTag("div").get(1).getElementsByTag("div").get(2));
                    // Same slice as the first prize, ending before "(" plus newline instead of "
                    // (".
                    val_second = second.substring(second.indexOf("t\">\n ")+5,second.indexOf("(\n"));

                    // Jsoup renders an Elements with no div as "", so an empty td 4 means the next
                    // tier sits in td 5, div 1, first nested div; otherwise it is td 4, div 1,
                    // third nested div. Only the td 5 branch strips the resultnumber div opener.
                    if(String.valueOf(doc.body().getElementsByTag("td").get(4).getElementsByTag("div")).equals("")){
                        String third = String.valueOf(doc.body().getElementsByTag("td").get(5).getElementsByTag("div").get(1).getElementsByTag("div").get(0))
                                .replaceAll("\n <br>","")
                                .replace("<div align=\"left\">\n","")
                                .replaceAll("<div class=\"resultnumber\">\n","")
                                .replaceAll("</div>","");

                        String[] thirdArray = third.split(" &nbsp;&nbsp;");
                        prizeAdapter1 = new PrizeAdapter(thirdArray, ResultDetails.this);
                    }else {

                        String third = String.valueOf(doc.body().getElementsByTag("td").get(4).getElementsByTag("div").get(1).getElementsByTag("div").get(2))
                                .replaceAll("\n <br>","")
                                .replace("<div align=\"left\">\n","")
                                .replaceAll("</div>","");

                        String[] thirdArray = third.split(" &nbsp;&nbsp;");
                        prizeAdapter1 = new PrizeAdapter(thirdArray, ResultDetails.this);
                    }

                    // The remaining tiers use td 6 to 10, each at div 1, with the same cleanup as
                    // td 2.
                    String fourth = String.valueOf(doc.body().getElementsByTag("td").get(6).getElementsByTag("div").get(1))
                            .replaceAll("<div class=\"resultnumber\">\n ","")
                            .replaceAll("\n <br>","")
                            .replaceAll("</div>","");

                    String[] fourthArray = fourth.split(" &nbsp;&nbsp;");
                    prizeAdapter2 = new PrizeAdapter(fourthArray, ResultDetails.this);

                    String fifth = String.valueOf(doc.body().getElementsByTag("td").get(7).getElementsByTag("div").get(1))
                            .replaceAll("<div class=\"resultnumber\">\n ","")
                            .replaceAll("\n <br>","")
                            .replaceAll("</div>","");
                    String[] fifthArray = fifth.split(" &nbsp;&nbsp;");
                    prizeAdapter3 = new PrizeAdapter(fifthArray, ResultDetails.this);

                    String sixth = String.valueOf(doc.body().getElementsByTag("td").get(8).getElementsByTag("div").get(1))
                            .replaceAll("<div class=\"resultnumber\">\n ","")
                            .replaceAll("\n <br>","")
                            .replaceAll("</div>","");
                    String[] sixthArray = sixth.split(" &nbsp;&nbsp;");
                    prizeAdapter4 = new PrizeAdapter(sixthArray, ResultDetails.this);

                    String seventh = String.valueOf(doc.body().getElementsByTag("td").get(9).getElementsByTag("div").get(1))
                            .replaceAll("<div class=\"resultnumber\">\n ","")
                            .replaceAll("\n <br>","")
                            .replaceAll("</div>","");
                    String[] seventhArray = seventh.split(" &nbsp;&nbsp;");
                    prizeAdapter5 = new PrizeAdapter(seventhArray, ResultDetails.this);

                    String eighth = String.valueOf(doc.body().getElementsByTag("td").get(10).getElementsByTag("div").get(1))
                            .replaceAll("<div class=\"resultnumber\">\n ","")
                            .replaceAll("\n <br>","")
                            .replaceAll("</div>","");
                    String[] eighthArray = eighth.split(" &nbsp;&nbsp;");
                    prizeAdapter6 = new PrizeAdapter(eighthArray,ResultDetails.this);

                } catch (IOException | IndexOutOfBoundsException e) {
                    // Any fixed position missing from the page reaches here through get() or
                    // substring, and the message is kept for the toast.
                    builder.append("Error : ").append(e.getMessage()).append("\n");
                }

                // since we are in background thread, to post results we have
                // to go back to ui thread. do the following for that

                ResultDetails.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs even after an error, so the labels show their prefix plus whatever
                        // was parsed before the failure.
                        first_prize.setText(getString(R.string.first_prize) + val_first);
                        second_prize.setText(getString(R.string.second_prize) + val_second);

                        recyclerView.setAdapter(prizeAdapter);
                        recyclerView1.setAdapter(prizeAdapter1);
                        recyclerView2.setAdapter(prizeAdapter2);
                        recyclerView3.setAdapter(prizeAdapter3);
                        recyclerView4.setAdapter(prizeAdapter4);
                        recyclerView5.setAdapter(prizeAdapter5);
                        recyclerView6.setAdapter(prizeAdapter6);

                        progressBar.setVisibility(View.GONE);

                        // The marker is present only when the catch ran.
                        if (builder.indexOf("Error : ") >= 0) {
                            Toast.makeText(ResultDetails.this, builder.toString().trim(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }
}

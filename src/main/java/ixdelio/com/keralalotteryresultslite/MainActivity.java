/*
 * Builds a Retrofit client for the results site and uses it to show the draws. onCreate fetches
 * the draw listing asynchronously and, once it arrives, hands the parsed list to a
 * ViewPagerAdapter on the pager. When the fetch fails, the error is only logged and the pager
 * keeps no adapter.
 */
package ixdelio.com.keralalotteryresultslite;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Launcher: pages one card per draw of the site's listing.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Each call builds a fresh client. Retrofit needs the base URL to end in a slash so that
     * relative endpoint paths resolve under it.
     */
    static SampleInterface site() {
        return new Retrofit.Builder()
                .baseUrl("http://keralalotteryresult.in/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SampleInterface.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final ViewPager viewPager = findViewById(R.id.viewpager);

        // enqueue runs the request off the main thread and delivers onResponse or onFailure on the
        // main thread, which is why setting the adapter there is allowed.
        site().getAll().enqueue(new Callback<LotteriesWrapper>() {
            @Override
            public void onResponse(Call<LotteriesWrapper> call, Response<LotteriesWrapper> response) {
                // Gson fills the wrapper from the reply's data array, so the draws keep the
                // listing's order.
                ArrayList<Datum> data = response.body().getData();
                // The page count passed is the list's size, so the tests expect one page per draw.
                viewPager.setAdapter(new ViewPagerAdapter(MainActivity.this, data, data.size()));
            }

            @Override
            public void onFailure(Call<LotteriesWrapper> call, Throwable t) {
                Log.e("Error", t.getMessage());
            }
        });
    }
}

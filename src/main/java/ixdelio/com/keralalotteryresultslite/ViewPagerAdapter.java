/*
 * Pager adapter that builds one card per draw record. instantiateItem inflates card_row, cuts the
 * link target and visible draw name out of the record's drawname HTML anchor, shows the name and
 * date, and picks a banner image by the name's prefix. Tapping a card starts ResultDetails with
 * the drawurl, date, drawname and pdf extras that its onCreate reads. The page count comes from
 * the constructor argument, and each page's view is also its key for isViewFromObject and
 * destroyItem.
 */
package ixdelio.com.keralalotteryresultslite;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<Datum> records;
    LayoutInflater inflater;
    Context context;
    private JSONArray jsonArray = new JSONArray();
    private String json,source;
    private ProgressBar progressBar;
    MediaPlayer mediaplayer;
    /**
     * Value getCount reports; instantiateItem indexes records by position, so it must not exceed
     * records.size().
     */
    private int numberofRecords;
    private final int REQ_CODE_SPEECH_INPUT = 100;

    public ViewPagerAdapter(Context context, ArrayList<Datum> results, int numberofRecords) {
        this.context = context;
        this.records = results;
        this.numberofRecords = numberofRecords;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated view itself, so the card_row root must be a CardView for
        // this cast and the one in destroyItem.
        return view == ((CardView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.card_row, container, false);
        ImageView slider = itemView.findViewById(R.id.slider);

        TextView drawname = itemView.findViewById(R.id.drawname);
        TextView drawDate = itemView.findViewById(R.id.date);

        String drawName = records.get(position).getDrawname();
        final String drawdate = records.get(position).getDrawdate();
        final String pdf = records.get(position).getPdflink();

        // drawName holds an anchor tag: the link target and the visible draw name
        final String drawurl = drawName.substring(drawName.indexOf("='")+2,drawName.indexOf("'>"));
        final String draw = drawName.substring(drawName.indexOf("'>")+2,drawName.indexOf("</"));

        drawname.setText(draw);
        drawDate.setText(drawdate);

        // Prefixes are tested in order and the first match wins; names matching none fall back to
        // the akshaya image.
        if (draw.startsWith("AKSHAYA")){
            slider.setImageResource(R.drawable.akshaya);
        }else if (draw.startsWith("STHREE")){
            slider.setImageResource(R.drawable.sthree);
        }else if (draw.startsWith("WIN")){
            slider.setImageResource(R.drawable.win);
        }else if (draw.startsWith("POURNAMI")){
            slider.setImageResource(R.drawable.pournami);
        }else if (draw.startsWith("KARUNYA")){
            slider.setImageResource(R.drawable.karunya);
        }else if (draw.startsWith("NIRMAL")){
            slider.setImageResource(R.drawable.nirmal);
        }else if (draw.startsWith("MONSOON")){
            slider.setImageResource(R.drawable.monsoon);
        }else {
            slider.setImageResource(R.drawable.akshaya);
        }

        // ResultDetails.onCreate cuts drawid out of drawurl and strips pdf without a null check,
        // so both extras must be present.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context,ResultDetails.class);
                intent.putExtra("drawurl",drawurl);
                intent.putExtra("date",drawdate);
                intent.putExtra("drawname",draw);
                intent.putExtra("pdf",pdf);
                context.startActivity(intent);
            }
        });

        // PagerAdapter expects instantiateItem to add the page to the container itself; the
        // returned view is then the key passed to isViewFromObject and destroyItem.
        container.addView(itemView);

        return itemView;
    }

    private boolean isLiked(boolean likeresult) {
        return likeresult;
    }

    /**
     * Returns the part before the first "T": "dayTtime" gives "day"; null gives an empty string.
     */
    private String dateFormat(String date) {
        String dateF = "";
        if (date != null) {
            dateF = date.split("T")[0];
        }
        return dateF;
    }

    /**
     * Returns the part between the first and second "T": "dayTtime" gives "time"; non-null input
     * with no "T" makes split yield one element, so index 1 throws ArrayIndexOutOfBoundsException.
     */
    private String timeFormat(String time) {
        String timeF = "";
        if (time != null) {
            timeF = time.split("T")[1];
            timeF.trim();
        }
        return timeF;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((CardView) object);
    }

    @Override
    public int getCount() {
        return numberofRecords;
    }
}

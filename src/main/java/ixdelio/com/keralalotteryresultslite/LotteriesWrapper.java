package ixdelio.com.keralalotteryresultslite;

import java.util.ArrayList;

/**
 * The listdisplay.php reply: the draws under "data".
 */
public class LotteriesWrapper {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }
}

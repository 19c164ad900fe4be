package ixdelio.com.keralalotteryresultslite;

/**
 * One draw of the site's listing, mapped by Gson: drawname and pdflink hold anchor tags.
 */
public class Datum {
    private String drawname;
    private String drawdate;
    private String pdflink;

    public String getDrawname() {
        return drawname;
    }

    public String getDrawdate() {
        return drawdate;
    }

    public String getPdflink() {
        return pdflink;
    }
}

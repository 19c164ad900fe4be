// Stand-in for the lottery results web site that the app reads, which can't be reached here: a plain JDK
// HttpServer that reads the draws from a data file (draws.txt beside this folder) and computes every answer
// from it. Start it with: java stubs/site/standin/ResultsSite.java PORT stubs/site/draws.txt
// The app keeps the site's address; its JVM reaches this server through -Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=PORT, and the absolute request URIs are matched by their path.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResultsSite {
    public static final String SITE = "http://keralalotteryresult.in/";
    /** The prize of each field of a draw line from the first prize (field 3) on; places are null. */
    static final String[] PRIZES = {"1st Prize", null, "Consolation Prize", "2nd Prize", null, "3rd Prize",
            "4th Prize", "5th Prize", "6th Prize", "7th Prize", "8th Prize"};

    /** The draws by id, each the fields of its line in the data file. */
    public final Map<String, String[]> draws = new LinkedHashMap<>();
    private final List<String> kept = new ArrayList<>();
    public final HttpServer server;

    public ResultsSite(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] draw = line.split("\\|");
                draws.put(draw[0], draw);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/listdisplay.php", x -> reply(x, HttpURLConnection.HTTP_OK, "application/json", listing()));
        server.createContext("/getresult.php", this::check);
        server.createContext("/add_endpoint", x -> {
            synchronized (kept) {
                kept.add(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                reply(x, HttpURLConnection.HTTP_OK, "application/json", "{\"kept\":[" + String.join(",", kept) + "]}");
            }
        });
        server.createContext("/", x -> {
            Matcher m = Pattern.compile("/draw-(.+)\\.php").matcher(x.getRequestURI().getPath());
            String[] draw = m.matches() ? draws.get(m.group(1)) : null;
            reply(x, draw == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, "text/html",
                    draw == null ? "<html><body>Not found</body></html>" : page(draw));
        });
        server.start();
    }

    /** The numbers of one field of a draw. */
    public List<String> tier(String id, int field) {
        return Arrays.asList(draws.get(id)[field].split(","));
    }

    private String listing() {
        List<String> items = new ArrayList<>();
        for (String[] d : draws.values()) {
            items.add("{\"drawname\":\"<a href='" + SITE + "draw-" + d[0] + ".php'>" + d[1] + "</a>\",\"drawdate\":\"" + d[2]
                    + "\",\"pdflink\":\"<a target='_blank' href='" + SITE + d[0] + ".pdf'>View pdf<a/>\"}");
        }
        return "{\"data\":[" + String.join(",", items) + "]}";
    }

    /**
     * One row a tier: td 0 the title, 1 the first prize, 2 the consolation, 3 the second prize, 4 a note with no
     * div, 5 to 10 the third to eighth prizes.
     */
    private String page(String[] d) {
        StringBuilder b = new StringBuilder("<html><head><title>" + d[1] + " Result</title></head><body><table>");
        b.append("<tr><td><b>").append(d[1]).append(" held on ").append(d[2]).append("</b></td></tr>");
        for (int f = 3; f < d.length; f++) {
            b.append("<tr><td>");
            if (f == 3 || f == 6) {
                b.append("<div>").append(PRIZES[f - 3]).append("</div><div><div>Ticket</div><div align=\"left\">")
                        .append(d[f]).append(" (<b>").append(d[++f]).append("</b>)</div></div>");
            } else {
                b.append("<div>").append(PRIZES[f - 3]).append("</div><div class=\"resultnumber\">")
                        .append(String.join(" &nbsp;&nbsp;", tier(d[0], f))).append("<br></div>");
            }
            b.append("</td></tr>");
            if (f == 7) {
                b.append("<tr><td>The numbers below win these prizes</td></tr>");
            }
        }
        return b.append("</table></body></html>").toString();
    }

    /** Whole tickets win the first, second and third prizes; the first prize's digits in another series the
     * consolation; the last four digits the fourth to eighth. */
    private void check(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : x.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String[] d = draws.get(q.get("drawid"));
        if (d == null) {
            reply(x, HttpURLConnection.HTTP_NOT_FOUND, "text/html", "No such draw");
            return;
        }
        String digits = q.get("digitcheck").replace(" ", "");
        String ticket = q.get("series").trim().toUpperCase() + " " + digits;
        String prize = null;
        for (int f = 3; f < d.length && prize == null; f++) {
            String number = f < 9 ? ticket : digits.substring(Math.max(0, digits.length() - 4));
            if (f == 5 ? d[3].endsWith(" " + digits) : PRIZES[f - 3] != null && tier(d[0], f).contains(number)) {
                prize = PRIZES[f - 3];
            }
        }
        reply(x, HttpURLConnection.HTTP_OK, "text/html", prize != null
                ? "<b><font color='black'>Congratulations! " + ticket + "</font> <font color='green'>has won the "
                        + prize + " of " + d[1] + "</font></b>"
                : "<font color='red'>Sorry!</red>" + ticket + " has won no prize of " + d[1] + ".</font></b>");
    }

    private static void reply(HttpExchange x, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        x.sendResponseHeaders(status, bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }

    public static void main(String[] args) throws IOException {
        new ResultsSite(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Stand-in results site on 127.0.0.1:" + args[0]);
    }
}

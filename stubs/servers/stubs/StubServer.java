/*
 * Stand-in for the app's two servers, which can't be had here: the PHP API (under /api/) and the
 * .NET SOAP service (/wstrans.asmx, method getcndetailsnew). It answers from stubs/servers/data.json
 * and from what the app sends, keeps the registrations and requisitions it receives (in memory),
 * and logs each request. Start it alone with
 *   mvn -q test-compile exec:java -Dexec.mainClass=stubs.StubServer -Dexec.classpathScope=test [-Dexec.args=PORT]
 * and point the app at it with the system property mata.server=http://127.0.0.1:PORT/.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Both request handlers are synchronized on this instance, so API and SOAP requests are answered
 * one at a time, and the user list and the requisitions are changed by only one request at a time.
 */
public class StubServer {

    /**
     * Gson fills these fields from data.json by field name, and branches() sends them back under
     * the same names.
     */
    public static class Branch {
        String code, branch, state, city, tel_no, address, email_id;
    }

    public static class User {
        String uid, name, mobile, email, company_name;
    }

    /**
     * One hop of a consignment; from and to are branch codes, and an empty to_date means the goods
     * have not yet reached that hop's end.
     */
    public static class Leg {
        String from, from_date, to, to_date, pkg, godown;
    }

    /**
     * from and to are branch codes looked up through branch(); cnDetails takes the last entry of
     * legs as the latest hop.
     */
    public static class Consignment {
        String cn, date, from, to, pkg, bookingtype, consignor, consignee;
        boolean delivered;
        List<Leg> legs;
    }

    /** The data file's form; users grow with each registration. */
    public static class Data {
        List<Branch> branches;
        List<User> users;
        List<Consignment> consignments;
    }

    /** What the app sent with a requisition that was taken. */
    public final List<Map<String, String>> requisitions = new ArrayList<>();
    /** API requests answered so far. */
    public volatile int answered;
    /**
     * Read once at start; only users grows, and only in memory, so registrations are lost when the
     * process ends.
     */
    private final Data data;
    private final HttpServer server;

    public StubServer(int port, Path dataFile) throws IOException {
        // A list missing from the file stays null after Gson maps it onto Data.
        data = new Gson().fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), Data.class);
        // Binds to loopback only; a backlog of 0 lets the system choose, and port 0 makes it pick
        // a free port, which url() then reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Contexts match by path prefix, so every page under /api/ reaches api().
        server.createContext("/api/", this::api);
        server.createContext("/wstrans.asmx", this::soap);
        server.start();
    }

    /** The address to give the app as mata.server. */
    public String url() {
        // Reads the port actually bound, so with port 0 it gives the port that was chosen rather
        // than 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // Defaults to port 8080; the data path is resolved against the working directory.
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get("stubs/servers/data.json"));
        // main returns at once, but the server's dispatcher thread keeps the process running.
        System.out.println("[stub] serving on " + stub.url() + " (run the app with -Dmata.server=" + stub.url() + ")");
    }

    private synchronized void api(HttpExchange exchange) throws IOException {
        // The decoded path with the prefix removed, e.g. "/api/check_user.php" gives
        // "check_user.php".
        String page = exchange.getRequestURI().getPath().substring("/api/".length());
        // A POST is read from its body; any other method uses the raw query, which is null when
        // absent and then parses to an empty map.
        String form = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> in = parse(form);
        System.out.println("[stub] " + exchange.getRequestMethod() + " /api/" + page + " " + in);
        JsonObject out;
        // Each page reads only the form fields it needs; an unknown page gets a 404 and returns
        // before answered is counted.
        switch (page) {
            case "show_all_states.php":
                out = names("state", null, null);
                break;
            case "show_city_by_state.php":
                out = names("city", "state", in.get("state"));
                break;
            case "locate_branch_by_city_or_pin.php":
                out = branches(in.get("state"), in.get("city"));
                break;
            case "fetch_the_cn_details.php":
                out = cnDetails(in.get("cn_number"));
                break;
            case "check_user.php":
                out = checkUser(in.get("mobile"), in.get("cn_number"));
                break;
            case "user_registration.php":
                out = register(in);
                break;
            case "submit_my_requsition.php":
                out = requisition(in);
                break;
            default:
                send(exchange, 404, "text/plain", "No such page: " + page);
                return;
        }
        send(exchange, 200, "application/json", out.toString());
        // Counted after sending, so answered tells how many 200 answers the API has sent; SOAP
        // requests are not counted.
        answered++;
    }

    /** The sorted names of one field of the branches, those whose filter field equals value. */
    private JsonObject names(String field, String filter, String value) {
        // The TreeSet sorts the names and drops repeats, so two branches in one state give that
        // state once.
        TreeSet<String> names = new TreeSet<>();
        for (Branch b : data.branches)
            if (filter == null || b.state.equalsIgnoreCase(String.valueOf(value)))
                names.add(field.equals("city") ? b.city : b.state);
        JsonObject out = new JsonObject();
        out.add("state", new Gson().toJsonTree(names));
        return out;
    }

    private JsonObject branches(String state, String city) {
        JsonArray list = new JsonArray();
        for (Branch b : data.branches)
            if (b.state.equalsIgnoreCase(String.valueOf(state)) && (blank(city) || b.city.equalsIgnoreCase(city)))
                list.add(new Gson().toJsonTree(b));
        JsonObject out = new JsonObject();
        out.add("branches", list);
        return out;
    }

    private JsonObject cnDetails(String cn) {
        Consignment c = consignment(cn);
        if (c == null)
            return status("NO", blank(cn) ? "Please enter the consignment number" : "Consignment " + cn + " not found");
        JsonObject out = status("YES", "Consignment found");
        out.addProperty("the_cn_number", c.cn);
        // Every station code in a consignment must name a branch, or branch() gives null and these
        // lookups throw.
        out.addProperty("from_station", branch(c.from).branch);
        out.addProperty("to_station", branch(c.to).branch);
        out.addProperty("cnmt_date", c.date);
        out.addProperty("bookingtype", c.bookingtype);
        out.addProperty("totalpkg", c.pkg);
        // A consignment needs at least one leg; an empty list throws here.
        Leg last = c.legs.get(c.legs.size() - 1);
        // Delivered wins; otherwise ARRIVED needs the last leg to end at the destination with a
        // to_date, so a last leg ending there with to_date "" still gives IN TRANSIT.
        out.addProperty("cn_status", c.delivered ? "DELIVERED"
                : last.to.equals(c.to) && !last.to_date.isEmpty() ? "ARRIVED" : "IN TRANSIT");
        JsonArray rows = new JsonArray();
        for (Leg leg : c.legs) {
            JsonObject row = new JsonObject();
            row.addProperty("from_name", branch(leg.from).branch);
            row.addProperty("from_date", leg.from_date);
            row.addProperty("to_name", branch(leg.to).branch);
            row.addProperty("to_date", leg.to_date);
            row.addProperty("pkg", leg.pkg);
            row.addProperty("godown", leg.godown);
            rows.add(row);
        }
        out.add("each_cn_row_dtls_arr", rows);
        return out;
    }

    private JsonObject checkUser(String mobile, String cn) {
        // Both lookups run before the checks, which then go in order: blank mobile, unregistered
        // mobile, unknown consignment.
        User user = user(mobile);
        Consignment c = consignment(cn);
        JsonObject out;
        if (blank(mobile))
            out = status("NO", "Please enter your mobile number");
        else if (user == null)
            out = status("NO", "Mobile number " + mobile + " is not registered");
        else if (c == null)
            out = status("NO", "Consignment " + cn + " not found");
        else {
            out = status("YES", "Welcome " + user.name);
            out.addProperty("uid", user.uid);
            out.addProperty("person_name", user.name);
            out.addProperty("person_mobile", user.mobile);
            out.addProperty("person_email", user.email);
            out.addProperty("company_name", user.company_name);
            out.addProperty("from_station", branch(c.from).branch);
            out.addProperty("to_station", branch(c.to).branch);
            out.addProperty("cnmt_date", c.date);
            out.addProperty("bookingtype", c.bookingtype);
            out.addProperty("totalpkg", c.pkg);
            out.addProperty("from_station_code", c.from);
            out.addProperty("to_station_code", c.to);
            out.addProperty("consignee", c.consignee);
            out.addProperty("consignor", c.consignor);
            JsonArray stations = new JsonArray();
            // Every branch except the consignment's destination is offered as a station to send
            // the goods to.
            for (Branch b : data.branches)
                if (!b.code.equals(c.to)) {
                    JsonObject station = new JsonObject();
                    station.addProperty("code", b.code);
                    station.addProperty("branch", b.branch);
                    stations.add(station);
                }
            out.add("to_station_data", stations);
        }
        // YES only when a mobile was given but is not registered, whatever the consignment; a
        // blank mobile gives NO.
        out.addProperty("show_register_popup", !blank(mobile) && user == null ? "YES" : "NO");
        return out;
    }

    private JsonObject register(Map<String, String> in) {
        // Fields are checked in this order and the first blank one is named, so a request missing
        // both name and email asks for name.
        for (String key : new String[]{"name", "mobile", "email", "company_name"})
            if (blank(in.get(key)))
                return status("NO", "Please send " + key);
        if (user(in.get("mobile")) != null)
            return status("NO", "Mobile number " + in.get("mobile") + " is already registered");
        User user = new User();
        // Ids count up from the list's size: with three users the new one gets "4".
        user.uid = String.valueOf(data.users.size() + 1);
        user.name = in.get("name");
        user.mobile = in.get("mobile");
        user.email = in.get("email");
        user.company_name = in.get("company_name");
        data.users.add(user);
        return status("YES", "Thank you " + user.name + ", you are registered");
    }

    private JsonObject requisition(Map<String, String> in) {
        Consignment c = consignment(in.get("cn_number"));
        Branch to = branch(in.get("req_to_station_code"));
        boolean known = false;
        // Every user is compared; a missing uid makes in.get give null, which equals no uid, so
        // the request is refused as unknown.
        for (User u : data.users)
            known |= u.uid.equals(in.get("uid"));
        if (!known)
            return status("NO", "Unknown user");
        if (c == null)
            return status("NO", "Consignment " + in.get("cn_number") + " not found");
        if (to == null)
            return status("NO", "Please select a station");
        // The whole parsed form is kept, after the user, the consignment and the station have all
        // been found.
        requisitions.add(in);
        // The number is the list's size after adding, so the first requisition is 1.
        return status("YES", "Requisition " + requisitions.size() + " for consignment " + c.cn
                + " to " + to.branch + " is submitted");
    }

    private synchronized void soap(HttpExchange exchange) throws IOException {
        String cn = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getElementsByTagNameNS to find the parameter by
            // its namespace.
            factory.setNamespaceAware(true);
            NodeList params = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()))
                    .getElementsByTagNameNS("http://tempuri.org/", "prmcnmtno");
            // Only the first prmcnmtno element is read, with its text trimmed.
            if (params.getLength() > 0)
                cn = params.item(0).getTextContent().trim();
        } catch (Exception e) {
            System.out.println("[stub] unreadable SOAP request: " + e);
        }
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        System.out.println("[stub] SOAP " + action + " prmcnmtno=" + cn);
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
        // The SOAPAction header must equal the quoted action exactly, quotes included; otherwise,
        // or with no number, a SOAP fault goes out with status 500.
        if (cn == null || !"\"http://tempuri.org/getcndetailsnew\"".equals(action)) {
            send(exchange, 500, "text/xml; charset=utf-8", envelope + "<soap:Fault><faultcode>soap:Client"
                    + "</faultcode><faultstring>Unknown method or missing prmcnmtno</faultstring></soap:Fault>"
                    + "</soap:Body></soap:Envelope>");
            return;
        }
        // The record is put in a one-element JSON array, then XML-escaped so the JSON sits as
        // plain text inside the result element.
        String result = escape(new Gson().toJson(new JsonObject[]{soapRecord(cn)}));
        send(exchange, 200, "text/xml; charset=utf-8", envelope + "<getcndetailsnewResponse xmlns=\"http://tempuri.org/\">"
                + "<getcndetailsnewResult>" + result + "</getcndetailsnewResult></getcndetailsnewResponse></soap:Body></soap:Envelope>");
    }

    /**
     * The service's record: stations as "code:Name", and one manifest string mf1..mf6 a leg,
     * "FROM-TO (CODE):N PKGS LOADED.:from date:to date", the to date a blank while on the way.
     */
    private JsonObject soapRecord(String cn) {
        Consignment c = consignment(cn);
        JsonObject out = new JsonObject();
        // An unknown number still gets a 200 envelope, with status "0" inside the record.
        if (c == null) {
            out.addProperty("status", "0");
            out.addProperty("message", "No record found for consignment " + cn);
            return out;
        }
        out.addProperty("status", "1");
        out.addProperty("message", "Booked at " + branch(c.from).branch + " for " + c.consignee);
        out.addProperty("cnmtdt", c.date);
        out.addProperty("fromstn", c.from + ":" + branch(c.from).branch);
        out.addProperty("tostn", c.to + ":" + branch(c.to).branch);
        out.addProperty("actualdestinationname", branch(c.to).branch);
        out.addProperty("totalpkg", c.pkg);
        out.addProperty("bookingtype", c.bookingtype);
        // "1" for a delivered consignment, otherwise "0".
        out.addProperty("currstatus", c.delivered ? "1" : "0");
        // At most six legs are written; a consignment with eight legs gives mf1 to mf6 and drops
        // the last two.
        for (int i = 0; i < c.legs.size() && i < 6; i++) {
            Leg leg = c.legs.get(i);
            // E.g. a leg from Delhi to Pune, code PNQ, 5 packages, from date D1, not yet arrived,
            // gives "Delhi-Pune (PNQ):5 PKGS LOADED.:D1: ".
            out.addProperty("mf" + (i + 1), branch(leg.from).branch + "-" + branch(leg.to).branch + " (" + leg.to + "):"
                    + leg.pkg + " PKGS LOADED.:" + leg.from_date + ":" + (leg.to_date.isEmpty() ? " " : leg.to_date));
        }
        return out;
    }

    private Consignment consignment(String cn) {
        for (Consignment c : data.consignments)
            if (c.cn.equalsIgnoreCase(String.valueOf(cn).trim()))
                return c;
        return null;
    }

    private Branch branch(String code) {
        for (Branch b : data.branches)
            if (b.code.equals(code))
                return b;
        return null;
    }

    private User user(String mobile) {
        for (User u : data.users)
            if (u.mobile.equals(mobile))
                return u;
        return null;
    }

    private static JsonObject status(String sts, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("process_sts", sts);
        out.addProperty("process_message", message);
        return out;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        // Pairs are split on &, a key with no = gets "", a repeated key keeps its last value, and
        // URLDecoder turns + into a space.
        if (form != null)
            for (String pair : form.split("&"))
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
        return values;
    }

    private static String escape(String text) {
        // & is replaced first so the entities added by the later replacements are not escaped
        // again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is sent up front, and closing the body stream ends the exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the app's API server, which can't be had here: a small working replacement on the
 * JDK's HTTP server, on a free loopback port. Its state is seeded from seed.json beside it and
 * changed by the requests. It speaks the protocol that GardanixClientService uses: form-encoded
 * POSTs of action, token and the action's parameters, answered with JSON; a missing or unknown
 * token gets HTTP 401, an unknown action HTTP 400.
 */
package de.gardanix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    private final HttpServer server;
    private final JSONObject state;
    private final Set<String> tokens = new HashSet<String>();
    private int nextContactId = 1;

    public StubServer() throws IOException {
        try {
            state = new JSONObject(read(StubServer.class.getResourceAsStream("seed.json")));
            JSONArray contacts = state.getJSONArray("contacts");
            for (int i = 0; i < contacts.length(); i++) {
                nextContactId = Math.max(nextContactId, contacts.getJSONObject(i).getInt("id") + 1);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to store as the app's "server_url". */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].length() > 0) {
                p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String action = p.containsKey("action") ? p.get("action") : "";
        int status = 200;
        JSONObject reply = null;
        try {
            if (action.equals("login")) {
                reply = login(p);
            } else if (!tokens.contains(p.get("token"))) {
                status = 401;
            } else {
                reply = answer(action, p);
                if (reply == null) {
                    status = 400;
                }
            }
        } catch (JSONException e) {
            status = 500;
        }
        byte[] body = (reply == null ? "" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String username = value(p, "username");
        String password = value(p, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return error("fill_all_fields");
        }
        if (!username.equals(state.getString("username")) || !password.equals(state.getString("password"))) {
            return error("wrong_login_or_password");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return error("").put("token", token);
    }

    private JSONObject answer(String action, Map<String, String> p) throws JSONException {
        switch (action) {
            case "":
                return new JSONObject().put("balance", state.getDouble("balance"));
            case "get_access_numbers":
                return new JSONObject().put("access_numbers", state.getJSONArray("access_numbers"));
            case "get_sip_data":
                return new JSONObject().put("sip_username", state.getString("sip_username"))
                        .put("sip_password", state.getString("sip_password"));
            case "get_price":
                return price(value(p, "number"));
            case "top_up":
                return topUp(value(p, "payment_code"));
            case "get_telephone_book":
                return telephoneBook();
            case "add_contact":
                return saveContact(null, p);
            case "save_contact":
                JSONObject contact = contact(value(p, "id"));
                return contact == null ? error("contact_doesnt_exist") : saveContact(contact, p);
            case "delete_contact":
                return deleteContact(value(p, "id"));
            case "get_contact":
                return getContact(value(p, "id"));
            case "get_fav":
                return fav();
            case "save_direct_number":
                return saveDirectNumber(contact(value(p, "id")), slot(value(p, "direct_number")));
            case "get_call_log":
                return callLog(value(p, "date"));
            default:
                return null;
        }
    }

    /** The price of the longest prefix in the price table that the number starts with. */
    private JSONObject price(String number) throws JSONException {
        if (!number.matches("\\d+")) {
            return error("wrong_number");
        }
        JSONObject prices = state.getJSONObject("prices");
        String best = null;
        for (Iterator<String> prefixes = prices.keys(); prefixes.hasNext(); ) {
            String prefix = prefixes.next();
            if (number.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best == null) {
            return error("number_no_match");
        }
        return error("").put("price", prices.getJSONObject(best).getDouble("price"))
                .put("call_fee", prices.getJSONObject(best).getDouble("call_fee"));
    }

    /** Each payment code adds its value once. */
    private JSONObject topUp(String code) throws JSONException {
        if (code.isEmpty()) {
            return error("fill_all_fields");
        }
        JSONObject codes = state.getJSONObject("payment_codes");
        if (!codes.has(code)) {
            return error("payment_code.wrong");
        }
        double value = ((Number) codes.remove(code)).doubleValue();
        state.put("balance", state.getDouble("balance") + value);
        return error("").put("added_value", value).put("balance", state.getDouble("balance"));
    }

    private JSONObject telephoneBook() throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray contacts = state.getJSONArray("contacts");
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject c = contacts.getJSONObject(i);
            items.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"))
                    .put("longnumber", c.getString("longnumber")).put("nr", c.getString("nr")));
        }
        return new JSONObject().put("telephone_book_fields", state.getInt("telephone_book_fields")).put("items", items);
    }

    /** Adds a contact (contact null) or saves an existing one, after checking its fields. */
    private JSONObject saveContact(JSONObject contact, Map<String, String> p) throws JSONException {
        String name = value(p, "name");
        String number = value(p, "longnumber");
        String nr = value(p, "nr");
        String directNumber = value(p, "direct_number");
        if (name.trim().isEmpty()) {
            return error("empty_name_and_surname");
        }
        if (number.isEmpty()) {
            return error("empty_telephone_number");
        }
        if (!number.matches("\\d+")) {
            return error("wrong_telephone_number");
        }
        JSONArray contacts = state.getJSONArray("contacts");
        for (int i = 0; i < contacts.length(); i++) {
            if (contacts.getJSONObject(i) != contact && contacts.getJSONObject(i).getString("longnumber").equals(number)) {
                return error("number_exists");
            }
        }
        boolean nrValid = nr.matches("\\d+") && Integer.parseInt(nr) >= 1 && Integer.parseInt(nr) <= state.getInt("telephone_book_fields");
        if ((!nr.isEmpty() && !nrValid) || (!directNumber.isEmpty() && slot(directNumber) == null)) {
            return error("form_error");
        }
        if (contact == null) {
            contact = new JSONObject().put("id", nextContactId++);
            contacts.put(contact);
        }
        contact.put("name", name).put("longnumber", number).put("nr", nr);
        // A fast number belongs to one contact only.
        for (int i = 0; i < contacts.length(); i++) {
            if (contacts.getJSONObject(i) != contact && !nr.isEmpty() && contacts.getJSONObject(i).getString("nr").equals(nr)) {
                contacts.getJSONObject(i).put("nr", "");
            }
        }
        freeSlots(contact.getInt("id"));
        if (!directNumber.isEmpty()) {
            slot(directNumber).put("contact_id", contact.getInt("id"));
        }
        return error("");
    }

    private JSONObject deleteContact(String id) throws JSONException {
        JSONObject contact = contact(id);
        if (contact == null) {
            return error("contact_doesnt_exist");
        }
        JSONArray contacts = state.getJSONArray("contacts");
        for (int i = 0; i < contacts.length(); i++) {
            if (contacts.getJSONObject(i) == contact) {
                contacts.remove(i);
                break;
            }
        }
        freeSlots(contact.getInt("id"));
        return error("");
    }

    private JSONObject getContact(String id) throws JSONException {
        JSONObject contact = contact(id);
        if (contact == null) {
            return error("contact_doesnt_exist");
        }
        String slotId = "";
        JSONArray shared = new JSONArray();
        JSONArray slots = state.getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            JSONObject holder = holder(slot);
            if (holder == contact) {
                slotId = slot.getString("pula_id");
            }
            shared.put(new JSONObject().put("pula_id", slot.getString("pula_id")).put("numer", slot.getString("number"))
                    .put("dest_number", holder == null ? JSONObject.NULL : holder.getString("longnumber")));
        }
        return error("").put("id", contact.getInt("id")).put("nr", contact.getString("nr"))
                .put("longnumber", contact.getString("longnumber")).put("name", contact.getString("name"))
                .put("dst_pula_id", slotId).put("shared_numbers", shared);
    }

    /** The account's direct-number slots, with the contact on each (name and dest_number null when empty). */
    private JSONObject fav() throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray slots = state.getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            JSONObject holder = holder(slot);
            items.put(new JSONObject().put("pula_id", slot.getString("pula_id")).put("number", slot.getString("number"))
                    .put("name", holder == null ? JSONObject.NULL : holder.getString("name"))
                    .put("dest_number", holder == null ? JSONObject.NULL : holder.getString("longnumber")));
        }
        return new JSONObject().put("items", items);
    }

    private JSONObject saveDirectNumber(JSONObject contact, JSONObject slot) throws JSONException {
        if (contact == null || slot == null) {
            return error("form_error");
        }
        freeSlots(contact.getInt("id"));
        slot.put("contact_id", contact.getInt("id"));
        return error("");
    }

    /** The calls of one month, date given as YYYY-MM. */
    private JSONObject callLog(String month) throws JSONException {
        JSONArray calls = new JSONArray();
        JSONArray all = state.getJSONArray("calls");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("calldate").startsWith(month + "-")) {
                calls.put(all.getJSONObject(i));
            }
        }
        return new JSONObject().put("calls", calls);
    }

    private JSONObject contact(String id) throws JSONException {
        JSONArray contacts = state.getJSONArray("contacts");
        for (int i = 0; i < contacts.length(); i++) {
            if (String.valueOf(contacts.getJSONObject(i).getInt("id")).equals(id)) {
                return contacts.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject slot(String pulaId) throws JSONException {
        JSONArray slots = state.getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            if (slots.getJSONObject(i).getString("pula_id").equals(pulaId)) {
                return slots.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject holder(JSONObject slot) throws JSONException {
        return slot.isNull("contact_id") ? null : contact(String.valueOf(slot.getInt("contact_id")));
    }

    private void freeSlots(int contactId) throws JSONException {
        JSONArray slots = state.getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            if (!slots.getJSONObject(i).isNull("contact_id") && slots.getJSONObject(i).getInt("contact_id") == contactId) {
                slots.getJSONObject(i).put("contact_id", JSONObject.NULL);
            }
        }
    }

    private static JSONObject error(String error) throws JSONException {
        return new JSONObject().put("error", error);
    }

    private static String value(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}

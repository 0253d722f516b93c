// Stand-in for the app's server, its part for gyms, check-ins and tuition.
package backend;

import static backend.BackendServer.find;
import static backend.BackendServer.nextId;
import static backend.BackendServer.remove;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store (in s.data): "gyms" {gym_id, coach_id (owner, null for none), gym_name, gym_type (gentleman, ladies or
 * ladies_and_gentleman), gym_state, gym_city, gym_address, gym_services, gym_score, latitude, longitude (text or null),
 * images (how many)}; "gym_days_and_times" {gym_id, days, gym_status, sex, time_from, time_to}; "tuition_prices" {id,
 * gym_id, tuition_name, price (digits), duration_time (Monthly, Daily or Insurance)}; "tuition_payments"
 * {gym_tuition_id, gym_id, user_id, price, duration_time, start_date, expire_date, payment_time}; "check_ins"
 * {gym_management_id, gym_id, user_id, gym_entry_date, gym_entry_clock, gym_exit_clock (null while inside)};
 * "join_requests" {id, gym_id, coach_id}; "joined_coaches" {gym_id, coach_id}. Dates are yyyy/MM/dd, clocks HH:mm.
 * Students come from the students part's "users". A coach manages the gyms he owns and those he joined; his current
 * gym is the coach's gym_id. A gym card's QR code holds http://app.example/checkin/?user_id=..&gym_id=.., served at
 * /checkin/ (a test points app.example at this server).
 */
class GymsApi {

    static final String NOT_YOUR_GYM = "شما مربی این باشگاه نیستید";
    static final String NOT_YOUR_STUDENT = "این ورزشکار شاگرد شما نیست";
    static final String JOIN_SENT = "درخواست عضویت شما برای مدیر باشگاه ارسال شد";
    static final String ALREADY_MEMBER = "شما در این باشگاه عضو هستید";
    static final String NAME_MISSING = "لطفا نام باشگاه را وارد کنید";
    private static final String[] TYPES = {"gentleman", "ladies", "ladies_and_gentleman"};
    private static final String[] DURATIONS = {"Monthly", "Daily", "Insurance"};
    private static final String[] GYM_FIELDS = {"gym_name", "gym_type", "gym_state", "gym_city", "gym_address", "gym_services"};

    static void register(BackendServer s) throws IOException {
        try {
            JSONObject seed = s.seed("seed-gyms.json");
            for (String k : new String[]{"gyms", "gym_days_and_times", "tuition_prices", "tuition_payments", "check_ins",
                    "join_requests", "joined_coaches"})
                s.data.put(k, seed.getJSONArray(k));
        } catch (JSONException e) {
            throw new IOException("bad seed-gyms.json: " + e.getMessage());
        }

        // gyms
        s.handle("/my_gyms", p -> {
            JSONArray result = new JSONArray();
            for (JSONObject g : rows(s, "gyms", "coach_id", p.get("coach_id")))
                result.put(new JSONObject().put("gym_id", g.get("gym_id")).put("gym_name", g.get("gym_name"))
                        .put("gym_image", image(s, g, 0)));
            return result;
        });

        s.handle("/gyms", p -> {
            JSONArray result = new JSONArray();
            JSONArray gyms = table(s, "gyms");
            for (int i = 0; i < gyms.length(); i++) {
                JSONObject g = gyms.getJSONObject(i);
                JSONObject row = new JSONObject();
                for (String k : new String[]{"gym_id", "coach_id", "gym_name", "gym_type", "gym_state", "gym_city", "latitude", "longitude"})
                    row.put(k, g.opt(k));
                result.put(row.put("gym_image", image(s, g, 0)));
            }
            return result;
        });

        s.handle("/gym_information", p -> {
            JSONArray result = new JSONArray();
            JSONObject g = find(s, "gyms", "gym_id", p.get("gym_id"));
            if (g == null) return result;
            JSONObject row = new JSONObject();
            for (String k : new String[]{"gym_name", "gym_type", "gym_state", "gym_city", "gym_address", "gym_services", "gym_score", "latitude", "longitude"})
                row.put(k, g.opt(k));
            return result.put(row.put("gym_students_number", String.valueOf(rows(s, "users", "gym_id", g.getString("gym_id")).length)));
        });

        s.handle("/get_gym_days_and_times", p -> {
            JSONArray result = new JSONArray();
            for (JSONObject d : rows(s, "gym_days_and_times", "gym_id", p.get("gym_id")))
                result.put(new JSONObject(d.toString()).put("gym_id", (Object) null));
            return result;
        });

        s.handle("/get_gym_images", p -> {
            JSONArray result = new JSONArray();
            JSONObject g = find(s, "gyms", "gym_id", p.get("gym_id"));
            for (int n = 0; g != null && n < g.optInt("images"); n++) result.put(image(s, g, n));
            return result;
        });

        s.handle("/add_gym", p -> {
            JSONObject coach = s.find("coach_id", p.get("coach_id"));
            String refused = refusal(p);
            if (coach == null) return "error";
            if (refused != null) return refused;
            JSONObject g = new JSONObject().put("gym_id", nextId(s, "gyms", "gym_id")).put("coach_id", coach.get("coach_id"))
                    .put("gym_score", "0").put("latitude", JSONObject.NULL).put("longitude", JSONObject.NULL).put("images", 0);
            for (String k : GYM_FIELDS) g.put(k, p.get(k));
            table(s, "gyms").put(g);
            // a coach without a gym coaches in the one he adds
            if (coach.optString("gym_id").equals("null")) coach.put("gym_id", g.get("gym_id"));
            return "successful";
        });

        s.handle("/edit_gym", p -> {
            JSONObject g = find(s, "gyms", "gym_id", p.get("gym_id"));
            String refused = refusal(p);
            if (g == null) return "error";
            if (refused != null) return refused;
            for (String k : GYM_FIELDS) g.put(k, p.get(k));
            return "successful";
        });

        s.handle("/delete_gym", p -> {
            // a gym some coach works in stays
            for (int i = 0; i < s.coaches.length(); i++)
                if (s.coaches.getJSONObject(i).optString("gym_id").equals(p.get("gym_id"))) return "error";
            return remove(s, "gyms", "gym_id", p.get("gym_id")) ? "successful" : "error";
        });

        s.handle("/set_gym_location", p -> {
            JSONObject coach = s.find("coach_id", p.get("coach_id"));
            if (coach == null) return "error";
            JSONObject g = find(s, "gyms", "gym_id", coach.optString("gym_id"));
            if (g == null) return "gym_not_found";
            try {
                g.put("latitude", String.valueOf(Double.parseDouble(p.get("latitude"))))
                        .put("longitude", String.valueOf(Double.parseDouble(p.get("longitude"))));
            } catch (NumberFormatException | NullPointerException e) {
                return "error";
            }
            return "successful";
        });

        // coaches joining a gym
        s.handle("/join_gym", p -> {
            JSONObject g = find(s, "gyms", "gym_id", p.get("gym_id"));
            if (g == null || s.find("coach_id", p.get("coach_id")) == null) return "error";
            if (manages(s, p.get("coach_id"), g)) return ALREADY_MEMBER;
            for (JSONObject r : rows(s, "join_requests", "gym_id", g.getString("gym_id")))
                if (r.getString("coach_id").equals(p.get("coach_id"))) return JOIN_SENT;
            table(s, "join_requests").put(new JSONObject().put("id", nextId(s, "join_requests", "id"))
                    .put("gym_id", g.get("gym_id")).put("coach_id", p.get("coach_id")));
            return JOIN_SENT;
        });

        s.handle("/get_join_gym", p -> coachRows(s, rows(s, "join_requests", "gym_id", p.get("gym_id")), true));

        s.handle("/get_joined_coaches", p -> coachRows(s, rows(s, "joined_coaches", "gym_id", p.get("gym_id")), false));

        s.handle("/accept_join_gym", p -> {
            JSONObject r = find(s, "join_requests", "id", p.get("id"));
            if (r == null) return "error";
            remove(s, "join_requests", "id", p.get("id"));
            table(s, "joined_coaches").put(new JSONObject().put("gym_id", r.get("gym_id")).put("coach_id", r.get("coach_id")));
            return "successful";
        });

        s.handle("/denied_join_gym", p -> remove(s, "join_requests", "id", p.get("id")) ? "successful" : "error");

        // tuition prices
        s.handle("/get_gym_tuition_prices", p -> {
            JSONArray result = new JSONArray();
            for (JSONObject t : rows(s, "tuition_prices", "gym_id", p.get("gym_id")))
                result.put(new JSONObject(t.toString()).put("gym_id", (Object) null));
            return result;
        });

        s.handle("/submit_gym_tuition_price", p -> {
            Long price = price(p.get("price"));
            if (find(s, "gyms", "gym_id", p.get("gym_id")) == null || blank(p.get("tuition_name")) || price == null
                    || price < 5000 || !java.util.Arrays.asList(DURATIONS).contains(p.get("duration_time")))
                return "error";
            table(s, "tuition_prices").put(new JSONObject().put("id", nextId(s, "tuition_prices", "id"))
                    .put("gym_id", p.get("gym_id")).put("tuition_name", p.get("tuition_name"))
                    .put("price", String.valueOf(price)).put("duration_time", p.get("duration_time")));
            return "successful";
        });

        s.handle("/update_tuition", p -> {
            JSONObject t = find(s, "tuition_prices", "id", p.get("id"));
            Long price = price(p.get("price"));
            if (t == null || blank(p.get("tuition_name")) || price == null || price < 5000) return "failed";
            t.put("tuition_name", p.get("tuition_name")).put("price", String.valueOf(price));
            return "successful";
        });

        s.handle("/delete_tuition", p -> remove(s, "tuition_prices", "id", p.get("id")) ? "successful" : "error");

        // tuition payments
        s.handle("/get_gym_tuition", p -> {
            JSONArray result = new JSONArray();
            for (JSONObject t : rows(s, "tuition_payments", "gym_id", p.get("gym_id")))
                result.put(payment(t).put("user_full_name", userName(s, t.getString("user_id"))));
            return result;
        });

        s.handle("/get_user_gym_tuition", p -> {
            JSONArray result = new JSONArray();
            for (JSONObject t : rows(s, "tuition_payments", "user_id", p.get("user_id")))
                result.put(payment(t).put("gym_tuition_id", t.get("gym_tuition_id")).put("gym_name", gymName(s, t.getString("gym_id"))));
            return result;
        });

        s.handle("/submit_gym_tuition_by_coach", p -> {
            JSONObject g = find(s, "gyms", "gym_id", p.get("gym_id"));
            JSONObject user = find(s, "users", "user_id", p.get("user_id"));
            Long price = price(p.get("price"));
            int duration = java.util.Arrays.asList(DURATIONS).indexOf(p.get("duration_time"));
            if (g == null || user == null || price == null || duration < 0) return "error";
            LocalDate start = LocalDate.now();
            LocalDate expire = duration == 0 ? start.plusMonths(1) : duration == 1 ? start.plusDays(1) : start.plusYears(1);
            table(s, "tuition_payments").put(new JSONObject().put("gym_tuition_id", nextId(s, "tuition_payments", "gym_tuition_id"))
                    .put("gym_id", g.get("gym_id")).put("user_id", user.get("user_id")).put("price", String.valueOf(price))
                    .put("duration_time", p.get("duration_time")).put("start_date", date(start)).put("expire_date", date(expire))
                    .put("payment_time", date(start) + " " + clock()));
            return "شهریه ی " + userName(s, user.getString("user_id")) + " تا " + date(expire) + " ثبت شد";
        });

        // entries and exits
        s.handle("/get_coach_gym_management", p -> {
            JSONArray result = new JSONArray();
            for (JSONObject c : rows(s, "check_ins", "gym_id", p.get("gym_id")))
                result.put(entry(c).put("gym_management_id", c.get("gym_management_id")).put("user_full_name", userName(s, c.getString("user_id"))));
            return result;
        });

        s.handle("/get_user_gym_management", p -> {
            JSONArray result = new JSONArray();
            for (JSONObject c : rows(s, "check_ins", "user_id", p.get("user_id")))
                result.put(entry(c).put("gym_name", gymName(s, c.getString("gym_id"))));
            return result;
        });

        s.handle("/check_in_check_out", p -> checkInOrOut(s, p));

        s.handle("/checkin/", p -> checkInOrOut(s, p));
    }

    /** Enters the student into the gym, or lets him out when he is inside. */
    private static String checkInOrOut(BackendServer s, Map<String, String> p) throws JSONException {
        JSONObject g = find(s, "gyms", "gym_id", p.get("gym_id"));
        JSONObject user = find(s, "users", "user_id", p.get("user_id"));
        if (g == null || !manages(s, p.get("coach_id"), g)) return NOT_YOUR_GYM;
        if (user == null || !user.optString("coach_id").equals(p.get("coach_id"))) return NOT_YOUR_STUDENT;
        String name = userName(s, user.getString("user_id"));
        for (JSONObject c : rows(s, "check_ins", "user_id", user.getString("user_id")))
            if (c.getString("gym_id").equals(g.getString("gym_id")) && c.isNull("gym_exit_clock")) {
                c.put("gym_exit_clock", clock());
                return "خروج " + name + " ثبت شد";
            }
        table(s, "check_ins").put(new JSONObject().put("gym_management_id", nextId(s, "check_ins", "gym_management_id"))
                .put("gym_id", g.get("gym_id")).put("user_id", user.get("user_id")).put("gym_entry_date", date(LocalDate.now()))
                .put("gym_entry_clock", clock()).put("gym_exit_clock", JSONObject.NULL));
        return "ورود " + name + " ثبت شد";
    }

    /** Why a gym's fields are refused, or null. */
    private static String refusal(Map<String, String> p) {
        if (blank(p.get("gym_name"))) return NAME_MISSING;
        if (!java.util.Arrays.asList(TYPES).contains(p.get("gym_type"))) return "error";
        return null;
    }

    private static JSONObject payment(JSONObject t) throws JSONException {
        JSONObject row = new JSONObject();
        for (String k : new String[]{"price", "start_date", "expire_date", "payment_time"}) row.put(k, t.get(k));
        return row;
    }

    private static JSONObject entry(JSONObject c) throws JSONException {
        JSONObject row = new JSONObject();
        for (String k : new String[]{"gym_entry_date", "gym_entry_clock", "gym_exit_clock"}) row.put(k, c.opt(k));
        return row;
    }

    /** The coaches of join requests (with the request id) or of joined coaches. */
    private static JSONArray coachRows(BackendServer s, JSONObject[] rows, boolean withId) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject r : rows) {
            JSONObject coach = s.find("coach_id", r.getString("coach_id"));
            JSONObject row = new JSONObject().put("coach_id", r.get("coach_id"))
                    .put("coach_full_name", coach == null ? "null" : coach.optString("coach_name") + " " + coach.optString("coach_family"));
            result.put(withId ? row.put("id", r.get("id")) : row);
        }
        return result;
    }

    /** Whether the coach owns the gym or has joined it. */
    private static boolean manages(BackendServer s, String coachId, JSONObject g) throws JSONException {
        if (g.optString("coach_id").equals(coachId)) return true;
        for (JSONObject j : rows(s, "joined_coaches", "gym_id", g.getString("gym_id")))
            if (j.getString("coach_id").equals(coachId)) return true;
        return false;
    }

    private static String image(BackendServer s, JSONObject g, int n) throws JSONException {
        // the pictures of a seeded gym are files (files/ beside seed.json); the app uploads none
        if (n >= g.optInt("images")) return "null";
        return "http://127.0.0.1:" + s.port + "/bodybuilding/gym/images/gymImage/" + g.getString("gym_id") + "/" + n + ".png";
    }

    /** A price in digits, with or without thousands commas; null for anything else. */
    private static Long price(String text) {
        try {
            return Long.parseLong(text.replace(",", "").trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String date(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    private static String clock() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    private static String userName(BackendServer s, String userId) throws JSONException {
        JSONObject u = find(s, "users", "user_id", userId);
        return u == null ? "null" : u.optString("user_name") + " " + u.optString("user_family");
    }

    private static String gymName(BackendServer s, String gymId) throws JSONException {
        JSONObject g = find(s, "gyms", "gym_id", gymId);
        return g == null ? "null" : g.getString("gym_name");
    }

    private static JSONArray table(BackendServer s, String name) throws JSONException {
        JSONArray t = s.data.optJSONArray(name);
        return t == null ? new JSONArray() : t;
    }

    private static JSONObject[] rows(BackendServer s, String table, String key, String value) throws JSONException {
        java.util.List<JSONObject> result = new java.util.ArrayList<>();
        JSONArray t = table(s, table);
        for (int i = 0; i < t.length(); i++)
            if (t.getJSONObject(i).optString(key).equals(value)) result.add(t.getJSONObject(i));
        return result.toArray(new JSONObject[0]);
    }
}

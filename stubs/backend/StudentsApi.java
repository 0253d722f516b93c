// Stand-in for the app's server, its part for students, their information, photos and figure images.
package backend;

import static backend.BackendServer.find;
import static backend.BackendServer.list;
import static backend.BackendServer.nextId;
import static backend.BackendServer.remove;

import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store (in s.data): "users" {user_id, coach_id, gym_id, user_mobile, user_name, user_family, the other profile fields
 * of the add/edit form, user_level, user_telegram_id ("null" unless the student signed up in the student app),
 * user_push_id, user_profile_photo}; "figures" {user_id, coach_id, date (yyyy/MM/dd), figure_url}. A student is found
 * by mobile when edited: the edit form sends no user id (nor does it change the telegram id it sends as "0"). A gym's
 * name comes from the gyms part's store. An uploaded profile photo is served at PHOTOS + user id + ".png". The table
 * helpers (find, list, remove, nextId) are the programs part's.
 */
class StudentsApi {

    private static final String PHOTOS = "/student/images/UsersImagesProfile/";
    /** The fields the add and edit forms send, stored as sent. */
    private static final String[] PROFILE = {"gym_id", "user_mobile", "user_name", "user_family", "user_sex", "user_rel",
            "user_age", "user_height", "user_weight", "user_record", "user_sports", "user_state", "user_city",
            "user_address", "user_job", "user_cigarette", "user_tea", "user_sleep", "user_stress", "user_energy",
            "user_blood", "user_taste", "user_waist", "user_arm", "user_neck", "user_thigh", "user_leg", "user_chest",
            "user_workout", "user_disease", "user_other"};

    static void register(BackendServer s) throws IOException {
        try {
            JSONObject seed = s.seed("seed-students.json");
            for (String k : new String[]{"users", "figures"})
                s.data.put(k, seed.getJSONArray(k));
        } catch (JSONException e) {
            throw new IOException("bad seed-students.json: " + e.getMessage());
        }

        s.handle("/get_users_information", p -> rows(s, "coach_id", p.get("coach_id")));

        s.handle("/get_users_gym_information", p -> rows(s, "gym_id", p.get("gym_id")));

        s.handle("/get_user_information", p -> {
            JSONArray result = new JSONArray();
            JSONObject u = find(s, "users", "user_id", p.get("user_id"));
            if (u != null) result.put(new JSONObject(u.toString()).put("gym_name", gymName(s, u.optString("gym_id"))));
            return result;
        });

        s.handle("/delete_user", p -> remove(s, "users", "user_id", p.get("user_id")) ? "successful" : "error");

        s.handle("/submit_user_information", p -> {
            if (find(s, "users", "user_mobile", p.get("user_mobile")) != null) return "failed";
            JSONObject u = new JSONObject().put("user_id", nextId(s, "users", "user_id"))
                    .put("coach_id", p.get("coach_id"));
            for (String k : PROFILE)
                u.put(k, p.getOrDefault(k, "null"));
            u.put("user_level", p.getOrDefault("user_level", "null"));
            for (String k : new String[]{"user_telegram_id", "user_push_id", "user_profile_photo"})
                u.put(k, "null");
            s.data.getJSONArray("users").put(u);
            return "successful";
        });

        s.handle("/update_user_information", p -> {
            JSONObject u = find(s, "users", "user_mobile", p.get("user_mobile"));
            if (u == null) return "failed";
            for (String k : PROFILE)
                u.put(k, p.getOrDefault(k, "null"));
            u.put("user_level", p.getOrDefault("user_level", "null"));
            return "successful";
        });

        s.handle("/upload_image_profile", p -> {
            JSONObject u = find(s, "users", "user_id", p.get("user_id"));
            if (u == null || p.get("image") == null) return "error";
            BackendServer.Blob photo = new BackendServer.Blob("image/jpeg", Base64.getDecoder().decode(p.get("image")));
            String path = PHOTOS + u.getString("user_id") + ".png";
            s.handle(path, q -> photo);
            u.put("user_profile_photo", "http://127.0.0.1:" + s.port + path);
            return "successful";
        });

        s.handle("/get_student_figure_image_date", p -> {
            JSONArray result = new JSONArray();
            Set<String> dates = new LinkedHashSet<>();
            for (JSONObject f : list(s, "figures"))
                if (f.optString("user_id").equals(p.get("user_id")) && f.optString("coach_id").equals(p.get("coach_id")))
                    dates.add(f.getString("date"));
            for (String date : dates)
                result.put(new JSONObject().put("date", date));
            return result;
        });

        s.handle("/get_student_figure_images", p -> {
            JSONArray result = new JSONArray();
            for (JSONObject f : list(s, "figures"))
                if (f.optString("user_id").equals(p.get("user_id"))
                        && f.getString("date").replace("/", "_").equals(p.get("date")))
                    result.put(new JSONObject().put("figure_url", f.getString("figure_url")));
            return result;
        });

        registerPrograms(s);
    }

    /** The programs tab and an order's read-only program: the programs part's replies, looked up by order id. */
    private static void registerPrograms(BackendServer s) {
        s.handle("/get_program_date", p -> s.handler("/get_preview_program_date").handle(p));
        s.handle("/food", p -> {
            p.put("program_id", p.get("order_id"));
            return s.handler("/coach_food").handle(p);
        });
        s.handle("/supplement", p -> {
            p.put("program_id", p.get("order_id"));
            return s.handler("/coach_supplement").handle(p);
        });
    }

    /** The list rows of the students whose field has this value. */
    private static JSONArray rows(BackendServer s, String key, String value) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject u : list(s, "users")) {
            if (!u.optString(key).equals(value)) continue;
            JSONObject row = new JSONObject().put("user_full_name", u.optString("user_name") + " " + u.optString("user_family"));
            for (String k : new String[]{"user_id", "user_profile_photo", "user_telegram_id", "user_push_id", "user_mobile"})
                row.put(k, u.optString(k));
            result.put(row);
        }
        return result;
    }

    /** The gym's name from the gyms part's store, "null" when there is none. */
    private static String gymName(BackendServer s, String gymId) throws JSONException {
        JSONObject gym = find(s, "gyms", "gym_id", gymId);
        return gym == null ? "null" : gym.optString("gym_name");
    }
}

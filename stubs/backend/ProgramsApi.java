// Stand-in for the app's server, its part for orders, programs, the movement and supplement catalogues.
package backend;

import static backend.BackendServer.find;
import static backend.BackendServer.list;
import static backend.BackendServer.nextId;
import static backend.BackendServer.remove;
import static backend.BackendServer.rows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store (in s.data, seeded from seed-programs.json):
 * "orders" {order_id, coach_id, user_id, exercise, food, supplement (yes/no), goal, exercise_place, description, price,
 * order_date, new_order, payment_state, program_state, user_full_name, device_id, user_profile_photo, and the kind each
 * program was sent as: exercise_type, food_type, supplement_type (text, image or "")};
 * "programs" {program_id, coach_id, user_id, order_id, program_type, program_date, title, program_description, period}:
 * a coach's own template has no order id, an order's program has one;
 * "exercises" {exercise_id, program_id, days, type_of_movement, sets, repetitions, exercise_systems, exercise_description};
 * "foods" {food_id, program_id, meal, offer1..offer7}; "supplements" {supplement_id, program_id, supplement_name,
 * time_to_eat, dosage, day_to_eat, description};
 * "movements" {movement_id, movement_name, movement_type, movement_description, movement_video_link, movement_picture_link};
 * "program_images" {order_id, type_of_program, program_image_url}, the uploaded bytes served at IMAGES?id=.
 * A program is looked up by its id; the screens of an order's program send the order id as program_id, so an id that
 * is no program of that kind is taken as an order id and gives that order's latest program of the kind.
 * Lists come back in the order entered, the days and meals of a whole program in day and meal order.
 */
class ProgramsApi {

    static final String IMAGES = "/program_image";
    static final List<String> DAYS = Arrays.asList("first", "second", "third", "forth", "fifth", "sixth");
    static final List<String> MEALS = Arrays.asList("breakfast", "snack", "lunch", "before_exercise", "after_exercise",
            "dinner", "before_sleep");
    static final List<String> KINDS = Arrays.asList("exercise", "food", "supplement");
    private static final String[] EXERCISE = {"type_of_movement", "sets", "repetitions", "exercise_systems", "exercise_description"};
    private static final String[] OFFERS = {"offer1", "offer2", "offer3", "offer4", "offer5", "offer6", "offer7"};
    private static final String[] SUPPLEMENT = {"supplement_name", "time_to_eat", "dosage", "day_to_eat", "description"};

    static void register(BackendServer s) throws IOException {
        Map<String, byte[]> images = new HashMap<>();
        try {
            JSONObject seed = s.seed("seed-programs.json");
            for (String k : new String[]{"orders", "programs", "exercises", "foods", "supplements", "movements", "program_images"})
                s.data.put(k, seed.getJSONArray(k));
        } catch (JSONException e) {
            throw new IOException("bad seed-programs.json: " + e.getMessage());
        }

        // orders
        s.handle("/requests_for_coach", p -> new JSONObject().put("order", rows(s, "orders", "coach_id", p.get("coach_id"))));

        s.handle("/set_program_type", p -> {
            JSONObject order = find(s, "orders", "order_id", p.get("order_id"));
            if (order == null || !KINDS.contains(p.get("program_type"))) return "error";
            order.put(p.get("program_type") + "_type", p.getOrDefault("type", ""));
            return "successful";
        });

        s.handle("/set_program_state", p -> {
            JSONObject order = find(s, "orders", "order_id", p.get("order_id"));
            if (order == null) return "error";
            order.put("program_state", "sent");
            order.put("send_date", p.getOrDefault("date", ""));
            return "successful";
        });

        s.handle("/get_preview_program_date", p -> {
            JSONArray result = new JSONArray();
            String kind = p.get("type_of_program");
            for (JSONObject order : list(s, "orders")) {
                if (!order.optString("user_id").equals(p.get("user_id")) || !order.optString("coach_id").equals(p.get("coach_id"))
                        || order.optString(kind + "_type").isEmpty()) continue;
                JSONObject program = orderProgram(s, order.optString("order_id"), kind);
                result.put(new JSONObject().put("order_id", order.optString("order_id"))
                        .put("program_date", program != null ? program.optString("program_date") : order.optString("order_date"))
                        .put("exercise_type", order.optString("exercise_type"))
                        .put("food_type", order.optString("food_type"))
                        .put("supplement_type", order.optString("supplement_type")));
            }
            return result;
        });

        // programs
        s.handle("/insert_program", p -> {
            String kind = p.get("program_type");
            if (!KINDS.contains(kind) || p.getOrDefault("coach_id", "").isEmpty()) return "error";
            String orderId = p.getOrDefault("order_id", "");
            if (orderId.isEmpty())
                for (JSONObject other : list(s, "programs"))
                    if (other.optString("order_id").isEmpty() && other.optString("coach_id").equals(p.get("coach_id"))
                            && other.optString("program_type").equals(kind)
                            && other.optString("program_date").equals(p.get("program_date")))
                        return "can not add program";
            JSONObject program = new JSONObject().put("program_id", nextId(s, "programs", "program_id"));
            for (String k : new String[]{"coach_id", "user_id", "order_id", "program_type", "program_date", "title",
                    "program_description", "period"})
                program.put(k, p.getOrDefault(k, ""));
            s.data.getJSONArray("programs").put(program);
            return program.getString("program_id");
        });

        s.handle("/get_my_program_date", p -> {
            JSONArray result = new JSONArray();
            for (JSONObject program : list(s, "programs"))
                if (program.optString("order_id").isEmpty() && program.optString("coach_id").equals(p.get("coach_id"))
                        && program.optString("program_type").equals(p.get("program_type")))
                    result.put(new JSONObject().put("program_id", program.getString("program_id"))
                            .put("program_type", program.optString("program_type"))
                            .put("program_date", program.optString("program_date"))
                            .put("title_url", program.optString("title"))
                            .put("description_url", program.optString("program_description"))
                            .put("period", program.optString("period")));
            return result;
        });

        s.handle("/delete_program", p -> {
            JSONObject program = find(s, "programs", "program_id", p.get("program_id"));
            if (program == null) return "error";
            remove(s, "programs", "program_id", p.get("program_id"));
            for (String items : new String[]{"exercises", "foods", "supplements"})
                remove(s, items, "program_id", p.get("program_id"));
            return "successful";
        });

        s.handle("/copy_program", p -> {
            JSONObject template = find(s, "programs", "program_id", p.get("program_id"));
            JSONObject order = find(s, "orders", "order_id", p.get("order_id"));
            String kind = p.get("program_type");
            if (template == null || order == null || !template.optString("program_type").equals(kind)) return "error";
            JSONObject program = new JSONObject().put("program_id", nextId(s, "programs", "program_id"));
            for (String k : new String[]{"coach_id", "user_id", "order_id", "program_type", "program_date", "title",
                    "program_description", "period"})
                program.put(k, p.getOrDefault(k, ""));
            s.data.getJSONArray("programs").put(program);
            String[][] parts = {{"exercises", "exercise_id"}, {"foods", "food_id"}, {"supplements", "supplement_id"}};
            for (String[] part : parts)
                for (JSONObject item : items(s, part[0], template.getString("program_id"))) {
                    JSONObject copy = new JSONObject(item.toString()).put("program_id", program.getString("program_id"))
                            .put(part[1], nextId(s, part[0], part[1]));
                    s.data.getJSONArray(part[0]).put(copy);
                }
            order.put(kind + "_type", "text");
            return "successful";
        });

        BackendServer.Handler details = p -> {
            String kind = p.get("type_of_program");
            JSONObject program = p.containsKey("order_id") ? orderProgram(s, p.get("order_id"), kind)
                    : find(s, "programs", "program_id", p.get("program_id"));
            JSONArray result = new JSONArray();
            if (program != null && program.optString("program_type").equals(kind))
                result.put(new JSONObject().put("program_date", program.optString("program_date"))
                        .put("title", program.optString("title"))
                        .put("program_description", program.optString("program_description"))
                        .put("period", program.optString("period")));
            return result;
        };
        s.handle("/get_program_details", details);
        s.handle("/get_program_details_student", details);

        // images of an image program
        s.handle("/upload_program_image", p -> {
            JSONObject order = find(s, "orders", "order_id", p.get("order_id"));
            if (order == null || !p.containsKey("image") || !KINDS.contains(p.get("type_of_program"))) return "error";
            JSONArray all = s.data.getJSONArray("program_images");
            String id = String.valueOf(all.length() + 1);
            String url = "http://127.0.0.1:" + s.port + IMAGES + "?id=" + id;
            images.put(id, Base64.getDecoder().decode(p.get("image")));
            all.put(new JSONObject().put("order_id", p.get("order_id")).put("type_of_program", p.get("type_of_program"))
                    .put("program_image_url", url));
            return "successful";
        });

        s.handle("/get_program_images", p -> {
            JSONArray result = new JSONArray();
            for (JSONObject image : list(s, "program_images"))
                if (image.optString("order_id").equals(p.get("order_id"))
                        && image.optString("type_of_program").equals(p.get("type_of_program")))
                    result.put(new JSONObject().put("program_image_url", image.getString("program_image_url")));
            return result;
        });

        s.handle(IMAGES, p -> {
            byte[] bytes = images.get(p.get("id"));
            return bytes == null ? "" : new BackendServer.Blob("image/jpeg", bytes);
        });

        // exercises and the movement catalogue
        s.handle("/get_workouts", p -> {
            JSONArray result = new JSONArray();
            for (JSONObject movement : list(s, "movements"))
                if ("all".equals(p.get("movement_type")) || movement.optString("movement_type").equals(p.get("movement_type")))
                    result.put(movement);
            return result;
        });

        s.handle("/find_movement", p -> rows(s, "movements", "movement_name", p.get("movement_name")));

        s.handle("/send_exercise", p -> {
            if (program(s, p.get("program_id"), "exercise") == null || !DAYS.contains(p.get("days"))) return "error";
            JSONObject exercise = new JSONObject().put("exercise_id", nextId(s, "exercises", "exercise_id"))
                    .put("program_id", p.get("program_id")).put("days", p.get("days"));
            for (String k : EXERCISE) exercise.put(k, p.getOrDefault(k, ""));
            s.data.getJSONArray("exercises").put(exercise);
            return exercise.getString("exercise_id");
        });

        s.handle("/send_exercise_with_array", p -> {
            if (program(s, p.get("program_id"), "exercise") == null || !DAYS.contains(p.get("days"))) return "error";
            JSONArray ids = new JSONArray();
            JSONArray sent = new JSONArray(p.getOrDefault("array", "[]"));
            for (int i = 0; i < sent.length(); i++) {
                JSONObject row = sent.getJSONObject(i);
                String id = nextId(s, "exercises", "exercise_id");
                s.data.getJSONArray("exercises").put(new JSONObject().put("exercise_id", id)
                        .put("program_id", p.get("program_id")).put("days", p.get("days"))
                        .put("type_of_movement", row.optString("movement_name")).put("sets", row.optString("sets"))
                        .put("repetitions", row.optString("repetitions"))
                        .put("exercise_systems", row.optString("exercise_systems"))
                        .put("exercise_description", row.optString("description_url")));
                ids.put(Integer.parseInt(id));
            }
            return ids;
        });

        s.handle("/update_exercise", p -> {
            JSONObject exercise = find(s, "exercises", "exercise_id", p.get("exercise_id"));
            if (exercise == null) return "failed";
            for (String k : EXERCISE) if (p.containsKey(k)) exercise.put(k, p.get(k));
            return "successful";
        });

        s.handle("/delete_exercise", p -> remove(s, "exercises", "exercise_id", p.get("exercise_id")) ? "successful" : "error");

        s.handle("/coach_exercise", p -> {
            JSONArray result = new JSONArray();
            JSONObject program = program(s, p.get("program_id"), "exercise");
            if (program != null)
                for (JSONObject exercise : items(s, "exercises", program.getString("program_id")))
                    if (exercise.optString("days").equals(p.get("day"))) result.put(exercise);
            return result;
        });

        s.handle("/exercise_all_day", p -> {
            JSONObject program = program(s, p.get("program_id"), "exercise");
            List<JSONObject> all = program == null ? new ArrayList<>() : items(s, "exercises", program.getString("program_id"));
            all.sort((a, b) -> DAYS.indexOf(a.optString("days")) - DAYS.indexOf(b.optString("days")));
            return new JSONArray(all);
        });

        // meals
        s.handle("/send_food_from_coach", p -> {
            if (program(s, p.get("program_id"), "food") == null || !MEALS.contains(p.get("meal"))) return "error";
            JSONObject food = new JSONObject().put("food_id", nextId(s, "foods", "food_id"))
                    .put("program_id", p.get("program_id")).put("meal", p.get("meal"));
            for (String k : OFFERS) food.put(k, p.getOrDefault(k, ""));
            s.data.getJSONArray("foods").put(food);
            return "successful";
        });

        s.handle("/coach_food", p -> {
            JSONArray result = new JSONArray();
            JSONObject program = program(s, p.get("program_id"), "food");
            if (program != null)
                for (JSONObject food : items(s, "foods", program.getString("program_id")))
                    if (food.optString("meal").equals(p.get("meal"))) result.put(food);
            return result;
        });

        s.handle("/update_food", p -> {
            JSONObject food = find(s, "foods", "food_id", p.get("food_id"));
            if (food == null || !Arrays.asList(OFFERS).contains(p.get("number"))) return "failed";
            food.put(p.get("number"), p.getOrDefault("offer", ""));
            return "successful";
        });

        s.handle("/food_all_meal", p -> {
            JSONObject program = program(s, p.get("program_id"), "food");
            List<JSONObject> all = program == null ? new ArrayList<>() : items(s, "foods", program.getString("program_id"));
            all.sort((a, b) -> MEALS.indexOf(a.optString("meal")) - MEALS.indexOf(b.optString("meal")));
            return new JSONArray(all);
        });

        // supplements
        s.handle("/send_supplement_from_coach", p -> {
            if (program(s, p.get("program_id"), "supplement") == null) return "error";
            JSONObject supplement = new JSONObject().put("supplement_id", nextId(s, "supplements", "supplement_id"))
                    .put("program_id", p.get("program_id"));
            for (String k : SUPPLEMENT) supplement.put(k, p.getOrDefault(k, ""));
            s.data.getJSONArray("supplements").put(supplement);
            return supplement.getString("supplement_id");
        });

        s.handle("/update_supplement", p -> {
            JSONObject supplement = find(s, "supplements", "supplement_id", p.get("supplement_id"));
            if (supplement == null) return "failed";
            for (String k : SUPPLEMENT) if (p.containsKey(k)) supplement.put(k, p.get(k));
            return "successful";
        });

        s.handle("/delete_supplement", p -> remove(s, "supplements", "supplement_id", p.get("supplement_id")) ? "successful" : "error");

        BackendServer.Handler supplements = p -> {
            JSONObject program = program(s, p.get("program_id"), "supplement");
            return new JSONArray(program == null ? new ArrayList<>() : items(s, "supplements", program.getString("program_id")));
        };
        s.handle("/coach_supplement", supplements);
        s.handle("/get_supplements", supplements);
    }

    static List<JSONObject> items(BackendServer s, String name, String programId) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject row : list(s, name)) if (row.optString("program_id").equals(programId)) result.add(row);
        return result;
    }

    /** The program of this kind with this id, or else the latest of this kind for the order with this id. */
    static JSONObject program(BackendServer s, String id, String kind) throws JSONException {
        JSONObject program = find(s, "programs", "program_id", id);
        if (program != null && program.optString("program_type").equals(kind)) return program;
        return orderProgram(s, id, kind);
    }

    static JSONObject orderProgram(BackendServer s, String orderId, String kind) throws JSONException {
        JSONObject latest = null;
        if (orderId == null || orderId.isEmpty()) return null;
        for (JSONObject program : list(s, "programs"))
            if (program.optString("order_id").equals(orderId) && program.optString("program_type").equals(kind)) latest = program;
        return latest;
    }
}

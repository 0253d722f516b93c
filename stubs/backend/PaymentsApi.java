// Stand-in for the app's server, its part for the subscription, its payments and the chat push.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store (in s.data): "subscription_prices" {id, app, name, price, period}; "subscriptions" {subscription_id, coach_id,
 * price, period, start_date, expire_date, payment_time, payment_status ("paid"/"unpaid"), token}; "pushes" (the JSON
 * bodies sent to the push service). Dates are yyyy-MM-dd. The payment service (IDPay) never completes a payment: only
 * a test puts a paid subscription into the store.
 */
class PaymentsApi {

    static final String NONE_BOUGHT = "اشتراکی خریداری نشده";
    static final String EXPIRED = "اعتبار شما تمام شده";
    static final String HAVE_ONE = "have_yet_subscription" + "شما هنوز یک اشتراک فعال دارید";
    /** Where the payment page sends the coach back when the payment is not done. */
    static final String FAILED_LINK = "sfitcoach://payment/failed";

    static void register(BackendServer s) throws IOException {
        try {
            JSONObject seed = s.seed("seed-payments.json");
            for (String k : new String[]{"subscription_prices", "subscriptions", "pushes"})
                s.data.put(k, seed.getJSONArray(k));
        } catch (JSONException e) {
            throw new IOException("bad seed-payments.json: " + e.getMessage());
        }

        s.handle("/check_subscription", p -> {
            if (s.find("coach_id", p.get("coach_id")) == null) return "error";
            boolean bought = false;
            for (JSONObject sub : paid(s, p.get("coach_id"))) {
                bought = true;
                if (active(sub)) return "successful";
            }
            return bought ? EXPIRED : NONE_BOUGHT;
        });

        s.handle("/get_subscription_prices", p -> {
            JSONArray result = new JSONArray();
            JSONArray prices = s.data.getJSONArray("subscription_prices");
            for (int i = 0; i < prices.length(); i++)
                if (prices.getJSONObject(i).optString("app").equals(p.get("app"))) result.put(prices.getJSONObject(i));
            return result;
        });

        s.handle("/submit_subscription", p -> {
            if (s.find("coach_id", p.get("coach_id")) == null || price(s, p.get("price"), p.get("period")) == null)
                return "error";
            for (JSONObject sub : paid(s, p.get("coach_id")))
                if (active(sub)) return HAVE_ONE;
            JSONArray subs = s.data.getJSONArray("subscriptions");
            int id = 0;
            for (int i = 0; i < subs.length(); i++)
                id = Math.max(id, subs.getJSONObject(i).optInt("subscription_id"));
            JSONObject sub = new JSONObject();
            sub.put("subscription_id", String.valueOf(id + 1));
            sub.put("coach_id", p.get("coach_id"));
            sub.put("price", p.get("price"));
            sub.put("period", p.get("period"));
            sub.put("start_date", "");
            sub.put("expire_date", "");
            sub.put("payment_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            sub.put("payment_status", "unpaid");
            sub.put("token", "");
            subs.put(sub);
            return sub.getString("subscription_id");
        });

        // IDPay's "create a payment": the amount is in rial (toman x 10); the answer is the payment page's link.
        s.handle("/idpay_request", p -> {
            JSONObject sub = BackendServer.find(s, "subscriptions", "subscription_id", p.get("order_id"));
            JSONObject o = new JSONObject();
            if (sub == null || !sub.getString("coach_id").equals(p.get("user_id"))
                    || !String.valueOf(Long.parseLong(sub.getString("price")) * 10).equals(p.get("price"))) {
                o.put("error_code", 32);
                o.put("error_message", "order_id or amount is not valid");
                return o;
            }
            sub.put("token", UUID.randomUUID().toString().replace("-", ""));
            o.put("id", sub.getString("token"));
            o.put("link", "http://127.0.0.1:" + s.port + "/idpay_page?id=" + sub.getString("token"));
            return o;
        });

        // The payment page: this stand-in cannot take money, so the payment stays unpaid and the page leads back
        // to the app's failed-payment screen.
        s.handle("/idpay_page", p -> {
            JSONObject sub = null;
            JSONArray subs = s.data.getJSONArray("subscriptions");
            for (int i = 0; i < subs.length(); i++)
                if (!subs.getJSONObject(i).getString("token").isEmpty()
                        && subs.getJSONObject(i).getString("token").equals(p.get("id"))) sub = subs.getJSONObject(i);
            String text = sub == null ? "پرداخت پیدا نشد" : "پرداخت انجام نشد (unpaid): " + sub.getString("price") + " تومان";
            String html = "<html><body><p>" + text + "</p><a href=\"" + FAILED_LINK + "\">بازگشت به برنامه</a></body></html>";
            return new BackendServer.Blob("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        s.handle("/get_subscription_payment", p -> {
            JSONArray result = new JSONArray();
            JSONArray subs = s.data.getJSONArray("subscriptions");
            for (int i = 0; i < subs.length(); i++)
                if (subs.getJSONObject(i).optString("coach_id").equals(p.get("coach_id"))) result.put(subs.getJSONObject(i));
            return result;
        });

        // A student of the coach (id), by the push id the chat uses (email), from the students' store ("users"): the
        // device to push to (the student app's push id) and the picture.
        s.handle("/get_user_device_id", p -> {
            JSONArray result = new JSONArray();
            JSONArray users = s.data.optJSONArray("users");
            for (int i = 0; users != null && i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (!u.optString("user_push_id").equals(p.get("email")) || !u.optString("coach_id").equals(p.get("id")))
                    continue;
                JSONObject o = new JSONObject();
                o.put("device_id", u.optString("user_push_id"));
                o.put("image_profile", u.optString("user_profile_photo"));
                result.put(o);
            }
            return result;
        });

        // The push service (Pushe): keeps what was sent.
        s.handle("/key_pushe", p -> {
            JSONObject push = new JSONObject(p.get("body"));
            s.data.getJSONArray("pushes").put(push);
            return new JSONObject().put("wrapper_id", String.valueOf(s.data.getJSONArray("pushes").length()));
        });
    }

    /** The coach's paid subscriptions. */
    private static java.util.List<JSONObject> paid(BackendServer s, String coachId) throws JSONException {
        java.util.List<JSONObject> result = new java.util.ArrayList<>();
        JSONArray subs = s.data.getJSONArray("subscriptions");
        for (int i = 0; i < subs.length(); i++) {
            JSONObject sub = subs.getJSONObject(i);
            if (sub.optString("coach_id").equals(coachId) && sub.optString("payment_status").equals("paid")) result.add(sub);
        }
        return result;
    }

    private static boolean active(JSONObject sub) {
        return !LocalDate.parse(sub.optString("expire_date")).isBefore(LocalDate.now());
    }

    private static JSONObject price(BackendServer s, String price, String period) throws JSONException {
        JSONArray prices = s.data.getJSONArray("subscription_prices");
        for (int i = 0; i < prices.length(); i++) {
            JSONObject o = prices.getJSONObject(i);
            if (o.optString("app").equals("coach") && o.optString("price").equals(price) && o.optString("period").equals(period))
                return o;
        }
        return null;
    }
}

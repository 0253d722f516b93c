/*
 * A fixed table of provinces and their cities for state and city pickers: getStates lists province
 * names in table order, getProvinceId turns a picked name back into its row index, and getCities
 * takes that index and returns the rest of the row. Every list returned is newly built, so a
 * caller may change it without touching the table.
 */
package utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/*
Iran's provinces (states) and their main cities, for picking a gym's state and city; a province's id is its
position in the list
 */
public class LocationRepository {

    /**
     * Each row holds the province name first and its cities after it; a row's index is the id, so
     * reordering or inserting rows changes what any stored id means.
     */
    private static final String[][] PROVINCES = {
            {"آذربایجان شرقی", "تبریز", "مراغه", "مرند", "میانه", "اهر", "بناب"},
            {"آذربایجان غربی", "ارومیه", "خوی", "میاندوآب", "مهاباد", "بوکان", "سلماس"},
            {"اردبیل", "اردبیل", "پارس‌آباد", "مشگین‌شهر", "خلخال"},
            {"اصفهان", "اصفهان", "کاشان", "خمینی‌شهر", "نجف‌آباد", "شاهین‌شهر", "شهرضا"},
            {"البرز", "کرج", "فردیس", "نظرآباد", "هشتگرد"},
            {"ایلام", "ایلام", "دهلران", "ایوان", "آبدانان"},
            {"بوشهر", "بوشهر", "برازجان", "بندر گناوه", "بندر کنگان"},
            {"تهران", "تهران", "اسلامشهر", "شهریار", "ورامین", "قدس", "ملارد"},
            {"چهارمحال و بختیاری", "شهرکرد", "بروجن", "فارسان", "لردگان"},
            {"خراسان جنوبی", "بیرجند", "قائن", "طبس", "فردوس"},
            {"خراسان رضوی", "مشهد", "نیشابور", "سبزوار", "تربت حیدریه", "قوچان", "کاشمر"},
            {"خراسان شمالی", "بجنورد", "شیروان", "اسفراین"},
            {"خوزستان", "اهواز", "دزفول", "آبادان", "بندر ماهشهر", "خرمشهر", "اندیمشک"},
            {"زنجان", "زنجان", "ابهر", "خرمدره"},
            {"سمنان", "سمنان", "شاهرود", "دامغان", "گرمسار"},
            {"سیستان و بلوچستان", "زاهدان", "زابل", "چابهار", "ایرانشهر"},
            {"فارس", "شیراز", "مرودشت", "کازرون", "جهرم", "فسا", "لار"},
            {"قزوین", "قزوین", "تاکستان", "الوند"},
            {"قم", "قم"},
            {"کردستان", "سنندج", "سقز", "مریوان", "بانه"},
            {"کرمان", "کرمان", "رفسنجان", "سیرجان", "بم", "جیرفت"},
            {"کرمانشاه", "کرمانشاه", "اسلام‌آباد غرب", "کنگاور", "هرسین"},
            {"کهگیلویه و بویراحمد", "یاسوج", "دوگنبدان", "دهدشت"},
            {"گلستان", "گرگان", "گنبد کاووس", "علی‌آباد کتول", "بندر ترکمن"},
            {"گیلان", "رشت", "بندر انزلی", "لاهیجان", "لنگرود", "آستارا"},
            {"لرستان", "خرم‌آباد", "بروجرد", "دورود", "الیگودرز"},
            {"مازندران", "ساری", "بابل", "آمل", "قائم‌شهر", "بهشهر", "تنکابن"},
            {"مرکزی", "اراک", "ساوه", "خمین", "محلات"},
            {"هرمزگان", "بندرعباس", "میناب", "قشم", "کیش"},
            {"همدان", "همدان", "ملایر", "نهاوند", "تویسرکان"},
            {"یزد", "یزد", "میبد", "اردکان", "بافق"},
    };

    public LocationRepository(Context context) {
    }

    public ArrayList<String> getStates() {
        ArrayList<String> states = new ArrayList<>();
        for (String[] province : PROVINCES) states.add(province[0]);
        return states;
    }

    /** -1 for a name that is not a province. */
    public int getProvinceId(String state) {
        // Linear scan of the 31 rows with exact String equality; a null or misspelled name matches
        // nothing.
        for (int i = 0; i < PROVINCES.length; i++)
            if (PROVINCES[i][0].equals(state)) return i;
        return -1;
    }

    /** The cities of the province, none for an unknown id. */
    public ArrayList<String> getCities(int provinceId) {
        // Catches the -1 from getProvinceId as well as indexes past the end, so an unknown name
        // yields an empty list rather than an exception.
        if (provinceId < 0 || provinceId >= PROVINCES.length) return new ArrayList<>();
        // subList(1, length) drops the leading name and the copy detaches it from the array; the
        // eighth row (index 7) has seven entries, so it gives six cities.
        return new ArrayList<>(Arrays.asList(PROVINCES[provinceId]).subList(1, PROVINCES[provinceId].length));
    }
}

package app.chat;

import app.data.i_2;
import app.data.k_2;

import cc.Exercise;
import cc.FoodItem;
import cc.Supplement2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.androidnetworking.error.ANError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.j_2;

import sfit.ir.bodybuilding_coach.R;

/**
 * Exports workout, meal and supplement plans to Excel (.xls) files.
 * Fetches program data from the server and writes it into a structured spreadsheet
 * with separate sheet tabs for instructions, exercises, meals, and supplements.
 * On Android 10+ (API 29) uses MediaStore; on older versions writes directly to external storage.
 */
public class ProgramExporter {

    /**
     * Context passed in must be an Activity, because the constructor casts it for the dialog
     * helper.
     */
    private final Context context;
    private final DialogHelper uiHelper;
    private final ArrayList<Exercise> exercises;
    private final ArrayList<FoodItem> meals;
    private final ArrayList<Supplement2> supplements;
    private final FolderCreator storageHelper;
    private final String logTag = ProgramExporter.class.getSimpleName();
    /**
     * Next free row on each day's sheet, kept as one-element arrays. They start at 1 because row 0
     * of every day sheet holds the column headers.
     */
    private final int[] secondDayRow = {1};
    private final int[] thirdDayRow = {1};
    private final int[] forthDayRow = {1};
    private final int[] fifthDayRow = {1};
    private final int[] sixthDayRow = {1};
    /**
     * Used only on devices below API 29, where the file is written by path under the public
     * Download folder.
     */
    private String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + "اپ نمونه/";
    private String programId;
    private String fileName;
    private String programDescription;
    private String durationDays;
    private String startDate;
    private String relativePath;
    /**
     * Initializes the exporter with the provided Android context.
     *
     * @param context activity context, used to display dialogs and access resources.
     */
    public ProgramExporter(Context context) {
        this.context = context;
        uiHelper = new DialogHelper((Activity) context);
        exercises = new ArrayList<>();
        meals = new ArrayList<>();
        supplements = new ArrayList<>();
        storageHelper = new FolderCreator(context);
        // Starting value only; insertMediaFile replaces it with a per-category sub-folder before
        // each MediaStore insert.
        relativePath = Environment.DIRECTORY_DOWNLOADS + File.separator + "اپ نمونه" + File.separator;
    }

    /**
     * Shared by writeExerciseWorkbook and reassigned for every cell it writes; the other two
     * builders use their own locals.
     */
    ab.b_2 cell;

    /**
     * Builds the exercise plan workbook with one sheet per training day and saves it to storage.
     */
    private void writeExerciseWorkbook() {
        // One style with a font size of 16 is built once and applied to every header and data cell
        // in this workbook.
        k_2 doc = new j_2(); //workbook
        sa.b_2 cellStyle = (sa.b_2) doc.e(); //cellStyle
        cellStyle.e((short) 2);
        cellStyle.f((short) 2);
        cellStyle.i((short) 2);
        cellStyle.g((short) 2);
        cellStyle.h((short) 2);
        cellStyle.l((short) 1);
        cellStyle.m(true);
        ab.f_2 font = doc.b();
        font.a((short) 16);
        cellStyle.j(font);

        // One-element holders for the day sheets, created lazily inside the loop the first time a
        // matching exercise is met.
        ab.j_2[] secondDay = new ab.j_2[1];
        ab.j_2[] thirdDay = new ab.j_2[1];
        ab.j_2[] forthDay = new ab.j_2[1];
        ab.j_2[] fifthDay = new ab.j_2[1];
        ab.j_2[] sixthDay = new ab.j_2[1];

        ab.j_2 table2 = doc.d("توضیحات مربی"); //sheet
        table2.j0().a("توضیحات مربی");

        i_2 groupII = table2.R(0); //row
        groupII.E((short) 500);

        cell = groupII.U(0); //cell
        cell.d("توضیحات برنامه");
        cell.b(cellStyle);

        cell = groupII.U(1); //cell
        cell.d("مدت زمان اجرای برنامه");
        cell.b(cellStyle);

        cell = groupII.U(2); //cell
        cell.d("تاریخ اجرای برنامه");
        cell.b(cellStyle);

        // Row 1 holds the program values under the three headers of row 0.
        i_2 groupII2 = table2.R(1); //row
        groupII2.E((short) 500);
        //merged region
        bb.b_2 node = new bb.b_2(1, 20, 0, 0);
        table2.Q(node);

        cell = groupII2.U(0); //cell
        cell.d(programDescription);
        cell.b(cellStyle);

        cell = groupII2.U(1); //cell
        // Duration is shown with a fixed suffix appended; a null duration would print as the text
        // "null".
        cell.d(this.durationDays + " روز");
        cell.b(cellStyle);

        cell = groupII2.U(2); //cell
        cell.d(startDate);
        cell.b(cellStyle);

        table2.s(0, 15000);
        table2.s(1, 7500);
        table2.s(2, 7500);

        ab.j_2 table = doc.d(context.getString(R.string.first_day)); //sheet
        table.j0().a(context.getString(R.string.first_day));

        // Column order here (name, sets, repetitions, system, description) is repeated in every
        // day sheet and must stay in step with the cell writes in the loop.
        i_2 groupI = table.R(0); //row
        groupI.E((short) 500);

        cell = groupI.U(0); //cell
        cell.d("نام حرکت");
        cell.b(cellStyle);

        cell = groupI.U(1); //cell
        cell.d("تعداد ست");
        cell.b(cellStyle);

        cell = groupI.U(2); //cell
        cell.d("تعداد تکرار");
        cell.b(cellStyle);

        cell = groupI.U(3); //cell
        cell.d("سیستم تمرینی");
        cell.b(cellStyle);

        cell = groupI.U(4); //cell
        cell.d("توضیحات");
        cell.b(cellStyle);

        //column widths
        table.s(0, 10000);
        table.s(1, 4000);
        table.s(2, 4000);
        table.s(3, 6000);
        table.s(4, 11000);

        i_2 group;
        // Loop runs from 1 so i doubles as the row number on the first-day sheet; the list index
        // is i - 1. For 3 exercises, rows 1 to 3 are used and row 0 stays the header.
        for (int i = 1; i <= exercises.size(); i++) {
            // Any day value other than the six listed cases matches no branch and the exercise is
            // left out of the workbook.
            switch (exercises.get(i - 1).getDays()) {
                case "first":
                    // First-day rows use the loop index directly, so rows for other days leave
                    // gaps on this sheet. With a list of first, second, first, the first-day rows
                    // are 1 and 3.
                    group = table.R(i); //row
                    group.E((short) 500);
                    cell = group.U(0); //cell
                    cell.d(exercises.get(i - 1).getTypeOfMovement());
                    cell.b(cellStyle);

                    cell = group.U(1); //cell
                    cell.d(exercises.get(i - 1).getSets());
                    cell.b(cellStyle);

                    cell = group.U(2); //cell
                    cell.d(exercises.get(i - 1).getRepetitions());
                    cell.b(cellStyle);

                    cell = group.U(3); //cell
                    cell.d(exercises.get(i - 1).getSystems());
                    cell.b(cellStyle);

                    cell = group.U(4); //cell
                    cell.d(exercises.get(i - 1).getDescription());
                    cell.b(cellStyle);
                    break;
                case "second":
                    // The second-day sheet is reused only when doc.c() returns 3; any other value
                    // takes the else branch and a new sheet is built with headers and widths
                    // before the row is written.
                    if (doc.c() == 3) {
                        // Other day sheets use their own counter instead of the loop index, so
                        // their rows are packed from row 1.
                        group = secondDay[0].R(secondDayRow[0]); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d(exercises.get(i - 1).getTypeOfMovement());
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d(exercises.get(i - 1).getSets());
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d(exercises.get(i - 1).getRepetitions());
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d(exercises.get(i - 1).getSystems());
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d(exercises.get(i - 1).getDescription());
                        cell.b(cellStyle);

                    } else {
                        secondDay[0] = doc.d(context.getString(R.string.second_day)); //sheet
                        secondDay[0].j0().a(context.getString(R.string.second_day));
                        group = secondDay[0].R(0); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d("نام حرکت");
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d("تعداد ست");
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d("تعداد تکرار");
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d("سیستم تمرینی");
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d("توضیحات");
                        cell.b(cellStyle);

                        secondDay[0].s(0, 10000);
                        secondDay[0].s(1, 4000);
                        secondDay[0].s(2, 4000);
                        secondDay[0].s(3, 6000);
                        secondDay[0].s(4, 11000);

                        group = secondDay[0].R(secondDayRow[0]); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d(exercises.get(i - 1).getTypeOfMovement());
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d(exercises.get(i - 1).getSets());
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d(exercises.get(i - 1).getRepetitions());
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d(exercises.get(i - 1).getSystems());
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d(exercises.get(i - 1).getDescription());
                        cell.b(cellStyle);
                    }

                    // Advanced after either branch so the next second-day exercise goes one row
                    // lower.
                    secondDayRow[0] = secondDayRow[0] + 1;
                    break;

                case "third":
                    // Same pattern as the second day, keyed on doc.c() returning 4.
                    if (doc.c() == 4) {
                        group = thirdDay[0].R(thirdDayRow[0]); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d(exercises.get(i - 1).getTypeOfMovement());
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d(exercises.get(i - 1).getSets());
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d(exercises.get(i - 1).getRepetitions());
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d(exercises.get(i - 1).getSystems());
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d(exercises.get(i - 1).getDescription());
                        cell.b(cellStyle);

                    } else {
                        thirdDay[0] = doc.d(context.getString(R.string.third_day)); //sheet
                        thirdDay[0].j0().a(context.getString(R.string.third_day));
                        group = thirdDay[0].R(0); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d("نام حرکت");
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d("تعداد ست");
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d("تعداد تکرار");
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d("سیستم تمرینی");
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d("توضیحات");
                        cell.b(cellStyle);

                        thirdDay[0].s(0, 10000);
                        thirdDay[0].s(1, 4000);
                        thirdDay[0].s(2, 4000);
                        thirdDay[0].s(3, 6000);
                        thirdDay[0].s(4, 11000);

                        group = thirdDay[0].R(thirdDayRow[0]); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d(exercises.get(i - 1).getTypeOfMovement());
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d(exercises.get(i - 1).getSets());
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d(exercises.get(i - 1).getRepetitions());
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d(exercises.get(i - 1).getSystems());
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d(exercises.get(i - 1).getDescription());
                        cell.b(cellStyle);
                    }

                    // Advanced after either branch so the next third-day exercise goes one row
                    // lower.
                    thirdDayRow[0] = thirdDayRow[0] + 1;
                    break;

                case "forth":
                    // Same pattern as the second day, keyed on doc.c() returning 5.
                    if (doc.c() == 5) {
                        group = forthDay[0].R(forthDayRow[0]); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d(exercises.get(i - 1).getTypeOfMovement());
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d(exercises.get(i - 1).getSets());
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d(exercises.get(i - 1).getRepetitions());
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d(exercises.get(i - 1).getSystems());
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d(exercises.get(i - 1).getDescription());
                        cell.b(cellStyle);

                    } else {
                        forthDay[0] = doc.d(context.getString(R.string.forth_day)); //sheet
                        forthDay[0].j0().a(context.getString(R.string.forth_day));
                        group = forthDay[0].R(0); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d("نام حرکت");
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d("تعداد ست");
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d("تعداد تکرار");
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d("سیستم تمرینی");
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d("توضیحات");
                        cell.b(cellStyle);

                        forthDay[0].s(0, 10000);
                        forthDay[0].s(1, 4000);
                        forthDay[0].s(2, 4000);
                        forthDay[0].s(3, 6000);
                        forthDay[0].s(4, 11000);

                        group = forthDay[0].R(forthDayRow[0]); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d(exercises.get(i - 1).getTypeOfMovement());
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d(exercises.get(i - 1).getSets());
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d(exercises.get(i - 1).getRepetitions());
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d(exercises.get(i - 1).getSystems());
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d(exercises.get(i - 1).getDescription());
                        cell.b(cellStyle);
                    }

                    // Advanced after either branch so the next fourth-day exercise goes one row
                    // lower.
                    forthDayRow[0] = forthDayRow[0] + 1;
                    break;

                case "fifth":
                    // Same pattern as the second day, keyed on doc.c() returning 6.
                    if (doc.c() == 6) {
                        group = fifthDay[0].R(fifthDayRow[0]); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d(exercises.get(i - 1).getTypeOfMovement());
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d(exercises.get(i - 1).getSets());
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d(exercises.get(i - 1).getRepetitions());
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d(exercises.get(i - 1).getSystems());
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d(exercises.get(i - 1).getDescription());
                        cell.b(cellStyle);

                    } else {
                        fifthDay[0] = doc.d(context.getString(R.string.fifth_day)); //sheet
                        fifthDay[0].j0().a(context.getString(R.string.fifth_day));
                        group = fifthDay[0].R(0); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d("نام حرکت");
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d("تعداد ست");
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d("تعداد تکرار");
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d("سیستم تمرینی");
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d("توضیحات");
                        cell.b(cellStyle);

                        fifthDay[0].s(0, 10000);
                        fifthDay[0].s(1, 4000);
                        fifthDay[0].s(2, 4000);
                        fifthDay[0].s(3, 6000);
                        fifthDay[0].s(4, 11000);

                        group = fifthDay[0].R(fifthDayRow[0]); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d(exercises.get(i - 1).getTypeOfMovement());
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d(exercises.get(i - 1).getSets());
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d(exercises.get(i - 1).getRepetitions());
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d(exercises.get(i - 1).getSystems());
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d(exercises.get(i - 1).getDescription());
                        cell.b(cellStyle);
                    }

                    // Advanced after either branch so the next fifth-day exercise goes one row
                    // lower.
                    fifthDayRow[0] = fifthDayRow[0] + 1;
                    break;

                case "sixth":
                    // Same pattern as the second day, keyed on doc.c() returning 7.
                    if (doc.c() == 7) {
                        group = sixthDay[0].R(sixthDayRow[0]); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d(exercises.get(i - 1).getTypeOfMovement());
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d(exercises.get(i - 1).getSets());
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d(exercises.get(i - 1).getRepetitions());
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d(exercises.get(i - 1).getSystems());
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d(exercises.get(i - 1).getDescription());
                        cell.b(cellStyle);

                    } else {
                        sixthDay[0] = doc.d(context.getString(R.string.sixth_day)); //sheet
                        sixthDay[0].j0().a(context.getString(R.string.sixth_day));
                        group = sixthDay[0].R(0); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d("نام حرکت");
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d("تعداد ست");
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d("تعداد تکرار");
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d("سیستم تمرینی");
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d("توضیحات");
                        cell.b(cellStyle);

                        sixthDay[0].s(0, 10000);
                        sixthDay[0].s(1, 4000);
                        sixthDay[0].s(2, 4000);
                        sixthDay[0].s(3, 6000);
                        sixthDay[0].s(4, 11000);

                        group = sixthDay[0].R(sixthDayRow[0]); //row
                        group.E((short) 500);
                        cell = group.U(0); //cell
                        cell.d(exercises.get(i - 1).getTypeOfMovement());
                        cell.b(cellStyle);

                        cell = group.U(1); //cell
                        cell.d(exercises.get(i - 1).getSets());
                        cell.b(cellStyle);

                        cell = group.U(2); //cell
                        cell.d(exercises.get(i - 1).getRepetitions());
                        cell.b(cellStyle);

                        cell = group.U(3); //cell
                        cell.d(exercises.get(i - 1).getSystems());
                        cell.b(cellStyle);

                        cell = group.U(4); //cell
                        cell.d(exercises.get(i - 1).getDescription());
                        cell.b(cellStyle);
                    }

                    // Advanced after either branch so the next sixth-day exercise goes one row
                    // lower.
                    sixthDayRow[0] = sixthDayRow[0] + 1;
                    break;
            }
        }

        //save the file
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveWorkbook(doc, "exercise");
        } else {
            // The target folder is created before the stream is opened, since FileOutputStream
            // needs its parent directory to exist.
            storageHelper.createFolder(context.getString(R.string.my_exercise));
            File file = new File(basePath + context.getString(R.string.my_exercise), fileName + ".xls");
            FileOutputStream os = null;

            try {
                // An existing file with the same name is overwritten.
                os = new FileOutputStream(file);
                doc.a(os);
                Log.w("FileUtils", "Writing file" + file);
            } catch (IOException e) {
                Log.w("FileUtils", "Error writing " + file, e);
            } catch (Exception e) {
                Log.w("FileUtils", "Failed to save file", e);
            } finally {
                try {
                    // The finish message is shown only when the stream was opened and closed
                    // without error; if opening failed, os stays null and nothing is shown.
                    if (null != os) {
                        os.close();
                        uiHelper.showFinishSnackbar();
                    }
                } catch (Exception ex) {
                    Log.e(logTag, "error message" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Builds the meal plan workbook with one row per day of the week and saves it to storage.
     */
    private void writeMealWorkbook() {
        k_2 doc = new j_2(); //workbook
        sa.b_2 cellStyle = (sa.b_2) doc.e(); //cellStyle
        cellStyle.e((short) 2);
        cellStyle.f((short) 2);
        cellStyle.i((short) 2);
        cellStyle.g((short) 2);
        cellStyle.h((short) 2);
        cellStyle.l((short) 1);
        cellStyle.m(true);
        ab.f_2 font = doc.b();
        font.a((short) 16);
        cellStyle.j(font);

        ab.j_2 table4 = doc.d("توضیحات مربی"); //sheet
        table4.j0().a("توضیحات مربی");

        i_2 groupIV = table4.R(0); //row
        groupIV.E((short) 500);
        ab.b_2 cellIV;

        cellIV = groupIV.U(0); //cell
        cellIV.d("توضیحات برنامه");
        cellIV.b(cellStyle);

        cellIV = groupIV.U(1); //cell
        cellIV.d("مدت زمان اجرای برنامه");
        cellIV.b(cellStyle);

        cellIV = groupIV.U(2); //cell
        cellIV.d("تاریخ اجرای برنامه");
        cellIV.b(cellStyle);

        i_2 groupIV2 = table4.R(1); //row
        groupIV2.E((short) 500);
        //merged region
        bb.b_2 node = new bb.b_2(1, 20, 0, 0);
        table4.Q(node);

        cellIV = groupIV2.U(0); //cell
        cellIV.d(programDescription);
        cellIV.b(cellStyle);

        cellIV = groupIV2.U(1); //cell
        cellIV.d(this.durationDays + " روز");
        cellIV.b(cellStyle);

        cellIV = groupIV2.U(2); //cell
        cellIV.d(startDate);
        cellIV.b(cellStyle);

        table4.s(0, 15000);
        table4.s(1, 7500);
        table4.s(2, 7500);

        ab.j_2 table3 = doc.d("برنامه غذایی"); //sheet
        table3.j0().a("برنامه غذایی");

        // All eight rows are created up front so the loop can write into any column of any day
        // without creating rows.
        i_2 groupIII = table3.R(0); //row
        i_2 groupIII1 = table3.R(1); //row
        i_2 groupIII2 = table3.R(2); //row
        i_2 groupIII3 = table3.R(3); //row
        i_2 groupIII4 = table3.R(4); //row
        i_2 groupIII5 = table3.R(5); //row
        i_2 groupIII6 = table3.R(6); //row
        i_2 groupIII7 = table3.R(7); //row

        groupIII.E((short) 500);
        // Day rows are made taller than the header row to fit longer meal text.
        groupIII1.E((short) 2000);
        groupIII2.E((short) 2000);
        groupIII3.E((short) 2000);
        groupIII4.E((short) 2000);
        groupIII5.E((short) 2000);
        groupIII6.E((short) 2000);
        groupIII7.E((short) 2000);

        ab.b_2 cellIII;

        cellIII = groupIII1.U(0); //cell
        cellIII.d(context.getString(R.string.first_day));
        cellIII.b(cellStyle);

        cellIII = groupIII2.U(0); //cell
        cellIII.d(context.getString(R.string.second_day));
        cellIII.b(cellStyle);

        cellIII = groupIII3.U(0); //cell
        cellIII.d(context.getString(R.string.third_day));
        cellIII.b(cellStyle);

        cellIII = groupIII4.U(0); //cell
        cellIII.d(context.getString(R.string.forth_day));
        cellIII.b(cellStyle);

        cellIII = groupIII5.U(0); //cell
        cellIII.d(context.getString(R.string.fifth_day));
        cellIII.b(cellStyle);

        cellIII = groupIII6.U(0); //cell
        cellIII.d(context.getString(R.string.sixth_day));
        cellIII.b(cellStyle);

        cellIII = groupIII7.U(0); //cell
        cellIII.d(context.getString(R.string.seventh_day));
        cellIII.b(cellStyle);

        // Header columns 1 to 7 follow the order breakfast, snack, lunch, before exercise, after
        // exercise, dinner, before sleep; the switch below writes into the same column numbers.
        cellIII = groupIII.U(1); //cell
        cellIII.d(context.getString(R.string.breakfast));
        cellIII.b(cellStyle);

        cellIII = groupIII.U(2); //cell
        cellIII.d(context.getString(R.string.snack));
        cellIII.b(cellStyle);

        cellIII = groupIII.U(3); //cell
        cellIII.d(context.getString(R.string.lunch));
        cellIII.b(cellStyle);

        cellIII = groupIII.U(4); //cell
        cellIII.d(context.getString(R.string.before_exercise));
        cellIII.b(cellStyle);

        cellIII = groupIII.U(5); //cell
        cellIII.d(context.getString(R.string.after_exercise));
        cellIII.b(cellStyle);

        cellIII = groupIII.U(6); //cell
        cellIII.d(context.getString(R.string.dinner));
        cellIII.b(cellStyle);

        cellIII = groupIII.U(7); //cell
        cellIII.d(context.getString(R.string.before_sleep));
        cellIII.b(cellStyle);

        //column widths
        table3.s(0, 5000);
        table3.s(1, 10000);
        table3.s(2, 10000);
        table3.s(3, 10000);
        table3.s(4, 10000);
        table3.s(5, 10000);
        table3.s(6, 10000);
        table3.s(7, 10000);

        // Each meal entry carries seven offers, one per day; offer n goes to row n. A repeated
        // meal key overwrites the earlier entry's cells, and an unknown key writes nothing.
        for (int i = 1; i <= meals.size(); i++) {
            switch (meals.get(i - 1).getMeal()) {
                case "breakfast":
                    cellIII = groupIII1.U(1); //cell
                    cellIII.d(meals.get(i - 1).getOffer1());
                    cellIII.b(cellStyle);

                    cellIII = groupIII2.U(1); //cell
                    cellIII.d(meals.get(i - 1).getOffer2());
                    cellIII.b(cellStyle);

                    cellIII = groupIII3.U(1); //cell
                    cellIII.d(meals.get(i - 1).getOffer3());
                    cellIII.b(cellStyle);

                    cellIII = groupIII4.U(1); //cell
                    cellIII.d(meals.get(i - 1).getOffer4());
                    cellIII.b(cellStyle);

                    cellIII = groupIII5.U(1); //cell
                    cellIII.d(meals.get(i - 1).getOffer5());
                    cellIII.b(cellStyle);

                    cellIII = groupIII6.U(1); //cell
                    cellIII.d(meals.get(i - 1).getOffer6());
                    cellIII.b(cellStyle);

                    cellIII = groupIII7.U(1); //cell
                    cellIII.d(meals.get(i - 1).getOffer7());
                    cellIII.b(cellStyle);
                    break;

                case "snack":
                    cellIII = groupIII1.U(2); //cell
                    cellIII.d(meals.get(i - 1).getOffer1());
                    cellIII.b(cellStyle);

                    cellIII = groupIII2.U(2); //cell
                    cellIII.d(meals.get(i - 1).getOffer2());
                    cellIII.b(cellStyle);

                    cellIII = groupIII3.U(2); //cell
                    cellIII.d(meals.get(i - 1).getOffer3());
                    cellIII.b(cellStyle);

                    cellIII = groupIII4.U(2); //cell
                    cellIII.d(meals.get(i - 1).getOffer4());
                    cellIII.b(cellStyle);

                    cellIII = groupIII5.U(2); //cell
                    cellIII.d(meals.get(i - 1).getOffer5());
                    cellIII.b(cellStyle);

                    cellIII = groupIII6.U(2); //cell
                    cellIII.d(meals.get(i - 1).getOffer6());
                    cellIII.b(cellStyle);

                    cellIII = groupIII7.U(2); //cell
                    cellIII.d(meals.get(i - 1).getOffer7());
                    cellIII.b(cellStyle);
                    break;

                case "lunch":
                    cellIII = groupIII1.U(3); //cell
                    cellIII.d(meals.get(i - 1).getOffer1());
                    cellIII.b(cellStyle);

                    cellIII = groupIII2.U(3); //cell
                    cellIII.d(meals.get(i - 1).getOffer2());
                    cellIII.b(cellStyle);

                    cellIII = groupIII3.U(3); //cell
                    cellIII.d(meals.get(i - 1).getOffer3());
                    cellIII.b(cellStyle);

                    cellIII = groupIII4.U(3); //cell
                    cellIII.d(meals.get(i - 1).getOffer4());
                    cellIII.b(cellStyle);

                    cellIII = groupIII5.U(3); //cell
                    cellIII.d(meals.get(i - 1).getOffer5());
                    cellIII.b(cellStyle);

                    cellIII = groupIII6.U(3); //cell
                    cellIII.d(meals.get(i - 1).getOffer6());
                    cellIII.b(cellStyle);

                    cellIII = groupIII7.U(3); //cell
                    cellIII.d(meals.get(i - 1).getOffer7());
                    cellIII.b(cellStyle);
                    break;

                case "before_exercise":
                    cellIII = groupIII1.U(4); //cell
                    cellIII.d(meals.get(i - 1).getOffer1());
                    cellIII.b(cellStyle);

                    cellIII = groupIII2.U(4); //cell
                    cellIII.d(meals.get(i - 1).getOffer2());
                    cellIII.b(cellStyle);

                    cellIII = groupIII3.U(4); //cell
                    cellIII.d(meals.get(i - 1).getOffer3());
                    cellIII.b(cellStyle);

                    cellIII = groupIII4.U(4); //cell
                    cellIII.d(meals.get(i - 1).getOffer4());
                    cellIII.b(cellStyle);

                    cellIII = groupIII5.U(4); //cell
                    cellIII.d(meals.get(i - 1).getOffer5());
                    cellIII.b(cellStyle);

                    cellIII = groupIII6.U(4); //cell
                    cellIII.d(meals.get(i - 1).getOffer6());
                    cellIII.b(cellStyle);

                    cellIII = groupIII7.U(4); //cell
                    cellIII.d(meals.get(i - 1).getOffer7());
                    cellIII.b(cellStyle);
                    break;

                case "after_exercise":
                    cellIII = groupIII1.U(5); //cell
                    cellIII.d(meals.get(i - 1).getOffer1());
                    cellIII.b(cellStyle);

                    cellIII = groupIII2.U(5); //cell
                    cellIII.d(meals.get(i - 1).getOffer2());
                    cellIII.b(cellStyle);

                    cellIII = groupIII3.U(5); //cell
                    cellIII.d(meals.get(i - 1).getOffer3());
                    cellIII.b(cellStyle);

                    cellIII = groupIII4.U(5); //cell
                    cellIII.d(meals.get(i - 1).getOffer4());
                    cellIII.b(cellStyle);

                    cellIII = groupIII5.U(5); //cell
                    cellIII.d(meals.get(i - 1).getOffer5());
                    cellIII.b(cellStyle);

                    cellIII = groupIII6.U(5); //cell
                    cellIII.d(meals.get(i - 1).getOffer6());
                    cellIII.b(cellStyle);

                    cellIII = groupIII7.U(5); //cell
                    cellIII.d(meals.get(i - 1).getOffer7());
                    cellIII.b(cellStyle);

                    break;

                case "dinner":
                    cellIII = groupIII1.U(6); //cell
                    cellIII.d(meals.get(i - 1).getOffer1());
                    cellIII.b(cellStyle);

                    cellIII = groupIII2.U(6); //cell
                    cellIII.d(meals.get(i - 1).getOffer2());
                    cellIII.b(cellStyle);

                    cellIII = groupIII3.U(6); //cell
                    cellIII.d(meals.get(i - 1).getOffer3());
                    cellIII.b(cellStyle);

                    cellIII = groupIII4.U(6); //cell
                    cellIII.d(meals.get(i - 1).getOffer4());
                    cellIII.b(cellStyle);

                    cellIII = groupIII5.U(6); //cell
                    cellIII.d(meals.get(i - 1).getOffer5());
                    cellIII.b(cellStyle);

                    cellIII = groupIII6.U(6); //cell
                    cellIII.d(meals.get(i - 1).getOffer6());
                    cellIII.b(cellStyle);

                    cellIII = groupIII7.U(6); //cell
                    cellIII.d(meals.get(i - 1).getOffer7());
                    cellIII.b(cellStyle);

                    break;

                case "before_sleep":
                    cellIII = groupIII1.U(7); //cell
                    cellIII.d(meals.get(i - 1).getOffer1());
                    cellIII.b(cellStyle);

                    cellIII = groupIII2.U(7); //cell
                    cellIII.d(meals.get(i - 1).getOffer2());
                    cellIII.b(cellStyle);

                    cellIII = groupIII3.U(7); //cell
                    cellIII.d(meals.get(i - 1).getOffer3());
                    cellIII.b(cellStyle);

                    cellIII = groupIII4.U(7); //cell
                    cellIII.d(meals.get(i - 1).getOffer4());
                    cellIII.b(cellStyle);

                    cellIII = groupIII5.U(7); //cell
                    cellIII.d(meals.get(i - 1).getOffer5());
                    cellIII.b(cellStyle);

                    cellIII = groupIII6.U(7); //cell
                    cellIII.d(meals.get(i - 1).getOffer6());
                    cellIII.b(cellStyle);

                    cellIII = groupIII7.U(7); //cell
                    cellIII.d(meals.get(i - 1).getOffer7());
                    cellIII.b(cellStyle);
                    break;
            }
        }

        //save the file
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveWorkbook(doc, "food");
        } else {
            // Folder is created before the stream is opened so the FileOutputStream has a parent
            // directory.
            storageHelper.createFolder(context.getString(R.string.my_meal));
            File file = new File(basePath + context.getString(R.string.my_meal), fileName + ".xls");
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                doc.a(os);
                Log.w("FileUtils", "Writing file" + file);
            } catch (IOException e) {
                Log.w("FileUtils", "Error writing " + file, e);
            } catch (Exception e) {
                Log.w("FileUtils", "Failed to save file", e);
            } finally {
                try {
                    // The finish message is shown only when the stream was opened and closed; a
                    // failure while closing shows a toast instead.
                    if (null != os) {
                        os.close();
                        uiHelper.showFinishSnackbar();
                    }
                } catch (Exception ex) {
                    Log.e(logTag, "error message" + ex.getMessage());
                    uiHelper.showToast("در ذخیره سازی مشکلی به وجود آمده", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Converts an internal day-type key to its Persian display label.
     *
     * @param key one of "training_day", "rest_day", or "training_rest_day".
     * @return Persian text label for the given day-type key.
     */
    private String dayTypeLabel(String key) {
        // Any key outside the three listed yields an empty string, so that cell is left blank
        // rather than failing. A null key throws, as a switch on a null String does.
        switch (key) {
            case "training_day":
                return "روز تمرینی";
            case "rest_day":
                return "روز استراحت";
            case "training_rest_day":
                return "روزهای تمرینی و استراحت";
            default:
                return "";
        }
    }

    /**
     * Fetches exercise data from the server and then builds the exercise workbook from it.
     */
    private void fetchExercises() {
        // Program id is appended to the query string as given, without encoding.
        String url = context.getString(R.string.exercise_all_day_url) + "?program_id=" + programId;

        x0.a_2.k_2 request = new x0.a_2.k_2<>(url);
        request.p().q(new a1.f_2() {
            @Override
            public void b(JSONArray response) {
                Log.d(logTag, response.toString());
                // The list is cleared before refilling so a second export does not repeat earlier
                // rows.
                exercises.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        // An item that lacks any of the six keys throws JSONException and is
                        // skipped alone; the rest still reach the workbook.
                        JSONObject exercise = response.getJSONObject(i);
                        Exercise exerciseObject = new Exercise();
                        exerciseObject.setDays(exercise.getString(context.getString(R.string.key_days)));
                        exerciseObject.setTypeOfMovement(exercise.getString(context.getString(R.string.key_type_of_movement)));
                        exerciseObject.setSets(exercise.getString(context.getString(R.string.key_sets)));
                        exerciseObject.setRepetitions(exercise.getString(context.getString(R.string.key_repetitions)));
                        exerciseObject.setSystems(exercise.getString(context.getString(R.string.key_exercise_systems)));
                        exerciseObject.setDescription(exercise.getString(context.getString(R.string.key_exercise_description)));
                        exercises.add(exerciseObject);
                    } catch (JSONException e) {
                        Log.e(logTag, "Json parsing error: " + e.getMessage());
                    }
                }
                // The workbook is built only after the whole response is parsed, so it runs on the
                // response callback's thread.
                writeExerciseWorkbook();
            }

            @Override
            public void a(ANError anError) {
                // On a failed request no workbook is written.
                uiHelper.logError(anError);
                uiHelper.showNoInternetSnackbar();
            }
        });
    }

    /**
     * Fetches meal data from the server and then builds the meal workbook from it.
     */
    private void fetchMeals() {
        String url = context.getString(R.string.food_all_meal_url) + "?program_id=" + programId;
        x0.a_2.k_2 request = new x0.a_2.k_2<>(url);
        request.p().q(new a1.f_2() {
            @Override
            public void b(JSONArray response) {
                Log.d(logTag, response.toString());
                // Cleared first so repeated exports start from an empty list.
                meals.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        // An item missing any of the eight keys is skipped alone; the others are
                        // still written.
                        JSONObject object = response.getJSONObject(i);
                        FoodItem foodItem = new FoodItem();
                        foodItem.setMeal(object.getString(context.getString(R.string.key_meal)));
                        foodItem.setOffer1(object.getString(context.getString(R.string.key_offer1)));
                        foodItem.setOffer2(object.getString(context.getString(R.string.key_offer2)));
                        foodItem.setOffer3(object.getString(context.getString(R.string.key_offer3)));
                        foodItem.setOffer4(object.getString(context.getString(R.string.key_offer4)));
                        foodItem.setOffer5(object.getString(context.getString(R.string.key_offer5)));
                        foodItem.setOffer6(object.getString(context.getString(R.string.key_offer6)));
                        foodItem.setOffer7(object.getString(context.getString(R.string.key_offer7)));
                        meals.add(foodItem);
                    } catch (JSONException e) {
                        Log.e(logTag, "Json parsing error: " + e.getMessage());
                    }
                }
                Log.i(logTag, "foodArray: " + meals.size());
                writeMealWorkbook();
            }

            @Override
            public void a(ANError anError) {
                uiHelper.logError(anError);
                uiHelper.showNoInternetSnackbar();
            }
        });
    }

    /**
     * Fetches supplement data from the server and then builds the supplement workbook from it.
     */
    private void fetchSupplements() {
        String url = context.getString(R.string.get_supplements_url) + "?program_id=" + programId;
        x0.a_2.k_2 request = new x0.a_2.k_2<>(url);
        // Only this fetch calls request.q() when isNetworkAvailable() is false.
        if (!uiHelper.isNetworkAvailable()) {
            request.q();
        }
        request.p().q(new a1.f_2() {
            @Override
            public void b(JSONArray response) {
                Log.d(logTag, response.toString());
                // Cleared first so repeated exports start from an empty list.
                supplements.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        // An item missing any of the five keys is skipped alone.
                        JSONObject supplement = response.getJSONObject(i);
                        Supplement2 supplement2 = new Supplement2();
                        supplement2.setName(supplement.getString(context.getString(R.string.key_supplement_name)));
                        supplement2.setTimeToEat(supplement.getString(context.getString(R.string.key_time_to_eat)));
                        supplement2.setDosage(supplement.getString(context.getString(R.string.key_dosage)));
                        supplement2.setDayToEat(supplement.getString(context.getString(R.string.key_day_to_eat)));
                        supplement2.setDescription(supplement.getString(context.getString(R.string.key_description)));
                        supplements.add(supplement2);
                        Log.i(logTag, "sendSupplement array : " + supplements);
                    } catch (JSONException e) {
                        Log.e(logTag, "Json parsing error: " + e.getMessage());
                    }
                }
                // Built only after all items are parsed.
                writeSupplementWorkbook();
            }

            @Override
            public void a(ANError anError) {
                uiHelper.logError(anError);
                uiHelper.showNoInternetSnackbar();
            }
        });

    }

    /**
     * Saves the workbook through the MediaStore and logs the resulting URI.
     *
     * @param doc      the workbook to save.
     * @param fileType file category used to pick the sub-folder under Downloads.
     */
    private void saveWorkbook(k_2 doc, String fileType) {
        Uri uri = null;
        try {
            // The stored file name gets the .xls extension here; fileType picks the sub-folder
            // inside insertMediaFile.
            uri = insertMediaFile(context, "files/xls", fileType, fileName + ".xls", doc);
            Log.d("URI: ", uri.toString());
        } catch (IOException e) {
            // An IOException is only printed; the user sees no message from this method.
            e.printStackTrace();
        }
    }

    /**
     * Inserts the workbook into the Android MediaStore and writes its content to Downloads.
     *
     * @param doc      the workbook to write.
     * @param fileType file category used to determine the sub-folder name.
     * @return MediaStore URI of the saved file.
     * @throws IOException if no output stream can be opened for the new entry.
     */
    private Uri insertMediaFile(Context context, String mimeType, String fileType, String title, k_2 doc) throws IOException {
        // The sub-folder under Downloads follows the category. A value outside the three cases
        // keeps whatever relativePath was last set.
        switch (fileType) {
            case "exercise":
                relativePath = Environment.DIRECTORY_DOWNLOADS + File.separator + "اپ نمونه" + File.separator + this.context.getString(R.string.my_exercise);
                break;

            case "food":
                relativePath = Environment.DIRECTORY_DOWNLOADS + File.separator + "اپ نمونه" + File.separator + this.context.getString(R.string.my_meal);
                break;

            case "supplement":
                relativePath = Environment.DIRECTORY_DOWNLOADS + File.separator + "اپ نمونه" + File.separator + this.context.getString(R.string.my_supplement);
                break;
        }

        // Display name and MIME type are stored as given; the name already carries the .xls
        // extension.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, title); // Set display name
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType); // Set file type based on MimeType

        // RELATIVE_PATH is only available from API 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath); // Path of directory
        }

        ContentResolver resolver = context.getContentResolver();
        OutputStream stream = null;
        Uri uri = null;
        try {
            // New entry under the external Files collection, placed in relativePath from API 29.
            uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
            ParcelFileDescriptor pfd;
            try {
                // Write mode opens the new entry for output through a file descriptor; the
                // workbook bytes go through it.
                pfd = this.context.getContentResolver().openFileDescriptor(uri, "w");
                FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                doc.a(fileOutputStream);

                // close the stream
                fileOutputStream.close();
                // Both the stream and the descriptor are closed before the finish message so the
                // data is flushed to the entry first.
                pfd.close();

                uiHelper.showFinishSnackbar();
            } catch (Exception e) {
                e.printStackTrace();
            }

            values.clear();
            this.context.getContentResolver().update(uri, values, null, null);
            // A null stream here is turned into an IOException, which deletes the entry in the
            // catch below and rethrows it.
            stream = resolver.openOutputStream(uri);
            if (stream == null) {
                throw new IOException("Failed to get output stream.");
            }
        } catch (IOException e) {
            // Removes the entry so a failed save does not leave an empty file in Downloads.
            resolver.delete(uri, null, null);
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return uri;
    }

    /**
     * Builds the supplement plan workbook and saves it to storage.
     */
    private void writeSupplementWorkbook() {
        k_2 doc = new j_2(); //workbook
        sa.b_2 cellStyle = (sa.b_2) doc.e(); //cellStyle
        cellStyle.e((short) 2);
        cellStyle.f((short) 2);
        cellStyle.i((short) 2);
        cellStyle.g((short) 2);
        cellStyle.h((short) 2);
        cellStyle.l((short) 1);
        cellStyle.m(true);
        ab.f_2 font = doc.b();
        font.a((short) 16);
        cellStyle.j(font);
        ab.j_2 table2 = doc.d("توضیحات مربی"); //sheet
        table2.j0().a("توضیحات مربی");

        i_2 groupII = table2.R(0); //row
        groupII.E((short) 500);
        ab.b_2 cellII;

        cellII = groupII.U(0); //cell
        cellII.d("توضیحات برنامه");
        cellII.b(cellStyle);

        cellII = groupII.U(1); //cell
        cellII.d("مدت زمان اجرای برنامه");
        cellII.b(cellStyle);

        cellII = groupII.U(2); //cell
        cellII.d("تاریخ اجرای برنامه");
        cellII.b(cellStyle);

        i_2 groupII2 = table2.R(1); //row
        groupII2.E((short) 500);
        //merged region
        bb.b_2 node = new bb.b_2(1, 20, 0, 0);
        table2.Q(node);

        cellII = groupII2.U(0); //cell
        cellII.d(programDescription);
        cellII.b(cellStyle);

        cellII = groupII2.U(1); //cell
        cellII.d(this.durationDays + " روز");
        cellII.b(cellStyle);

        cellII = groupII2.U(2); //cell
        cellII.d(startDate);
        cellII.b(cellStyle);

        table2.s(0, 15000);
        table2.s(1, 7500);
        table2.s(2, 7500);

        ab.j_2 table = doc.d("برنامه مکملی"); //sheet
        table.j0().a("برنامه مکملی");

        i_2 group = table.R(0); //row
        // Header and data rows share the taller height used on this sheet.
        group.E((short) 1000);
        ab.b_2 cell;

        cell = group.U(0); //cell
        cell.d("نام مکمل");
        cell.b(cellStyle);

        cell = group.U(1); //cell
        cell.d("زمان مصرف");
        cell.b(cellStyle);

        cell = group.U(2); //cell
        cell.d("مقدار مصرف");
        cell.b(cellStyle);

        cell = group.U(3); //cell
        // The header holds a line break so both day types show on two lines in one cell.
        cell.d("روز تمرینی\nروز استراحت");
        cell.b(cellStyle);

        cell = group.U(4); //cell
        cell.d("توضیحات");
        cell.b(cellStyle);

        //column widths
        table.s(0, 10000);
        table.s(1, 7000);
        table.s(2, 7000);
        table.s(3, 7000);
        table.s(4, 10000);

        // Loop starts at 1 so i is the sheet row and i - 1 the list index; 4 supplements fill rows
        // 1 to 4.
        for (int i = 1; i <= supplements.size(); i++) {
            group = table.R(i); //row
            group.E((short) 1000);

            cell = group.U(0); //cell
            cell.d(supplements.get(i - 1).getName());
            cell.b(cellStyle);

            cell = group.U(1); //cell
            cell.d(supplements.get(i - 1).getTimeToEat());
            cell.b(cellStyle);

            cell = group.U(2); //cell
            cell.d(supplements.get(i - 1).getDosage());
            cell.b(cellStyle);

            cell = group.U(3); //cell
            // Day key is turned into a label; unknown keys leave the cell empty.
            cell.d(dayTypeLabel(supplements.get(i - 1).getDayToEat()));
            cell.b(cellStyle);

            cell = group.U(4); //cell
            cell.d(supplements.get(i - 1).getDescription());
            cell.b(cellStyle);
        }

        //save the file
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            saveWorkbook(doc, "supplement");
        } else {
            // Folder is created before the stream is opened so the file has a parent directory.
            storageHelper.createFolder(context.getString(R.string.my_supplement));

            File file = new File(basePath + context.getString(R.string.my_supplement), fileName + ".xls");
            FileOutputStream os = null;

            try {
                os = new FileOutputStream(file);
                doc.a(os);
                Log.w("FileUtils", "Writing file" + file);

            } catch (IOException e) {
                Log.w("FileUtils", "Error writing " + file, e);
            } catch (Exception e) {
                Log.w("FileUtils", "Failed to save file", e);
            } finally {
                try {
                    // The finish message is shown only when the stream was opened and closed; a
                    // close failure shows a toast instead.
                    if (null != os) {
                        os.close();
                        uiHelper.showFinishSnackbar();
                    }

                } catch (Exception ex) {
                    Log.e(logTag, "error message" + ex.getMessage());
                    uiHelper.showToast("در ذخیره سازی مشکلی به وجود آمده", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Shows a dialog asking the user whether to export the current training/meal/supplement plan to Excel.
     *
     * @param fileType  category to export: "exercise", "food", or "supplement".
     * @param programId server-side program identifier used to fetch the data.
     * @param fileName  desired Excel file name without extension.
     */
    public void showExchangeDialog(String fileType, String programId, String fileName, String description, String duration, String startDate) {
        String path = "";
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exchange);
        dialog.setCancelable(true);

        // Copies the current window attributes and widens them to full width; they are applied
        // after show() at the end.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Stored on fields before the listeners run because fetch and write methods read them from
        // there, not from the arguments. A second call replaces them for any later export.
        this.programId = programId;
        this.fileName = fileName;
        this.programDescription = description;
        this.durationDays = duration;
        this.startDate = startDate;

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fileType outside the three cases fetches nothing, but the dialog still closes.
                switch (fileType) {
                    case "exercise":
                        fetchExercises();
                        break;

                    case "food":
                        fetchMeals();
                        break;

                    case "supplement":
                        fetchSupplements();
                        break;
                }

                // Dismissed right away; the fetch finishes in the background and reports by
                // snackbar.
                dialog.dismiss();
            }
        });

        // Sets the title and the folder path shown to the user; with an unknown fileType the path
        // text stays empty.
        switch (fileType) {
            case "exercise":
                ((TextView) dialog.findViewById(R.id.txt_score)).setText("برنامه تمرینی");
                path = "Download" + "\n👇\n" + "اپ نمونه" + "\n👇\n" + "برنامه تمرینی من";
                break;

            case "food":
                ((TextView) dialog.findViewById(R.id.txt_score)).setText("برنامه غذایی");
                path = "Download" + "\n👇\n" + "اپ نمونه" + "\n👇\n" + "برنامه غذایی من";
                break;

            case "supplement":
                ((TextView) dialog.findViewById(R.id.txt_score)).setText("برنامه مکملی");
                path = "Download" + "\n👇\n" + "اپ نمونه" + "\n👇\n" + "برنامه مکملی من";
                break;
        }

        ((AppCompatButton) dialog.findViewById(R.id.btn_exchange)).setText("شروع");
        ((TextView) dialog.findViewById(R.id.score)).setVisibility(View.INVISIBLE);
        ((TextView) dialog.findViewById(R.id.txt_money)).setText("فایل اکسل");
        ((ImageView) dialog.findViewById(R.id.img_first)).setImageResource(R.drawable.document);
        ((ImageView) dialog.findViewById(R.id.img_second)).setImageResource(R.drawable.excel);
        ((TextView) dialog.findViewById(R.id.title)).setText("گرفتن فایل پشتیبان از برنامه");
        ((TextView) dialog.findViewById(R.id.txt_description)).setText("این ویژگی به شما این امکان را می دهد تا برنامه خود را به صورت جدولی در فایل اکسل ذخیره و برای پرینت گرفتن از آن استفاده کنید.\n" + "توجه داشته باشید که جهت بازکردن فایل اکسل ایجاد شده، باید برنامه office یا همانند آن در گوشی شما نصب باشد.\n" + " در غیر این صورت باید آن را در کامپیوتر باز کنید.\n" + "فایل مورد نظر در مسیر زیر ذخیره خواهد شد:\n" + path);
        uiHelper.playScaleAnimation(dialog.findViewById(R.id.relativeLayout));
        dialog.show();
        // Applied after show() so the full-width layout takes effect on the shown window.
        dialog.getWindow().setAttributes(params);
    }

}

/*
 * Lets the user export one coaching program's exercise, meal or supplement plan as a binary .xls
 * workbook built with Apache POI. showExchangeDialog stores the program id, file name,
 * description, duration and start date in fields, and its start button calls one of three fetch
 * methods. Each fetch method sends an asynchronous GET, clears and refills its list from the JSON
 * array, then calls the matching writer. Each writer builds a description sheet plus content
 * sheets, then saves through MediaStore on API 29 and above or through a FileOutputStream under
 * basePath on older versions. showExchangeDialog must run before any fetch, because the fetch
 * methods and writers read only the fields it sets.
 */
package app.chat;

import model.Exercise;
import model.FoodItem;
import model.Supplement2;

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

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

import sfit.ir.bodybuilding_coach.R;

/**
 * Exports workout, meal and supplement plans to Excel (.xls) files.
 * Fetches program data from the server and writes it into a structured spreadsheet
 * with separate sheet tabs for instructions, exercises, meals, and supplements.
 * On Android 10+ (API 29) uses MediaStore; on older versions writes directly to external storage.
 */
public class ProgramExporter {

    /**
     * Cast to Activity in the constructor. It supplies every string resource, sheet name and
     * content resolver used below, so it must stay valid until the asynchronous fetch callbacks
     * have finished writing.
     */
    private final Context context;
    /**
     * All user feedback and network checks go through this helper: finish and no-internet
     * snackbars, error toasts, ANError logging, the availability check and the dialog animation.
     */
    private final DialogHelper uiHelper;
    /**
     * Cleared and refilled by fetchExercises on each response, then read by writeExerciseWorkbook
     * within the same callback.
     */
    private final ArrayList<Exercise> exercises;
    /**
     * Holds one FoodItem per meal type. Cleared and refilled by fetchMeals, then read by
     * writeMealWorkbook.
     */
    private final ArrayList<FoodItem> meals;
    /**
     * Cleared and refilled by fetchSupplements, then read by writeSupplementWorkbook, one sheet
     * row per entry.
     */
    private final ArrayList<Supplement2> supplements;
    /**
     * Used only on the pre-API-29 save path, to create the target folder before a FileOutputStream
     * is opened in it.
     */
    private final FolderCreator folderCreator;
    /**
     * Class simple name, used as the tag for most Log calls; the save code also logs under the
     * fixed tags "FileUtils" and "URI: ".
     */
    private final String logTag = ProgramExporter.class.getSimpleName();
    /**
     * Next free row index on the second-day sheet. It starts at 1 because row 0 holds the column
     * headers, and it is reset at the start of each exercise export.
     */
    private final int[] secondDayRow = {1};
    /**
     * These four counters work like secondDayRow for the third, "forth", fifth and sixth day
     * sheets. Each rises by one for every exercise written to its sheet.
     */
    private final int[] thirdDayRow = {1};
    private final int[] forthDayRow = {1};
    private final int[] fifthDayRow = {1};
    private final int[] sixthDayRow = {1};
    /**
     * Absolute base folder used only on the pre-API-29 save path. It ends with a separator, so a
     * writer appends just the subfolder name, for example basePath + my_exercise, and then the
     * file name.
     */
    private String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + "اپ نمونه/";
    /**
     * Set by showExchangeDialog and appended unchanged as the program_id query value in all three
     * fetch URLs.
     */
    private String programId;
    /**
     * Base name without extension. Both save paths append ".xls", so "plan" becomes "plan.xls".
     */
    private String fileName;
    /**
     * Written into the merged description cell on the first sheet of every workbook.
     */
    private String programDescription;
    /**
     * Kept as text. The writers append a space and a day suffix, so "30" is shown as "30 روز".
     */
    private String durationDays;
    /**
     * Copied as text into the third column of the description row.
     */
    private String startDate;
    /**
     * MediaStore RELATIVE_PATH value. The constructor gives the base app folder under Downloads;
     * insertMediaFile replaces it with a per-type subfolder, and an unknown type keeps whatever
     * value was set last.
     */
    private String relativePath;
    /**
     * Initializes the exporter with the provided Android context.
     *
     * @param context activity context, used to display dialogs and access resources.
     */
    public ProgramExporter(Context context) {
        // The context must be an Activity, because the next line casts it. Any other Context type
        // makes the constructor throw ClassCastException.
        this.context = context;
        // DialogHelper needs an Activity for snackbars and toasts, which is why the cast is made
        // here.
        uiHelper = new DialogHelper((Activity) context);
        exercises = new ArrayList<>();
        meals = new ArrayList<>();
        supplements = new ArrayList<>();
        // FolderCreator gets the same context and is called later with a folder name taken from
        // string resources.
        folderCreator = new FolderCreator(context);
        // Default RELATIVE_PATH, the app folder under Downloads. insertMediaFile overwrites it
        // before each MediaStore insert.
        relativePath = Environment.DIRECTORY_DOWNLOADS + File.separator + "اپ نمونه" + File.separator;
    }

    /**
     * Scratch cell field shared by every write in writeExerciseWorkbook. The meal and supplement
     * writers use local cell variables instead.
     */
    Cell cell;

    /**
     * Builds the exercise plan workbook with one sheet per training day and saves it to storage.
     */
    private void writeExerciseWorkbook() {
        // HSSFWorkbook writes the older binary Excel format, which matches the ".xls" extension
        // and the "files/xls" MIME string used when saving.
        Workbook workbook = new HSSFWorkbook(); //workbook
        // A single centred, bordered, wrapping style is created once and applied to every cell, so
        // each cell shares one style record instead of adding a new one.
        HSSFCellStyle cellStyle = (HSSFCellStyle) workbook.createCellStyle(); //cellStyle
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setBorderBottom(BorderStyle.MEDIUM);
        cellStyle.setBorderTop(BorderStyle.MEDIUM);
        cellStyle.setBorderLeft(BorderStyle.MEDIUM);
        cellStyle.setBorderRight(BorderStyle.MEDIUM);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setWrapText(true);
        Font font = workbook.createFont();
        // Header and data cells all use this 16-point font, because it is set on the one shared
        // style.
        font.setFontHeightInPoints((short) 16);
        cellStyle.setFont(font);

        // Each day's sheet is held in a one-element array that stays null until the first exercise
        // for that day arrives. Sheet tabs therefore appear in the order days first occur: a list
        // starting third then second gives tabs description, first, third, second.
        Sheet[] secondDay = new Sheet[1];
        Sheet[] thirdDay = new Sheet[1];
        Sheet[] forthDay = new Sheet[1];
        Sheet[] fifthDay = new Sheet[1];
        Sheet[] sixthDay = new Sheet[1];
        // A new workbook's day sheets fill from row 1 again, also on a second export.
        secondDayRow[0] = thirdDayRow[0] = forthDayRow[0] = fifthDayRow[0] = sixthDayRow[0] = 1;

        // The description sheet is always the first tab. The meal and supplement writers build it
        // with the same layout.
        Sheet descriptionSheet = workbook.createSheet("توضیحات مربی"); //sheet
        descriptionSheet.getHeader().setCenter("توضیحات مربی");

        Row descriptionHeaderRow = descriptionSheet.createRow(0); //row
        // Row heights are set in twentieths of a point, so 500 gives a 25-point row.
        descriptionHeaderRow.setHeight((short) 500);

        cell = descriptionHeaderRow.createCell(0); //cell
        cell.setCellValue("توضیحات برنامه");
        cell.setCellStyle(cellStyle);

        cell = descriptionHeaderRow.createCell(1); //cell
        cell.setCellValue("مدت زمان اجرای برنامه");
        cell.setCellStyle(cellStyle);

        cell = descriptionHeaderRow.createCell(2); //cell
        cell.setCellValue("تاریخ اجرای برنامه");
        cell.setCellStyle(cellStyle);

        // Row 1 carries the values under the three headers of row 0.
        Row descriptionRow = descriptionSheet.createRow(1); //row
        descriptionRow.setHeight((short) 500);
        //merged region
        CellRangeAddress mergedRegion = new CellRangeAddress(1, 20, 0, 0);
        // The region merges rows 1 to 20 of column 0, so the description text gets a tall cell
        // while columns 1 and 2 stay single cells in row 1.
        descriptionSheet.addMergedRegion(mergedRegion);

        cell = descriptionRow.createCell(0); //cell
        // The text comes from the field set by showExchangeDialog, not from the fetched JSON.
        cell.setCellValue(programDescription);
        cell.setCellStyle(cellStyle);

        cell = descriptionRow.createCell(1); //cell
        // String concatenation with a space and a day suffix. A null durationDays would print as
        // the text "null" before the suffix.
        cell.setCellValue(this.durationDays + " روز");
        cell.setCellStyle(cellStyle);

        cell = descriptionRow.createCell(2); //cell
        cell.setCellValue(startDate);
        cell.setCellStyle(cellStyle);

        // Widths are in 1/256 of a character: 15000 is about 58 characters for the description,
        // and 7500 about 29 for the other two columns.
        descriptionSheet.setColumnWidth(0, 15000);
        descriptionSheet.setColumnWidth(1, 7500);
        descriptionSheet.setColumnWidth(2, 7500);

        // The first-day sheet is always created, even with no first-day exercises. The other day
        // sheets are created only when needed.
        Sheet firstDay = workbook.createSheet(context.getString(R.string.first_day)); //sheet
        firstDay.getHeader().setCenter(context.getString(R.string.first_day));

        // Header row 0 uses the same five labels that the lazily built day sheets copy below.
        Row headerRow = firstDay.createRow(0); //row
        headerRow.setHeight((short) 500);

        cell = headerRow.createCell(0); //cell
        cell.setCellValue("نام حرکت");
        cell.setCellStyle(cellStyle);

        cell = headerRow.createCell(1); //cell
        cell.setCellValue("تعداد ست");
        cell.setCellStyle(cellStyle);

        cell = headerRow.createCell(2); //cell
        cell.setCellValue("تعداد تکرار");
        cell.setCellStyle(cellStyle);

        cell = headerRow.createCell(3); //cell
        cell.setCellValue("سیستم تمرینی");
        cell.setCellStyle(cellStyle);

        cell = headerRow.createCell(4); //cell
        cell.setCellValue("توضیحات");
        cell.setCellStyle(cellStyle);

        //column widths
        firstDay.setColumnWidth(0, 10000);
        // The move name and description columns are the widest, at about 39 and 43 characters.
        // Sets and repetitions get about 15 each.
        firstDay.setColumnWidth(1, 4000);
        firstDay.setColumnWidth(2, 4000);
        firstDay.setColumnWidth(3, 6000);
        firstDay.setColumnWidth(4, 11000);

        Row row;
        // The loop runs i from 1 to size and reads item i - 1. A days value that matches no case
        // is skipped with no row and no error.
        for (int i = 1; i <= exercises.size(); i++) {
            switch (exercises.get(i - 1).getDays()) {
                case "first":
                    // First-day rows use i, the item's position in the whole list, instead of a
                    // per-day counter. With the list [second A, first B], B goes to row 2 of the
                    // first-day sheet and row 1 there has no cells.
                    row = firstDay.createRow(i); //row
                    row.setHeight((short) 500);
                    cell = row.createCell(0); //cell
                    cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                    cell.setCellStyle(cellStyle);

                    cell = row.createCell(1); //cell
                    cell.setCellValue(exercises.get(i - 1).getSets());
                    cell.setCellStyle(cellStyle);

                    cell = row.createCell(2); //cell
                    cell.setCellValue(exercises.get(i - 1).getRepetitions());
                    cell.setCellStyle(cellStyle);

                    cell = row.createCell(3); //cell
                    cell.setCellValue(exercises.get(i - 1).getSystems());
                    cell.setCellStyle(cellStyle);

                    cell = row.createCell(4); //cell
                    cell.setCellValue(exercises.get(i - 1).getDescription());
                    cell.setCellStyle(cellStyle);
                    break;
                case "second":
                    // The second-day sheet is reused once it exists; otherwise a new sheet is
                    // built with headers and widths before the row is written.
                    if (secondDay[0] != null) {
                        // The sheet already exists, so the exercise goes to the current counter
                        // row without rebuilding headers.
                        row = secondDay[0].createRow(secondDayRow[0]); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue(exercises.get(i - 1).getSystems());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(cellStyle);

                    } else {
                        // First second-day exercise: the sheet is created here with its resource
                        // name as tab title and page header, so no empty second-day tab is ever
                        // produced.
                        secondDay[0] = workbook.createSheet(context.getString(R.string.second_day)); //sheet
                        secondDay[0].getHeader().setCenter(context.getString(R.string.second_day));
                        // Header labels and widths copy the first-day sheet exactly, so all day
                        // tabs share one layout.
                        row = secondDay[0].createRow(0); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue("نام حرکت");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue("تعداد ست");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue("تعداد تکرار");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue("سیستم تمرینی");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue("توضیحات");
                        cell.setCellStyle(cellStyle);

                        secondDay[0].setColumnWidth(0, 10000);
                        secondDay[0].setColumnWidth(1, 4000);
                        secondDay[0].setColumnWidth(2, 4000);
                        secondDay[0].setColumnWidth(3, 6000);
                        secondDay[0].setColumnWidth(4, 11000);

                        // Right after the headers the counter is still 1, so the first second-day
                        // exercise lands directly under them.
                        row = secondDay[0].createRow(secondDayRow[0]); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue(exercises.get(i - 1).getSystems());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(cellStyle);
                    }

                    // The counter rises after either branch. Three second-day exercises therefore
                    // fill rows 1, 2 and 3 wherever they sit in the list.
                    secondDayRow[0] = secondDayRow[0] + 1;
                    break;

                case "third":
                    // Same pattern as the second day.
                    if (thirdDay[0] != null) {
                        row = thirdDay[0].createRow(thirdDayRow[0]); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue(exercises.get(i - 1).getSystems());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(cellStyle);

                    } else {
                        // Created only when the first third-day exercise is met; a program with no
                        // third-day entries gets no third-day tab.
                        thirdDay[0] = workbook.createSheet(context.getString(R.string.third_day)); //sheet
                        thirdDay[0].getHeader().setCenter(context.getString(R.string.third_day));
                        row = thirdDay[0].createRow(0); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue("نام حرکت");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue("تعداد ست");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue("تعداد تکرار");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue("سیستم تمرینی");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue("توضیحات");
                        cell.setCellStyle(cellStyle);

                        thirdDay[0].setColumnWidth(0, 10000);
                        thirdDay[0].setColumnWidth(1, 4000);
                        thirdDay[0].setColumnWidth(2, 4000);
                        thirdDay[0].setColumnWidth(3, 6000);
                        thirdDay[0].setColumnWidth(4, 11000);

                        row = thirdDay[0].createRow(thirdDayRow[0]); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue(exercises.get(i - 1).getSystems());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(cellStyle);
                    }

                    // Increments after every third-day exercise, keeping that sheet's rows
                    // contiguous from 1.
                    thirdDayRow[0] = thirdDayRow[0] + 1;
                    break;

                case "forth":
                    // Same pattern as the second day.
                    if (forthDay[0] != null) {
                        row = forthDay[0].createRow(forthDayRow[0]); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue(exercises.get(i - 1).getSystems());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(cellStyle);

                    } else {
                        // The case label and the resource name are spelled "forth" here. The days
                        // value from the server has to match this spelling for the branch to run.
                        forthDay[0] = workbook.createSheet(context.getString(R.string.forth_day)); //sheet
                        forthDay[0].getHeader().setCenter(context.getString(R.string.forth_day));
                        row = forthDay[0].createRow(0); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue("نام حرکت");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue("تعداد ست");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue("تعداد تکرار");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue("سیستم تمرینی");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue("توضیحات");
                        cell.setCellStyle(cellStyle);

                        forthDay[0].setColumnWidth(0, 10000);
                        forthDay[0].setColumnWidth(1, 4000);
                        forthDay[0].setColumnWidth(2, 4000);
                        forthDay[0].setColumnWidth(3, 6000);
                        forthDay[0].setColumnWidth(4, 11000);

                        row = forthDay[0].createRow(forthDayRow[0]); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue(exercises.get(i - 1).getSystems());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(cellStyle);
                    }

                    // Moves the "forth" day counter to the next free row for the next exercise of
                    // that day.
                    forthDayRow[0] = forthDayRow[0] + 1;
                    break;

                case "fifth":
                    // Same pattern as the second day.
                    if (fifthDay[0] != null) {
                        row = fifthDay[0].createRow(fifthDayRow[0]); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue(exercises.get(i - 1).getSystems());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(cellStyle);

                    } else {
                        // Lazily built like the others; the header labels and widths are the same
                        // five-column set.
                        fifthDay[0] = workbook.createSheet(context.getString(R.string.fifth_day)); //sheet
                        fifthDay[0].getHeader().setCenter(context.getString(R.string.fifth_day));
                        row = fifthDay[0].createRow(0); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue("نام حرکت");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue("تعداد ست");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue("تعداد تکرار");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue("سیستم تمرینی");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue("توضیحات");
                        cell.setCellStyle(cellStyle);

                        fifthDay[0].setColumnWidth(0, 10000);
                        fifthDay[0].setColumnWidth(1, 4000);
                        fifthDay[0].setColumnWidth(2, 4000);
                        fifthDay[0].setColumnWidth(3, 6000);
                        fifthDay[0].setColumnWidth(4, 11000);

                        row = fifthDay[0].createRow(fifthDayRow[0]); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue(exercises.get(i - 1).getSystems());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(cellStyle);
                    }

                    // Advances the fifth-day counter after the row is written.
                    fifthDayRow[0] = fifthDayRow[0] + 1;
                    break;

                case "sixth":
                    // Same pattern as the second day.
                    if (sixthDay[0] != null) {
                        row = sixthDay[0].createRow(sixthDayRow[0]); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue(exercises.get(i - 1).getSystems());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(cellStyle);

                    } else {
                        // The last day handled; no case exists for a seventh training day, so such
                        // entries fall through the switch and are skipped.
                        sixthDay[0] = workbook.createSheet(context.getString(R.string.sixth_day)); //sheet
                        sixthDay[0].getHeader().setCenter(context.getString(R.string.sixth_day));
                        row = sixthDay[0].createRow(0); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue("نام حرکت");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue("تعداد ست");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue("تعداد تکرار");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue("سیستم تمرینی");
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue("توضیحات");
                        cell.setCellStyle(cellStyle);

                        sixthDay[0].setColumnWidth(0, 10000);
                        sixthDay[0].setColumnWidth(1, 4000);
                        sixthDay[0].setColumnWidth(2, 4000);
                        sixthDay[0].setColumnWidth(3, 6000);
                        sixthDay[0].setColumnWidth(4, 11000);

                        row = sixthDay[0].createRow(sixthDayRow[0]); //row
                        row.setHeight((short) 500);
                        cell = row.createCell(0); //cell
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(1); //cell
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(2); //cell
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(3); //cell
                        cell.setCellValue(exercises.get(i - 1).getSystems());
                        cell.setCellStyle(cellStyle);

                        cell = row.createCell(4); //cell
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(cellStyle);
                    }

                    // Advances the sixth-day counter, ending the per-day pattern.
                    sixthDayRow[0] = sixthDayRow[0] + 1;
                    break;
            }
        }

        //save the file
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29 and above the MediaStore path is taken. The "exercise" key makes
            // insertMediaFile choose the my_exercise subfolder.
            saveWorkbook(workbook, "exercise");
        } else {
            // The folder must exist first, because FileOutputStream throws FileNotFoundException
            // when a parent directory is missing.
            folderCreator.createFolder(context.getString(R.string.my_exercise));
            // Target path is basePath + my_exercise name, then fileName + ".xls"; for example the
            // file "plan.xls" inside that exercise folder.
            File file = new File(basePath + context.getString(R.string.my_exercise), fileName + ".xls");
            FileOutputStream os = null;

            try {
                os = new FileOutputStream(file);
                // The whole workbook is serialised to the stream in one call.
                workbook.write(os);
                Log.w("FileUtils", "Writing file" + file);
            } catch (IOException e) {
                Log.w("FileUtils", "Error writing " + file, e);
            } catch (Exception e) {
                Log.w("FileUtils", "Failed to save file", e);
            } finally {
                try {
                    // os stays null when the stream could not be opened. In that case nothing is
                    // closed and no finish snackbar appears.
                    if (null != os) {
                        os.close();
                        // The finish snackbar runs once the stream has closed without throwing.
                        uiHelper.showFinishSnackbar();
                    }
                } catch (Exception ex) {
                    // A failure while closing is logged but, unlike the meal and supplement
                    // writers, shows no toast.
                    Log.e(logTag, "error message" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Builds the meal plan workbook with one row per day of the week and saves it to storage.
     */
    private void writeMealWorkbook() {
        // Same binary workbook and shared-style setup as the exercise writer, but with a fixed
        // seven-day by seven-meal grid.
        Workbook workbook = new HSSFWorkbook(); //workbook
        HSSFCellStyle cellStyle = (HSSFCellStyle) workbook.createCellStyle(); //cellStyle
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setBorderBottom(BorderStyle.MEDIUM);
        cellStyle.setBorderTop(BorderStyle.MEDIUM);
        cellStyle.setBorderLeft(BorderStyle.MEDIUM);
        cellStyle.setBorderRight(BorderStyle.MEDIUM);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setWrapText(true);
        Font font = workbook.createFont();
        font.setFontHeightInPoints((short) 16);
        cellStyle.setFont(font);

        // Builds the same description sheet as the exercise writer: labels in row 0, values in row
        // 1, column 0 merged across rows 1 to 20.
        Sheet descriptionSheet = workbook.createSheet("توضیحات مربی"); //sheet
        descriptionSheet.getHeader().setCenter("توضیحات مربی");

        Row descriptionHeaderRow = descriptionSheet.createRow(0); //row
        descriptionHeaderRow.setHeight((short) 500);
        Cell descriptionCell;

        descriptionCell = descriptionHeaderRow.createCell(0); //cell
        descriptionCell.setCellValue("توضیحات برنامه");
        descriptionCell.setCellStyle(cellStyle);

        descriptionCell = descriptionHeaderRow.createCell(1); //cell
        descriptionCell.setCellValue("مدت زمان اجرای برنامه");
        descriptionCell.setCellStyle(cellStyle);

        descriptionCell = descriptionHeaderRow.createCell(2); //cell
        descriptionCell.setCellValue("تاریخ اجرای برنامه");
        descriptionCell.setCellStyle(cellStyle);

        Row descriptionRow = descriptionSheet.createRow(1); //row
        descriptionRow.setHeight((short) 500);
        //merged region
        CellRangeAddress mergedRegion = new CellRangeAddress(1, 20, 0, 0);
        // As in the other writers, the description cell spans rows 1 through 20 of the first
        // column.
        descriptionSheet.addMergedRegion(mergedRegion);

        descriptionCell = descriptionRow.createCell(0); //cell
        descriptionCell.setCellValue(programDescription);
        descriptionCell.setCellStyle(cellStyle);

        descriptionCell = descriptionRow.createCell(1); //cell
        // Adds the same day suffix as the other writers, so "45" is shown as "45 روز".
        descriptionCell.setCellValue(this.durationDays + " روز");
        descriptionCell.setCellStyle(cellStyle);

        descriptionCell = descriptionRow.createCell(2); //cell
        descriptionCell.setCellValue(startDate);
        descriptionCell.setCellStyle(cellStyle);

        // Same widths as the other description sheets, about 58, 29 and 29 characters.
        descriptionSheet.setColumnWidth(0, 15000);
        descriptionSheet.setColumnWidth(1, 7500);
        descriptionSheet.setColumnWidth(2, 7500);

        // The grid sheet puts days on rows 1 to 7 and meal types on columns 1 to 7, with day
        // labels in column 0.
        Sheet mealSheet = workbook.createSheet("برنامه غذایی"); //sheet
        mealSheet.getHeader().setCenter("برنامه غذایی");

        Row headerRow = mealSheet.createRow(0); //row
        // All eight rows are created up front so each meal case below can fill its column in every
        // day row, in any item order.
        Row day1Row = mealSheet.createRow(1); //row
        Row day2Row = mealSheet.createRow(2); //row
        Row day3Row = mealSheet.createRow(3); //row
        Row day4Row = mealSheet.createRow(4); //row
        Row day5Row = mealSheet.createRow(5); //row
        Row day6Row = mealSheet.createRow(6); //row
        Row day7Row = mealSheet.createRow(7); //row

        headerRow.setHeight((short) 500);
        // 2000 twentieths of a point is a 100-point row, leaving room for wrapped multi-line meal
        // text.
        day1Row.setHeight((short) 2000);
        day2Row.setHeight((short) 2000);
        day3Row.setHeight((short) 2000);
        day4Row.setHeight((short) 2000);
        day5Row.setHeight((short) 2000);
        day6Row.setHeight((short) 2000);
        day7Row.setHeight((short) 2000);

        Cell mealCell;

        // Column 0 carries the day labels from string resources. The top-left cell of the header
        // row is never created.
        mealCell = day1Row.createCell(0); //cell
        mealCell.setCellValue(context.getString(R.string.first_day));
        mealCell.setCellStyle(cellStyle);

        mealCell = day2Row.createCell(0); //cell
        mealCell.setCellValue(context.getString(R.string.second_day));
        mealCell.setCellStyle(cellStyle);

        mealCell = day3Row.createCell(0); //cell
        mealCell.setCellValue(context.getString(R.string.third_day));
        mealCell.setCellStyle(cellStyle);

        mealCell = day4Row.createCell(0); //cell
        mealCell.setCellValue(context.getString(R.string.forth_day));
        mealCell.setCellStyle(cellStyle);

        mealCell = day5Row.createCell(0); //cell
        mealCell.setCellValue(context.getString(R.string.fifth_day));
        mealCell.setCellStyle(cellStyle);

        mealCell = day6Row.createCell(0); //cell
        mealCell.setCellValue(context.getString(R.string.sixth_day));
        mealCell.setCellStyle(cellStyle);

        mealCell = day7Row.createCell(0); //cell
        mealCell.setCellValue(context.getString(R.string.seventh_day));
        mealCell.setCellStyle(cellStyle);

        // Header columns 1 to 7 are breakfast, snack, lunch, before_exercise, after_exercise,
        // dinner and before_sleep, matching the columns the switch below writes to.
        mealCell = headerRow.createCell(1); //cell
        mealCell.setCellValue(context.getString(R.string.breakfast));
        mealCell.setCellStyle(cellStyle);

        mealCell = headerRow.createCell(2); //cell
        mealCell.setCellValue(context.getString(R.string.snack));
        mealCell.setCellStyle(cellStyle);

        mealCell = headerRow.createCell(3); //cell
        mealCell.setCellValue(context.getString(R.string.lunch));
        mealCell.setCellStyle(cellStyle);

        mealCell = headerRow.createCell(4); //cell
        mealCell.setCellValue(context.getString(R.string.before_exercise));
        mealCell.setCellStyle(cellStyle);

        mealCell = headerRow.createCell(5); //cell
        mealCell.setCellValue(context.getString(R.string.after_exercise));
        mealCell.setCellStyle(cellStyle);

        mealCell = headerRow.createCell(6); //cell
        mealCell.setCellValue(context.getString(R.string.dinner));
        mealCell.setCellStyle(cellStyle);

        mealCell = headerRow.createCell(7); //cell
        mealCell.setCellValue(context.getString(R.string.before_sleep));
        mealCell.setCellStyle(cellStyle);

        //column widths
        mealSheet.setColumnWidth(0, 5000);
        // The meal columns are about 39 characters wide each; the day-label column is about 19.
        mealSheet.setColumnWidth(1, 10000);
        mealSheet.setColumnWidth(2, 10000);
        mealSheet.setColumnWidth(3, 10000);
        mealSheet.setColumnWidth(4, 10000);
        mealSheet.setColumnWidth(5, 10000);
        mealSheet.setColumnWidth(6, 10000);
        mealSheet.setColumnWidth(7, 10000);

        // Each FoodItem is one meal type carrying seven per-day offers. A meal value matching no
        // case is skipped, and a second item with the same meal replaces the first item's cells,
        // since createCell on an existing column starts a new cell.
        for (int i = 1; i <= meals.size(); i++) {
            switch (meals.get(i - 1).getMeal()) {
                case "breakfast":
                    // Breakfast fills column 1: offer1 goes to the first-day row, offer2 to the
                    // second, and so on to offer7 on row 7.
                    mealCell = day1Row.createCell(1); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer1());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day2Row.createCell(1); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer2());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day3Row.createCell(1); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer3());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day4Row.createCell(1); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer4());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day5Row.createCell(1); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer5());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day6Row.createCell(1); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer6());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day7Row.createCell(1); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer7());
                    mealCell.setCellStyle(cellStyle);
                    break;

                case "snack":
                    // Snack fills column 2, with offer1 to offer7 spread over rows 1 to 7.
                    mealCell = day1Row.createCell(2); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer1());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day2Row.createCell(2); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer2());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day3Row.createCell(2); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer3());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day4Row.createCell(2); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer4());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day5Row.createCell(2); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer5());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day6Row.createCell(2); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer6());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day7Row.createCell(2); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer7());
                    mealCell.setCellStyle(cellStyle);
                    break;

                case "lunch":
                    // Lunch fills column 3 the same way.
                    mealCell = day1Row.createCell(3); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer1());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day2Row.createCell(3); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer2());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day3Row.createCell(3); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer3());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day4Row.createCell(3); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer4());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day5Row.createCell(3); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer5());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day6Row.createCell(3); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer6());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day7Row.createCell(3); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer7());
                    mealCell.setCellStyle(cellStyle);
                    break;

                case "before_exercise":
                    // before_exercise fills column 4, which matches the header written from the
                    // before_exercise resource.
                    mealCell = day1Row.createCell(4); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer1());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day2Row.createCell(4); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer2());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day3Row.createCell(4); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer3());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day4Row.createCell(4); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer4());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day5Row.createCell(4); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer5());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day6Row.createCell(4); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer6());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day7Row.createCell(4); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer7());
                    mealCell.setCellStyle(cellStyle);
                    break;

                case "after_exercise":
                    // after_exercise fills column 5.
                    mealCell = day1Row.createCell(5); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer1());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day2Row.createCell(5); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer2());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day3Row.createCell(5); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer3());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day4Row.createCell(5); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer4());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day5Row.createCell(5); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer5());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day6Row.createCell(5); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer6());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day7Row.createCell(5); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer7());
                    mealCell.setCellStyle(cellStyle);

                    break;

                case "dinner":
                    // Dinner fills column 6.
                    mealCell = day1Row.createCell(6); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer1());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day2Row.createCell(6); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer2());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day3Row.createCell(6); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer3());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day4Row.createCell(6); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer4());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day5Row.createCell(6); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer5());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day6Row.createCell(6); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer6());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day7Row.createCell(6); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer7());
                    mealCell.setCellStyle(cellStyle);

                    break;

                case "before_sleep":
                    // before_sleep fills column 7, the last grid column.
                    mealCell = day1Row.createCell(7); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer1());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day2Row.createCell(7); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer2());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day3Row.createCell(7); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer3());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day4Row.createCell(7); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer4());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day5Row.createCell(7); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer5());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day6Row.createCell(7); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer6());
                    mealCell.setCellStyle(cellStyle);

                    mealCell = day7Row.createCell(7); //cell
                    mealCell.setCellValue(meals.get(i - 1).getOffer7());
                    mealCell.setCellStyle(cellStyle);
                    break;
            }
        }

        //save the file
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The "food" key makes insertMediaFile save under the my_meal subfolder.
            saveWorkbook(workbook, "food");
        } else {
            // Creates the meal folder before opening the stream, for the same reason as the
            // exercise writer.
            folderCreator.createFolder(context.getString(R.string.my_meal));
            // The file lands at basePath + my_meal, then fileName + ".xls".
            File file = new File(basePath + context.getString(R.string.my_meal), fileName + ".xls");
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                workbook.write(os);
                Log.w("FileUtils", "Writing file" + file);
            } catch (IOException e) {
                Log.w("FileUtils", "Error writing " + file, e);
            } catch (Exception e) {
                Log.w("FileUtils", "Failed to save file", e);
            } finally {
                try {
                    if (null != os) {
                        os.close();
                        // Shown once the stream has closed.
                        uiHelper.showFinishSnackbar();
                    }
                } catch (Exception ex) {
                    Log.e(logTag, "error message" + ex.getMessage());
                    // Unlike the exercise writer, a close failure here also shows the user an
                    // error toast.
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
        // Switching on a String compares with equals. A null key would throw NullPointerException
        // here.
        switch (key) {
            case "training_day":
                return "روز تمرینی";
            case "rest_day":
                return "روز استراحت";
            case "training_rest_day":
                return "روزهای تمرینی و استراحت";
            default:
                // Any other key yields an empty string, so the day-type cell is left blank rather
                // than failing the export.
                return "";
        }
    }

    /**
     * Fetches exercise data from the server and then builds the exercise workbook from it.
     */
    private void fetchExercises() {
        // The query string is built by plain concatenation; with programId "12" it ends in
        // "?program_id=12".
        String url = context.getString(R.string.exercise_all_day_url) + "?program_id=" + programId;

        // The raw GetRequestBuilder is built and run straight away, with no offline handling,
        // unlike fetchSupplements.
        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(url);
        // The request is asynchronous. The workbook is written only inside onResponse, so nothing
        // happens if the request never completes.
        request.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(logTag, response.toString());
                // Clearing first stops exercises from an earlier export on this instance from
                // being written again.
                exercises.clear();
                for (int i = 0; i < response.length(); i++) {
                    // Each item is parsed in its own try. A missing key throws JSONException, that
                    // one item is logged and dropped, and the rest are kept.
                    try {
                        JSONObject exercise = response.getJSONObject(i);
                        Exercise exerciseObject = new Exercise();
                        // JSON field names come from string resources, so the server keys are set
                        // there and not in this class.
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
                // Runs even when the array is empty or every item failed. The file then has only
                // the description sheet and the first-day headers.
                writeExerciseWorkbook();
            }

            @Override
            public void onError(ANError anError) {
                // Every ANError is logged and answered with the same no-internet snackbar, and no
                // workbook is written.
                uiHelper.logError(anError);
                uiHelper.showNoInternetSnackbar();
            }
        });
    }

    /**
     * Fetches meal data from the server and then builds the meal workbook from it.
     */
    private void fetchMeals() {
        // Same URL pattern as the exercise fetch, using the food resource URL.
        String url = context.getString(R.string.food_all_meal_url) + "?program_id=" + programId;
        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(url);
        request.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(logTag, response.toString());
                // Cleared before parsing so earlier meals on this instance are not carried into
                // the new file.
                meals.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        FoodItem foodItem = new FoodItem();
                        // The meal value must equal one of the case strings in writeMealWorkbook,
                        // or the item's offers are never written.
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
                // Logs how many items survived parsing, after any bad items were dropped.
                Log.i(logTag, "foodArray: " + meals.size());
                // Written even with an empty list: the day labels and meal headers still appear,
                // with no offers.
                writeMealWorkbook();
            }

            @Override
            public void onError(ANError anError) {
                uiHelper.logError(anError);
                uiHelper.showNoInternetSnackbar();
            }
        });
    }

    /**
     * Fetches supplement data from the server and then builds the supplement workbook from it.
     */
    private void fetchSupplements() {
        // Same URL pattern, with the supplements resource URL.
        String url = context.getString(R.string.get_supplements_url) + "?program_id=" + programId;
        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(url);
        // Only this fetch calls request.getResponseOnlyIfCached() when isNetworkAvailable() is false.
        if (!uiHelper.isNetworkAvailable()) {
            request.getResponseOnlyIfCached();
        }
        request.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(logTag, response.toString());
                // Cleared before parsing, as in the other fetch methods.
                supplements.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject supplement = response.getJSONObject(i);
                        Supplement2 supplement2 = new Supplement2();
                        // Each of the five fields is read with getString, so a missing key drops
                        // only this supplement.
                        supplement2.setName(supplement.getString(context.getString(R.string.key_supplement_name)));
                        supplement2.setTimeToEat(supplement.getString(context.getString(R.string.key_time_to_eat)));
                        supplement2.setDosage(supplement.getString(context.getString(R.string.key_dosage)));
                        // The raw day value is stored here and turned into a display label later
                        // by dayTypeLabel.
                        supplement2.setDayToEat(supplement.getString(context.getString(R.string.key_day_to_eat)));
                        supplement2.setDescription(supplement.getString(context.getString(R.string.key_description)));
                        supplements.add(supplement2);
                        // Logs the whole list after every successful item, so the message grows
                        // with each entry.
                        Log.i(logTag, "sendSupplement array : " + supplements);
                    } catch (JSONException e) {
                        Log.e(logTag, "Json parsing error: " + e.getMessage());
                    }
                }
                // Written even when no supplement parsed, giving a header-only supplement sheet.
                writeSupplementWorkbook();
            }

            @Override
            public void onError(ANError anError) {
                // Offline failures, including a cache miss, end here with the same no-internet
                // snackbar.
                uiHelper.logError(anError);
                uiHelper.showNoInternetSnackbar();
            }
        });

    }

    /**
     * Saves the workbook through the MediaStore and logs the resulting URI.
     *
     * @param workbook the workbook to save.
     * @param fileType file category used to pick the sub-folder under Downloads.
     */
    private void saveWorkbook(Workbook workbook, String fileType) {
        // uri stays null if insertMediaFile throws before returning.
        Uri uri = null;
        try {
            // Passes the "files/xls" MIME string and fileName + ".xls" as the display name;
            // fileType picks the subfolder.
            uri = insertMediaFile(context, "files/xls", fileType, fileName + ".xls", workbook);
            // On success the new entry's content URI is logged.
            Log.d("URI: ", uri.toString());
        } catch (IOException e) {
            // An IOException from insertMediaFile is only printed. The user sees no message from
            // this method.
            e.printStackTrace();
        }
    }

    /**
     * Inserts the workbook into the Android MediaStore and writes its content to Downloads.
     *
     * @param workbook the workbook to write.
     * @param fileType file category used to determine the sub-folder name.
     * @return MediaStore URI of the saved file.
     * @throws IOException if no output stream can be opened for the new entry.
     */
    private Uri insertMediaFile(Context context, String mimeType, String fileType, String title, Workbook workbook) throws IOException {
        // Chooses the subfolder under Downloads, for example Download/<app folder>/<my_meal name>
        // for "food". Any other fileType leaves the previous relativePath in place.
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

        // Display name and MIME type describe the new MediaStore row; the file name is fileName
        // with ".xls".
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, title); // Set display name
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType); // Set file type based on MimeType

        // RELATIVE_PATH is only available from API 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Callers reach this only on API 29 and above, so RELATIVE_PATH is always set on this
            // route.
            values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath); // Path of directory
        }

        // The insert uses the resolver of the context parameter. The later calls go through
        // this.context, which is the same object when called from saveWorkbook.
        ContentResolver resolver = context.getContentResolver();
        OutputStream stream = null;
        Uri uri = null;
        try {
            // Inserting into the external files collection creates the entry and returns its URI,
            // under which the bytes are written next.
            uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
            ParcelFileDescriptor pfd;
            try {
                // Opens the new entry in write mode. The workbook is then written through a
                // FileOutputStream on the returned file descriptor.
                pfd = this.context.getContentResolver().openFileDescriptor(uri, "w");
                FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                workbook.write(fileOutputStream);

                // close the stream
                fileOutputStream.close();
                // Both the stream and the descriptor are closed before the success snackbar.
                pfd.close();

                // Shown only when writing and both closes completed without an exception.
                uiHelper.showFinishSnackbar();
            } catch (Exception e) {
                // Any failure in this inner block is printed and swallowed, so execution continues
                // with the update below.
                e.printStackTrace();
            }

            // Values are cleared and an empty update is sent for the same URI.
            values.clear();
            this.context.getContentResolver().update(uri, values, null, null);
            // A second output stream is opened only to confirm one is available. A null stream is
            // turned into an IOException.
            stream = resolver.openOutputStream(uri);
            if (stream == null) {
                throw new IOException("Failed to get output stream.");
            }
        } catch (IOException e) {
            // On IOException the inserted row is deleted, then the exception is rethrown to
            // saveWorkbook.
            resolver.delete(uri, null, null);
            throw e;
        } finally {
            // The confirming stream is closed in finally, whether or not an exception occurred.
            if (stream != null) {
                stream.close();
            }
        }
        // Returns the URI of the inserted entry for saveWorkbook to log.
        return uri;
    }

    /**
     * Builds the supplement plan workbook and saves it to storage.
     */
    private void writeSupplementWorkbook() {
        // Same workbook and shared-style setup as the other writers, with one flat supplement
        // table.
        Workbook workbook = new HSSFWorkbook(); //workbook
        HSSFCellStyle cellStyle = (HSSFCellStyle) workbook.createCellStyle(); //cellStyle
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setBorderBottom(BorderStyle.MEDIUM);
        cellStyle.setBorderTop(BorderStyle.MEDIUM);
        cellStyle.setBorderLeft(BorderStyle.MEDIUM);
        cellStyle.setBorderRight(BorderStyle.MEDIUM);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setWrapText(true);
        Font font = workbook.createFont();
        font.setFontHeightInPoints((short) 16);
        cellStyle.setFont(font);
        // The same description sheet as the other two writers.
        Sheet descriptionSheet = workbook.createSheet("توضیحات مربی"); //sheet
        descriptionSheet.getHeader().setCenter("توضیحات مربی");

        Row descriptionHeaderRow = descriptionSheet.createRow(0); //row
        descriptionHeaderRow.setHeight((short) 500);
        Cell descriptionCell;

        descriptionCell = descriptionHeaderRow.createCell(0); //cell
        descriptionCell.setCellValue("توضیحات برنامه");
        descriptionCell.setCellStyle(cellStyle);

        descriptionCell = descriptionHeaderRow.createCell(1); //cell
        descriptionCell.setCellValue("مدت زمان اجرای برنامه");
        descriptionCell.setCellStyle(cellStyle);

        descriptionCell = descriptionHeaderRow.createCell(2); //cell
        descriptionCell.setCellValue("تاریخ اجرای برنامه");
        descriptionCell.setCellStyle(cellStyle);

        Row descriptionRow = descriptionSheet.createRow(1); //row
        descriptionRow.setHeight((short) 500);
        //merged region
        CellRangeAddress mergedRegion = new CellRangeAddress(1, 20, 0, 0);
        // Merges rows 1 to 20 of column 0, as in the other writers.
        descriptionSheet.addMergedRegion(mergedRegion);

        descriptionCell = descriptionRow.createCell(0); //cell
        descriptionCell.setCellValue(programDescription);
        descriptionCell.setCellStyle(cellStyle);

        descriptionCell = descriptionRow.createCell(1); //cell
        descriptionCell.setCellValue(this.durationDays + " روز");
        descriptionCell.setCellStyle(cellStyle);

        descriptionCell = descriptionRow.createCell(2); //cell
        descriptionCell.setCellValue(startDate);
        descriptionCell.setCellStyle(cellStyle);

        descriptionSheet.setColumnWidth(0, 15000);
        descriptionSheet.setColumnWidth(1, 7500);
        descriptionSheet.setColumnWidth(2, 7500);

        // Second tab: one header row and then one row per supplement.
        Sheet supplementSheet = workbook.createSheet("برنامه مکملی"); //sheet
        supplementSheet.getHeader().setCenter("برنامه مکملی");

        Row row = supplementSheet.createRow(0); //row
        // 1000 twentieths of a point gives a 50-point row, room for two wrapped lines.
        row.setHeight((short) 1000);
        Cell cell;

        cell = row.createCell(0); //cell
        cell.setCellValue("نام مکمل");
        cell.setCellStyle(cellStyle);

        cell = row.createCell(1); //cell
        cell.setCellValue("زمان مصرف");
        cell.setCellStyle(cellStyle);

        cell = row.createCell(2); //cell
        cell.setCellValue("مقدار مصرف");
        cell.setCellStyle(cellStyle);

        cell = row.createCell(3); //cell
        // The embedded newline plus wrap text shows this header on two lines within the taller
        // row.
        cell.setCellValue("روز تمرینی\nروز استراحت");
        cell.setCellStyle(cellStyle);

        cell = row.createCell(4); //cell
        cell.setCellValue("توضیحات");
        cell.setCellStyle(cellStyle);

        //column widths
        supplementSheet.setColumnWidth(0, 10000);
        // Column 0 and the description column get about 39 characters; the middle three about 27.
        supplementSheet.setColumnWidth(1, 7000);
        supplementSheet.setColumnWidth(2, 7000);
        supplementSheet.setColumnWidth(3, 7000);
        supplementSheet.setColumnWidth(4, 10000);

        // Supplement i - 1 goes to row i, so rows are contiguous from 1 with no per-day grouping.
        for (int i = 1; i <= supplements.size(); i++) {
            row = supplementSheet.createRow(i); //row
            row.setHeight((short) 1000);

            cell = row.createCell(0); //cell
            cell.setCellValue(supplements.get(i - 1).getName());
            cell.setCellStyle(cellStyle);

            cell = row.createCell(1); //cell
            cell.setCellValue(supplements.get(i - 1).getTimeToEat());
            cell.setCellStyle(cellStyle);

            cell = row.createCell(2); //cell
            cell.setCellValue(supplements.get(i - 1).getDosage());
            cell.setCellStyle(cellStyle);

            cell = row.createCell(3); //cell
            // The raw day value is mapped to its display label; unknown values give an empty cell.
            cell.setCellValue(dayTypeLabel(supplements.get(i - 1).getDayToEat()));
            cell.setCellStyle(cellStyle);

            cell = row.createCell(4); //cell
            cell.setCellValue(supplements.get(i - 1).getDescription());
            cell.setCellStyle(cellStyle);
        }

        //save the file
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // The "supplement" key makes insertMediaFile save under the my_supplement subfolder.
            saveWorkbook(workbook, "supplement");
        } else {
            // Creates the supplement folder before the FileOutputStream is opened.
            folderCreator.createFolder(context.getString(R.string.my_supplement));

            // The file lands at basePath + my_supplement, then fileName + ".xls".
            File file = new File(basePath + context.getString(R.string.my_supplement), fileName + ".xls");
            FileOutputStream os = null;

            try {
                os = new FileOutputStream(file);
                workbook.write(os);
                Log.w("FileUtils", "Writing file" + file);

            } catch (IOException e) {
                Log.w("FileUtils", "Error writing " + file, e);
            } catch (Exception e) {
                Log.w("FileUtils", "Failed to save file", e);
            } finally {
                try {
                    if (null != os) {
                        os.close();
                        // Shown once the stream has closed without error.
                        uiHelper.showFinishSnackbar();
                    }

                } catch (Exception ex) {
                    Log.e(logTag, "error message" + ex.getMessage());
                    // As in the meal writer, a close failure also shows an error toast.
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
        // Display-only folder path for the description text. It stays empty for an unknown
        // fileType.
        String path = "";
        final Dialog dialog = new Dialog(context);
        // The title bar is removed before setContentView, since window features must be requested
        // before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exchange);
        dialog.setCancelable(true);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copies the window's current attributes, then widens them to full width. They are applied
        // once the dialog is shown.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // These five fields feed the fetch URLs and every writer. A later call on the same
        // instance replaces them before any earlier dialog's button is pressed.
        this.programId = programId;
        this.fileName = fileName;
        this.programDescription = description;
        this.durationDays = duration;
        this.startDate = startDate;

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not touch the fields stored above, so a later export from this
                // instance still uses them.
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fileType picks one asynchronous fetch; an unknown value starts none. The dialog
                // is dismissed either way, before any data arrives.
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

                dialog.dismiss();
            }
        });

        // Sets the dialog title label and the shown folder path per export type.
        switch (fileType) {
            case "exercise":
                ((TextView) dialog.findViewById(R.id.txt_score)).setText("برنامه تمرینی");
                // The path is only text joined with arrow lines for display. The real location
                // comes from basePath or relativePath.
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
        // Starts the helper's scale animation on the root layout before the dialog is shown.
        uiHelper.playScaleAnimation(dialog.findViewById(R.id.relativeLayout));
        dialog.show();
        // Sets the full-width layout after show, using the params copied from the window earlier.
        dialog.getWindow().setAttributes(params);
    }

}

package com.elsaria.robinsonpriceverifier;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Wraps a SQLite database named DB with two tables, all text columns. One table holds only file
 * names. The other maps item codes to a description and a price. Each method fetches the database
 * from the helper, so onCreate runs on first use. File names can be added, listed and deleted.
 * Items are looked up by code and are inserted only when their code is not stored yet.
 */
public class DBClass extends SQLiteOpenHelper {

    private static final String FILETABLE = "PriceVerifierDB";
    private static final String ITMTABLE = "tablename";
    private static final String FILENAME = "filename";

    private static final String ITEMCODE = "itmcode";
    private static final String ITEMDESC = "desciption";
    private static final String ITEMPRICE = "price";


    // database version
    private static final int database_VERSION = 1;
    // database name
    private static final String DATABASE_NAME = "DB";

    public DBClass(Context context) {
        super(context, DATABASE_NAME, null, database_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_FILE_TABLE = "Create Table " + FILETABLE + "("
                + FILENAME + " TEXT"
                + ")";

        String CREATE_ITEM_TABLE = "Create Table " + ITMTABLE + "("
                + ITEMCODE + " TEXT,"
                + ITEMDESC + " TEXT,"
                + ITEMPRICE + " TEXT"
                + ")";

        db.execSQL(CREATE_FILE_TABLE);
        db.execSQL(CREATE_ITEM_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and rebuilds them, so all stored file names and
        // items are lost on upgrade.
        db.execSQL("Drop table if exists " + FILETABLE);
        db.execSQL("Drop table if exists " + ITMTABLE);
        onCreate(db);
    }

    public Boolean insertToDB(String filename) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FILENAME, filename); // key / value -> keys = column names/ values = column values
        // Inserting row

        long id = db.insert(FILETABLE, null, values);
        // SQLiteDatabase.insert returns the new row id, or -1 on error. Any id of 0 or above
        // therefore counts as success.
        return id > -1;
    }

    public ArrayList<String> getDataFromDB() {
        SQLiteDatabase db = this.getReadableDatabase();

        String mySelect = "Select * from " + FILETABLE;
        Cursor c = db.rawQuery(mySelect, null);

        ArrayList<String> modelArrayList = new ArrayList<>();
        while (c.moveToNext()) {
            // Column 0 is filename, the table's only column.
            modelArrayList.add(c.getString(0));
        }
        c.close();

        return modelArrayList;
    }

    public void deleteFromDB(String filename) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Nothing makes filename unique, so this removes every row holding that name. A name that
        // is not present changes nothing.
        db.execSQL("Delete From " + FILETABLE + " where " + FILENAME + " = ?", new Object[]{String.valueOf(filename)});
    }

    public ArrayList<ListModel> getItemFromDB(String itemCode) {
        SQLiteDatabase db = this.getReadableDatabase();

        String mySelect = "Select * from " + ITMTABLE + " where " + ITEMCODE + " = ?";
        Cursor c = db.rawQuery(mySelect, new String[]{String.valueOf(itemCode)});

        ArrayList<ListModel> modelArrayList = new ArrayList<>();
        while (c.moveToNext()) {
            // Columns 1 and 2 are the description and the price, in the order onCreate declares
            // them. The model is built from those two values only.
            ListModel model = new ListModel(c.getString(1), c.getString(2));
            modelArrayList.add(model);
        }
        c.close();

        return modelArrayList;
    }

    public void insertItem(ListModel model) {
        SQLiteDatabase db = this.getWritableDatabase();
        String myselect = "Select * from " + ITMTABLE + " where " + ITEMCODE + " = ?";

        Cursor cursor = db.rawQuery(myselect, new String[]{String.valueOf(model.getItemCode())});

        // If the code is already stored, the method does nothing, so the first row for a code
        // wins. Example: inserting code A with price 5 and then A with price 7 keeps 5.
        if (cursor.getCount() != 0) {
            cursor.close();
            return;
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put(ITEMCODE, model.getItemCode());
        values.put(ITEMDESC, model.getDescription());
        values.put(ITEMPRICE, model.getPrice());

        db.insert(ITMTABLE, null, values);
    }

}

package my.com.belrofen.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import my.com.belrofen.bean.NewsBean;
import my.com.belrofen.sqlite.model.NewsModel;

/**
 * Local database: the news cache shown by the dashboard ticker, the bills paid in the app, and
 * whether the rate-app prompt has been offered.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "belrofen.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NEWS = "news";
    private static final String TABLE_BILLS = "bills";
    private static final String TABLE_RATE_APP = "rate_app";

    /**
     * Paid bills after which the rate-app prompt is offered, once.
     */
    private static final int RATE_APP_BILLS = 3;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NEWS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, previewText TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_BILLS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, accountNum TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_RATE_APP + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long createNews(NewsBean newsBean) {
        ContentValues values = new ContentValues();
        values.put("title", newsBean.getTitle());
        values.put("previewText", newsBean.getPreviewText());
        return getWritableDatabase().insert(TABLE_NEWS, null, values);
    }

    public void deleteNewsTable() {
        getWritableDatabase().delete(TABLE_NEWS, null, null);
    }

    /**
     * The cached news in the order stored; empty, never null, when there is none.
     */
    public List<NewsModel> getAllNewsModels() {
        List<NewsModel> newsModels = new ArrayList<NewsModel>();
        Cursor cursor = getReadableDatabase().query(TABLE_NEWS, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            NewsModel newsModel = new NewsModel();
            newsModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            newsModel.setPreviewText(cursor.getString(cursor.getColumnIndex("previewText")));
            newsModels.add(newsModel);
        }
        cursor.close();
        return newsModels;
    }

    /**
     * Records a bill paid in the app.
     */
    public long createBill(String accountNum) {
        ContentValues values = new ContentValues();
        values.put("accountNum", accountNum);
        return getWritableDatabase().insert(TABLE_BILLS, null, values);
    }

    /**
     * True once: the first time it is asked after RATE_APP_BILLS bills have been paid.
     */
    public boolean showRateAppDialogBox() {
        SQLiteDatabase db = getWritableDatabase();
        if (DatabaseUtils.queryNumEntries(db, TABLE_BILLS) < RATE_APP_BILLS || DatabaseUtils.queryNumEntries(db, TABLE_RATE_APP) > 0) {
            return false;
        }
        db.insert(TABLE_RATE_APP, "id", new ContentValues());
        return true;
    }
}

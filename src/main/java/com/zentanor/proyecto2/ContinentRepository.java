/*
 * Reads every row of the continents table from the app's paises.db file and shows the rows in the
 * ListView given to the constructor. Each load opens the database, builds a fresh list, attaches a
 * new adapter and closes the database again. The file must already exist under the app's databases
 * directory, because it is opened without a create flag.
 */
package com.zentanor.proyecto2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.zentanor.proyecto2.adapters.ContinentAdapter;
import com.zentanor.proyecto2.models.Continent;

import java.util.ArrayList;

public class ContinentRepository {
    Context context;
    ArrayList<Continent> continents;
    ListView listView;
    SQLiteDatabase database;

    public ContinentRepository(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * Returns true whenever it returns normally. An empty table still sets an adapter, over an
     * empty list.
     */
    public boolean loadContinents(){
        String path = "/data/data/" + context.getPackageName() + "/databases/paises.db";
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        continents = new ArrayList<Continent>();
        String columns[] = new String[]{
                "code",
                "name"
        };
        Cursor cursor = database.query("continents", columns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                continents.add(
                        new Continent(
                                cursor.getString(0),
                                cursor.getString(1)
                        ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        ContinentAdapter adapter = new ContinentAdapter(context, continents);
        listView.setAdapter(adapter);
        database.close();
        return true;
    }
}

/*
 * Runs country queries against paises.db and shows the results in the ListView given to the
 * constructor, through a new CountryAdapter. Both query methods join countries with continents and
 * languages, so a country whose continent or language code has no match is left out. Each row
 * becomes a Country built from eight columns in a fixed order. Every call opens the database,
 * rebuilds the countries list and closes the database before returning. False means no rows were
 * found, in which case the list view keeps its previous adapter.
 */
package com.zentanor.proyecto2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.zentanor.proyecto2.adapters.CountryAdapter;
import com.zentanor.proyecto2.models.Country;

import java.util.ArrayList;

public class CountryRepository {
    ArrayList<Country> countries;
    CountryAdapter adapter;
    Context context;
    ListView listView;
    SQLiteDatabase database;

    public CountryRepository(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * Matches countries whose English or native name starts with query; for query "Ar" the pattern
     * is "Ar%". SQLite's LIKE ignores case for ASCII letters by default, so "ar" matches as well.
     * An empty query gives "%", which matches every joined row.
     */
    public boolean searchCountries(String query){
        //instanciando la base de datos
        String path = "/data/data/" + context.getPackageName() + "/databases/paises.db";
        //Conextndonos a la base de datos
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        countries = new ArrayList<Country>();
        //String consulta
        String toSearch = query + "%";
        // The column order here must match the Country constructor arguments below: code, name,
        // native, capital, phone, continent name, language name, language native name.
        String sql = "SELECT p.code, p.name, p.native, p.capital, p.phone, c.name as 'continent', l.name as 'language', l.native as 'language_native' From countries p INNER JOIN continents c ON p.continent = c.code INNER JOIN languages l ON  p.languages = l.code WHERE p.name like ? or p.native like ?";
        Cursor cursor = database.rawQuery(sql, new String[]{toSearch, toSearch});
        //si hay resultados continuar de lo contrario retornar false
        if (cursor.moveToFirst()){
            do{
                //recorrer el cursor con los datos
                countries.add(
                        new Country(
                                cursor.getString(0),
                                cursor.getString(1),
                                cursor.getString(2),
                                cursor.getString(3),
                                cursor.getString(4),
                                cursor.getString(5),
                                cursor.getString(6),
                                cursor.getString(7)
                        )
                );
            }while (cursor.moveToNext());
        }else{
            // Returning false here leaves the earlier adapter in place, so the list keeps showing
            // the last results.
            cursor.close();
            database.close();
            return false;
        }
        cursor.close();
        // Each successful call sets a new adapter instead of changing the data of the old one.
        adapter = new CountryAdapter(context, countries);
        listView.setAdapter(adapter);
        database.close();
        return true;
    }

    /*Si recibe null como arg2 muestra todos los paises*/
    public boolean filterCountries(String query, String args[]){
        //instanciando la base de datos
        String path = "/data/data/" + context.getPackageName() + "/databases/paises.db";
        //Conextndonos a la base de datos
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        countries = new ArrayList<Country>();
        //String consulta
        String sql;
        // With args, its single element is bound to p.continent, which holds a continent code.
        // With null, the query without a WHERE clause runs, and rawQuery gets null as its
        // selection arguments.
        if (args != null)
            sql = "SELECT p.code, p.name, p.native, p.capital, p.phone, c.name as 'continent', l.name as 'language', l.native as 'language_native' From countries p INNER JOIN continents c ON p.continent = c.code INNER JOIN languages l ON  p.languages = l.code WHERE p.continent = ?";
        else
            sql = "SELECT p.code, p.name, p.native, p.capital, p.phone, c.name as 'continent', l.name as 'language', l.native as 'language_native' From countries p INNER JOIN continents c ON p.continent = c.code INNER JOIN languages l ON  p.languages = l.code ";

        Cursor cursor = database.rawQuery(sql, args);
        //si hay resultados continuar de lo contrario retornar false
        if (cursor.moveToFirst()){
            do{
                //recorrer el cursor con los datos
                countries.add(
                        new Country(
                                cursor.getString(0),
                                cursor.getString(1),
                                cursor.getString(2),
                                cursor.getString(3),
                                cursor.getString(4),
                                cursor.getString(5),
                                cursor.getString(6),
                                cursor.getString(7)
                        )
                );
            }while (cursor.moveToNext());
        }else{
            cursor.close();
            database.close();
            return false;
        }
        cursor.close();
        adapter = new CountryAdapter(context, countries);
        listView.setAdapter(adapter);
        database.close();
        return true;
    }
}

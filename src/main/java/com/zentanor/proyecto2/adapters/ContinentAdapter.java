package com.zentanor.proyecto2.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentanor.capital_world.R;
import com.zentanor.proyecto2.models.Continent;

import java.util.List;

public class ContinentAdapter extends ArrayAdapter<Continent> {
    private Context context;
    private Typeface typeface;

    public ContinentAdapter(Context context, List<Continent> continent) {
        // Se le envia el context, el layout a utilizar y el arreglo de elementos
        super(context, R.layout.template_continent, continent);
        this.context = context;
        // Se le asigna el tipo fuente
        typeface = Typeface.createFromAsset(context.getAssets(), "Bellerose.ttf");
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflated without a parent, so the row root's layout parameters from the XML are not
        // applied.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.template_continent, null);
        TextView continentListItem = item.findViewById(R.id.continentList);

        continentListItem.setText(getItem(position).getName()); // Se le envia el nombre del continente
        continentListItem.setTypeface(typeface);

        return item;
    }
}

package gartarix.olmelli.appnews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class elenco extends Activity implements AdapterView.OnItemClickListener { 
      
    /**
     * These are town names. Each is sent unchanged to meteo, which loads "<name>.html" from the
     * assets, so every entry must match an asset file name exactly, apostrophes included.
     */
    static final String[] TOWNS = new String[] { "Acquapendente", "Arlena di Castro" , "Bagnoregio" , "Barbarano Romano" , "Bassano in Teverina" , "Bassano Romano" , "Blera" , "Bolsena" , "Bomarzo" , "Calcata" , "Canepina" , "Canino" , "Capodimonte" , "Capranica" , "Caprarola" , "Carbognano" , "Castel Sant’Elia" , "Castiglione in Teverina" , "Celleno" , "Cellere" , "Civita Castellana" , "Civitella d’Agliano" , "Corchiano" , "Fabrica di Roma" , "Faleria" , "Farnese" , "Gallese" , "Gradoli" , "Graffignano" , "Grotte di Castro" , "Ischia di Castro" , "Latera" , "Lubriano" , "Marta" , "Montalto di Castro" , "Monte Romano" , "Montefiascone" , "Monterosi" , "Nepi" , "Onano" , "Oriolo Romano" , "Orte" , "Piansano" , "Proceno" , "Ronciglione" , "San Lorenzo Nuovo" , "Soriano nel Cimino" , "Sutri", "Tarquinia", "Tessennano", "Tuscania", "Valentano", "Vallerano", "Vasanello", "Vejano", "Vetralla", "Vignanello", "Villa San Giovanni in Tuscia", "Viterbo", "Vitorchiano"}; 


    ListView listView = null; 
    ArrayAdapter<String> array_adapter = null; 





    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.meteo_elenco); 

        //Individuo la ListView in meteo_elenco.xml e registro il suo listener 
        listView = findViewById(R.id.rssListView); 
        listView.setOnItemClickListener(this); 

        //Per permettere il filtraggio della listview 
        listView.setTextFilterEnabled(true); 




        //dichiaro un nuovo adattatore per ArrayAdapter, specificando il layout da usare "list_item" 
        //e l'array dal quale recuperare i dati "TOWNS"  
        array_adapter = new ArrayAdapter<String>(this, R.layout.list_item, TOWNS); 

        //setto l'adattatore per la listview 
        listView.setAdapter(array_adapter); 

    }






    /**
     * With text filtering on, position counts rows of the filtered list, so the name is read from
     * the clicked view rather than from TOWNS[position]. The cast holds because list_item's root
     * must be a TextView for ArrayAdapter.
     */
    @Override 
    public void onItemClick(AdapterView<?> a, View v, int position, long id) { 
        //Mi recupero la TextView presente in list_item.xml e quindi il titolo 
        TextView tv = (TextView) v; 

        //Si crea un intent per aprire l'activity che visualizza la pagina html  
        Intent i = new Intent(this, meteo.class); 

        //Recupero il titolo sotto forma di stringa ed lo passo all'activity 
        String nome = tv.getText().toString(); 
        // The key "paese" must match the one meteo reads.
        i.putExtra("paese",nome); 

        startActivity(i);


    }




}

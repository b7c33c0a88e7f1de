/*
 * Ranking screen. onCreate gets the winners array straight back from DownloadDados.Consultar and
 * turns each object into a numbered line of name, country and points. It shows the lines in a
 * plain ListView in the order the array gives them.
 */
package com.normerel.jogodavelhamultiplayer;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Os jogadores com mais pontos, do maior para o menor, como o servidor os dá
public class TopVencedoresActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_vencedores);
        MyApplication.AjustarTema(this, R.id.listViewtopvencedores);

        List<String> lista = new ArrayList<String>();
        JSONArray vencedores = DownloadDados.Consultar("http://www.tictac-server.example/jogodavelha/top_vencedores.php");
        // A JSONException stops the loop, and the list keeps only the rows built before it.
        try {
            for (int i = 0; i < vencedores.length(); i++) {
                JSONObject vencedor = vencedores.getJSONObject(i);
                // The number is the index plus one, so index 0 shows as "1. ". Every field is read
                // with getString, so a missing key throws.
                lista.add((i + 1) + ". " + vencedor.getString("nome_user") + " (" + vencedor.getString("nome_pais") + ")  ✩ " + vencedor.getString("pontos_user"));
            }
        } catch (JSONException e) {
        }
        ((ListView) findViewById(R.id.listViewtopvencedores)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lista));
    }
}

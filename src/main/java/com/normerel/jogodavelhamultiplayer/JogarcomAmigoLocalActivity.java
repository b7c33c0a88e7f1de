/*
 * Keeps every rule of JogoActivity. It only names the second player with a fixed string, exposes
 * the player-1 photo view in a static field and opens the photo editor with its own operation
 * type.
 */
package com.normerel.jogodavelhamultiplayer;

import android.os.Bundle;
import android.widget.ImageView;

// Dois jogadores no mesmo celular, um depois do outro
public class JogarcomAmigoLocalActivity extends JogoActivity {

    public static ImageView imageViewPlayer1JogarcomAmigo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageViewPlayer1JogarcomAmigo = fotoJogador1;
        NomeJogador2(getString(R.string.jogador2));
    }

    @Override
    protected String TipoFoto() {
        return "FOTO_JOGARCOMAMIGOL";
    }
}

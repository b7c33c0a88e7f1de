/*
 * Reuses the whole online flow of JogarOnlineActivity. It changes only the room parameter sent
 * when joining, the three download types, the static field that records the seat, and the
 * invitation request. The room id is shown after super.onCreate has joined.
 */
package com.normerel.jogodavelhamultiplayer;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

// Jogar online com um amigo: sem "strIdSala" abre uma sala nova e mostra o seu id para o convite,
// com ele entra na sala do amigo
public class JogarcomAmigoOnlineActivity extends JogarOnlineActivity {

    public static boolean eh_id_jogador1_AmigoOnline;
    public static String FieldPontosJogador2AmigoOnline = "";
    public static int player2TotalPointsAmigoOnline;
    public static ImageView imageViewPlayer1AmigoOnline;

    {
        // An instance initializer runs before onCreate, so the superclass's polling and point
        // requests already use these types.
        tipoMensagens = "LMA";
        tipoPontos = "APO";
        tipoSaida = "APV";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageViewPlayer1AmigoOnline = fotoJogador1;
        TextView textViewsala = findViewById(R.id.textViewsala);
        // super.onCreate fills idsala only if joining succeeded; otherwise it is still "" here.
        textViewsala.setText(getString(R.string.sala, idsala));
        textViewsala.setVisibility(TextView.VISIBLE);
    }

    @Override
    protected String TipoFoto() {
        return "FOTO_JOGARCOMAMIGOO";
    }

    @Override
    protected String Sala() {
        String strIdSala = getIntent().getExtras().getString("strIdSala");
        // Without the extra, the parameter is still sent, but with an empty value.
        return "&idsala=" + (strIdSala == null ? "" : DownloadDados.Codificar(strIdSala));
    }

    @Override
    protected void DefinirJogador1(boolean jogador1) {
        eh_id_jogador1_AmigoOnline = jogador1;
    }

    @Override
    protected void EnviarEmail(String email) {
        new DownloadDados(this, this, "EMJA").execute(SERVIDOR + "envia_convite.php?idsala=" + idsala + "&email=" + DownloadDados.Codificar(email));
    }
}

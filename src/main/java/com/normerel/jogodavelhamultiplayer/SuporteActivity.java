/*
 * Support screen. Tapping the send button blinks the button and reads the email and message
 * fields. It then builds a query with the user id from the launching intent and hands it to
 * DownloadDados in mode "EM".
 */
package com.normerel.jogodavelhamultiplayer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

// Mensagem para o suporte do jogo (DownloadDados "EM" mostra se foi enviada)
public class SuporteActivity extends AppCompatActivity {

    private MyApplication myapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suporte);
        // The instance is kept in a field because the click listener uses it for the blink
        // animation.
        myapp = new MyApplication(this);
        MyApplication.AjustarTema(this, R.id.suporteLayout);

        final Button buttonenviar = findViewById(R.id.buttonenviarsuporte);
        buttonenviar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myapp.taptoAnime(buttonenviar, R.anim.blink);
                // Both fields are read at click time, so each tap sends whatever is typed then;
                // empty fields go out as empty parameters.
                String email = ((EditText) findViewById(R.id.editTextemailsuporte)).getText().toString();
                String msg = ((EditText) findViewById(R.id.editTextmensagemsuporte)).getText().toString();
                // FieldIdUser must be among the extras of the intent that opened this screen, and
                // it is joined into the query as is. Email and message pass through
                // DownloadDados.Codificar first.
                new DownloadDados(SuporteActivity.this, SuporteActivity.this, "EM").execute("http://www.tictac-server.example/jogodavelha/envia_email.php?iduser="
                        + getIntent().getExtras().getString("FieldIdUser") + "&email=" + DownloadDados.Codificar(email) + "&msg=" + DownloadDados.Codificar(msg));
            }
        });
    }
}

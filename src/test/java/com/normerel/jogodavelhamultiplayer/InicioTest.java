/*
 * Tests login. The country Spinner is filled from the server, with eight entries, or from the
 * offline list, with eleven, when the server is stopped. The test checks the dialog when name and
 * country are missing, and that after one login the next launch moves on to the panel by itself,
 * with points read from the server.
 */
package com.normerel.jogodavelhamultiplayer;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class InicioTest extends Cenario {

    @Test
    public void loginComPaisesDoServidorAbreOPainelEAProximaAberturaPassaSozinha() throws Exception {
        MainActivity login = Login();
        Spinner paises = (Spinner) login.findViewById(R.id.spinnerpais);
        assertEquals(8, paises.getAdapter().getCount());
        // Index 2 is also the country that Cenario.Painel selects.
        assertEquals("Brasil - BR", paises.getAdapter().getItem(2));

        Clicar(login, R.id.buttonavancar);
        // With no name typed, the click shows this dialog and starts no activity.
        assertEquals(login.getString(R.string.informe_nome_e_pais), MensagemDoDialogo());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.editTextnomeuser)).setText("Ana");
        paises.setSelection(2);
        Clicar(login, R.id.buttonavancar);
        PainelActivity painel = Proxima(login);
        assertEquals("Ana", Texto(painel, R.id.textViewnomeuser));
        assertEquals("0", Texto(painel, R.id.textViewpontos));

        // The point is added at the server for this user id without going through the app, so the
        // "1" after reopening must come from the server.
        Pedir("atualiza_pontos_user.php?iduser=" + MainActivity.FieldIdUser);
        painel = Proxima(Login());
        assertEquals("Ana", Texto(painel, R.id.textViewnomeuser));
        assertEquals("1", Texto(painel, R.id.textViewpontos));
    }

    @Test
    public void semOServidorOsPaisesVemDaListaOffline() throws Exception {
        servidor.parar();
        Spinner paises = (Spinner) Login().findViewById(R.id.spinnerpais);
        assertEquals(11, paises.getAdapter().getCount());
        assertEquals("Brasil - BR", paises.getAdapter().getItem(2));
    }
}

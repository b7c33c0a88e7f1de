/*
 * Checks that the winners list is sorted by points and that the support form refuses a send with a
 * blank field. Points are set by direct server requests before the screen opens. Each screen is
 * reached from the panel by a click and then Proxima.
 */
package com.normerel.jogodavelhamultiplayer;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class TopVencedoresSuporteTest extends Cenario {

    @Test
    public void oRankingListaOsJogadoresDoMaiorParaOMenorPontos() throws Exception {
        // Bia is created before Ana, so the order checked below comes from points and not from
        // creation: Bia gets 2, Ana 1.
        String bia = Pedir("ins_user.php?nome=Bia&pais=Chile%20-%20CL").getString("id_user");
        PainelActivity painel = Painel("Ana");
        Pedir("atualiza_pontos_user.php?iduser=" + MainActivity.FieldIdUser);
        Pedir("atualiza_pontos_user.php?iduser=" + bia);
        Pedir("atualiza_pontos_user.php?iduser=" + bia);
        Clicar(painel, R.id.buttontopvencedores);
        TopVencedoresActivity ranking = Proxima(painel);
        ListView lista = (ListView) ranking.findViewById(R.id.listViewtopvencedores);
        assertEquals(2, lista.getAdapter().getCount());
        // A row is position, name, country in parentheses, a star and the points; "Chile - CL" is
        // the decoded form of the %20 sent above.
        assertEquals("1. Bia (Chile - CL)  ✩ 2", lista.getAdapter().getItem(0));
        assertEquals("2. Ana (Brasil - BR)  ✩ 1", lista.getAdapter().getItem(1));
    }

    @Test
    public void oSuporteRecebeAMensagemEAvisaQuandoFaltaUmCampo() throws Exception {
        PainelActivity painel = Painel("Ana");
        Clicar(painel, R.id.buttonsuporte);
        SuporteActivity suporte = Proxima(painel);
        // With both fields empty the send must show the error toast and record no message.
        Clicar(suporte, R.id.buttonenviarsuporte);
        assertEquals(suporte.getString(R.string.erro_envio_mensagem), ShadowToast.getTextOfLatestToast());
        assertEquals(0, servidor.emails.size());

        ((EditText) suporte.findViewById(R.id.editTextemailsuporte)).setText("ana@exemplo.example");
        ((EditText) suporte.findViewById(R.id.editTextmensagemsuporte)).setText("Como convido um amigo?");
        Clicar(suporte, R.id.buttonenviarsuporte);
        assertEquals(suporte.getString(R.string.mensagem_enviada), ShadowToast.getTextOfLatestToast());
        // The expected text lists iduser, email and msg as field=value pairs joined by single
        // spaces, in that order.
        assertEquals("iduser=" + MainActivity.FieldIdUser + " email=ana@exemplo.example msg=Como convido um amigo?", servidor.emails.get(0));
    }
}

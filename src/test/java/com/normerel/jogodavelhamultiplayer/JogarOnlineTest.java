/*
 * Plays online games between Ana in the app and Bia, who acts through direct server requests.
 * Which of them joins first decides who is player 1. Bia's moves and messages reach the screen
 * after Passar lets a second of timers run. The tests check a win, a draw, a timeout, Bia leaving,
 * and a friend room opened, invited to by email and joined by its id.
 */
package com.normerel.jogodavelhamultiplayer;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// O outro jogador joga pelos endpoints do servidor substituto, como o seu celular o faria
public class JogarOnlineTest extends Cenario {

    private static String Usuario(String nome) throws Exception {
        // Creates a user with a fixed country and returns its id. The name goes into the query
        // unencoded, so the names here are single words.
        return Pedir("ins_user.php?nome=" + nome + "&pais=Chile%20-%20CL").getString("id_user");
    }

    /**
     * T is inferred from the assignment, so opening a different activity only fails at the cast.
     */
    private static <T extends JogarOnlineActivity> T Entrar(PainelActivity painel, int botao) throws Exception {
        Clicar(painel, botao);
        return Proxima(painel);
    }

    @Test
    public void pareiaTrocaJogadasEMensagensGanhaEOutroSai() throws Exception {
        String bia = Usuario("Bia");
        // Bia enters first and waits, so Ana, who joins after her, is player 2, as eh_id_jogador1
        // shows below.
        String idjogo = Pedir("entrar_jogo.php?iduser=" + bia).getString("idjogo");
        PainelActivity painel = Painel("Ana");
        JogarOnlineActivity jogo = Entrar(painel, R.id.buttonjogaronline);
        assertEquals("Ana [ ✩   0 ]", Texto(jogo, R.id.textViewUsername1));
        assertEquals("Bia [ ✩   0 ]", Texto(jogo, R.id.textViewUsername2));
        assertFalse(JogarOnlineActivity.eh_id_jogador1);
        assertTrue(jogo.waitforturn);

        // Bia escreve enquanto Ana espera: o botão de mensagem fica vermelho e a mensagem aparece
        Pedir("enviar_msg.php?idjogo=" + idjogo + "&iduser=" + bia + "&msg=Oi%20Ana");
        // One second of the screen's timers is enough for the message to be fetched and toasted.
        Passar(1);
        assertEquals("Oi Ana", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_coment_right_red, shadowOf(jogo.buttonmsg2.getBackground()).getCreatedFromResId());

        // Bia (X no servidor) joga 0, 1, 8; Ana 3, 4, 5: três em linha
        int[] jogadasBia = {0, 1, 8}, jogadasAna = {3, 4, 5};
        for (int i = 0; i < 3; i++) {
            Pedir("jogada.php?idjogo=" + idjogo + "&iduser=" + bia + "&posicao=" + jogadasBia[i]);
            Passar(1);
            // On Ana's screen Bia's move shows as O, and waitforturn turns false so Ana may play.
            assertEquals("O", jogo.botoes[jogadasBia[i]].getText().toString());
            assertFalse(jogo.waitforturn);
            // The click is handled at once, and Esperar then runs the tasks it queued.
            jogo.botoes[jogadasAna[i]].performClick();
            Esperar();
        }
        assertEquals("Ana venceu!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Texto(jogo, R.id.text_view_p1));
        assertEquals("Ana [ ✩   1 ]", Texto(jogo, R.id.textViewUsername1));
        JSONObject estado = Pedir("estado_jogo.php?idjogo=" + idjogo);
        // After the win the server board is back to nine dashes. Ana is iduser2 there because she
        // joined second, so the point is under pontos_iduser2.
        assertEquals("---------", estado.getString("tabuleiro"));
        assertEquals(1, estado.getInt("pontos_iduser2"));

        // Bia sai com o jogo em andamento: o ponto é de Ana
        Pedir("sair_jogo.php?idjogo=" + idjogo + "&iduser=" + bia);
        Passar(1);
        assertEquals(jogo.getString(R.string.adversario_saiu), MensagemDoDialogo());
        // Leaving mid-game gives Ana a second point, saved in the FieldPontos preference as "2".
        assertEquals("2", MyApplication.GetPref("FieldPontos"));
    }

    @Test
    public void aVelhaNaoDaPontoEOTempoEsgotadoDoOutroDaOPonto() throws Exception {
        String bia = Usuario("Bia");
        PainelActivity painel = Painel("Ana");
        JogarOnlineActivity jogo = Entrar(painel, R.id.buttonjogaronline);
        // Here Ana enters first and Bia joins after, so Ana is player 1. Passar(1) lets the screen
        // see the opponent.
        String idjogo = Pedir("entrar_jogo.php?iduser=" + bia).getString("idjogo");
        Passar(1);
        assertEquals("Bia [ ✩   0 ]", Texto(jogo, R.id.textViewUsername2));
        assertTrue(JogarOnlineActivity.eh_id_jogador1);

        // X Ana, O Bia: X O X / X O O / O X X, a última de Ana
        int[] ana = {0, 2, 3, 7, 8}, bia2 = {1, 4, 5, 6};
        for (int i = 0; i < 5; i++) {
            jogo.botoes[ana[i]].performClick();
            // Ana's fifth move fills the ninth cell, so Bia has no answer to send.
            if (i < 4) Pedir("jogada.php?idjogo=" + idjogo + "&iduser=" + bia + "&posicao=" + bia2[i]);
            Passar(1);
        }
        assertEquals("Empate!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Texto(jogo, R.id.text_view_p1));
        assertEquals("0", Texto(jogo, R.id.text_view_p2));
        // The board is cleared after the draw, with cell 0 back to empty text.
        assertEquals("", jogo.botoes[0].getText().toString());

        // É a vez de Bia, que não joga: acabado o seu tempo, o ponto é de Ana
        assertTrue(jogo.waitforturn);
        // With 60 seconds passing and no move from Bia, her turn runs out, and the point goes to
        // Ana both on screen and as pontos_iduser1 at the server.
        Passar(60);
        assertEquals("1", Texto(jogo, R.id.text_view_p1));
        assertEquals(1, Pedir("estado_jogo.php?idjogo=" + idjogo).getInt("pontos_iduser1"));
    }

    @Test
    public void comAmigoAbreASalaConvidaEEntraNaSalaDoAmigoPeloId() throws Exception {
        String bia = Usuario("Bia");
        PainelActivity painel = Painel("Ana");
        JogarcomAmigoOnlineActivity sala = Entrar(painel, R.id.buttonjogarcomamigoonline);
        // The label is the sala string resource filled with the room id.
        assertEquals(sala.getString(R.string.sala, sala.idsala), Texto(sala, R.id.textViewsala));
        ((EditText) sala.findViewById(R.id.editTextemail)).setText("bia@exemplo.example");
        Clicar(sala, R.id.buttonenviaremail);
        assertEquals(sala.getString(R.string.mensagem_enviada), ShadowToast.getTextOfLatestToast());
        // servidor.emails records each invite as "idsala=<id> email=<address>".
        assertEquals("idsala=" + sala.idsala + " email=bia@exemplo.example", servidor.emails.get(0));

        // Bia joins with Ana's room id, which leaves Ana, who opened the room, as player 1.
        Pedir("entrar_jogo.php?iduser=" + bia + "&idsala=" + sala.idsala);
        Passar(1);
        assertEquals("Bia [ ✩   0 ]", Texto(sala, R.id.textViewUsername2));
        assertTrue(JogarcomAmigoOnlineActivity.eh_id_jogador1_AmigoOnline);

        // Na sala que Bia abriu, Ana entra pelo id
        String salaDaBia = Pedir("entrar_jogo.php?iduser=" + bia + "&idsala=").getString("idsala");
        ((EditText) painel.findViewById(R.id.textViewIdSala)).setText(salaDaBia);
        // The id typed into the panel field picks the room, and Ana joins it as player 2.
        JogarcomAmigoOnlineActivity naSalaDaBia = Entrar(painel, R.id.buttonentrarsala);
        assertEquals("Bia [ ✩   0 ]", Texto(naSalaDaBia, R.id.textViewUsername2));
        assertFalse(JogarcomAmigoOnlineActivity.eh_id_jogador1_AmigoOnline);
    }
}

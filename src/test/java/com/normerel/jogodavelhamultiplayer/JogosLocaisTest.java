/*
 * Tests the local games. Against the computer it plays levels "0" to "2" saved in
 * FieldNivelJogodaVelha and checks JogadaVelha's choices directly. NuncaPerde searches every line
 * of play against level "2". A two-player game checks the saved piece and colours, an occupied
 * cell, a win, and the turn timer giving the round to the other player.
 */
package com.normerel.jogodavelhamultiplayer;

import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class JogosLocaisTest extends Cenario {

    /**
     * Each call logs in again through Painel, so the new panel reads the preferences saved just
     * before.
     */
    private static <T extends JogoActivity> T Jogo(int botao) throws Exception {
        PainelActivity painel = Painel("Ana");
        Clicar(painel, botao);
        return Proxima(painel);
    }

    private static String Casa(JogoActivity jogo, int casa) {
        return jogo.botoes[casa].getText().toString();
    }

    private static int Pontos(JogoActivity jogo, int id) {
        return Integer.parseInt(((TextView) jogo.findViewById(id)).getText().toString());
    }

    @Test
    public void contraAVelhaCadaNivelFechaARodadaComPontoOuEmpate() throws Exception {
        for (String nivel : new String[]{"0", "1", "2"}) {
            Guardar("FieldNivelJogodaVelha", nivel);
            JogarComaVelhaActivity jogo = Jogo(R.id.buttonjogarcomavelha);
            // Clicks cells 0 to 8 in order and stops at the first toast; cells the computer
            // already took get clicked too.
            for (int casa = 0; casa < 9 && ShadowToast.getTextOfLatestToast() == null; casa++) {
                jogo.botoes[casa].performClick();
            }
            String resultado = ShadowToast.getTextOfLatestToast();
            int pontos = Pontos(jogo, R.id.text_view_p1) + Pontos(jogo, R.id.text_view_p2);
            // A draw leaves both scores at 0 and any other end gives exactly one point; at level
            // "2" that point must be player 2's.
            assertTrue(resultado, resultado.equals("Empate!") ? pontos == 0 : pontos == 1);
            if (nivel.equals("2")) assertEquals(0, Pontos(jogo, R.id.text_view_p1));
            // Clearing the toast keeps the next level's loop from stopping at once.
            ShadowToast.reset();
        }
    }

    // A velha no nível avançado não perde, joque o jogador 1 como jogar
    @Test
    public void aVelhaAvancadaNuncaPerde() {
        assertTrue(NuncaPerde(new int[9]));
    }

    /**
     * Depth-first search over every empty cell. Player 1 (1) takes the cell, and a win for 1 fails
     * the search. A full board ends the branch. Otherwise level "2" answers with 2 and the search
     * recurses while Vencedor gives 0. The board is cloned per cell, so sibling branches start
     * from the same position. The result is true only when no line of play lets player 1 win.
     */
    private static boolean NuncaPerde(int[] c) {
        for (int i = 0; i < 9; i++) {
            if (c[i] != 0) continue;
            int[] t = c.clone();
            t[i] = 1;
            if (JogoActivity.Vencedor(t) == 1) return false;
            if (JogoActivity.Cheio(t)) continue;
            // Placed after the full-board check, so JogadaVelha is always called with at least one
            // free cell.
            t[JogarComaVelhaActivity.JogadaVelha(t, "2")] = 2;
            if (JogoActivity.Vencedor(t) == 0 && !NuncaPerde(t)) return false;
        }
        return true;
    }

    @Test
    public void aVelhaIntermediariaGanhaQuandoPodeSenaoBloqueia() {
        // Cells 3 and 4 are the computer's, so 5 completes its own row; it is chosen over blocking
        // player 1 at 2.
        assertEquals(5, JogarComaVelhaActivity.JogadaVelha(new int[]{1, 1, 0, 2, 2, 0, 1, 0, 0}, "1"));
        assertEquals(2, JogarComaVelhaActivity.JogadaVelha(new int[]{1, 1, 0, 0, 2, 0, 0, 0, 0}, "1"));
        // Only cells 7 and 8 are free, and level "0" may pick either, so both are accepted.
        int[] livres = {1, 2, 1, 2, 1, 2, 2, 0, 0};
        int casa = JogarComaVelhaActivity.JogadaVelha(livres, "0");
        assertTrue(casa == 7 || casa == 8);
    }

    @Test
    public void doisJogadoresAlternamComAsPecasECoresETresEmLinhaGanha() throws Exception {
        Guardar("pecajogador1", "★");
        Guardar("Fieldcordefundodotabuleiro", "#FFEB3B");
        Guardar("Fieldcordaspecasdotabuleiro", "#2196F3");
        JogarcomAmigoLocalActivity jogo = Jogo(R.id.buttonjogarcomamigolocal);
        // The board colour is each cell's background, and the piece colour is its text colour.
        assertEquals(Color.parseColor("#FFEB3B"), ((ColorDrawable) jogo.botoes[4].getBackground()).getColor());
        assertEquals(Color.parseColor("#2196F3"), jogo.botoes[4].getCurrentTextColor());

        jogo.botoes[0].performClick();
        jogo.botoes[0].performClick(); // casa ocupada: nada muda, a vez segue do jogador 2
        jogo.botoes[3].performClick();
        assertEquals("★", Casa(jogo, 0));
        assertEquals("O", Casa(jogo, 3));
        jogo.botoes[1].performClick();
        jogo.botoes[4].performClick();
        jogo.botoes[2].performClick();
        // Player 1's stars at 0, 1 and 2 fill the top row for the win, after which the board is
        // emptied.
        assertEquals("Ana venceu!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Pontos(jogo, R.id.text_view_p1));
        assertEquals("", Casa(jogo, 0));

        // O tempo do jogador da vez acaba: a rodada é do outro
        assertEquals("60", Texto(jogo, R.id.textViewTempo));
        // After 59 seconds the counter reads 1, one down per second from 60, and the next second
        // ends the turn.
        Passar(59);
        assertEquals("1", Texto(jogo, R.id.textViewTempo));
        Passar(1);
        assertEquals(1, Pontos(jogo, R.id.text_view_p2));
        // The counter starts over rather than staying at 0.
        assertNotEquals("0", Texto(jogo, R.id.textViewTempo));
    }
}

/*
 * Walks through the app's start in a single test, without the Cenario base. It starts ServidorJogo
 * as a proxy and enables the paused task executor. It then opens the launcher activity and each
 * activity the previous one started, printing each screen's visible view tree to standard output.
 * The walk ends when a screen starts none.
 */
package com.normerel.jogodavelhamultiplayer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servidor.ServidorJogo;

import static org.robolectric.Shadows.shadowOf;

// O início do app (README): com o servidor do jogo substituto no ar, abre a atividade do launcher como o
// Android a abre, segue cada tela que ela abre e imprime o que cada uma mostra.
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        ServidorJogo servidor = new ServidorJogo().usarComoProxy();
        // Must run before any activity opens, so the app's AsyncTasks wait for the Esperar inside
        // Abrir.
        Cenario.AtivarTarefas();
        // Abrir returns null for a null intent, which ends the loop at the first screen that
        // starts no other.
        for (Activity tela = Cenario.Abrir(Cenario.Launcher()); tela != null; tela = Cenario.Abrir(shadowOf(tela).getNextStartedActivity())) {
            System.out.println("== " + tela.getClass().getSimpleName());
            Imprimir(tela.getWindow().getDecorView(), "");
        }
        servidor.parar();
    }

    private static void Imprimir(View view, String recuo) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Spinner is tested before ViewGroup because a Spinner is a ViewGroup, so it prints its
        // items instead of its children, with the selected one starred, e.g. " [a] [*b]".
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            StringBuilder itens = new StringBuilder();
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                itens.append(i == spinner.getSelectedItemPosition() ? " [*" : " [").append(spinner.getAdapter().getItem(i)).append("]");
            }
            System.out.println(recuo + "lista:" + itens);
        } else if (view instanceof TextView) {
            TextView texto = (TextView) view;
            // Buttons and EditTexts are TextViews and print here. Empty text prints the hint in
            // parentheses, which is "(null)" when there is no hint.
            System.out.println(recuo + view.getClass().getSimpleName() + ": " + (texto.getText().length() > 0 ? texto.getText() : "(" + texto.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            // Each nesting level adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) Imprimir(((ViewGroup) view).getChildAt(i), recuo + "  ");
        }
    }
}

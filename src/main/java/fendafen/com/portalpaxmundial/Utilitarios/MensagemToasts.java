/*
 * Shows long-duration custom toasts built in code rather than from a layout file. Both methods
 * build the same horizontal row, an icon followed by the message in black 18sp text; MsgAlerta
 * uses a yellow background with the alert1 icon and MsgConfirmacao a green one with the
 * confirmacao icon.
 */
package fendafen.com.portalpaxmundial.Utilitarios;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fendafen.com.portalpaxmundial.R;

public class MensagemToasts {

    public static void MsgAlerta(Context context,String mensagem) {
        LinearLayout ll = new LinearLayout(context);
        ll.setBackgroundColor(Color.YELLOW);

        ImageView img = new ImageView(context);

        TextView ms = new TextView(context);
        ms.setText(mensagem);
        ms.setTextColor(Color.BLACK);
        ms.setTextSize(18);

        // The image is added before the text, so the icon sits to the left of the message.
        ll.addView(img);
        img.setBackgroundResource(R.drawable.alert1);

        ll.addView(ms);

        // A Toast made with new needs setView before show, or there is nothing to display.
        Toast t = new Toast(context);
        t.setDuration(Toast.LENGTH_LONG);
        t.setView(ll);

        t.show();

    }

    public static void MsgConfirmacao(Context context,String mensagem) {
        LinearLayout ll = new LinearLayout(context);
        ll.setBackgroundColor(Color.GREEN);

        ImageView img = new ImageView(context);

        TextView ms = new TextView(context);
        ms.setText(mensagem);
        ms.setTextColor(Color.BLACK);
        ms.setTextSize(18);

        ll.addView(img);
        img.setBackgroundResource(R.drawable.confirmacao);

        ll.addView(ms);

        Toast t = new Toast(context);
        t.setDuration(Toast.LENGTH_LONG);
        t.setView(ll);

        t.show();

    }
}

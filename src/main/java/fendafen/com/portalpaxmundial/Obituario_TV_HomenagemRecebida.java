/*
 * Shows one received tribute on a TV-style screen. The name, message and tribute type come from
 * intent extras. The type picks a caption and popup image, and a notification sound plays once
 * when the screen opens.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Obituario_TV_HomenagemRecebida extends Activity {

    //Controles deste form em TV
    TextView tvNome, tvTipo, tvMensagem;
    ImageView ivTipo;
    /**
     * Stays null when there are no extras, and then none of the type branches below match.
     */
    String TipoHomenagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario__t_v__homenagem_recebida);

        ivTipo= (ImageView) findViewById(R.id.ivTipo);
        tvNome = (TextView) findViewById(R.id.tvNome);
        tvTipo = (TextView) findViewById(R.id.tvTipo);
        tvMensagem = (TextView) findViewById(R.id.tvMensagem);

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            TipoHomenagem = extras.getString("Chave_Tipo");
            tvNome.setText(extras.getString("Chave_Nome"));
            tvMensagem.setText(extras.getString("Chave_Mensagem"));
        }
        // Each branch calls equals on the literal, so a null type is safe to compare. An unknown
        // type leaves the caption and image as the layout defines them.
        if ("Flores".equals(TipoHomenagem))
        {
            //Mostra Mensagem na tela+Imagem
            tvTipo.setText("Ofereceu Flores");
            ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.popupflores));
        }
        if ("Vela".equals(TipoHomenagem))
        {
            //Mostra Mensagem na tela+Imagem
            tvTipo.setText("Acendeu uma Vela");
            ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.popupvela));

        }
        if ("Oracao".equals(TipoHomenagem))
        {
            //Mostra Mensagem na tela+Imagem
            tvTipo.setText("Enviou uma Oração");
            ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.popuporacao));
            // Only the prayer and message types force the message text visible; for flowers and
            // candles its visibility stays as set in the layout.
            tvMensagem.setVisibility(View.VISIBLE);
        }
        if ("Mensagem".equals(TipoHomenagem))
        {
            //Mostra Mensagem na tela+Imagem
            tvTipo.setText("Enviou uma Mensagem");
            ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.popupmensagem));
            tvMensagem.setVisibility(View.VISIBLE);
        }

        // The player releases itself through the completion listener, freeing the native player
        // after its single playback.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.notificacao);
        mp.start();
        mp.setOnCompletionListener(MediaPlayer::release);

    }
}

/*
 * Runs a full-screen wake display that shows one deceased person's details and photo, a list of
 * tributes, a scrolling message bar, local videos played in a loop and a banner slideshow.
 * onCreate reads the list of obituary ids and the rotation time from the intent, then starts two
 * main-thread Handler loops. One loop moves to the next obituary every TempoObito ms. The other
 * reloads the tributes every 15 s. Each load is an AsyncTask that queries MySQL over JDBC in
 * doInBackground and stores the rows in activity fields such as ObituarioId, CaminhoFoto and
 * itemArrayList. Its onPostExecute then reads those fields and updates the views.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fendafen.com.portalpaxmundial.dominio.ObtuarioOnline;
import fendafen.com.portalpaxmundial.dominio.PonteHomenagens;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class Obituario_TV extends Activity implements BaseSliderView.OnSliderClickListener, BaseSliderView.ImageLoadListener {

    TextView txt_em_NomeObito, txtIdade, txtDataHoraSepultamento, txtLocalSepultamento, txtMensagemRolando, tvNumeroSala;
    ImageView ivFoto;
    ListView listView;
    Handler handler, handler1, handler4;
    /**
     * NumeroVideo is the 1-based number of the file now playing, and it wraps back to 1 after
     * QuantidadedeVideos.
     */
    int QuantidadedeVideos, NumeroVideo;
    MediaPlayer mediaPlayer;
    /**
     * These strings are written by the AsyncTasks on background threads and read back in their
     * onPostExecute. ObituarioId is the key that every tribute query filters on.
     */
    String Mensagens, ObituarioId, CaminhoFoto, NomeObito, IdadeObito, DataSepultamento, LocalSepultamento, NumeroSala, UltimaHomenagem_Nome, UltimaHomenagem_Tipo, UltimaHomenagem_Mensagem;
    LinearLayout llHomenagemRecebida;
    ImageView ivTipo;
    TextView tvNome, tvTipo, tvMensagem;
    Timer timer;
    VideoView vvVideo;
    String[] ArrayBanners, ArrayObituarios;
    private SliderLayout slImages;
    DefaultSliderView aux1;
    private ImageLoader mImageLoader;
    /**
     * ObituarioAtual is the index in ArrayObituarios that the rotation loop will show next.
     * QuantidadeObituario is the length of that array.
     */
    int ObituarioAtual = 0, QuantidadeObituario;
    /**
     * Holds the tribute count from the last SyncData run. SyncData compares it with the new count
     * to decide whether to show the popup for a new tribute.
     */
    int QuantidadeHomenagens = 0;
    private ObtuarioOnline obituarioOnline;
    /**
     * The time each obituary stays on screen, in ms. The default of 240000 is 4 minutes, and
     * onCreate replaces it when intent extras are present.
     */
    int TempoObito = 240000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario__t_v );

        ivTipo = (ImageView) findViewById(R.id.ivTipo);
        tvNome = (TextView) findViewById(R.id.tvNome);
        tvTipo = (TextView) findViewById(R.id.tvTipo);
        tvMensagem = (TextView) findViewById(R.id.tvMensagem);
        llHomenagemRecebida = (LinearLayout) findViewById(R.id.llHomenagemRecebida);
        llHomenagemRecebida.setVisibility(View.GONE);

        ivFoto = (ImageView) findViewById(R.id.ivFoto);
        listView = (ListView) findViewById(R.id.lvHomenagens);
        txt_em_NomeObito = (TextView) findViewById(R.id.txt_em_NomeObito);
        txtIdade = (TextView) findViewById(R.id.txtIdade);
        txtDataHoraSepultamento = (TextView) findViewById(R.id.txtDataHoraSepultamento);
        txtLocalSepultamento = (TextView) findViewById(R.id.txtLocalSepultamento);
        txtMensagemRolando = (TextView) findViewById(R.id.txtMensagemRolando);
        // When the layout uses marquee ellipsizing, a TextView scrolls its text only while it is
        // selected.
        txtMensagemRolando.setSelected(true);
        tvNumeroSala = (TextView) findViewById(R.id.tvNumeroSala);

        Typeface font_impact = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");
        Typeface font_letreiro = Typeface.createFromAsset(getAssets(), "fonts/letreiro.ttf");

        txt_em_NomeObito.setTypeface(font_impact);
        txtIdade.setTypeface(font_impact);
        txtMensagemRolando.setTypeface(font_letreiro);
        txtDataHoraSepultamento.setTypeface(font_impact);
        txtLocalSepultamento.setTypeface(font_impact);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to one video when the preference has never been saved.
        QuantidadedeVideos = sharedPrefs.getInt("QuantidadeVideos", 1);
        NumeroVideo = 1;
        vvVideo = (VideoView) findViewById(R.id.vvVideo);
        Bundle extras = getIntent().getExtras();

        // The first id is set here so that ObituarioId is already valid when the 15 s tribute
        // refresh runs before the first rotation.
        if (getIntent().getExtras() != null) {
            ArrayObituarios = extras.getStringArray("Chave_ArrayObituarios");
            TempoObito = extras.getInt("Chave_TempoObito");
            txtMensagemRolando.setText(extras.getString("Chave_Mensagem"));
            // The extra is given in minutes. For example, 4 becomes 4 * 60000 = 240000 ms, which
            // is the delay between rotation runs.
            TempoObito = TempoObito * 60000;
            ObituarioId = ArrayObituarios[0];
            QuantidadeObituario = ArrayObituarios.length;
        }


        // The first run comes after 1.5 s, and each run re-posts itself with TempoObito. Because
        // the Handler is created on the main thread, the AsyncTasks are started from the UI thread
        // as AsyncTask requires.
        handler4 = new Handler();
        handler4.postDelayed(new Runnable() {
            public void run() {
                if (QuantidadeObituario > 1) {
                    // Wraps the index at the array's end. With 3 ids, the runs show indexes 0, 1
                    // and 2, then ObituarioAtual reaches 3 and resets to 0.
                    if (ObituarioAtual == QuantidadeObituario) {
                        ObituarioAtual = 0;
                    }
                    ObituarioId = ArrayObituarios[ObituarioAtual];
                    new CarregarObituarioAtual().execute();
                    ObituarioAtual++;
                } else {
                    ObituarioId = ArrayObituarios[0];
                    new CarregarObituarioAtual().execute();
                }
                // Re-posting inside run() keeps the loop going until onDestroy removes the
                // callbacks.
                handler4.postDelayed(this, TempoObito);
            }
        }, 1500);



        itemArrayList = new ArrayList<>();
        handler = new Handler();
        // Every 15 s this hides any tribute popup still showing and reloads the tribute list for
        // the current ObituarioId. A popup therefore stays up for at most one refresh period.
        handler.postDelayed(new Runnable() {
            public void run() {
                llHomenagemRecebida.setVisibility(View.GONE);
                AtualizarDados();
                handler.postDelayed(this, 15000);
            }
        }, 15000);

        // Uses the semfoto drawable while an image loads, when the URI is empty and when loading
        // fails. Images are cached in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.semfoto)
                .showImageOnFail(R.drawable.semfoto)
                .showImageOnLoading(R.drawable.semfoto)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Each of the memory and disk caches is capped at 20 * 1024 * 1024 bytes (20 MB), and
        // loading runs on 3 threads.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheSize(20 * 1024 * 1024)
                .diskCacheSize(20 * 1024 * 1024)
                .threadPoolSize(3)
                .writeDebugLogs()
                .build();
        mImageLoader = ImageLoader.getInstance();


        mImageLoader.init(config);


            // Video files are read from shared storage as video1.mp4, video2.mp4 and so on, and
            // NumeroVideo picks the file.
            vvVideo.setVideoPath("/storage/emulated/0/video"+NumeroVideo+".mp4");
            vvVideo.start();

            vvVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    vvVideo.stopPlayback();
                    NumeroVideo++;
                    vvVideo.stopPlayback();
                    // With QuantidadedeVideos = 3, finishing video3 raises NumeroVideo to 4, which
                    // equals 3 + 1, so playback restarts at video1.
                    if (NumeroVideo == (QuantidadedeVideos + 1)) {
                        NumeroVideo = 1;
                    }
                    vvVideo.setVideoPath("/storage/emulated/0/video" + NumeroVideo + ".mp4");
                    vvVideo.start();
                }
            });


        // Banners change every 6000 ms with a zoom-out transition, and the page indicator is
        // hidden. The slides are added later by CarregarBannerPublicidade.
        slImages = (SliderLayout) findViewById(R.id.slImages);
        slImages.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
        slImages.setDuration(6000);

        slImages.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        new CarregarBannerPublicidade().execute();
    }




    /**
     * Plays a fixed music file from shared storage on an endless loop. The player is held only in
     * a local variable.
     */
    public void tomarmp3Mensagem () {

        MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.parse("/storage/emulated/0/musicavelorio.mp3"));
        mediaPlayer.setLooping(true);
        mediaPlayer.start();

    }

    /**
     * Removing all callbacks stops the rotation and refresh runnables from re-posting themselves
     * and starting new queries after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler4.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * The empty-string argument is ignored, because SyncData reads the obituary id from the
     * ObituarioId field.
     */
    public void AtualizarDados() {
        new SyncData().execute("");
    }

    /**
     * Copies an ObtuarioOnline object into the header views and makes its id the current
     * ObituarioId. It loads the photo from the URL, or shows the semfoto drawable when the URL is
     * null.
     */
    private void preencheDados() {

        this.ObituarioId = obituarioOnline.getId();
        CaminhoFoto = obituarioOnline.getImgUrl();

        txt_em_NomeObito.setText(obituarioOnline.getNomeObito());
        txtIdade.setText(obituarioOnline.getIdade());
        txtDataHoraSepultamento.setText("Sepultamento às " + obituarioOnline.getHorarioSepultamento() +
                " do dia: " + obituarioOnline.getDataSepultamento());
        txtLocalSepultamento.setText("CEMITÉRIO " + obituarioOnline.getSepultamentoLocal());

        if (CaminhoFoto != null) {
            new DownLoadImageTask(ivFoto).execute(CaminhoFoto);
        } else {
            ivFoto.setImageDrawable(getResources().getDrawable(R.drawable.semfoto));
        }

    }

    /**
     * Shows the popup panel for one tribute. Flores and Vela show only an icon and a caption.
     * Oracao and Mensagem also show the message text. Any other type leaves the icon and caption
     * from the previous popup.
     */
    private void MostrarHomenagemRecebida(String Nome, String Tipo, String Mensagem) {

        llHomenagemRecebida.setVisibility(View.VISIBLE);
        tvNome.setText(Nome);

        if (Tipo.equals("Flores")) {
            tvTipo.setText("Ofereceu Flores");
            ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.popupflores));
            tvMensagem.setVisibility(View.GONE);
        }
        if (Tipo.equals("Vela")) {
            tvTipo.setText("Acendeu uma Vela");
            ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.popupvela));
            tvMensagem.setVisibility(View.GONE);
        }
        if (Tipo.equals("Oracao")) {
            tvTipo.setText("Enviou uma Oração");
            ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.popuporacao));
            tvMensagem.setVisibility(View.VISIBLE);
            tvMensagem.setText(Mensagem);
        }
        if (Tipo.equals("Mensagem")) {
            tvTipo.setText("Enviou uma Mensagem");
            ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.popupmensagem));
            tvMensagem.setVisibility(View.VISIBLE);
            tvMensagem.setText(Mensagem);

        }

        // Plays the notification sound each time the popup is shown, whatever the type.
        MediaPlayer.create(this, R.raw.notificacao).start();
    }


    /**
     * Builds one long string from every tribute of the current obituary that has a message, newest
     * first. It puts that string in the scrolling text bar.
     */
    private class MensagemRolando extends AsyncTask<String, String, String> {
        private boolean success = false;

        String msg;

        @Override
        protected void onPreExecute() {
            // Clears the shared accumulator before the query appends to it. SyncData.onPreExecute
            // clears this same field.
            Mensagens = "";

        }

        @Override
        protected String doInBackground(String... num) {
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {
                    success = false;
                } else {
                    String query = "SELECT * FROM Homenagens WHERE ObituarioId=? and Mensagem IS NOT NULL ORDER BY HomenagemId DESC";
                    PreparedStatement stmt1 = con.prepareStatement(query);
                    stmt1.setString(1, ObituarioId);
                    ResultSet rs1 = stmt1.executeQuery();
                    if (rs1 != null) {
                        do {
                            try {
                                // Each entry is "Mensagem de <Nome>: <Mensagem>" followed by a run
                                // of spaces, which keeps the entries apart while the marquee
                                // scrolls.
                                Mensagens = Mensagens + "Mensagem de " + rs1.getString("Nome") + ": " + rs1.getString("Mensagem") + "         ";

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (rs1.next());
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            } finally {
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            if (success == true) {
                try {
                    // Replaces the message passed in through the intent only when the query
                    // succeeded.
                    txtMensagemRolando.setText(Mensagens);
                } catch (Exception ex) {
                }
            }
        }

    }

    /**
     * Loads the header data for the obituary whose id the rotation loop has just put in
     * ObituarioId. On success it fills the header views and then runs SyncData, so the tribute
     * list follows the newly shown person.
     */
    private class CarregarObituarioAtual extends AsyncTask<String, String, String> {
        private boolean success = false;
        String msg;

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... num) {
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {
                    success = false;
                } else {
                    String query = "SELECT * FROM ObituarioOnLine Where ObituarioId=?";
                    PreparedStatement stmt1 = con.prepareStatement(query);
                    stmt1.setString(1, ObituarioId);
                    ResultSet rs1 = stmt1.executeQuery();
                    if (rs1 != null) {
                        // Reads only the first row, because the query selects by a single id.
                        rs1.first();
                        CaminhoFoto = rs1.getString("CaminhoFoto");
                        NomeObito = rs1.getString("NomeObito");
                        IdadeObito = rs1.getString("Idade");
                        // The burial text is put together here on the background thread, so
                        // onPostExecute only has to set it on the view.
                        DataSepultamento = "Sepultamento às " + rs1.getString("HorarioSepultamento") +
                                " do dia: " + rs1.getString("DataSepultamento");
                        LocalSepultamento = rs1.getString("LocalSepultamento");
                        NumeroSala = rs1.getString("LocalVelorioSala");
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                    stmt1.close();
                    rs1.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            } finally {
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }

           return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            if (success == true) {
                try {
                    txt_em_NomeObito.setText(NomeObito);
                    txtIdade.setText(IdadeObito);
                    txtDataHoraSepultamento.setText(DataSepultamento);
                    txtLocalSepultamento.setText("CEMITÉRIO " + LocalSepultamento);
                    tvNumeroSala.setText("SALA: " + NumeroSala);
                    if (CaminhoFoto != null) {
                        new DownLoadImageTask(ivFoto).execute(CaminhoFoto);
                    } else {
                        ivFoto.setImageDrawable(getResources().getDrawable(R.drawable.semfoto));
                    }
                    // Refreshes the tribute list right away instead of waiting up to 15 s for the
                    // next timed refresh.
                    new SyncData().execute();


                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Loads the image paths of the advertising banners that are active today and turns each path
     * into a slide.
     */
    private class CarregarBannerPublicidade extends AsyncTask<String, String, String> {
        private boolean success = false;
        String msg;

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... num) {
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {
                    success = false;
                } else {

                    SimpleDateFormat dateFormatAtual = new SimpleDateFormat("yyyy-MM-dd");
                    // Today's date is formatted as year-month-day with an English locale. This
                    // gives a string that compares in date order against the DataInicio and
                    // DataFim columns.
                    String DataAtual = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());

                    String query = "SELECT * FROM Banners Where Status = 'ATIVA' AND DataFim>='" + DataAtual + "'  AND DataInicio<='" + DataAtual + "' AND (LocalVeiculacao = 'TODOS' OR LocalVeiculacao = 'TV')";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    if (rs != null) {
                        // Moves to the last row to read the row count, which sizes the array. It
                        // then goes back to the first row so the do-while loop reads each path
                        // exactly once.
                        rs.last();
                        int QuantidadeBanner = rs.getRow();
                        rs.first();
                        ArrayBanners = new String[QuantidadeBanner];
                        int x = 0;
                        do {

                            ArrayBanners[x] = rs.getString("CaminhoImagem");
                            x++;
                        }
                        while (rs.next());
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                    stmt.close();
                    rs.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            } finally {
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            if (success == true) {
                try {


                    // Each slide gets an empty description and the activity as its image-load
                    // listener. Slides are only added, so each run of this task adds to any slides
                    // already there.
                    for (int i = 0; i < ArrayBanners.length; i++) {
                        aux1 = new DefaultSliderView(Obituario_TV.this);
                        aux1.description("");
                        aux1.image(ArrayBanners[i]);
                        aux1.setOnImageLoadListener(Obituario_TV.this);
                        slImages.addSlider(aux1);

                    }
                } catch (Exception ex) {
                }
            }
        }
    }


    /**
     * The slider click and image-load callbacks are required by the implemented interfaces, and
     * their bodies are empty.
     */
    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {

    }


    @Override
    public void onStart(BaseSliderView target) {

    }

    @Override
    public void onEnd(boolean result, BaseSliderView target) {
    }

    /**
     * Downloads one image URL, decodes it to a Bitmap off the main thread and sets it on the given
     * view.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmapNew = null;

            try {
                bitmapNew = BitmapFactory.decodeStream(new URL(urls[0]).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns null when opening or decoding the stream throws, and setImageBitmap(null)
            // then clears the photo.
            return bitmapNew;
        }

        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }
    }

    /**
     * Rebuilt by each SyncData run and then handed to a new MyAppAdapter.
     */
    private ArrayList<PonteHomenagens> itemArrayList;
    private MyAppAdapter myAppAdapter;

    /**
     * Reads every tribute for the current ObituarioId, newest first. It rebuilds the list adapter
     * and shows the popup when the tribute count has changed since the last run.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        private boolean success = false;
        String msg;
        int VerificaQuantidadeHomenagens;
        @Override
        protected void onPreExecute() {
            // Clears the Mensagens field that MensagemRolando also uses, although this task never
            // writes to it.
            Mensagens = "";
        }
        @Override
        protected String doInBackground(String... num) {
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {
                    success = false;
                } else {
                    // TempoPostagem gives the tribute's age in the largest unit that fits. For a
                    // tribute posted 90 minutes ago, the months and days are 0 and the hours are
                    // 1, which is below 24. The minutes are 90, which reaches 60, so the label is
                    // "1 Hora(s)". At 45 days, the first test finds 1 month, which is below 12,
                    // and the second finds 45 days, which reaches 30, so the label is "1 Mes(es)".
                    String query = "SELECT *, CASE WHEN TIMESTAMPDIFF(MONTH , DataCadastro, NOW() )>=12 THEN Concat( TIMESTAMPDIFF(YEAR   , DataCadastro, NOW() ), ' Ano') WHEN TIMESTAMPDIFF(DAY , DataCadastro, NOW() )>=30 THEN Concat( TIMESTAMPDIFF(MONTH  , DataCadastro, NOW() ), ' Mes(es)') WHEN TIMESTAMPDIFF(HOUR , DataCadastro, NOW() )>=24 THEN Concat( TIMESTAMPDIFF(DAY , DataCadastro, NOW() ), ' Dia(s)') WHEN TIMESTAMPDIFF(MINUTE , DataCadastro, NOW() )>=60 THEN Concat( TIMESTAMPDIFF(HOUR , DataCadastro, NOW() ), ' Hora(s)') WHEN TIMESTAMPDIFF(MINUTE , DataCadastro, NOW() )<60 THEN Concat( TIMESTAMPDIFF(MINUTE , DataCadastro, NOW() ),' Minutos') WHEN TIMESTAMPDIFF(MINUTE , DataCadastro, NOW() )<1 THEN Concat( TIMESTAMPDIFF(SECOND  , DataCadastro, NOW() ),' Segundos') END as TempoPostagem FROM Homenagens WHERE ObituarioId=? ORDER BY HomenagemId DESC";
                    PreparedStatement stmt1 = con.prepareStatement(query);
                    stmt1.setString(1, ObituarioId);
                    ResultSet rs1 = stmt1.executeQuery();
                    // A fresh list for each run, so tributes from a previously shown obituary do
                    // not carry over.
                    itemArrayList = new ArrayList<>();
                    if (rs1 != null) {
                        while (rs1.next()) {
                            PonteHomenagens ph = new PonteHomenagens();
                            try {
                                rs1.getString("Tipo");
                                ph.setObituarioId(rs1.getString("ObituarioId"));
                                ph.setData(rs1.getString("Data"));
                                ph.setHora(rs1.getString("Hora"));
                                ph.setNome(rs1.getString("Nome"));
                                ph.setTipo(rs1.getString("Tipo"));
                                ph.setMensagem(rs1.getString("Mensagem"));
                                ph.setTempoPostagem(rs1.getString("TempoPostagem"));

                                itemArrayList.add(ph);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The rows are counted after the loop by moving to the last row. The
                        // cursor then goes back to the first row, which is the newest tribute
                        // because of the descending order.
                        rs1.last();
                        VerificaQuantidadeHomenagens = rs1.getRow();
                        rs1.first();
                        // When no rows are returned, the first row does not exist, so these reads
                        // throw. The outer catch then sets success to false, and the list and
                        // popup stay as they were.
                        UltimaHomenagem_Nome = rs1.getString("Nome");
                        UltimaHomenagem_Tipo = rs1.getString("Tipo");
                        UltimaHomenagem_Mensagem = rs1.getString("Mensagem");
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            } finally {
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            if (success == true) {
                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, Obituario_TV.this);
                    listView.setAdapter(myAppAdapter);
                    listView.setVisibility(View.VISIBLE);
                    // Any change in the count triggers the popup, including when the count goes
                    // down. The count starts at 0, so the first load that finds tributes shows the
                    // newest one. For example, if the stored count is 5 and the query returns 6,
                    // the popup shows the newest tribute and 6 is stored.
                    if (VerificaQuantidadeHomenagens != QuantidadeHomenagens) {
                        MostrarHomenagemRecebida(UltimaHomenagem_Nome, UltimaHomenagem_Tipo, UltimaHomenagem_Mensagem);
                        QuantidadeHomenagens = VerificaQuantidadeHomenagens;
                    }
                } catch (Exception ex) {
                }
            }

        }


    }


    /**
     * Binds each tribute to a row that shows the person's name, plus an icon and caption chosen by
     * the tribute type.
     */
    public class MyAppAdapter extends BaseAdapter {

        public class ViewHolder {
            TextView  txtNomePessoa;
            TextView txtTipoHomenagem;
            TextView txtTempoPostagem;
            ImageView imageView;
            TextView txtMensagem;
        }

        public List<PonteHomenagens> itemList;
        public Context context;
        ArrayList<PonteHomenagens> arraylist;

        /**
         * Keeps the given list as itemList, which is what the adapter reads. It also fills
         * arraylist with the same elements, and removeAll on that empty new list does nothing.
         */
        private MyAppAdapter(List<PonteHomenagens> apps, Context context) {
            this.itemList = apps;
            this.context = context;
            arraylist = new ArrayList<PonteHomenagens>();
            arraylist.removeAll(itemList);
            arraylist.addAll(itemList);
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        /**
         * Returns the position itself, not the tribute at that position.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the ViewHolder pattern. A new row is inflated and its views are looked up once, and
         * recycled rows get their holder back from the tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;
            if (rowView == null) {
                LayoutInflater inflater = getLayoutInflater();
                rowView = inflater.inflate(R.layout.linha_homenagem, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtNomePessoa = (TextView) rowView.findViewById(R.id.txtNomePessoa);
                viewHolder.txtTipoHomenagem = (TextView) rowView.findViewById(R.id.txtTipoHomenagem);
                viewHolder.imageView = (ImageView) rowView.findViewById(R.id.ivTipo2);
                viewHolder.txtTempoPostagem = (TextView) rowView.findViewById(R.id.txtTempoPostagem);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }
            viewHolder.txtNomePessoa.setText("" + itemList.get(position).getNome());
            // The age label is hidden on every row, so TempoPostagem is loaded but never shown in
            // the list.
            viewHolder.txtTempoPostagem.setVisibility(View.GONE);
            if (itemList.get(position).getTipo().equals("Flores")) {
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.flores));
                viewHolder.txtTipoHomenagem.setText("Ofereceu uma Flor");
            }
            if (itemList.get(position).getTipo().equals("Vela")) {
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.vela));
                viewHolder.txtTipoHomenagem.setText("Acendeu uma Vela");
            }
            if (itemList.get(position).getTipo().equals("Oracao")) {
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.oracao));
                viewHolder.txtTipoHomenagem.setText("Enviou uma Oração");
            }
            if (itemList.get(position).getTipo().equals("Presenca")) {
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.presenca));
                viewHolder.txtTipoHomenagem.setText("Assinou o livro de Presença");
            }
            if (itemList.get(position).getTipo().equals("Mensagem")) {
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.mensagem));
                viewHolder.txtTipoHomenagem.setText("Deixou uma Mensagem");
            }

            return rowView;
        }
    }

}

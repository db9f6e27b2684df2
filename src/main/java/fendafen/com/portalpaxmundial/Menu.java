/*
 * Builds the app's start screen: a banner slideshow, a swipeable carousel of menu pages and a
 * management section that is hidden until unlocked. onCreate reads the "AppGerente",
 * "PortalConveniado" and "VersaoApp" values from default shared preferences, shows or hides the
 * management layout, fills the carousel through carregamenu and AdapterMenu, and adds one slide
 * for each string in the launching intent's "Chave_ArrayBanners" extra. Tapping a carousel page
 * runs a background task that inserts an access row into a remote MySQL table and opens the
 * matching screen without waiting for that task. When the management flag is set, a second task
 * counts waiting visits and shows that number on the UI thread. Tapping one view ten times opens a
 * password dialog that can turn on either flag.
 */
package fendafen.com.portalpaxmundial;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.firebase.iid.FirebaseInstanceId;

import fendafen.com.portalpaxmundial.dominio.itens_menu;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is the image-load listener for every slide, but only the first slide registers it
 * as the click listener.
 */
public class Menu extends Activity implements BaseSliderView.OnSliderClickListener, BaseSliderView.ImageLoadListener {


    LinearLayout LLCadastros;
    LinearLayout LLContaContatos;
    /**
     * Mirrors the "AppGerente" preference, which is false when the key is absent. It decides
     * whether the management layout is shown and whether the visit count task runs.
     */
    boolean agreed;
    /**
     * Banner strings taken from the launching intent. The field stays null when the intent has no
     * extras, and the Convênios page forwards it to ParceirosGrupos.
     */
    private String[] images;
    Bundle bundle;
    /**
     * A single field reused for each slide that is built, so after onCreate it refers only to the
     * last one added.
     */
    DefaultSliderView aux1;
    private SliderLayout slImages;
    /**
     * Written on worker threads by both database tasks. Only the visit count task reads it, in
     * onPostExecute, to decide whether to show the badge.
     */
    private boolean success = false;
    TextView txtContaContato;
    List<itens_menu> models;
    Context context;
    AdapterMenu adapter;
    ViewPager viewPager;
    /**
     * Decides whether carregamenu adds the "Portal do Conveniado" page. It is read from
     * preferences in onCreate and set to true by the conveniado password.
     */
    boolean PortalConveniado;


    /**
     * Start colours for each page's background blend. All four come from the same Transparente
     * colour, so the blend gives the same colour at every offset.
     */
    Integer[] colors = null;
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Counts taps on the hidden unlock view. Only the tap that makes it exactly 10 opens the
     * dialog, and the counter is never reset, so later taps on the same activity instance open
     * nothing.
     */
    int Habilitar1 = 0;
    /**
     * Number of Visita rows with status AGUARDANDO. It is filled in on the worker thread and
     * displayed in onPostExecute.
     */
    int cContatos = 0;
    MediaPlayer mySound;

    /**
     * Version this build reports. It is set to 4 in onCreate, stored in each access row and
     * compared against the minimum in preferences.
     */
    int VersionCode;
    /**
     * Minimum version read from "VersaoApp". It defaults to 0, so no update prompt appears until a
     * higher value is stored.
     */
    int VersionCodeAtual;
    String Token = "";
    /**
     * Page key such as "OBITUARIO" that the click handler sets just before it starts
     * ContadorDeAcesso. The task reads this shared field when it runs rather than receiving it as
     * an argument.
     */
    String LocalAcesso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        LLCadastros = (LinearLayout) findViewById(R.id.LLCadastros);
        LLContaContatos = (LinearLayout) findViewById(R.id.LLContaContatos);
        txtContaContato = (TextView) findViewById(R.id.txtContaContato);

        Token = FirebaseInstanceId.getInstance().getToken();
        VersionCode = 4;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Menu.this);
        agreed = sharedPreferences.getBoolean("AppGerente", false);
        PortalConveniado = sharedPreferences.getBoolean("PortalConveniado", false);
        // A false flag hides the management section. A true flag shows it and starts the waiting
        // visit count, whose result fills the badge later.
        if (agreed == false) {
            LLCadastros.setVisibility(View.GONE);
        } else

        {
            LLCadastros.setVisibility(View.VISIBLE);
            new ContadorDeContosaRealizar().execute();
        }
        // Must run after PortalConveniado is read from preferences, because that flag decides
        // whether the conveniado page is added to the carousel.
        carregamenu();

        // Versão mínima do app salva nas preferências
        VersionCodeAtual = sharedPreferences.getInt("VersaoApp", 0);

        // Slideshow setup: each slide lasts 3000 ms, slides change with a zoom-out transformer,
        // and the page indicator is hidden.
        slImages = (SliderLayout) findViewById(R.id.slImages);
        slImages.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
        slImages.setDuration(3000);
        slImages.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        // The first slide is a local drawable whose description is "Contato". onSliderClick
        // matches on that exact text, so renaming it breaks the link to VisitaSolicitacao.
        aux1 = new DefaultSliderView(this);
        aux1
                .description("Contato")
                .image(R.drawable.banner);

        aux1.setOnSliderClickListener(this);
        aux1.setOnImageLoadListener(this);
        slImages.addSlider(aux1);


        // Kept in a field because the Convênios page later checks it to decide whether to pass the
        // banners on.
        bundle = getIntent().getExtras();
        if (bundle != null) {

            images = bundle.getStringArray("Chave_ArrayBanners");
            for (int i = 0; i < images.length; i++


                    ) {
                // Intent banners get an empty description and no click listener, so tapping them
                // does nothing.
                aux1 = new DefaultSliderView(this);
                aux1
                        .description("")
                        .image(images[i]);
                aux1.setOnImageLoadListener(this);
                slImages.addSlider(aux1);

            }


        }
        // Update check with a worked case: a stored VersaoApp of 5 is greater than 4, so a toast
        // appears and the store page opens. A value of 4 or 0 does nothing, and in either case
        // this activity stays open behind.
        if (VersionCodeAtual > VersionCode) {
            Toast.makeText(this, "Voccê deve atualizar o App...", Toast.LENGTH_SHORT).show();
            AbrirPlayStore();

        }


    }


    /**
     * Builds the store details URL from this app's package name and lets the system choose which
     * app handles the ACTION_VIEW intent.
     */
    public void AbrirPlayStore() {
        final String appPackageName = getApplicationContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+appPackageName));
        startActivity(intent);
    }


    /**
     * Methods that take a single View, like this one and the launchers below, have the signature a
     * layout onClick handler needs. Each starts one screen with no extras.
     */
    public void AbrirItul(View v) {
        Intent intent = new Intent(this, Util.class);
        startActivity(intent);

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Log.i("LOG", " onSliderClick(");
        // Banners added from the intent carry an empty description and never reach this branch.
        // Only the built-in "Contato" slide opens the visit request screen.
        if (slider.getDescription().equals("Contato")) {
            Intent intent = new Intent(this, VisitaSolicitacao.class);
            startActivity(intent);
        }
    }


    /**
     * Image-load callbacks from the slider library: onStart only logs, and onEnd ignores the load
     * result.
     */
    @Override
    public void onStart(BaseSliderView slider) {
        Log.i("LOG", " onStart(");
    }

    @Override
    public void onEnd(boolean result, BaseSliderView slider) {

    }

    /**
     * Rebuilds the page list and creates a new adapter on every call, so calling it again after
     * the conveniado unlock makes the new page appear at once. The page order is Obituário, the
     * optional Portal do Conveniado, Portal do Cliente, A Empresa and Convênios, which gives four
     * or five pages.
     */
    public void carregamenu() {
        models = new ArrayList<>();

        models.add(new itens_menu(R.drawable.menu_obituario, "Obituário", "Obituario on-line"));
        if (PortalConveniado == true) {
            models.add(new itens_menu(R.drawable.menu_portalconveniado, "Portal do Conveniado", "Acesso a área de conveniado"));

        }
        models.add(new itens_menu(R.drawable.menu_portal, "Portal do Cliente", "Área de informações e serviços"));
        models.add(new itens_menu(R.drawable.menu_empresa, "A Empresa", "Dados da Empresa"));
        models.add(new itens_menu(R.drawable.menu_convenios, "Convênios", "Lista de Convenios"));

        adapter = new AdapterMenu(models, this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setPadding(130, 0, 130, 0);

        colors = new Integer[]{
                getResources().getColor(R.color.Transparente),
                getResources().getColor(R.color.Transparente),
                getResources().getColor(R.color.Transparente),
                getResources().getColor(R.color.Transparente)


        };
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Blends only while a next page exists in both the adapter and the colours array.
                // For example, with five pages at position 3, 3 < 4 holds but 3 < 3 fails, so the
                // last colour is used. At position 1 with offset 0.5, the result is halfway
                // between colors[1] and colors[2].
                if (position < (adapter.getCount() - 1) && position < (colors.length - 1)) {
                    viewPager.setBackgroundColor(

                            (Integer) argbEvaluator.evaluate(
                                    positionOffset,
                                    colors[position],
                                    colors[position + 1]
                            )
                    );

                } else {
                    viewPager.setBackgroundColor(colors[colors.length - 1]);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    }

                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    public void VisitaListagem(View v) {
        Intent intent = new Intent(this, VisitaListagem.class);
        startActivity(intent);


    }

    public void CadastroMensagem(View v) {
        Intent intent = new Intent(this, HomenagemMensagemCadastro.class);
        startActivity(intent);
    }

    public void Parceiros_Cadastros(View v) {
        Intent intent = new Intent(this, ParceirosCadastro.class);
        startActivity(intent);
    }

    public void CadastroObituario(View v) {
        Intent intent = new Intent(this, ObituarioCadastro.class);
        startActivity(intent);
    }

    public void Publicidades(View v) {
        Intent intent = new Intent(this, PublicidadeCadastro.class);
        startActivity(intent);
    }

    /**
     * Unlock entry point. Each tap increments Habilitar1, and the dialog is built only on the
     * tenth tap.
     */
    public void HabilitarCadastros(View v) {
        Habilitar1++;

        if (Habilitar1 == 10) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informe a senha para Ativação !");
            // Set up the input
            final EditText input = new EditText(this);

            builder.setView(input);
            // Set up the buttons
            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            String Texto = input.getText().toString();

                            // The typed text is compared with two fixed strings. The first stores
                            // AppGerente and shows the section at once, but the visit count task
                            // only starts on the next onCreate. The second stores PortalConveniado
                            // and rebuilds the carousel. commit writes both values to preferences
                            // before returning.
                            if (Texto.equals("<SENHA_GERENTE>")) {


                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Menu.this);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("AppGerente", true);
                                editor.commit();
                                Toast.makeText(Menu.this, "Cadastros Habilitado com Sucesso", Toast.LENGTH_SHORT).show();
                                LLCadastros.setVisibility(View.VISIBLE);

                            } else if (Texto.equals("<SENHA_CONVENIADO>")) {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Menu.this);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("PortalConveniado", true);
                                editor.commit();
                                PortalConveniado = true;
                                carregamenu();

                            } else {
                                Toast.makeText(Menu.this, "Senha Inválida !!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();


        }
    }

    /**
     * Inner class, so the click handlers it creates can set LocalAcesso, start the access task and
     * read bundle and images on the enclosing activity.
     */
    public class AdapterMenu extends PagerAdapter {

        private List<itens_menu> models;
        private LayoutInflater layoutInflater;
        private Context context;


        public AdapterMenu(List<itens_menu> models, Context context) {
            this.models = models;
            this.context = context;
        }


        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view as its key object, so a page matches only
            // its own view.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new inflater is fetched from the context on every page creation.
            layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.item_menu, container, false);

            ImageView imageView;
            TextView title, desc;


            imageView = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            desc = (TextView) view.findViewById(R.id.desc);

            imageView.setImageResource(models.get(position).getImage());
            title.setText(models.get(position).getTitle());
            desc.setText(models.get(position).getDesc());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Dispatches on the page title instead of the position, because the optional
                    // conveniado page shifts positions. A title with no case, such as "Portal do
                    // Conveniado", leaves opcao1 at -1, which the second switch does not handle,
                    // so the tap does nothing.
                    String labelmenu = models.get(position).getTitle();

                    int opcao1 = -1;

                    switch (labelmenu) {
                        case "Obituário":
                            opcao1 = 0;
                            break;
                        case "Portal do Cliente":
                            opcao1 = 1;
                            break;
                        case "A Empresa":
                            opcao1 = 2;
                            break;
                        case "Convênios":
                            opcao1 = 3;
                            break;

                    }

                    switch (opcao1) {

                        case 0:
                            // LocalAcesso has to be assigned before execute because the task reads
                            // the field. The screen then starts without waiting for the insert to
                            // finish.
                            LocalAcesso = "OBITUARIO";
                            new ContadorDeAcesso().execute();
                            Intent intent = new Intent(Menu.this, ObituarioListagem.class);
                            startActivity(intent);
                            break;
                        case 1:
                            LocalAcesso = "PORTAL";
                            new ContadorDeAcesso().execute();
                            Intent intent1 = new Intent(Menu.this, PortalLogin.class);
                            startActivity(intent1);

                            break;

                        case 2:
                            LocalAcesso = "EMPRESA";
                            new ContadorDeAcesso().execute();
                            Intent intent2 = new Intent(Menu.this, Empresa.class);
                            startActivity(intent2);
                            break;

                        case 3:
                            LocalAcesso = "CONVENIOS";
                            new ContadorDeAcesso().execute();
                            // The banner array is forwarded only when this activity was started
                            // with extras. Otherwise ParceirosGrupos opens with no extras.
                            if (bundle != null) {
                                Intent intentparceiros = new Intent(Menu.this, ParceirosGrupos.class);
                                Bundle bundlev = new Bundle();
                                bundlev.putStringArray("Chave_ArrayBanners", images);
                                intentparceiros.putExtras(bundlev);
                                startActivity(intentparceiros);
                            } else {
                                Intent intentparceiros = new Intent(Menu.this, ParceirosGrupos.class);
                                startActivity(intentparceiros);
                            }
                            break;
                    }

                }
            });

            // The new page view is added at index 0 of the container, and destroyItem removes that
            // same view.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Needs WRITE_EXTERNAL_STORAGE. If the permission is not granted, both branches request it
     * with code 128 and return without opening anything, so the screen opens only on a later tap
     * after the permission is granted.
     */
    public void ObitoNaTV(View v) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 128);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 128);
            }


        } else {
            // Opens the obituary edit screen with "Chave_Tipo" set to "TV".
            Intent intent = new Intent(this, ObituarioCadastroAlterar.class);
            Bundle b = new Bundle();
            b.putString("Chave_Tipo", "TV");
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    /**
     * Sends a push message by POSTing JSON to the URL in UrlEnvioNotificacao, with the
     * Authorization header taken from ChaveServidorMensagem. The body has a fixed "to" target and
     * a notification whose title is "NOVA VERSAO" and whose body is "2".
     */
    public class Notificar extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                String msg;

                URL url = new URL(getString(R.string.UrlEnvioNotificacao));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Authorization", getString(R.string.ChaveServidorMensagem));
                conn.setRequestProperty("Content-Type", "application/json");

                JSONObject json = new JSONObject();
                json.put("to", "<FCM_DEVICE_TOKEN>");
                Uri sound = Uri.parse("android.resource://"
                        + getApplicationContext().getPackageName() + "/" + R.raw.ambulance);
                JSONObject info = new JSONObject();
                msg = "2";
                info.put("title", "NOVA VERSAO"); // Notification title
                info.put("body", msg); // Notification body
                json.put("notification", info);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(json.toString());
                wr.flush();
                // Reading the input stream sends the request and fetches the response. An HTTP
                // error status throws here, and the catch below logs it.
                conn.getInputStream();

            } catch (Exception e) {
                Log.d("Error", "" + e);
            }
            return null;
        }
    }

    public void enviarnovaversao(View v) {
        new Notificar().execute();


    }

    /**
     * Inserts one ContadorAcesso row containing Token, LocalAcesso and VersionCode, while the
     * server's CurDate and CurTime supply the date and time. The returned text is either empty or
     * a stack trace, and onPostExecute ignores it.
     */
    private class ContadorDeAcesso extends AsyncTask<String, String, String> {
        String msg = "";
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String r) {
        }

        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {
                Calendar c = Calendar.getInstance();
                // Loads the MySQL JDBC driver class so DriverManager can resolve the jdbc URL from
                // resources.
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));


                if (con == null) {

                    success = false;
                } else {

                    PreparedStatement st1 = con.prepareStatement("INSERT INTO ContadorAcesso (Token, Local, DataAcesso, HoraAcesso, Versao) " +
                            "values (?,?,CurDate(),CurTime(),?)");
                    st1.setString(1, Token);
                    st1.setString(2, LocalAcesso);
                    st1.setInt(3, VersionCode);
                    st1.executeUpdate();
                    success = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            } finally {
                // The connection is closed on every path, and any error raised while closing is
                // ignored.
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }
            return msg;
        }
    }

    /**
     * Counts the visits still waiting and shows the result in the badge. Only the management path
     * in onCreate starts this task.
     */
    private class ContadorDeContosaRealizar extends AsyncTask<String, String, String> {
        String msg = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String r) {
            // Runs on the UI thread after doInBackground. The badge becomes visible only when the
            // query succeeded and the count is above 0, so a count of 0 leaves it in its layout
            // state.
            if (success) {
                if (cContatos > 0) {
                    LLContaContatos.setVisibility(View.VISIBLE);
                    txtContaContato.setText("" + cContatos);
                }

            }
        }

        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {

                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(
                        R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {
                    success = false;
                } else {
                    String query = "SELECT Count(VisitaId) AS ContarVisita FROM Visita WHERE Status='AGUARDANDO'";

                    Statement stmt = con.createStatement();
                    ResultSet rspolicy = stmt.executeQuery(query);
                    // A COUNT query without GROUP BY returns exactly one row, and first moves the
                    // cursor onto that row so ContarVisita can be read.
                    rspolicy.first();
                    if (rspolicy != null) {
                        cContatos = rspolicy.getInt("ContarVisita");
                        success = true;

                    } else {

                        success = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();

                success = false;
            } finally {
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }
            return msg;
        }
    }

    public void Empresa(View v) {
    }

}

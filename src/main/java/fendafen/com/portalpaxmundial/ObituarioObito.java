/*
 * Shows one obituary record received through the launching Intent and lets visitors add tributes
 * to it. onCreate binds the views, fills the header from the serialized record through
 * preencheDados, and starts CarregarDados, which queries a MySQL database over JDBC on a
 * background thread for the tribute list and per-type counts, then rebuilds the list adapter on
 * the UI thread. The tribute icons open Homenagens or HomenagensMensagem for a result under
 * REQUEST_HOMENAGEM, and an OK result reloads the list. When the "AppGerente" preference is true,
 * a tapped tribute can be deleted through ExcluirHomenagem, which reloads the list on success. The
 * fields ObituarioId, HomenagemId, itemArrayList, the counters and success carry data between the
 * UI thread and the background tasks.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import fendafen.com.portalpaxmundial.dominio.ObtuarioOnline;
import fendafen.com.portalpaxmundial.dominio.PonteHomenagens;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

//regras da activity de exibicao do Obituario e suas homenagens
public class ObituarioObito extends Activity implements  AdapterView.OnItemClickListener {

    /**
     * ObituarioId is copied from the received record and is the key for both queries and for every
     * tribute screen opened; HomenagemId holds the row picked for deletion until ExcluirHomenagem
     * reads it in the background.
     */
    String ObituarioId, CaminhoFoto,HomenagemId;
    TextView txt_em_NomeObito, txtConhecidoComo,txtConhecidoComotxt,txt_em_LocalVelorio, txt_em_HoraSepultamento,txt_em_CidadeSepultamento,txt_em_DataSepultamento;
    Button btoVelorioOnLine;
    TextView txtContaFlores,txtContaVela,txtContaMensagem,txtIdade, txtContaPresenca;
    ImageView ivFoto,ivFlores,ivVela,ivMensagem,ivPresenca;
    FrameLayout flEmMemoria,flHomenagem;
    LinearLayout LLhomenagens,LLContaFlores,LLContaVela,LLContaMensagem,LLContaPresenca;
    /**
     * Both start as empty strings and are replaced by preencheDados; VelorioOnLine compares the
     * typed text with the password and forwards the camera address to the next screen.
     */
    String SenhaValorioOnline = "";
    String EnderecoCameraVelorio= "";
    ImageView ivFundo;
    ScrollView scrollViewMain;
    //requestID da Homage do usuario
    private static final int REQUEST_HOMENAGEM = 3000;
    private ObtuarioOnline obituarioOnline;
    /**
     * Written by CarregarDados.doInBackground and read in its onPostExecute; while it is false the
     * list and counters keep whatever they showed before.
     */
    private boolean success = false;
    /**
     * Replaced by a new list on every load; onItemClick indexes it with the tapped position, which
     * lines up because each adapter is built over this same list.
     */
    private ArrayList<PonteHomenagens> itemArrayList;
    private MyAppAdapter myAppAdapter;
    ListView listView ;
    /**
     * Per-type tribute totals, reset to zero before each count query and shown by
     * CarregarDados.onPostExecute; cPresenca receives the count of "Oracao" rows.
     */
    int cFlores = 0 ;
    int cVela = 0;
    int cMensagem = 0;
    int cPresenca = 0;
    // declare the web view
    private WebView webView ;
    private VideoView vvVelorio;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario_obito);
        ivFundo            = (ImageView) findViewById(R.id.ivFundo);
        ivFoto             = (ImageView) findViewById(R.id.ivFoto);
        btoVelorioOnLine   = (Button) findViewById(R.id.btoVelorioOnLine);
        // Hidden by default and shown only when preencheDados finds both live-ceremony flags set
        // to "SIM".
        btoVelorioOnLine.setVisibility(View.GONE);
        ivFlores           = (ImageView) findViewById(R.id.ivFlores);
        ivVela             = (ImageView) findViewById(R.id.ivVela);
        ivMensagem         = (ImageView) findViewById(R.id.ivMensagem);
        ivPresenca         = (ImageView) findViewById(R.id.ivPresenca);
        flEmMemoria        = (FrameLayout) findViewById(R.id.flEmMenoria);
        flHomenagem        = (FrameLayout) findViewById(R.id.flHomenagem);
        listView           = (ListView) findViewById(R.id.lvHomenagens);
        txt_em_NomeObito   = (TextView) findViewById(R.id.txt_em_NomeObito);
        txtConhecidoComo   = (TextView) findViewById(R.id.txtConhecidoComo);
        txtConhecidoComotxt   = (TextView) findViewById(R.id.txtConhecidoComotxt);
        txt_em_LocalVelorio   = (TextView) findViewById(R.id.txt_em_LocalVelorio);
        txt_em_HoraSepultamento   = (TextView) findViewById(R.id.txt_em_HoraSepultamento);
        txt_em_DataSepultamento  = (TextView) findViewById(R.id.txt_em_DataSepultamento);
        txt_em_CidadeSepultamento = (TextView) findViewById(R.id.txt_em_CidadeSepultamento);
        txtContaFlores     = (TextView) findViewById(R.id.txtContaFlores);
        txtContaVela       = (TextView) findViewById(R.id.txtContaVelas);
        txtContaMensagem   = (TextView) findViewById(R.id.txtContaMensagem);
        txtContaPresenca   = (TextView)findViewById(R.id.txtContaPresenca);
        txtIdade           = (TextView) findViewById(R.id.txtIdade);
        LLContaFlores      = (LinearLayout) findViewById(R.id.LLContaFlores);
        LLContaMensagem    = (LinearLayout) findViewById(R.id.LLContaMensagem);
        LLContaVela        = (LinearLayout) findViewById(R.id.LLContaVela);
        LLContaPresenca    = (LinearLayout)findViewById(R.id.LLContaPresencao);
        LLhomenagens       = (LinearLayout) findViewById(R.id.LLhomenagens);
        scrollViewMain     = (ScrollView)findViewById(R.id.scrollViewMain);
        // get the webView from the layout
        webView = (WebView)findViewById(R.id.wvVelorio);
        webView.setVisibility(View.GONE);

        // The list sits inside a ScrollView; asking the parent not to intercept the gesture lets
        // the list scroll on its own, and returning false keeps normal touch and click handling.
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        //Recebe o obito selecionado
        Bundle extras = getIntent().getExtras();
        // Without an "OBITO" extra the header stays empty and ObituarioId stays null, yet the
        // tribute query below is still started with that null id.
        if(extras != null) {
            if(extras.containsKey("OBITO")) {
                obituarioOnline = (ObtuarioOnline) extras.getSerializable("OBITO");
                preencheDados();
            }
        }

        ivFlores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                    flEmMemoria.setVisibility(View.GONE);
                    // Each tribute icon hides the memorial frame and scrolls the page to the
                    // bottom edge of the tribute block before opening the tribute screen.
                    int scrollTo = LLhomenagens.getBottom();
                    scrollViewMain.scrollTo(0, scrollTo);
                    // The type string becomes the "Chave_Tipo" extra; it has to match the exact
                    // values the adapter and the count query test for, here "Flores" and "Vela".
                    abrehomenaggem("Flores");
            }
        });

        ivVela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                    flEmMemoria.setVisibility(View.GONE);
                    int scrollTo = LLhomenagens.getBottom();
                    scrollViewMain.scrollTo(0, scrollTo);
                    abrehomenaggem("Vela");
            }
        });
/**
 * ivPresenca  É o botao de enviar Oracao e ivMensagem de enviar mensagem
 */
        ivPresenca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                    flEmMemoria.setVisibility(View.GONE);
                    int scrollTo = LLhomenagens.getBottom();
                    scrollViewMain.scrollTo(0, scrollTo);
                    // "Oracao" tributes are counted in cPresenca and drawn with the oracao icon by
                    // the adapter.
                    abreMensagemOracao("Oracao");
            }
        });
        /**
         * ivPresenca  É o botao de enviar Oracao e ivMensagem de enviar mensagem
         */
        ivMensagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                flEmMemoria.setVisibility(View.GONE);
                int scrollTo = LLhomenagens.getBottom();
                scrollViewMain.scrollTo(0, scrollTo);
                abreMensagemOracao("Mensagem");
            }
        });

        itemArrayList= new ArrayList<PonteHomenagens>();
        // The first load starts only after the list is created; the empty string argument is
        // ignored by doInBackground.
        new ObituarioObito.CarregarDados().execute("");
        // Item taps go to this activity's onItemClick, which opens the deletion dialog for
        // managers.
        listView.setOnItemClickListener(this);
        listView.setItemsCanFocus(false);

    }


    /**
     * Asks for a numeric password in a dialog; on an exact match it opens ObituarioVelorioOnLine
     * with the camera address under "Chave_EnderecoCamera" and request code 1, which
     * onActivityResult does not handle.
     */
    public void VelorioOnLine(View view){
        final EditText input ;
        AlertDialog.Builder builder = new AlertDialog.Builder(ObituarioObito.this);
        builder.setTitle("Informe a senha de acesso ao Cerimonial On-Line ");
        // Set up the input
        input = new EditText(this);
        // Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_NUMBER );
        builder.setView(input);
        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(input.getText().toString().equals(SenhaValorioOnline)){
                    Intent intent = new Intent(ObituarioObito.this, ObituarioVelorioOnLine.class);
                    Bundle params = new Bundle();
                    params.putString("Chave_EnderecoCamera",EnderecoCameraVelorio);
                    intent.putExtras(params);
                    startActivityForResult(intent, 1);
                }else{
                    Toast.makeText(ObituarioObito.this,"Senha não confere!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_HOMENAGEM is handled; a canceled tribute screen or the live-ceremony result
        // (code 1) leaves the list unchanged.
        switch (requestCode) {

            // requisicao de Homage do usuario
            case REQUEST_HOMENAGEM:
                if (resultCode == RESULT_OK) {
                    // Reloading replaces the list and all counters with fresh database rows, which
                    // brings in the tribute just posted.
                    new ObituarioObito.CarregarDados().execute("");
                }
                break;
        }
    }

    /**
     * Copies the record into the views; any exception is caught and printed, and the steps after
     * the throwing line are skipped, for example a null nickname makes the equals check throw
     * before the button and photo are set.
     */
    private void preencheDados(){
        try {
            ObituarioId = obituarioOnline.getId();

            txtConhecidoComo.setText(obituarioOnline.getConhecidocomo());
            // Example: place "Capela 2", start "08:00" and end "12:00" give "Capela 2 das 08:00 às
            // 12:00".
            txt_em_LocalVelorio.setText(obituarioOnline.getVelorioLocal() +" das "+ obituarioOnline.getHoraInicioVelorio()+" às "+ obituarioOnline.getHoraFimVelorio());
            txt_em_HoraSepultamento.setText(obituarioOnline.getHorarioSepultamento());
            txt_em_DataSepultamento.setText(obituarioOnline.getDataSepultamento());
            txt_em_CidadeSepultamento.setText(obituarioOnline.getSepultamentoLocal()+ " "+obituarioOnline.getCidadeSepultamento());
            CaminhoFoto =  obituarioOnline.getImgUrl();
            txt_em_NomeObito.setText(obituarioOnline.getNomeObito());
            txtIdade.setText(obituarioOnline.getIdade());
            SenhaValorioOnline = obituarioOnline.getSenhaVelorioOnLine();
            EnderecoCameraVelorio = obituarioOnline.getEnderecoCamera();

            // An empty nickname hides both its label and its value.
            if(obituarioOnline.getConhecidocomo().equals("")){
                txtConhecidoComo.setVisibility(View.GONE);
                txtConhecidoComotxt.setVisibility(View.GONE);
            }
            // Both flags must equal "SIM" exactly, case included, for the live-ceremony button to
            // appear.
            if(obituarioOnline.getVelorioOnLine().equals("SIM") && obituarioOnline.getVelando().equals("SIM")){
                btoVelorioOnLine.setVisibility(View.VISIBLE);
            }else{
                btoVelorioOnLine.setVisibility(View.GONE);
            }
            // A missing or empty URL shows the default image; otherwise Picasso loads the photo
            // asynchronously with the same image as placeholder.
            if(CaminhoFoto == null || CaminhoFoto.isEmpty()){
                ivFoto.setImageDrawable(getResources().getDrawable(R.drawable.semfoto));
            }else {
                Picasso.with(this)
                        .load(CaminhoFoto)
                        .placeholder(R.drawable.semfoto)
                        .into(ivFoto);
            }

        }catch (Exception ex){
            System.out.println("erro carregar dados "+ ex.getMessage());
        }



    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The tapped position indexes the activity's list directly, because getItem on the adapter
        // returns only the position.
        final PonteHomenagens  ponteHomenagem = itemArrayList.get(position);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Deletion is offered only when the "AppGerente" preference is true; it defaults to false
        // when never stored.
        boolean AppGerente = sharedPref.getBoolean("AppGerente", false);

        if (AppGerente){
            // The id is kept in a field, not passed to the task, so ExcluirHomenagem reads
            // whatever HomenagemId holds when it runs.
            HomenagemId= ponteHomenagem.getHomenagemId();
            AlertDialog.Builder builder = new AlertDialog.Builder(ObituarioObito.this);
            builder.setTitle("Exclusão ");
            builder.setMessage("Deseja realmente exluir esta homenagem");
            // Exclui a homenagem selecionada
            builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new ExcluirHomenagem().execute();
                }
            });

            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }

        if(ponteHomenagem.getTipo().equals("Mensagem")){
        }

        if(ponteHomenagem.getTipo().equals("Oracao")){
        }

    }







    /**
     * Este metodo abre a tela de homenagem do tipo informado.
     */
    private void abrehomenaggem(String Tipo){
        // Opens the flower or candle screen with the tribute type and obituary id; its result
        // comes back to onActivityResult under REQUEST_HOMENAGEM.
        Intent intent = new Intent(this, Homenagens.class);
        Bundle params = new Bundle();
        params.putString("Chave_Tipo", Tipo);
        params.putString("Chave_ObituarioId", ObituarioId);
        intent.putExtras(params);
        startActivityForResult(intent, REQUEST_HOMENAGEM);
    }

    private void abreMensagemOracao(String Tipo){
        // Same extras and request code as abrehomenaggem, but opens HomenagensMensagem for the
        // prayer and message types.
        Intent intent = new Intent(this, HomenagensMensagem.class);
        Bundle params = new Bundle();
        params.putString("Chave_Tipo", Tipo);
        params.putString("Chave_ObituarioId", ObituarioId);
        intent.putExtras(params);
        startActivityForResult(intent, REQUEST_HOMENAGEM);
    }




    /**
     * Este adapter preenche as linhas da lista de homenagens.
     */
    public class MyAppAdapter extends BaseAdapter {

        /**
         * itemList is the list counted and drawn by this adapter; arraylist ends holding the same
         * elements, and the methods shown read only itemList.
         */
        public List<PonteHomenagens> itemList;
        public Context context;
        ArrayList<PonteHomenagens> arraylist;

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

        @Override
        public Object getItem(int position) {
            // Returns the position as an Integer rather than the tribute, so callers must look the
            // row up in the list themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Inflates a row only when no recycled view is offered and caches its child views in
            // the tag, so reused rows skip the findViewById lookups.
            if (convertView == null) {
                LayoutInflater layoutInflater = getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.linha_homenagem, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtNomePessoa = (TextView) convertView.findViewById(R.id.txtNomePessoa);
                viewHolder.txtTipoHomenagem = (TextView) convertView.findViewById(R.id.txtTipoHomenagem);
                viewHolder.txtTempoPostagem = (TextView) convertView.findViewById(R.id.txtTempoPostagem);
                viewHolder.imageView = (ImageView)convertView.findViewById(R.id.ivTipo2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            viewHolder.txtNomePessoa.setText(""+ itemList.get(position).getNome());
            // TempoPostagem is the age text computed by the query, so a row posted two days ago
            // reads "à 2 Dia(s)".
            viewHolder.txtTempoPostagem.setText("à "+ itemList.get(position).getTempoPostagem());
            // Type checks are exact string matches against the five known values, each setting its
            // own icon and label.
            if (itemList.get(position).getTipo().equals("Flores")) {
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.flores));
                viewHolder.txtTipoHomenagem.setText("Ofereceu uma Flor");
            }
            if (itemList.get(position).getTipo().equals("Vela")) {
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.vela));
                viewHolder.txtTipoHomenagem.setText("Acendeu uma Vela");
            }
            if (itemList.get(position).getTipo().equals("Presenca")) {
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.presenca));
                viewHolder.txtTipoHomenagem.setText("Assinou o livro de Presença");
            }
            if (itemList.get(position).getTipo().equals("Oracao")) {
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.oracao));
                viewHolder.txtTipoHomenagem.setText("Enviou uma Oração");
            }

            if (itemList.get(position).getTipo().equals("Mensagem")) {
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.mensagem));
                viewHolder.txtTipoHomenagem.setText("Deixou uma Mensagem");
            }
            return convertView;
        }




        public class ViewHolder {
            TextView txtNomePessoa;
            TextView txtTipoHomenagem;
            TextView txtMensagem;
            ImageView imageView;
            TextView txtTempoPostagem;

        }

    }

    /**
     * Carrega do servidor as homenagens e os totais por tipo.
     */
    private class CarregarDados extends AsyncTask<String, String, String> {
        /**
         * msg is set only on failure paths and stays null after a successful load.
         */
        String msg;

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onPostExecute(String s) {

            // On failure the previous adapter and counter texts stay on screen.
            if (success){
                try {
                    myAppAdapter = null;
                    // A new adapter is built over the freshly loaded list each time; clearing the
                    // adapter first detaches the old one before the new one is set.
                    myAppAdapter = new ObituarioObito.MyAppAdapter(itemArrayList, ObituarioObito.this);
                    listView.setAdapter(null);
                    listView.setAdapter(myAppAdapter);
                    listView.setVisibility(View.VISIBLE);

                    txtContaFlores.setText(""+cFlores);
                    txtContaMensagem.setText(""+cMensagem);
                    txtContaPresenca.setText(""+cPresenca);
                    txtContaVela.setText(""+cVela);
                    // A count row becomes visible only when its count is above zero; a zero count
                    // leaves the visibility as it was.
                    if (cFlores>0){LLContaFlores.setVisibility(View.VISIBLE);}
                    if (cVela>0){LLContaVela.setVisibility(View.VISIBLE);}
                    if (cMensagem>0){LLContaMensagem.setVisibility(View.VISIBLE);}
                    if (cPresenca>0){LLContaPresenca.setVisibility(View.VISIBLE);}

                }catch(Exception e){}
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {

                // Loading the driver class registers it with DriverManager; the URL, user and
                // password come from string resources.
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(
                        getString(R.string.UrlServidor),
                        getString(R.string.UserServidor),
                        getString(R.string.PasswordServidor));

                if (con == null) {
                    success = false;
                } else {

                    // The CASE picks the first matching unit from years down to minutes: 50 hours
                    // ago gives 0 months and 2 days, fails the 30-day test, passes the 24-hour
                    // test and yields "2 Dia(s)"; 90 minutes ago yields "1 Hora(s)". Rows come
                    // newest id first.
                    String query = "SELECT *," +
                            " CASE " +
                            "WHEN TIMESTAMPDIFF(MONTH , DataCadastro, NOW() )>=12 THEN Concat( TIMESTAMPDIFF(YEAR   , DataCadastro, NOW() ), ' Ano') " +
                            "WHEN TIMESTAMPDIFF(DAY , DataCadastro, NOW() )>=30 THEN Concat( TIMESTAMPDIFF(MONTH  , DataCadastro, NOW() ), ' Mes(es)') " +
                            "WHEN TIMESTAMPDIFF(HOUR , DataCadastro, NOW() )>=24 THEN Concat( TIMESTAMPDIFF(DAY , DataCadastro, NOW() ), ' Dia(s)') " +
                            "WHEN TIMESTAMPDIFF(MINUTE , DataCadastro, NOW() )>=60 THEN Concat( TIMESTAMPDIFF(HOUR , DataCadastro, NOW() ), ' Hora(s)') " +
                            "WHEN TIMESTAMPDIFF(MINUTE , DataCadastro, NOW() )<60 THEN Concat( TIMESTAMPDIFF(MINUTE , DataCadastro, NOW() ),' Minutos') " +
                            "WHEN TIMESTAMPDIFF(MINUTE , DataCadastro, NOW() )<1 THEN Concat( TIMESTAMPDIFF(SECOND  , DataCadastro, NOW() ),' Segundos')" +
                            " END as TempoPostagem  FROM Homenagens WHERE ObituarioId=? ORDER BY HomenagemId DESC";


                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, ObituarioId);
                    ResultSet rs = stmt.executeQuery();
                    if (rs == null) {
                        msg = "No Data found!";
                        success = false;
                    } else {
                        PonteHomenagens homenagem;
                        // A new list replaces the field, so the adapter on screen keeps the old
                        // list until onPostExecute swaps adapters.
                        itemArrayList = new ArrayList<PonteHomenagens>();
                        while (rs.next()) {

                            homenagem = new PonteHomenagens();

                            // Each row is read in its own try, so a row that fails to read is
                            // skipped with a stack trace while the others are kept.
                            try {
                                homenagem.setHomenagemId(rs.getString("HomenagemId"));
                                homenagem.setObituarioId(rs.getString("ObituarioId"));
                                homenagem.setData(rs.getString("Data"));
                                homenagem.setHora(rs.getString("Hora"));
                                homenagem.setNome(rs.getString("Nome"));
                                homenagem.setTipo(rs.getString("Tipo"));
                                homenagem.setMensagem(rs.getString("Mensagem"));
                                homenagem.setTempoPostagem(rs.getString("TempoPostagem"));

                                itemArrayList.add(homenagem);

                            } catch (Exception e) {

                                e.printStackTrace();
                            }


                        }

                        // Counts the rows per type for this obituary; for example 3 "Flores" rows
                        // and 2 "Oracao" rows give cFlores 3, cPresenca 2, and 0 for the other two
                        // counters.
                        String queryFlores = "SELECT tipo, count(ObituarioId) AS quant FROM Homenagens WHERE ObituarioId=? GROUP BY Tipo";
                        PreparedStatement stmtFlores = con.prepareStatement(queryFlores);
                        stmtFlores.setString(1, ObituarioId);
                        ResultSet rsFlores = stmtFlores.executeQuery();
                        // Resetting first keeps a type absent from this result from showing the
                        // previous load's total.
                        cFlores = 0; cMensagem = 0; cPresenca = 0; cVela = 0;
                        while (rsFlores.next()) {
                            try {
                                String TIpo = rsFlores.getString("tipo");
                                if (TIpo.equals("Flores")) {
                                    cFlores = rsFlores.getInt("quant");
                                }
                                if (TIpo.equals("Mensagem")) {
                                    cMensagem = rsFlores.getInt("quant");
                                }
                                if (TIpo.equals("Oracao")) {
                                    cPresenca = rsFlores.getInt("quant");
                                }
                                if (TIpo.equals("Vela")) {
                                    cVela = rsFlores.getInt("quant");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Success is set only after both queries finish, so an exception in either
                        // leaves it false.
                        success = true;
                    }
                }
            } catch (Exception ex) {
                // The full stack trace is stored in msg and success is cleared; onPostExecute does
                // not display msg.
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();

                success = false;
            } finally {
                // The connection is closed on every path, and an error while closing is ignored.
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }
            return msg;
        }
    }

    /**
     * Deletes the tribute whose id is in HomenagemId, shows the outcome as a toast, and reloads
     * the list after a successful delete.
     */
    private class ExcluirHomenagem extends AsyncTask<String,String,String>
    {

        String z = "";
        Boolean isSuccess = false;


        @Override
        protected void onPreExecute() {}

        @Override
        protected void onPostExecute(String r) {
            // The toast always shows z, either the success text or the error message built in
            // doInBackground.
            Toast.makeText(ObituarioObito.this,r,Toast.LENGTH_SHORT).show();

            if(isSuccess) {
                new CarregarDados().execute();

            }
        }

        @Override
        protected String doInBackground(String... params)
        {

            Connection con = null;
            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor),getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null)
                {
                    // When no connection is returned, isSuccess stays false, so no reload follows.
                    z = "Erro de conexao com o servidor";
                }
                else
                {

                    String query="DELETE FROM Homenagens WHERE HomenagemId = ?";
                    PreparedStatement preparedStmt = con.prepareStatement(query);
                    preparedStmt.setString(1, HomenagemId);
                    // The affected row count is not checked, so success is reported even when no
                    // row matched the id.
                    preparedStmt.executeUpdate();

                    z = "Dados Excluidos com Sucesso!!!";
                    isSuccess=true;

                }
            }
            catch (ClassNotFoundException e) {
                isSuccess=false;
                // Each exception kind gets its own prefix in front of its message, so the toast
                // shows which stage failed.
                z = "Exceptions Class " + e.getMessage();
            }

            catch (SQLException e) {
                isSuccess=false;
                z = "Exceptions Sql " + e.getMessage();

            }
            catch (Exception e) {
                isSuccess=false;
                z = "Exceptions rec " + e.getMessage();
            }
            finally {
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }

            return z;
        }
    }


    // this allows links to be opened within the app.
    static class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


}

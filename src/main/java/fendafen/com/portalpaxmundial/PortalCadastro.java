/*
 * Shows one member's registration card from the values passed in the launching Intent, colours a
 * status bar by the member's situation, and offers to remember the login in default shared
 * preferences. If the phone value is empty it also opens PortalColetarTelefone. Two chained
 * AsyncTasks POST the client id to web services read from string resources: the dependents load
 * and, once its JSON is parsed, the monthly-fee load. Each fills a list that backs one of the two
 * inner BaseAdapters. Dados, Dependentes and Mensalidades switch which panel is visible, and a
 * main-thread Handler shows and dismisses the shared progress dialog for both tasks.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import fendafen.com.portalpaxmundial.dominio.PontePortalDependentes;
import fendafen.com.portalpaxmundial.dominio.PonteTaxas;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortalCadastro extends Activity {
    TextView tvMatriculaId, tvTitular, tvEndereco, tvBairro, tvCidade, tvPlano, tvCobrador, tvTelefoneCobrador, tvDataContrato;
    LinearLayout llDados, llOutrosDados, llMensalidades;
    ListView lvDependentes, lvMensalidades;
    private MyAppAdapter myAppAdapter;
    private MyAppAdapterTaxas myAppAdapterTaxas;
    /**
     * Dependents list: the titular row comes first, then one row per JSON object. The same list
     * object is handed to MyAppAdapter.
     */
    private ArrayList<PontePortalDependentes> itemArrayList;
    /**
     * Fee rows appended by CarregaMensalidades and shared by reference with MyAppAdapterTaxas.
     */
    private ArrayList<PonteTaxas> itemArrayListTaxas;
    private ArrayList<PonteTaxas> itemArrayListTaxasSelecionadas;
    String ClienteId;
    TextView tvCelular, tvSituacao;
    LinearLayout llStatus;
    String CPF;
    String MatriculaId;
    boolean LembrarLogin;
    String DescricaoSelecionada = "";
    /**
     * Set to the number of fee objects parsed in the last successful load, so three JSON objects
     * give 3.
     */
    int QuantidadeMensalidades = 0;
    Double ValorTotalTaxasSelecionadas = 0.0;

    /**
     * Shared by both loading tasks. Only the Handler runnables and onDestroy touch it, so it is
     * read and written on the main thread.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread even when the post comes from elsewhere.
     */
    private final Handler mHandler = new Handler ();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_portal_cadastro);

        tvMatriculaId = findViewById(R.id.tvMatriculaId);
        tvTitular = findViewById(R.id.tvTitular);
        tvEndereco = findViewById(R.id.tvEndereco);
        tvBairro = findViewById(R.id.tvBairro);
        tvCidade = findViewById(R.id.tvCidade);
        tvCelular = findViewById(R.id.tvCelular);
        tvPlano = findViewById(R.id.tvPlano);
        tvCobrador = findViewById(R.id.tvCobrador);
        tvTelefoneCobrador = findViewById(R.id.tvTelefoneCobrador);
        tvDataContrato = findViewById(R.id.tvDataContrato);
        tvSituacao = findViewById(R.id.tvSituacao);
        llStatus = findViewById(R.id.llStatus);
        llDados = findViewById(R.id.llDados);
        llOutrosDados = findViewById(R.id.llOutrosDados);
        llMensalidades = findViewById(R.id.llMensalidades);
        // Start on the personal-data panel, the same state Dados() produces.
        llOutrosDados.setVisibility(View.GONE);
        llMensalidades.setVisibility(View.GONE);
        llDados.setVisibility(View.VISIBLE);
        lvDependentes = findViewById(R.id.lvDependentes);
        lvMensalidades = findViewById(R.id.lvMensalidades);
        itemArrayList = new ArrayList<>();
        itemArrayListTaxas = new ArrayList<>();
        itemArrayListTaxasSelecionadas = new ArrayList<>();

        // Each N takes a digit, so the digits 11987654321 display as (11)9-8765-4321. The watcher
        // is attached before the phone extra is set below, so the incoming number is formatted
        // too.
        SimpleMaskFormatter smf1 = new SimpleMaskFormatter("(NN)N-NNNN-NNNN");
        MaskTextWatcher mtw1 = new MaskTextWatcher(tvCelular, smf1);
        tvCelular.addTextChangedListener(mtw1);


        // ClienteId is passed to both loading tasks. CPF and MatriculaId are kept only for the
        // remember-login answer.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ClienteId = extras.getString("Chave_ClienteId");
            CPF = extras.getString("Chave_CPF");
            MatriculaId = extras.getString("Chave_MatriculaId");

            tvMatriculaId.setText(extras.getString("Chave_MatriculaId"));
            tvTitular.setText(extras.getString("Chave_Cliente"));
            tvEndereco.setText(extras.getString("Chave_Endereco"));
            tvBairro.setText(extras.getString("Chave_Bairro"));
            tvCidade.setText(extras.getString("Chave_Cidade"));
            tvCelular.setText(extras.getString("Chave_Celular"));
            tvPlano.setText(extras.getString("Chave_Plano"));
            tvCobrador.setText(extras.getString("Chave_Cobrador"));
            tvTelefoneCobrador.setText(extras.getString("Chave_TelefoneCobrador"));
            tvDataContrato.setText(extras.getString("Chave_DataContrato"));
            tvSituacao.setText(extras.getString("Chave_Situacao"));

            // Independent exact-match checks on the situation text. EM CARENCIA and SUSPENSO share
            // red, and any other value keeps the layout's own background.
            if (extras.getString("Chave_Situacao").equals("EM CARENCIA")) {
                llStatus.setBackgroundResource(R.color.vermelho);
            }
            if (extras.getString("Chave_Situacao").equals("SUSPENSO")) {
                llStatus.setBackgroundResource(R.color.vermelho);
            }
            if (extras.getString("Chave_Situacao").equals("CANCELADO")) {
                llStatus.setBackgroundResource(R.color.preto);
            }
            if (extras.getString("Chave_Situacao").equals("ATIVO")) {
                llStatus.setBackgroundResource(R.color.Verde);
            }
            if (extras.getString("Chave_Situacao").equals("ISENTO")) {
                llStatus.setBackgroundResource(R.color.AZUL);
            }



            // The phone screen opens on top of this one and receives only the client id. This
            // activity stays alive and still starts the dependents load below.
            if (extras.getString("Chave_Celular").isEmpty()) {
                Intent in = new Intent(PortalCadastro.this, PortalColetarTelefone.class);
                Bundle params = new Bundle();
                params.putString("Chave_ClienteId", ClienteId);
                in.putExtras(params);
                startActivity(in);
            }

            // Starts the load chain. CarregaMensalidades is only started from this task's
            // onPostExecute.
            new CarregaDependentes(ClienteId, "API_TOKEN_PLACEHOLDER").execute();
        }
        // The prompt appears on every visit until the user answers Sim, because the flag is only
        // written in that branch.
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        LembrarLogin = myPrefs.getBoolean("LembrarLogin", false);
        if (!LembrarLogin) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PortalCadastro.this);
            builder.setTitle("Login");
            builder.setMessage("Deseja lembrar o login da próxima vez? ");
            builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PortalCadastro.this).edit();
                    editor.putBoolean("LembrarLogin", true);
                    // Dots and dashes are stripped, so 123.456.789-09 is stored as 12345678909.
                    editor.putString("CPFPortalAssociado", CPF.replace(".", "").replace("-", ""));
                    editor.putString("MatriculaIdPortalAssociado", MatriculaId);
                    // commit writes synchronously, so the flag and credentials are persisted
                    // before the dialog closes.
                    editor.commit();
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    // Declining closes the whole screen, not just the dialog.
                    finish();
                }
            });
            builder.show();
        }

    }

    /**
     * Only the personal-data panel stays visible. The other two buttons below switch to the same
     * panels in other combinations.
     */
    public void Dados(View v) {
        llOutrosDados.setVisibility(View.GONE);
        llDados.setVisibility(View.VISIBLE);
        lvDependentes.setVisibility(View.GONE);
        lvMensalidades.setVisibility(View.GONE);
        llMensalidades.setVisibility(View.GONE);
    }

    /**
     * Shows the outer container together with the dependents list; the fee views are hidden.
     */
    public void Dependentes(View v) {
        llOutrosDados.setVisibility(View.VISIBLE);
        llDados.setVisibility(View.GONE);
        lvDependentes.setVisibility(View.VISIBLE);
        lvMensalidades.setVisibility(View.GONE);
        llMensalidades.setVisibility(View.GONE);
    }

    /**
     * Shows the fee list together with its container; the data and dependents views are hidden.
     */
    public void Mensalidades(View v) {
        llOutrosDados.setVisibility(View.GONE);
        llDados.setVisibility(View.GONE);
        lvDependentes.setVisibility(View.GONE);
        lvMensalidades.setVisibility(View.VISIBLE);
        llMensalidades.setVisibility(View.VISIBLE);
    }

    /**
     * Sends api_token and ClienteId as a form body by POST. doInBackground yields the response
     * text on HTTP 200, "HTTP ERRO: <code>" for other statuses, or null if reading fails.
     * onPostExecute parses that text as a JSON array.
     */
    public class CarregaDependentes extends AsyncTask<String, String, String> {

        /**
         * getString is evaluated when the task object is created, which happens on the activity,
         * before any background work.
         */
        final String URL_WEB_SERVICES = getString(R.string.UrlPortalDependentes);
        final int READ_TIMEOUT = 10000;
        final int CONECTION_TIMEOUT = 30000;

        URL url = null;
        HttpURLConnection conn;
        int response_code;
        Uri.Builder builder;
        String query;
        String api_token;
        String ClienteId;

        public CarregaDependentes(String ClienteId, String api_token) {
            this.api_token = api_token;
            this.ClienteId = ClienteId;
            // The builder is used only to encode the form body. With ClienteId 42 and token abc
            // its encoded query is api_token=abc&ClienteId=42.
            builder = new Uri.Builder();
            builder.appendQueryParameter("api_token", api_token);
            builder.appendQueryParameter("ClienteId", ClienteId);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute already runs on the UI thread, and showProgress posts through the
            // Handler as well.
            showProgress("Carregando dependentes... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {

            // Each stage has its own try block, so a failure is printed and the following stage
            // still runs with whatever fields were set.
            try {
                url = new URL(URL_WEB_SERVICES);
            } catch (Exception e) {
                System.out.println("resultado erro " + e.getMessage());
            }

            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("charset", "utf-8");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();
            } catch (Exception e) {
                System.out.println("resultado erro 1 " + e.getMessage());
            }

            try {
                // The encoded query is written as the UTF-8 request body and the streams are
                // closed before the response is read.
                query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));

                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // connect() on a connection that is already open is ignored. The exchange
                // completes when getResponseCode is called.
                conn.connect();
            } catch (Exception e) {
                System.out.println("resultado erro 2 " + e.getMessage());
            }

            try {
                // Only a 200 response body is read. Lines are joined without separators, which
                // leaves JSON text intact.
                response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String linha;

                    while ((linha = reader.readLine()) != null) {
                        result.append(linha);
                    }
                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {

                    // This text is not a JSON array, so onPostExecute's parse throws and the
                    // connection-error toast is shown.
                    return ("HTTP ERRO: " + response_code);
                }

            } catch (Exception e) {
                System.out.println("resultado erro 4" + e.getMessage());
                return null;
            } finally {
                // Runs after a return or a failure, releasing the connection in both cases.
                conn.disconnect();

            }

        }

        @Override
        protected void onPostExecute(String result) {
            // The dismiss is posted before the next task posts its own show, and the Handler runs
            // them in that order.
            dismissProgress();
            try {
                JSONArray json = new JSONArray(result);
                // An empty array adds no rows, not even the titular row, and no adapter is set.
                // The fee load is still requested.
                if (json.length() != 0) {
                    // With two dependents returned, the list holds three rows. Position 0 is the
                    // titular, carrying ClienteId and the situation text shown in the header.
                    PontePortalDependentes itemObject = new PontePortalDependentes(ClienteId, tvTitular.getText().toString(), "TITULAR", tvSituacao.getText().toString(), "TITULAR");
                    itemArrayList.add(itemObject);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonObject = json.getJSONObject(i);
                        // Each object must have all four keys. A missing key throws into the catch
                        // below, leaving rows already added in the list but with no adapter set.
                        PontePortalDependentes itemObject1 = new PontePortalDependentes(jsonObject.getString("DependenteId"), jsonObject.getString("Dependente"), jsonObject.getString("GrauParentesco"), jsonObject.getString("Situacao"), "DEPENDENTE");
                        itemArrayList.add(itemObject1);

                    }
                    myAppAdapter = new MyAppAdapter(itemArrayList, PortalCadastro.this);
                    lvDependentes.setAdapter(myAppAdapter);
                }
                // Reached only when the response parsed as an array, so a failed dependents load
                // also skips the fees.
                new CarregaMensalidades(ClienteId, "API_TOKEN_PLACEHOLDER").execute();
            } catch (Exception ex) {
                System.out.println("resultado erro 5 " + ex.getMessage());
                Toast.makeText(PortalCadastro.this, "Erro de conexão com o servidor ", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Uses the same request steps and result contract as CarregaDependentes, but a different
     * service URL. It feeds the fee list instead.
     */
    public class CarregaMensalidades extends AsyncTask<String, String, String> {

        final String URL_WEB_SERVICES = getString(R.string.UrlPortalMensalidades);
        final int READ_TIMEOUT = 10000;
        final int CONECTION_TIMEOUT = 30000;

        URL url = null;
        HttpURLConnection conn;
        int response_code;
        Uri.Builder builder;
        String query;
        String api_token;
        String ClienteId;

        public CarregaMensalidades(String ClienteId, String api_token) {
            this.api_token = api_token;
            this.ClienteId = ClienteId;
            builder = new Uri.Builder();
            builder.appendQueryParameter("api_token", api_token);
            builder.appendQueryParameter("ClienteId", ClienteId);
        }

        @Override
        protected void onPreExecute() {
            showProgress("Carregando mensalidades... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                url = new URL(URL_WEB_SERVICES);
            } catch (Exception e) {
                System.out.println("resultado erro " + e.getMessage());
            }

            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("charset", "utf-8");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();
            } catch (Exception e) {
                System.out.println("resultado erro 1 " + e.getMessage());
            }

            try {
                query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));

                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (Exception e) {
                System.out.println("resultado erro 2 " + e.getMessage());
            }

            try {
                response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String linha;

                    while ((linha = reader.readLine()) != null) {
                        result.append(linha);
                    }
                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {

                    return ("HTTP ERRO: " + response_code);
                }

            } catch (Exception e) {
                System.out.println("resultado erro 4" + e.getMessage());
                return null;
            } finally {
                conn.disconnect();

            }

        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgress();
            // Prints the raw response before parsing.
            System.out.println("resultado taxas " + result);
            try {
                JSONArray json = new JSONArray(result);
                if (json.length() != 0) {
                    // Reset here and counted per row, so after a full loop it equals
                    // json.length().
                    QuantidadeMensalidades = 0;
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonObject = json.getJSONObject(i);
                        // Maps TituloId, CobradorId, descricaoVencimento, ValorTotalTitulo and
                        // Situacao, in that order, to the PonteTaxas constructor. Key names must
                        // match exactly.
                        PonteTaxas itemObject1 = new PonteTaxas(jsonObject.getString("TituloId"), jsonObject.getString("CobradorId"), jsonObject.getString("descricaoVencimento"), jsonObject.getString("ValorTotalTitulo"), jsonObject.getString("Situacao"));
                        itemArrayListTaxas.add(itemObject1);
                        QuantidadeMensalidades++;
                    }
                    myAppAdapterTaxas = new MyAppAdapterTaxas(itemArrayListTaxas, PortalCadastro.this);
                    lvMensalidades.setAdapter(myAppAdapterTaxas);
                }
            } catch (Exception ex) {
                // A failed fee load is only printed. Unlike the dependents load, no toast is
                // shown.
                System.out.println("resultado erro 5 " + ex.getMessage());
            }

        }

    }
    /**
     * The dialog is indeterminate and built on the UI thread through the Handler. It is skipped if
     * the activity was destroyed before the runnable ran.
     */
    private void showProgress(final String message) {
        mHandler.post (new Runnable () {
            public void run() {
                if (isDestroyed()) return;
                // Each call creates a new dialog and overwrites the field, so only the latest
                // dialog can be dismissed afterwards.
                mProgressDialog = ProgressDialog
                        .show(PortalCadastro.this,
                                getString(R.string.title_please_wait),
                                message, true);
            }
        });
    }

    /**
     * Overload that takes a string resource id and forwards the resolved text.
     */
    private void showProgress(final int message) {
        showProgress (getString(message));
    }

    private void dismissProgress() {
        mHandler.post (new Runnable () {
            public void run() {
                // The null check covers a dismiss that runs before any dialog was shown.
                if (mProgressDialog != null) mProgressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any pending show or dismiss so neither runs on a destroyed activity. Any dialog
        // still on screen is then closed before super.onDestroy().
        mHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null) mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Binds each dependent row from itemList. getItem and getItemId both return the position, not
     * the row object.
     */
    public class MyAppAdapter extends BaseAdapter {
        /**
         * Holder stored in the row view's tag. getView binds only txtNome, txtGrau and linha.
         */
        public class ViewHolder {
            String ClienteId;
            String DependenteId;
            TextView txtNome, txtGrau, txtClassificacao, txtDataNascimento;
            ImageView imageView;
            LinearLayout linha;
        }

        public List<PontePortalDependentes> itemList;
        public Context context;
        ArrayList<PontePortalDependentes> arraylist;



        private MyAppAdapter(List<PontePortalDependentes> apps, Context context) {
            this.itemList = apps;
            this.context = context;
            arraylist = new ArrayList<PontePortalDependentes>();
            // arraylist is a copy taken at construction. getCount and getView read itemList,
            // the list passed in.
            arraylist.removeAll(itemList);
            arraylist.addAll(itemList);
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final MyAppAdapter.ViewHolder view;
            LayoutInflater inflator = getLayoutInflater();
            // A holder is created only when a new row is inflated. Recycled rows reuse the holder
            // from their tag.
            if (convertView == null) {
                view = new MyAppAdapter.ViewHolder();
                convertView = inflator.inflate(R.layout.linha_dependente, parent, false);

                view.txtNome = convertView.findViewById(R.id.txtNome);
                view.txtGrau = convertView.findViewById(R.id.txtGrau);
                view.linha = convertView.findViewById(R.id.linha);
                convertView.setTag(view);

            } else {
                view = (MyAppAdapter.ViewHolder) convertView.getTag();
            }

            // Every branch sets both the background and the left drawable, so a recycled row never
            // keeps the look of the row it showed before.
            view.DependenteId = itemList.get(position).getDependenteId();
            view.txtNome.setText("" + itemList.get(position).getDependente());
            view.txtGrau.setText("" + itemList.get(position).getGrauParentesco());
            // Exact match. The titular row carries the header text, so "EM CARENCIA" does not
            // equal "CARENCIA" and gets the white branch.
            if (itemList.get(position).getSituacao().equals("CARENCIA")) {
                view.linha.setBackgroundColor(getResources().getColor(R.color.VermelhoClaro));
                view.txtNome.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (itemList.get(position).getSituacao().equals("FALECIDO")) {
                // Deceased dependents get the obito2 icon on the left of the name and a dark grey
                // row.
                view.txtNome.setCompoundDrawablesWithIntrinsicBounds(R.drawable.obito2, 0, 0, 0);
                view.linha.setBackgroundColor(getResources().getColor(R.color.cinzaescuro));
            } else {
                view.linha.setBackgroundColor(getResources().getColor(R.color.branco));
                view.txtNome.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            return convertView;

        }
    }

    /**
     * Binds each fee row from itemListTaxas, showing its description and value. As in
     * MyAppAdapter, getItem and getItemId return the position.
     */
    public class MyAppAdapterTaxas extends BaseAdapter {
        public class ViewHolder {
            String TituloId, ClienteId;
            int DiasVencido;
            TextView tvDescricao, tvValor;
            LinearLayout linha, llInadimplencia;
        }

        public List<PonteTaxas> itemListTaxas;
        public Context context;
        ArrayList<PonteTaxas> arraylistTaxas;



        /**
         * arraylistTaxas is a copy taken at construction; the rows are read from itemListTaxas.
         */
        private MyAppAdapterTaxas(List<PonteTaxas> apps, Context context) {
            this.itemListTaxas = apps;
            this.context = context;
            arraylistTaxas = new ArrayList<PonteTaxas>();
            arraylistTaxas.removeAll(itemListTaxas);
            arraylistTaxas.addAll(itemListTaxas);
        }

        @Override
        public int getCount() {
            return itemListTaxas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final MyAppAdapterTaxas.ViewHolder view;
            LayoutInflater inflator = getLayoutInflater();
            // Same holder-in-tag reuse as the dependents adapter. The value field is the row's
            // tvValorRecebido view.
            if (convertView == null) {
                view = new MyAppAdapterTaxas.ViewHolder();
                convertView = inflator.inflate(R.layout.linha_taxas, parent, false);
                view.tvDescricao = convertView.findViewById(R.id.tvDescricao);
                view.tvValor = convertView.findViewById(R.id.tvValorRecebido);
                view.linha = convertView.findViewById(R.id.linha);
                view.llInadimplencia = convertView.findViewById(R.id.llInadimplencia);
                convertView.setTag(view);

            } else {
                view = (MyAppAdapterTaxas.ViewHolder) convertView.getTag();
            }
            DecimalFormat df = new DecimalFormat("0.00");
            view.TituloId = itemListTaxas.get(position).getTituloId();
            // Description and value are shown as the service sent them. A value of "59.9" displays
            // as 59.9.
            view.tvDescricao.setText("" + itemListTaxas.get(position).getDescricaoMes());
            view.tvValor.setText("" +  itemListTaxas.get(position).getValorTotal());


            return convertView;

        }
    }


    /**
     * The Pix button only shows a toast saying the feature will come later.
     */
    public void RecebimentoPix(View v){
        Toast.makeText(PortalCadastro.this, "Em breve você poderá realizar pagamentos por pix, volte depois.", Toast.LENGTH_LONG).show();
    }
}
